/*
 * Compares the stored version code with the installed one once per process and keeps the result.
 * It then saves the installed code for the next launch.
 */
package com.jalbevex.tools.quicktools.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 判断本次启动是安装后首次启动(1)、更新后首次启动(2)还是普通启动(0)
 */
public class AppIntroUtil {
    private static AppIntroUtil instance;
    private final int launchMode;

    private AppIntroUtil(Context context) {
        SharedPreferences sp = context.getSharedPreferences("QT_LAUNCH", Context.MODE_PRIVATE);
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With no package info the current code is 0, so only a first launch reports anything
            // other than 0.
            current = 0;
        }
        int last = sp.getInt("versionCode", -1);
        // Example: stored 5 and installed 6 gives 2; stored 6 and installed 6 gives 0; nothing
        // stored gives 1.
        launchMode = last == -1 ? 1 : (last < current ? 2 : 0);
        sp.edit().putInt("versionCode", current).apply();
    }

    public static synchronized AppIntroUtil getThis() {
        if (instance == null) {
            instance = new AppIntroUtil(QuickApplication.getInstance());
        }
        return instance;
    }

    public int getLaunchMode() {
        return launchMode;
    }
}
