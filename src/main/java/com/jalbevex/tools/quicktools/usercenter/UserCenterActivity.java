package com.jalbevex.tools.quicktools.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.LoadZipProgressBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.datacollection.DataTextActivity;
import com.jalbevex.tools.quicktools.document.CompareActivity;
import com.jalbevex.tools.quicktools.engine.DownLoadDBEngine;
import com.jalbevex.tools.quicktools.interfaceimpl.IDownLoadDBAble;
import com.jalbevex.tools.quicktools.interfaceimpl.IDownLoadDBCallback;
import com.jalbevex.tools.quicktools.server.MyIntentService;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.utils.ToolsUtil;
import com.jalbevex.tools.quicktools.view.CircleRelativeLayout;
import com.jalbevex.tools.quicktools.view.DialogChooseDownload;
import com.jalbevex.tools.quicktools.view.DialogDataChoose;
import com.jalbevex.tools.quicktools.view.DialogLoading;
import com.jalbevex.tools.quicktools.view.DialogPwd;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 个人中心界面
 * */
@ContentView(R.layout.layout_usercenter)
@SuppressLint("NonConstantResourceId")
public class UserCenterActivity extends BaseActivity implements IDownLoadDBAble, IDownLoadDBCallback, Serializable{
    /**
     * Locale language codes in the order zh, it, en; set() builds a Locale from one of these,
     * while Constants.LANGUAGE uses its own codes cn, ita and en, which languageReInUCClick maps
     * onto these constants.
     */
    private static final String[] language={"zh","it", "en"};
    public static final String CHINESE = language[0];
    public static final String ITALIANO = language[1];
    public static final String ENGLISH = language[2];
    @ViewInject(R.id.txtsaveRe)
    private CircleRelativeLayout txtsaveRe;
    @ViewInject(R.id.qiehuanImg)
    private ImageView qiehuanImg;
    @ViewInject(R.id.qiehuanTxt)
    private TextView qiehuanTxt;
    /**
     * One Intent reused by both data-choice handlers; each launch calls setClass and writes the
     * same two extras, "from" and "json", so the values from the previous launch are overwritten
     * rather than carried over.
     */
    Intent intent = new Intent();
    //定义个从整的静态引用
    @SuppressLint("StaticFieldLeak")
	public static Activity instance;
    private DialogDataChoose dataChoose;
    private DialogPwd dialogPwd;
    @ViewInject(R.id.checkBoxInUC1)
    private CheckBox checkBoxInUC1;
    @ViewInject(R.id.checkBoxInUC2)
    private CheckBox checkBoxInUC2;
    @ViewInject(R.id.checkBoxInUC3)
    private CheckBox checkBoxInUC3;
    @ViewInject(R.id.checkBoxInUC4)
    private CheckBox checkBoxInUC4;
    @ViewInject(R.id.checkBoxInUC5)
    private CheckBox checkBoxInUC5;
    @ViewInject(R.id.checkBoxInUC6)
    private CheckBox checkBoxInUC6;
    @ViewInject(R.id.checkBoxInUC7)
    private CheckBox checkBoxInUC7;
    @ViewInject(R.id.languageTxtInUC)
    private TextView languageTxtInUC;
    @ViewInject(R.id.userName)
    private TextView userName;

    private DialogChooseDownload dialogChooseLogin;
    /**
     * Becomes true only when initIsChecked finds the stored offline value still equal to
     * "DEFAULT_STRING"; showChooseDialog then shows the first-download text instead of the update
     * text.
     */
    boolean isFirstOpenOffline = false;//用户是否第一次打开『在线/离线开关』标识。
    private DialogLoading dialogLoading;
    private DialogChooseDownload dialogCD;
    private ProgressDialog downloadProgress;

    /**
     * Byte count shown at the previous progress update; showDownloadZIPProgress subtracts it from
     * the current count to compute the speed line, then replaces it with the current count.
     */
    private long downTotal = 0;

