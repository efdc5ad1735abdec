/*
 * Unpacks a downloaded offline-data zip, loads the unpacked text into the database through
 * WriteJsonInfoToDBEngine, deletes the staging folder, then sends a local broadcast so the UI can
 * dismiss its loading dialog. onCreate reads the application's storage choice into dBwhere before
 * any intent is handled: 0 selects the external-storage paths, any other value selects the app's
 * files directory. Any exception in the sequence removes the staging folder and sends the same
 * broadcast action with a "failed" extra set to true. The steps run in this fixed order because
 * each one consumes what the previous one produced.
 */
package com.jalbevex.tools.quicktools.server;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbevex.tools.quicktools.engine.WriteJsonInfoToDBEngine;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.ToolsUtil;

import org.xutils.common.util.LogUtil;

public class MyIntentService extends IntentService {

    QuickApplication application;
    int dBwhere;//离线数据存在哪个位置的开关，0为外设卡，非0为手机内存

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            //解压文件夹
            unZipFolderAndDeleteZip();

            //录入离线库
            new WriteJsonInfoToDBEngine(getBaseContext()).openTxtToSqlDB();

            //删除中转文件夹
            deletetxt();

            //通知界面关闭dialog
            sendBroadcastForDismisDialogloading();
        } catch (Exception e) {
            // Deleting the staging folder here lets the next download start from an empty folder
            // instead of a half-extracted one.
            LogUtil.e(e.getMessage());
            //删除中转文件夹，以便重新下载，并通知界面写入失败
            deletetxt();
            // This is the same action used on success, so receivers tell the outcomes apart only
            // by the boolean "failed" extra, which is absent on success.
            Intent failed = new Intent(DownLoadDBUtil.ACTION_LOCALBROTCAST_DISMIS_DAILOG);
            failed.putExtra("failed", true);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(failed);
        }


    }

    /**
     * 发送本地广播提醒关闭dialog
     */
    private void sendBroadcastForDismisDialogloading() {
        Intent intent = new Intent(DownLoadDBUtil.ACTION_LOCALBROTCAST_DISMIS_DAILOG);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The cast requires the app's Application class to be QuickApplication, and dBwhere stays
        // fixed for the life of this service instance.
        application = (QuickApplication) getApplication();
        dBwhere = application.getChooseDBwhere();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    /**
     * 删除zip之外的中转文件夹
     *
     * @return boolean
     */
    public boolean deletetxt() {
        // Returns true only when the staging folder existed and ToolsUtil.delete reported success,
        // and false when the folder is absent. The zip itself sits inside this same folder, at the
        // folder path plus "/data.zip".
        if (dBwhere == 0) {
            if (ToolsUtil.fileIsExists(DownLoadDBUtil.FILE_DIR_TO_ZIP)) {
                return ToolsUtil.delete(DownLoadDBUtil.FILE_DIR_TO_ZIP);
            }
        } else {
            if (ToolsUtil.fileIsExists(application.getFilesDir() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP)) {
                return ToolsUtil.delete(application.getFilesDir() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP);
            }
        }
        return false;
    }

    /**
     * 解压文件夹并删除zip包
     */
    private void unZipFolderAndDeleteZip() throws Exception {
        // The zip and its output share one folder: ".../1azip/data.zip" is extracted into
        // ".../1azip". Exceptions are printed and rethrown so that onHandleIntent takes its
        // failure path.
        if (dBwhere == 0) {
            try {
                DownLoadDBUtil.unZipFolderAndDeleteZip(DownLoadDBUtil.FILE_NAME_TO_ZIP, DownLoadDBUtil.FILE_DIR_TO_ZIP);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            try {
                DownLoadDBUtil.unZipFolderAndDeleteZip(getApplication().getFilesDir().getAbsolutePath() + DownLoadDBUtil.FILE_NAME_TO_ZIP_2
                        , getApplication().getFilesDir().getAbsolutePath() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
