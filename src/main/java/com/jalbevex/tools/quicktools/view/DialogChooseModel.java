/*
 * Shows a themed dialog for picking a barcode format and reports each choice to an outside Handler
 * instead of returning a result. Checking a radio button or tapping the confirm row posts an empty
 * message with a fixed code, and the owner reads that code in its handleMessage. setHandle must be
 * called before the user can touch the dialog, because the listeners read mHandler only at the
 * moment of the event. setShowToastZero shows or hides the re_toast layout.
 */
package com.jalbevex.tools.quicktools.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;

public class DialogChooseModel extends Dialog {
    private Handler mHandler;
    private LinearLayout re_toast;
    public DialogChooseModel(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_choose_model);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Message 1: EAN-13 selected, 2: Code 128 selected, 3: confirm
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @SuppressLint("NonConstantResourceId")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, such as -1 when the group is cleared, falls through and
                // sends nothing.
                switch (checkedId) {
                    case R.id.radioButton_ean13:
                        mHandler.sendEmptyMessage(1);
                        break;
                    case R.id.radioButton_code128:
                        mHandler.sendEmptyMessage(2);
                        break;
                }
            }
        });

        RelativeLayout goModeRe = findViewById(R.id.goModeRe);
        goModeRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.sendEmptyMessage(3);
            }
        });
        re_toast = findViewById(R.id.re_toast);
    }

    public void setHandle(Handler mHandler) {
        this.mHandler = mHandler;
    }


    public Handler getHandle() {
        return mHandler;
    }

    public void setShowToastZero(boolean is) {
        // GONE removes the layout from measurement, so the surrounding views close up rather than
        // leaving an empty gap.
        re_toast.setVisibility(is ? View.VISIBLE : View.GONE);
    }
}
