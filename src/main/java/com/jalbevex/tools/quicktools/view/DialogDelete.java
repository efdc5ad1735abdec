/*
 * Builds a confirm-style dialog from the dialog_delete layout: a prompt text plus two clickable
 * rows, each with its own label. The constructor caches all five views once, and the setters write
 * text or attach click listeners to them, so behaviour comes entirely from the caller. Text is
 * accepted only as a String here. Tapping a row does not dismiss the dialog unless the supplied
 * listener does so.
 */
package com.jalbevex.tools.quicktools.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;

public class DialogDelete extends Dialog {

    private RelativeLayout dialogDeleteRe1, dialogDeleteRe2;
    private TextView dialogDeleteTxt, dialogDeleteReTxt1, dialogDeleteReTxt2;

    public DialogDelete(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_delete);
        dialogDeleteTxt = findViewById(R.id.dialogDeleteTxt);
        dialogDeleteReTxt1 = findViewById(R.id.dialogDeleteReTxt1);
        dialogDeleteReTxt2 = findViewById(R.id.dialogDeleteReTxt2);
        dialogDeleteRe1 = findViewById(R.id.dialogDeleteRe1);
        dialogDeleteRe2 = findViewById(R.id.dialogDeleteRe2);
    }

    public void setDialogDeleteTxt(String str) {
        dialogDeleteTxt.setText(str);
    }

    public void setDialogDeleteReTxt1(String str) {
        dialogDeleteReTxt1.setText(str);
    }

    public void setDialogDeleteReTxt2(String str) {
        dialogDeleteReTxt2.setText(str);
    }

    public void setDialogDeleteRe1(View.OnClickListener listener) {
        dialogDeleteRe1.setOnClickListener(listener);
    }

    public void setDialogDeleteRe2(View.OnClickListener listener) {
        dialogDeleteRe2.setOnClickListener(listener);
    }
}
