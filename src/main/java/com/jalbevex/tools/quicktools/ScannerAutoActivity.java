/*
 * Runs one scanning screen whose behaviour depends on the "from" extra. "sjcj" and "kscj" collect
 * barcodes into an "acquisitions" list, "document" checks scans against a bill read from
 * Constants.JSONARRAY into "billAcquisitions", and "product", "location" and "getbarcode" read a
 * single code from the bottom field. Each scan arrives as an ENTER press on one of three
 * EditTexts, and the offline flag read once in onCreate sends it either to a local-database engine
 * or to an xUtils HTTP engine against Constants.HOST. The quick-scan field records a code at once
 * with a fixed number. The barcode field instead opens a number keypad whose confirm key records
 * the code with the typed amount. Entries gather in the shared arrayList, which jsonFinal holds
 * under the mode's key, and the view buttons hand jsonFinal to the next screen as a string.
 */
package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.DataTextBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsInfoBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.datacollection.DataTextActivity;
import com.jalbevex.tools.quicktools.document.CompareActivity;
import com.jalbevex.tools.quicktools.product.ProductInfoActivity;
import com.jalbevex.tools.quicktools.product.ProductNewActivity;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.utils.ToolsUtil;
import com.jalbevex.tools.quicktools.view.CircleRelativeLayout;
import com.jalbevex.tools.quicktools.view.DialogNetError;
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

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.layout_scannerauto)
public class ScannerAutoActivity extends BaseActivity {

    @ViewInject(R.id.titleTxtInSA)
    private TextView titleTxtInSA;

    @ViewInject(R.id.bottomLinInScannerInSA)
    private LinearLayout bottomLinInScannerInSA;

    /**
     * Quick-scan area. It is visible only for "kscj", hidden for "sjcj" and "document", and left
     * as the layout sets it for the other modes.
     */
    @ViewInject(R.id.kscjInSALin)
    private LinearLayout kscjInSALin;
    @ViewInject(R.id.checkFastBtnInSA)
    private Button checkFastBtnInSA;
    /**
     * Shown for "sjcj" and "document", where the barcode field and the number keypad are used.
     * Hidden for "kscj".
     */
    @ViewInject(R.id.resultLinInSA)
    private LinearLayout resultLinInSA;
    /**
     * View button. It is visible for "sjcj" and "document" and hidden for "kscj", "product",
     * "location" and "getbarcode".
     */
    @ViewInject(R.id.chakanReInSA)
    private RelativeLayout chakanReInSA;
    /**
     * Gets its click listener only from the sjcj and document engine methods, each of which sets a
     * new one. Before the first barcode is entered in those modes, this class has attached nothing
     * to it.
     */
    @ViewInject(R.id.againTxtInSA)
    private TextView againTxtInSA;
    /**
     * Counter line for the quick-scan paths. After each recorded code it shows the ycj text, the
     * current size of arrayList and the gtm text. A rejected code empties it.
     */
    @ViewInject(R.id.iScanTxtInSA)
    private TextView iScanTxtInSA;
    /**
     * Read on ENTER by the quick-scan engines. The offline engine gets its trimmed text as an
     * argument, while the online engine and the recording helpers read the field again themselves.
     */
    @ViewInject(R.id.SAEdt)
    private EditText SAEdt;//快速查询
    /**
     * Barcode field for "sjcj" and "document". In "sjcj" the confirm key records this field's
     * text. After a matched document scan its text is replaced by the code plus the bill count, so
     * confirm in that mode records pCode instead of this field.
     */
    @ViewInject(R.id.tiaomaEdtInSA)
    private EditText tiaomaEdtInSA;//数据采集，条码输入框
    /**
     * Bottom input for "product", "location" and "getbarcode". It is hidden in "sjcj", "kscj" and
     * "document".
     */
    @ViewInject(R.id.SAEdtP)
    private EditText SAEdtP;//产品信息，底部扫描输入框

    /**
     * A custom view. onCreate sets its colour from R.color.recolor2 and an alpha through setAlhpa.
     */
    @ViewInject(R.id.newPReInSA)
    private CircleRelativeLayout newPReInSA;
    /**
     * Number keypad panel. Each ENTER in the barcode field shows it. A confirm that records, the
     * again link or a rejected scan hides it again.
     */
    @ViewInject(R.id.numberKeyBottomReInSA)
    private RelativeLayout numberKeyBottomReInSA;
    /**
     * Left and right copies of the keypad. With "", "right" or "left" stored under "key", exactly
     * one of them is visible after onCreate. Tapping the visible container swaps sides and saves
     * the choice.
     */
    @ViewInject(R.id.numberKeyReLeftInSA)
    private RelativeLayout numberKeyReLeftInSA;
    @ViewInject(R.id.numberKeyReRightInSA)
    private RelativeLayout numberKeyReRightInSA;
    /**
     * Holds the amount typed on the keypad. Digit buttons append to it and back buttons remove one
     * character. Confirm reads it trimmed and then clears it.
     */
    @ViewInject(R.id.numberEdtInSA)
    private EditText numberEdtInSA;
    /**
     * Read once from QuickApplication in onCreate. When true, a document scan that matches the
     * bill only through its parent code is shown and recorded under the parent code instead of the
     * scanned one.
     */
    private boolean changeCode;
    /**
     * Each keypad key exists twice, once per side, and every wiring block gives both copies the
     * same behaviour. setOnClickListener replaces the earlier listener, so whichever engine method
     * ran last decides what each key does.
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
    /**
     * Confirm keys; what they record depends on the mode and on the match. "sjcj" adds barCode and
     * number as strings under "acquisitions". "document" adds barCode, a bill count and an int
     * inputNumber under "billAcquisitions".
     */
    @ViewInject(R.id.confirmReInKeyLeftInSA)
    private RelativeLayout confirmReInKeyLeftInSA;
    @ViewInject(R.id.confirmReInKeyRightInSA)
    private RelativeLayout confirmReInKeyRightInSA;
    /**
     * Back keys. Each removes one character before the cursor in numberEdtInSA.
     */
    @ViewInject(R.id.agoReInKeyLeftInSA)
    private RelativeLayout agoReInKeyLeftInSA;
    @ViewInject(R.id.agoReInKeyRightInSA)
    private RelativeLayout agoReInKeyRightInSA;

    /**
     * Copied from the "from" extra in onCreate and not reassigned anywhere in this class. It picks
     * the title, which views show and which engine each ENTER calls.
     */
    private String fromWhere = "";
    /**
     * Read from the "cjType" extra only for "sjcj", "kscj" and "document"; it stays "" otherwise.
     * The value "ucdata" makes onCreate reload saved entries from preferences.
     */
    private String cjType = "";
    /**
     * Bill count taken from the matching listNew entry during a document scan, or 0 when nothing
     * matched. Confirm handlers read it when tapped, not when they are wired.
     */
    private int pNumber = 0;
    /**
     * Code of the current document scan, taken from the barcode field on ENTER. It may be replaced
     * by the parent code when changeCode is set. Confirm handlers read it at tap time.
     */
    private String pCode = "";
    /**
     * Parent code for the current document scan, found in the local tables offline or returned by
     * the server online. Both document engines empty it once matching is done.
     */
    private String pCodeParent = "";
    /**
     * Found flag shared by the collection lookups. The online paths set it to false before
     * sending, so a result from an earlier scan cannot carry into the next decision.
     */
    private boolean cunzai = false;


    /**
     * One Intent reused for every activity this screen starts. Each use calls setClass, and extras
     * put by an earlier start stay on it unless the same key is put again.
     */
    Intent intent = new Intent();
    /**
     * The bill for "document" mode, built in onCreate from Constants.JSONARRAY with one entry per
     * distinct barcode. Only the two document engines read it.
     */
    private List<DataTextBean> listNew;
    /**
     * Entries collected on this screen, as JSONObjects. After every add the list is put into
     * jsonFinal again under the mode's key. The clearAll receiver empties it.
     */
    private List arrayList;
    /**
     * The object handed to the next screen as a string. Collection modes store arrayList under
     * "acquisitions" and "document" stores it under "billAcquisitions". isNull on those keys
     * decides whether the view button shows a toast and whether leaving asks for confirmation
     * first.
     */
    private JSONObject jsonFinal;
    /**
     * Set to true by the offline document engine when both table lookups return a row. Nothing in
     * this class sets it back to false.
     */
    boolean useCodeIfHasParentCode = false;
    /**
     * True only when the stored offline preference is exactly "y". When true, each ENTER goes to a
     * local-database engine instead of an HTTP one.
     */
    private boolean isFunctionOfflineNetOpen = false;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver clearAllReceiver;

