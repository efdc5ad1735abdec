/*
 * Presents a ScanDataBean's values in text fields and lets the user change one field at a time.
 * Each editable row keeps a 0/1 flag: the first click makes its field focusable, shows the
 * keyboard and makes every other row unclickable; the second ends the edit, hides the keyboard and
 * normalizes the value. Ending a price edit recomputes the discount percentage, and ending a
 * discount edit recomputes the discounted price. The save row copies the fields back into the bean
 * from setDataAndShow, makes everything read-only and sends empty message 0 to the Handler from
 * setHandle, so both must be set before saving.
 */
package com.jalbevex.tools.quicktools.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.ScanDataBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DialogEdit extends Dialog {

    private TextView modeitem_code;

    private EditText modeitem_iname;

    private EditText modeitem_zname;

    private EditText modeitem_price1;

    private EditText modeitem_price2;

    private EditText modeitem_discount;

    private EditText modeitem_printSum;

    private RelativeLayout alterRe1;

    private RelativeLayout alterRe2;

    private RelativeLayout alterRe3;

    private TextView alterTxt1;

    private TextView alterTxt2;

    private TextView alterTxt3;

    /**
     * Edit-mode flag of the alterRe1 row, which edits modeitem_price2: 0 while showing, 1 while
     * editing. alter2 and alter3 do the same for the discount and print-count rows.
     */
    private int alter1 = 0;

    private int alter2 = 0;

    private int alter3 = 0;

    private RelativeLayout re_edit_sprice;

    private TextView tv_edit_sprice;

    /**
     * Edit-mode flag of the re_edit_sprice row, which edits modeitem_price1, with the same 0/1
     * meaning as alter1. editIname and editZname serve the two name rows.
     */
    private int editSprice = 0;


    private RelativeLayout re_edit_iname;

    private TextView tv_edit_iname;

    private int editIname = 0;

    private RelativeLayout re_edit_zname;

    private TextView tv_edit_zname;

    private int editZname = 0;

    private RelativeLayout goModeRe;

    /**
     * Never changed in the shown code; getEAN13 only reports it.
     */
    private boolean ean13 = true;

    private ScanDataBean mInfo;

    /**
     * Looked up once per dialog. getContext() already works here because field initializers run
     * after the Dialog constructor has returned.
     */
    private InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);

    /**
     * Receives an empty message with what 0 after each save; null until setHandle is called.
     */
    private Handler mHandler;

    public DialogEdit(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_edit);

        modeitem_code = findViewById(R.id.modeitem_code);

        modeitem_iname = findViewById(R.id.modeitem_iname);

        modeitem_zname = findViewById(R.id.modeitem_zname);

        modeitem_price1 = findViewById(R.id.modeitem_price1);

        modeitem_price2 =  findViewById(R.id.modeitem_price2);

        modeitem_discount =  findViewById(R.id.modeitem_discount);

        modeitem_printSum = findViewById(R.id.modeitem_printSum);

        alterTxt1 = findViewById(R.id.alterTxt1);
        alterTxt2 = findViewById(R.id.alterTxt2);
        alterTxt3 = findViewById(R.id.alterTxt3);

        tv_edit_sprice = findViewById(R.id.tv_edit_sprice);

        tv_edit_iname = findViewById(R.id.tv_edit_iname);

        tv_edit_zname = findViewById(R.id.tv_edit_zname);

        alterRe1 = findViewById(R.id.alterRe1);

        alterRe2 = findViewById(R.id.alterRe2);

        alterRe3 = findViewById(R.id.alterRe3);

        goModeRe = findViewById(R.id.goModeRe);

        re_edit_sprice = findViewById(R.id.re_edit_sprice);

        re_edit_iname = findViewById(R.id.re_edit_iname);

        re_edit_zname = findViewById(R.id.re_edit_zname);

        // Start state: every label shows R.string.xiugai, every row is clickable and every field
        // is read-only, so taps reach only the rows until one enters edit mode.
        setReEdt2Default();

        setAllEditCanClick(true);

        setCanNotEditNoClick();

        // Listeners are installed last, after every view they capture has been looked up.
        initClickEngine();

    }

    private void initClickEngine(){

        engineClickEditIname();
        engineClickEditZname();
        engineClickEditPriceSell();
        engineClickEditPriceSellWhitDiscount();
        engineClickEditDiscount();
        engineClickEditPrintNum();
        engineClickSave();
    }

    /**
     * Toggles the modeitem_iname row: state 0 enters edit mode, state 1 leaves it. The same
     * pattern is repeated for every editable row below.
     */
    private void engineClickEditIname(){
        re_edit_iname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values other than 0 and 1 do nothing; outside a save only this listener changes
                // editIname.
                switch (editIname){
                    case 0:
                        editIname = 1;
                        tv_edit_iname.setText(getContext().getResources().getString(R.string.wancheng));
                        // All rows are made unclickable and then this row alone is re-enabled, so
                        // its own button is the only way to finish the edit.
                        setAllEditCanClick(false);
                        re_edit_iname.setClickable(true);
                        setCanEdit(modeitem_iname);

                        // The cursor goes to the end of the current text so typing appends to it.
                        int length = modeitem_iname.getText().length();
                        modeitem_iname.setSelected(true);
                        modeitem_iname.setSelection(length);
                        if (imm != null){
                            modeitem_iname.requestFocus();
                            imm.showSoftInput(modeitem_iname, 0);
                        }
                        break;
                    case 1:
                        // Leaving edit mode re-enables every row but leaves the field focusable;
                        // it becomes read-only again only after a save.
                        editIname = 0;
                        tv_edit_iname.setText(getContext().getResources().getString(R.string.xiugai));
                        setAllEditCanClick(true);
                        if (imm != null){
                            modeitem_iname.requestFocus();
                            imm.hideSoftInputFromWindow(modeitem_iname.getWindowToken(), 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same toggle as the modeitem_iname row, applied to modeitem_zname and its re_edit_zname
     * button.
     */
    private void engineClickEditZname(){
        re_edit_zname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (editZname){
                    case 0:
                        editZname = 1;
                        tv_edit_zname.setText(getContext().getResources().getString(R.string.wancheng));
                        setAllEditCanClick(false);
                        re_edit_zname.setClickable(true);
                        setCanEdit(modeitem_zname);
                        modeitem_zname.setSelection(modeitem_zname.getText().length());
                        if (imm != null){
                            imm.showSoftInput(modeitem_zname, 0);
                        }
                        break;
                    case 1:
                        editZname = 0;
                        tv_edit_zname.setText(getContext().getResources().getString(R.string.xiugai));
                        setAllEditCanClick(true);
                        if (imm != null){
                            modeitem_zname.requestFocus();
                            imm.hideSoftInputFromWindow(modeitem_zname.getWindowToken(), 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Toggle for the selling price modeitem_price1; leaving edit mode normalizes the price and
     * derives the discount from it.
     */
    private void engineClickEditPriceSell() {
        re_edit_sprice.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                switch (editSprice){
                    case 0:
                        editSprice = 1;
                        tv_edit_sprice.setText(getContext().getResources().getString(R.string.wancheng));
                        setAllEditCanClick(false);
                        re_edit_sprice.setClickable(true);
                        setCanEdit(modeitem_price1);
                        modeitem_price1.setSelection(modeitem_price1.getText().length());
                        if (imm != null){
                            imm.showSoftInput(modeitem_price1, 0);
                        }
                        break;
                    case 1:
                        editSprice = 0;
                        tv_edit_sprice.setText(getContext().getResources().getString(R.string.xiugai));
                        setAllEditCanClick(true);
                        if (imm != null ){
                            modeitem_price1.requestFocus();
                            imm.hideSoftInputFromWindow(modeitem_price2.getWindowToken(), 0);
                        }
                        // A decimal comma, as a comma locale's keypad types it, becomes a point.
                        modeitem_price1.setText(modeitem_price1.getText().toString().replace(",", "."));
                        // Empty or non-positive input is replaced by 0.00 before formatting, e.g.
                        // a blank field or -3 both become 0.00.
                        if (TextUtils.isEmpty(modeitem_price1.getText().toString().trim())||
                                Double.parseDouble(modeitem_price1.getText().toString())<=0) {
                            modeitem_price1.setText("0.00");
                        }
                        // US symbols keep the separator a point whatever the device locale, and
                        // the pattern always gives two decimals, e.g. 12.5 becomes 12.50.
                        modeitem_price1.setText(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(
                                Double.valueOf(modeitem_price1.getText().toString())));
                        // Discount is 0 when the discounted price exceeds the selling price,
                        // otherwise round((price1 - price2) / price1 * 100): 10.00 and 7.50 give
                        // 25. With both prices 0.00 the division yields NaN, which Math.round
                        // turns into 0.
                        if (Double.parseDouble(modeitem_price2.getText().toString()) >
                                Double.parseDouble(modeitem_price1.getText().toString())) {
                            modeitem_discount.setText("0");
                        } else modeitem_discount.setText(String.valueOf(Math.round(
                                (Double.parseDouble(modeitem_price1.getText().toString()) -
                                Double.parseDouble(modeitem_price2.getText().toString())) /
                                Double.parseDouble(modeitem_price1.getText().toString()) * 100)));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Toggle for the discounted price modeitem_price2; when the edit ends it is normalized like
     * the selling price and the discount is derived again.
     */
    private void engineClickEditPriceSellWhitDiscount(){
        alterRe1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                switch (alter1){
                    case 0:
                        alter1 = 1;
                        alterTxt1.setText(getContext().getResources().getString(R.string.wancheng));
                        setAllEditCanClick(false);
                        alterRe1.setClickable(true);
                        setCanEdit(modeitem_price2);
                        modeitem_price2.setSelection(modeitem_price2.getText().length());
                        if (imm != null){
                            imm.showSoftInput(modeitem_price2, 0);
                        }
                        break;
                    case 1:
                        alter1 = 0;
                        alterTxt1.setText(getContext().getResources().getString(R.string.xiugai));
                        setAllEditCanClick(true);
                        if (imm != null){
                            modeitem_price2.requestFocus();
                            imm.hideSoftInputFromWindow(modeitem_price2.getWindowToken(), 0);
                        }
                        // A decimal comma, as a comma locale's keypad types it, becomes a point.
                        modeitem_price2.setText(modeitem_price2.getText().toString().replace(",", "."));
                        // Same normalization as modeitem_price1: empty or non-positive becomes
                        // 0.00, then two decimals with a point.
                        if (TextUtils.isEmpty(modeitem_price2.getText().toString().trim())||
                                Double.parseDouble(modeitem_price2.getText().toString()) <=0) {
                            modeitem_price2.setText("0.00");
                        }
                        modeitem_price2.setText(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(
                                Double.valueOf(modeitem_price2.getText().toString())));
                        // Same formula as the selling-price handler, now driven by the new
                        // discounted price: 20.00 and 15.00 give 25.
                        if (Double.parseDouble(modeitem_price2.getText().toString()) >
                                Double.parseDouble(modeitem_price1.getText().toString())) {
                            modeitem_discount.setText("0");
                        } else modeitem_discount.setText(String.valueOf(Math.round(
                                (Double.parseDouble(modeitem_price1.getText().toString()) -
                                Double.parseDouble(modeitem_price2.getText().toString())) /
                                Double.parseDouble(modeitem_price1.getText().toString()) * 100)));
                        // Puts the cursor after the last character of the rewritten text.
                        modeitem_price2.setSelection(modeitem_price2.getText().length());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Toggle for the discount percentage modeitem_discount; ending the edit bounds it and
     * recomputes the discounted price from the selling price.
     */
    private void engineClickEditDiscount(){

        alterRe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (alter2){
                    case 0:
                        alter2 = 1;
                        alterTxt2.setText(getContext().getResources().getString(R.string.wancheng));
                        setAllEditCanClick(false);
                        alterRe2.setClickable(true);
                        setCanEdit(modeitem_discount);
                        modeitem_discount.setSelection(modeitem_discount.getText().length());
                        if (imm != null){
                            imm.showSoftInput(modeitem_discount, 0);
                        }
                        break;
                    case 1:
                        alter2 = 0;
                        alterTxt2.setText(getContext().getResources().getString(R.string.xiugai));
                        setAllEditCanClick(true);
                        if (imm != null){
                            imm.hideSoftInputFromWindow(modeitem_discount.getWindowToken(), 0);
                        }
                        // Empty, zero or negative input becomes 0, and so does anything above 100,
                        // so the percentage ends up between 0 and 100.
                        if (TextUtils.isEmpty(modeitem_discount.getText().toString().trim())
                                || Integer.parseInt(modeitem_discount.getText().toString())<=0)
                        {
                            modeitem_discount.setText("0");
                        }
                        if (Integer.parseInt(modeitem_discount.getText().toString())>100)
                        {
                            modeitem_discount.setText("0");
                        }
                        // Discounted price = price1 - price1 * discount / 100, with two decimals:
                        // 10.00 at 25 gives 7.50.
                        modeitem_price2.setText(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(
                                modeitem_price1.getText().toString()) -
                                Double.parseDouble(modeitem_price1.getText().toString()) *
                                        Double.parseDouble(modeitem_discount.getText().toString()) / 100
                        ));
                        // Rewrites the discount as a plain whole number, e.g. 025 becomes 25.
                        modeitem_discount.setText(String.valueOf(
                                Math.round(Double.parseDouble(modeitem_discount.getText().toString()))));
                        modeitem_discount.setSelection(modeitem_discount.getText().length());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Toggle for the print count modeitem_printSum.
     */
    private void engineClickEditPrintNum(){
        alterRe3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (alter3){
                    case 0:
                        alter3 = 1;
                        alterTxt3.setText(getContext().getResources().getString(R.string.wancheng));
                        setAllEditCanClick(false);
                        alterRe3.setClickable(true);
                        setCanEdit(modeitem_printSum);
                        if (imm != null){
                            modeitem_printSum.setSelection(modeitem_printSum.getText().length());
                            imm.showSoftInput(modeitem_printSum, 0);
                        }
                        break;
                    case 1:
                        alter3 = 0;
                        alterTxt3.setText(getContext().getResources().getString(R.string.xiugai));
                        setAllEditCanClick(true);
                        if (imm != null){
                            imm.hideSoftInputFromWindow(modeitem_printSum.getWindowToken(), 0);
                        }
                        // Empty or non-positive counts fall back to 1; any other value is only
                        // trimmed, e.g. a space-padded 3 becomes 3.
                        if (TextUtils.isEmpty(modeitem_printSum.getText().toString().trim())||
                                Double.parseDouble(modeitem_printSum.getText().toString()) <=0) {
                            modeitem_printSum.setText("1");
                        } else modeitem_printSum.setText(modeitem_printSum.getText().toString().trim());
                        modeitem_printSum.setSelection(modeitem_printSum.getText().toString().length());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Save writes the field texts into the bean held in mInfo, the same object passed to
     * setDataAndShow, so whoever holds that bean sees the new values.
     */
    private void engineClickSave(){
        goModeRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is always set to 1 before the other values are written.
                getmInfo().setId(1L);
                String italian_name = modeitem_iname.getText().toString().trim();
                String zh_name = modeitem_zname.getText().toString().trim();
                String s_price = modeitem_price1.getText().toString().trim();
                getmInfo().setItalian_name(italian_name);
                getmInfo().setZh_name(zh_name);
                getmInfo().setS_price(s_price);
                // Discount and print count are parsed as integers here: an edit of either still
                // open is finished first, as its own button does, so that both hold integer text.
                if (alter2 == 1) alterRe2.performClick();
                if (alter3 == 1) alterRe3.performClick();
                int s_discount = Integer.parseInt(modeitem_discount.getText().toString().trim());
                getmInfo().setS_discount(s_discount);
                int print_sum = Integer.parseInt(modeitem_printSum.getText().toString().trim());
                getmInfo().setPrint_sum(print_sum);
                String s_price_discount  = modeitem_price2.getText().toString().trim();
                getmInfo().setS_price_discount(s_price_discount);

                // 状态还原
                setAllEditCanClick(true);
                // After a save every label returns to R.string.xiugai, every field becomes
                // read-only again and no row is left in edit mode.
                setReEdt2Default();
                setCanNotEditNoClick();
                // Clearing every flag means the next click on any row enters edit mode instead of
                // finishing one.
                alter1 = alter2 = alter3 = editSprice = editIname = editZname = 0;
                // The handler learns of the save only after the dialog state has been reset.
                getHandle().sendEmptyMessage(0);
            }
        });
    }

    /**
     * 统一设置所有点击按钮的状态
     */
    private void setAllEditCanClick(boolean can) {
        // Only the six toggle rows are covered; goModeRe is left alone, so save stays clickable
        // while a field is being edited.
        re_edit_iname.setClickable(can);
        re_edit_zname.setClickable(can);
        re_edit_sprice.setClickable(can);
        alterRe1.setClickable(can);
        alterRe2.setClickable(can);
        alterRe3.setClickable(can);
    }

    private void setCanNotEditNoClick(){
        setCanNotEditNoClick(modeitem_iname);
        setCanNotEditNoClick(modeitem_zname);
        setCanNotEditNoClick(modeitem_price1);
        setCanNotEditNoClick(modeitem_price2);
        setCanNotEditNoClick(modeitem_discount);
        setCanNotEditNoClick(modeitem_printSum);
    }
    /**
     * 将可编辑的文本框变为失能同时不可点击
     */
    public void setCanNotEditNoClick(View view) {
        // Without focus a tap on the field cannot place a cursor or open the keyboard; the row
        // buttons turn it back on through setCanEdit.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.setOnClickListener(null);
    }

    /**
     * 将不可编辑的文本框变为可编辑及获取光标
     */
    public void setCanEdit(View view) {
        // Focusability is restored before requestFocus, which a non-focusable view ignores.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }


    /**
     * 重置textView的文本
     */
    private void setReEdt2Default(){
        // Used at start-up and after every save, so no label keeps showing R.string.wancheng.
        alterTxt1.setText(getContext().getResources().getString(R.string.xiugai));
        alterTxt2.setText(getContext().getResources().getString(R.string.xiugai));
        alterTxt3.setText(getContext().getResources().getString(R.string.xiugai));
        tv_edit_sprice.setText(getContext().getResources().getString(R.string.xiugai));
        tv_edit_iname.setText(getContext().getResources().getString(R.string.xiugai));
        tv_edit_zname.setText(getContext().getResources().getString(R.string.xiugai));
    }


    public void setModeitem_code(String code){
        modeitem_code.setText(code);
    }

    public void setModeitem_iname(String iname){
        modeitem_iname.setText(iname);
    }

    public void setModeitem_inameHint(String iname){
        modeitem_iname.setHint(iname);
    }

    public void setModeitem_zname(String zname){
        modeitem_zname.setText(zname);
    }

    public void setModeitem_znameHint(String zname){
        modeitem_zname.setHint(zname);
    }

    public void setModeitem_price1(String price1){
        modeitem_price1.setText(price1);
    }

    public void setModeitem_price1Hint(String price1){
        modeitem_price1.setHint(price1);
    }

    /**
     * A view keeps a single click listener, so this replaces the save handler installed by
     * engineClickSave.
     */
    public void setGoModeRe(View.OnClickListener listener){
        goModeRe.setOnClickListener(listener);
    }

    public EditText getModeitem_price2() {
        return modeitem_price2;
    }

    public void setModeitem_price2(String price2){
        modeitem_price2.setText(price2);
        // The whole text is selected, so typing replaces the old price instead of appending to it.
        modeitem_price2.setSelection(0, modeitem_price2.getText().toString().length());
    }

    public  void setModeitem_price2Hint(String price2){
        modeitem_price2.setHint(price2);
    }

    public EditText getModeitem_discount() {
        return modeitem_discount;
    }

    public void setModeitem_discount(String discount){
        modeitem_discount.setText(discount);
        // Setting the discount also recomputes modeitem_price2 from modeitem_price1, which must
        // already hold a number: 10.00 at 20 gives 8.00.
        modeitem_price2.setText(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(
                Double.parseDouble(modeitem_price1.getText().toString()) -
                        Double.parseDouble(modeitem_price1.getText().toString()) *
                                Double.parseDouble(modeitem_discount.getText().toString()) / 100
        ));
    }

    public void setModeitem_printSum(String printSum){
        modeitem_printSum.setText(printSum);
    }

    public EditText getModeitem_printSum(){
        return modeitem_printSum;
    }

    public boolean getEAN13(){
        return ean13;
    }

    /**
     * True when neither modeitem_price2 nor modeitem_discount is being edited; the other rows'
     * flags are not checked.
     */
    public boolean getState(){
        return alter1 == 0 && alter2 ==0;
    }

    public ScanDataBean getmInfo() {
        return mInfo;
    }

    public void setmInfo(ScanDataBean mInfo) {
        this.mInfo = mInfo;
    }

    public void setDataAndShow(ScanDataBean info) {
        // A null bean leaves the fields and mInfo unchanged.
        if (info == null){
            return;
        }
        setmInfo(info);
        String code = info.getGoods_code();
        String iname = info.getItalian_name();
        String zname = info.getZh_name();
        String sellPrice = info.getS_price();
        int discount = info.getS_discount();
        String discountPrice = info.getS_price_discount();
        int printSum = info.getPrint_sum();
        setModeitem_code(code);
        setModeitem_iname(iname);
        setModeitem_zname(zname);
        // Order matters: modeitem_price1 is set before setModeitem_discount, which computes from
        // it, and the discounted price taken from the bean is then replaced by the one derived
        // from the discount.
        setModeitem_price1(sellPrice);
        setModeitem_price2(discountPrice);
        setModeitem_discount(discount+ "");
        setModeitem_printSum(printSum+"");

    }

    /**
     * The handler that the save listener notifies; it must be set before the first save.
     */
    public void setHandle(Handler handle){
        this.mHandler = handle;
    }

    public Handler getHandle(){
        return mHandler;
    }
}
