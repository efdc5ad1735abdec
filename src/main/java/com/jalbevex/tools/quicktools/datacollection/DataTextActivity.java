/*
 * Shows the barcode and count list passed in the "json" extra, lets the user delete entries, and
 * either posts the list to the server or saves it in shared preferences. onCreate reads the
 * offline flag first. Then initView2Data parses the extra and hands the beans to mergeList, which
 * builds listFinal, the adapter and jsonObjectFinal. Those two fields are the shared state: the
 * long-click dialog edits listFinal and rebuilds jsonObjectFinal, the send and save buttons read
 * jsonObjectFinal, and the print entry passes listFinal on. The "from" extra picks which buttons
 * show and whether clearing also wipes the stored "sjcjData".
 */
package com.jalbevex.tools.quicktools.datacollection;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.activity.ScanDataListActivity;
import com.jalbevex.tools.quicktools.adapter.DataTextAdapter;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.ActivityInteractionBean;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.collection.CollectionActivity;
import com.jalbevex.tools.quicktools.contents.IntentExtraNameCon;
import com.jalbevex.tools.quicktools.contents.StartACForResultCodeCon;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.view.DialogDelete;
import com.jalbevex.tools.quicktools.view.DialogLoading;
import com.jalbevex.tools.quicktools.view.DialogTips;

import java.util.HashSet;
import java.util.LinkedList;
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

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields below are filled by
 * x.view().inject in onCreate, so they are null until that call runs.
 */
@ContentView(R.layout.layout_datatext)
@SuppressLint("NonConstantResourceId")
public class DataTextActivity extends BaseActivity {

    @ViewInject(R.id.recyclerViewInData)
    private RecyclerView recyclerViewInData;
    @ViewInject(R.id.cjGoonTxt)
    private TextView cjGoonTxt;
    @ViewInject(R.id.tv_function_scan_data_print)
    private RelativeLayout tv_function_scan_data_print;

    /**
     * Request body for upload and the value saved locally, of the form
     * {"acquisitions":[{"barCode":..,"number":"n"}]} with counts written as strings; it is built
     * in mergeList and rebuilt after each single delete.
     */
    private JSONObject jsonObjectFinal;

    private DialogLoading dialogLoading;
    private DialogTips dialogTips;
    private DialogDelete dialogDelete;

    //0  从扫码页面跳转过来；1，从上报采集页面跳转过来
    private int from = 0;

    private DataTextAdapter dataTextAdapter;
    /**
     * One Intent instance shared by the continue link, the print entry and the clear handlers;
     * each sets only the class, extras or action it needs on it.
     */
    Intent intent = new Intent();
    /**
     * Rows shown by the adapter; the adapter is built on this same list, so removing from it and
     * calling notifyDataSetChanged updates the screen.
     */
    private LinkedList<DataTextBean> listFinal;

