/*
 * A dialog with one text field, two radio buttons and a tappable row, inflated from dialog_pwd.
 * Before each showing, cleraPwd empties and focuses the field and sets the radio buttons from the
 * stored "jinjia" value. The caller reads the trimmed text and the radio buttons through the
 * getters, and handles the row through setDialogPwdRe2.
 */
package com.jalbevex.tools.quicktools.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.usercenter.UserCenterActivity;

public class DialogPwd extends Dialog {
    private EditText dialogPwdEdt;
    private RadioButton rb_visible,rb_gone;
    private RelativeLayout dialogPwdRe2;

    public DialogPwd(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_pwd);

        dialogPwdEdt = findViewById(R.id.dialogPwdEdt);
        dialogPwdRe2 = findViewById(R.id.dialogPwdRe2);

        rb_visible = findViewById(R.id.rb_visible);
        rb_gone = findViewById(R.id.rb_gone);
    }

    /**
     * Resets the dialog for reuse: clears and focuses the input. It reads preferences through
     * UserCenterActivity.instance, so that reference must be set before this is
     * called.
     */
    public void cleraPwd(){
        dialogPwdEdt.getText().clear();
        dialogPwdEdt.setSelected(true);
        dialogPwdEdt.setSelection(dialogPwdEdt.getText().length());

        // requestFocus only succeeds on a focusable view, so both focus flags are set before it.
        dialogPwdEdt.setFocusableInTouchMode(true);
        dialogPwdEdt.setFocusable(true);
        dialogPwdEdt.requestFocus();

        // An empty or "y" value checks rb_visible, and "n" checks rb_gone. Any other non-empty
        // value leaves both buttons as they were, for example as they were at the last showing.
        if(!TextUtils.isEmpty(UserCenterActivity.instance.getSharedPreferences("QT_USERINFO",Context.MODE_PRIVATE).
                getString("jinjia","")) && !UserCenterActivity.instance.getSharedPreferences("QT_USERINFO",Context.MODE_PRIVATE).
                getString("jinjia","").equals("y")){
            if(UserCenterActivity.instance.getSharedPreferences("QT_USERINFO",Context.MODE_PRIVATE).getString("jinjia","").
                    equals("n")){
                rb_visible.setChecked(false);
                rb_gone.setChecked(true);
            }
        }else {
            rb_visible.setChecked(true);
            rb_gone.setChecked(false);
        }
    }

    public String getDialogPwdEdt(){
        // Trimmed, so input of spaces only returns an empty string.
        return dialogPwdEdt.getText().toString().trim();
    }
    public RadioButton getRb_visible(){
        return rb_visible;
    }
    public RadioButton getRb_gone(){
        return rb_gone;
    }

    public void setDialogPwdRe2(View.OnClickListener dialogPwdRe2){
        this.dialogPwdRe2.setOnClickListener(dialogPwdRe2);
    }

}