    /**
     * Order matters here: inject views, read flags, register the receiver, read the mode, switch
     * the layout, then create jsonFinal and arrayList and reload saved entries. The ENTER
     * listeners are attached last, after the collections they write to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any other line that touches a view field, since those fields are null
        // until it runs.
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);
        // The colour is applied only from API level 23 (Build.VERSION_CODES.M) up; lower levels
        // keep the status bar colour from the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }
        // Reads the offline flag once per creation, so the choice between local and HTTP engines
        // is fixed for this screen's lifetime.
        initFunctionOfflineState();
        changeCode = ((QuickApplication) this.getApplication()).isChangeCode();

        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(ScannerAutoActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("clearAll");
        // Local broadcast, so only senders inside this app can reach it. A "clearAll" drops the
        // collected data: jsonFinal is replaced with an empty object and arrayList is emptied.
        // The receiver is unregistered in onDestroy.
        instance.registerReceiver(clearAllReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), "clearAll")) {
                    // Only the collected entries are dropped. listNew, the counter text and the
                    // field contents stay as they were.
                    jsonFinal = new JSONObject();
                    arrayList.clear();
                }
            }
        }, filter);

        fromWhere = getIntent().getStringExtra("from");
        // cjType is read only in the three collecting modes. "product", "location" and
        // "getbarcode" leave it "", so the "ucdata" reload below never runs for them.
        if (Objects.equals(fromWhere, "sjcj") || fromWhere.equals("kscj") || fromWhere.equals("document")) {
            cjType = getIntent().getStringExtra("cjType");
        }
        newPReInSA.setColor(getResources().getColor(R.color.recolor2));
        newPReInSA.setAlhpa(200);
        // A mode that is not listed falls to default and keeps the visibility given in the layout.
        switch (fromWhere) {
            case "sjcj":
            // "sjcj" and "kscj" share the title and both hide the bottom strip and field. They
            // differ only in which input area is shown.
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
            // "product" is the only mode that shows the bottom strip, which leads to
            // ProductNewActivity.
            case "product":
                titleTxtInSA.setText(getResources().getString(R.string.productinfo));
                bottomLinInScannerInSA.setVisibility(View.VISIBLE);
                chakanReInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.VISIBLE);
                break;
            // "location" reuses the product title but hides the bottom strip. ENTER in SAEdtP
            // stores the code and finishes.
            case "location":
                titleTxtInSA.setText(getResources().getString(R.string.productinfo));
                bottomLinInScannerInSA.setVisibility(View.GONE);
                chakanReInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.VISIBLE);
                break;
            // "getbarcode" also reads one code from SAEdtP and finishes, with its own title.
            case "getbarcode":
                titleTxtInSA.setText(getResources().getString(R.string.getbarcode));
                bottomLinInScannerInSA.setVisibility(View.GONE);
                chakanReInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.VISIBLE);
                break;
            // "document" shows the barcode field, the result area and the view button, and builds
            // listNew from the bill held in Constants.JSONARRAY.
            case "document":
                //发货单
                titleTxtInSA.setText(getResources().getString(R.string.startd));
                bottomLinInScannerInSA.setVisibility(View.GONE);
                SAEdtP.setVisibility(View.GONE);//不显示底部扫描框
                kscjInSALin.setVisibility(View.GONE);   //隐藏快速扫码输入框
                resultLinInSA.setVisibility(View.VISIBLE);
                chakanReInSA.setVisibility(View.VISIBLE);
                // listTemp holds every row in bill order, duplicates included, before merging.
                List<DataTextBean> listTemp = new LinkedList<>();
                try {
                    // Constants.JSONARRAY must parse as a JSON array of objects, each with a
                    // string barCode and an int number. getString or getInt on a missing key
                    // throws JSONException, which stops parsing in the catch below.
                    JSONArray jsonArray = new JSONArray(Constants.JSONARRAY);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        listTemp.add(new DataTextBean(jsonObject1.getString("barCode"),
                                jsonObject1.getInt("number")));
                    }
                    // 合并相同条码的数量
                    Set<String> set = new HashSet<>();
                    // set remembers codes already seen. The first row for a code goes into listNew
                    // and later rows add their number to it, so listNew keeps the order in which
                    // codes first appear.
                    listNew = new LinkedList<>();

                    // Worked example: listTemp [A:2, B:1, A:3]. set.add is true for A and B, so
                    // both are added. It is false for the second A, whose 3 is added to the A
                    // already in listNew, giving [A:5, B:1]. Comparison is exact, so "A" and "A "
                    // stay separate.
                    for (DataTextBean text :
                            listTemp) {
                        if (set.add(text.getBarCode())) {
                            listNew.add(text);
                        } else {
                            for (DataTextBean textNew :
                                    listNew) {
                                // set guarantees each barcode appears in listNew at most once, so
                                // this loop updates exactly one entry.
                                if (textNew.getBarCode().equals(text.getBarCode())) {
                                    // Summing changes the DataTextBean object already in listNew,
                                    // which is the first row seen for that code.
                                    textNew.setNumber(textNew.getNumber() + text.getNumber());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace; the layout for this mode has
                    // already been set above.
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        // Keypad side comes from the "key" preference: "" or "right" shows the right keypad and
        // "left" shows the left one. Any other stored value leaves both as the layout has them.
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
        // Tapping the left keypad container moves the keypad to the right and saves "right". The
        // save uses apply, which writes in the background, and the choice is read again on the
        // next creation.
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
        // Mirror of the left handler: shows the left keypad and saves "left".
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

        // Both are created fresh on every creation. Entries from an earlier visit come back only
        // through the "ucdata" reload below.
        jsonFinal = new JSONObject();
        arrayList = new LinkedList();
        // Collection modes reload from the "sjcjData" preference. Only barCode and number of each
        // saved entry are copied, into new objects.
        if (cjType.equals("ucdata") && !fromWhere.equals("document")) {
            try {
                String dataSting = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sjcjData", "");
                // Removes every backslash and turns a quote before "[" or after "]" into a bare
                // bracket, so an array saved as an escaped, quoted string parses as a real array.
                // Example: {"acquisitions":"[{\"barCode\":\"A\",\"number\":1}]"} becomes
                // {"acquisitions":[{"barCode":"A","number":1}]}.
                JSONObject jsonObject = new JSONObject(dataSting.replace("\\", "").replace("\"[", "[")
                        .replace("]\"", "]"));
                // After the replacements, "acquisitions" must be an array. Anything else throws,
                // and the catch starts over with an empty jsonFinal.
                JSONArray jsonArray = jsonObject.getJSONArray("acquisitions");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("barCode", jsonObject1.getString("barCode"));
                    // getInt returns an int. A numeric string such as "1" is converted by
                    // org.json, while a non-numeric value throws into the catch.
                    jsonObject2.put("number", jsonObject1.getInt("number"));
                    arrayList.add(jsonObject2);
                    // The put sits inside the loop, so an empty saved array never sets the key and
                    // jsonFinal.isNull("acquisitions") stays true.
                    jsonFinal.put("acquisitions", arrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // After any parse error jsonFinal is an empty object, and the view button reports
                // that nothing has been collected.
                jsonFinal = new JSONObject();
            }
        } else if (cjType.equals("ucdata") && fromWhere.equals("document")) {
            try {
                String dataSting = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("jsonObject", "");
                JSONObject jsonObject = new JSONObject(dataSting.replace("\\", "").replace("\"[", "[")
                        .replace("]\"", "]"));
                JSONArray jsonArray = jsonObject.getJSONArray("billAcquisitions");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("barCode", jsonObject1.getString("barCode"));
                    jsonObject2.put("number", jsonObject1.getInt("number"));
                    // inputNumber is read as an int, like number, so the reloaded entries have the
                    // same shape the document confirm keys write.
                    jsonObject2.put("inputNumber", jsonObject1.getInt("inputNumber"));

                    arrayList.add(jsonObject2);
                    // As above, no saved entries means "billAcquisitions" is never set, and the
                    // back key then closes the screen without a dialog.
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
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the ENTER key-down is handled. The key-up falls to the else branch and
                // returns false, so each ENTER is processed once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    final String code = SAEdt.getText().toString().trim();
                    // An empty or all-space field still consumes ENTER but records nothing.
                    if (TextUtils.isEmpty(code)) {
                        return true;
                    }
                    // The offline engine receives the trimmed text; the online engine reads SAEdt
                    // again itself.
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
                // Same ENTER rule as the quick-scan field: only key-down is acted on.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    final String code = tiaomaEdtInSA.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        return true;
                    }
                    // The keypad appears and takes focus before any engine runs. In the online
                    // paths it is therefore visible while the request is pending, still carrying
                    // the listeners the previous scan set.
                    numberKeyBottomReInSA.setVisibility(View.VISIBLE);//数字键盘渐现
                    numberEdtInSA.setFocusable(true);
                    numberEdtInSA.setFocusableInTouchMode(true);
                    numberEdtInSA.requestFocus();

                    // Only "sjcj" and "document" reach an engine here. In another mode, ENTER just
                    // shows the keypad.
                    if (fromWhere.equals("sjcj")) {//查询了是否有父OR子,并采集
                        if (isFunctionOfflineNetOpen) {
                            //网络未开通
                            sjcjEngineOFFline(code);
                        } else {
                            //网络开通
                            sjcjEngineOnline(code);
                        }
                    } else if (fromWhere.equals("document")) {
                        // pCode takes the raw field text, while the empty check above used the
                        // trimmed text. Both document engines match the bill against pCode.
                        pCode = tiaomaEdtInSA.getText().toString();
                        if (isFunctionOfflineNetOpen) {
                            // The offline engine finds a parent code through two local tables; the
                            // online engine asks goods/getOneByCode for it first.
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
                // Same ENTER rule again: act on key-down, consume it, ignore the rest.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = SAEdtP.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        return true;
                    }
                    // "getbarcode" and "location" each store the trimmed code in a static
                    // Constants field and close the screen. Nothing is added to arrayList.
                    if (fromWhere.equals("getbarcode")) {

                        // A static field, so the value stays after this activity finishes.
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

    /**
     * Opens the list of entries collected so far. Both targets get "from" = "scanner" and
     * jsonFinal as a JSON string under "json".
     */
    @Event(R.id.chakanReInSA)
    private void chakanReInSAClick(View v) {

        // Both collection modes use the "acquisitions" key.
        if (fromWhere.equals("sjcj") || fromWhere.equals("kscj")
                ) {

            // isNull is true until the first entry is put. After a clearAll it is true again,
            // because jsonFinal has been replaced by an empty object.
            if(jsonFinal.isNull("acquisitions")){
                Toast.makeText(this, getResources().getString(R.string.scannernull), Toast.LENGTH_SHORT).show();
            }else{
                // The "json" extra is jsonFinal's text at click time; later scans do not change
                // what the opened screen received.
                intent.setClass(this, DataTextActivity.class);
                intent.putExtra("from", "scanner");
                intent.putExtra("json", jsonFinal.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        }else if(fromWhere.equals("document")){

            // Document mode sends the "billAcquisitions" data to CompareActivity instead.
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

    /**
     * Quick-scan view button. It applies the same test and opens the same target as the collection
     * branch of chakanReInSAClick.
     */
    @Event(R.id.checkFastBtnInSA)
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

    /**
     * Starts ProductNewActivity through the shared intent, with slide_right_out as the exit
     * animation where the list screens use slide_left_out.
     */
    @Event(R.id.bottomLinInScannerInSA)
    private void bottomLinInScannerInSAClick(View v) {
        intent.setClass(this, ProductNewActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Back icon handler; onKeyDown repeats the same logic for the hardware back key.
     */
    @Event(R.id.backIconRe_SA)
    private void backIconRe_SAClick(View v) {
        // "acquisitions" is checked before "billAcquisitions", so if both keys were set the
        // warning1 dialog would be the one shown.
        if (!jsonFinal.isNull("acquisitions")) {
            // DialogNetError is used here as a confirm dialog: the first button cancels and the
            // second confirms leaving.
            final DialogNetError dialogNetError = new DialogNetError(ScannerAutoActivity.this, R.style.MyDialog);
            dialogNetError.setTxtTips(getResources().getString(R.string.warning1));
            dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
            dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
            // Cancel only closes the dialog and keeps the screen with its entries.
            dialogNetError.setClickRe1(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNetError.dismiss();
                }
            });
            dialogNetError.setClickRe2(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm closes the dialog, empties the static bill string
                    // Constants.JSONARRAY and finishes. The collected entries are not saved here.
                    dialogNetError.dismiss();
                    Constants.JSONARRAY="";
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
            dialogNetError.show();
            // setCancelable(false) stops back or an outside tap from closing the dialog, so only
            // its two buttons close it.
            dialogNetError.setCancelable(false);
        } else if (!jsonFinal.isNull("billAcquisitions")) {
            final DialogNetError dialogNetError = new DialogNetError(ScannerAutoActivity.this, R.style.MyDialog);
            // Same dialog for a document session, with the warning2 text.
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

    /**
     * Handles the hardware back key the same way as the back icon; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same three-way choice as the back icon: acquisitions dialog, bill dialog, or
                // close at once.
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
                // Consumed, so the default back handling cannot close the screen behind the dialog.
                return true;
            default:
                break;
        }
        // Reached for every key but BACK.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, using the same instance that was registered, so no
        // clearAll reaches this activity after it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clearAllReceiver);
        super.onDestroy();
    }


    /**
     * Reads the preference through SPUtils with "DEFAULT_STRING" as the fallback. Only "y" turns
     * offline mode on; "Y", "" or the fallback leave it off, and nothing here turns it back off.
     */
    private void initFunctionOfflineState() {
        String offlineState = (String) SPUtils.getSP(this, "key_for_function_offline_download", "DEFAULT_STRING");
        if (!TextUtils.isEmpty(offlineState) && offlineState.equals("y")) {
            isFunctionOfflineNetOpen = true;
        }
    }


    /**
     * Offline quick-scan. If "cxkx" is "y", the code is looked up in the local tables and then
     * either rejected or recorded. Otherwise it is recorded without a lookup. A record holds the
     * code and a number string that depends on "cjnumber".
     */
    private void sjcjkscjEngineOFFline(String scannercodereal) {


        SharedPreferences sp = getSharedPreferences("QT_USERINFO", Activity.MODE_PRIVATE);
        // Any value other than exactly "y", including the "" default when the key is absent, skips
        // the lookup.
        if (sp.getString("cxkx", "").equals("y")) {//需要校验条形码是否存在

            // The result is kept in the shared flag so the branch below can read it.
            cunzai = initCodeCunzaiOffline(scannercodereal);

            // A code is rejected only when it is not found and "bcj" is "y". A missing code with
            // any other "bcj" value is still recorded.
            if (!cunzai && sp.getString("bcj", "").equals("y")) {//本地不存在且不可采集

                codeUNExitsONlineEngine();
            } else {

                codeExitsONlineEngine();

            }
        } else {//不校验，直接记录条形码

            // The lookup-free branch does what codeExitsONlineEngine does, except that it prints
            // the stack trace on failure instead of logging the message.
            try {
                JSONObject jCell = new JSONObject();
                // The barCode recorded is read again from SAEdt, trimmed, not taken from the
                // parameter.
                jCell.put("barCode", SAEdt.getText().toString().trim());
                // "cjnumber" = "y" records "0" and anything else records "1", both as strings.
                // With no "cjnumber" stored, "1" is recorded.
                if (sp.getString("cjnumber", "").equals("y")) {
                    jCell.put("number", "0");
                } else {
                    jCell.put("number", "1");
                }
                // Each scan appends a new entry, so scanning the same code twice leaves two
                // entries.
                arrayList.add(jCell);
                jsonFinal.put("acquisitions", arrayList);
                // Example: after a third recorded code the line reads the ycj text, then 3, then
                // the gtm text.
                iScanTxtInSA.setText(getResources().getString(R.string.ycj) + arrayList.size() + getResources().getString(R.string.gtm));
                // Clearing and refocusing lets the next scan go straight into the same field.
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
     * Online quick-scan. With "cxkx" = "y" it asks goods/info whether the code exists and decides
     * in onFinished. Otherwise it records the code at once.
     */
    private void sjcjkscjEngineOnline() {

        final SharedPreferences sp = getSharedPreferences("QT_USERINFO", Activity.MODE_PRIVATE);

        if (sp.getString("cxkx", "").equals("y")) {//需要在线校验条形码是否存在

            // Reset before sending, so every outcome other than a non-empty goods_code leaves it
            // false.
            cunzai = false;

            RequestParams requestParams = new RequestParams(Constants.HOST + "goods/info");//创建请求对象
            // Cookie handling is switched off for the request, and a Cookie header built from
            // CookieInsert.CookieData is sent instead.
            requestParams.setUseCookie(false);
            requestParams.addHeader("Cookie", CookieInsert.CookieData);
            requestParams.addBodyParameter("goodsCode", SAEdt.getText().toString().trim());

            // The callbacks run after this method has returned, so the decision and any record
            // happen when the response or failure arrives.
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    API_ResultBean bean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                    // When API_ResultBean.isSuccess() is false, the code counts as not found
                    // without further parsing.
                    if (bean.isSuccess()) {//判断是否有效请求
                        try {

                            // The body is parsed a second time as a plain JSONObject to reach
                            // data.goods_code.
                            JSONObject jObj = new JSONObject(result);
                            JSONObject jData = jObj.getJSONObject("data");
                            // getString throws when goods_code is absent, and the catch turns that
                            // into not found; an empty goods_code also means not found.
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
                        cunzai = false;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    // A network error or a cancellation also counts as not found, so with "bcj" =
                    // "y" the code is rejected.
                    cunzai = false;
                }

                @Override
                public void onCancelled(CancelledException cex) {

                    cunzai = false;
                }

                // xUtils calls onFinished after onSuccess, onError or onCancelled, so this is
                // where the flag is finally read.
                @Override
                public void onFinished() {

                    // Worked example: goods_code "" with "bcj" "y" gives the toast and a reset.
                    // goods_code "" with "bcj" "n" is recorded anyway.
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
                            // The barcode recorded is the field's text when the response arrives,
                            // not when ENTER was pressed.
                            jCell.put("barCode", SAEdt.getText().toString().trim());
                            if (sp.getString("cjnumber", "").equals("y")) {
                                jCell.put("number", "0");
                            } else {
                                jCell.put("number", "1");
                            }
                            // Appended like every other quick-scan entry; duplicates are kept.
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

            // Without the lookup the code is recorded at once, as in the offline lookup-free
            // branch.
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
     * Looks a code up in two local tables: first the user goods table, then the affiliated goods
     * table only if the first had no match. Null or empty input returns false without touching the
     * database.
     */
    private boolean initCodeCunzaiOffline(String codenum) {
        boolean isHave = false;
        if (codenum != null && !TextUtils.isEmpty(codenum)) {
            //本地数据库查找条形码
            isHave = DatabaseDao.quaryDBIsHaveUserGoodsInfoBean(codenum);
            if (isHave) {//从用户表检索，直接返回存在
                isHave = true;
            } else {//用户表检索不出来，从关联商品表检索
                // The answer from the second table is returned as it is.
                isHave = DatabaseDao.quaryDBIsHaveUserGoodsAffiliatedInfoBean(codenum);
            }
        } else {
            isHave = false;
        }

        return isHave;
    }

    /**
     * Rejection path for the quick scan: shows codenokc, empties the counter line and resets SAEdt
     * for the next scan. arrayList is not touched.
     */
    private void codeUNExitsONlineEngine() {//条形码不存在，不采集

        Toast.makeText(this, R.string.codenokc, Toast.LENGTH_SHORT).show();
        iScanTxtInSA.setText("");
        SAEdt.setText("");//清空扫描历史
        SAEdt.setFocusable(true);
        SAEdt.setFocusableInTouchMode(true);
        SAEdt.requestFocus();
    }

    /**
     * Records the code currently in SAEdt with number "0" or "1" depending on "cjnumber", updates
     * the counter and resets the field.
     */
    private void codeExitsONlineEngine() {//采集条形码
        try {

            JSONObject jCell = new JSONObject();
            jCell.put("barCode", SAEdt.getText().toString().trim());
            // "cjnumber" is read on each call, so a change takes effect on the next recorded code.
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

            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Offline collection for "sjcj". With "cxkx" = "y", the code is checked in the local tables,
     * and a rejected code closes the keypad. Otherwise, or when no check is configured, the keypad
     * buttons are wired so that confirm records the barcode field with the typed amount.
     */
    private void sjcjEngineOFFline( String mescan )
    {
        SharedPreferences pref = getSharedPreferences( "QT_USERINFO",
                MODE_PRIVATE );
        // Read on every call, so a preference change applies to the next scan.
        String cxkx = pref.getString( "cxkx", "" );
        if( cxkx.equals( "y" ) )
        {
            cunzai = false;
            cunzai=initCodeCunzaiOffline( mescan );
            // Reject when the code was not found and "bcj" is "y"; "bcj" is read from preferences
            // again here.
            if( !cunzai&&getSharedPreferences( "QT_USERINFO", MODE_PRIVATE ).getString( "bcj","" ).equals( "y" ))
            {
                // 添加不存在物资时展示的界面
                Toast.makeText( ScannerAutoActivity.this, R.string.codenokc,
                        Toast.LENGTH_SHORT ).show();
                // Rejection clears both fields, puts focus back on the barcode field and hides the
                // keypad that the ENTER handler had just shown.
                tiaomaEdtInSA.setText( "" );
                numberEdtInSA.getText().clear();
                tiaomaEdtInSA.setFocusable( true );
                tiaomaEdtInSA.setFocusableInTouchMode( true );
                tiaomaEdtInSA.requestFocus();
                numberKeyBottomReInSA.setVisibility( View.GONE );
                // peekDecorView returns null when the window has no decor view yet. The soft
                // keyboard is hidden only when there is a window token to pass.
                View view = getWindow().peekDecorView();
                if( view != null )
                {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE );
                    inputmanger.hideSoftInputFromWindow( view.getWindowToken(),
                            0 );
                }
            }else{
                // Wiring starts here. Each digit key appends its digit, writes the text back and
                // moves the cursor to the end.
                oneReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                // Worked example: with "12" in the field, tapping 3 appends to the
                                // Editable in place, setText stores "123", and setSelection(3)
                                // places the cursor after it.
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "1" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Right-hand copy of the 1 key, with the same behaviour.
                oneReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "1" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Same pattern for 2: an empty field becomes "2" with the cursor at 1.
                twoReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "2" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                twoReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "2" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                threeReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "3" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                threeReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "3" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                fourReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "4" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                fourReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "4" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                fiveReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "5" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                fiveReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "5" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Same pattern for 6: "3" becomes "36", cursor at 2.
                sixReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "6" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                sixReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "6" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                sevenReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "7" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                sevenReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "7" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                eightReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "8" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                eightReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "8" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                nineReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "9" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                nineReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View view )
                    {
                        numberEdtInSA.setText( numberEdtInSA.getText()
                                .append( "9" ) );
                        numberEdtInSA.setSelection( numberEdtInSA.getText().toString()
                                .trim().length() );
                    }
                } );
                // Zero is appended like any other digit, so "0" then 5 gives "05". Whether that
                // passes confirm is up to ToolsUtil.isCountAboveZero.
                zeroReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View view )
                    {
                        numberEdtInSA.setText( numberEdtInSA.getText()
                                .append( "0" ) );
                        numberEdtInSA.setSelection( numberEdtInSA.getText().toString()
                                .trim().length() );
                    }
                } );
                zeroReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                numberEdtInSA.setText( numberEdtInSA.getText()
                                        .append( "0" ) );
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Back key: only acts when the field holds non-blank text and the caret is not at
                // its start, then puts the caret at the end of the trimmed text.
                agoReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                if( !TextUtils.isEmpty(
                                        numberEdtInSA.getText().toString()
                                                .trim() ) && numberEdtInSA.getSelectionStart() > 0 )
                                {
                                    numberEdtInSA.getText()
                                            .delete( numberEdtInSA.getSelectionStart() - 1,
                                                    numberEdtInSA.getSelectionStart() );
                                }
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                agoReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                if( !TextUtils.isEmpty(
                                        numberEdtInSA.getText().toString()
                                                .trim() ) && numberEdtInSA.getSelectionStart() > 0 )
                                {
                                    numberEdtInSA.getText()
                                            .delete( numberEdtInSA.getSelectionStart() - 1,
                                                    numberEdtInSA.getSelectionStart() );
                                }
                                numberEdtInSA.setSelection(
                                        numberEdtInSA.getText().toString()
                                                .trim().length() );
                            }
                        } );
                // Confirm needs a trimmed amount that is not empty and that
                // ToolsUtil.isCountAboveZero accepts. The entry takes the barcode field's text
                // untrimmed and the amount as a trimmed string. Then both fields clear, and the
                // keypad and keyboard hide.
                confirmReInKeyLeftInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                if( !TextUtils.isEmpty( numberEdtInSA
                                        .getText().toString().trim() )
                                        && ToolsUtil.isCountAboveZero(
                                        numberEdtInSA.getText().toString()
                                                .trim() ) )
                                {
                                    try
                                    {
                                        JSONObject jsonObjectItem = new JSONObject();
                                        // Read at tap time, so an edit to the barcode field after
                                        // ENTER changes what is recorded.
                                        jsonObjectItem.put( "barCode",
                                                tiaomaEdtInSA.getText().toString() );
                                        // Stored as a string such as "12", with no conversion, so
                                        // no integer range applies here.
                                        jsonObjectItem.put( "number",
                                                numberEdtInSA.getText().toString()
                                                        .trim() );
                                        // Every confirm appends a new entry, with no merging with
                                        // earlier entries for the same code.
                                        arrayList.add( jsonObjectItem );
                                        // Re-put after each add. This is the moment "acquisitions"
                                        // first stops being null for the view button.
                                        jsonFinal.put( "acquisitions", arrayList );
                                    }
                                    catch( JSONException e )
                                    {
                                        e.printStackTrace();
                                    }

                                    // The reset runs even when the try failed, so the typed amount
                                    // is cleared in that case too.
                                    tiaomaEdtInSA.setText( "" );
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable( true );
                                    tiaomaEdtInSA.setFocusableInTouchMode( true );
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA
                                            .setVisibility( View.GONE );
                                    // 隐藏掉软键盘
                                    View view1 = getWindow().peekDecorView();
                                    if( view1 != null )
                                    {
                                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                                INPUT_METHOD_SERVICE );
                                        inputmanger.hideSoftInputFromWindow(
                                                view1.getWindowToken(), 0 );
                                    }

                                }
                                else
                                {
                                    // An empty or refused amount shows numberError and leaves both
                                    // fields and the keypad as they are.
                                    Toast.makeText( ScannerAutoActivity.this,
                                            ScannerAutoActivity.this
                                                    .getResources()
                                                    .getString( R.string.numberError ),
                                            Toast.LENGTH_SHORT ).show();
                                }
                            }
                        } );
                // Right-hand confirm, recording the same entry as the left one.
                confirmReInKeyRightInSA
                        .setOnClickListener( new View.OnClickListener()
                        {

                            @Override
                            public void onClick( View view )
                            {
                                if( !TextUtils.isEmpty( numberEdtInSA
                                        .getText().toString().trim() )
                                        && ToolsUtil.isCountAboveZero(
                                        numberEdtInSA.getText().toString()
                                                .trim() ) )
                                {
                                    try
                                    {
                                        JSONObject jsonObjectItem = new JSONObject();
                                        jsonObjectItem.put( "barCode",
                                                tiaomaEdtInSA.getText().toString() );
                                        jsonObjectItem.put( "number",
                                                numberEdtInSA.getText().toString()
                                                        .trim() );
                                        arrayList.add( jsonObjectItem );
                                        jsonFinal.put( "acquisitions", arrayList );
                                    }
                                    catch( JSONException e )
                                    {
                                        e.printStackTrace();
                                    }

                                    tiaomaEdtInSA.setText( "" );
                                    numberEdtInSA.getText().clear();
                                    tiaomaEdtInSA.setFocusable( true );
                                    tiaomaEdtInSA.setFocusableInTouchMode( true );
                                    tiaomaEdtInSA.requestFocus();
                                    numberKeyBottomReInSA
                                            .setVisibility( View.GONE );
                                    // 隐藏掉软键盘
                                    View view1 = getWindow().peekDecorView();
                                    if( view1 != null )
                                    {
                                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                                INPUT_METHOD_SERVICE );
                                        inputmanger.hideSoftInputFromWindow(
                                                view1.getWindowToken(), 0 );
                                    }

                                }
                                else
                                {
                                    Toast.makeText( ScannerAutoActivity.this,
                                            ScannerAutoActivity.this
                                                    .getResources()
                                                    .getString( R.string.numberError ),
                                            Toast.LENGTH_SHORT ).show();
                                }
                            }
                        } );
                // Again link: discards the current barcode and amount without recording anything,
                // and hides the keypad and keyboard.
                againTxtInSA.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View view )
                    {
                        tiaomaEdtInSA.setText( "" );
                        numberEdtInSA.getText().clear();
                        tiaomaEdtInSA.setFocusable( true );
                        tiaomaEdtInSA.setFocusableInTouchMode( true );
                        tiaomaEdtInSA.requestFocus();
                        numberKeyBottomReInSA.setVisibility( View.GONE );
                        // 隐藏掉软键盘
                        View view1 = getWindow().peekDecorView();
                        if( view1 != null )
                        {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE );
                            inputmanger.hideSoftInputFromWindow(
                                    view1.getWindowToken(), 0 );
                        }

                    }
                } );
            }
        }else{
            // "cxkx" is not "y", so the keypad is wired at once and any code can be recorded.
            oneReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            // Example for this block: "4" then 1 gives "41", cursor at 2.
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "1" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            oneReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "1" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            twoReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "2" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            twoReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "2" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            threeReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "3" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            threeReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "3" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            fourReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "4" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            fourReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "4" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            fiveReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "5" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            fiveReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "5" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            // Same for 6: "" becomes "6".
            sixReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "6" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            sixReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "6" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            sevenReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "7" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            sevenReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "7" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            eightReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "8" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            eightReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            numberEdtInSA.setText( numberEdtInSA.getText()
                                    .append( "8" ) );
                            numberEdtInSA.setSelection(
                                    numberEdtInSA.getText().toString().trim()
                                            .length() );
                        }
                    } );
            nineReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "9" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            nineReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "9" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            // Zero here too can start the amount, as in "0" then 7 giving "07".
            zeroReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "0" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            zeroReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    numberEdtInSA.setText( numberEdtInSA.getText()
                            .append( "0" ) );
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            // Worked example: "125" with the cursor at 3 deletes index 2 and leaves "12". With the
            // cursor at 0 nothing is deleted, but the cursor still moves to the end.
            agoReInKeyLeftInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    if( !TextUtils.isEmpty( numberEdtInSA.getText()
                            .toString().trim() ) && numberEdtInSA.getSelectionStart() > 0 )
                    {
                        numberEdtInSA.getText().delete(
                                numberEdtInSA.getSelectionStart() - 1,
                                numberEdtInSA.getSelectionStart() );
                    }
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            // Right-hand back key, same behaviour.
            agoReInKeyRightInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    if( !TextUtils.isEmpty( numberEdtInSA.getText()
                            .toString().trim() ) && numberEdtInSA.getSelectionStart() > 0 )
                    {
                        numberEdtInSA.getText().delete(
                                numberEdtInSA.getSelectionStart() - 1,
                                numberEdtInSA.getSelectionStart() );
                    }
                    numberEdtInSA.setSelection(
                            numberEdtInSA.getText().toString().trim()
                                    .length() );
                }
            } );
            // Records exactly like the checked branch's confirm; the lookup only decided whether
            // wiring took place.
            confirmReInKeyLeftInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            if( !TextUtils.isEmpty( numberEdtInSA.getText()
                                    .toString().trim() ) && ToolsUtil.isCountAboveZero(
                                    numberEdtInSA.getText().toString().trim() ) )
                            {
                                try
                                {
                                    JSONObject jsonObjectItem = new JSONObject();
                                    jsonObjectItem.put( "barCode",
                                            tiaomaEdtInSA.getText().toString() );
                                    jsonObjectItem.put( "number",
                                            numberEdtInSA.getText().toString().trim() );
                                    arrayList.add( jsonObjectItem );
                                    jsonFinal.put( "acquisitions", arrayList );
                                }
                                catch( JSONException e )
                                {
                                    e.printStackTrace();
                                }

                                tiaomaEdtInSA.setText( "" );
                                numberEdtInSA.getText().clear();
                                tiaomaEdtInSA.setFocusable( true );
                                tiaomaEdtInSA.setFocusableInTouchMode( true );
                                tiaomaEdtInSA.requestFocus();
                                numberKeyBottomReInSA.setVisibility( View.GONE );
                                // 隐藏掉软键盘
                                View view1 = getWindow().peekDecorView();
                                if( view1 != null )
                                {
                                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                            INPUT_METHOD_SERVICE );
                                    inputmanger.hideSoftInputFromWindow(
                                            view1.getWindowToken(), 0 );
                                }

                            }
                            else
                            {
                                Toast.makeText( ScannerAutoActivity.this,
                                        ScannerAutoActivity.this.getResources()
                                                .getString( R.string.numberError ),
                                        Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } );
            // Right-hand confirm for the unchecked branch.
            confirmReInKeyRightInSA
                    .setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View view )
                        {
                            if( !TextUtils.isEmpty( numberEdtInSA.getText()
                                    .toString().trim() ) && ToolsUtil.isCountAboveZero(
                                    numberEdtInSA.getText().toString().trim() ) )
                            {
                                try
                                {
                                    JSONObject jsonObjectItem = new JSONObject();
                                    jsonObjectItem.put( "barCode",
                                            tiaomaEdtInSA.getText().toString() );
                                    jsonObjectItem.put( "number",
                                            numberEdtInSA.getText().toString().trim() );
                                    arrayList.add( jsonObjectItem );
                                    jsonFinal.put( "acquisitions", arrayList );
                                }
                                catch( JSONException e )
                                {
                                    e.printStackTrace();
                                }

                                tiaomaEdtInSA.setText( "" );
                                numberEdtInSA.getText().clear();
                                tiaomaEdtInSA.setFocusable( true );
                                tiaomaEdtInSA.setFocusableInTouchMode( true );
                                tiaomaEdtInSA.requestFocus();
                                numberKeyBottomReInSA.setVisibility( View.GONE );
                                // 隐藏掉软键盘
                                View view1 = getWindow().peekDecorView();
                                if( view1 != null )
                                {
                                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                            INPUT_METHOD_SERVICE );
                                    inputmanger.hideSoftInputFromWindow(
                                            view1.getWindowToken(), 0 );
                                }

                            }
                            else
                            {
                                Toast.makeText( ScannerAutoActivity.this,
                                        ScannerAutoActivity.this.getResources()
                                                .getString( R.string.numberError ),
                                        Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } );
            // Again link for the unchecked branch; nothing is recorded.
            againTxtInSA.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View view )
                {
                    tiaomaEdtInSA.setText( "" );
                    numberEdtInSA.getText().clear();
                    tiaomaEdtInSA.setFocusable( true );
                    tiaomaEdtInSA.setFocusableInTouchMode( true );
                    tiaomaEdtInSA.requestFocus();
                    numberKeyBottomReInSA.setVisibility( View.GONE );
                    // 隐藏掉软键盘
                    View view1 = getWindow().peekDecorView();
                    if( view1 != null )
                    {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE );
                        inputmanger.hideSoftInputFromWindow(
                                view1.getWindowToken(), 0 );
                    }

                }
            } );
        }
    }

    /**
     * Wires the keypad for one barcode. If the "cxkx" preference is exactly "y", the barcode is
     * first looked up on the server, and the keypad is only wired once that request finishes. Any
     * other value, including the "" default when the key is absent, skips the lookup and wires the
     * keypad straight away. The barcode sent is the one typed, trimmed.
     */
    private void sjcjEngineOnline(String code) {
        // The preference is read on each call, so a change applies to the next scan.
        SharedPreferences info = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE);
        String cxkx = info.getString("cxkx", "");
        if (cxkx.equals("y")) {
            // Reset first, so a found result from an earlier scan cannot carry into this one.
            cunzai = false;
            RequestParams requestParams = new RequestParams(Constants.HOST + "goods/info");
            requestParams.setUseCookie(false);
            requestParams.addHeader("Cookie", CookieInsert.CookieData);
            requestParams.addBodyParameter("goodsCode", code);
            // GET to goods/info. The decision waits for onFinished on the main thread.
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    API_ResultBean apiResultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                    // When API_ResultBean.isSuccess() is false, the code is treated as absent
                    // without further parsing.
                    if (!apiResultBean.isSuccess()) {
                        cunzai = false;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String goods_code = data.getString("goods_code");
                            // Worked example: goods_code "" gives false and any non-empty string
                            // gives true. A missing key throws, and the catch sets false.
                            cunzai = !TextUtils.isEmpty(goods_code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cunzai = false;
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request counts as absent.
                    cunzai = false;
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // So does a cancelled one.
                    cunzai = false;
                }

                @Override
                public void onFinished() {
                    // "bcj" is read when the response arrives, not when the request was sent.
                    SharedPreferences info = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE);
                    String bcj = info.getString("bcj", "");
                    // Rejection mirrors the offline path: toast, reset both fields, hide the
                    // keypad and keyboard.
                    if (!cunzai && bcj.equals("y")) {
                        Toast.makeText(ScannerAutoActivity.this, R.string.codenokc, Toast.LENGTH_SHORT).show();
                        tiaomaEdtInSA.setText("");
                        numberEdtInSA.getText().clear();
                        tiaomaEdtInSA.setFocusable(true);
                        tiaomaEdtInSA.setFocusableInTouchMode(true);
                        tiaomaEdtInSA.requestFocus();
                        numberKeyBottomReInSA.setVisibility(View.GONE);
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        // Accepted: the keypad is wired only now, so until the response arrives
                        // the keys keep the listeners from the previous scan.
                        oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //数字1按钮
                                numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                                // Example: "9" then 1 gives "91", cursor at 2.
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
                        // Same for 2: "1" becomes "12".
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
                        // Zero appended at the end: "1" becomes "10".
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
                        // Back key. The guard keeps delete's start from going below zero when the
                        // cursor sits at the start.
                        agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //回退按钮
                                //判断内容里是否是空的
                                if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                                    numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                                }
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        // Right-hand back key, same guard.
                        agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //回退按钮
                                //判断内容里是否是空的
                                if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                                    numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                                }
                                numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                            }
                        });
                        // Confirm for a looked-up code. It records the barcode field's text at tap
                        // time, with the amount as a trimmed string.
                        confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //确定按钮
                                //判断数量是否合理
                                if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
                                    try {
                                        JSONObject jo = new JSONObject();
                                        jo.put("barCode", tiaomaEdtInSA.getText().toString());
                                        // "number" holds the typed amount, not a looked-up count;
                                        // typing 3 stores "3".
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
                        // Right-hand confirm with the same entry and reset.
                        confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //确定按钮
                                //判断数量是否合理
                                if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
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
                        // Again link: resets without recording.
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
            // Lookup skipped, so the keypad is wired before this method returns.
            oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数字1按钮
                    numberEdtInSA.setText(numberEdtInSA.getText().append("1"));
                    // Example: "" then 1 gives "1", cursor at 1.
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
            // "1" then 2 gives "12".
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
            // "2" then 0 gives "20".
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
            // Back key for the unchecked branch.
            agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回退按钮
                    //判断内容里是否是空的
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            // Its right-hand copy.
            agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回退按钮
                    //判断内容里是否是空的
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            // Confirm. arrayList grows by one per confirm, duplicates included: two confirms of
            // code A give two entries.
            confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确定按钮
                    //判断数量是否合理
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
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
            // Right-hand confirm, same entry.
            confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确定按钮
                    //判断数量是否合理
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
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
            // Again link for the unchecked branch.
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

    /**
     * Offline document scan. It may find a parent code through two local tables, then looks up the
     * scanned code, and after it the parent, in listNew. It wires the keypad so confirm records
     * the code with its bill count and the typed amount. A code not on the bill is recorded at the
     * front with count 0.
     */
    @SuppressLint("SetTextI18n")
    private void documentEngineOFFline(final String barCode) {
        List<UserGoodsAffiliatedInfoBean> listOne;
        List<UserGoodsInfoBean> listTwo;
        // getCompareTwoYorN is read several times in this method. Only a value of 1 enables the
        // parent lookup and the fallback match.
        QuickApplication application = (QuickApplication) getApplication();
        application.getCompareTwoYorN();
        if (application.getCompareTwoYorN() == 1) {
            // Looks up pCode, not the barCode parameter, in the affiliated table; only the first
            // returned row is used.
            listOne = DatabaseDao.quaryDBOfflineUserGoodsAffiliatedInfoBeanByCode(pCode);
            if (null != listOne && listOne.size() > 0) {
                // 小包码 -> 大包码
                listTwo = DatabaseDao.quaryDBOfflineUserGoodsInfoByID(listOne.get(0).getGoods_id());
                // The parent is the goods_code of the first user-goods row whose ID matches the
                // affiliated row's goods_id.
                if (null != listTwo && listTwo.size() > 0) {
                    // pCodeParent and useCodeIfHasParentCode change only when both lookups return
                    // rows. pCodeParent is emptied after the matching below, so it never matches
                    // the next scan.
                    pCodeParent = listTwo.get(0).getGoods_code();
                    useCodeIfHasParentCode = true;
                }
            }
        }

        // Records whether a bill entry was found for this scan; it decides which of the two wiring
        // blocks below runs.
        boolean isHaveCurrent = false;
        // Worked example: listNew [A:5, B:1] and pCode "B". At i=0 pNumber is set to 0; at i=1 it
        // matches, so pNumber is 1 and isHaveCurrent is true. With pCode "C", both misses leave
        // pNumber 0.
        for (int i = 0; i < listNew.size(); i++) {
            // Bill entries are trimmed before comparing but pCode is not, so " B" with a leading
            // space does not match "B".
            if (listNew.get(i).getBarCode().trim().equals(pCode)) {
                pNumber = listNew.get(i).getNumber();
                isHaveCurrent = true;
                break;
            } else {
                pNumber = 0;
            }
        }

        // Falls back to the parent code only when pCode itself was not found and the parent lookup
        // is switched on. pNumber then comes from the parent's entry; the barCode submitted on
        // confirm becomes the parent code with changeCode set, as online, and otherwise stays pCode.
        if ((!isHaveCurrent&&application.getCompareTwoYorN() == 1)) {
            for (int i = 0; i < listNew.size(); i++) {
                LogUtil.i("-----barcode-----" + listNew.get(i).getBarCode());
                // When no parent was found, pCodeParent is "", which matches only a bill entry
                // whose trimmed barCode is empty.
                if (listNew.get(i).getBarCode().trim().equals(pCodeParent)) {
                    pNumber = listNew.get(i).getNumber();
                    isHaveCurrent = true;
                    // Example: scanned "S1" is not on the bill, but its parent "P1" has count 4.
                    // pNumber becomes 4, and with changeCode set pCode becomes "P1", so the field
                    // shows P1 and confirm records P1.
                    if (changeCode) {
                        pCode = pCodeParent;
                    }
                    break;
                } else {
                    pNumber = 0;
                }
            }
        }
        pCodeParent = "";


        // Matched: the field shows the code and its bill count, and confirm records pCode with
        // that count.
        if (isHaveCurrent) {
            numberKeyBottomReInSA.setVisibility(View.VISIBLE);
            // Example: pCode "B" and pNumber 1 give "B", three spaces, the shuliang text, then
            // "1".
            tiaomaEdtInSA.setText(pCode + "   " + getResources().getString(R.string.shuliang) + pNumber);

            numberEdtInSA.setFocusable(true);
            numberEdtInSA.setFocusableInTouchMode(true);
            numberEdtInSA.requestFocus();

            // 数字输入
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

            // "" then 2 gives "2".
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

            // "3" then 0 gives "30".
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
                    // Deletes the character just before the cursor. Every key handler moves the
                    // cursor to the end, so this removes the last digit typed. An empty field, or
                    // a cursor placed at its start, is left alone.
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            // Right-hand back key, the same as the left.
            agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The amount must be non-empty and accepted by ToolsUtil.isCountAboveZero
                    // before any entry is built.
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
                        try {
                            JSONObject jsonchild = new JSONObject();
                            // A known code is recorded as pCode, which is the parent code only when
                            // changeCode took it. number is the count found earlier and inputNumber is
                            // the typed amount. Every confirm adds a new entry, so confirming the
                            // same code twice leaves two entries.
                            jsonchild.put("barCode", pCode );
                            jsonchild.put("number", pNumber);
                            // Example: typed "007" stores inputNumber 7. A value above
                            // Integer.MAX_VALUE, such as "3000000000", throws
                            // NumberFormatException; the catch shows a toast and nothing is added.
                            jsonchild.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                            // Matched entries go to the end, after any unmatched ones placed at
                            // the front.
                            arrayList.add(jsonchild);
                            jsonFinal.put("billAcquisitions", arrayList);

                            // 重置
                            tiaomaEdtInSA.setText("");
                            numberEdtInSA.getText().clear();
                            tiaomaEdtInSA.setFocusable(true);
                            tiaomaEdtInSA.setFocusableInTouchMode(true);
                            tiaomaEdtInSA.requestFocus();
                            numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                            View v1 = getWindow().peekDecorView();
                            if (v1 != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            // Any exception here, including that overflow, skips the reset, so the
                            // keypad stays open with the amount still in it.
                            e.printStackTrace();
                            Toast.makeText(ScannerAutoActivity.this, "---111---\n"+e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Right-hand confirm, recording the same entry.
            confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
                        try {
                            JSONObject jsonchild = new JSONObject();
                            jsonchild.put("barCode", pCode);
                            jsonchild.put("number", pNumber);
                            jsonchild.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                            arrayList.add(jsonchild);
                            jsonFinal.put("billAcquisitions", arrayList);

                            // 重置
                            tiaomaEdtInSA.setText("");
                            numberEdtInSA.getText().clear();
                            tiaomaEdtInSA.setFocusable(true);
                            tiaomaEdtInSA.setFocusableInTouchMode(true);
                            tiaomaEdtInSA.requestFocus();
                            numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                            View v1 = getWindow().peekDecorView();
                            if (v1 != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ScannerAutoActivity.this, "---222---\n"+e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Unmatched: the field shows only the code, and confirm records it with count 0.
            numberKeyBottomReInSA.setVisibility(View.VISIBLE);
            tiaomaEdtInSA.setText(pCode);
            numberEdtInSA.setFocusable(true);
            numberEdtInSA.setFocusableInTouchMode(true);
            numberEdtInSA.requestFocus();

            // 数字输入
            oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: "" then 1 gives "1".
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

            // "1" then 2 gives "12".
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

            // "5" then 0 gives "50".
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
                    // Same back-key guard: nothing is deleted when the field is blank or the
                    // cursor is at 0.
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });
            // Right-hand back key.
            agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                        numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart() - 1, numberEdtInSA.getSelectionStart());
                    }
                    numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                }
            });

            confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same amount check as the matched branch.
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
                        try {
                            JSONObject jsonchild = new JSONObject();
                            // One space is appended, so "C" is stored as "C ".
                            jsonchild.put("barCode", pCode + " ");
                            // The bill count is 0, because no bill entry matched.
                            jsonchild.put("number", 0);
                            jsonchild.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                            // Inserted at index 0, so unmatched codes come first, newest first:
                            // confirming C then D gives [D , C , matched entries...].
                            arrayList.add(0, jsonchild);
                            jsonFinal.put("billAcquisitions", arrayList);

                            // 重置
                            tiaomaEdtInSA.setText("");
                            numberEdtInSA.getText().clear();
                            tiaomaEdtInSA.setFocusable(true);
                            tiaomaEdtInSA.setFocusableInTouchMode(true);
                            tiaomaEdtInSA.requestFocus();
                            numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                            View v1 = getWindow().peekDecorView();
                            if (v1 != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ScannerAutoActivity.this, e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Right-hand confirm for an unmatched code, the same entry.
            confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
                        try {
                            JSONObject jsonchild = new JSONObject();
                            jsonchild.put("barCode", pCode + " ");
                            jsonchild.put("number", 0);
                            jsonchild.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                            arrayList.add(0, jsonchild);
                            jsonFinal.put("billAcquisitions", arrayList);

                            // 重置
                            tiaomaEdtInSA.setText("");
                            numberEdtInSA.getText().clear();
                            tiaomaEdtInSA.setFocusable(true);
                            tiaomaEdtInSA.setFocusableInTouchMode(true);
                            tiaomaEdtInSA.requestFocus();
                            numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                            View v1 = getWindow().peekDecorView();
                            if (v1 != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ScannerAutoActivity.this, e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScannerAutoActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Set after both branches, so it is wired for matched and unmatched scans alike; it
        // records nothing.
        againTxtInSA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaomaEdtInSA.setText("");
                numberEdtInSA.getText().clear();
                tiaomaEdtInSA.setFocusable(true);
                tiaomaEdtInSA.setFocusableInTouchMode(true);
                tiaomaEdtInSA.requestFocus();
                numberKeyBottomReInSA.setVisibility(View.GONE); // 恢复

                View v1 = getWindow().peekDecorView();
                if (v1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                }
            }
        });
    }

    
	private void documentEngineOnline(String barCode) {
        // The body sends the field pCode, not the barCode argument, so pCode must hold the scanned
        // code before this is called.
        RequestParams params = new RequestParams(Constants.HOST + "goods/getOneByCode");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        // Sent as a POST to goods/getOneByCode, with the code in the body and the same cookie
        // header as the other requests.
        params.addBodyParameter("code", pCode);
        x.http().post(params, new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                // No API_ResultBean check here. Any response whose data has a non-empty goods_code
                // sets the parent; anything else leaves pCodeParent as it was.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // goods_code is trimmed before use, unlike pCode.
                    String goodsCode = data.getString("goods_code").trim();
                    if (!TextUtils.isEmpty(goodsCode)) {
                        pCodeParent = goodsCode;//此为父级编号。
                    }
                } catch (JSONException ex) {
                    // A missing data or goods_code is only logged; matching in onFinished then
                    // runs without a parent.
                    LogUtil.e(ex.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged. onFinished still runs and matches on pCode alone.
                LogUtil.e(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(cex.getMessage());
            }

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
                boolean isHaveCurrent=false;
                // The parent fallback depends on getCompareTwoYorN being 1, while the parent
                // request was sent regardless of it.
                int testShiFou = ((QuickApplication)getApplication()).getCompareTwoYorN();
                // Example: listNew [A:5] and pCode "A": i=0 matches, pNumber is 5 and the loop
                // ends.
                for (int i = 0; i < listNew.size(); i++) {
                    if (listNew.get(i).getBarCode().trim().equals(pCode)) {
                        pNumber = listNew.get(i).getNumber();
                        isHaveCurrent = true;
                        break;
                    }
                    // Reset on each miss so that when nothing matches, pNumber ends at 0. With an
                    // empty list the loop never runs and pNumber keeps its old value, but then
                    // isHaveCurrent stays false and the unmatched branch never reads pNumber.
                    pNumber = 0;
                }
                // Example: scanned "S2" is not on the bill and the server returned parent "P2"
                // with count 6. pNumber becomes 6 and, with changeCode set, pCode becomes "P2".
                if (!isHaveCurrent && testShiFou == 1) {
                    for (int i = 0; i < listNew.size(); i++) {
                        if (listNew.get(i).getBarCode().trim().equals(pCodeParent)) {
                            pNumber = listNew.get(i).getNumber();
                            isHaveCurrent = true;
                            if (changeCode) {
                                pCode = pCodeParent;
                            }
                            break;
                        }
                        pNumber = 0;
                    }
                }
                // Emptied so that the next scan's fallback cannot use this parent.
                pCodeParent = "";

                // Matched scans show the count in the field; unmatched ones show the bare code.
                if (isHaveCurrent) {
                    //首先显示数字输入框并且进行指针。
                    numberKeyBottomReInSA.setVisibility(View.VISIBLE);
                    // String.valueOf(pNumber) gives the same text as concatenating the int
                    // directly.
                    tiaomaEdtInSA.setText(pCode+"   "+getResources().getString(R.string.shuliang)+String.valueOf(pNumber));

                    numberEdtInSA.setFocusable(true);
                    numberEdtInSA.setFocusableInTouchMode(true);
                    numberEdtInSA.requestFocus();

                    // Wired in onFinished, so the keypad keeps the previous scan's listeners until
                    // the response arrives.
                    oneReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: "5" then 1 gives "51".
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
                    // "" then 2 gives "2".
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
                    // "8" then 0 gives "80".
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
                            // The empty and cursor checks keep delete from getting a start of -1
                            // when nothing is before the cursor. Because every key moves the cursor
                            // to the end, this removes the last digit.
                            if  (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                                numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart()-1,numberEdtInSA.getSelectionStart());
                            }
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    // Right-hand back key, with the same guard.
                    agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if  (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                                numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart()-1,numberEdtInSA.getSelectionStart());
                            }
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    // Confirm for a matched online scan: records pCode, the bill count and the
                    // parsed amount at the end of the list.
                    confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
                                try {
                                    JSONObject singleLevel = new JSONObject();
                                    singleLevel.put("barCode", pCode);
                                    singleLevel.put("number", pNumber);
                                    // Same parsing rule as offline: "12" becomes 12, and an
                                    // out-of-range amount throws, so the entry is not added.
                                    singleLevel.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                                    // Appended at the end, after any unmatched entries at the
                                    // front.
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
                                    // The catch covers both JSON errors and number parsing, and
                                    // leaves the keypad open.
                                    e.printStackTrace();
                                    Toast.makeText(ScannerAutoActivity.this, "---111---\n"+e.toString()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ScannerAutoActivity.this,getResources().getString(R.string.numberError),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Right-hand confirm, the same entry.
                    confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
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
                    // Unmatched: the keypad is shown with the bare code in the field.
                    numberKeyBottomReInSA.setVisibility(View.VISIBLE);
                    tiaomaEdtInSA.setText(pCode);

                    numberEdtInSA.setFocusable(true);
                    numberEdtInSA.setFocusableInTouchMode(true);
                    numberEdtInSA.requestFocus();

                    // "" then 1 gives "1".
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
                    // "4" then 0 gives "40".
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
                    // Back key for the unmatched branch.
                    agoReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if  (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                                numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart()-1,numberEdtInSA.getSelectionStart());
                            }
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    // Its right-hand copy.
                    agoReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if  (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && numberEdtInSA.getSelectionStart() > 0) {
                                numberEdtInSA.getText().delete(numberEdtInSA.getSelectionStart()-1,numberEdtInSA.getSelectionStart());
                            }
                            numberEdtInSA.setSelection(numberEdtInSA.getText().toString().trim().length());
                        }
                    });
                    // Confirm for a code not on the bill.
                    confirmReInKeyLeftInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
                                try {
                                    JSONObject singleLevel = new JSONObject();
                                    // Appends one space, so "C" becomes "C ", stored with count 0.
                                    singleLevel.put("barCode", pCode+" ");
                                    singleLevel.put("number", 0);
                                    singleLevel.put("inputNumber", Integer.parseInt(numberEdtInSA.getText().toString().trim()));
                                    //未匹配的条码放在最前面
                                    arrayList.add(0,singleLevel);
                                    // Re-put so the view button and the back dialog see the new
                                    // entry.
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
                    // Right-hand confirm for an unmatched code.
                    confirmReInKeyRightInSA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(numberEdtInSA.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdtInSA.getText().toString().trim())) {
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
                // This listener is set when the request starts, not in onFinished, so Again works
                // while the request is still pending.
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

    /**
     * Offline product lookup. The argument is not read; the trimmed text of SAEdtP is used
     * instead.
     */
    private void productEngineOFFline(String s) {
        functionOffline(SAEdtP.getText().toString().trim());
    }
    /**
     * A null or empty code returns without showing anything.
     */
    private void functionOffline(String code) {
        // 判断条码
        if (code == null || TextUtils.isEmpty(code)) return;
        // 搜索本地的条码信息--如果输入的是产品S/N
        if (DatabaseDao.quaryDBIsHaveUserGoodsInfoBean(code)
                || DatabaseDao.quaryDBIsHaveUserGoodsAffiliatedInfoBean(code)) {// 有
            // Found in either local table, so ProductInfoActivity opens with the scanned code.
            engineFindGoodInfo(code);

        } else {
            // Not found in either table, so a tips dialog is shown.
            engineNotFindGoodInfo();
        }
    }
    /**
     * Clears and refocuses SAEdtP, then starts ProductInfoActivity with the code under the "code"
     * extra of the shared intent.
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
     * Dialog showing productNone. Its one button closes it and resets SAEdtP, and
     * setCancelable(false) keeps back or an outside tap from closing it.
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
        dialogTips.setCancelable(false);
    }
    /**
     * Online product lookup: GET goods/info with SAEdtP's trimmed text; the argument is not read.
     * A non-empty goods_code opens ProductInfoActivity, and every other outcome shows the
     * productNone dialog.
     */
    private void productEngineOnline(String s) {

        RequestParams params = new RequestParams(Constants.HOST+"goods/info");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("goodsCode", SAEdtP.getText().toString().trim());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                API_ResultBean apiRB = JsonUtils.jsonToBean(result, API_ResultBean.class);
                //根据返回的json数据来处理显示结果
                if (apiRB.isSuccess()) {
                    try {
                        // data must be an object that holds goods_code; otherwise the catch below
                        // shows the dialog.
                        JSONObject _jsonData = new JSONObject(result).getJSONObject("data");
                        if (!TextUtils.isEmpty(_jsonData.getString("goods_code"))) {
                            SAEdtP.setText("");
                            SAEdtP.setFocusable(true);
                            SAEdtP.setFocusableInTouchMode(true);
                            SAEdtP.requestFocus();
                            intent.setClass(ScannerAutoActivity.this, ProductInfoActivity.class);
                            // The code passed on is the server's goods_code, which can differ from
                            // the scanned text.
                            intent.putExtra("code", _jsonData.getString("goods_code"));
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
                        } else {
                            // An empty goods_code means unknown and gets the dialog.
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
                        // A JSON error after a successful bean check shows the same productNone
                        // dialog.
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
                    // An unsuccessful bean gets the same dialog.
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
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A network failure shows the same dialog, so on this screen a failed request
                // looks like an unknown code.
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
                // Cancellation shows the same dialog as well.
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

            // Nothing to do here, because each outcome above already handled its own UI.
            @Override
            public void onFinished() {

            }
        });
    }
}
