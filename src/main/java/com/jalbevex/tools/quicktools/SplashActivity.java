/*
 * Decides how the app leaves the launch screen. On Android 6.0 and later without write-storage
 * permission, it requests storage, phone-state, camera and Bluetooth permissions and waits for the
 * result; otherwise it moves straight to StartActivity. When the permission is granted, it may
 * seed the stored "language" from the device locale before moving on, and when it is refused the
 * app exits. onCreate also always runs checkDBwriteOver, which rolls back an unfinished database
 * download and, for one stored invitation value, rebuilds Constants.HOST from saved server
 * settings.
 */
package com.jalbevex.tools.quicktools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.utils.AppIntroUtil;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;

import org.xutils.common.util.LogUtil;

public class SplashActivity extends AppCompatActivity {

    Intent intent = new Intent();
    /**
     * Request code that ties onRequestPermissionsResult to the single permissions request made in
     * onCreate.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickApplication.getInstance().addActivity(SplashActivity.this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //  android 6.0动态检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only write-storage is checked, but the request asks for all five permissions
            // together.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH
                            , Manifest.permission.BLUETOOTH_ADMIN}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                intent.setClass(getApplicationContext(), StartActivity.class);
                startActivity(intent);
                // finish() removes this screen from the back stack, so back from StartActivity
                // does not return here.
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        } else {
            intent.setClass(getApplicationContext(), StartActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        // Still runs after finish() above, because finish only schedules teardown and onCreate
        // continues to the end.
        checkDBwriteOver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first entry of the requested
            // array. The other four results are not consulted here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    LogUtil.i(getResources().getConfiguration().locale.getCountry() + "\n"
                            + getResources().getConfiguration().locale.getLanguage());
                    // The locale is seeded only when AppIntroUtil reports launch mode 1 or 2;
                    // otherwise any stored language is kept.
                    if (AppIntroUtil.getThis().getLaunchMode() == 1
                            || AppIntroUtil.getThis().getLaunchMode() == 2) {
                        SharedPreferences.Editor e = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                        // Maps the device language to the stored code: "it" becomes "ita", "en"
                        // stays "en", and any other language, such as "de", falls back to "cn".
                        switch (getResources().getConfiguration().locale.getLanguage()) {
                            case "it":
                                e.putString("language", "ita");
                                e.apply();
                                break;
                            case "en":
                                e.putString("language", "en");
                                e.apply();
                                break;
                            default:
                                e.putString("language", "cn");
                                e.apply();
                                break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Placed in finally so that StartActivity still opens if reading the locale or
                    // the launch mode throws.
                    intent.setClass(getApplicationContext(), StartActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            } else {
                QuickApplication.getInstance().exit();
                Toast.makeText(getApplicationContext(),"PermissionsError",Toast.LENGTH_LONG).show();
            }
        }
    }

    private void checkDBwriteOver() {
        // "DEFAULT_STRING" comes back when the key was never set, meaning no download was started,
        // and then nothing is rolled back.
        String str_over = (String) SPUtils.getSP(this, "key_for_download_db_over", "DEFAULT_STRING");
        if (!"DEFAULT_STRING".equals(str_over)) {
            // "n" marks a download that began but never finished writing. The tables are emptied,
            // the downloaded text file is deleted and the offline-download flag is reset to "n".
            if ("n".equals(str_over)) {
                // 数据库未写入完成，清空已写入的表
                DatabaseDao.clearAllTable();
                DownLoadDBUtil.deleteTXT(this);
                SPUtils.setSP(this, "key_for_function_offline_download", "n");
            } else {
                if ("y".equals(str_over)) {
                    // 数据库已写入完成
                }
            }
        }


        // Server settings are loaded from preferences only when the trimmed stored invitation
        // equals the fixed value. Otherwise Constants keeps its existing INVATITION, PROJECT, IP,
        // PORT and HOST.
        if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("invitation", "").trim().equals("lg20180105")) {
            Constants.INVATITION = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("invitation", "").trim();
            Constants.PROJECT = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("project", "").trim();
            Constants.IP = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("ip", "").trim();
            Constants.PORT = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("port", "").trim();
            Constants.HOST = "http://" + Constants.IP + ":" + Constants.PORT + "/" + Constants.PROJECT + "/app/";
        }
    }

}
