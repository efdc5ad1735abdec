/*
 * A dialog with a message and two tappable rows, inflated from dialog_neterror. The constructor
 * looks up the views once, and the setters only change text or attach click listeners, so a caller
 * builds it, fills it and then shows it.
 */
package com.jalbevex.tools.quicktools.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;

public class DialogNetError extends Dialog {
    private TextView txtTips,txtBtn1,txtBtn2;
    private RelativeLayout clickRe1,clickRe2;

    public DialogNetError(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before the lookups below, since findViewById on a dialog with no
        // content view returns null.
        setContentView(R.layout.dialog_neterror);

        txtTips = findViewById(R.id.dialogNetTipsTxt);
        txtBtn1 = findViewById(R.id.dialogReTxt1);
        txtBtn2 = findViewById(R.id.dialogReTxt2);
        clickRe1 = findViewById(R.id.dialogRe1);
        clickRe2 = findViewById(R.id.dialogRe2);
    }

    public void setTxtTips(String text){
        txtTips.setText(text);
    }
    public void setTxtBtn1(String text){
        txtBtn1.setText(text);
    }
    public void setTxtBtn2(String text){
        txtBtn2.setText(text);
    }
    public void setClickRe1(View.OnClickListener clickRe1){
        this.clickRe1.setOnClickListener(clickRe1);
    }
    /**
     * Neither row dismisses the dialog by itself; each listener passed in decides what a tap does,
     * and a later call replaces the earlier listener.
     */
    public void setClickRe2(View.OnClickListener clickRe2){
        this.clickRe2.setOnClickListener(clickRe2);
    }

}