    /**
     * True only when the stored offline-download setting is "y"; it blocks sending and opening the
     * print list.
     */
    private boolean isFunctionOfflineNetOpen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView2Data, which touches the injected views.
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }

        // Read before the click handlers are set up, because those handlers check
        // isFunctionOfflineNetOpen.
        initFunctionOfflineState();//获取是否离线下载功能的本地保存状态

        initView2Data();

        initClickListener();
    }

    /**
     * 进行View赋值、初始化数据和UI
     */
    private void initView2Data() {
        // "scanner" (from 0) hides the continue-collecting link and shows the print entry;
        // "ucdata" (from 1) does the reverse; any other value keeps from at 0 and leaves the
        // layout's default visibility.
        if (Objects.equals(getIntent().getStringExtra("from"), "scanner")) {
            from = 0;
            cjGoonTxt.setVisibility(View.GONE);
            tv_function_scan_data_print.setVisibility(View.VISIBLE);
        } else if (Objects.equals(getIntent().getStringExtra("from"), "ucdata")) {
            from = 1;
            cjGoonTxt.setVisibility(View.VISIBLE);
            tv_function_scan_data_print.setVisibility(View.GONE);
            // Continue collecting reopens CollectionActivity with the same "ucdata" origin and
            // closes this screen, so both screens are not kept on the back stack.
            cjGoonTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.setClass(getApplicationContext(), CollectionActivity.class);
                    intent.putExtra("from", "ucdata");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    finish();
                }
            });
        }

        //Progress Dialog
        dialogLoading = new DialogLoading(DataTextActivity.this, R.style.MyDialog);
        dialogTips = new DialogTips(DataTextActivity.this, R.style.MyDialog);
        dialogDelete = new DialogDelete(DataTextActivity.this, R.style.MyDialog);

        //初始化recyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewInData.setLayoutManager(linearLayoutManager);
        recyclerViewInData.setHasFixedSize(true);
        LinkedList<DataTextBean> list = new LinkedList<>();
        try {
            // The array may arrive as a quoted string with escaped quotes; removing backslashes
            // and the quotes around brackets turns
            // {"acquisitions":"[{\"barCode\":\"A\",\"number\":2}]"} into
            // {"acquisitions":[{"barCode":"A","number":2}]}. A missing extra throws
            // NullPointerException from requireNonNull, which the JSONException catch does not
            // handle.
            JSONObject jsonObject = new JSONObject(Objects.requireNonNull(getIntent().getStringExtra("json")).replace("\\", "").replace("\"[", "[").replace("]\"", "]"));
            JSONArray sub = jsonObject.getJSONArray("acquisitions");
            list.clear();
            for (int i = 0; i < sub.length(); i++) {
                JSONObject listobj = (JSONObject) sub.get(i);
                // A missing barCode or number key throws JSONException, which lands in the catch
                // below and closes the screen.
                list.add(new DataTextBean(listobj.getString("barCode"), listobj.getInt("number")));
            }

            // When parsing fails this call is skipped, so no adapter is set and jsonObjectFinal
            // remains null: the screen then says so and closes, as it has nothing to send or save.
            mergeList(list);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadingError), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 点击事件由此触发
     */
    private void initClickListener() {
        tv_function_scan_data_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline mode refuses the print list; otherwise listFinal is wrapped in an
                // ActivityInteractionBean and handed to ScanDataListActivity, which is started for
                // a result.
                if (isFunctionOfflineNetOpen) {
                    Toast.makeText(DataTextActivity.this, R.string.toast_offline_no_use_this_function, Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(DataTextActivity.this, ScanDataListActivity.class);
                    intent.putExtra(IntentExtraNameCon.NE_FOR_SCAN_DATA_LIST, new ActivityInteractionBean(listFinal));
                    startActivityForResult(intent, StartACForResultCodeCon.CODE_FOR_REQUESTCODE);
                }
            }
        });
    }

    /**
     * 获取是否离线下载功能的本地保存状态
     */
    private void initFunctionOfflineState() {
        // Nothing stored yields "DEFAULT_STRING", which, like any value other than "y", leaves
        // offline mode off.
        String localLoadFFOfflineString = (String) SPUtils.getSP(DataTextActivity.this, "key_for_function_offline_download", "DEFAULT_STRING");

        if (!TextUtils.isEmpty(localLoadFFOfflineString) && localLoadFFOfflineString.equals("y")) {
            isFunctionOfflineNetOpen = true;
        }
    }

    /**
     * Builds listFinal from the parsed beans, wires the adapter and the long-click delete dialog,
     * then serialises listFinal into jsonObjectFinal. When the stored "sfhb" setting is "y",
     * entries with the same barcode are merged by summing their counts. When it is empty or "n",
     * the list is used as given.
     */
    public void mergeList(LinkedList<DataTextBean> list) {
        listFinal = new LinkedList<>();
        listFinal.clear();
        if (!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("sfhb", "")) && !getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("sfhb", "").equals("n")){
            if (getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("sfhb", "").equals("y")){
                Set<String> seen = new HashSet<>();
                LinkedList<DataTextBean> uniqueObjects = new LinkedList<>();

                for (DataTextBean obj : list) {
                    // seen.add returns false for a barcode already met, so the first bean for each
                    // barcode is kept and later ones are folded into it; [A:2, B:1, A:3] becomes
                    // [A:5, B:1]. The kept beans are the same objects as in the input list, so
                    // their counts change there too.
                    if (seen.add(obj.getBarCode())) {
                        uniqueObjects.add(obj);
                    } else {
                        // If a duplicate is found, find the existing object and update the number
                        for (DataTextBean uniqueObj : uniqueObjects) {
                            if (uniqueObj.getBarCode().equals(obj.getBarCode())) {
                                uniqueObj.setNumber(uniqueObj.getNumber() + obj.getNumber());
                            }
                        }
                    }
                }

                listFinal = uniqueObjects;
            }
        }else{
            listFinal = list;
        }

        // The adapter holds listFinal itself, which the delete handlers below change in place.
        dataTextAdapter = new DataTextAdapter(listFinal);
        recyclerViewInData.setAdapter(dataTextAdapter);

        dataTextAdapter.setOnItemLongClickListener(new DataTextAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // position is captured at the long click. The dialog shows that row's barcode with
                // two choices: clear all (first) or delete this one (second).
                dialogDelete.setDialogDeleteTxt(listFinal.get(position).getBarCode());
                dialogDelete.setDialogDeleteReTxt1(getResources().getString(R.string.qksy));
                dialogDelete.setDialogDeleteReTxt2(getResources().getString(R.string.scct));
                dialogDelete.setDialogDeleteRe1(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only data that came from the collection screen is also stored under
                        // "sjcjData", so only then is that copy wiped.
                        if (from == 1) {
                            SharedPreferences sharedPreferences = getSharedPreferences("QT_USERINFO", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("sjcjData", "");
                            editor.apply();
                        }
                        listFinal.clear();
                        // A local "clearAll" broadcast goes out before this screen closes, so
                        // receivers registered for that action learn the list was emptied.
                        intent.setAction("clearAll");
                        LocalBroadcastManager.getInstance(DataTextActivity.this).sendBroadcast(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                });
                dialogDelete.setDialogDeleteRe2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the chosen row and refreshes the view, then rebuilds
                        // jsonObjectFinal from what is left so a later send or save reflects the
                        // deletion. Unlike the first build, every count is written here, including
                        // 0.
                        listFinal.remove(position);
                        dataTextAdapter.notifyDataSetChanged();
                        dialogDelete.dismiss();

                        try {
                            jsonObjectFinal = new JSONObject();
                            JSONObject obj;
                            List<JSONObject> listJson = new LinkedList<>();
                            listJson.clear();
                            for (int i = 0; i < listFinal.size(); i++) {
                                obj = new JSONObject();
                                obj.put("barCode", listFinal.get(i).getBarCode());
                                obj.put("number", String.valueOf(listFinal.get(i).getNumber()));
                                listJson.add(obj);
                            }
                            jsonObjectFinal.put("acquisitions", listJson);
                            LogUtil.i("----------------------------" + jsonObjectFinal.toString().replace("\\", "").replace("\"[", "[").replace("]\"", "]"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i(e.getMessage());
                        }

                        // Deleting the last row takes the same path as clear all: wipe stored data
                        // when from is 1, broadcast clearAll and close.
                        if (listFinal.size() <= 0) {
                            if (from == 1) {
                                SharedPreferences sharedPreferences = getSharedPreferences("QT_USERINFO", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("sjcjData", "");
                                editor.apply();
                            }
                            intent.setAction("clearAll");
                            LocalBroadcastManager.getInstance(DataTextActivity.this).sendBroadcast(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        }
                    }
                });
                dialogDelete.show();
                dialogDelete.setCancelable(true);
            }
        });

        //生成要提交的JSON数据
        try {
            // First serialisation: a count of 0 leaves out the number key for that entry, so A:0
            // gives {"barCode":"A"} while A:5 gives {"barCode":"A","number":"5"}.
            jsonObjectFinal = new JSONObject();
            JSONObject obj;
            List<JSONObject> listJson = new LinkedList<>();
            listJson.clear();
            for (int i = 0; i < listFinal.size(); i++) {
                obj = new JSONObject();
                obj.put("barCode", listFinal.get(i).getBarCode());
                if (listFinal.get(i).getNumber() != 0) {
                    obj.put("number", String.valueOf(listFinal.get(i).getNumber()));
                }
                listJson.add(obj);
            }
            jsonObjectFinal.put("acquisitions", listJson);
            LogUtil.i("----------------------------" + jsonObjectFinal.toString().replace("\\", "").replace("\"[", "[").replace("]\"", "]"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
        }
    }

    /**
     * Uploads jsonObjectFinal unless offline mode is on. It depends on mergeList having run, since
     * jsonObjectFinal is only set there and in the delete handler.
     */
    @Event(R.id.send2PCReBtnDataText)
    private void sentToPCClick(View view) {
        if (isFunctionOfflineNetOpen) {
            Toast.makeText(this, R.string.toast_offline_no_use_this_function, Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i(jsonObjectFinal.toString().replace("\\", "").replace("\"[", "[").replace("]\"", "]") + "");

            dialogLoading.show();
            dialogLoading.setCancelable(false);
            // Automatic cookie handling is off, and the session cookie held in CookieInsert is
            // sent by hand as a header instead.
            RequestParams requestParams = new RequestParams(Constants.HOST + "acquisition/list");
            requestParams.setUseCookie(false);
            requestParams.addHeader("Cookie", CookieInsert.CookieData);
            //JSON提交数据时，开关要开
            requestParams.setAsJsonContent(true);
            // The same backslash and bracket clean-up as on input is applied, so an array written
            // as a quoted string goes out as a bare JSON array.
            requestParams.setBodyContent(jsonObjectFinal.toString().replace("\\", "").replace("\"[", "[").replace("]\"", "]") + "");
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dialogLoading.dismiss();
                    LogUtil.i("提交Json-------------------" + result);
                    // A response with success false is handled like a network error. The stored
                    // account and Base64-decoded password are used to log in again, the user is
                    // told the send failed, and the upload is not retried.
                    API_ResultBean resultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                    if (resultBean.isSuccess()) {
                        dialogTips.setTxtTips(getResources().getString(R.string.sendOK) + "\n" + resultBean.getMessage());
                        dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                        dialogTips.setClickRe(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogTips.dismiss();
                            }
                        });
                        dialogTips.show();
                        dialogTips.setCancelable(true);
                    } else {
                        BaseActivity.loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", "") + "", new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sendNO), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    BaseActivity.loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", "") + "", new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sendNO), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sendNO), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancel, so the loading dialog is closed on
                    // every outcome.
                    dialogLoading.dismiss();
                }
            });
        }
    }

    /**
     * 点击保存按钮的时候，把数据存储到本地
     */
    @Event(R.id.saveDataBtn)
    private void saveDataBtnClick(View view) {
        // Saves the current jsonObjectFinal as "sjcjData". apply updates the in-memory preferences
        // at once, so the read-back check sees the new value even before it reaches disk.
        SharedPreferences sharedPreferences = getSharedPreferences("QT_USERINFO", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sjcjData", jsonObjectFinal.toString());
        editor.apply();
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("sjcjData", ""))) {
            Toast.makeText(this, getResources().getString(R.string.bcsb), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.bccg), Toast.LENGTH_SHORT).show();
        }
    }

    @Event(R.id.backIconRe)
    private void backIconRe_DataTextClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override // 监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide-out animation, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }


}
