/*
 * Shows a startup image for two seconds, then applies the language saved in QT_USERINFO to the app
 * resources, marks the user as logged out and opens LoginActivity. Before the delay starts, it
 * records the device ID, Android release and screen size into QuickApplication, but only when
 * phone-state permission is granted. The three locale codes are held in a static array and exposed
 * as constants for set().
 */
package com.jalbevex.tools.quicktools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.QuickApplication;

import java.util.Locale;

public class StartActivity extends BaseActivity {

    /**
     * Two-letter locale codes passed to set(). They differ from the stored preference codes "cn"
     * and "ita", which onAnimationEnd translates.
     */
    public static final String CHINESE;
    public static final String ITALIANO;
    public static final String ENGLISH;
    private static final String[] language = new String[]
            {"zh", "it", "en"};

    static {
        CHINESE = language[0];
        ITALIANO = language[1];
        ENGLISH = language[2];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_startpager);
        ImageView mImg = findViewById(R.id.loadingImgInStart);
        QuickApplication.getInstance().addActivity(StartActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }
        setPhoneParams();
        //展示动画效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        mImg.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                //动画开始时候调用
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //动画重复调用
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // An empty or "cn" value selects Chinese, while "ita" and "en" select Italian and
                // English. Any other stored value changes neither the locale nor
                // Constants.LANGUAGE.
                if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("language", ""))
                        || getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("language", "").equals("cn")) {
                    set(CHINESE);
                    Constants.LANGUAGE = "cn";
                } else {
                    if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("language", "").equals("ita")) {
                        set(ITALIANO);
                        Constants.LANGUAGE = "ita";
                    } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("language", "").equals("en")) {
                        set(ENGLISH);
                        Constants.LANGUAGE = "en";
                    }
                }
                // Every launch through here starts logged out before LoginActivity is shown.
                QuickApplication.getInstance().setIslogin(false);
                //动画结束后调用
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * Replaces the locale in the live Configuration and pushes it back with updateConfiguration,
     * so resources loaded afterwards use that language.
     */
    private void set(String language) {
        // 本地语言设置
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    private void setPhoneParams() {

        // Without READ_PHONE_STATE nothing is recorded, so IMEI, VERSIONCODE and WH keep whatever
        // QuickApplication already holds.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            // If getDeviceId throws, the stored ID becomes "IMEI_null" and the version and size
            // are still recorded below.
            try {
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                String mDeviceID = tm.getDeviceId();
                QuickApplication.getInstance().setIMEI(mDeviceID);
            } catch (Exception e) {
                e.printStackTrace();
                QuickApplication.getInstance().setIMEI("IMEI_null");
            }
            String VERSIONCODE = "Android " + Build.VERSION.RELEASE;
            // Stored as "width,height" in pixels, for example "1080,1920".
            String WH = getWidth(this) + "," + getHeight(this);
            QuickApplication.getInstance().setVERSIONCODE(VERSIONCODE);
            QuickApplication.getInstance().setWH(WH);
        }

    }

    //获取应用宽度
    public static int getWidth(Activity activity) {
        // Fills a fresh DisplayMetrics from the default display and returns its pixel width;
        // getHeight below does the same for the height.
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //获取应用高度
    public static int getHeight(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
