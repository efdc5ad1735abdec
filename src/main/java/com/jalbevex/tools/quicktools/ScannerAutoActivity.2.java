package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.datacollection.DataTextActivity;
import com.jalbevex.tools.quicktools.document.CompareActivity;
import com.jalbevex.tools.quicktools.product.ProductNewActivity;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.view.DialogNetError;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Scan-collection screen: each accepted barcode becomes a {"barCode","number"} entry in arrayList,
 * and jsonFinal carries that list under "acquisitions". Leaving with collected data asks for
 * confirmation first, and a confirmed exit clears Constants.JSONARRAY.
 */
@ContentView(R.layout.layout_scannerauto)
@SuppressLint("NonConstantResourceId")
public class ScannerAutoActivity extends BaseActivity {

    @ViewInject(R.id.iScanTxtInSA)
    private TextView iScanTxtInSA;
    @ViewInject(R.id.SAEdt)
    private EditText SAEdt;

    /**
     * Must be non-null before any scan is handled, because every accept path calls add on it. The
     * same instance is put into jsonFinal again after each add.
     */
    private List arrayList;//存储额外传参的容器
    /**
     * Must be non-null before any handler runs. The isNull checks on it decide whether there is
     * anything to view or to warn about.
     */
    private JSONObject jsonFinal;//最终组装好返回的json
    private String fromWhere = "";
    private boolean cunzai = false;

    /**
     * One Intent is reused for every navigation, and extras put by an earlier call stay on it. For
     * example, after viewing results, the ProductNewActivity start still carries "from" and
     * "json".
     */
    Intent intent = new Intent();

    private boolean isFunctionOfflineNetOpen = false;//条件离线时，该功能是否已开启


