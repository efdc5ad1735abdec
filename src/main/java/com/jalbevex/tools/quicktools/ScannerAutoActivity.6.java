package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen where a barcode is scanned, matched against listNew, given a quantity on an on-screen
 * keypad, and collected into jsonFinal under billAcquisitions. The layout and views are bound by
 * xUtils annotations, and lint is suppressed because R ids appear in those annotations.
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.layout_scannerauto)
public class ScannerAutoActivity extends BaseActivity {

    @ViewInject(R.id.tiaomaEdtInSA)
    private EditText tiaomaEdtInSA;
    @ViewInject(R.id.numberEdtInSA)
    private EditText numberEdtInSA;
    @ViewInject(R.id.againTxtInSA)
    private TextView againTxtInSA;
    @ViewInject(R.id.numberKeyBottomReInSA)
    private RelativeLayout numberKeyBottomReInSA;

    /**
     * Each digit, backspace and confirm key exists as a left and a right copy. Both copies get
     * identical handlers, so either hand can be used.
     */
    @ViewInject(R.id.oneReInKeyLeftInSA)
    private RelativeLayout oneReInKeyLeftInSA;
    @ViewInject(R.id.oneReInKeyRightInSA)
    private RelativeLayout oneReInKeyRightInSA;
    @ViewInject(R.id.twoReInKeyLeftInSA)
    private RelativeLayout twoReInKeyLeftInSA;
    @ViewInject(R.id.twoReInKeyRightInSA)
    private RelativeLayout twoReInKeyRightInSA;
    @ViewInject(R.id.threeReInKeyLeftInSA)
    private RelativeLayout threeReInKeyLeftInSA;
    @ViewInject(R.id.threeReInKeyRightInSA)
    private RelativeLayout threeReInKeyRightInSA;
    @ViewInject(R.id.fourReInKeyLeftInSA)
    private RelativeLayout fourReInKeyLeftInSA;
    @ViewInject(R.id.fourReInKeyRightInSA)
    private RelativeLayout fourReInKeyRightInSA;
    @ViewInject(R.id.fiveReInKeyLeftInSA)
    private RelativeLayout fiveReInKeyLeftInSA;
    @ViewInject(R.id.fiveReInKeyRightInSA)
    private RelativeLayout fiveReInKeyRightInSA;
    @ViewInject(R.id.sixReInKeyLeftInSA)
    private RelativeLayout sixReInKeyLeftInSA;
    @ViewInject(R.id.sixReInKeyRightInSA)
    private RelativeLayout sixReInKeyRightInSA;
    @ViewInject(R.id.sevenReInKeyLeftInSA)
    private RelativeLayout sevenReInKeyLeftInSA;
    @ViewInject(R.id.sevenReInKeyRightInSA)
    private RelativeLayout sevenReInKeyRightInSA;
    @ViewInject(R.id.eightReInKeyLeftInSA)
    private RelativeLayout eightReInKeyLeftInSA;
    @ViewInject(R.id.eightReInKeyRightInSA)
    private RelativeLayout eightReInKeyRightInSA;
    @ViewInject(R.id.nineReInKeyLeftInSA)
    private RelativeLayout nineReInKeyLeftInSA;
    @ViewInject(R.id.nineReInKeyRightInSA)
    private RelativeLayout nineReInKeyRightInSA;
    @ViewInject(R.id.zeroReInKeyLeftInSA)
    private RelativeLayout zeroReInKeyLeftInSA;
    @ViewInject(R.id.zeroReInKeyRightInSA)
    private RelativeLayout zeroReInKeyRightInSA;
    @ViewInject(R.id.agoReInKeyLeftInSA)
    private RelativeLayout agoReInKeyLeftInSA;
    @ViewInject(R.id.agoReInKeyRightInSA)
    private RelativeLayout agoReInKeyRightInSA;
    @ViewInject(R.id.confirmReInKeyLeftInSA)
    private RelativeLayout confirmReInKeyLeftInSA;
    @ViewInject(R.id.confirmReInKeyRightInSA)
    private RelativeLayout confirmReInKeyRightInSA;

    /**
     * Must be non-null before a lookup finishes, because onFinished iterates it directly.
     */
    private List<DataTextBean> listNew;

    /**
     * Quantity taken from the matched list entry. Unmatched rows record 0 instead.
     */
    private int pNumber=0;
    private String pCode="";
    private String pCodeParent="";
    /**
     * When true, a match found through the parent code replaces pCode with that parent code.
     */
    private boolean changeCode;
    /**
     * jsonFinal and arrayList must be created before the first confirm. Every confirmed row goes
     * into arrayList, which is stored in jsonFinal.
     */
    private JSONObject jsonFinal;
    private List arrayList;
    
