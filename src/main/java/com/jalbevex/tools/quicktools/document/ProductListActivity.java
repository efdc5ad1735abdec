/*
 * Lists the goods lines of one or more stock-in or sell bills, then hands them, merged by bar
 * code, to a scanner screen for comparison. onCreate reads the bill type from the "to" extra and
 * the offline flag from preferences. onStart rebuilds the list from the "id" extra. Each bill's
 * lines come either from two chained HTTP requests per line or from the local database. The
 * compare button merges rows with equal bar codes, writes them as JSON to Constants.JSONARRAY and
 * opens the scanner chosen by the saved scanner_type. Leaving through the back icon or the back
 * key empties that shared JSON.
 */
package com.jalbevex.tools.quicktools.document;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerAutoActivity;
import com.jalbevex.tools.quicktools.adapter.DataTextAdapter;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.bean.SellBillsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.StockBillsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.view.DialogLoading;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

@ContentView(R.layout.layout_productlist)
public class ProductListActivity extends BaseActivity {

    /**
     * Bound by x.view().inject in onCreate, so it is null until that call runs.
     */
    @ViewInject(R.id.recyclerViewInPL)
    private RecyclerView recyclerViewInPL;
    /**
     * The same list object is handed to the adapter, so every clear or add must be followed by
     * notifyDataSetChanged for the screen to match.
     */
    private List<DataTextBean> list;
    private DataTextAdapter adapter;
    private DialogLoading dialogLoading;
    /**
     * Kept as a field and reused on every compare click, so a target class set by an earlier click
     * stays on it.
     */
    Intent intent = new Intent();//活动跳转
    /**
     * Either "stock" or "sell" selects which loaders engineShowList calls; any other value loads
     * nothing.
     */
    private String pType = "";
    /**
     * Scratch values overwritten for each bill line; each row copies them when it is built, so
     * later lines do not change earlier rows.
     */
    private String pCode = "";
    private int pQuantity = 0;
    /**
     * Set once from preferences in onCreate; true routes loading to the local database instead of
     * the server.
     */
    private boolean isFunctionOfflineNetOpen=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before recyclerViewInPL is touched below, and it also wires the
        // @Event click handlers.
        x.view().inject(ProductListActivity.this);
        QuickApplication.getInstance().addActivity(ProductListActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }

        pType = getIntent().getStringExtra("to");
        dialogLoading = new DialogLoading(ProductListActivity.this, R.style.MyDialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewInPL.setLayoutManager(linearLayoutManager);
        // Row changes do not alter the RecyclerView's own size, so it can skip re-measuring itself
        // on updates.
        recyclerViewInPL.setHasFixedSize(true);
        list = new ArrayList<>();
        adapter = new DataTextAdapter(list);
        recyclerViewInPL.setAdapter(adapter);
        // Runs in onCreate so the flag is ready before onStart calls engineShowList.
        initFunctionOfflineState();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loading here, not in onCreate, refreshes the list each time the screen becomes visible
        // again, such as on return from the scanner.
        engineShowList();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 引擎显示列表
     */
    private void engineShowList() {
        // Clearing first keeps the rows of each bill from being appended a second time on a later
        // onStart.
        list.clear();
        // Each entry must be a numeric bill id, because Integer.parseInt below throws on anything
        // else. With ids ["12","15"] and type "stock", both bills' lines are appended to one list.
        List<String> id = (List<String>) getIntent().getSerializableExtra("id");
        if (pType.equals("stock")) {
            for (int i = 0; i < id.size(); i++) {
                if(isFunctionOfflineNetOpen){
                    pListDataStockOffline(Integer.parseInt(id.get(i)));
                }
                else{
                    pListDataStock(Integer.parseInt(id.get(i)));
                }

            }

        } else if (pType.equals("sell")) {
            for (int i = 0; i < id.size(); i++) {
                if(isFunctionOfflineNetOpen){
                    pListDataSellOffline(Integer.parseInt(id.get(i)));
                }else {
                    pListDataSell(Integer.parseInt(id.get(i)));
                }
             }

        }
    }


    /**
     * 获取入库单-商品信息
     */

    private void pListDataStock(int xid) {
        // The dialog is not cancelable, so it stays up until closeDialog runs from a callback.
        dialogLoading.show();
        dialogLoading.setCancelable(false);
        RequestParams requestParams = new RequestParams(Constants.HOST + "stock/goodsInfo");
        // The library's cookie store is turned off and the session cookie is sent by hand from
        // CookieInsert.CookieData.
        requestParams.setUseCookie(false);
        requestParams.addHeader("Cookie", CookieInsert.CookieData);
        requestParams.addBodyParameter("isPage", String.valueOf(0));
        requestParams.addBodyParameter("id", String.valueOf(xid));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply with success false is treated as an expired session: the stored account
                // and the Base64-decoded stored password are passed to loginAgain.
                API_ResultBean api_resultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                if (api_resultBean.isSuccess() == true) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONArray jsonArrayList = jsonObjectData.getJSONArray("list");
                        // A bill with no lines shows the loadingNone toast and adds nothing.
                        if (jsonArrayList.length() > 0) {
                            for (int i = 0; i < jsonArrayList.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArrayList.get(i);
                                pCode = jsonObject1.getString("goods_code");
                                pQuantity = jsonObject1.getInt("quantity");
                                // The row shows the line's code until the lookup answers with the
                                // goods' own code, which then replaces it.
                                final DataTextBean row = new DataTextBean(pCode, pQuantity);
                                //请求商品code数据
                                RequestParams requestParams = new RequestParams(Constants.HOST + "goods/getOneByCode");
                                // The per-line lookup carries device and warehouse headers besides
                                // the cookie, unlike the bill request above.
                                requestParams.setUseCookie(false);
                                requestParams.addHeader("Ver_Code", Constants.VERSION_CODE);
                                requestParams.addHeader("Agent_Code", QuickApplication.getInstance().getVERSIONCODE());
                                requestParams.addHeader("IMEI", QuickApplication.getInstance().getIMEI());
                                requestParams.addHeader("WH", QuickApplication.getInstance().getWH());
                                requestParams.addHeader("Cookie", CookieInsert.CookieData);
                                requestParams.addBodyParameter("code", pCode);
                                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                            // Replaces the row's code with the goods_code the
                                            // lookup returns. The earlier notify has already shown
                                            // the row, so this second notify redraws it.
                                            row.setBarCode(jsonObjectData.getString("goods_code"));
                                            adapter.notifyDataSetChanged();

                                        } catch (JSONException ex) {
                                            // On a parse failure the row simply keeps the code
                                            // from the bill line.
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

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                                // The row is added at once, before its lookup answers, so the list
                                // order follows the bill's line order whatever order the lookups
                                // finish in.
                                list.add(row);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadingNone), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        closeDialog();
                        e.printStackTrace();
                    }
                    // closeDialog checks isShowing, so reaching it here and again in onFinished is
                    // harmless.
                    closeDialog();
                } else {
                    closeDialog();
                    // Same re-login path as on a network error below, using credentials kept in
                    // the QT_USERINFO preferences.
                    loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeDialog();
                // Any transport error of the bill request, not only an auth failure, triggers a
                // re-login.
                loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                closeDialog();
                // Only a cancelled bill request shows the loadingError toast; the per-line lookups
                // just log.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadingError), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Called by the library after success, error or cancel, so the dialog is always
                // closed once the bill request ends.
                closeDialog();
            }
        });

    }

    /**
     * 获取出库单-商品信息
     */
    private void pListDataSell(int xid) {
        // Works the same as pListDataStock but against the sell endpoint, and also logs the raw
        // replies.
        dialogLoading.show();
        dialogLoading.setCancelable(false);
        RequestParams requestParams = new RequestParams(Constants.HOST + "sell/goodsInfo");
        requestParams.setUseCookie(false);
        requestParams.addHeader("Cookie", CookieInsert.CookieData);
        requestParams.addBodyParameter("isPage", String.valueOf(0));
        requestParams.addBodyParameter("id", String.valueOf(xid));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the whole response body at info level.
                LogUtil.i("出库单商品详情-----------------" + result);
                API_ResultBean api_resultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                if (api_resultBean.isSuccess() == true) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONArray jsonArrayList = jsonObjectData.getJSONArray("list");
                        if (jsonArrayList.length() > 0) {
                            for (int i = 0; i < jsonArrayList.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArrayList.get(i);
                                pCode = jsonObject1.getString("goods_code");
                                pQuantity = jsonObject1.getInt("quantity");
                                // As in the stock loader, the row starts with the bill line's code
                                // and its bar code is replaced when the lookup answers.
                                final DataTextBean row = new DataTextBean(pCode, pQuantity);
                                //请求商品code数据
                                RequestParams requestParams = new RequestParams(Constants.HOST + "goods/getOneByCode");
                                requestParams.setUseCookie(false);
                                requestParams.addHeader("Ver_Code", Constants.VERSION_CODE);
                                requestParams.addHeader("Agent_Code", QuickApplication.getInstance().getVERSIONCODE());
                                requestParams.addHeader("IMEI", QuickApplication.getInstance().getIMEI());
                                requestParams.addHeader("WH", QuickApplication.getInstance().getWH());
                                requestParams.addHeader("Cookie", CookieInsert.CookieData);
                                requestParams.addBodyParameter("code", pCode);
                                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtil.i("CheckCode-----------------" + result);
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                            // Replaces the placeholder code with the looked-up
                                            // goods_code, then redraws.
                                            row.setBarCode(jsonObjectData.getString("goods_code"));
                                            adapter.notifyDataSetChanged();

                                        } catch (JSONException ex) {
                                            // Parse errors of the lookup leave the row's code
                                            // unchanged.
                                            LogUtil.i("CheckCode-----------------JSONException");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        LogUtil.i("CheckCode-----------------onError");
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {
                                        LogUtil.i("CheckCode-----------------onCancelled");
                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                                // Added before the lookup returns, keeping rows in bill line
                                // order.
                                list.add(row);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadingNone), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A malformed bill reply is only printed; closeDialog on the next line
                        // still runs.
                        e.printStackTrace();
                    }
                    closeDialog();
                } else {
                    closeDialog();
                    // A false success flag hands the stored credentials to loginAgain, as in the
                    // stock loader.
                    loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeDialog();
                loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                closeDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadingError), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                closeDialog();
            }
        });
    }

    /**
     * 对照单据点击事件
     */
    @SuppressLint("NonConstantResourceId")
    @Event(value = R.id.buttonInPL)
    private void documentBtnClick(View v) {
        // Both paths build the same merged payload and open the same scanner choice.
        if(isFunctionOfflineNetOpen){
            contrastDocumentOffline();
        }
        else{
            contrastDocumentOnline();
        }
    }

    /**
     * Merges rows by bar code and starts the scanner with the merged data.
     */
    private void contrastDocumentOnline(){
        // With no rows there is nothing to compare, so only the loadingNone toast is shown.
        if (list.size() <= 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadingNone), Toast.LENGTH_SHORT).show();
        } else {

            Set<String> tempSet = new HashSet<>();
            List<DataTextBean> data = new ArrayList<>();
            for (DataTextBean bean : list) {
                // Set.add returns false for a bar code already seen. For rows A×2, B×1, A×3 the
                // result is [A×5, B×1], in first-seen order.
                if (tempSet.add(bean.getBarCode())) {
                    data.add(bean);
                } else {
                    for (DataTextBean merged : data) {
                        if (merged.getBarCode().equals(bean.getBarCode())) {
                            // data holds the same objects as list, so this sum also changes the
                            // first matching row shown on screen until the next onStart reload.
                            merged.setNumber(merged.getNumber() + bean.getNumber());
                        }

                    }
                }
            }
            // Passed to the next screen through a shared static field instead of an intent extra.
            Constants.JSONARRAY = JsonUtils.objectToJson(data);
            // An empty or "xj" scanner_type picks ScannerActivity and "sym" picks
            // ScannerAutoActivity. Any other value leaves whatever class the intent field already
            // has.
            if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "")) || getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("xj")) {
                intent.setClass(getApplicationContext(), ScannerActivity.class);
            }
            else if(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("sym")){
                intent.setClass(getApplicationContext(), ScannerAutoActivity.class);
            }
            // Both extras are fixed strings and are sent on every compare click.
            intent.putExtra("cjType", "sy");
            intent.putExtra("from", "document");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Offline counterpart of contrastDocumentOnline, with the same merge of duplicate bar codes
     * and the same scanner choice.
     */
    private void contrastDocumentOffline(){
        if (list.size() <= 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadingNone), Toast.LENGTH_SHORT).show();
        } else {

            Set<String> tempSet = new HashSet<>();
            List<DataTextBean> data = new ArrayList<>();
            for (DataTextBean bean : list) {
                // A first sighting keeps the bean; later duplicates add their quantity to it.
                if (tempSet.add(bean.getBarCode())) {
                    data.add(bean);
                } else {
                    for (DataTextBean merged : data) {
                        if (merged.getBarCode().equals(bean.getBarCode())) {
                            merged.setNumber(merged.getNumber() + bean.getNumber());
                        }

                    }
                }
            }
            // Same static hand-off as the online path.
            Constants.JSONARRAY = JsonUtils.objectToJson(data);
            // scanner_type is read from the QT_USERINFO preferences on each click, so a changed
            // setting takes effect at once.
            if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "")) || getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("xj")) {
                intent.setClass(getApplicationContext(), ScannerActivity.class);
            }
            else if(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("sym")){
                intent.setClass(getApplicationContext(), ScannerAutoActivity.class);
            }
            // The same fixed extras as the online path.
            intent.putExtra("cjType", "sy");
            intent.putExtra("from", "document");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * 返回键点击事件
     */
    @SuppressLint("NonConstantResourceId")
    @Event(value = R.id.backIconRe_PL)
    private void backIconRe_PLClick(View v) {
        // Empties the shared payload that a compare click may have left before closing.
        Constants.JSONARRAY = "";
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same clean-up as the back icon. The key event is still passed to super after finish.
            Constants.JSONARRAY = "";
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the exact string "y" turns offline mode on. A missing key yields "DEFAULT_STRING",
     * which leaves it off.
     */
    private void initFunctionOfflineState(){
        String FunctionOfflineState = (String) SPUtils.getSP(ProductListActivity.this, "key_for_function_offline_download", "DEFAULT_STRING");
        if(!TextUtils.isEmpty(FunctionOfflineState)){
            if(FunctionOfflineState.equals("y")){
                isFunctionOfflineNetOpen=true;
            }
        }
    }

    /**
     * Reads the sell bill's lines from the local database by parent id and appends one row per
     * line. No bar-code lookup runs, so the row keeps the line's goods code.
     */
    private void pListDataSellOffline(int xid) {
        dialogLoading.show();
        dialogLoading.setCancelable(false);
        List<SellBillsAffiliatedInfoBean> infos;
        // Runs on the calling thread, so the dialog opened above is closed again before this
        // method returns.
        infos= DatabaseDao.quaryDBOfflineAllSellBillsAffiliatedInfosByParentID(xid);
        for(int i=0;i<infos.size();i++){
            SellBillsAffiliatedInfoBean info=infos.get(i);
            list.add(new DataTextBean(info.getGoods_code(), info.getQuantity()));
        }
        adapter.notifyDataSetChanged();
        closeDialog();
    }

    /**
     * Offline stock counterpart: loads the lines stored under the bill id and shows each line's
     * goods code and quantity.
     */
    private void pListDataStockOffline(int xid) {
        dialogLoading.show();
        dialogLoading.setCancelable(false);
        List<StockBillsAffiliatedInfoBean> infos;
        infos= DatabaseDao.quaryDBOfflineAllStockBillsAffiliatedInfosByParentID(xid);
        for(int i=0;i<infos.size();i++){
            StockBillsAffiliatedInfoBean info=infos.get(i);
            list.add(new DataTextBean(info.getGoods_code(), info.getQuantity()));
        }
        // A single notify after the loop redraws all rows added for this bill.
        adapter.notifyDataSetChanged();
        closeDialog();
    }


    /**
     * Safe to call from several callbacks in a row, since it dismisses only a dialog that exists
     * and is still showing.
     */
    private void closeDialog() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
}
