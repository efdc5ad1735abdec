/*
 * Keeps a static reference to the Application from onCreate, initializes xUtils there, and loads
 * two feature switches from stored settings. The other fields are in-memory state behind getters
 * and setters. A list of added activities lets exit finish them all at once.
 */
package com.jalbevex.tools.quicktools.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化xUtils，记录打开的界面和全局状态
 */
public class QuickApplication extends Application {
    private static QuickApplication instance;
    private final List<Activity> activityList = new LinkedList<>();
    private boolean islogin;
    private String IMEI;
    private String VERSIONCODE;
    private String WH;
    private int compareTwoYorN;
    private boolean changeCode;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        x.Ext.init(this);
        // 恢复用户中心的开关
        compareTwoYorN = "y".equals(ToolsUtil.getKeyValueForCompareRelevanceParentCode(this)) ? 1 : 0;
        changeCode = "y".equals(ToolsUtil.getKeyValueForChangeParentCode(this));
    }

    public static QuickApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        // Null entries are skipped; the list is cleared afterwards, so a later exit does not
        // finish these activities again.
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getVERSIONCODE() {
        return VERSIONCODE;
    }

    public void setVERSIONCODE(String VERSIONCODE) {
        this.VERSIONCODE = VERSIONCODE;
    }

    public String getWH() {
        return WH;
    }

    public void setWH(String WH) {
        this.WH = WH;
    }

    /**
     * 离线数据库存放位置：0=外部存储，其他=应用的files目录
     */
    public int getChooseDBwhere() {
        // Evaluated on every call, so the answer follows the current storage state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 0 : 1;
    }

    public int getCompareTwoYorN() {
        return compareTwoYorN;
    }

    public void setCompareTwoYorN(int compareTwoYorN) {
        this.compareTwoYorN = compareTwoYorN;
    }

    public boolean isChangeCode() {
        return changeCode;
    }

    public void setChangeCode(boolean changeCode) {
        this.changeCode = changeCode;
    }
}