	/**
	 * Looks up the parent code for pCode on the server, then, whatever the request outcome,
	 * matches against listNew and wires the keypad for entering a quantity. Calling it again
	 * before the request finishes lets the callbacks share pCode, pNumber and pCodeParent.
	 */
	private void documentEngineOnline(String number) {
        // The body sends the field pCode, not the number argument, so pCode must hold the scanned
        // code before this is called.
        RequestParams params = new RequestParams(Constants.HOST + "goods/getOneByCode");
        // The xUtils cookie store is bypassed and the cookie is sent explicitly as a header taken
        // from CookieInsert.CookieData.
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("code", pCode);
        x.http().post(params, new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject parameter = new JSONObject(result);
                    JSONObject data = parameter.getJSONObject("data");
                    String goodsCode = data.getString("goods_code").trim();
                    // A blank goods_code leaves pCodeParent as it was, which is "" after the reset
                    // in onFinished. A response without data or goods_code throws JSONException,
                    // which is only logged.
                    if (!TextUtils.isEmpty(goodsCode)) {
                        pCodeParent = goodsCode;//此为父级编号。
                    }
                } catch (JSONException ex) {
                    LogUtil.e(ex.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(cex.getMessage());
            }

            // xUtils calls onFinished after onSuccess, onError or onCancelled alike, so the
            // matching below runs even when the lookup failed. In that case pCodeParent still
            // holds "" from the reset at the end of the previous run, and the second pass can only
            // match a list entry whose trimmed barcode is empty.
            @SuppressLint("SetTextI18n")
            @Override
            public void onFinished() {
                /*
                 * 在listNew中查找barCode与pCode一致的条目，取其number；
                 * 未找到且允许二次比较时，再用父级编号查找。
                 * */

                /*
                 * 首先进行第一次比较
                 * */
                boolean techBe=false;
                // A value of 1 enables the second comparison against the parent code.
                int testShiFou = ((QuickApplication)getApplication()).getCompareTwoYorN();
                // First pass: the first entry whose trimmed barcode equals pCode wins. pCode
                // itself is not trimmed, so it must already be stripped by the caller. Every
                // entry's getBarCode() must be non-null, or trim() throws here.
                for (int i = 0; i < listNew.size(); i++) {
                    if (listNew.get(i).getBarCode().trim().equals(pCode)) {
                        pNumber = listNew.get(i).getNumber();
                        techBe = true;
                        break;
                    }
                    // Reset on each miss so that when nothing matches, pNumber ends at 0. With an
                    // empty list the loop never runs and pNumber keeps its old value, but then
                    // techBe stays false and the unmatched branch never reads pNumber.
                    pNumber = 0;
                }
                // The second pass, against the parent code, runs only when the first pass missed
                // and getCompareTwoYorN() returns exactly 1. Any other value disables it.
                if (!techBe && testShiFou == 1) {
                    for (int i = 0; i < listNew.size(); i++) {
                        if (listNew.get(i).getBarCode().trim().equals(pCodeParent)) {
                            pNumber = listNew.get(i).getNumber();
                            techBe = true;
                            // With changeCode set, the recorded and displayed barcode becomes the
                            // parent code. Without it, the scanned code is kept, but the quantity
                            // still comes from the parent's entry.
                            if (changeCode) {
                                pCode = pCodeParent;
                            }
                            break;
                        }
                        pNumber = 0;
                    }
                }
                // Clearing the parent code here keeps one scan's lookup result from being used by
                // the next scan, whose request may fail and leave the field untouched.
                pCodeParent = "";

                if (techBe) {
                    //首先显示数字输入框并且进行指针。
                    numberKeyBottomReInSA.setVisibility(View.VISIBLE);
                    // Shows the code, three spaces, the quantity label, then the list quantity.
                    // For code "690123" and pNumber 5 this gives "690123   " followed by the label
                    // and "5".
                    tiaomaEdtInSA.setText(pCode+"   "+getResources().getString(R.string.shuliang)+String.valueOf(pNumber));

                    numberEdtInSA.setFocusable(true);
                    numberEdtInSA.setFocusableInTouchMode(true);
                    numberEdtInSA.requestFocus();

                    // These handlers are installed again on every lookup, and setOnClickListener
                    // replaces the earlier one, so the keypad always acts for the most recent
                    // scan. A matched scan and an unmatched scan leave different confirm handlers
                    // behind.
                    oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Appending to the Editable and setting it back rewrites the field.
                            // The cursor is then moved to the end so the next digit and backspace
                            // act on the last character.
                            numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    oneReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    twoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    twoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    threeReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    threeReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    fourReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    fourReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    fiveReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    fiveReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    sixReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    sixReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    sevenReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    sevenReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    eightReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    eightReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    nineReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    nineReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    zeroReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    zeroReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The empty check keeps delete from getting a start of -1 on an empty
                            // field. Because every key moves the cursor to the end, this removes
                            // the last digit.
                            if  (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                                numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart()-1,numberEdtInSA.getSelectionStart());
                            }
                            // Only digits are entered through the keypad, so the trimmed length
                            // equals the full length and the cursor lands at the end.
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if  (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                                numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart()-1,numberEdtInSA.getSelectionStart());
                            }
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The quantity must be non-empty and parse to more than 0. Empty or
                            // "0" shows the numberError toast and records nothing.
                            if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                                try {
                                    JSONObject singleLevel = new JSONObject();
                                    singleLevel.put("barCode", pCode);
                                    singleLevel.put("number", pNumber);
                                    singleLevel.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                                    arrayList.add(singleLevel);
                                    // The key is written again after every confirm so that
                                    // billAcquisitions always reflects the list as it is now.
                                    // Matched rows are appended at the end, in scan order.
                                    jsonFinal.put("billAcquisitions", arrayList);

                                    // After a row is recorded, the screen returns to barcode
                                    // entry: both fields are cleared, focus moves to the barcode
                                    // field, and the keypad panel is hidden.
                                    tiaomaEdtInSA.setText("");
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable(true);
                                    tiaomaEdtInSA.setFocusableInTouchMode(true);
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA.setVisibility(View.GONE);
                                    // peekDecorView returns null while the window has no decor
                                    // yet, so the keyboard is hidden only when there is a token to
                                    // hide it from.
                                    View viewPoint = getWindow().peekDecorView();
                                    if (viewPoint != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(viewPoint.getWindowToken(), 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The "---111---" and "---222---" markers tell the left-hand
                                    // confirm key from the right-hand one in the toast.
                                    Toast.makeText(ScannerAutoActivity.this, "---111---\n"+e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ScannerAutoActivity.this,getResources().getString(R.string.numberError),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                                try {
                                    JSONObject singleLevel = new JSONObject();
                                    singleLevel.put("barCode", pCode);
                                    singleLevel.put("number", pNumber);
                                    singleLevel.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                                    arrayList.add(singleLevel);
                                    jsonFinal.put("billAcquisitions", arrayList);

                                    tiaomaEdtInSA.setText("");
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable(true);
                                    tiaomaEdtInSA.setFocusableInTouchMode(true);
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA.setVisibility(View.GONE);
                                    View viewPoint = getWindow().peekDecorView();
                                    if (viewPoint != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(viewPoint.getWindowToken(), 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(ScannerAutoActivity.this, "---222---\n"+e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ScannerAutoActivity.this,getResources().getString(R.string.numberError),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Unmatched codes still open the keypad so a quantity can be entered. Only the
                    // code is shown, because there is no list quantity.
                    numberKeyBottomReInSA.setVisibility(View.VISIBLE);
                    tiaomaEdtInSA.setText(pCode);

                    numberEdtInSA.setFocusable(true);
                    numberEdtInSA.setFocusableInTouchMode(true);
                    numberEdtInSA.requestFocus();

                    oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    oneReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    twoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    twoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    threeReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    threeReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    fourReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    fourReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    fiveReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    fiveReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    sixReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    sixReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    sevenReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    sevenReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    eightReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    eightReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    nineReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    nineReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    zeroReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    zeroReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if  (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                                numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart()-1,numberEdtInSA.getSelectionStart());
                            }
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if  (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                                numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart()-1,numberEdtInSA.getSelectionStart());
                            }
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same quantity rule as for matched rows: non-empty and greater
                            // than 0.
                            if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                                try {
                                    JSONObject singleLevel = new JSONObject();
                                    // Unmatched rows differ from matched ones in two ways: the
                                    // barcode gets one trailing space, so "ABC" is stored as "ABC
                                    // ", and number is always 0 instead of a list quantity.
                                    singleLevel.put("barCode", pCode+" ");
                                    singleLevel.put("number", 0);
                                    singleLevel.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                                    //未匹配的条码放在最前面
                                    arrayList.add(0,singleLevel);
                                    jsonFinal.put("billAcquisitions", arrayList);

                                    tiaomaEdtInSA.setText("");
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable(true);
                                    tiaomaEdtInSA.setFocusableInTouchMode(true);
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA.setVisibility(View.GONE);
                                    View viewPoint = getWindow().peekDecorView();
                                    if (viewPoint != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(viewPoint.getWindowToken(), 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(ScannerAutoActivity.this, e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ScannerAutoActivity.this,getResources().getString(R.string.numberError),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                                try {
                                    JSONObject singleLevel = new JSONObject();
                                    singleLevel.put("barCode", pCode+" ");
                                    singleLevel.put("number", 0);
                                    singleLevel.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                                    //未匹配的条码放在最前面
                                    arrayList.add(0,singleLevel);
                                    jsonFinal.put("billAcquisitions", arrayList);

                                    tiaomaEdtInSA.setText("");
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable(true);
                                    tiaomaEdtInSA.setFocusableInTouchMode(true);
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA.setVisibility(View.GONE);
                                    View viewPoint = getWindow().peekDecorView();
                                    if (viewPoint != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(viewPoint.getWindowToken(), 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(ScannerAutoActivity.this, e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ScannerAutoActivity.this,getResources().getString(R.string.numberError),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        //点击的时候重新来！
        againTxtInSA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaomaEdtInSA.setText("");
                numberEdtInSA.getText().clear();
                tiaomaEdtInSA.setFocusable(true);
                tiaomaEdtInSA.setFocusableInTouchMode(true);
                tiaomaEdtInSA.requestFocus();
                numberKeyBottomReInSA.setVisibility(View.GONE);
                View viewPoint = getWindow().peekDecorView();
                if (viewPoint != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewPoint.getWindowToken(), 0);
                }
            }
        });
    }
}
