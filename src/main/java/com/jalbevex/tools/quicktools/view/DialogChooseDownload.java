/*
 * Wraps the shared dialog_delete layout in a themed Dialog whose prompt text and two labelled rows
 * are filled in and wired by the caller. The constructor inflates the layout once and caches its
 * five views, and each setter writes straight to one of them. Labels can be set as a String or,
 * for the prompt and first row, as a string resource id. Tapping a row does only what the supplied
 * listener does.
 */
package com.jalbevex.tools.quicktools.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;

public class DialogChooseDownload extends Dialog {

    private RelativeLayout dialogDeleteRe1, dialogDeleteRe2;
    private TextView dialogDeleteTxt, dialogDeleteReTxt1, dialogDeleteReTxt2;

    public DialogChooseDownload(@NonNull Context context, int themeResId) {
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
    /**
     * This overload passes a string resource id, which the TextView resolves through its own
     * context's resources.
     */
    public void setDialogDeleteTxt(int resId) {
        dialogDeleteTxt.setText(resId);
    }

    public void setDialogDeleteReTxt1(int resId) {
        dialogDeleteReTxt1.setText(resId);
    }

    public void setDialogDeleteReTxt2(String str) {
        dialogDeleteReTxt2.setText(str);
    }

    /**
     * Each call replaces any listener set earlier on that row, so only the latest one fires.
     */
    public void setDialogDeleteRe1(View.OnClickListener listener) {
        dialogDeleteRe1.setOnClickListener(listener);
    }

    public void setDialogDeleteRe2(View.OnClickListener listener) {
        dialogDeleteRe2.setOnClickListener(listener);
    }
}
