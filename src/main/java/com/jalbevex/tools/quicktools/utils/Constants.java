/*
 * Process-wide mutable settings kept in static fields: user name, language, server IP, port,
 * project and related values. Every field starts empty, zero or false except VERSION_CODE, so
 * callers must assign values before reading them.
 */
package com.jalbevex.tools.quicktools.utils;

public class Constants {
    public static String NICKNAME = ""; //用户名
    public static String LANGUAGE = ""; //语言

    public static String IP = ""; //ip
    public static String PROJECT = ""; //项目号
    public static String PORT = ""; //端口号
    public static int BUCUNZAI = 0;

    public static String VERSION_CODE = "2.1.9";
    public static String JSONARRAY = "";

    public static boolean CHANGELANGUAGE = false;
    public static String LOCATION = "";
    public static String BARCODE = "";
    public static String INVATITION = "";
    public static int CJTYPE = 0;
    public static String HOST = "";
    public static String PRINTURL = "";

}
