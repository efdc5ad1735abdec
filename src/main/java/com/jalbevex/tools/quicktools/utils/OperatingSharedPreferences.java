/*
 * Reads and writes single string or int values in a named SharedPreferences file opened in private
 * mode. Writes use apply(), which updates memory at once and saves to disk in the background.
 * Missing keys read back as "" or 0, so a stored 0 or empty string looks the same as no value.
 */
package com.jalbevex.tools.quicktools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:操作shared preferences的类
 */

public class OperatingSharedPreferences {
    /**
     * The string accessors are package-private, so only classes in this utils package can call
     * them.
     */
    static void setString(Context context, String spName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    static String getString(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        return  sharedPreferences.getString(key,"");

    }

    public static void setInt(Context context, String spName, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        return  sharedPreferences.getInt(key,0);

    }
}
