/*
 * A message dialog with one tappable row, inflated from dialog_tips; the caller sets the message,
 * the row label and the row's click listener, then shows it.
 */
package com.jalbevex.tools.quicktools.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;

public class DialogTips extends Dialog {
    private TextView txtTips,txtBtn;
    private RelativeLayout clickRe;

    public DialogTips(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_tips);

        txtTips = findViewById(R.id.dialogTipsTxt);
        txtBtn = findViewById(R.id.dialogReTxt);
        clickRe = findViewById(R.id.dialogRe);
    }

    public void setTxtTips(String text){
        txtTips.setText(text);
    }
    public void setTxtBtn(String text){
        txtBtn.setText(text);
    }
    /**
     * The dialog does not dismiss itself on this tap; the listener decides, and each call replaces
     * the previous listener.
     */
    public void setClickRe(View.OnClickListener clickRe){
        this.clickRe.setOnClickListener(clickRe);
    }

}
