/*
 * A dialog for one item's print job that shows fixed item text and has three editable rows: the
 * price in modeitem_price2, the discount percent and the print count. Tapping a row toggles it
 * between an edit state and a done state. While one row is in the edit state, the other two rows
 * cannot be clicked. On done, the row's input is normalised and the price and discount are
 * recalculated from each other, using the price in modeitem_price1 as the base. The caller fills
 * the text fields through the setters and then reads the EditTexts, the barcode choice from
 * getEAN13 and the edit state from getState.
 */
package com.jalbevex.tools.quicktools.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DialogPrint extends Dialog {
    private TextView modeitem_code,modeitem_iname,modeitem_zname,modeitem_price1;
    /**
     * 用于标记修改状态，0：未修改，1：修改中、
     */
    private int alter1 = 0,alter2 = 0,alter3 = 0;
    private TextView alterTxt1,alterTxt2,alterTxt3;
    private RelativeLayout alterRe1,alterRe2,alterRe3,goModeRe;
    private EditText modeitem_price2,modeitem_discount,modeitem_printSum;
    /**
     * Starts true whatever the layout checks first, and changes only when the checked radio button
     * changes.
     */
    private boolean ean13 = true;
    /**
     * Field initialisers run after super(context, themeResId) returns, so getContext() is already
     * valid here; the result can still be null, and every use checks for that.
     */
    private InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    public DialogPrint(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_print);

        modeitem_code = findViewById(R.id.modeitem_code);
        modeitem_iname = findViewById(R.id.modeitem_iname);
        modeitem_zname = findViewById(R.id.modeitem_zname);
        modeitem_price1 = findViewById(R.id.modeitem_price1);
        modeitem_price2 = findViewById(R.id.modeitem_price2);
        modeitem_discount = findViewById(R.id.modeitem_discount);
        modeitem_printSum = findViewById(R.id.modeitem_printSum);
        alterTxt1 = findViewById(R.id.alterTxt1);
        alterTxt2 = findViewById(R.id.alterTxt2);
        alterTxt3 = findViewById(R.id.alterTxt3);
        alterRe1 = findViewById(R.id.alterRe1);
        alterRe2 = findViewById(R.id.alterRe2);
        alterRe3 = findViewById(R.id.alterRe3);
        goModeRe = findViewById(R.id.goModeRe);

        RadioGroup group=findViewById(R.id.radioGroup);
        // All three labels start with the edit text, which matches the alter flags starting at 0.
        alterTxt1.setText(getContext().getResources().getString(R.string.xiugai));
        alterTxt2.setText(getContext().getResources().getString(R.string.xiugai));
        alterTxt3.setText(getContext().getResources().getString(R.string.xiugai));

        // The print count starts at 1, the same value the done branch falls back to.
        modeitem_printSum.setText("1");

        @SuppressLint("NonConstantResourceId")
        RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener(){
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves ean13 unchanged.
                switch (checkedId) {
                    case R.id.radioButton_ean13:
                        ean13=true;
                        break;
                    case R.id.radioButton_code128:
                        ean13=false;
                        break;
                }
            }
        };

        group.setOnCheckedChangeListener(listener);
        alterRe1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // 0 enters the edit state and 1 leaves it, so each tap flips between the two.
                switch (alter1){
                    case 0:
                        alter1 = 1;
                        alterTxt1.setText(getContext().getResources().getString(R.string.wancheng));
                        // Locks the other rows so that only one field is edited at a time; the
                        // done branch below unlocks them again.
                        alterRe2.setClickable(false);
                        alterRe3.setClickable(false);

                        modeitem_price2.setSelection(modeitem_price2.getText().length());
                        // Without the input manager, the state and label still flip, but the field
                        // is neither focused nor given a keyboard.
                        if (imm != null){
                            modeitem_price2.requestFocus();
                            imm.showSoftInput(modeitem_price2, 0);//显示输入法
                        }
                        break;
                    case 1:
                        alter1 = 0;
                        alterTxt1.setText(getContext().getResources().getString(R.string.xiugai));
                        alterRe2.setClickable(true);
                        alterRe3.setClickable(true);
                        //隐藏调出输入法
                        if (imm != null){
                            modeitem_price2.requestFocus();
                            imm.hideSoftInputFromWindow(modeitem_price2.getWindowToken(),0);
                        }

                        // A decimal comma, as a comma locale's keypad types it, becomes a point.
                        modeitem_price2.setText(modeitem_price2.getText().toString().replace(",", "."));
                        // Blank, zero or negative input becomes "0.00" before it is formatted.
                        if (TextUtils.isEmpty(modeitem_price2.getText().toString().trim()) ||
                                Double.parseDouble(modeitem_price2.getText().toString()) <= 0) {
                            modeitem_price2.setText("0.00");
                        }
                        // Keeps two decimals with a point in any locale, as the parses below
                        // need, e.g. 12.5 becomes "12.50".
                        modeitem_price2.setText(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).
                                format(Double.valueOf(modeitem_price2.getText().toString())));

                        // If the price is above modeitem_price1 or the discount is above 100, the
                        // discount becomes 0 and the price is kept. Otherwise the discount becomes
                        // round((p1 - p2) / p1 * 100): for example, 10.00 and 7.50 give 25. With
                        // both prices at 0 the division gives NaN, and Math.round(NaN) gives 0.
                        if (Double.parseDouble(modeitem_price2.getText().toString()) > Double.parseDouble(modeitem_price1.getText().toString()) ||
                                Integer.parseInt(modeitem_discount.getText().toString()) > 100) {
                            modeitem_discount.setText("0");

                        }else {
                            //更新折扣
                            modeitem_discount.setText(String.valueOf(Math.round((Double.parseDouble(modeitem_price1.getText().toString()) -
                                    Double.parseDouble(modeitem_price2.getText().toString())) /
                                    Double.parseDouble(modeitem_price1.getText().toString()) * 100)));
                        }
                        // The text was rewritten above, so the cursor is moved back to its end.
                        modeitem_price2.setSelection(modeitem_price2.getText().length());
                        break;
                }
            }
        });

        alterRe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same two-state toggle as the price row, but locks the price and
                // count rows instead.
                switch (alter2){
                    case 0:
                        alter2 = 1;
                        alterTxt2.setText(getContext().getResources().getString(R.string.wancheng));
                        alterRe1.setClickable(false);
                        alterRe3.setClickable(false);

                        modeitem_discount.setSelection(modeitem_discount.getText().length());
                        if (imm != null){
                            modeitem_discount.requestFocus();
                            imm.showSoftInput(modeitem_discount, 0);//显示输入法
                        }
                        break;
                    case 1:
                        alter2 = 0;
                        alterTxt2.setText(getContext().getResources().getString(R.string.xiugai));
                        alterRe1.setClickable(true);
                        alterRe3.setClickable(true);
                        //隐藏调出输入法
                        if (imm != null){
                            modeitem_discount.requestFocus();
                            imm.hideSoftInputFromWindow(modeitem_discount.getWindowToken(),0);
                        }
                        // A blank, non-positive or above-100 discount becomes 0, meaning no
                        // reduction, as the sale price row does with one above 100.
                        if (TextUtils.isEmpty(modeitem_discount.getText().toString().trim()) ||
                                Integer.parseInt(modeitem_discount.getText().toString()) <= 0 ||
                                Integer.parseInt(modeitem_discount.getText().toString()) > 100) {
                            modeitem_discount.setText("0");
                        }

                        // The price is recalculated from the discount as p1 - p1 * d / 100 with
                        // two decimals: for example, 20.00 at 15 percent gives "17.00", and a
                        // discount of 0 gives back p1 itself.
                        modeitem_price2.setText(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(modeitem_price1.getText().toString()) -
                                Double.parseDouble(modeitem_price1.getText().toString()) *
                                        Double.parseDouble(modeitem_discount.getText().toString()) / 100));
                        // Re-parsing and rounding rewrites the discount in plain integer form, so
                        // "007" becomes "7".
                        modeitem_discount.setText(String.valueOf(Math.round(Double.parseDouble(modeitem_discount.getText().toString()))));
                        modeitem_discount.setSelection(modeitem_discount.getText().length());
                        break;
                }
            }
        });
        alterRe3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same toggle again, locking the price and discount rows while the
                // count is being edited.
                switch (alter3){
                    case 0:
                        alter3 = 1;
                        alterTxt3.setText(getContext().getResources().getString(R.string.wancheng));
                        alterRe1.setClickable(false);
                        alterRe2.setClickable(false);

                        modeitem_printSum.setSelection(modeitem_printSum.getText().length());
                        if (imm != null){
                            modeitem_printSum.requestFocus();
                            imm.showSoftInput(modeitem_printSum, 0);//显示输入法
                        }
                        break;
                    case 1:
                        alter3 = 0;
                        alterTxt3.setText(getContext().getResources().getString(R.string.xiugai));
                        alterRe1.setClickable(true);
                        alterRe2.setClickable(true);
                        //隐藏调出输入法
                        if (imm != null){
                            modeitem_printSum.requestFocus();
                            imm.hideSoftInputFromWindow(modeitem_printSum.getWindowToken(),0);
                        }

                        // A blank, zero or negative count becomes 1. The check uses parseDouble,
                        // so a fractional value such as 2.5 passes and is kept as typed, trimmed.
                        if (TextUtils.isEmpty(modeitem_printSum.getText().toString().trim()) ||
                                Double.parseDouble(modeitem_printSum.getText().toString()) <= 0) {
                            modeitem_printSum.setText("1");

                        }else {
                            modeitem_printSum.setText(modeitem_printSum.getText().toString().trim());
                        }
                        modeitem_printSum.setSelection(modeitem_printSum.getText().toString().length());
                        break;
                }
            }
        });
    }

    public void setModeitem_code(String modeitem_code) {
        this.modeitem_code.setText(modeitem_code);
    }

    public void setModeitem_iname(String modeitem_iname) {
        this.modeitem_iname.setText(modeitem_iname);
    }

    public void setModeitem_zname(String modeitem_zname) {
        this.modeitem_zname.setText(modeitem_zname);
    }

    public void setModeitem_price1(String modeitem_price1) {
        this.modeitem_price1.setText(modeitem_price1);
    }

    public void setGoModeRe(View.OnClickListener goModeRe) {
        this.goModeRe.setOnClickListener(goModeRe);
    }

    public EditText getModeitem_price2() {
        return this.modeitem_price2;
    }

    /**
     * Selects the whole new text, so the next thing typed replaces it.
     */
    public void setModeitem_price2(String modeitem_price2) {
        this.modeitem_price2.setText(modeitem_price2);
        this.modeitem_price2.setSelection(0,this.modeitem_price2.getText().toString().length());
    }

    public EditText getModeitem_discount() {
        return this.modeitem_discount;
    }

    /**
     * Also recalculates the price from modeitem_price1, so setModeitem_price1 must have set a
     * number first. For example, 50.00 with "10" gives "45.00".
     */
    public void setModeitem_discount(String modeitem_discount) {
        this.modeitem_discount.setText(modeitem_discount);

        modeitem_price2.setText(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(modeitem_price1.getText().toString()) -
                Double.parseDouble(modeitem_price1.getText().toString()) * Double.parseDouble(this.modeitem_discount.getText().toString()) / 100));
    }

    public EditText getModeitem_printSum() {
        return this.modeitem_printSum;
    }

    /**
     * Reflects the last checked radio button, and is true until radioButton_code128 is chosen.
     */
    public boolean getEAN13(){
        return ean13;
    }

    /**
     * Only the price and discount rows count, so this is true while the print count row is still
     * in its edit state.
     */
    public boolean getState(){
        return alter1 == 0 && alter2 == 0;
    }
}
