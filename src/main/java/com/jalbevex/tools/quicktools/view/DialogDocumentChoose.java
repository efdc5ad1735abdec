/*
 * Offers a themed choice between two CircleRelativeLayout options from dialog_documentchoose,
 * chooseStock and chooseSell. Both get the same colour resource and setAlhpa value when the dialog
 * is built. Each action is supplied later as a click listener, which replaces any listener set
 * before on that view.
 */
package com.jalbevex.tools.quicktools.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;

public class DialogDocumentChoose extends Dialog {

    private CircleRelativeLayout chooseStock, chooseSell;

    public DialogDocumentChoose(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_documentchoose);
        chooseStock = findViewById(R.id.chooseStock);
        chooseSell = findViewById(R.id.chooseSell);
        chooseStock.setColor(R.color.recolor);
        chooseSell.setColor(R.color.recolor);
        chooseStock.setAlhpa(200);
        chooseSell.setAlhpa(200);
    }

    public void setChooseStockClick(View.OnClickListener listener) {
        chooseStock.setOnClickListener(listener);
    }

    public void setChooseSellClick(View.OnClickListener listener) {
        chooseSell.setOnClickListener(listener);
    }
}
