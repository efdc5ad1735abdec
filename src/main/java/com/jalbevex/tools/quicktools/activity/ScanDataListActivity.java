/*
 * Fetches server data for a list of scanned items and sends it to printing in a mode the user
 * picks. onCreate reads barcode and quantity rows from the launching intent and turns them into
 * code and quantity pairs. It sends them as JSON to GetScanDataEngine while a loading dialog
 * shows. Results come back two ways: through the IGetScanDataOverCallback methods, which store the
 * list and hand it to the adapter, and through mHandler messages, which refresh the view, close
 * the dialogs or set the EAN flag. The print button opens a mode dialog whose message 3 starts
 * PrintModeActivity, and that activity's result starts printing of the current list with the EAN
 * flag.
 */
package com.jalbevex.tools.quicktools.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.adapter.ScanDataAdapter;
import com.jalbevex.tools.quicktools.bean.ActivityInteractionBean;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.bean.GoodsCodeLoneyBean;
import com.jalbevex.tools.quicktools.bean.ScanDataBean;
import com.jalbevex.tools.quicktools.contents.IntentExtraNameCon;
import com.jalbevex.tools.quicktools.contents.StartACForResultCodeCon;
import com.jalbevex.tools.quicktools.engine.GetScanDataEngine;
import com.jalbevex.tools.quicktools.interfaceimpl.IGetScanDataOverCallback;
import com.jalbevex.tools.quicktools.product.PrintModeActivity;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.view.DialogChooseModel;
import com.jalbevex.tools.quicktools.view.DialogEdit;
import com.jalbevex.tools.quicktools.view.DialogLoading;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_scan_data)
@SuppressLint("NonConstantResourceId")
public class ScanDataListActivity extends BaseActivity implements IGetScanDataOverCallback {
    private RecyclerView mRecyclerViewInData;
    private RelativeLayout mReFunctionBack, mTv_function_scan_data_print_s;
    /**
     * Rows taken from the intent's ActivityInteractionBean; stays null when the intent carries no
     * bean.
     */
    private LinkedList<DataTextBean> mDtInfoList;
    /**
     * Code and quantity pairs built from mDtInfoList; this list, serialized by Gson, is what is
     * sent to the engine.
     */
    private LinkedList<GoodsCodeLoneyBean> mGCInfoList;
    /**
     * Starts as an empty list and is replaced by reference, not copied, when setScanOnlineDataList
     * gets a non-empty server list; the price check and printing both read whatever it holds then.
     */
    private List<ScanDataBean> mScanDataBeans;
    private GetScanDataEngine mGetScanDataEngine;
    private ScanDataAdapter mScanDataAdapter;
    private DialogLoading dialogLoading;
    private DialogEdit mDialogEdit;
    private DialogChooseModel mDialogPrint;
    /**
     * False until message 1 arrives; it goes to PrintModeActivity as the string "true" or "false"
     * and to startPrint as a boolean.
     */
    private boolean ean13;

