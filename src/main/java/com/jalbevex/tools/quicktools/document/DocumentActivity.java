/*
 * Shows a paged, checkable list of stock-in or sell bills and sends the checked bill ids to
 * ProductListActivity. The "document" intent extra chooses the bill kind, and a stored preference
 * chooses the data source: server pages fetched with xUtils, or pages read from local tables
 * through DatabaseDao. Both sources append to one shared list behind the adapter. A scroll
 * listener loads the next page whenever the last row is visible after scrolling stops. Each loader
 * sets gotoP, which later tells the next-step click which kind of bill was picked.
 */
package com.jalbevex.tools.quicktools.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.adapter.DocumentAdapter;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.DocumentBean;
import com.jalbevex.tools.quicktools.bean.SellBillsInfoBean;
import com.jalbevex.tools.quicktools.bean.StockBillsInfoBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.view.DialogLoading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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

@ContentView(R.layout.layout_document)
@SuppressLint("NonConstantResourceId")
public class DocumentActivity extends BaseActivity {
    /**
     * Kept as a field because the scroll listeners need its last visible position and item count
     * to decide when to load the next page.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Current server page, starting at 1. engineToShowData resets it and the online scroll
     * listeners advance it.
     */
    private int page = 1;
    /**
     * Page size, sent to the server as "rows". It is also the window width for local reads and the
     * divisor in initTotalPagesDbCQ.
     */
    private final int rows = 20;
    /**
     * Page count reported by the latest server response. It stays 0 until a response arrives, so
     * no further page can be requested before then.
     */
    private int totalpages = 0;

    /**
     * Backing list handed to the adapter. Loaders append to it and then notify the adapter, and
     * the checkbox callbacks look up ids in it by adapter position.
     */
    private List<DocumentBean> list;
    private DocumentAdapter adapter;

    @ViewInject(R.id.titleTxtInDocument)
    private TextView titleTxtInDocument;
    @ViewInject(R.id.recyclerViewInDocument)
    private RecyclerView recyclerViewInDocument;
    private DialogLoading dialogLoading;

    /**
     * Ids of the checked bills, stored as strings. It is passed whole as the "id" extra on the
     * next step.
     */
    private final List<String> checkList = new ArrayList<>();

    //0代表入库 1代表出库
    private int gotoP = 0;
    /**
     * One Intent reused for every next-step click. Each putExtra overwrites the same keys.
     */
    Intent intent = new Intent();

    /**
     * Set by initFunctionOfflineState, and it must be set before engineToShowData reads it.
     */
    private boolean isFunctionOfflineNetOpen = false;

    /**
     * Page count of the local table, set by initTotalPagesDbCQ.
     */
    private int totalPagesDbCQ = 0;

