/*
 * Runs the camera barcode scanner and sends each decoded code down a path chosen by the "from"
 * extra. The sjcj and kscj modes build a list of scanned codes with counts. The document mode
 * checks each code against a bill read from Constants.JSONARRAY and records a typed count for it.
 * The product mode looks the code up, and the location and getbarcode modes hand it back through
 * static Constants fields and close. onResume and the SurfaceHolder callbacks open the camera and
 * create the decode handler, which calls handleDecode; from there an online path using HTTP
 * requests or an offline path using DatabaseDao queries is taken, chosen by a saved preference.
 * Collected rows live in arrayList, which jsonFinal holds under acquisitions or billAcquisitions;
 * that object decides the back-button confirmation and is passed as a string to the review
 * screens.
 */
package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.Result;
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
import com.jalbevex.tools.quicktools.view.zxing.camera.CameraManager;
import com.jalbevex.tools.quicktools.view.zxing.utils.BeepManager;
import com.jalbevex.tools.quicktools.view.zxing.utils.CaptureActivityHandler;
import com.jalbevex.tools.quicktools.view.zxing.utils.InactivityTimer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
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
import org.xutils.x;

/**
 * Implements SurfaceHolder.Callback so that opening the camera can wait until the preview surface
 * exists; onResume registers this activity as the callback whenever no surface is available yet.
 */
