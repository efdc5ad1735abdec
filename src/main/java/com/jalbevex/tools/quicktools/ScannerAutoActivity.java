package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.view.CircleRelativeLayout;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.layout_scannerauto)
public class ScannerAutoActivity extends BaseActivity {

    @ViewInject(R.id.titleTxtInSA)
    private TextView titleTxtInSA;

    @ViewInject(R.id.bottomLinInScannerInSA)
    private LinearLayout bottomLinInScannerInSA;

    @ViewInject(R.id.kscjInSALin)
    private LinearLayout kscjInSALin;
    @ViewInject(R.id.checkFastBtnInSA)
    private Button checkFastBtnInSA;
    @ViewInject(R.id.resultLinInSA)
    private LinearLayout resultLinInSA;
    @ViewInject(R.id.chakanReInSA)
    private RelativeLayout chakanReInSA;
    @ViewInject(R.id.againTxtInSA)
    private TextView againTxtInSA;
    @ViewInject(R.id.iScanTxtInSA)
    private TextView iScanTxtInSA;
    @ViewInject(R.id.SAEdt)
    private EditText SAEdt;//快速查询
    @ViewInject(R.id.tiaomaEdtInSA)
    private EditText tiaomaEdtInSA;//数据采集，条码输入框
    @ViewInject(R.id.SAEdtP)
    private EditText SAEdtP;//产品信息，底部扫描输入框

    @ViewInject(R.id.newPReInSA)
    private CircleRelativeLayout newPReInSA;
    @ViewInject(R.id.numberKeyBottomReInSA)
    private RelativeLayout numberKeyBottomReInSA;
    @ViewInject(R.id.numberKeyReLeftInSA)
    private RelativeLayout numberKeyReLeftInSA;
    @ViewInject(R.id.numberKeyReRightInSA)
    private RelativeLayout numberKeyReRightInSA;
    @ViewInject(R.id.numberEdtInSA)
    private EditText numberEdtInSA;
    private boolean changeCode;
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
    @ViewInject(R.id.confirmReInKeyLeftInSA)
    private RelativeLayout confirmReInKeyLeftInSA;
    @ViewInject(R.id.confirmReInKeyRightInSA)
    private RelativeLayout confirmReInKeyRightInSA;
    @ViewInject(R.id.agoReInKeyLeftInSA)
    private RelativeLayout agoReInKeyLeftInSA;
    @ViewInject(R.id.agoReInKeyRightInSA)
    private RelativeLayout agoReInKeyRightInSA;

    private String fromWhere = "";
    private String cjType = "";
    private int pNumber = 0;
    private String pCode = "";
    private String pCodeParent = "";
    private boolean cunzai = false;