    /**
     * Current local page, starting at 1. The offline scroll listeners advance it.
     */
    private int pageCQ = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event click handlers, so the views below are
        // usable only after this call.
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);

        // setStatusBarColor exists only from API 21, and this guard requires API 23 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }

        dialogLoading = new DialogLoading(DocumentActivity.this, R.style.MyDialog);

        mLayoutManager = new LinearLayoutManager(DocumentActivity.this);
        // 设置RecyclerView的方向
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewInDocument.setLayoutManager(mLayoutManager);
        recyclerViewInDocument.setHasFixedSize(true);

        list = new ArrayList<>();
        // The adapter holds this list instance. Later loads change the list in place instead of
        // replacing it, so the adapter keeps seeing new rows.
        adapter = new DocumentAdapter(list);
        recyclerViewInDocument.setAdapter(adapter);

        // Runs before the first load because the flag decides between the local and the server
        // path.
        initFunctionOfflineState();

        engineToShowData();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Goes to the product list only when at least one bill is checked. The "to" extra is "stock"
     * for gotoP 0 and "sell" for gotoP 1.
     */
    @Event(value = R.id.nextStepTxt)
    private void nextStepTxtClick(View view) {
        if (checkList.size() > 0) {
            switch (gotoP) {
                case 0:
                    intent.setClass(getApplicationContext(), ProductListActivity.class);
                    // checkList is an ArrayList, so the cast to Serializable succeeds.
                    intent.putExtra("id", (Serializable) checkList);
                    intent.putExtra("to", "stock");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    break;
                case 1:
                    intent.setClass(getApplicationContext(), ProductListActivity.class);
                    intent.putExtra("id", (Serializable) checkList);
                    intent.putExtra("to", "sell");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    break;
            }
        }
    }

    @Event(value = R.id.back)
    private void backIconRe_PLClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Finishes with a slide animation on Back, then still passes the event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks the bill kind from the "document" extra. Any value other than "stock" or "sell" loads
     * nothing and leaves the title unchanged.
     */
    private void engineToShowData() {
        if (Objects.equals(getIntent().getStringExtra("document"), "stock")) {
            titleTxtInDocument.setText(getResources().getString(R.string.stockD));
            list.clear();
            page = 1;

            if (isFunctionOfflineNetOpen) {
                // The local page count has to be known before the first load, because the scroll
                // listener compares pageCQ against it.
                initTotalPagesDbCQ("stock_bills_list_table");
                stockListOffline(pageCQ);
            } else
                stockList(page);
        } else if (Objects.equals(getIntent().getStringExtra("document"), "sell")) {
            titleTxtInDocument.setText(getResources().getString(R.string.sellD));
            list.clear();
            page = 1;

            if (isFunctionOfflineNetOpen) {
                initTotalPagesDbCQ("sell_bills_list_table");
                sellListOffline(page);
            } else
                sellList(page);

        }
    }

    /**
     * Requests one page of stock bills from the server. On success it appends the rows and
     * re-registers the check listener, and after the request ends it installs the paging scroll
     * listener.
     */
    private void stockList(int page) {
        dialogLoading.show();
        // The loading dialog cannot be dismissed by the user while the request is running.
        dialogLoading.setCancelable(false);

        RequestParams params = new RequestParams(Constants.HOST + "stock/list");
        params.setUseCookie(false);
        // Automatic cookie handling is turned off, and the session cookie saved in CookieInsert is
        // sent by hand instead.
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("rows", String.valueOf(rows));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i("入库单-----------------" + s);

                // The response is parsed once into a bean only to read the success flag, and then
                // parsed again with JSONObject to read the fields.
                API_ResultBean resultBean = JsonUtils.jsonToBean(s,API_ResultBean.class);
                if (resultBean.isSuccess()) {

                    try {
                        JSONObject json = new JSONObject(s);
                        JSONObject data = json.getJSONObject("data");
                        totalpages = data.getInt("totalpages");
                        JSONArray parentList = data.getJSONArray("list");
                        for (int i = 0; i < parentList.length(); i++) {
                            JSONObject o = (JSONObject) parentList.get(i);
                            // Maps each row to id, f_bill_no, status text and opr_time. org.json's
                            // getString returns the text "null" for a JSON null, so both an empty
                            // value and "null" fall back to a fixed placeholder label.
                            DocumentBean bean = new DocumentBean(o.getInt("id"),
                                    o.getString("f_bill_no"),
                                    !TextUtils.isEmpty(o.getString("billStatusDesc")) && !o.getString("billStatusDesc").equals("null") ? o.getString("billStatusDesc") : "当前单据状态未知", o.getString("opr_time"));
                            list.add(bean);
                            adapter.notifyDataSetChanged();
                        }

                        // Set again after each page. It reads list by position, so rows added by
                        // later pages are covered too.
                        adapter.setOnCheckClickListener(new DocumentAdapter.OnCheckClickListener() {
                            @Override
                            public void onCheckClick(boolean isChecked, int position) {
                                if (isChecked) {
                                    // Adds on check and removes on uncheck. remove(Object) removes
                                    // the first string equal to the id.
                                    checkList.add(String.valueOf(list.get(position).getId()));
                                } else {
                                    checkList.remove(String.valueOf(list.get(position).getId()));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    dialogLoading.dismiss();
                } else {
                    dialogLoading.dismiss();
                    // On a failed result, the stored account and the Base64-decoded stored
                    // password from the "QT_USERINFO" preferences are passed to loginAgain. Either
                    // one becomes empty text when it is missing.
                    loginAgain(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogLoading.dismiss();
                loginAgain(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
            }

            @Override
            public void onCancelled(CancelledException e) {
                dialogLoading.dismiss();
            }

            @Override
            public void onFinished() {
                // Marks the selection as stock bills for nextStepTxtClick.
                gotoP = 0;
                dialogLoading.dismiss();
                // Clearing first keeps exactly one paging listener. Without it, every loaded page
                // would add another listener, and a single stop could request several pages.
                recyclerViewInDocument.clearOnScrollListeners();
                recyclerViewInDocument.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // 滑动状态发生改变时调用（拖动、惯性、停止）
                        // newState状态值：
                        //      0    滚动停止 idle
                        //      1    拖动滚动 touch scroll
                        //      2    惯性滚动 fling
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                            // 总数-1即为最后一项的位置
                            int itemCount = mLayoutManager.getItemCount();
                            // 最后一项可见时加载新的一页数据
                            if (lastVisibleItemPosition >= itemCount - 1 && DocumentActivity.this.page < totalpages) {
                                DocumentActivity.this.page++;
                                stockList(DocumentActivity.this.page);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Same flow as stockList but for sell bills. It reads invoices_id, payment and oper_time, and
     * sets gotoP to 1.
     */
    private void sellList(int page) {
        dialogLoading.show();
        dialogLoading.setCancelable(false);

        RequestParams params = new RequestParams(Constants.HOST + "sell/list");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("rows", String.valueOf(rows));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i("出库单-----------------" + s);

                API_ResultBean resultBean = JsonUtils.jsonToBean(s,API_ResultBean.class);
                if (resultBean.isSuccess()) {

                    try {
                        JSONObject json = new JSONObject(s);
                        JSONObject data = json.getJSONObject("data");
                        totalpages = data.getInt("totalpages");
                        JSONArray parentList = data.getJSONArray("list");
                        for (int i = 0; i < parentList.length(); i++) {
                            JSONObject o = (JSONObject) parentList.get(i);
                            // The third column shows the payment text here, with its own
                            // placeholder when the value is empty or "null".
                            DocumentBean bean = new DocumentBean(o.getInt("id"),
                                    o.getString("invoices_id"),
                                    !TextUtils.isEmpty(o.getString("payment")) && !o.getString("payment").equals("null") ? o.getString("payment") : "支付方式未知", o.getString("oper_time"));
                            list.add(bean);
                            adapter.notifyDataSetChanged();
                        }

                        adapter.setOnCheckClickListener(new DocumentAdapter.OnCheckClickListener() {
                            @Override
                            public void onCheckClick(boolean isChecked, int position) {
                                if (isChecked) {
                                    checkList.add(String.valueOf(list.get(position).getId()));
                                } else {
                                    checkList.remove(String.valueOf(list.get(position).getId()));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    dialogLoading.dismiss();
                } else {
                    dialogLoading.dismiss();
                    // Same re-login step as the stock path, using the stored account and the
                    // decoded stored password.
                    loginAgain(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogLoading.dismiss();
                loginAgain(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
            }

            @Override
            public void onCancelled(CancelledException e) {
                dialogLoading.dismiss();
            }

            @Override
            public void onFinished() {
                // Marks the selection as sell bills for nextStepTxtClick.
                gotoP = 1;
                dialogLoading.dismiss();
                recyclerViewInDocument.clearOnScrollListeners();
                recyclerViewInDocument.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // 滑动状态发生改变时调用（拖动、惯性、停止）
                        // newState状态值：
                        //      0    滚动停止 idle
                        //      1    拖动滚动 touch scroll
                        //      2    惯性滚动 fling
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                            // 总数-1即为最后一项的位置
                            int itemCount = mLayoutManager.getItemCount();
                            // 最后一项可见时加载新的一页数据
                            if (lastVisibleItemPosition >= itemCount - 1 && DocumentActivity.this.page < totalpages) {
                                DocumentActivity.this.page++;
                                sellList(DocumentActivity.this.page);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * The offline path is used only when the stored value is exactly "y". A missing key yields
     * "DEFAULT_STRING", which leaves the flag false.
     */
    private void initFunctionOfflineState() {
        String isOpen = (String) SPUtils.getSP(DocumentActivity.this, "key_for_function_offline_download", "DEFAULT_STRING");
        if (!(TextUtils.isEmpty(isOpen)) && isOpen.equals("y")) {
            isFunctionOfflineNetOpen = true;
        }
    }

    /**
     * Reads the first local page right away, then adds a listener that loads later pages using
     * pageCQ. The page argument matters only for that first read.
     */
    private void sellListOffline(int page) {
        getSellBillsListByPage(page,rows);
        recyclerViewInDocument.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动状态发生改变时调用（拖动、惯性、停止）
                // newState状态值：
                //      0    滚动停止 idle
                //      1    拖动滚动 touch scroll
                //      2    惯性滚动 fling
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // 总数-1即为最后一项的位置
                    int itemCount = mLayoutManager.getItemCount();
                    // 最后一项可见时加载新的一页数据
                    if (lastVisibleItemPosition >= itemCount - 1 && pageCQ < totalPagesDbCQ) {
                        pageCQ++;
                        getSellBillsListByPage(pageCQ,rows);
                    }
                }
            }
        });

        adapter.setOnCheckClickListener(new DocumentAdapter.OnCheckClickListener() {
            @Override
            public void onCheckClick(boolean isChecked, int position) {
                if (isChecked) {
                    checkList.add(String.valueOf(list.get(position).getId()));
                } else {
                    checkList.remove(String.valueOf(list.get(position).getId()));
                }
            }
        });

        // Set right away because the local read finishes before this line, unlike the server path
        // where it is set in onFinished.
        gotoP = 1;
    }

    /**
     * Stock counterpart of sellListOffline. It reads from the stock table and sets gotoP to 0.
     */
    private void stockListOffline(int page) {
        getStockBillsListByPage(page);
        recyclerViewInDocument.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动状态发生改变时调用（拖动、惯性、停止）
                // newState状态值：
                //      0    滚动停止 idle
                //      1    拖动滚动 touch scroll
                //      2    惯性滚动 fling
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // 总数-1即为最后一项的位置
                    int itemCount = mLayoutManager.getItemCount();
                    // 最后一项可见时加载新的一页数据
                    if (lastVisibleItemPosition >= itemCount - 1 && pageCQ < totalPagesDbCQ) {
                        pageCQ++;
                        getStockBillsListByPage(pageCQ);
                    }
                }
            }
        });
        adapter.setOnCheckClickListener(new DocumentAdapter.OnCheckClickListener() {
            @Override
            public void onCheckClick(boolean isChecked, int position) {
                if (isChecked) {
                    checkList.add(String.valueOf(list.get(position).getId()));
                } else {
                    checkList.remove(String.valueOf(list.get(position).getId()));
                }
            }
        });
        gotoP = 0;
    }

    /**
     * Converts one window of local stock rows into DocumentBean rows, appends them to the shared
     * list, refreshes the adapter and returns only the new rows.
     */
    private List<DocumentBean> getStockBillsListByPage(int page) {
        List<DocumentBean> tempList = new ArrayList<>();
        // The bounds come from the page number. Page 1 gives 1 and 21, and page 2 gives 21 and 41,
        // with rows at 20.
        List<StockBillsInfoBean> dbTemp = DatabaseDao.quaryDBSumByIDfrom2end((page-1)*rows+1,page*rows+1);
        for (int i = 0; i < dbTemp.size(); i++) {
            StockBillsInfoBean infoBean = dbTemp.get(i);
            DocumentBean bean = new DocumentBean(infoBean.getId(),
                    infoBean.getF_bill_no(),
                    infoBean.getStatuDescs(), infoBean.getOpr_time() + "");
            tempList.add(bean);
        }
        list.addAll(tempList);
        adapter.notifyDataSetChanged();
        return tempList;
    }

    /**
     * Sell counterpart of getStockBillsListByPage. It takes the page size as a parameter, and
     * callers pass the rows field.
     */
    private List<DocumentBean> getSellBillsListByPage(int page, int rows) {
        List<DocumentBean> tempList = new ArrayList<>();
        // Uses the same bound formula as the stock read, applied to the given rows.
        List<SellBillsInfoBean> dbTemp = DatabaseDao.quaryDBSumByIDfrom2end2((page-1)*rows+1,page*rows+1);
        for (int i = 0; i < dbTemp.size(); i++) {
            SellBillsInfoBean infoBean = dbTemp.get(i);
            DocumentBean bean = new DocumentBean(infoBean.getId(),
                    infoBean.getInvoices_id(),
                    infoBean.getStatuDescs(), infoBean.getOper_time() + "");
            tempList.add(bean);
        }
        list.addAll(tempList);
        adapter.notifyDataSetChanged();
        return tempList;
    }

    /**
     * Counts the rows in the named local table and turns the count into a page count with ceiling
     * division by rows.
     */
    private void initTotalPagesDbCQ(String tableName) {
        long total = DatabaseDao.quaryDBSum(tableName);
        // Any remainder adds one page. For example, 45 rows gives 2 + 1 = 3 pages, 40 rows gives
        // 2, and 0 rows gives 0, so scrolling never loads another page.
        totalPagesDbCQ = total % rows > 0 ? (int) ((total / rows) + 1) : (int) ((total / rows));
    }

}