public class ScannerActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Created anew on every resume and closed in onPause; initCamera opens it on the preview
     * surface, and initCrop reads its resolution.
     */
    private CameraManager cameraManager;
    /**
     * Decode handler bound to the open camera. It is null from onPause until the next initCamera,
     * which is why restartPreviewAfterDelay checks it before posting.
     */
    private CaptureActivityHandler handler;
    /**
     * Reset on each decode, paused and resumed with the activity, and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    /**
     * Plays the beep and vibration in handleDecode; closed in every onPause.
     */
    private BeepManager beepManager;

    /**
     * Camera preview surface. Its background alpha goes to 255 to cover the preview while a result
     * panel is up, and back to 0 when scanning resumes.
     */
    private SurfaceView scanPreview = null;
    private RelativeLayout scanContainer;
    private RelativeLayout scanCropView;
    private LinearLayout bottomLinInScanner;
    /**
     * Tinted and made semi-transparent in onCreate, and removed together with newPTv when offline
     * mode is on.
     */
    private CircleRelativeLayout newPRe;
    private TextView newPTv;
    /**
     * Continue button shown after a count-free collection scan. Tapping it hides it and restarts
     * decoding, and while it is visible sjcjkscjEngineOnline drops new scans.
     */
    private Button goon;


    /**
     * Scan window converted into camera preview coordinates by initCrop; it stays null until the
     * camera has opened once.
     */
    private Rect mCropRect = null;
    /**
     * True from surfaceCreated until surfaceDestroyed, so onResume knows whether to open the
     * camera at once or wait for the callback.
     */
    private boolean isHasSurface = false;

    /**
     * A single Intent object reused for every screen this activity starts, so extras put for one
     * launch stay on it for later ones.
     */
    Intent intent = new Intent();
    private String fromWhere = "";//数据采集sjcj或考试采集kscj，产品资料product，单据比对document

    private LinearLayout resultLin;
    private RelativeLayout numberKeyBottomRe;//数字键盘按键布局【底部】
    private RelativeLayout numberKeyReLeft;//数字键盘按键布局【左】
    private RelativeLayout numberKeyReRight;//数字键盘按键布局【右】
    private RelativeLayout oneReInKeyLeft, twoReInKeyLeft, threeReInKeyLeft, fourReInKeyLeft, fiveReInKeyLeft, sixReInKeyLeft, sevenReInKeyLeft, eightReInKeyLeft, nineReInKeyLeft, zeroReInKeyLeft, agoReInKeyLeft, confirmReInKeyLeft;//数字键盘按键【左】
    private RelativeLayout oneReInKeyRight, twoReInKeyRight, threeReInKeyRight, fourReInKeyRight, fiveReInKeyRight, sixReInKeyRight, sevenReInKeyRight, eightReInKeyRight, nineReInKeyRight, zeroReInKeyRight, agoReInKeyRight, confirmReInKeyRight;//数字键盘按键【右】
    private TextView tiaomaTxt, againTxt;
    private EditText numberEdt;

    private List arrayList;//用于存储已采集的条码数据
    private JSONObject jsonFinal;//用于存储扫描跳转时需要传递的数据，格式为json
    private List<DataTextBean> listNew;//单据比对时单据中的条码及数量（相同条码已合并）
    private int pNumber = 0;//当前条码在单据中的数量
    private String pCode = "";//当前扫描到的条码

    private String cjType = "";//为ucdata时从本地读取已保存的采集数据
    private boolean cunzai = false;//用于存储数据采集和考试时，当前扫描到的产品是否存在

    private boolean isFunctionOfflineNetOpen = false;//是否开启离线功能

    String pCodeIfHasParentCode = "";//单据比对保存最上级编码的变量
    boolean useCodeIfHasParentCode = false;//单据比对保存是否使用pCodeIfHasParentCode当做产品编码的变量
    private boolean changeCode;//是否以最上级编码为准
    private BroadcastReceiver clearAllReceiver;//clearAll的接收者，onDestroy时注销


    /**
     * Returns the current decode handler, which is null before the camera starts and after
     * onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Null until the first onResume has run.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickApplication.getInstance().addActivity(this);//添加Activity到list进行管理
        // The status bar color is set only from API level 23 upward; older devices keep the
        // theme's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7,11,37));
        }
        setContentView(R.layout.layout_datacollection);
        // Read once at creation; showKey uses it to decide whether a parent code matched on the
        // bill replaces the scanned code in the recorded row.
        changeCode = ((QuickApplication)getApplication()).isChangeCode();

        //注册本地广播，收到clearAll时清空已采集的数据
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);//获取实例
        IntentFilter clearAllFilter = new IntentFilter();
        clearAllFilter.addAction("clearAll");//只有持有相同的action的接受者才能接收此广播
        // LocalBroadcastManager delivers on the main thread, so this receiver can replace
        // jsonFinal and clear arrayList without overlapping the click handlers that also change
        // them.
        clearAllReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both the rows and jsonFinal are emptied, so the next scan starts a new list.
                if (intent.getAction().equals("clearAll")) {
                    jsonFinal = new JSONObject();
                    arrayList.clear();
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(clearAllReceiver, clearAllFilter);//注册本地广播监听器

        // Keeps the display on while this screen is in front, so a long scanning session is not
        // cut off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before the newPRe visibility check further down, which reads
        // isFunctionOfflineNetOpen.
        initFunctionOfflineState();

        scanPreview = findViewById(R.id.capture_preview);
        scanContainer = findViewById(R.id.capture_container);
        scanCropView = findViewById(R.id.capture_crop_view);
        bottomLinInScanner = findViewById(R.id.bottomLinInScanner);
        newPRe = findViewById(R.id.newPRe);
        newPTv = findViewById(R.id.newPTv);
        goon = findViewById(R.id.goon);
        TextView titleTxt = findViewById(R.id.titleTxt_Capture);//扫描窗口标题
        ImageView scanLine = findViewById(R.id.capture_scan_line);//动画效果
        RelativeLayout backIconRe = findViewById(R.id.backIconRe_Capture);
        RelativeLayout chakanRe = findViewById(R.id.chakanRe);

        resultLin = findViewById(R.id.resultLin);
        numberKeyBottomRe = findViewById(R.id.numberKeyBottomRe);
        numberKeyReLeft = findViewById(R.id.numberKeyReLeft);
        numberKeyReRight = findViewById(R.id.numberKeyReRight);
        oneReInKeyLeft = findViewById(R.id.oneReInKeyLeft);
        twoReInKeyLeft = findViewById(R.id.twoReInKeyLeft);
        threeReInKeyLeft = findViewById(R.id.threeReInKeyLeft);
        fourReInKeyLeft = findViewById(R.id.fourReInKeyLeft);
        fiveReInKeyLeft = findViewById(R.id.fiveReInKeyLeft);
        sixReInKeyLeft = findViewById(R.id.sixReInKeyLeft);
        sevenReInKeyLeft = findViewById(R.id.sevenReInKeyLeft);
        eightReInKeyLeft = findViewById(R.id.eightReInKeyLeft);
        nineReInKeyLeft = findViewById(R.id.nineReInKeyLeft);
        zeroReInKeyLeft = findViewById(R.id.zeroReInKeyLeft);
        agoReInKeyLeft = findViewById(R.id.agoReInKeyLeft);
        confirmReInKeyLeft = findViewById(R.id.confirmReInKeyLeft);
        oneReInKeyRight = findViewById(R.id.oneReInKeyRight);
        twoReInKeyRight = findViewById(R.id.twoReInKeyRight);
        threeReInKeyRight = findViewById(R.id.threeReInKeyRight);
        fourReInKeyRight = findViewById(R.id.fourReInKeyRight);
        fiveReInKeyRight = findViewById(R.id.fiveReInKeyRight);
        sixReInKeyRight = findViewById(R.id.sixReInKeyRight);
        sevenReInKeyRight = findViewById(R.id.sevenReInKeyRight);
        eightReInKeyRight = findViewById(R.id.eightReInKeyRight);
        nineReInKeyRight = findViewById(R.id.nineReInKeyRight);
        zeroReInKeyRight = findViewById(R.id.zeroReInKeyRight);
        agoReInKeyRight = findViewById(R.id.agoReInKeyRight);
        confirmReInKeyRight = findViewById(R.id.confirmReInKeyRight);
        tiaomaTxt = findViewById(R.id.tiaomaTxt);
        againTxt = findViewById(R.id.againTxt);
        numberEdt = findViewById(R.id.numberEdt);

        // Both helpers are bound to this activity and are then driven from onResume, onPause,
        // onDestroy and handleDecode.
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        //扫描界面的动画效果
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        // The scan line slides from the top of its parent down to 90% of the parent's height in
        // 2000 ms, then jumps back to the top and repeats without end.
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
        //newPRe的一些属性调整
        newPRe.setColor(getResources().getColor(R.color.recolor2));
        newPRe.setAlhpa(200);//0~255透明度值

        // In offline mode both the newPRe circle and its label are removed from the layout, not
        // just hidden.
        if (isFunctionOfflineNetOpen) {
            newPRe.setVisibility(View.GONE);
            newPTv.setVisibility(View.GONE);
        }
        // The continue button starts hidden; only a count-free collection scan (CJTYPE 1) or a
        // rejected code in that mode shows it.
        goon.setVisibility(View.GONE);
        // Clears any location left from an earlier visit, since the location mode returns its
        // result through this static field.
        Constants.LOCATION = "";

        // Every branch below compares against this value, so the caller has to pass the "from"
        // extra.
        fromWhere = getIntent().getStringExtra("from");

        // cjType is read only for these three modes; for the others it stays the empty string,
        // which skips both ucdata restores below.
        if (fromWhere.equals("sjcj") || fromWhere.equals("kscj") || fromWhere.equals("document")) {
            cjType = getIntent().getStringExtra("cjType");
        }


        // Sets the title and chooses which controls appear: only product shows the add-product
        // bar, and only sjcj, kscj and document show the review button.
        switch (fromWhere) {
            case "sjcj":
                titleTxt.setText(getResources().getString(R.string.sjcj));
                bottomLinInScanner.setVisibility(View.GONE);
                chakanRe.setVisibility(View.VISIBLE);
                break;
            case "kscj":
                titleTxt.setText(getResources().getString(R.string.sjcj));
                bottomLinInScanner.setVisibility(View.GONE);
                chakanRe.setVisibility(View.VISIBLE);
                break;
            case "document":
                titleTxt.setText(getResources().getString(R.string.startd));
                bottomLinInScanner.setVisibility(View.GONE);
                chakanRe.setVisibility(View.VISIBLE);
                // Reads the bill from the static Constants.JSONARRAY string into one DataTextBean
                // per row, then merges rows that share a barcode into listNew.
                List< DataTextBean> list = new LinkedList<>();
                JSONArray jsonArrayLo;
                try {
                    // Constants.JSONARRAY must hold a JSON array of objects, each with a barCode
                    // string and an integer number; each way of leaving through the back paths
                    // sets it to the empty string.
                    jsonArrayLo = new JSONArray(Constants.JSONARRAY);
                    for(int i = 0; i < jsonArrayLo.length(); i++){
                        JSONObject jsonObject = (JSONObject) jsonArrayLo.get(i);
                        String barcode = jsonObject.getString("barCode");
                        int number = jsonObject.getInt("number");
                        list.add(new DataTextBean(barcode, number));
                    }
                    // The first row for a barcode goes into listNew and each later row adds its
                    // number to that entry. For rows A:2, B:1, A:3 the set accepts A and B,
                    // rejects the second A, and listNew ends as A:5, B:1 in first-seen order.
                    Set<String> set = new HashSet<>();
                    listNew = new LinkedList<>();
                    for(DataTextBean item : list){
                        if(set.add(item.getBarCode())){
                            listNew.add(item);
                        }else{
                            for(DataTextBean item1 : listNew){
                                if(item1.getBarCode().equals(item.getBarCode())){
                                    item1.setNumber(item1.getNumber() + item.getNumber());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // If the bill string cannot be parsed, the error is only printed and listNew
                    // is left unassigned, because the failure comes before the merge starts.
                    e.printStackTrace();
                }
                break;
            case "product":
                titleTxt.setText(getResources().getString(R.string.productinfo));
                bottomLinInScanner.setVisibility(View.VISIBLE);
                chakanRe.setVisibility(View.GONE);
                break;
            case "location":
                titleTxt.setText(getResources().getString(R.string.productinfo));
                bottomLinInScanner.setVisibility(View.GONE);
                chakanRe.setVisibility(View.GONE);
                break;
            case "getbarcode":
                titleTxt.setText(getResources().getString(R.string.getbarcode));
                bottomLinInScanner.setVisibility(View.GONE);
                chakanRe.setVisibility(View.GONE);
                break;
        }

        // Scanning starts with the preview visible: a transparent surface background, the crop
        // window shown, and the result panel and number pad hidden.
        scanPreview.getBackground().setAlpha(0);
        scanCropView.setVisibility(View.VISIBLE);
        resultLin.setVisibility(View.GONE);
        numberKeyBottomRe.setVisibility(View.GONE);

        // jsonFinal holds no collection key until a row is stored, so the isNull checks in the
        // back and review handlers treat an untouched screen as empty.
        jsonFinal = new JSONObject();
        arrayList = new LinkedList();

        // With cjType ucdata, rows saved earlier are restored: the collection modes read the
        // sjcjData preference into acquisitions, and the document mode reads the jsonObject
        // preference into billAcquisitions.
        if (cjType.equals("ucdata") && !fromWhere.equals("document")) {
            try {
                // Both restores read the QT_USERINFO preferences file, the same one that holds the
                // keypad side and the cjnumber, bcj and cxkx switches used later.
                SharedPreferences getSharedPreferences = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE);
                String sjcjData = getSharedPreferences.getString("sjcjData", "");
                // The saved text may hold an array written as a quoted, escaped string. Removing
                // every backslash and the quotes around the brackets turns
                // {"acquisitions":"[{\"barCode\":\"A\",\"number\":2}]"} into
                // {"acquisitions":[{"barCode":"A","number":2}]}, which getJSONArray can read.
                sjcjData = sjcjData.replace("\\", "");
                sjcjData = sjcjData.replace("\"[", "[");
                sjcjData = sjcjData.replace("]\"", "]");
                JSONObject jsonObject = new JSONObject(sjcjData);
                JSONArray jsonArray = jsonObject.getJSONArray("acquisitions");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    JSONObject aNewJsonObject = new JSONObject();
                    aNewJsonObject.put("barCode", jsonObject1.getString("barCode"));
                    aNewJsonObject.put("number", jsonObject1.getInt("number"));
                    // Each restored row keeps only barCode and number. The same list is put under
                    // the key on every pass, so the key refers to arrayList, and rows added by
                    // later scans appear under it without another restore.
                    arrayList.add(aNewJsonObject);
                    jsonFinal.put("acquisitions", arrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or malformed saved value replaces jsonFinal with an empty object, so
                // the screen starts with no collection key; rows already copied into arrayList
                // before the failure remain in the list.
                jsonFinal = new JSONObject();
            }
        } else if (cjType.equals("ucdata") && fromWhere.equals("document")) {
            try {
                SharedPreferences getSharedPreferences = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE);
                // Document rows come from the jsonObject preference and must each carry number and
                // inputNumber; a row that lacks either ends the restore through the catch below.
                String sjcjData = getSharedPreferences.getString("jsonObject", "");
                sjcjData = sjcjData.replace("\\", "");
                sjcjData = sjcjData.replace("\"[", "[");
                sjcjData = sjcjData.replace("]\"", "]");
                JSONObject jsonObject = new JSONObject(sjcjData);
                JSONArray jsonArray = jsonObject.getJSONArray("billAcquisitions");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    JSONObject aNewJsonObject = new JSONObject();
                    aNewJsonObject.put("barCode", jsonObject1.getString("barCode"));
                    aNewJsonObject.put("number", jsonObject1.getInt("number"));
                    // Document rows keep two counts: number, the bill's count for the barcode, and
                    // inputNumber, the count typed on the pad.
                    aNewJsonObject.put("inputNumber", jsonObject1.getInt("inputNumber"));
                    arrayList.add(aNewJsonObject);
                    jsonFinal.put("billAcquisitions", arrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonFinal = new JSONObject();
            }
        }
        LogUtil.i("-----onCreateJsonFinal-----" + jsonFinal.toString());
        backIconRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with collected rows asks for confirmation first, with warning1 for
                // acquisitions and warning2 for billAcquisitions; only the dialog's second button
                // finishes the screen.
                if(!jsonFinal.isNull("acquisitions")){
                    DialogNetError dialogNetError = new DialogNetError(ScannerActivity.this, R.style.MyDialog);
                    dialogNetError.setTxtTips(getResources().getString(R.string.warning1));
                    dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
                    dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
                    dialogNetError.setClickRe1(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNetError.dismiss();
                        }
                    });
                    dialogNetError.setClickRe2(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNetError.dismiss();
                            Constants.JSONARRAY = "";//点击返回后清空
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        }
                    });
                    dialogNetError.show();
                    dialogNetError.setCancelable(false);
                }else{
                    if(!jsonFinal.isNull("billAcquisitions")){
                        DialogNetError dialogNetError = new DialogNetError(ScannerActivity.this, R.style.MyDialog);
                        dialogNetError.setTxtTips(getResources().getString(R.string.warning2));
                        dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
                        dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
                        dialogNetError.setClickRe1(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNetError.dismiss();
                            }
                        });
                        dialogNetError.setClickRe2(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNetError.dismiss();
                                Constants.JSONARRAY = "";//点击返回后清空
                                finish();
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                            }
                        });
                        dialogNetError.show();
                        dialogNetError.setCancelable(false);
                    }else{
                        // With nothing collected the screen closes right away, and the bill string
                        // is cleared as on the confirmed paths.
                        Constants.JSONARRAY = "";//点击返回后清空
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                }
            }
        });
        // Opens a review screen with the current rows; if nothing has been collected for the mode
        // it only shows the scannernull toast. This button is visible only in the three collecting
        // modes.
        chakanRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromWhere.equals("sjcj") || fromWhere.equals("kscj")){
                    if(jsonFinal.isNull("acquisitions")){
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.scannernull), Toast.LENGTH_SHORT).show();
                    }else{
                        intent.setClass(ScannerActivity.this, DataTextActivity.class);
                        intent.putExtra("from","scanner");
                        // The rows are passed as the "json" string extra, a snapshot of jsonFinal
                        // taken when the button is tapped.
                        intent.putExtra("json",jsonFinal.toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }else{
                    if(fromWhere.equals("document")) {
                        if(jsonFinal.isNull("billAcquisitions")){
                            Toast.makeText(ScannerActivity.this, getResources().getString(R.string.scannernull), Toast.LENGTH_SHORT).show();
                        }else {
                            // The document mode opens CompareActivity instead, with the
                            // billAcquisitions rows in the same extra.
                            intent.setClass(ScannerActivity.this, CompareActivity.class);
                            intent.putExtra("from", "scanner");
                            intent.putExtra("json", jsonFinal.toString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    }
                }
            }
        });
        // The bar is visible only in product mode; it opens the new-product screen through the
        // shared intent.
        bottomLinInScanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(ScannerActivity.this, ProductNewActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        // Keypad side: an empty or "right" value shows the right pad and "left" shows the left
        // pad; any other value leaves both pads as the layout sets them.
        if(TextUtils.isEmpty(getSharedPreferences("QT_USERINFO",Context.MODE_PRIVATE).getString("key",""))||getSharedPreferences("QT_USERINFO",Context.MODE_PRIVATE).getString("key","").equals("right")){
            numberKeyReLeft.setVisibility(View.GONE);
            numberKeyReRight.setVisibility(View.VISIBLE);
        }else{
            if(getSharedPreferences("QT_USERINFO",Context.MODE_PRIVATE).getString("key","").equals("left")){
                numberKeyReLeft.setVisibility(View.VISIBLE);
                numberKeyReRight.setVisibility(View.GONE);
            }
        }

        // Tapping the visible pad's container moves the pad to the other side and saves that side,
        // so the next visit opens the same way. The left container saves "right" and the right
        // container saves "left".
        numberKeyReLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                numberKeyReLeft.setVisibility(View.GONE);
                numberKeyReRight.setVisibility(View.VISIBLE);
                //数字键盘布局选择存入本地
                SharedPreferences mySharedPreferences = getSharedPreferences("QT_USERINFO",Context.MODE_PRIVATE);//实例化sharedpreferences对象
                SharedPreferences.Editor editor = mySharedPreferences.edit();//实例化sharedpreferences.editor对象
                // apply queues the write and returns at once, so the tap does not wait for the
                // preferences file to be written.
                editor.putString("key", "right");//用editor对象对文件操作
                editor.apply();//保存到xml文件
            }
        });
        numberKeyReRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                numberKeyReLeft.setVisibility(View.VISIBLE);
                numberKeyReRight.setVisibility(View.GONE);
                //数字键盘布局选择存入本地
                SharedPreferences mySharedPreferences = getSharedPreferences("QT_USERINFO",Context.MODE_PRIVATE);//实例化sharedpreferences对象
                SharedPreferences.Editor editor = mySharedPreferences.edit();//实例化sharedpreferences.editor对象
                editor.putString("key", "left");//用editor对象对文件操作
                editor.apply();//保存到xml文件
            }
        });
    }

    private void initFunctionOfflineState() {
        // Offline mode is on only when the stored value is exactly "y"; the missing-key default
        // and any other value leave it off.
        String offlineState = (String) SPUtils.getSP(this, "key_for_function_offline_download", "DEFAULT_STRING");
        if (!TextUtils.isEmpty(offlineState)) {
            if (offlineState.equals("y")) {
                isFunctionOfflineNetOpen = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //CameraManager类的初始化，在ScannerActivity初始化完成之后
        cameraManager = new CameraManager(getApplication());
        //用于在摄像头初始化完毕后进行扫描
        handler = null;
        // A new CameraManager and a null handler are set on every resume, because onPause closed
        // the old driver and quit the old handler; initCamera then builds both again, either right
        // here or from surfaceCreated.
        if (isHasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(scanPreview.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            scanPreview.getHolder().addCallback(this);
        }
        // The inactivity timer resumes after the camera setup is started, matching its pause in
        // onPause.
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        // The decode loop is stopped before the camera driver is closed, and the field is cleared
        // so nothing posts to the old handler while paused.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        // The driver is closed on every pause, which is why onResume makes a fresh CameraManager.
        cameraManager.closeDriver();
        // Without a surface, the callback added in onResume is still waiting; removing it stops a
        // surface created while paused from opening the camera.
        if (!isHasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer and unregisters the clearAll receiver registered in onCreate,
        // so no broadcast reaches this finished activity.
        inactivityTimer.shutdown();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clearAllReceiver);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated surfaceCreated for the same surface from opening the camera a
        // second time.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will then register the callback and wait for surfaceCreated instead of
        // opening the camera directly.
        isHasSurface = false;
    }

    /**
     * Size changes are ignored; the crop rectangle is worked out once, when the camera opens.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Entry point for each decoded result. The inactivity timer is reset and the beep plays before
     * the text is checked, so an empty result still beeps.
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        // fromWhere is first mapped to an index; a mode that is not listed maps to -1, which no
        // case below handles, so such a scan leads to no action.
        int which = 0;
        if (!TextUtils.isEmpty(rawResult.getText())) {
            switch (fromWhere) {
                case "sjcj":
                    which = 0;
                    break;
                case "kscj":
                    which = 1;
                    break;
                case "product":
                    which = 2;
                    break;
                case "location":
                    which = 3;
                    break;
                case "document":
                    which = 4;
                    break;
                case "getbarcode":
                    which = 5;
                    break;
                default:
                    which = -1;
                    break;
            }
            // Cases 0, 1, 2 and 4 pick an offline or online path by isFunctionOfflineNetOpen;
            // cases 3 and 5 store the code in a static field and close the screen at once.
            switch (which) {
                case 0:
                case 1:
                    //数据采集与考试采集
                    if (isFunctionOfflineNetOpen) {
                        sjcjkscjEngineOFFline(rawResult);
                    } else {
                        sjcjkscjEngineOnline(rawResult);
                    }
                    break;
                case 2:
                    //产品查询
                    if (isFunctionOfflineNetOpen) {
                        functionOffline(rawResult);
                    } else {
                        functionOnline(rawResult);
                    }
                    break;
                // The location mode writes the code into Constants.LOCATION, which onCreate
                // cleared, and finishes without any further check.
                case 3:
                    //位置
                    Constants.LOCATION = rawResult.getText();
                    finish();
                    break;
                case 4:
                    //单据对比
                    pCode = rawResult.getText();
                    // pCode was set just above, before either document path, because showKey and
                    // both parent-code lookups read it.
                    if (isFunctionOfflineNetOpen) {
                        contrastdocumentOffline();
                    } else {
                        contrastdocumentOnline();
                    }
                    break;
                case 5:
                    //获取条码
                    Constants.BARCODE = rawResult.getText();
                    // Like the location mode, this returns the code only through the static
                    // Constants.BARCODE field before closing.
                    finish();
                    break;
            }
        } else {
            // An empty decode shows an error dialog, and decoding restarts only after the dialog's
            // button is pressed.
            DialogTips dialogTips = new DialogTips(ScannerActivity.this, R.style.MyDialog);
            dialogTips.setTxtTips(getResources().getString(R.string.scannerError));
            dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
            dialogTips.setClickRe(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTips.dismiss();
                    handler.restartPreviewAndDecode();
                }
            });
            dialogTips.show();
            dialogTips.setCancelable(false);
        }
    }

    /**
     * Shows the result panel for pCode in document mode and wires the number pad for it. It first
     * looks for pCode among listNew's trimmed barcodes, then for pCodeIfHasParentCode, and takes
     * the matching entry's bill count as pNumber. listNew must already be set, which only the
     * document branch of onCreate does.
     */
    @SuppressLint("SetTextI18n")
    private void showKey() {
        boolean haveCode = false;
        // pNumber is reset to 0 on each miss and fixed on the first hit. With listNew A:5, B:1 and
        // pCode B, the A entry sets 0, then B sets 1 and the loop stops.
        for (int i = 0; i < listNew.size(); i++) {
            LogUtil.i("-----barcode-----" + listNew.get(i).getBarCode());
            if (listNew.get(i).getBarCode().trim().equals(pCode)) {
                pNumber = listNew.get(i).getNumber();
                haveCode = true;
                break;
            } else {
                pNumber = 0;
            }
        }
        //pCode不存在时，查询上级条码是否存在
        if(haveCode == false) {
            // Second pass with the parent code found by the document lookup. If it matches and
            // changeCode is set, pCode itself becomes the parent code, so the row is recorded and
            // shown under the parent.
            for (int i = 0; i < listNew.size(); i++) {
                LogUtil.i("-----barcode-----" + listNew.get(i).getBarCode());
                if (listNew.get(i).getBarCode().trim().equals(pCodeIfHasParentCode)) {
                    pNumber = listNew.get(i).getNumber();
                    haveCode = true;

                    if (changeCode) {//pCodeIfHasParentCode上级编码保存
                        pCode = pCodeIfHasParentCode;
                    }

                    break;
                } else {
                    pNumber = 0;
                }
            }
        }


        // The parent code applies to this scan only; the next document lookup fills it again or
        // leaves it empty.
        pCodeIfHasParentCode = "";//清空
        // A hit shows the code with its bill count: for pCode A with count 5, tiaomaTxt reads A,
        // three spaces, the shuliang label and 5.
        if (haveCode) {
            scanPreview.getBackground().setAlpha(255);
            scanCropView.setVisibility(View.GONE);
            numberKeyBottomRe.setVisibility(View.VISIBLE);
            resultLin.setVisibility(View.VISIBLE);
            tiaomaTxt.setText(pCode + "   " + getResources().getString(R.string.shuliang) + String.valueOf(pNumber));

            // The count field is made focusable and focused so its cursor shows where the pad keys
            // add digits.
            numberEdt.setFocusable(true);
            numberEdt.setFocusableInTouchMode(true);
            numberEdt.requestFocus(); //光标放到numberEdt内

            // Every key gets a new listener on each scan; setOnClickListener replaces the previous
            // one, so a key always acts on the mode and code of the latest scan. The left and
            // right pads get identical handlers.
            oneReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // append changes the field's own text, setText then sets that text again, and
                    // the cursor moves to the end. Typing 3 after "12" gives "123" with the cursor
                    // at 3.
                    numberEdt.setText(numberEdt.getText().append("1"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            oneReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("1"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            twoReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("2"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            twoReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("2"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            threeReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("3"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            threeReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("3"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fourReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("4"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fourReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("4"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fiveReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("5"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fiveReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("5"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sixReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("6"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sixReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("6"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sevenReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("7"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sevenReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("7"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            eightReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("8"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            eightReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("8"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            nineReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("9"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            nineReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("9"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            // A 0 is appended like any digit, so the field can hold a leading zero such as "007";
            // parseInt reads that as 7 if confirm accepts it.
            zeroReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("0"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            zeroReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("0"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            agoReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && numberEdt.getSelectionStart() > 0) {
                        // Backspace removes the character just before the cursor, and only when
                        // the field holds something other than blanks and the cursor is not at
                        // its start.
                        numberEdt.getText().delete(numberEdt.getSelectionStart() - 1, numberEdt.getSelectionStart());
                    }
                    // After a deletion, or a press on an empty field, the cursor goes back to the
                    // end of the trimmed text.
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            agoReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && numberEdt.getSelectionStart() > 0) {
                        numberEdt.getText().delete(numberEdt.getSelectionStart() - 1, numberEdt.getSelectionStart());
                    }
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            confirmReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A count must be present and above 0; zero, or a count too long for an int
                    // (above 2147483647), shows the numberError toast.
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdt.getText().toString().trim())) {
                        // Records barCode, the bill count pNumber and the typed count as
                        // inputNumber. For pCode A with bill count 5 and a typed "3" the row is
                        // {barCode A, number 5, inputNumber 3}; the panel then closes and scanning
                        // resumes.
                        try {
                            JSONObject aNewJsonObject = new JSONObject();
                            aNewJsonObject.put("barCode", pCode.trim());
                            aNewJsonObject.put("number", pNumber);
                            aNewJsonObject.put("inputNumber", Integer.parseInt(numberEdt.getText().toString().trim()));
                            // add appends, so scanning the same barcode twice gives two separate
                            // rows rather than one summed row.
                            arrayList.add(aNewJsonObject);
                            jsonFinal.put("billAcquisitions", arrayList);
                        } catch (Exception e) {
                            // Any failure while building the row, including one from parseInt, is
                            // shown in a toast, and the screen still goes back to scanning below.
                            e.printStackTrace();
                            Toast.makeText(ScannerActivity.this, e.toString() + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // The code text and typed count are cleared before the scan window
                        // returns, so a later confirm cannot reuse them.
                        tiaomaTxt.setText("");
                        numberEdt.getText().clear();

                        scanPreview.getBackground().setAlpha(0);
                        scanCropView.setVisibility(View.VISIBLE);
                        resultLin.setVisibility(View.GONE);
                        numberKeyBottomRe.setVisibility(View.GONE);
                        // Resumes decoding for the next code; after a document result this confirm
                        // and the again link are what restart it.
                        handler.restartPreviewAndDecode();
                        // peekDecorView returns null when the window has no decor view yet, so the
                        // soft keyboard is hidden only when there is a window token to use.
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            confirmReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdt.getText().toString().trim())) {
                        try {
                            JSONObject aNewJsonObject = new JSONObject();
                            aNewJsonObject.put("barCode", pCode.trim());
                            aNewJsonObject.put("number", pNumber);
                            aNewJsonObject.put("inputNumber", Integer.parseInt(numberEdt.getText().toString().trim()));
                            arrayList.add(aNewJsonObject);
                            jsonFinal.put("billAcquisitions", arrayList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ScannerActivity.this, e.toString() + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        tiaomaTxt.setText("");
                        numberEdt.getText().clear();

                        scanPreview.getBackground().setAlpha(0);
                        scanCropView.setVisibility(View.VISIBLE);
                        resultLin.setVisibility(View.GONE);
                        numberKeyBottomRe.setVisibility(View.GONE);
                        handler.restartPreviewAndDecode();
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // A code not found on the bill shows only the code, with no bill count, and the same
            // pad opens for a count.
            scanPreview.getBackground().setAlpha(255);
            scanCropView.setVisibility(View.GONE);
            resultLin.setVisibility(View.VISIBLE);
            numberKeyBottomRe.setVisibility(View.VISIBLE);
            tiaomaTxt.setText(pCode);

            numberEdt.setFocusable(true);
            numberEdt.setFocusableInTouchMode(true);
            numberEdt.requestFocus(); //光标放到numberEdt内


            // This branch wires the same digit and backspace keys again; only its confirm handlers
            // differ, recording the code as not on the bill.
            oneReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("1"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            oneReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("1"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            twoReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("2"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            twoReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("2"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            threeReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("3"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            threeReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("3"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fourReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("4"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fourReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("4"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fiveReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("5"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fiveReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("5"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sixReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("6"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sixReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("6"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sevenReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("7"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sevenReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("7"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            eightReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("8"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            eightReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("8"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            nineReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("9"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            nineReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("9"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            zeroReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("0"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            zeroReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("0"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            agoReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && numberEdt.getSelectionStart() > 0) {
                        numberEdt.getText().delete(numberEdt.getSelectionStart() - 1, numberEdt.getSelectionStart());
                    }
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            agoReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && numberEdt.getSelectionStart() > 0) {
                        numberEdt.getText().delete(numberEdt.getSelectionStart() - 1, numberEdt.getSelectionStart());
                    }
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            confirmReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdt.getText().toString().trim())) {
                        try {
                            // A code not on the bill is recorded with bill count 0 and inserted at
                            // index 0, so such rows come before the matched ones. pCode X with a
                            // typed "2" gives {barCode "X ", number 0, inputNumber 2} at the head
                            // of the list.
                            JSONObject aNewJsonObject = new JSONObject();
                            aNewJsonObject.put("barCode", pCode.trim()+" ");//单据中不存在的条码末尾加空格
                            aNewJsonObject.put("number", 0);
                            aNewJsonObject.put("inputNumber", Integer.parseInt(numberEdt.getText().toString().trim()));
                            arrayList.add(0, aNewJsonObject);
                            jsonFinal.put("billAcquisitions", arrayList);
                        } catch (JSONException e) {
                            // Only JSONException is caught in this branch; after it, the panel is
                            // still cleared and scanning resumes.
                            e.printStackTrace();
                        }
                        tiaomaTxt.setText("");
                        numberEdt.getText().clear();

                        scanPreview.getBackground().setAlpha(0);
                        scanCropView.setVisibility(View.VISIBLE);
                        resultLin.setVisibility(View.GONE);
                        numberKeyBottomRe.setVisibility(View.GONE);
                        handler.restartPreviewAndDecode();
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            confirmReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdt.getText().toString().trim())) {
                        try {
                            JSONObject aNewJsonObject = new JSONObject();
                            aNewJsonObject.put("barCode", pCode.trim()+" ");//单据中不存在的条码末尾加空格
                            aNewJsonObject.put("number", 0);
                            aNewJsonObject.put("inputNumber", Integer.parseInt(numberEdt.getText().toString().trim()));
                            arrayList.add(0, aNewJsonObject);
                            jsonFinal.put("billAcquisitions", arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tiaomaTxt.setText("");
                        numberEdt.getText().clear();

                        scanPreview.getBackground().setAlpha(0);
                        scanCropView.setVisibility(View.VISIBLE);
                        resultLin.setVisibility(View.GONE);
                        numberKeyBottomRe.setVisibility(View.GONE);
                        handler.restartPreviewAndDecode();
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Offline document check. When the compare setting is 1, the scanned code is looked up in the
     * local affiliated-info table, and the goods id of the first match finds the product whose
     * goods_code becomes pCodeIfHasParentCode. showKey then runs at once with whatever was found.
     */
    private void contrastdocumentOffline() {
        QuickApplication mQuickApplication = (QuickApplication) this.getApplication();
        if(mQuickApplication.getCompareTwoYorN() == 1){//为1时：通过数据库查询产品编码的最上级产品编码，存在则记录下来
            // Only the first affiliated row is used, and only when the query returns a non-empty
            // list; with no match the parent code stays empty and showKey matches on pCode alone.
            ArrayList<UserGoodsAffiliatedInfoBean> userGoodsAffiliatedInfoBeans = DatabaseDao.quaryDBOfflineUserGoodsAffiliatedInfoBeanByCode(pCode);
            if(userGoodsAffiliatedInfoBeans != null && userGoodsAffiliatedInfoBeans.size() > 0){
                ArrayList<UserGoodsInfoBean> userGoodsInfoBeans = DatabaseDao.quaryDBOfflineUserGoodsInfoByID(userGoodsAffiliatedInfoBeans.get(0).getGoods_id());
                if(userGoodsInfoBeans != null && userGoodsInfoBeans.size() > 0){
                    // The product's goods_code is stored untrimmed here, while showKey compares it
                    // with trimmed bill barcodes.
                    pCodeIfHasParentCode = userGoodsInfoBeans.get(0).getGoods_code();
                    useCodeIfHasParentCode = true;
                }
            }
        }
        // showKey runs for every compare setting in offline mode, after the optional lookup.
        showKey();
        // The again link closes the panel and resumes scanning without recording anything for this
        // code.
        againTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaomaTxt.setText("");
                numberEdt.getText().clear();
                scanPreview.getBackground().setAlpha(0);
                scanCropView.setVisibility(View.VISIBLE);
                resultLin.setVisibility(View.GONE);
                numberKeyBottomRe.setVisibility(View.GONE);
                handler.restartPreviewAndDecode();
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Online document check. With compare setting 0 the pad appears at once; with setting 1 the
     * code is posted to goods/getOneByCode and the pad appears from onFinished, once the reply has
     * set or left pCodeIfHasParentCode.
     */
    private void contrastdocumentOnline() {
        QuickApplication mQuickApplication = (QuickApplication) this.getApplication();
        if(mQuickApplication.getCompareTwoYorN() == 0){//为0时：使用原产品编码
            showKey();
        }

        // Any compare setting other than 0 or 1 reaches neither showKey call, so no panel appears
        // for that scan.
        if(mQuickApplication.getCompareTwoYorN() == 1){//为1时：通过接口查询产品编码的最上级产品编码，存在则记录下来
            //产品信息
            RequestParams params = new RequestParams(Constants.HOST + "goods/getOneByCode");
            // The library's own cookie handling is turned off and the session cookie from
            // CookieInsert is sent as a header instead.
            params.setUseCookie(false);
            params.addHeader("Cookie", CookieInsert.CookieData);
            params.addBodyParameter("code", pCode);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // A reply without a data object or goods_code throws and is only logged,
                        // leaving the parent code empty so showKey matches on pCode alone.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String topCode = data.getString("goods_code");
                        topCode = topCode.trim();
                        pCodeIfHasParentCode = topCode;
                        useCodeIfHasParentCode = true;
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are only logged; onFinished still shows the pad with the plain
                    // scanned code.
                    LogUtil.e(ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogUtil.e(cex.getMessage());
                }

                @Override
                public void onFinished() {
                    // onFinished runs after onSuccess, onError or onCancelled, so the pad appears
                    // whether or not a parent code came back.
                    showKey();
                }
            });
        }

        // The again listener is registered before the request completes; it does the same thing
        // each time, so this order is harmless.
        againTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaomaTxt.setText("");
                numberEdt.getText().clear();
                scanPreview.getBackground().setAlpha(0);
                scanCropView.setVisibility(View.VISIBLE);
                resultLin.setVisibility(View.GONE);
                numberKeyBottomRe.setVisibility(View.GONE);
                handler.restartPreviewAndDecode();
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Opens the camera on the given surface, creates the decode handler if none exists and
     * computes the crop rectangle. A null holder throws, an already-open camera returns early, and
     * an I/O or runtime failure shows the camera error dialog, which closes the screen.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already-open camera is not opened again; the handler and crop rectangle from that
        // opening stay in place.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                // onResume clears the handler, so a new one is built for each newly opened camera.
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            // initCrop runs only after openDriver, because it reads the camera resolution and the
            // laid-out scan views.
            initCrop();
        } catch (IOException ioe) {
            LogUtil.e(ioe.getMessage());
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            LogUtil.e(e.getMessage());
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * Both the OK button and cancelling the dialog finish the activity, so the screen does not
     * stay open without a working camera.
     */
    private void displayFrameworkBugMessageAndExit() {
        // camera error
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title uses the app name and the message and button text are fixed strings.
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("camera error");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Posts restart_preview to the decode handler after delayMS milliseconds; it does nothing
     * while the handler is null.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    /**
     * Null until initCrop has run for the first opened camera.
     */
    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * 初始化截取的矩形区域
     */
    private void initCrop() {
        // The width comes from the resolution's y and the height from its x, swapping the axes so
        // they line up with the layout's width and height.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        /** 获取布局中扫描框的位置信息 */
        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // getLocationInWindow measures from the top of the window, which includes the status bar,
        // so its height is subtracted; if that height cannot be read, 0 is subtracted.
        int cropTop = location[1] - getStatusBarHeight();

        // The box's size is read from the laid-out view, so this needs layout to have finished
        // before the camera opens.
        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();

        /** 获取布局容器的宽高 */
        int containerWidth = scanContainer.getWidth();
        // Each value is scaled from container pixels to camera pixels with integer division, and
        // both container sizes must be non-zero. A 1920x1080 resolution gives cameraWidth 1080 and
        // cameraHeight 1920; a 1080x2000 container with the box at left 140, top 400 and size
        // 800x800 gives x 140, y 384, width 800 and height 768.
        int containerHeight = scanContainer.getHeight();

        /** 计算最终截取的矩形的左上角顶点x坐标 */
        int x = cropLeft * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的左上角顶点y坐标 */
        int y = cropTop * cameraHeight / containerHeight;

        /** 计算最终截取的矩形的宽度 */
        int width = cropWidth * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的高度 */
        int height = cropHeight * cameraHeight / containerHeight;

        /** 生成最终的截取的矩形 */
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels; any failure prints the error and returns 0.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds an int resource id; it is read as an object, turned into text and
            // parsed back into an int.
            int resourceId = Integer.parseInt(Objects.requireNonNull(field.get(obj)).toString());
            return getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same confirmation rules as the back icon and is consumed, so
        // the default back handling cannot close the screen behind the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Same three cases as the back icon: acquisitions rows, billAcquisitions rows, or
            // nothing collected.
            if(!jsonFinal.isNull("acquisitions")){
                DialogNetError dialogNetError = new DialogNetError(ScannerActivity.this, R.style.MyDialog);
                dialogNetError.setTxtTips(getResources().getString(R.string.warning1));
                dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
                dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
                dialogNetError.setClickRe1(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNetError.dismiss();
                    }
                });
                dialogNetError.setClickRe2(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNetError.dismiss();
                        Constants.JSONARRAY = "";//点击返回后清空
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                });
                dialogNetError.show();
                dialogNetError.setCancelable(false);
            }else{
                if(!jsonFinal.isNull("billAcquisitions")){
                    DialogNetError dialogNetError = new DialogNetError(ScannerActivity.this, R.style.MyDialog);
                    dialogNetError.setTxtTips(getResources().getString(R.string.warning2));
                    dialogNetError.setTxtBtn1(getResources().getString(R.string.cancel));
                    dialogNetError.setTxtBtn2(getResources().getString(R.string.comfirm));
                    dialogNetError.setClickRe1(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNetError.dismiss();
                        }
                    });
                    dialogNetError.setClickRe2(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNetError.dismiss();
                            Constants.JSONARRAY = "";//点击返回后清空
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        }
                    });
                    dialogNetError.show();
                    dialogNetError.setCancelable(false);
                }else{
                    Constants.JSONARRAY = "";//点击返回后清空
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
            return true;
        }
        // Other keys, and back-key events other than ACTION_DOWN, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offline product lookup: a code found in either local table opens the product screen,
     * otherwise a not-found dialog restarts decoding once dismissed. A null result or empty text
     * returns without doing anything.
     */
    private void functionOffline(Result rawResult) {
        if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            return;
        }
        String code = rawResult.getText();

        // The code counts as found when it matches in the goods table or in the affiliated table.
        if (DatabaseDao.quaryDBIsHaveUserGoodsInfoBean(code) || DatabaseDao.quaryDBIsHaveUserGoodsAffiliatedInfoBean(code)) {
            engineFindGoodInfo(rawResult);
        } else {
            engineNotFindGoodInfo();
        }
    }

    /**
     * Opens ProductInfoActivity with the scanned text as code. Decoding is not restarted here;
     * coming back to this screen runs onResume, which sets the camera and handler up again.
     */
    private void engineFindGoodInfo(Result rawResult) {
        LogUtil.i("********************进入产品标签页********************");
        intent.setClass(ScannerActivity.this, ProductInfoActivity.class);
        intent.putExtra("code", rawResult.getText());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Shows the productNone dialog; decoding stays stopped until its button is pressed.
     */
    private void engineNotFindGoodInfo() {
        DialogTips dialogTips = new DialogTips(ScannerActivity.this, R.style.MyDialog);
        dialogTips.setTxtTips(getResources().getString(R.string.productNone));
        dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
        dialogTips.setClickRe(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTips.dismiss();
                handler.restartPreviewAndDecode();
            }
        });
        dialogTips.show();
        dialogTips.setCancelable(false);
    }

    /**
     * Online product lookup through goods/info. The product screen opens only when the reply
     * reports success and its data carries a non-empty goods_code; a failed flag, an empty code, a
     * network error and a cancel all show the same not-found dialog.
     */
    private void functionOnline(Result rawResult) {
        //产品信息查询
        RequestParams params = new RequestParams(Constants.HOST + "goods/info");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        // The scanned text is sent as the goodsCode parameter of a GET request, with the session
        // cookie added as a header.
        params.addBodyParameter("goodsCode", rawResult.getText());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed twice: into API_ResultBean for the success flag, and again
                // as a JSONObject for data.goods_code.
                API_ResultBean apiResultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                if (apiResultBean.isSuccess()) {
                    JSONObject jsonObject;
                    String code = "";
                    try {
                        jsonObject = new JSONObject(result);
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        code = jsonData.getString("goods_code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A parse failure leaves code empty, so it leads to the not-found dialog just
                    // like a reply with no goods_code.
                    if (!TextUtils.isEmpty(code)) {
                        intent.setClass(ScannerActivity.this, ProductInfoActivity.class);
                        // The scanned text is what is passed on, not the goods_code from the
                        // reply.
                        intent.putExtra("code", rawResult.getText());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    } else {
                        DialogTips dialogTips = new DialogTips(ScannerActivity.this, R.style.MyDialog);
                        dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                        dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                        dialogTips.setClickRe(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogTips.dismiss();
                                handler.restartPreviewAndDecode();
                            }
                        });
                        dialogTips.show();
                        dialogTips.setCancelable(false);
                    }
                } else {
                    //产品信息查询失败
                    DialogTips dialogTips = new DialogTips(ScannerActivity.this, R.style.MyDialog);
                    // A reply whose success flag is false shows the same productNone dialog as an
                    // unknown code.
                    dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                    dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                    dialogTips.setClickRe(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogTips.dismiss();
                            handler.restartPreviewAndDecode();
                        }
                    });
                    dialogTips.show();
                    dialogTips.setCancelable(false);
                }
            }

            // A network error is shown to the user as an unknown product, with no separate error
            // text.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //产品信息查询
                DialogTips dialogTips = new DialogTips(ScannerActivity.this, R.style.MyDialog);
                dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                dialogTips.setClickRe(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTips.dismiss();
                        handler.restartPreviewAndDecode();
                    }
                });
                dialogTips.show();
                dialogTips.setCancelable(false);
            }

            // A cancelled request behaves the same way, and decoding restarts once the dialog is
            // closed.
            @Override
            public void onCancelled(CancelledException cex) {
                //产品信息查询
                DialogTips dialogTips = new DialogTips(ScannerActivity.this, R.style.MyDialog);
                dialogTips.setTxtTips(getResources().getString(R.string.productNone));
                dialogTips.setTxtBtn(getResources().getString(R.string.comfirm));
                dialogTips.setClickRe(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTips.dismiss();
                        handler.restartPreviewAndDecode();
                    }
                });
                dialogTips.show();
                dialogTips.setCancelable(false);
            }

            // Nothing to do here; each outcome is already handled in the other callbacks.
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 判断listNew中是否存在该条码，存在时记录其数量
     */

    private boolean isHaveCode(String code) {
        // Same first pass as in showKey: returns whether a trimmed barcode in listNew equals code
        // and, on a hit, sets pNumber to that entry's count.
        boolean isHave = false;
        // A null or empty listNew gives false and leaves pNumber as it was, unlike showKey, which
        // resets it on every miss.
        if (listNew != null && listNew.size() > 0) {
            for (int i = 0; i < listNew.size(); i++) {
                LogUtil.i("-----barcode-----" + listNew.get(i).getBarCode());
                if (listNew.get(i).getBarCode().trim().equals(code)) {
                    pNumber = listNew.get(i).getNumber();
                    isHave = true;
                    break;
                }
            }
            // pNumber is changed only on a hit; a full miss leaves it at its earlier value.
            return isHave;
        }
        return false;
    }

    //根据接口返回结果判断当前条码是否存在
    private void initCodeCunzai(String result) {
        // Sets cunzai from a goods/info reply: true only when the success flag is set and
        // data.goods_code is non-empty.
        API_ResultBean apiResultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
        if (apiResultBean.isSuccess()) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                JSONObject jsonData = jsonObject.getJSONObject("data");
                String code = jsonData.getString("goods_code");
                // An empty goods_code in a successful reply still counts as not found.
                cunzai = !TextUtils.isEmpty(code);
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply without data or goods_code counts as not found.
                cunzai = false;
            }
        } else {
            cunzai = false;
        }
    }


    /**
     * 判断当前条码是否存在后的引擎
     * 采集类型为1时直接记录条码，为2时手动输入数量
     */
    private void codeExitsONlineEngine(Result rawResult) {
        // Records a scan that was accepted. With CJTYPE 1 the row is stored at once and the
        // continue button waits; with CJTYPE 2 the result panel asks for a count first. Any other
        // CJTYPE value records nothing.
        if (Constants.CJTYPE == 1) {
            try {
                JSONObject aNewJsonObject = new JSONObject();
                aNewJsonObject.put("barCode", rawResult.getText().trim());
                // The cjnumber preference set to "y" stores a count of "0", otherwise "1". Counts
                // made here are strings, while rows restored in onCreate hold ints.
                if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cjnumber", "").equals("y")) {
                    aNewJsonObject.put("number", "0");
                } else {
                    aNewJsonObject.put("number", "1");
                }
                // The row is appended at the end, and the key is put again so it refers to
                // arrayList even before anything else has set it.
                arrayList.add(aNewJsonObject);
                jsonFinal.put("acquisitions", arrayList);
                // Decoding stays stopped until continue is tapped, and while the button shows,
                // sjcjkscjEngineOnline drops incoming scans.
                goon.setVisibility(View.VISIBLE);
                goon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goon.setVisibility(View.GONE);
                        // Continue is the only way back to scanning in this branch.
                        handler.restartPreviewAndDecode();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(e.getMessage());
            }
        } else if (Constants.CJTYPE == 2) {
            // In counting mode the panel covers the preview and the code waits in tiaomaTxt until
            // confirm or again is pressed.
            scanPreview.getBackground().setAlpha(255);
            scanCropView.setVisibility(View.GONE);
            resultLin.setVisibility(View.VISIBLE);
            // Confirm records the text shown here as barCode, so this view carries the code from
            // the scan to the row.
            tiaomaTxt.setText(rawResult.getText());
            numberEdt.setFocusable(true);
            numberEdt.setFocusableInTouchMode(true);
            numberEdt.requestFocus(); //光标放到numberEdt内
            numberKeyBottomRe.setVisibility(View.VISIBLE);

            // The pad keys are rewired for collection, replacing any document-mode handlers left
            // from an earlier scan.
            oneReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("1"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            oneReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("1"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            twoReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("2"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            twoReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("2"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            threeReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("3"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            threeReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("3"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fourReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("4"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fourReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("4"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fiveReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("5"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fiveReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("5"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sixReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("6"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sixReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("6"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sevenReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("7"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sevenReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("7"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            eightReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("8"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            eightReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("8"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            nineReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("9"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            nineReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("9"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            // A 0 is appended like any other digit; whether a count such as "0" or "05" is
            // accepted is decided at confirm.
            zeroReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("0"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            zeroReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("0"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            agoReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Backspace removes one character before the cursor only when the field holds
                    // more than blanks and the cursor is past its start.
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && numberEdt.getSelectionStart() > 0) {
                        numberEdt.getText().delete(numberEdt.getSelectionStart() - 1, numberEdt.getSelectionStart());
                    }
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            agoReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && numberEdt.getSelectionStart() > 0) {
                        numberEdt.getText().delete(numberEdt.getSelectionStart() - 1, numberEdt.getSelectionStart());
                    }
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            confirmReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-empty count that passes isCountAboveZero is recorded; otherwise
                    // the numberError toast shows and the panel stays open.
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdt.getText().toString().trim())) {
                        try {
                            JSONObject aNewJsonObject = new JSONObject();
                            // The row is {barCode, number}, with the typed count kept as a trimmed
                            // string, so typing "12" for code A gives {barCode A, number "12"}.
                            aNewJsonObject.put("barCode", tiaomaTxt.getText().toString());
                            aNewJsonObject.put("number", numberEdt.getText().toString().trim());
                            arrayList.add(aNewJsonObject);
                            jsonFinal.put("acquisitions", arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i(e.getMessage());
                        }
                        tiaomaTxt.setText("");
                        numberEdt.getText().clear();

                        scanPreview.getBackground().setAlpha(0);
                        scanCropView.setVisibility(View.VISIBLE);
                        resultLin.setVisibility(View.GONE);
                        numberKeyBottomRe.setVisibility(View.GONE);
                        // Decoding restarts only after the panel is reset, so the next result
                        // finds the scan window visible again.
                        handler.restartPreviewAndDecode();
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            confirmReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdt.getText().toString().trim())) {
                        try {
                            JSONObject aNewJsonObject = new JSONObject();
                            aNewJsonObject.put("barCode", tiaomaTxt.getText().toString());
                            aNewJsonObject.put("number", numberEdt.getText().toString().trim());
                            arrayList.add(aNewJsonObject);
                            jsonFinal.put("acquisitions", arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i(e.getMessage());
                        }
                        tiaomaTxt.setText("");
                        numberEdt.getText().clear();

                        scanPreview.getBackground().setAlpha(0);
                        scanCropView.setVisibility(View.VISIBLE);
                        resultLin.setVisibility(View.GONE);
                        numberKeyBottomRe.setVisibility(View.GONE);
                        handler.restartPreviewAndDecode();
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // again skips this code: the panel is cleared and scanning resumes with nothing
            // recorded.
            againTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tiaomaTxt.setText("");
                    numberEdt.getText().clear();
                    scanPreview.getBackground().setAlpha(0);
                    scanCropView.setVisibility(View.VISIBLE);
                    resultLin.setVisibility(View.GONE);
                    numberKeyBottomRe.setVisibility(View.GONE);
                    handler.restartPreviewAndDecode();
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
     * 判断当前条码不存在后的引擎，提示不存在后继续扫描
     */

    private void codeUNExitsONlineEngine() {
        // Handles a code rejected as unknown: the codenokc toast shows, then with CJTYPE 1 the
        // continue button waits to resume scanning, and with CJTYPE 2 the panel is cleared and
        // decoding restarts at once. Nothing is recorded.
        Toast.makeText(ScannerActivity.this, R.string.codenokc, Toast.LENGTH_SHORT).show();
        // In the count-free mode the user must tap continue before the next scan, as after an
        // accepted code.
        if (Constants.CJTYPE == 1) {
            goon.setVisibility(View.VISIBLE);
            goon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goon.setVisibility(View.GONE);
                    handler.restartPreviewAndDecode();
                }
            });
        } else if (Constants.CJTYPE == 2) {
            // In counting mode the panel and keyboard are reset straight away, since there is no
            // count to enter for a rejected code.
            tiaomaTxt.setText("");
            numberEdt.getText().clear();
            scanPreview.getBackground().setAlpha(0);
            scanCropView.setVisibility(View.VISIBLE);
            resultLin.setVisibility(View.GONE);
            numberKeyBottomRe.setVisibility(View.GONE);
            handler.restartPreviewAndDecode();
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * 在线识别引擎，不查询条码是否存在，直接按采集类型处理
     */

    private void codeScanEngineOnLine(Result rawResult) {
        // Same recording steps as codeExitsONlineEngine, used when the online existence check is
        // turned off; it also logs the interim jsonFinal.
        if (Constants.CJTYPE == 1) {
            //直接记录条码
            try {
                JSONObject aNewJsonObject = new JSONObject();
                aNewJsonObject.put("barCode", rawResult.getText().trim());
                // cjnumber "y" stores "0" and anything else stores "1", as in
                // codeExitsONlineEngine.
                if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cjnumber", "").equals("y")) {
                    aNewJsonObject.put("number", "0");
                } else {
                    aNewJsonObject.put("number", "1");
                }
                arrayList.add(aNewJsonObject);
                jsonFinal.put("acquisitions", arrayList);
                // Logs the whole collected JSON after each count-free scan.
                LogUtil.i("-----临时jsonFinal-----" + jsonFinal.toString());
                goon.setVisibility(View.VISIBLE);
                goon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goon.setVisibility(View.GONE);
                        handler.restartPreviewAndDecode();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(e.getMessage());
            }
        } else if (Constants.CJTYPE == 2) {
            //手动输入数量
            scanPreview.getBackground().setAlpha(255);
            // The panel covers the preview while the count is entered, hiding the scan window
            // until confirm or again.
            scanCropView.setVisibility(View.GONE);
            resultLin.setVisibility(View.VISIBLE);
            tiaomaTxt.setText(rawResult.getText());
            numberEdt.setFocusable(true);
            numberEdt.setFocusableInTouchMode(true);
            numberEdt.requestFocus(); //光标放到numberEdt内
            numberKeyBottomRe.setVisibility(View.VISIBLE);

            // Pad handlers are assigned again for this scan, replacing whatever the last document
            // or collection scan left.
            oneReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("1"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            oneReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("1"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            twoReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("2"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            twoReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("2"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            threeReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("3"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            threeReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("3"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fourReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("4"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fourReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("4"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fiveReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("5"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            fiveReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("5"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sixReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("6"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sixReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("6"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sevenReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("7"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            sevenReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("7"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            eightReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("8"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            eightReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("8"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            nineReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("9"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            nineReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("9"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            zeroReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("0"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            zeroReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEdt.setText(numberEdt.getText().append("0"));
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            // The backspace keys follow the same rule as in the other branches: nothing is removed
            // at the start of the field or from a blank field.
            agoReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && numberEdt.getSelectionStart() > 0) {
                        numberEdt.getText().delete(numberEdt.getSelectionStart() - 1, numberEdt.getSelectionStart());
                    }
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            agoReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && numberEdt.getSelectionStart() > 0) {
                        numberEdt.getText().delete(numberEdt.getSelectionStart() - 1, numberEdt.getSelectionStart());
                    }
                    int position = numberEdt.getText().toString().trim().length();
                    numberEdt.setSelection(position);
                }
            });
            // Confirm appends {barCode, number} with both values taken from the panel's text; the
            // code is not looked up again.
            confirmReInKeyLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdt.getText().toString().trim())) {
                        try {
                            JSONObject aNewJsonObject = new JSONObject();
                            // barCode comes from the shown text rather than the original result,
                            // so it holds exactly what tiaomaTxt displays.
                            aNewJsonObject.put("barCode", tiaomaTxt.getText().toString());
                            aNewJsonObject.put("number", numberEdt.getText().toString().trim());
                            arrayList.add(aNewJsonObject);
                            jsonFinal.put("acquisitions", arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i(e.getMessage());
                        }
                        tiaomaTxt.setText("");
                        numberEdt.getText().clear();

                        scanPreview.getBackground().setAlpha(0);
                        scanCropView.setVisibility(View.VISIBLE);
                        resultLin.setVisibility(View.GONE);
                        numberKeyBottomRe.setVisibility(View.GONE);
                        handler.restartPreviewAndDecode();
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The right-pad confirm records the same row as the left-pad confirm.
            confirmReInKeyRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(numberEdt.getText().toString().trim()) && ToolsUtil.isCountAboveZero(numberEdt.getText().toString().trim())) {
                        try {
                            JSONObject aNewJsonObject = new JSONObject();
                            aNewJsonObject.put("barCode", tiaomaTxt.getText().toString());
                            aNewJsonObject.put("number", numberEdt.getText().toString().trim());
                            arrayList.add(aNewJsonObject);
                            jsonFinal.put("acquisitions", arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i(e.getMessage());
                        }
                        tiaomaTxt.setText("");
                        numberEdt.getText().clear();

                        scanPreview.getBackground().setAlpha(0);
                        scanCropView.setVisibility(View.VISIBLE);
                        resultLin.setVisibility(View.GONE);
                        numberKeyBottomRe.setVisibility(View.GONE);
                        handler.restartPreviewAndDecode();
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(ScannerActivity.this, getResources().getString(R.string.numberError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // again discards this scan and resumes decoding without adding a row.
            againTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tiaomaTxt.setText("");
                    numberEdt.getText().clear();
                    scanPreview.getBackground().setAlpha(0);
                    scanCropView.setVisibility(View.VISIBLE);
                    resultLin.setVisibility(View.GONE);
                    numberKeyBottomRe.setVisibility(View.GONE);
                    handler.restartPreviewAndDecode();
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
     * 离线时通过本地数据库判断条码是否存在后进行采集
     */

    private void sjcjkscjEngineOFFline(Result rawResult) {
        // Offline collection: cunzai comes from the two local tables. An unknown code is rejected
        // only when the bcj preference is "y"; otherwise known and unknown codes are both
        // recorded.
        cunzai = initCodeCunzaiOffline(rawResult);
        if (!cunzai) {
            // bcj "y" sends unknown codes to the rejection path; any other value records them like
            // known ones.
            if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("bcj", "").equals("y")) {
                codeUNExitsONlineEngine();
            } else {
                codeExitsONlineEngine(rawResult);
            }
        } else {
            codeExitsONlineEngine(rawResult);
        }
    }

    /**
     * Returns true when either local table holds the code; a null result or empty text gives
     * false.
     */
    private boolean initCodeCunzaiOffline(Result rawResult) {
        if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            return false;
        }

        String code = rawResult.getText();

        // The goods table is checked first; the affiliated table is queried only when the goods
        // table has no match.
        return DatabaseDao.quaryDBIsHaveUserGoodsInfoBean(code) || DatabaseDao.quaryDBIsHaveUserGoodsAffiliatedInfoBean(code);

    }

    /**
     * 在线时通过接口判断条码是否存在后进行采集
     */

    @SuppressLint("WrongConstant")
    private void sjcjkscjEngineOnline(Result rawResult) {
        // If the continue button is still showing, an earlier count-free scan is waiting and this
        // scan is dropped.
        if (goon.getVisibility() != View.VISIBLE) {
            // With cxkx set to "y" each code is checked through goods/info first; with any other
            // value it is recorded without a check.
            if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cxkx", "").equals("y")) {
                // cunzai is a shared field; resetting it before the request means a request that
                // ends without onSuccess setting it counts as not found.
                cunzai = false;
                //产品信息
                RequestParams params = new RequestParams(Constants.HOST + "goods/info");
                params.setUseCookie(false);
                params.addHeader("Cookie", CookieInsert.CookieData);
                params.addBodyParameter("goodsCode", rawResult.getText());
                // The request runs asynchronously; the decision waits for onFinished, which runs
                // after whichever callback ended it.
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // initCodeCunzai sets cunzai from the reply before onFinished reads it.
                        initCodeCunzai(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.i(ex.getMessage());
                        // A failed request counts as not found, so with bcj "y" the code is
                        // rejected.
                        cunzai = false;
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        LogUtil.i(cex.getMessage());
                        cunzai = false;
                    }

                    @Override
                    public void onFinished() {
                        // Reads cunzai as left by initCodeCunzai, onError or onCancelled; the bcj
                        // rule is the same as on the offline path.
                        if (!cunzai) {
                            if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("bcj", "").equals("y")) {
                                codeUNExitsONlineEngine();
                            } else {
                                codeExitsONlineEngine(rawResult);
                            }
                        } else {
                            codeExitsONlineEngine(rawResult);
                        }
                    }
                });
            } else {
                // Without the existence check every scanned code is recorded by
                // codeScanEngineOnLine.
                codeScanEngineOnLine(rawResult);
            }
        }
    }
}
