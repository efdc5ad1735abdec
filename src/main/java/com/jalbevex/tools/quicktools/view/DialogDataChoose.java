/*
 * Presents a themed dialog with two options from dialog_datachoose. Both are CircleRelativeLayout
 * views that get the same colour resource and setAlhpa value when the dialog is built. The caller
 * supplies what each option does as a click listener, and the dialog handles no clicks itself.
 */
package com.jalbevex.tools.quicktools.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;

public class DialogDataChoose extends Dialog {

    private CircleRelativeLayout chooseData1, chooseData2;

    public DialogDataChoose(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_datachoose);
        chooseData1 = findViewById(R.id.chooseData1);
        chooseData2 = findViewById(R.id.chooseData2);
        chooseData1.setColor(R.color.recolor);
        chooseData2.setColor(R.color.recolor);
        chooseData1.setAlhpa(200);
        chooseData2.setAlhpa(200);
    }

    public void setChooseData1(View.OnClickListener listener) {
        chooseData1.setOnClickListener(listener);
    }

    public void setChooseData2(View.OnClickListener listener) {
        chooseData2.setOnClickListener(listener);
    }
}