    /**
     * One handler is shared by the engine, the edit dialog and the print-mode dialog, so messages
     * from all three go through this one switch on msg.what.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 展示数据列表正常返回
                case 0:
                    Toast.makeText(ScanDataListActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    // Guards against a message that arrives before onCreate has built the adapter.
                    if (mScanDataAdapter != null) {
                        mScanDataAdapter.notifyDataSetChanged();
                    }
                    // Also closes the edit and print-mode dialogs, not just the loading one.
                    dismissLoadDialog();
                    break;
                // 打印模式返回，EanCode
                case 1:
                    // Messages 1 and 2 change only the flag and touch no UI; the flag is read
                    // later in gotoChooseModel and onActivityResult.
                    ean13 = true;
                    break;
                // 打印模式返回，非EanCode
                case 2:
                    ean13 = false;
                    break;
                // 前往选择模式界面
                case 3:
                    gotoChooseModel();
                    break;
                // 返回完成消息
                case 4:
                    Toast.makeText(ScanDataListActivity.this, "Finish.", Toast.LENGTH_SHORT).show();
                    // Message 4 ends a run just like message 0 but leaves the list as it is.
                    dismissLoadDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }
        mRecyclerViewInData = findViewById(R.id.recyclerViewInData);
        mReFunctionBack = findViewById(R.id.re_function_back);
        mTv_function_scan_data_print_s = findViewById(R.id.tv_function_scan_data_print_s);
        // Must exist before getDataTxtList, which appends to it.
        mGCInfoList = new LinkedList<>();
        mScanDataBeans = new LinkedList<>();
        mGetScanDataEngine = new GetScanDataEngine(this);
        // The engine needs the handler before any request starts, so that its messages reach the
        // switch above.
        mGetScanDataEngine.setHandle(mHandler);
        dialogLoading = new DialogLoading(this, R.style.MyDialog);
        mDialogEdit = new DialogEdit(this, R.style.MyDialog2);
        // Runs before showDTListEngine, because that call serializes the pairs this call builds.
        getDataTxtList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerViewInData.setLayoutManager(manager);
        mRecyclerViewInData.setHasFixedSize(true);
        mScanDataAdapter = new ScanDataAdapter();
        mRecyclerViewInData.setAdapter(mScanDataAdapter);
        mTv_function_scan_data_print_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The print-mode dialog is told whether any row has a sell price at or below zero.
                showChooseDialog(checkHasSellPriceZero());
            }
        });
        mReFunctionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mScanDataAdapter.setOnItemClickListener(new ScanDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mScanDataAdapter != null) {
                    ScanDataBean bean = mScanDataAdapter.getItem(position);
                    if (bean != null && mDialogEdit != null) {
                        mDialogEdit.setDataAndShow(bean);
                        // Handing the edit dialog the shared handler lets its messages drive the
                        // same refresh and close steps.
                        mDialogEdit.setHandle(mHandler);
                        mDialogEdit.setCancelable(true);
                        mDialogEdit.show();
                    }
                }
            }
        });
        // The fetch starts last, after the adapter is attached, so that message 0 can refresh it.
        showDTListEngine();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialog before the activity's window goes away.
        dismissLoadDialog();
        if (dialogLoading == null) dialogLoading = null;
        if (mDialogEdit == null) mDialogEdit = null;
        if (mDialogPrint == null) mDialogPrint = null;
        if (mGetScanDataEngine == null) mGetScanDataEngine = null;
        if (mScanDataAdapter == null) mScanDataAdapter = null;
        // Clears the lists and drops them; later callbacks then see null, and the null checks
        // elsewhere skip their work.
        if (mScanDataBeans != null) {
            mScanDataBeans.clear();
            mScanDataBeans = null;
        }
        if (mDtInfoList != null) {
            mDtInfoList.clear();
            mDtInfoList = null;
        }
        if (mGCInfoList != null) {
            mGCInfoList.clear();
            mGCInfoList = null;
        }
    }

    private void getDataTxtList() {
        Intent intent = getIntent();
        ActivityInteractionBean bean = (ActivityInteractionBean) intent.getSerializableExtra(IntentExtraNameCon.NE_FOR_SCAN_DATA_LIST);
        // With no bean, no pairs are added and Gson sends an empty JSON array. Example: a row with
        // barcode B and number 3 becomes the pair (B, 3).
        if (bean != null) {
            mDtInfoList = bean.getDtInfoList();
            for (int i = 0; i < mDtInfoList.size(); i++) {
                DataTextBean bean1 = mDtInfoList.get(i);
                mGCInfoList.add(new GoodsCodeLoneyBean(bean1.getBarCode(), bean1.getNumber()));
            }
        }
    }

    private void showDTListEngine() {
        showLoadDialog();
        getOnlineScanList();
    }

    private void getOnlineScanList() {
        String jsonString = new Gson().toJson(mGCInfoList);
        if (mGetScanDataEngine != null) {
            mGetScanDataEngine.startConnectServer(jsonString);
        }
    }

    @Override
    public Context getAcContext() {
        return this;
    }

    private void showLoadDialog() {
        if (dialogLoading == null) return;
        dialogLoading.show();
        // Made cancelable so the user can close the wait with back.
        dialogLoading.setCancelable(true);
    }

    public void dismissLoadDialog() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
        if (mDialogEdit != null && mDialogEdit.isShowing()) {
            mDialogEdit.dismiss();
        }
        if (mDialogPrint != null && mDialogPrint.isShowing()) {
            mDialogPrint.dismiss();
        }
    }

    @Override
    public void setScanOnlineDataList(List<ScanDataBean> sdList) {
        // A null or empty reply keeps the earlier list and leaves the loading dialog open.
        if (sdList == null || sdList.size() <= 0) {
            return;
        }
        setmScanDataBeans(sdList);
        dismissLoadDialog();
    }

    @Override
    public void getScanDataOnSuccess() {
        // Gives the adapter whatever setScanOnlineDataList stored last; if nothing was stored, the
        // adapter keeps its current rows.
        if (mScanDataBeans != null && mScanDataBeans.size() > 0) {
            mScanDataAdapter.setDataList(mScanDataBeans);
        }
    }

    public List<ScanDataBean> getmScanDataBeans() {
        return mScanDataBeans;
    }

    public void setmScanDataBeans(List<ScanDataBean> mScanDataBeans) {
        this.mScanDataBeans = mScanDataBeans;
    }

    /**
     * hasSellPriceZero is true when at least one row has a sell price of zero or below. The dialog
     * is created once and reused, and it gets the handler again on each show.
     */
    private void showChooseDialog(boolean hasSellPriceZero) {
        if (mDialogPrint == null) {
            mDialogPrint = new DialogChooseModel(this, R.style.MyDialog2);
        }
        mDialogPrint.setHandle(mHandler);
        mDialogPrint.setShowToastZero(hasSellPriceZero);
        mDialogPrint.show();
    }

