/*
 * Shows a list that merges the bill rows passed in the "json" intent extra with the locally held
 * barcode list from Constants.JSONARRAY. onCreate parses both sources, folds duplicate bill
 * barcodes into one row, and appends local barcodes the bill lacks. It renders the merged rows
 * through CompareAdapter and keeps the same rows in jsonFinal for upload. The compare button posts
 * jsonFinal to the server unless the offline mode flag read at the end of onCreate is set. The
 * save button writes the raw local list and the parsed bill object into the "QT_USERINFO"
 * preferences.
 */
package com.jalbevex.tools.quicktools.document;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerAutoActivity;
import com.jalbevex.tools.quicktools.adapter.CompareAdapter;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.CompareBean;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.view.DialogLoading;
import com.jalbevex.tools.quicktools.view.DialogTips;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_compare)
@SuppressLint("NonConstantResourceId")

public class CompareActivity extends BaseActivity {

    @ViewInject(R.id.recyclerViewInCompare)
    private RecyclerView recyclerViewInCompare;
    @ViewInject(R.id.ddGoonTxt)
    private TextView ddGoonTxt;
    private DialogTips dialogTips;
    private DialogLoading dialogLoading;
    /**
     * Request body built once in onCreate from the merged rows; compareBtnClick only serializes
     * it, so it never reflects later changes.
     */
    private JSONObject jsonFinal;
    /**
     * Parsed bill object from the intent, kept so compareSaveBtnClick can store it; it stays null
     * if that parse failed, but the activity finishes in that case.
     */
    private JSONObject jsonObject;
    /**
     * Shared by every click of the continue button; its target class is set anew on each click
     * only when scanner_type matches a known value.
     */
    Intent intent = new Intent();

