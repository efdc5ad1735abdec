package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen for entering a barcode and a quantity through an on-screen keypad. Views are injected by
 * xUtils from this layout. Each confirmed barcode and quantity pair is appended to arrayList and
 * stored in jsonFinal under "acquisitions".
 */
@ContentView(R.layout.layout_scannerauto)
@SuppressLint("NonConstantResourceId")
public class ScannerAutoActivity extends BaseActivity {

    @ViewInject(R.id.SAEdt)
    private EditText SAEdt;
    @ViewInject(R.id.againTxtInSA)
    private TextView againTxtInSA;

    //条码与数量输入框
    @ViewInject(R.id.tiaomaEdtInSA)
    private EditText tiaomaEdtInSA;
    @ViewInject(R.id.numberEdtInSA)
    private EditText numberEdtInSA;

    //数字键盘
    @ViewInject(R.id.numberKeyBottomReInSA)
    private RelativeLayout numberKeyBottomReInSA;
    /**
     * Every keypad key comes as a left and right pair wired to the same action.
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
     * Entries confirmed so far, each a JSONObject with "barCode" and "number", in the order they
     * were confirmed.
     */
    private List arrayList;
    /**
     * Holds arrayList under "acquisitions". It is updated after every confirmed entry.
     */
    private JSONObject jsonFinal;

    /**
     * Lookup result for the current barcode. The request callbacks write it and onFinished reads
     * it. Every path other than a non-empty goods_code in a successful response leaves it false.
     */
    private boolean cunzai = false;

