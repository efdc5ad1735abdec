/*
 * Takes a typed location code, checks it, and passes it on. A valid code opens
 * CreateQRCodeActivity under the "qrcode" extra, and the field is then emptied. Blank input and
 * the literal text "null", in any letter case, are refused with a toast. The back icon and the
 * hardware back key both close the screen with the same slide animation.
 */
package com.jalbevex.tools.quicktools.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.utils.QuickApplication;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_location)
@SuppressLint("NonConstantResourceId")
public class CreateLocationActivity extends BaseActivity {
    //库位编号
    @ViewInject(R.id.kuweiEdt)
    private EditText kuweiEdt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // xUtils fills kuweiEdt and binds the @Event click handlers here, so nothing may touch
        // those views before this call.
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);

        //状态栏变色兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(Color.rgb(7,11,37));
        }
    }


    /**
     * 生成库位二维码按钮
     */
    @Event(R.id.createBtn)
    private void createQRBtnClick(View v) {

        if (TextUtils.isEmpty(kuweiEdt.getText().toString().trim())){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notnone), Toast.LENGTH_SHORT).show();
        }else if (kuweiEdt.getText().toString().trim().toLowerCase().equals("null")){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notnull), Toast.LENGTH_SHORT).show();
        }else{
            startActivity(new Intent(getApplicationContext(), CreateQRCodeActivity.class)
                    .putExtra("qrcode", kuweiEdt.getText().toString().trim()));
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            // Emptied after launching so the field is blank when the user returns here.
            kuweiEdt.getText().clear();
        }
    }


    /**
     * 返回首页
     */
    @Event(R.id.backIconRe_Location)
    private void backIconRe_LocationClick(View v){
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    /**
     * 系统返回键
     * @param keyCode 键值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // Other keys, and back after finish, still reach the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