    /**
     * Set only by initFunctionOfflineState and read only by compareBtnClick, so saving still works
     * in offline mode.
     */
    private boolean isFunctionOfflineNetOpen = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = CompareActivity.this.getWindow();
            window.setStatusBarColor(Color.rgb(7, 11, 37));
        }
        jsonFinal = new JSONObject();
        // Arriving from the scanner hides the continue button; any other or missing "from" value
        // shows it and wires it to reopen a scanner.
        String goonTag = getIntent().getStringExtra("from");
        if (Objects.equals(goonTag, "scanner")) {
            ddGoonTxt.setVisibility(View.GONE);
        } else {
            ddGoonTxt.setVisibility(View.VISIBLE);
            ddGoonTxt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //跳转到扫码界面 动画
                    if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "")) || getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("xj")) {
                        intent.setClass(getApplicationContext(), ScannerActivity.class);
                    } else if (getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("sym")) {
                        intent.setClass(getApplicationContext(), ScannerAutoActivity.class);
                    }
                    intent.putExtra("cjType", "ucdata");
                    intent.putExtra("from", "document");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    // This screen closes after the scanner starts, so returning requires the
                    // scanner to open it again.
                    finish();
                }
            });
        }
        dialogLoading = new DialogLoading(this, R.style.MyDialog);
        dialogTips = new DialogTips(this, R.style.MyDialog);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewInCompare.setLayoutManager(linearLayoutManager);
        recyclerViewInCompare.setHasFixedSize(true);
        List<CompareBean> jsonArray_server = new ArrayList<>();
        List<DataTextBean> jsonArray = new ArrayList<>();
        try {
            // Local rows become DataTextBean entries with trimmed barcodes; a parse error stops
            // the loop and keeps the rows read before it.
            JSONArray jsonArray_list = new JSONArray(Constants.JSONARRAY);
            for (int i = 0; i < jsonArray_list.length(); i++) {
                JSONObject jsonObject1 = (JSONObject) jsonArray_list.get(i);
                jsonArray.add(new DataTextBean(jsonObject1.getString("barCode").trim(), jsonObject1.getInt("number")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialogLoading.dismiss();
        }
        try {
            dialogLoading.show();
            dialogLoading.setCancelable(false);
            // Strips every backslash and unquotes bracketed arrays, so a bill whose
            // "billAcquisitions" arrived as a quoted, escaped string parses as a real array; a
            // missing extra throws NullPointerException here, which the JSONException handler does
            // not catch.
            jsonObject = new JSONObject(Objects.requireNonNull(getIntent().getStringExtra("json")).replace("\\", "").replace("\"[", "[").replace("]\"", "]"));
            JSONArray jsonArray_server_list = jsonObject.getJSONArray("billAcquisitions");
            jsonArray_server.clear();
            for (int i = 0; i < jsonArray_server_list.length(); i++) {
                JSONObject jsonObject2 = (JSONObject) jsonArray_server_list.get(i);
                jsonArray_server.add(new CompareBean(jsonObject2.getString("barCode").trim(), jsonObject2.getInt("number"), jsonObject2.getInt("inputNumber")));
            }
            //合并扫码列表中重复的条码
            Set<String> uniqueSet = new HashSet<>();
            List<CompareBean> mergedList = new ArrayList<>();

            for (CompareBean item : jsonArray_server) {
                // HashSet.add returns false for a code already seen, which sends duplicates to the
                // summing branch instead of adding a second row.
                if (uniqueSet.add(item.getCode())) {
                    mergedList.add(item);
                } else {
                    // If the code is already in the set, find the existing item in the mergedList and update its inputNumber.
                    for (CompareBean mergedItem : mergedList) {
                        if (mergedItem.getCode().equals(item.getCode())) {
                            // Only number2 is summed; number1 keeps the value from the first
                            // occurrence of the code.
                            mergedItem.setNumber2(mergedItem.getNumber2() + item.getNumber2());
                        }
                    }
                }
            }
            // Rebuilds the set from the merged bill codes so that local barcodes already in the
            // bill are skipped below. Example: bill rows A(5,2), A(5,3), B(1,1) and local rows A
            // 5, C 4 give A(5,5), B(1,1), C(4,0).
            uniqueSet = new HashSet<>();
            for (CompareBean item : mergedList) {
                uniqueSet.add(item.getCode());
            }
            for (DataTextBean item : jsonArray) {
                if (uniqueSet.add(item.getBarCode())) {
                    // Local-only barcodes enter with their local count as number1 and 0 as
                    // number2, so they show as not yet entered in the bill.
                    mergedList.add(new CompareBean(item.getBarCode(), item.getNumber(), 0));
                }
            }


            //list转化成jsonarray

            List<JSONObject> jsonArray_final = new ArrayList<>();
            for (int i = 0; i < mergedList.size(); i++) {
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("barCode", mergedList.get(i).getCode());
                // Both counts are written as strings, not numbers, in the request body.
                jsonObject3.put("number", String.valueOf(mergedList.get(i).getNumber1()));
                jsonObject3.put("inputNumber", String.valueOf(mergedList.get(i).getNumber2()));
                jsonArray_final.add(jsonObject3);
            }
            jsonFinal.put("billAcquisitions", jsonArray_final);

            // The adapter receives the same list used to build jsonFinal, so the display and the
            // upload show identical rows.
            recyclerViewInCompare.setAdapter(new CompareAdapter(mergedList));
            dialogLoading.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            dialogLoading.dismiss();
            // Without the scanned rows there is nothing to compare, upload or save.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadingError), Toast.LENGTH_SHORT).show();
            finish();
        }

        //初始化离线网状态
        initFunctionOfflineState();
    }

    //单据比较上传
    @Event(R.id.compareBtn)
    private void compareBtnClick(View v) {
        //离线网状态拦截
        if (isFunctionOfflineNetOpen) {
            // With offline mode on, the upload is refused before any dialog or request is created.
            Toast.makeText(CompareActivity.this, R.string.toast_offline_no_use_this_function, Toast.LENGTH_SHORT).show();
            return;
        }

        dialogLoading.show();
        dialogLoading.setCancelable(false);
        RequestParams requestParams = new RequestParams(Constants.HOST + "acquisition/billList");
        // The cookie is sent by hand from CookieInsert.CookieData, and xUtils' own cookie handling
        // is turned off so the two do not mix.
        requestParams.setUseCookie(false);
        requestParams.addHeader("Cookie", CookieInsert.CookieData);
        //设置传入的是Json格式
        requestParams.setAsJsonContent(true);
        // The same backslash and bracket stripping used on the incoming extra is applied to the
        // serialized body, so any nested array that serialized as a quoted string goes out as a
        // plain JSON array.
        requestParams.setBodyContent(jsonFinal.toString().replace("\\", "").replace("\"[", "[").replace("]\"", "]"));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dialogLoading.dismiss();
                LogUtil.i("提交Json-------------------" + s);
                API_ResultBean result = JsonUtils.jsonToBean(s, API_ResultBean.class);
                // A successful result shows the server message in a dismissible tip dialog; a
                // failed result re-logs in with the stored account and the Base64-decoded stored
                // password, then shows the failure toast, and the user must tap compare again.
                if (result.isSuccess()) {
                    dialogTips.setTxtTips(getResources().getString(R.string.sendOK) + "\n" + result.getMessage());
                    dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                    dialogTips.setClickRe(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogTips.dismiss();
                        }
                    });
                    dialogTips.show();
                    dialogTips.setCancelable(true);
                } else {
                    loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.sendNO), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport errors take the same re-login path as a rejected result, but
                // onCancelled only shows the toast.
                loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.sendNO), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.sendNO), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading dialog closes on every path
                // even though onSuccess already dismissed it.
                dialogLoading.dismiss();
            }
        });
    }


    @Event(R.id.compareSaveBtn)
    private void compareSaveBtnClick(View v) {
        SharedPreferences mRe = getSharedPreferences("QT_USERINFO", MODE_PRIVATE);
        SharedPreferences.Editor mShare = mRe.edit();
        // Stores the raw local list string and the parsed bill object, so a later screen can
        // restore both sources for a new comparison.
        mShare.putString("jsonarray", Constants.JSONARRAY);
        mShare.putString("jsonObject", jsonObject.toString());
        mShare.apply();
        // apply() updates the in-memory preferences at once, so this read sees the new value; it
        // is empty only when Constants.JSONARRAY was empty or null.
        String flag_json = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jsonarray", "");
        if (TextUtils.isEmpty(flag_json)) {
            Toast.makeText(CompareActivity.this, getResources().getString(R.string.bcsb), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(CompareActivity.this, getResources().getString(R.string.bccg), Toast.LENGTH_SHORT).show();
        }
    }

    @Event(R.id.backIconRe_Compare)
    private void backIconRe_CompareClick(View v) {
        finish();
        // The reverse slide animation mirrors the one used when the continue button opens the
        // scanner.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same animation as the on-screen back icon, and the key is then
        // still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            CompareActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initFunctionOfflineState() {
        // Any stored value other than "y", including the "DEFAULT_STRING" default for a missing
        // key, leaves offline mode off.
        String state = (String) SPUtils.getSP(this, "key_for_function_offline_download", "DEFAULT_STRING");
        if (!TextUtils.isEmpty(state) && state.equals("y")) {
            isFunctionOfflineNetOpen = true;
        }
    }
}