    /**
     * Wires the keypad for one barcode. If the "cxkx" preference is exactly "y", the barcode is
     * first looked up on the server, and the keypad is only wired once that request finishes. Any
     * other value, including the "" default when the key is absent, skips the lookup and wires the
     * keypad straight away. The barcode sent is read from SAEdt, trimmed.
     */
    private void sjcjEngineOnline(String code) {
        // Only the exact value "y" turns on the server lookup. The preference is read again on
        // every call, so a change takes effect for the next barcode.
        SharedPreferences info = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE);
        String cxkx = info.getString("cxkx", "");
        if (cxkx.equals("y")) {
            // Cleared before each request so that a previous barcode's "found" result cannot carry
            // over to this one.
            cunzai = false;
            RequestParams requestParams = new RequestParams(Constants.HOST + "goods/info");
            // xUtils' own cookie handling is turned off and the session cookie is sent by hand
            // instead. The server therefore sees exactly the value held in
            // CookieInsert.CookieData.
            requestParams.setUseCookie(false);
            requestParams.addHeader("Cookie", CookieInsert.CookieData);
            requestParams.addBodyParameter("goodsCode", SAEdt.getText().toString().trim());
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    API_ResultBean apiResultBean = (API_ResultBean) JsonUtils.jsonToBean(result, API_ResultBean.class);
                    if (!apiResultBean.isSuccess()) {
                        cunzai = false;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response marked as a success still counts as "not found" unless
                            // "data" holds a non-empty goods_code. A missing "data" or
                            // "goods_code" throws and lands in the catch below.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String goods_code = data.getString("goods_code");
                            cunzai = !TextUtils.isEmpty(goods_code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cunzai = false;
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors count as "not found", the same as an unknown code. When "bcj"
                    // is "y", a failed request therefore rejects the scan too.
                    cunzai = false;
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // A cancelled request is also treated as "not found".
                    cunzai = false;
                }

                @Override
                public void onFinished() {
                    SharedPreferences info = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE);
                    // "bcj" is read again at finish time, so a change made while the request was
                    // in flight still applies.
                    String bcj = info.getString("bcj", "");
                    // A barcode is rejected only when it was not found and "bcj" is "y". With any
                    // other "bcj" value, unknown barcodes are accepted and the keypad is wired
                    // below.
                    if (!cunzai && bcj.equals("y")) {
                        Toast.makeText(ScannerAutoActivity.this, R.string.codenokc, Toast.LENGTH_SHORT).show();
                        // Resets the form for the next scan: clears the barcode and quantity,
                        // moves focus back to the barcode field, and hides both the keypad and the
                        // soft keyboard. The confirm and "again" handlers use the same sequence.
                        tiaomaEdtInSA.setText("");
                        numberEdtInSA.getText().clear();
                        // requestFocus has no effect on a view that is not focusable, so both
                        // focusable flags are set first.
                        tiaomaEdtInSA.setFocusable(true);
                        tiaomaEdtInSA.setFocusableInTouchMode(true);
                        tiaomaEdtInSA.requestFocus();
                        numberKeyBottomReInSA.setVisibility(View.GONE);
                        // peekDecorView returns null if the window has no decor view yet, so the
                        // soft keyboard is only hidden when one exists.
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        // The keypad listeners are attached only on this path. If the barcode is
                        // rejected, the buttons keep whatever listeners they already had. Each
                        // call to this method replaces every listener, because setOnClickListener
                        // keeps only the latest one.
                        oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字1按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                                // Only digits are ever entered here, so the trimmed length equals
                                // the full length and the caret lands at the end.
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        // The right-hand key of each pair does exactly the same as the left-hand
                        // one.
                        oneReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字1按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        twoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字2按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        twoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字2按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        threeReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字3按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        threeReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字3按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        fourReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字4按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        fourReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字4按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        fiveReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字5按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        fiveReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字5按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        sixReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字6按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        sixReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字6按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        sevenReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字7按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        sevenReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字7按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        eightReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字8按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        eightReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字8按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        nineReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字9按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        nineReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字9按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        zeroReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字0按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        zeroReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字0按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        // Backspace removes the single character before the caret. The digit keys
                        // always leave the caret at the end, so this removes the last digit.
                        // Example: "123" with the caret at 3 calls delete(2, 3) and leaves "12".
                        agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //回退按钮
                                //判断内容里是否是空的
                                if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                                    numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                                }
                                // Puts the caret back at the end after the deletion.
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //回退按钮
                                //判断内容里是否是空的
                                if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                                    numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                                }
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        // Confirm accepts a quantity only if it is non-empty and parses to more
                        // than zero. Inputs such as "0" or "000" show the numberError toast and
                        // keep the form as it is. The empty check runs first, so parseInt never
                        // sees an empty string.
                        confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //确定按钮
                                //判断数量是否合理
                                if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                                    try {
                                        JSONObject jo = new JSONObject();
                                        // The barcode is stored exactly as typed, while the
                                        // quantity is trimmed. Both values are stored as strings.
                                        jo.put("barCode", tiaomaEdtInSA.getText().toString());
                                        jo.put("number", numberEdtInSA.getText().toString().trim());
                                        // Every confirm adds a new entry, even when the barcode
                                        // was already entered. Scanning the same code twice gives
                                        // two separate entries, not a summed quantity.
                                        arrayList.add(jo);
                                        // The same list is put under "acquisitions" again after
                                        // every add, so jsonFinal holds all confirmed entries in
                                        // the order they were entered.
                                        jsonFinal.put("acquisitions", arrayList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //刷新
                                    tiaomaEdtInSA.setText("");
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable(true);
                                    tiaomaEdtInSA.setFocusableInTouchMode(true);
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA.setVisibility(View.GONE);
                                    View view = getWindow().peekDecorView();
                                    if (view != null) {
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                } else {
                                    Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //确定按钮
                                //判断数量是否合理
                                if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                                    try {
                                        JSONObject jo = new JSONObject();
                                        jo.put("barCode", tiaomaEdtInSA.getText().toString());
                                        jo.put("number", numberEdtInSA.getText().toString().trim());
                                        arrayList.add(jo);
                                        jsonFinal.put("acquisitions", arrayList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //刷新
                                    tiaomaEdtInSA.setText("");
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable(true);
                                    tiaomaEdtInSA.setFocusableInTouchMode(true);
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA.setVisibility(View.GONE);
                                    View view = getWindow().peekDecorView();
                                    if (view != null) {
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                } else {
                                    Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // "Again" only clears the current barcode and quantity. Entries already
                        // confirmed stay in arrayList and jsonFinal.
                        againTxtInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //清空重新输入
                                tiaomaEdtInSA.setText("");
                                numberEdtInSA.getText().clear();
                                tiaomaEdtInSA.setFocusable(true);
                                tiaomaEdtInSA.setFocusableInTouchMode(true);
                                tiaomaEdtInSA.requestFocus();
                                numberKeyBottomReInSA.setVisibility(View.GONE);
                                View view = getWindow().peekDecorView();
                                if (view != null) {
                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                            }
                        });
                    }

                }
            });
        } else {
            // No lookup path: every barcode is accepted, and the keypad is wired immediately with
            // the same handlers as the lookup path.
            oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字1按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            oneReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字1按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            twoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字2按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            twoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字2按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("2"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            threeReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字3按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            threeReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字3按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("3"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            fourReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字4按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            fourReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字4按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("4"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            fiveReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字5按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            fiveReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字5按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("5"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            sixReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字6按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            sixReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字6按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("6"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            sevenReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字7按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            sevenReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字7按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("7"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            eightReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字8按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            eightReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字8按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("8"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            nineReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字9按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            nineReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字9按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("9"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            zeroReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字0按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            zeroReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字0按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("0"));
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            // Same backspace rule as above: the last digit is removed, and nothing happens on an
            // empty field.
            agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回退按钮
                    //判断内容里是否是空的
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回退按钮
                    //判断内容里是否是空的
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim())) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            // Same confirm rule as above: the quantity must be non-empty and greater than zero. A
            // valid entry is appended under "acquisitions", and the form is then reset for the
            // next scan.
            confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确定按钮
                    //判断数量是否合理
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("barCode", tiaomaEdtInSA.getText().toString());
                            jo.put("number", numberEdtInSA.getText().toString().trim());
                            arrayList.add(jo);
                            jsonFinal.put("acquisitions", arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //刷新
                        tiaomaEdtInSA.setText("");
                        numberEdtInSA.getText().clear();
                        tiaomaEdtInSA.setFocusable(true);
                        tiaomaEdtInSA.setFocusableInTouchMode(true);
                        tiaomaEdtInSA.requestFocus();
                        numberKeyBottomReInSA.setVisibility(View.GONE);
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确定按钮
                    //判断数量是否合理
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && Integer.parseInt(numberEdtInSA.getText().toString().trim()) > 0) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("barCode", tiaomaEdtInSA.getText().toString());
                            jo.put("number", numberEdtInSA.getText().toString().trim());
                            arrayList.add(jo);
                            jsonFinal.put("acquisitions", arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //刷新
                        tiaomaEdtInSA.setText("");
                        numberEdtInSA.getText().clear();
                        tiaomaEdtInSA.setFocusable(true);
                        tiaomaEdtInSA.setFocusableInTouchMode(true);
                        tiaomaEdtInSA.requestFocus();
                        numberKeyBottomReInSA.setVisibility(View.GONE);
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Clears only the barcode and quantity being entered. Entries already confirmed are
            // kept.
            againTxtInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //清空重新输入
                    tiaomaEdtInSA.setText("");
                    numberEdtInSA.getText().clear();
                    tiaomaEdtInSA.setFocusable(true);
                    tiaomaEdtInSA.setFocusableInTouchMode(true);
                    tiaomaEdtInSA.requestFocus();
                    numberKeyBottomReInSA.setVisibility(View.GONE);
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            });
        }
    }
}
