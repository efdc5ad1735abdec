/*
 * Holds cookie data in one static field, null until assigned.
 */
package com.jalbevex.tools.quicktools.utils;

public class CookieInsert {
    public static String CookieData;//用静态变量接收cookie信息
}
