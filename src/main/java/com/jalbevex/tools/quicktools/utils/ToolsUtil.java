/*
 * Static helpers over the file system, stored feature settings and display size; the setting
 * getters read through SPUtils with fixed keys and defaults.
 */
package com.jalbevex.tools.quicktools.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件、设置和屏幕的工具方法
 */
public class ToolsUtil {

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A null path gives false without touching the file system.
     */
    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 删除文件或文件夹
     */
    public static boolean delete(String path) {
        return deleteFile(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder; only the
     * top-level result is returned.
     */
    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 文件夹下所有文件的绝对路径
     */
    public static ArrayList<String> getFilesAllName(String dir) {
        ArrayList<String> names = new ArrayList<>();
        // Only direct entries, folders included, are listed; a missing folder gives an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(file.getAbsolutePath());
            }
        }
        return names;
    }

    public static int getKeyValueForUserChooseOffOnLineLogin(Context context) {
        // The default 520 is returned when the key is unset; the cast requires the stored value to
        // be an int.
        return (Integer) SPUtils.getSP(context, "key_for__user_choose_off_on_line_login", 520);
    }

    public static String getKeyValueForOpenOfflineFunction(Context context) {
        // Unset keys give "DEFAULT_STRING"; QuickApplication treats anything other than "y" as
        // off.
        return (String) SPUtils.getSP(context, "key_for_function_offline_download", "DEFAULT_STRING");
    }

    public static String getKeyValueForCompareRelevanceParentCode(Context context) {
        return (String) SPUtils.getSP(context, "key_for_function_compare_relevance_parentcode", "DEFAULT_STRING");
    }

    public static String getKeyValueForChangeParentCode(Context context) {
        return (String) SPUtils.getSP(context, "key_for_function_change_to_goods_code", "DEFAULT_STRING");
    }

    public static int getScreenRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Whether the keypad's count is above 0. A count too long for an int counts as not above 0.
     */
    public static boolean isCountAboveZero(String count) {
        try {
            // Null, empty or space-padded input also gives false, while "+5" gives true and "-3"
            // gives false.
            return Integer.parseInt(count) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