    Intent intent = new Intent();
    private List<DataTextBean> listNew;
    private List arrayList;
    private JSONObject jsonFinal;
    boolean useCodeIfHasParentCode = false;
    private boolean isFunctionOfflineNetOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @ViewInject field is touched; until then those fields are null.
        x.view().inject(this);
        // Registers this screen with the application's activity list.
        QuickApplication.getInstance().addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.rgb(7, 11, 37));
        }
        initFunctionOfflineState();
        // Read once at creation; later changes in the application object are not seen here.
        changeCode = ((QuickApplication) this.getApplication()).isChangeCode();

        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(ScannerAutoActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("clearAll");
        // Local broadcast, so only senders inside this app can reach it. A "clearAll" drops the
        // collected data by replacing jsonFinal with an empty object; arrayList is left as it is.
        instance.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), "clearAll")) {
                    jsonFinal = new JSONObject();
                }
            }
        }, filter);

        fromWhere = getIntent().getStringExtra("from");
        // cjType is read only for these three modes; every other mode keeps "" and so skips both
        // restore branches below.
        if (Objects.equals(fromWhere, "sjcj") || fromWhere.equals("kscj") || fromWhere.equals("document")) {
            cjType = getIntent().getStringExtra("cjType");
        }
        newPReInSA.setColor(getResources().getColor(R.color.recolor2));
        newPReInSA.setAlhpa(200);
        // The "from" extra picks which of the screen's modes is shown. An unknown value falls to
        // default and leaves the layout as inflated.
        switch (fromWhere) {
            case "sjcj":
            case "kscj":
                titleTxtInSA.setText(getResources().getString(R.string.sjcj));
                bottomLinInScannerInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.GONE);//底部扫码输入框
                if (fromWhere.equals("sjcj")) {
                    //数据采集
                    kscjInSALin.setVisibility(View.GONE);
                    resultLinInSA.setVisibility(View.VISIBLE);
                    chakanReInSA.setVisibility(View.VISIBLE);
                } else if (fromWhere.equals("kscj")) {
                    //快速查询
                    kscjInSALin.setVisibility(View.VISIBLE);
                    resultLinInSA.setVisibility(View.GONE);
                    chakanReInSA.setVisibility(View.GONE);
                }
                break;
            case "product":
                titleTxtInSA.setText(getResources().getString(R.string.productinfo));
                bottomLinInScannerInSA.setVisibility(View.VISIBLE);
                chakanReInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.VISIBLE);
                break;
            case "location":
                titleTxtInSA.setText(getResources().getString(R.string.productinfo));
                bottomLinInScannerInSA.setVisibility(View.GONE);
                chakanReInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.VISIBLE);
                break;
            case "getbarcode":
                titleTxtInSA.setText(getResources().getString(R.string.getbarcode));
                bottomLinInScannerInSA.setVisibility(View.GONE);
                chakanReInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.VISIBLE);
                break;
            case "document":
                //发货单
                titleTxtInSA.setText(getResources().getString(R.string.startd));
                bottomLinInScannerInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.GONE);//不显示底部扫描框
                kscjInSALin.setVisibility(View.GONE);   //隐藏快速扫码输入框
                resultLinInSA.setVisibility(View.VISIBLE);
                chakanReInSA.setVisibility(View.VISIBLE);
                List<DataTextBean> listTemp = new LinkedList<>();
                try {
                    // Document mode loads its line items from Constants.JSONARRAY and then merges
                    // repeated barcodes. Example: [{A,2},{B,1},{A,3}] becomes [{A,5},{B,1}], in
                    // first-seen order.
                    JSONArray jsonArray = new JSONArray(Constants.JSONARRAY);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        listTemp.add(new DataTextBean(jsonObject1.getString("barCode"),
                                jsonObject1.getInt("number")));
                    }
                    // 合并相同条码的数量
                    Set<String> set = new HashSet<>();
                    listNew = new LinkedList<>();

                    for (DataTextBean text :
                            listTemp) {
                        // Set.add returns false for a barcode already seen; its number is then
                        // added onto the entry already in listNew. The first occurrence's bean is
                        // the one mutated.
                        if (set.add(text.getBarCode())) {
                            listNew.add(text);
                        } else {
                            for (DataTextBean textNew :
                                    listNew) {
                                if (textNew.getBarCode().equals(text.getBarCode())) {
                                    textNew.setNumber(textNew.getNumber() + text.getNumber());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        // Keypad side comes from the "key" preference. Empty or "right" shows the right pad and
        // "left" shows the left one. Any other value leaves both pads as the layout set them.
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("key", ""))) {
            numberKeyReLeftInSA.setVisibility(View.GONE);
            numberKeyReRightInSA.setVisibility(View.VISIBLE);
        } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("key", "").equals("right")) {
            numberKeyReLeftInSA.setVisibility(View.GONE);
            numberKeyReRightInSA.setVisibility(View.VISIBLE);
        } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("key", "").equals("left")) {
            numberKeyReLeftInSA.setVisibility(View.VISIBLE);
            numberKeyReRightInSA.setVisibility(View.GONE);
        }
        // Tapping the visible pad swaps it for the other side and stores that side, so the next
        // opening uses it. apply() writes in the background.
        numberKeyReLeftInSA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberKeyReLeftInSA.setVisibility(View.GONE);
                numberKeyReRightInSA.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                editor.putString("key", "right");
                editor.apply();
            }
        });
        numberKeyReRightInSA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberKeyReLeftInSA.setVisibility(View.VISIBLE);
                numberKeyReRightInSA.setVisibility(View.GONE);
                SharedPreferences.Editor editor = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                editor.putString("key", "left");
                editor.apply();
            }
        });

        // Both holders start empty before any saved data is restored into them.
        jsonFinal = new JSONObject();
        arrayList = new LinkedList();
        if (cjType.equals("ucdata") && !fromWhere.equals("document")) {
            try {
                String dataSting = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sjcjData", "");
                // The saved string holds escaped quotes and arrays stored as quoted strings.
                // Dropping every backslash and the quotes around [ and ] turns it back into
                // parseable JSON. Example: {\"acquisitions\":\"[..]\"} becomes
                // {"acquisitions":[..]}.
                JSONObject jsonObject = new JSONObject(dataSting.replace("\\", "").replace("\"[", "[")
                        .replace("]\"", "]"));
                JSONArray jsonArray = jsonObject.getJSONArray("acquisitions");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("barCode", jsonObject1.getString("barCode"));
                    jsonObject2.put("number", jsonObject1.getInt("number"));
                    arrayList.add(jsonObject2);
                    // The key is rewritten on every pass; the last put happens after every entry
                    // has been added to arrayList.
                    jsonFinal.put("acquisitions", arrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonFinal = new JSONObject();
            }
        } else if (cjType.equals("ucdata") && fromWhere.equals("document")) {
            try {
                // Same unescaping as the data-collection restore above.
                String dataSting = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("jsonObject", "");
                JSONObject jsonObject = new JSONObject(dataSting.replace("\\", "").replace("\"[", "[")
                        .replace("]\"", "]"));
                JSONArray jsonArray = jsonObject.getJSONArray("billAcquisitions");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("barCode", jsonObject1.getString("barCode"));
                    jsonObject2.put("number", jsonObject1.getInt("number"));
                    jsonObject2.put("inputNumber", jsonObject1.getInt("inputNumber"));

                    arrayList.add(jsonObject2);
                    jsonFinal.put("billAcquisitions", arrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonFinal = new JSONObject();
            }
        }

        //快速扫码输入框事件处理
        SAEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the Enter key-down is acted on, so the matching key-up does not run the
                // lookup twice. Returning true consumes the Enter, so it is never typed into the
                // field.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    final String code = SAEdt.getText().toString().trim();
                    // An empty or whitespace-only entry is swallowed without a lookup.
                    if (TextUtils.isEmpty(code)) {
                        return true;
                    }
                    // isFunctionOfflineNetOpen is set by initFunctionOfflineState() earlier in
                    // onCreate and selects the offline engine when true.
                    if (isFunctionOfflineNetOpen) {

                        sjcjkscjEngineOFFline(code);
                    } else {

                        sjcjkscjEngineOnline();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        //数据采集输入框事件处理
        tiaomaEdtInSA.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    final String code = tiaomaEdtInSA.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        return true;
                    }
                    // After a barcode is entered, the numeric pad is shown and focus moves to the
                    // quantity field, so the next input goes to the count.
                    numberKeyBottomReInSA.setVisibility(View.VISIBLE);//数字键盘渐现
                    numberEdtInSA.setFocusable(true);
                    numberEdtInSA.setFocusableInTouchMode(true);
                    numberEdtInSA.requestFocus();

                    // This listener acts only in "sjcj" and "document" modes; in any other mode
                    // the Enter is consumed with no lookup.
                    if (fromWhere.equals("sjcj")) {//查询了是否有父OR子,并采集
                        if (isFunctionOfflineNetOpen) {
                            //网络未开通
                            sjcjEngineOFFline(code);
                        } else {
                            //网络开通
                            sjcjEngineOnline(code);
                        }
                    } else if (fromWhere.equals("document")) {
                        pCode = tiaomaEdtInSA.getText().toString();
                        if (isFunctionOfflineNetOpen) {
                            documentEngineOFFline(pCode);
                        } else {
                            documentEngineOnline(pCode);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        //输入框事件处理
        SAEdtP.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        SAEdtP.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = SAEdtP.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        return true;
                    }
                    // getbarcode and location hand the scanned value back through static fields on
                    // Constants and then close. The caller reads it from there.
                    if (fromWhere.equals("getbarcode")) {

                        Constants.BARCODE = SAEdtP.getText().toString().trim();
                        finish();
                    } else if (fromWhere.equals("location")) {
                        //设置货位编码
                        Constants.LOCATION = SAEdtP.getText().toString().trim();
                        finish();
                    } else if (fromWhere.equals("product")) {
                        //产品信息查询
                        if (isFunctionOfflineNetOpen) {
                            productEngineOFFline(pCode);
                        } else {
                            productEngineOnline(pCode);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

}
