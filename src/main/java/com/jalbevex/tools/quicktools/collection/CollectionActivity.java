/*
 * Shows a screen with two entry images that each open a scanner screen, picking the scanner
 * activity from the saved "scanner_type" preference and passing on where this screen was opened
 * from. onCreate records that origin in from. Each click handler then sets the shared
 * Constants.CJTYPE, fills the reused intent field and starts the scanner. The back icon and the
 * back key both close the screen with a reverse slide.
 */
package com.jalbevex.tools.quicktools.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerAutoActivity;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.QuickApplication;

import java.util.Objects;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.layout_collection)
public class CollectionActivity extends BaseActivity {

    /**
     * Kept as a field, so the class and extras set by one click stay on it and are overwritten,
     * not cleared, by the next click.
     */
    Intent intent = new Intent();
    /**
     * from : 0 从首页过来, 1 从 ucdata 过来
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection binds the @ContentView layout and the @Event handlers below; without it no
        // click reaches kscjImgClick or sdcjImgClick.
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 沉浸式状态栏
            this.getWindow().setStatusBarColor(Color.rgb(7,11,37));
        }
        // A missing or unrecognised "from" extra leaves from at its default 0, which is handled
        // the same as "sy".
        if (Objects.equals(getIntent().getStringExtra("from"), "sy")) {
            from = 0;
        } else {
            if (Objects.equals(getIntent().getStringExtra("from"), "ucdata")) {
                from = 1;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("=====BCJ=====" + Constants.BUCUNZAI);
    }

    @Event(value = R.id.img_collection_kscj_activity)
    private void kscjImgClick(View view) {
        // Static value shared with other screens; this entry sets 1, and sdcjImgClick sets 2.
        Constants.CJTYPE = 1;
        SharedPreferences sp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE);
        // An empty or missing preference counts as "xj" and opens ScannerActivity, and "sym" opens
        // ScannerAutoActivity. Any other value leaves the intent's target as an earlier click set
        // it.
        if (TextUtils.isEmpty(sp.getString("scanner_type", "")) || sp.getString("scanner_type", "").equals("xj")) {
            intent.setClass(getApplicationContext(), ScannerActivity.class);
        } else if (sp.getString("scanner_type", "").equals("sym")) {
            intent.setClass(getApplicationContext(), ScannerAutoActivity.class);
        }
        // Turns the numeric origin back into a string extra: 0 gives "sy" and 1 gives "ucdata".
        switch (from) {
            case 0:
                intent.putExtra("cjType", "sy"); // 从首页过来
                break;
            case 1:
                intent.putExtra("cjType", "ucdata"); // 从 user data 过来
                break;
            default:
                break;
        }
        // Tells the scanner which entry was used: "kscj" here and "sjcj" in sdcjImgClick.
        intent.putExtra("from", "kscj");
        startActivity(intent);
        // Called right after startActivity so the slide applies to this transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Event(value = R.id.img_collection_sdcj_activity)
    private void sdcjImgClick(View view) {
        // Same flow as kscjImgClick, but it marks the type as 2.
        Constants.CJTYPE = 2;
        SharedPreferences sp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(sp.getString("scanner_type", "")) || sp.getString("scanner_type", "").equals("xj")) {
            intent.setClass(getApplicationContext(), ScannerActivity.class);
        } else if (sp.getString("scanner_type", "").equals("sym")) {
            intent.setClass(getApplicationContext(), ScannerAutoActivity.class);
        }
        switch (from) {
            case 0:
                intent.putExtra("cjType", "sy"); // 从首页过来
                break;
            case 1:
                intent.putExtra("cjType", "ucdata"); // 从 user data 过来
                break;
            default:
                break;
        }
        intent.putExtra("from", "sjcj");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Event(value = R.id.backIcon_re_collection_activity)
    private void backIconRe_CollectionClick(View view) { /* 回退按钮点击 */
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the reverse slide and then still hands the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