    /**
     * Runs on the main thread, so the ProgressDialog is only touched here. Message what 0 carries
     * a LoadZipProgressBean and redraws the progress; what 1 closes the dialog at the end of a
     * download.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){//延时消息，显示下载进度并在结束时关闭进度Dialog
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://开始下载ZIP包时，显示下载的进度
                    LoadZipProgressBean bean = (LoadZipProgressBean) msg.obj;
                    showDownloadZIPProgress(bean.getTotal(), bean.getCurrent(), bean.isDownloading());
                    break;
                case 1://下载ZIP包结束时
                    if (downloadProgress != null && downloadProgress.isShowing()) {
                        downloadProgress.dismiss();
                    }
                    // Resets the delay schedule used by onLoading, so the next download starts
                    // again with a 200 ms first delay instead of continuing from the old total.
                    time = 0;
                    loadingSum = 0;
                    Toast.makeText(UserCenterActivity.this, R.string.function_online_update_continua, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * time is the delay used for the next queued progress message and grows over the first three
     * reports; loadingSum counts the progress reports received since the last reset.
     */
    private long time = 0;
    private int loadingSum = 0;
    BroadcastReceiver mHideBroadcastReceiver;
    /**
     * Screen size in pixels, filled in onCreate; setViewBound reads mScreenRealWidth to decide
     * whether to shrink parts of the layout.
     */
    int mScreenRealWidth;
    int mScreenRealHeight;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        instance = this;
        QuickApplication.getInstance().addActivity(this);