    private void dismissChooseDialog() {
        if (mDialogPrint != null && mDialogPrint.isShowing()) {
            mDialogPrint.dismiss();
        }
    }

    public void gotoChooseModel() {
        // The mode dialog is closed first so that it is not left showing under the new activity.
        dismissChooseDialog();
        Intent intent = new Intent();
        intent.setClass(this, PrintModeActivity.class);
        // Extras are strings: "isEAN" carries the flag as text and "where" is the fixed "0".
        intent.putExtra("isEAN", String.valueOf(ean13));
        intent.putExtra("where", "0");
        startActivityForResult(intent, StartACForResultCodeCon.CODE_FOR_REQUESTCODE);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the one gotoChooseModel sends, and the result code is the one
        // PrintModeActivity sets when a mode was chosen. Any other result is ignored.
        if (requestCode == StartACForResultCodeCon.CODE_FOR_REQUESTCODE && resultCode == StartACForResultCodeCon.CODE_FOR_RESULTCODE) {
            // The chosen mode string goes straight to startPrint with the list as it stands now.
            String result = data.getStringExtra("result");
            showLoadDialog();
            if (mGetScanDataEngine != null) {
                if (mScanDataBeans != null) {
                    mGetScanDataEngine.startPrint(mScanDataBeans, result, ean13);
                }
            }
        }
    }

    /**
     * Stops at the first row whose parsed sell price is zero or negative. Example: prices "12.5",
     * "0", "3" give true after the second row; a null or empty list gives false.
     */
    private boolean checkHasSellPriceZero() {
        if (mScanDataBeans != null && mScanDataBeans.size() > 0) {
            boolean zero = false;
            for (int i = 0; i < mScanDataBeans.size(); i++) {
                if (Double.parseDouble(mScanDataBeans.get(i).getS_price()) <= 0) {
                    zero = true;
                    break;
                }
            }
            return zero;
        }
        return false;
    }

}