    @Event(R.id.chakanReInSA)
    private void chakanReInSAClick(View v) {

        // Only "sjcj", "kscj" and "document" open a result screen. Any other fromWhere, including
        // the initial "", makes this click do nothing.
        if (fromWhere.equals("sjcj") || fromWhere.equals("kscj")
                ) {

            if(jsonFinal.isNull("acquisitions")){
                Toast.makeText(this, getResources().getString(R.string.scannernull), Toast.LENGTH_SHORT).show();
            }else{
                intent.setClass(this, DataTextActivity.class);
                intent.putExtra("from", "scanner");
                intent.putExtra("json", jsonFinal.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        }else if(fromWhere.equals("document")){

            if(jsonFinal.isNull("billAcquisitions")){
                Toast.makeText(this, getResources().getString(R.string.scannernull), Toast.LENGTH_SHORT).show();
            }else{
                intent.setClass(this, CompareActivity.class);
                intent.putExtra("from", "scanner");
                intent.putExtra("json", jsonFinal.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        }


    }

    @Event(R.id.checkFastBtn)
    private void checkFastBtnClick(View v) {
        if(jsonFinal.isNull("acquisitions")){
            Toast.makeText(this, getResources().getString(R.string.scannernull), Toast.LENGTH_SHORT).show();
        }else{
            intent.setClass(this, DataTextActivity.class);
            intent.putExtra("from", "scanner");
            intent.putExtra("json", jsonFinal.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

    }

    @Event(R.id.bottomLinInScannerInSA)
    private void bottomLinInScannerInSAClick(View v) {
        intent.setClass(this, ProductNewActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Event(R.id.backIconRe_SA)
    private void backIconRe_SAClick(View v) {
        // "acquisitions" is checked before "billAcquisitions", so when both are present the
        // warning1 text is the one shown.
        if (!jsonFinal.isNull("acquisitions")) {
            final DialogNetError dialogNetError = new DialogNetError(ScannerAutoActivity.this, R.style.MyDialog);
            dialogNetError.setTxtTips(getResources().getString(R.string.warning1));
            dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
            dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
            dialogNetError.setClickRe1(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNetError.dismiss();
                }
            });
            dialogNetError.setClickRe2(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNetError.dismiss();
                    // Clearing the shared JSONARRAY only on a confirmed exit means that cancelling
                    // the dialog keeps it intact.
                    Constants.JSONARRAY="";
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
            dialogNetError.show();
            // Not cancelable, so the dialog closes only through its two buttons, never by back or
            // an outside tap.
            dialogNetError.setCancelable(false);
        } else if (!jsonFinal.isNull("billAcquisitions")) {
            final DialogNetError dialogNetError = new DialogNetError(ScannerAutoActivity.this, R.style.MyDialog);
            dialogNetError.setTxtTips(getResources().getString(R.string.warning2));
            dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
            dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
            dialogNetError.setClickRe1(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNetError.dismiss();
                }
            });
            dialogNetError.setClickRe2(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNetError.dismiss();
                    Constants.JSONARRAY="";
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
            dialogNetError.show();
            dialogNetError.setCancelable(false);
        } else {
            Constants.JSONARRAY="";
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit rules as the back icon: confirm when data exists, otherwise clear and finish
        // right away.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!jsonFinal.isNull("acquisitions")) {
                    final DialogNetError dialogNetError = new DialogNetError(ScannerAutoActivity.this, R.style.MyDialog);
                    dialogNetError.setTxtTips(getResources().getString(R.string.warning1));
                    dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
                    dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
                    dialogNetError.setClickRe1(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogNetError.dismiss();
                        }
                    });
                    dialogNetError.setClickRe2(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogNetError.dismiss();
                            Constants.JSONARRAY="";
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        }
                    });
                    dialogNetError.show();
                    dialogNetError.setCancelable(false);
                } else if (!jsonFinal.isNull("billAcquisitions")) {
                    final DialogNetError dialogNetError = new DialogNetError(ScannerAutoActivity.this, R.style.MyDialog);
                    dialogNetError.setTxtTips(getResources().getString(R.string.warning2));
                    dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
                    dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
                    dialogNetError.setClickRe1(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogNetError.dismiss();
                        }
                    });
                    dialogNetError.setClickRe2(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogNetError.dismiss();
                            Constants.JSONARRAY="";
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        }
                    });
                    dialogNetError.show();
                    dialogNetError.setCancelable(false);
                }
                else {
                    Constants.JSONARRAY="";
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            default:
                break;
        }
        // Reached for every key, including BACK after the dialog has been shown.
        return super.onKeyDown(keyCode, event);
    }


    private void initFunctionOfflineState() {
        String str = (String) SPUtils.getSP(this, "key_for_function_offline_download", "DEFAULT_STRING");
        // Only the exact value "y" turns the flag on. The "DEFAULT_STRING" default and any other
        // value leave it false.
        if (!TextUtils.isEmpty(str) && str.equals("y")) {
            isFunctionOfflineNetOpen = true;
        }
    }


    /**
     * The lookup uses scannercodereal, but the recorded barCode is read from SAEdt. The two agree
     * only if the caller passes the field's current text.
     */
    private void sjcjkscjEngineOFFline(String scannercodereal) {


        SharedPreferences sp = getSharedPreferences("QT_USERINFO", Activity.MODE_PRIVATE);
        // With "cxkx" not "y", every scan is recorded without any lookup.
        if (sp.getString("cxkx", "").equals("y")) {//需要校验条形码是否存在

            cunzai = initCodeCunzaiOffline(scannercodereal);

            // A code is refused only when it is missing locally and "bcj" is "y". A missing code
            // with "bcj" not "y" is still recorded.
            if (!cunzai && sp.getString("bcj", "").equals("y")) {//本地不存在且不可采集

                codeUNExitsONlineEngine();
            } else {

                codeExitsONlineEngine();

            }
        } else {//不校验，直接记录条形码

            try {
                JSONObject jCell = new JSONObject();
                jCell.put("barCode", SAEdt.getText().toString().trim());
                if (sp.getString("cjnumber", "").equals("y")) {
                    // "cjnumber" = "y" starts each entry's number at "0", otherwise at "1". The
                    // value is stored as a string, not a number.
                    jCell.put("number", "0");
                } else {
                    jCell.put("number", "1");
                }
                arrayList.add(jCell);
                // Re-putting the same list after every add means isNull("acquisitions") is false
                // from the first accepted scan onward.
                jsonFinal.put("acquisitions", arrayList);
                // Running count text, e.g. after three accepted scans: ycj + "3" + gtm.
                iScanTxtInSA.setText(getResources().getString(R.string.ycj) + arrayList.size() + getResources().getString(R.string.gtm));
                // Clearing the field and taking focus back lets the next scan land in an empty
                // SAEdt.
                SAEdt.setText("");//清空扫描历史
                SAEdt.setFocusable(true);
                SAEdt.setFocusableInTouchMode(true);
                SAEdt.requestFocus();
            } catch (JSONException e) {

                e.printStackTrace();
                e.getMessage();
            }

        }
    }

    private void sjcjkscjEngineOnline() {

        final SharedPreferences sp = getSharedPreferences("QT_USERINFO", Activity.MODE_PRIVATE);

        if (sp.getString("cxkx", "").equals("y")) {//需要在线校验条形码是否存在

            // Reset before the request so that the decision in onFinished reflects only this
            // lookup, not the previous scan.
            cunzai = false;

            RequestParams requestParams = new RequestParams(Constants.HOST + "goods/info");//创建请求对象
            requestParams.setUseCookie(false);
            requestParams.addHeader("Cookie", CookieInsert.CookieData);
            // The code is sent as a body parameter on a GET request, with the cookie taken from
            // CookieInsert.CookieData instead of the client's own cookie handling.
            requestParams.addBodyParameter("goodsCode", SAEdt.getText().toString().trim());

            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    API_ResultBean bean = (API_ResultBean) JsonUtils.jsonToBean(result, API_ResultBean.class);
                    boolean appF = bean.isSuccess();//判断是否有效请求
                    if (appF) {
                        try {

                            JSONObject jObj = new JSONObject(result);
                            JSONObject jData = jObj.getJSONObject("data");
                            // getString throws when "goods_code" is absent, and the catch below
                            // turns that into "not found". An empty value also counts as not
                            // found.
                            String lhbz = jData.getString("goods_code");
                            if (TextUtils.isEmpty(lhbz)) {

                                cunzai = false;

                            } else {
                                cunzai = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cunzai = false;
                        }
                    } else {
                        // A reply whose success flag is false is treated the same as an unknown
                        // code.
                        cunzai = false;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    // Network failure and cancellation both count as "not found". With "bcj" =
                    // "y", the scan is then refused.
                    cunzai = false;
                }

                @Override
                public void onCancelled(CancelledException cex) {

                    cunzai = false;
                }

                @Override
                public void onFinished() {

                    // onFinished runs after whichever of onSuccess, onError or onCancelled fired,
                    // so cunzai is final here. SAEdt is read now, at reply time.
                    if (!cunzai && sp.getString("bcj", "").equals("y")) {//不存在且不可采集

                        Toast.makeText(ScannerAutoActivity.this, R.string.codenokc, Toast.LENGTH_SHORT).show();
                        iScanTxtInSA.setText("");
                        SAEdt.setText("");//清空扫描历史
                        SAEdt.setFocusable(true);
                        SAEdt.setFocusableInTouchMode(true);
                        SAEdt.requestFocus();
                    } else {

                        try {
                            JSONObject jCell = new JSONObject();
                            // The barcode is taken from the field's text when the reply arrives,
                            // not when the request was sent.
                            jCell.put("barCode", SAEdt.getText().toString().trim());
                            if (sp.getString("cjnumber", "").equals("y")) {
                                jCell.put("number", "0");
                            } else {
                                jCell.put("number", "1");
                            }
                            arrayList.add(jCell);
                            jsonFinal.put("acquisitions", arrayList);
                            iScanTxtInSA.setText(getResources().getString(R.string.ycj) + arrayList.size() + getResources().getString(R.string.gtm));
                            SAEdt.setText("");//清空扫描历史
                            SAEdt.setFocusable(true);
                            SAEdt.setFocusableInTouchMode(true);
                            SAEdt.requestFocus();
                        } catch (JSONException e) {

                            e.printStackTrace();
                            e.getMessage();
                        }

                    }
                }
            });
        } else {//不校验，直接记录条形码

            try {
                JSONObject jCell = new JSONObject();
                jCell.put("barCode", SAEdt.getText().toString().trim());
                if (sp.getString("cjnumber", "").equals("y")) {
                    jCell.put("number", "0");
                } else {
                    jCell.put("number", "1");
                }
                arrayList.add(jCell);
                jsonFinal.put("acquisitions", arrayList);
                iScanTxtInSA.setText(getResources().getString(R.string.ycj) + arrayList.size() + getResources().getString(R.string.gtm));
                SAEdt.setText("");//清空扫描历史
                SAEdt.setFocusable(true);
                SAEdt.setFocusableInTouchMode(true);
                SAEdt.requestFocus();
            } catch (JSONException e) {

                e.printStackTrace();
                e.getMessage();
            }


        }


    }

    /**
     * Null or empty input returns false without touching the database. The user goods table is
     * searched first, and the affiliated goods table only when that misses.
     */
    private boolean initCodeCunzaiOffline(String codenum) {
        boolean isHave = false;
        if (codenum != null && !TextUtils.isEmpty(codenum)) {
            //本地数据库查找条形码
            isHave = DatabaseDao.quaryDBIsHaveUserGoodsInfoBean(codenum);
            if (isHave) {//从用户表检索，直接返回存在
                isHave = true;
            } else {//用户表检索不出来，从关联商品表检索
                isHave = DatabaseDao.quaryDBIsHaveUserGoodsAffiliatedInfoBean(codenum);
            }
        } else {
            isHave = false;
        }

        return isHave;
    }

    /**
     * Refusal clears the count text to "" but leaves arrayList and jsonFinal as they were.
     */
    private void codeUNExitsONlineEngine() {//条形码不存在，不采集

        Toast.makeText(this, R.string.codenokc, Toast.LENGTH_SHORT).show();
        iScanTxtInSA.setText("");
        SAEdt.setText("");//清空扫描历史
        SAEdt.setFocusable(true);
        SAEdt.setFocusableInTouchMode(true);
        SAEdt.requestFocus();
    }

    private void codeExitsONlineEngine() {//采集条形码
        try {

            JSONObject jCell = new JSONObject();
            jCell.put("barCode", SAEdt.getText().toString().trim());
            if (getSharedPreferences("QT_USERINFO", Activity.MODE_PRIVATE).getString("cjnumber", "").equals("y")) {
                jCell.put("number", "0");
            } else {
                jCell.put("number", "1");
            }
            arrayList.add(jCell);
            jsonFinal.put("acquisitions", arrayList);
            iScanTxtInSA.setText(getResources().getString(R.string.ycj) + arrayList.size() + getResources().getString(R.string.gtm));
            SAEdt.setText("");//清空扫描历史
            SAEdt.setFocusable(true);
            SAEdt.setFocusableInTouchMode(true);
            SAEdt.requestFocus();
        } catch (JSONException e) {

            // On a JSON failure the scan is not counted, and the field keeps its text because the
            // clearing steps are skipped.
            LogUtil.e(e.getMessage());
        }
    }


}