        // The status bar color is set only when the device reports API level 23 or higher; older
        // devices keep the theme's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//当前手机版本不低于android 6.0
            //设置状态栏颜色
            getWindow().setStatusBarColor(Color.rgb(0x07, 0x0b, 0x25));
        }
        dataChoose = new DialogDataChoose(UserCenterActivity.this, R.style.MyDialog);
        txtsaveRe.setColor(getResources().getColor(R.color.recolor2));
        txtsaveRe.setAlhpa(200);
        // Shows a short label for the current language code; a code other than cn, ita or en
        // leaves the label as defined in the layout.
        switch (Constants.LANGUAGE) {
            case "cn":
                languageTxtInUC.setText("中");
                break;
            case "ita":
                languageTxtInUC.setText("ITA");
                break;
            case "en":
                languageTxtInUC.setText("EN");
                break;
        }
        userName.setText(Constants.NICKNAME);
        // These two values must be read before initViewAndClickListener, because that method ends
        // with setViewBound, which compares mScreenRealWidth against 500.
        mScreenRealWidth = getmScreenRealWidth();
        mScreenRealHeight = getmScreenRealHeight();
        initViewAndClickListener();
        // The receiver registered here is removed again in onDestroy through
        // unregistBroadcastReceiver.
        initBroadcastReceiver();
    }

    private void initViewAndClickListener() {
        dialogLoading = new DialogLoading(UserCenterActivity.this, R.style.MyDialog);
        dialogPwd = new DialogPwd(UserCenterActivity.this, R.style.MyDialog2);
        //根据保存的sp值恢复勾选情况
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sfhb", "")) || getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sfhb", "").equals("n")) {
            checkBoxInUC1.setChecked(false);
        } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sfhb", "").equals("y")) {
            checkBoxInUC1.setChecked(true);
        }
        // Each user change stores "y" or "n" under sfhb with apply(), which updates the in-memory
        // preferences at once and writes to disk later.
        checkBoxInUC1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                if (isChecked) {
                    httpsp.putString("sfhb", "y");
                } else {
                    httpsp.putString("sfhb", "n");
                }
                httpsp.apply();
            }
        });
        //判断当前不存在显示和恢复
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cxkx", "")) || getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cxkx", "").equals("n")) {
            checkBoxInUC2.setChecked(false);
            checkBoxInUC3.setVisibility(View.GONE);
            SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
            httpsp.putString("bcj", "n");
            httpsp.apply();
        } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cxkx", "").equals("y")) {
            checkBoxInUC2.setChecked(true);
            checkBoxInUC3.setVisibility(View.VISIBLE);
        }
        // Checking cxkx only reveals checkBoxInUC3. Unchecking also clears bcj in the same edit
        // and unchecks and hides checkBoxInUC3, so a hidden checkBoxInUC3 never stays checked.
        checkBoxInUC2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                if (isChecked) {
                    httpsp.putString("cxkx", "y");
                    httpsp.apply();
                    checkBoxInUC3.setVisibility(View.VISIBLE);
                } else {
                    httpsp.putString("cxkx", "n");
                    httpsp.putString("bcj", "n");
                    httpsp.apply();
                    // checkBoxInUC3's own listener is already attached, so if it was checked this
                    // call also runs that listener, setting Constants.BUCUNZAI to 0 and writing
                    // bcj "n" once more.
                    checkBoxInUC3.setChecked(false);
                    checkBoxInUC3.setVisibility(View.GONE);
                }
            }
        });
        //初始化不存储到本地的数据
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("bcj", "")) || getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("bcj", "").equals("n")) {
                checkBoxInUC3.setChecked(false);
                Constants.BUCUNZAI = 0;
        } else if(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("bcj", "").equals("y")){
                checkBoxInUC3.setChecked(true);
            Constants.BUCUNZAI = 1;
        }
        // Keeps Constants.BUCUNZAI and the stored bcj value in step with the box: 1 and "y" when
        // checked, 0 and "n" when unchecked.
        checkBoxInUC3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Constants.BUCUNZAI = 1;
                    SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                    httpsp.putString("bcj", "y");
                    httpsp.apply();
                } else {
                    Constants.BUCUNZAI = 0;
                    SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                    httpsp.putString("bcj", "n");
                    httpsp.apply();
                }
            }
        });
        //初始化cjnumber开关
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cjnumber", "")) || getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cjnumber", "").equals("n")) {
                checkBoxInUC7.setChecked(false);
        } else if(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("cjnumber", "").equals("y")){
                checkBoxInUC7.setChecked(true);
        }
        checkBoxInUC7.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                if (isChecked) {
                    httpsp.putString("cjnumber", "y");
                } else {
                    httpsp.putString("cjnumber", "n");
                }
                httpsp.apply();
            }
        });
        //切换扫码类型
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", "")) || getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", "").equals("xj")) {
            qiehuanImg.setBackgroundResource(R.drawable.scanner_xj);
            qiehuanTxt.setText(getResources().getString(R.string.xjsm));
        } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", "").equals("sym")) {
            qiehuanImg.setBackgroundResource(R.drawable.scanner_sym);
            qiehuanTxt.setText(getResources().getString(R.string.sbsm));
        }
        // Created once and reused for every progress update; showDownloadZIPProgress only
        // reconfigures it and calls show() again.
        downloadProgress = new ProgressDialog(this);

        // Runs after the bcj restore, so when the offline value is recognised, the
        // Constants.BUCUNZAI it sets is the value that remains after onCreate.
        initCheckBoxInUC4ClickEngine();
        setViewBound();
    }

    //输入密码后设置进价是否显示
    @Event(value = R.id.jinjiaTxt)
    private void jinjiaTxtClick(View v){
            // Clears the previous input and sets the confirm action each time the dialog opens.
            // The jinjia value is written only when the entered text matches the fixed code and
            // one of the two radio buttons is checked. Otherwise nothing is stored, and the dialog
            // closes in every case.
            dialogPwd.cleraPwd();
            dialogPwd.setDialogPwdRe2(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogPwd.getDialogPwdEdt().equals("205678")) {
                        if (dialogPwd.getRb_visible().isChecked()) {
                            SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                            httpsp.putString("jinjia", "y");
                            httpsp.apply();
                        } else if (dialogPwd.getRb_gone().isChecked()) {
                            SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                            httpsp.putString("jinjia", "n");
                            httpsp.apply();
                        }
                    }
                    dialogPwd.dismiss();
                }
            });
            dialogPwd.setCancelable(true);
            dialogPwd.show();
    }

    //读取扫描入库和扫描订单读取的数据
    @Event(value = R.id.txtsaveRe)
    private void txtsaveReClick(View v){
        // Option one opens DataTextActivity with the stored sjcjData text as the "json" extra. If
        // sjcjData is empty, a toast is shown and the choice dialog stays open.
        dataChoose.setChooseData1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sjcjData",""))){
                    Toast.makeText(UserCenterActivity.this,getResources().getString(R.string.mycjjg),Toast.LENGTH_SHORT).show();
                }else{
                    LogUtil.i(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sjcjData",""));
                    intent.setClass(getApplicationContext(), DataTextActivity.class);
                    intent.putExtra("from","ucdata");
                    intent.putExtra("json",getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("sjcjData",""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    dataChoose.dismiss();
                }
            }
        });

        // Option two tests jsonarray for emptiness and copies it into the static
        // Constants.JSONARRAY before launch. The "json" extra passed to CompareActivity is read
        // from jsonObject, which may be empty even when jsonarray is not.
        dataChoose.setChooseData2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("jsonarray",""))){
                    Toast.makeText(UserCenterActivity.this,getResources().getString(R.string.myddjg),Toast.LENGTH_SHORT).show();
                }else{
                    Constants.JSONARRAY = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("jsonarray","");
                    intent.setClass(getApplicationContext(), CompareActivity.class);
                    intent.putExtra("from","ucdata");
                    intent.putExtra("json",getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("jsonObject",""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    dataChoose.dismiss();
                }
            }
        });
        dataChoose.show();
        dataChoose.setCancelable(true);
    }

    @Event(value = R.id.qiehuanLin)
    private void qiehuanLinClick(View v){
        // Toggles between the two scanner types and persists the new one; empty counts as "xj", so
        // the first tap switches to "sym". A stored value other than "xj" or "sym" makes the tap
        // do nothing.
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", "")) || getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", "").equals("xj")) {
            qiehuanImg.setBackgroundResource(R.drawable.scanner_sym);
            qiehuanTxt.setText(getResources().getString(R.string.sbsm));
            SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
            httpsp.putString("scanner_type", "sym");
            httpsp.apply();
        } else if (getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).getString("scanner_type", "").equals("sym")) {
            qiehuanImg.setBackgroundResource(R.drawable.scanner_xj);
            qiehuanTxt.setText(getResources().getString(R.string.xjsm));
            SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
            httpsp.putString("scanner_type", "xj");
            httpsp.apply();
        }
    }

    @Event(value = R.id.languageReInUC)
    private void languageReInUCClick(View v){
        // Cycles cn to ita to en and back to cn. The preference and Constants writes after
        // recreate() still run within this click handler, before the recreated screen's onCreate
        // reads Constants.LANGUAGE for its label. Any other language code leaves everything
        // unchanged.
        switch (Constants.LANGUAGE) {
            case "cn":
                set(ITALIANO);
                recreate();
                SharedPreferences.Editor httpsp = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                httpsp.putString("language", "ita");
                httpsp.apply();
                Constants.LANGUAGE =  "ita";
                Constants.CHANGELANGUAGE = true;
                break;
            case "ita":
                set(ENGLISH);
                recreate();
                SharedPreferences.Editor httpsp2 = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                httpsp2.putString("language", "en");
                httpsp2.apply();
                Constants.LANGUAGE =  "en";
                Constants.CHANGELANGUAGE = true;
                break;
            case "en":
                set(CHINESE);
                recreate();
                SharedPreferences.Editor httpsp3 = getSharedPreferences("QT_USERINFO", Context.MODE_PRIVATE).edit();
                httpsp3.putString("language", "cn");
                httpsp3.apply();
                Constants.LANGUAGE =  "cn";
                Constants.CHANGELANGUAGE = true;
                break;
        }
    }
    /**
     * Changes the locale in this activity's Resources configuration in place, so strings loaded
     * after recreate() resolve for the new language; the display metrics are passed back
     * unchanged.
     */
    private void set(String language) {
        Locale myLocale = new Locale(language);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
    }

    @Event(value = R.id.backIconRe_UC)
    private void backIconRe_UCClick(View v){
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
    /**
     * The back key closes the screen with the slide-out animation, but the event is still passed
     * to the superclass, and its result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the three engine checkboxes first and attaches their click listeners afterwards.
     */
    private void initCheckBoxInUC4ClickEngine() {
        initIsChecked();
        initOnclick();
    }

    /**
     * Click listeners fire only on user taps, not on setChecked calls from code, so the state
     * restored in initIsChecked and the setChecked calls in showDialogChooseLogin and
     * engineByClickCompareRelevanceParentCode do not start these engines.
     */
    private void initOnclick() {
        checkBoxInUC4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox showCB = (CheckBox) v;
                engineByClickDownloadDataOffline(showCB.isChecked());
            }
        });
        checkBoxInUC5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox showCB = (CheckBox) v;
                engineByClickCompareRelevanceParentCode(showCB.isChecked());
            }
        });
        checkBoxInUC6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox showCB = (CheckBox) v;
                engineByClickChangeCodeToGoodsCode(showCB.isChecked());
            }
        });
    }

    /**
     * Each stored value is compared separately against "DEFAULT_STRING", "n" and "y"; a value
     * matching none of them leaves that checkbox in its layout state. For the offline switch,
     * "DEFAULT_STRING" also marks the first-open case and chooses the first of the two label
     * texts.
     */
    private void initIsChecked() {
        String offlineFunction = ToolsUtil.getKeyValueForOpenOfflineFunction(this);
        if (offlineFunction.equals("DEFAULT_STRING")) {
            checkBoxInUC4.setText(R.string.function_offline_download);
            checkBoxInUC4.setChecked(false);
            Constants.BUCUNZAI = 0;
            isFirstOpenOffline = true;
        }
        if(offlineFunction.equals("n")){
            checkBoxInUC4.setText(R.string.function_offline_download_another);
            checkBoxInUC4.setChecked(false);
            Constants.BUCUNZAI = 0;
        }
        if(offlineFunction.equals("y")){
            checkBoxInUC4.setText(R.string.function_offline_download_another);
            checkBoxInUC4.setChecked(true);
            Constants.BUCUNZAI = 1;
        }

        String compareRelevance = ToolsUtil.getKeyValueForCompareRelevanceParentCode(this);
        if (compareRelevance.equals("DEFAULT_STRING")){
            checkBoxInUC5.setChecked(false);
        }
        if(compareRelevance.equals("n")){
            checkBoxInUC5.setChecked(false);
        }
        if(compareRelevance.equals("y")){
            checkBoxInUC5.setChecked(true);
            // checkBoxInUC6 is made visible only when compareRelevance is "y"; otherwise its
            // visibility stays as in the layout.
            checkBoxInUC6.setVisibility(View.VISIBLE);
        }

        String parentCode = ToolsUtil.getKeyValueForChangeParentCode(this);
        if (parentCode.equals("DEFAULT_STRING")){
            checkBoxInUC6.setChecked(false);
        }
        if(parentCode.equals("n")){
            checkBoxInUC6.setChecked(false);
        }
        if(parentCode.equals("y")){
            checkBoxInUC6.setChecked(true);
        }
    }

    /**
     * The new state is stored before acting, so cancelling the dialog that follows still leaves
     * "y" saved. Checking sets BUCUNZAI to 1 and asks for confirmation; unchecking shows a toast
     * only when the stored login choice is 1.
     */
    private void engineByClickDownloadDataOffline(boolean isChecked) {
        SPUtils.setSP(this, "key_for_function_offline_download", isChecked ? "y" : "n");
        int userChoose = 0;

        if (isChecked) {//离线-选择模式
            Constants.BUCUNZAI = 1;
            showChooseDialog();
        }else {//在线-选择模式
            userChoose = ToolsUtil.getKeyValueForUserChooseOffOnLineLogin(this);
            switch (userChoose) {
                case 1:
                    Toast.makeText(this, "离线登录状态下使用在线模式，须退出App后重新登录", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    //选择在线更新路径
    private void showChooseDialog() {
        dialogCD = new DialogChooseDownload(UserCenterActivity.this, R.style.MyDialog);
        dialogCD.setDialogDeleteTxt(isFirstOpenOffline ? R.string.function_online_download : R.string.function_online_update);
        dialogCD.setDialogDeleteReTxt1("Cancel");
        dialogCD.setDialogDeleteReTxt2("OK");
        dialogCD.setDialogDeleteRe1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(UserCenterActivity.this, R.string.function_offline_download_cancel, Toast.LENGTH_SHORT).show();
                dismissChooseDialog();
            }
        });
        dialogCD.setDialogDeleteRe2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCanDownload();
                dismissChooseDialog();
            }
        });
        dialogCD.show();
    }

    /**
     * The "No" button closes the dialog and re-checks checkBoxInUC4 in code, which does not
     * trigger its click listener or any download. The "Yes" button only closes the dialog.
     */
    private void showDialogChooseLogin() {
        dialogChooseLogin = new DialogChooseDownload(UserCenterActivity.this, R.style.MyDialog);
        dialogChooseLogin.setDialogDeleteTxt("离线登录时只能使用离线数据，需要重新登录。");
        dialogChooseLogin.setDialogDeleteReTxt1("否");
        dialogChooseLogin.setDialogDeleteReTxt2("是");
        dialogChooseLogin.setDialogDeleteRe1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(UserCenterActivity.this, "继续使用离线模式", Toast.LENGTH_SHORT).show();
                dismissChooseDialog();
                checkBoxInUC4.setChecked(true);
            }
        });
        dialogChooseLogin.setDialogDeleteRe2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChooseDialog();
            }
        });
        dialogChooseLogin.show();
    }
    /**
     * The loading dialog cannot be cancelled by the user; it is closed by
     * endConnectServerWithAnim, unsuccessfulConSercer or the dismiss broadcast.
     */
    private void showDownloadDialog() {
        dialogLoading.show();
        dialogLoading.setCancelable(false);
    }

    /**
     * Both dialogs are tested for null and for being shown, because either may not have been
     * created yet.
     */
    public void dismissChooseDialog() {
        if (dialogCD != null && dialogCD.isShowing()) {
            dialogCD.dismiss();
        }
        if (dialogChooseLogin != null && dialogChooseLogin.isShowing()) {
            dialogChooseLogin.dismiss();
        }
    }

    public void dismissDownloadDialog() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    /*
     * 检查是否可以下载db
     * */
    private void checkCanDownload(){
        // The cast requires the application object to be a QuickApplication.
        QuickApplication application = (QuickApplication) getApplicationContext();
        if(application.getChooseDBwhere() == 0) {
            if(ToolsUtil.fileIsExists(new File(DownLoadDBUtil.FILE_DIR_TO_ZIP).getAbsolutePath())){//文件已存在
                Toast.makeText(UserCenterActivity.this, R.string.function_offline_download_no_click, Toast.LENGTH_SHORT).show();
            }else{
                showDownloadDialog();
                startConnectServerWithRows(new DownLoadDBEngine(this), 10000);
            }
        }else {
            String zipPath = application.getFilesDir().getAbsolutePath() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP;
            if (ToolsUtil.fileIsExists(new File(zipPath).getAbsolutePath())) {//文件已存在
                Toast.makeText(UserCenterActivity.this, R.string.function_offline_download_no_click, Toast.LENGTH_SHORT).show();
            } else {
                showDownloadDialog();
                startConnectServerWithRows(new DownLoadDBEngine(this), 10000);
            }
        }
    }

    @Override
    public void startConnectServerWithRows(DownLoadDBEngine engine, int rows) {
        engine.startEngine(rows);
    }

    @Override
    public void endConnectServerWithAnim() {
        dismissDownloadDialog();
    }

    @Override
    public void startIntentServiceToWriteDB() {
        //使用IntentService
        Intent intentServer = new Intent(this,MyIntentService.class);
        intentServer.putExtra("test","hello");
        this.startService(intentServer);
    }

    @Override
    public void unsuccessfulConSercer() {
        Toast.makeText(UserCenterActivity.this, R.string.function_online_failed_con_server, Toast.LENGTH_SHORT).show();
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public String getAppFileDir() {
        return getApplication().getFilesDir().getAbsolutePath();
    }

    @Override
    public boolean clearAllDBTable() {
        setWriteDBoverSpN();
        return DatabaseDao.clearAllTable();
    }

    @Override
    public boolean deleteZip() {
        return false;
    }

    /**
     * Listens only for ACTION_LOCALBROTCAST_DISMIS_DAILOG. Both outcomes close the loading dialog.
     * A missing "failed" extra defaults to false, so such a broadcast is treated as success and
     * sets the download-over flag to "y".
     */
    private void initBroadcastReceiver() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownLoadDBUtil.ACTION_LOCALBROTCAST_DISMIS_DAILOG);
        mHideBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(DownLoadDBUtil.ACTION_LOCALBROTCAST_DISMIS_DAILOG)) {
                        dismissDownloadDialog();
                        if (intent.getBooleanExtra("failed", false)) {//写入失败
                            Toast.makeText(UserCenterActivity.this, R.string.loadingError, Toast.LENGTH_SHORT).show();
                        } else {
                            setWriteDBoverSpY();
                        }
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mHideBroadcastReceiver, intentFilter);
    }

    /**
     * Removes the receiver registered in initBroadcastReceiver; it is called from onDestroy.
     */
    private void unregistBroadcastReceiver() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.unregisterReceiver(mHideBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending progress and end message, so delayed messages cannot touch the
        // dialog or show a toast after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        unregistBroadcastReceiver();
    }

    /**
     * Stores "y" or "n" under key_for_download_db_over through SPUtils.
     */
    private void setWriteDBoverSpY() {
        SPUtils.setSP(this, "key_for_download_db_over", "y");
    }
    private void setWriteDBoverSpN() {
        SPUtils.setSP(this, "key_for_download_db_over", "n");
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (isDownloading) {
            Message msgLoading = new Message();
            msgLoading.what = 0;
            LoadZipProgressBean progressBean = new LoadZipProgressBean(total, current, isDownloading);
            msgLoading.obj = progressBean;
            if (loadingSum == 0) {
                time += 200;
                mHandler.sendMessageDelayed(msgLoading, time);
            }
            if (loadingSum == 1) {
                time += 800;
                mHandler.sendMessageDelayed(msgLoading, time);
            }
            if (loadingSum == 2) {
                time += 1000;
                mHandler.sendMessageDelayed(msgLoading, time);
            }
            if (loadingSum > 2) {
                // From the fourth report on, time is not increased, so onLoadingOver's end message
                // is scheduled at 2100 ms.
                mHandler.sendMessageDelayed(msgLoading, time);
            }
            loadingSum++;
        }
    }
    //显示下载进度
    private void showDownloadZIPProgress(long total, long current, boolean isDownloading) {
        if (isDownloading) {
            long totalKB = total/1024;
            long totalMB = totalKB/1024;
            downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格，风格为长形
            String tipString = "Download【QuickTools】Data...\n";
            String strTotal = tipString+"Total size："+totalMB+" MB = "+totalKB+" KB\n";
            String strCurrent = "Already size："+ current/1024/1024 + " MB = " + current/1024 + " KB\n";
            String strSpeed = "Download speed：" + (current - downTotal)/1024*2 + " Kb/s";
            downloadProgress.setMessage(strTotal
                + strCurrent
                +strSpeed);// 设置ProgressDialog 提示信息
            downloadProgress.setIndeterminate(false);// 设置ProgressDialog 的进度条是否不明确
            downloadProgress.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
            downloadProgress.setMax((int) totalKB);// 设置ProgressDialog 的最大百分比
            downloadProgress.setProgress((int) (current/1024)); // 设置ProgressDialog 进度条进度
            // The current byte count becomes the baseline for the next speed calculation.
            downTotal = (int) current;
        } else {
            downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格，风格为长形
            // When not downloading, only the style and the connecting message are set; the
            // previous maximum and progress stay as they were.
            downloadProgress.setMessage("正在连接服务器,请稍后");// 设置ProgressDialog 提示信息
        }
        // show() is called for every update, so the first progress message opens the dialog and
        // later ones only refresh it.
        downloadProgress.show();
    }

    @Override
    public boolean onLoadingOver() {//ZIP包下载完成后，等待time+0.1s再关闭进度显示。
        mHandler.sendEmptyMessageDelayed(1, time+100);
        return false;
    }

    /**
     * Stores the choice and sets QuickApplication's compare flag to 1 or 0. Unchecking hides and
     * unchecks checkBoxInUC6, and because setChecked does not fire its click listener, the
     * code-change setting is turned off by the explicit call that follows.
     */
    private void engineByClickCompareRelevanceParentCode(boolean isChecked) {
        SPUtils.setSP(this, "key_for_function_compare_relevance_parentcode", isChecked ? "y" : "n");
        ((QuickApplication) getApplication()).setCompareTwoYorN(isChecked == true ? 1 : 0);
        if (isChecked) {
            checkBoxInUC6.setVisibility(View.VISIBLE);
        } else {
            checkBoxInUC6.setVisibility(View.GONE);
            checkBoxInUC6.setChecked(false);
            engineByClickChangeCodeToGoodsCode(false);
        }
    }

    /**
     * Both size getters delegate to ToolsUtil and are read once in onCreate.
     */
    public int getmScreenRealWidth() {
        return ToolsUtil.getScreenRealWidth(this);
    }

    public int getmScreenRealHeight() {
        return ToolsUtil.getScreenRealHeight(this);
    }
    /**
     * Below 500 pixels of width, the user icon is scaled to half size, the language area to 80
     * percent and the name text set to 16 sp. The compound assignments truncate to int, so a 101
     * px side becomes 50 and a 75 px side becomes 60.
     */
    private void setViewBound() {//根据屏幕宽度对实例UI进行调整，
        if (mScreenRealWidth<500) {
            ImageView userIcon = findViewById(R.id.userIcon);
            ViewGroup.LayoutParams layoutParams = userIcon.getLayoutParams();
            layoutParams.height *= 0.5;
            layoutParams.width *= 0.5;
            userIcon.setLayoutParams(layoutParams);
            TextView userName = findViewById(R.id.userName);
            userName.setTextSize(16);

            RelativeLayout languageReInUC = findViewById(R.id.languageReInUC);
            ViewGroup.LayoutParams layoutParams3 = languageReInUC.getLayoutParams();
            layoutParams3.height *= 0.8;
            layoutParams3.width *= 0.8;
            languageReInUC.setLayoutParams(layoutParams3);
        }
    }

    /**
     * Stores the choice under key_for_function_change_to_goods_code and passes the same boolean to
     * QuickApplication.setChangeCode.
     */
    private void engineByClickChangeCodeToGoodsCode(boolean isChecked) {//当用户点击『将参数parentCode转换成GoodCode』时
        SPUtils.setSP(this, "key_for_function_change_to_goods_code", isChecked ? "y" : "n");
        ((QuickApplication) getApplication()).setChangeCode(isChecked);
    }
}
