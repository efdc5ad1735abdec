/*
 * Serves as the home screen. After xUtils injects the layout and the click handlers, it registers
 * itself with QuickApplication, tints the status bar and normalizes two flags in the QT_USERINFO
 * preferences, mirroring "bcj" into Constants.BUCUNZAI. Each @Event handler reuses the single
 * intent field to open another screen with a slide transition. The document tile first shows a
 * chooser dialog whose two buttons pick the "stock" or "sell" document. Back must be pressed twice
 * within two seconds to exit the app.
 */
package com.jalbevex.tools.quicktools;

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

import com.jalbevex.tools.quicktools.collection.CollectionActivity;
import com.jalbevex.tools.quicktools.document.DocumentActivity;
import com.jalbevex.tools.quicktools.location.CreateLocationActivity;
import com.jalbevex.tools.quicktools.usercenter.UserCenterActivity;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.view.DialogDocumentChoose;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.activity_main)
@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last back press that did not exit. Starting at 0 makes the first
     * press always count as the first of a pair.
     */
    private long exitTime = 0;
    /**
     * Shared by every click handler, each of which sets its target class and adds extras before
     * starting it.
     */
    Intent intent = new Intent();
    private DialogDocumentChoose documentChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @Event handler can fire, since it binds the @ContentView layout and
        // the annotated click methods.
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(MainActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }
        documentChoose = new DialogDocumentChoose(this, R.style.MyDialog);

        // Writes "sfhb" = "y" only when the key is absent or empty, so an existing value is never
        // overwritten.
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sfhb", ""))) {
            SharedPreferences.Editor e = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
            e.putString("sfhb", "y");
            e.apply();
        }
        // An empty or "n" value for "bcj" sets BUCUNZAI to 0 and stores "n", while "y" sets it to
        // 1. Any other stored value leaves BUCUNZAI as it was.
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("bcj", "")) || getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("bcj", "").equals("n")) {
            Constants.BUCUNZAI = 0;
            SharedPreferences.Editor e = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
            e.putString("bcj", "n");
            e.apply();
        } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("bcj", "").equals("y")) {
            Constants.BUCUNZAI = 1;
            SharedPreferences.Editor e = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
            e.putString("bcj", "y");
            e.apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before relaunching, otherwise the new instance's onResume would
        // start yet another one. NEW_TASK with CLEAR_TASK discards every activity in the task, so
        // each is recreated from scratch.
        if (Constants.CHANGELANGUAGE) {
            Constants.CHANGELANGUAGE = false;
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Event(R.id.grzxRe)
    private void grzxReClick(View v) {
        intent.setClass(getApplicationContext(), UserCenterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Event(R.id.sjcjRe)
    private void sjcjReClick(View v) {
        intent.setClass(getApplicationContext(), CollectionActivity.class);
        // The "from" extra set to "sy" tells CollectionActivity which screen opened it.
        intent.putExtra("from","sy");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Event(R.id.ddbdRe)
    private void ddbdReClick(View v) {
        // Both listeners are set again on each tap, before show(), and act on this activity's
        // shared intent. Each choice dismisses the dialog after starting DocumentActivity.
        documentChoose.setChooseStockClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(getApplicationContext(), DocumentActivity.class);
                intent.putExtra("document", "stock");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                documentChoose.dismiss();
            }
        });
        documentChoose.setChooseSellClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(getApplicationContext(), DocumentActivity.class);
                intent.putExtra("document", "sell");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                documentChoose.dismiss();
            }
        });
        documentChoose.show();
        documentChoose.setCancelable(true);
    }

    @Event(R.id.cpxxRe)
    private void cpxxReClick(View v) {
        // The scanner comes from "scanner_type": "xj" or no value opens ScannerActivity, and "sym"
        // opens ScannerAutoActivity.
        if (!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", ""))) {
            if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", "").equals("xj")) {
                intent.setClass(getApplicationContext(), ScannerActivity.class);
            } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", "").equals("sym")) {
                intent.setClass(getApplicationContext(), ScannerAutoActivity.class);
            }
        } else {
            intent.setClass(getApplicationContext(), ScannerActivity.class);
        }
        intent.putExtra("from","product");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Event(R.id.sckwRe)
    private void sckwReClick(View v) {
        intent.setClass(getApplicationContext(), CreateLocationActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=10000 ms stores 10000. A second press at 11500 is only 1500 ms
            // later, so the activity finishes and QuickApplication exits. A press at 12500 would
            // instead just restart the two-second window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                QuickApplication.getInstance().exit();
            }
            // Every back press is consumed here, so the default back behavior never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
