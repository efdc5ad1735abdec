/*
 * A screen for editing four connection settings (invitation, project, ip and port) stored in the
 * "QT_USERINFO" preferences. On start the fields show the stored values. The confirm button saves
 * only when all four fields are non-empty. The back icon saves whatever the fields hold, and the
 * hardware back key leaves without saving. Saving writes both the static Constants fields and the
 * preferences, so code that reads either one sees the new values.
 */
package com.jalbevex.tools.quicktools.view;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.QuickApplication;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_settingip)
@SuppressLint("NonConstantResourceId")
public class SettingIPActivity extends BaseActivity {

    @ViewInject(R.id.yqmEdt)
    private EditText yqmEdt;
    @ViewInject(R.id.xmmEdt)
    private EditText xmmEdt;
    @ViewInject(R.id.netIPEdt)
    private EditText netIPEdt;
    @ViewInject(R.id.duankouEdt)
    private EditText duankouEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected fields stay null until this call, so it must come before the preference
        // reads below.
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);
        // The status bar colour is changed only from API 23 onward; older devices keep the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(Color.rgb(7, 11, 37));
        }

        // A missing key reads as "" and leaves the field empty; the same pattern repeats for each
        // of the four fields.
        yqmEdt.setText(!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO",MODE_PRIVATE).
                getString("invitation","")) ? getSharedPreferences("QT_USERINFO",MODE_PRIVATE)
                .getString("invitation","") : "" );
        xmmEdt.setText(!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO",MODE_PRIVATE).
                getString("project","")) ? getSharedPreferences("QT_USERINFO",MODE_PRIVATE)
                .getString("project","") : "" );
        netIPEdt.setText(!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO",MODE_PRIVATE).
                getString("ip","")) ? getSharedPreferences("QT_USERINFO",MODE_PRIVATE)
                .getString("ip","") : "" );
        duankouEdt.setText(!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO",MODE_PRIVATE).
                getString("port","")) ? getSharedPreferences("QT_USERINFO",MODE_PRIVATE)
                .getString("port","") : "" );
    }

    @Event(R.id.comfirmBtnInIP)
    private void comfirmBtnInIPClick(View view){
        // All four fields must be non-empty after trimming; the ip and port text is not checked
        // for format.
        if(!TextUtils.isEmpty(yqmEdt.getText().toString().trim()) &&
                !TextUtils.isEmpty(xmmEdt.getText().toString().trim()) &&
                !TextUtils.isEmpty(netIPEdt.getText().toString().trim()) &&
                !TextUtils.isEmpty(duankouEdt.getText().toString().trim())){
            // The static fields are updated at once, so code that reads Constants sees the new
            // values even before apply finishes its background write to disk.
            Constants.INVATITION = yqmEdt.getText().toString().trim();
            Constants.PROJECT = xmmEdt.getText().toString().trim();
            Constants.IP = netIPEdt.getText().toString().trim();
            Constants.PORT = duankouEdt.getText().toString().trim();

            SharedPreferences.Editor edit = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).edit();
            edit.putString("invitation", Constants.INVATITION);
            edit.putString("project", Constants.PROJECT);
            edit.putString("ip", Constants.IP);
            edit.putString("port", Constants.PORT);
            edit.apply();
            // The slide animation is set right after finish, so the screen leaves with it.
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }else {
            // On any empty field, the activity stays open and only a toast is shown.
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.isnull),Toast.LENGTH_SHORT).show();
        }
    }

    @Event(R.id.backIconRe_IP)
    private void backIconRe_IPClick(View view){
        // Unlike confirm, this saves with no empty check, so a cleared field replaces its stored
        // value with "".
        Constants.INVATITION = yqmEdt.getText().toString().trim();
        Constants.PROJECT = xmmEdt.getText().toString().trim();
        Constants.IP = netIPEdt.getText().toString().trim();
        Constants.PORT = duankouEdt.getText().toString().trim();

        SharedPreferences.Editor edit = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).edit();
        edit.putString("invitation", Constants.INVATITION);
        edit.putString("project", Constants.PROJECT);
        edit.putString("ip", Constants.IP);
        edit.putString("port", Constants.PORT);
        edit.apply();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen without saving anything typed, unlike the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
