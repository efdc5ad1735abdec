package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.product.ProductInfoActivity;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.view.DialogTips;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Handles scanner input: looks up a product code offline in the local database
 * or online over HTTP, then opens the product screen or shows a "not found" dialog.
 */
@ContentView(R.layout.layout_scannerauto)
@SuppressLint("NonConstantResourceId")
public class ScannerAutoActivity extends BaseActivity {
    @ViewInject(R.id.SAEdtP)
    private EditText SAEdtP;
    /**
     * One Intent is reused for every launch; the target class is set and the "code" extra
     * overwritten each time, so no value from an earlier scan is carried into the next one.
     */
    Intent intent = new Intent();
    private void productEngineOFFline(String s) {
        // The code is taken from the input field, trimmed.
        functionOffline(SAEdtP.getText().toString().trim());
    }
    /**
     * An empty code returns quietly with no dialog. A match in either goods table counts as found.
     */
    private void functionOffline(String code) {
        // 判断条码
        if (code == null || TextUtils.isEmpty(code)) return;
        // 搜索本地的条码信息--如果输入的是产品S/N
        if (DatabaseDao.quaryDBIsHaveUserGoodsInfoBean(code)
                || DatabaseDao.quaryDBIsHaveUserGoodsAffiliatedInfoBean(code)) {// 有
            // Offline, the product screen gets the code exactly as it was typed.
            engineFindGoodInfo(code);

        } else {
            engineNotFindGoodInfo();
        }
    }
    /**
     * The input is cleared and refocused before the product screen opens, so the next scan lands
     * in an empty field.
     */
    private void engineFindGoodInfo(String code) {
        // 初始化EditText
        SAEdtP.setText("");
        SAEdtP.setFocusable(true);
        SAEdtP.setFocusableInTouchMode(true);
        SAEdtP.requestFocus();
        intent.setClass(ScannerAutoActivity.this, ProductInfoActivity.class);
        intent.putExtra("code", code);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
    }

    /**
     * Shows the not-found dialog. Its button is the only way to close it, and it resets the input
     * for the next scan.
     */
    private void engineNotFindGoodInfo() {
        final DialogTips dialogTips = new DialogTips(this, R.style.MyDialog);
        dialogTips.setTxtTips(getResources().getString(R.string.productNone));
        dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
        dialogTips.setClickRe(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialogTips.dismiss();
                SAEdtP.setText("");
                SAEdtP.setFocusable(true);
                SAEdtP.setFocusableInTouchMode(true);
                SAEdtP.requestFocus();
            }
        });
        dialogTips.show();
        // Once shown, the dialog cannot be closed by back or an outside touch, so it goes away
        // only through its button, which also clears and refocuses the input.
        dialogTips.setCancelable(false);
    }
    private void productEngineOnline(String s) {

        RequestParams params = new RequestParams(Constants.HOST+"goods/info");
        // The cookie store is off and the session cookie is sent by hand, so only the value held
        // in CookieInsert.CookieData goes with the request.
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        // The code is read from the input when the request is built, trimmed of surrounding
        // spaces.
        params.addBodyParameter("goodsCode", SAEdtP.getText().toString().trim());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                String str = s;
                API_ResultBean apiRB = (API_ResultBean) JsonUtils.jsonToBean(str, API_ResultBean.class);
                //根据返回的json数据来处理显示结果
                if (apiRB.isSuccess()) {
                    try {
                        // The raw response is parsed again here to read data.goods_code.
                        JSONObject _jsonData = new JSONObject(str).getJSONObject("data");
                        // A response without a data object or goods_code key throws JSONException
                        // and ends in the same not-found dialog; an empty goods_code is also
                        // treated as not found.
                        if (!TextUtils.isEmpty(_jsonData.getString("goods_code"))) {
                            SAEdtP.setText("");
                            SAEdtP.setFocusable(true);
                            SAEdtP.setFocusableInTouchMode(true);
                            SAEdtP.requestFocus();
                            intent.setClass(ScannerAutoActivity.this, ProductInfoActivity.class);
                            // The product screen gets the code the server returned, not the text
                            // that was typed.
                            intent.putExtra("code", _jsonData.getString("goods_code"));
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
                        } else {
                            final DialogTips dialogTips = new DialogTips(ScannerAutoActivity.this, R.style.MyDialog);
                            dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                            dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                            dialogTips.setClickRe(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    dialogTips.dismiss();
                                    SAEdtP.setText("");
                                    SAEdtP.setFocusable(true);
                                    SAEdtP.setFocusableInTouchMode(true);
                                    SAEdtP.requestFocus();
                                }
                            });
                            dialogTips.show();
                            dialogTips.setCancelable(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        final DialogTips dialogTips = new DialogTips(ScannerAutoActivity.this, R.style.MyDialog);
                        dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                        dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                        dialogTips.setClickRe(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialogTips.dismiss();
                                SAEdtP.setText("");
                                SAEdtP.setFocusable(true);
                                SAEdtP.setFocusableInTouchMode(true);
                                SAEdtP.requestFocus();
                            }
                        });
                        dialogTips.show();
                        dialogTips.setCancelable(false);
                    }
                } else {
                    final DialogTips dialogTips = new DialogTips(ScannerAutoActivity.this, R.style.MyDialog);
                    dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                    dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                    dialogTips.setClickRe(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialogTips.dismiss();
                            SAEdtP.setText("");
                            SAEdtP.setFocusable(true);
                            SAEdtP.setFocusableInTouchMode(true);
                            SAEdtP.requestFocus();
                        }
                    });
                    dialogTips.show();
                    dialogTips.setCancelable(false);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors show the same not-found message, so the user cannot tell a failed
                // request from an unknown code.
                final DialogTips dialogTips = new DialogTips(ScannerAutoActivity.this, R.style.MyDialog);
                dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                dialogTips.setClickRe(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialogTips.dismiss();
                        SAEdtP.setText("");
                        SAEdtP.setFocusable(true);
                        SAEdtP.setFocusableInTouchMode(true);
                        SAEdtP.requestFocus();
                    }
                });
                dialogTips.show();
                dialogTips.setCancelable(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // A cancelled request also ends in the not-found dialog, so every path leaves a
                // dialog or the product screen.
                final DialogTips dialogTips = new DialogTips(ScannerAutoActivity.this, R.style.MyDialog);
                dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                dialogTips.setClickRe(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialogTips.dismiss();
                        SAEdtP.setText("");
                        SAEdtP.setFocusable(true);
                        SAEdtP.setFocusableInTouchMode(true);
                        SAEdtP.requestFocus();
                    }
                });
                dialogTips.show();
                dialogTips.setCancelable(false);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
