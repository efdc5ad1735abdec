/*
 * Runs the login screen. onResume loads the saved server settings, and checkNet probes the server.
 * The user then signs in either online, through a POST to the server, or offline, against
 * credentials stored on the device. Both login paths end the same way: they store the account and
 * a Base64 form of the password in the QT_USERINFO preferences, fill the shared
 * CookieInsert.CookieData, broadcast action.refreshThis, mark the application as logged in and
 * replace this screen with MainActivity. Server address parts, language and nickname live in
 * static Constants fields that this class both reads and writes.
 */
package com.jalbevex.tools.quicktools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.LoginUser;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.EncryptedByMD5;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.utils.ToolsUtil;
import com.jalbevex.tools.quicktools.view.DialogLoading;
import com.jalbevex.tools.quicktools.view.DialogNetError;
import com.jalbevex.tools.quicktools.view.SettingIPActivity;

import java.net.HttpCookie;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.layout_login)
public class LoginActivity extends BaseActivity {
    /**
     * Progress dialog shared by checkNet and loginOnline. Their callbacks dismiss it on success,
     * error and cancel, and again in onFinished.
     */
    private DialogLoading dialogLoading;
    @ViewInject(R.id.changeIP)
    private TextView changeIP;
    @ViewInject(R.id.loginAccEdt)
    private EditText loginAccEdt;
    @ViewInject(R.id.loginPwdEdt)
    private EditText loginPwdEdt;
    @ViewInject(R.id.languageTxt)
    private TextView languageTxt;
    /**
     * Time of the last unconfirmed back press in milliseconds. Starting at 0 means the first press
     * only arms the exit.
     */
    private long exitTime = 0;
    /**
     * Reused for every screen launch here. setClass replaces the target each time, while an action
     * set by a login path stays on the object.
     */
    Intent intent = new Intent();
    /**
     * True means the login button goes online. It stays true when the choice area is hidden,
     * because only engineChooseCBBySP and the checkbox listeners change it.
     */
    private boolean userChooseOnline = true;
    @ViewInject(R.id.ll_cb_login_on_off)
    private LinearLayout ll_cb_login_on_off;
    @ViewInject(R.id.cb_in_login_online)
    private CheckBox cb_in_login_online;
    @ViewInject(R.id.cb_in_login_offline)
    private CheckBox cb_in_login_offline;
    /**
     * Locale codes handed to set(), in the same order as the language cycle. They differ from the
     * codes kept in Constants.LANGUAGE (cn, ita, en).
     */
    private static final String[] language = {"zh", "it", "en"}; //语言
    public static final String CHINESE = language[0], ITALIANO = language[1],
            ENGLISH = language[2];

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches the injected views, or the @Event handlers will not be
        // bound.
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);
        // Colors the status bar only on API 23 and later; older devices keep the theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.rgb(7, 11, 37));
        }
        dialogLoading = new DialogLoading(this,
                R.style.MyDialog);

        // Runs after injection so the checkbox area exists. It decides whether the online/offline
        // choice is visible at all.
        initOnOffLineLogin();

        // Shows the short label for the stored language code. Any other value leaves the layout's
        // text in place.
        switch (Constants.LANGUAGE) {
            case "cn":
                languageTxt.setText("中");
                break;
            case "ita":
                languageTxt.setText("ITA");
                break;
            case "en":
                languageTxt.setText("EN");
                break;
        }
        changeIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the server settings screen with a slide animation. On return, onResume
                // reloads and rechecks the saved parameters.
                intent.setClass(getApplicationContext(), SettingIPActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection only a toast is shown: the saved credentials are not filled in and
        // the server settings are not checked.
        if (!isConnected(this)) {
            Toast.makeText(this, R.string.netError, Toast.LENGTH_SHORT).show();
        } else {
            //获取保存的账号密码
            if (!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""))
                    && !TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""))) {
                // Both saved fields must be non-empty before either is filled. The password was
                // stored Base64 encoded by a login path, so it is decoded back to text here.
                loginAccEdt.setText(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""));
                loginPwdEdt.setText(new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
            }
            // Any blank value among invitation, project, ip and port blocks the login. This dialog
            // is made non-cancelable, so the user must choose SettingIPActivity or the Wi-Fi
            // settings.
            if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("invitation", "").trim())
                    || TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("project", "").trim())
                    || TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("ip", "").trim())
                    || TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("port", "").trim())) {
                final DialogNetError dialogNetError = new DialogNetError(this, R.style.MyDialog);
                dialogNetError.setTxtTips(getResources().getString(R.string.netInfoError));
                dialogNetError.setTxtBtn1(getResources().getString(R.string.settingIP));
                dialogNetError.setTxtBtn2(getResources().getString(R.string.gotoSetting));
                dialogNetError.setClickRe1(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNetError.dismiss();
                        intent.setClass(getApplicationContext(), SettingIPActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);
                    }
                });
                dialogNetError.setClickRe2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        dialogNetError.dismiss();
                    }
                });
                dialogNetError.show();
                dialogNetError.setCancelable(false);
            } else if (getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("invitation", "").trim().equals("lg20180105")) {
                // Reached only when the stored invitation equals the fixed literal checked above.
                // The four trimmed values are copied into Constants before the probe.
                Constants.INVATITION = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("invitation", "").trim();
                Constants.PROJECT = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("project", "").trim();
                Constants.IP = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("ip", "").trim();
                Constants.PORT = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("port", "").trim();
                Constants.HOST = "http://" + Constants.IP + ":" + Constants.PORT + "/" + Constants.PROJECT + "/app/";
                // Probes the server at the HOST just built. onResume runs on every return to this
                // screen, so the check repeats after coming back from SettingIPActivity.
                checkNet();
            } else {
                // The invitation is set but is not the expected literal. The user gets the same
                // choices as in the blank case, but this dialog may be dismissed.
                final DialogNetError dialogNetError = new DialogNetError(this, R.style.MyDialog);
                dialogNetError.setTxtTips(getResources().getString(R.string.netInfoError));
                dialogNetError.setTxtBtn1(getResources().getString(R.string.settingIP));
                dialogNetError.setTxtBtn2(getResources().getString(R.string.gotoSetting));
                dialogNetError.setClickRe1(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNetError.dismiss();
                        intent.setClass(getApplicationContext(), SettingIPActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);
                    }
                });
                dialogNetError.setClickRe2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        dialogNetError.dismiss();
                    }
                });
                dialogNetError.show();
                dialogNetError.setCancelable(true);
            }
        }
    }

    @Event(R.id.iv_Login)
    private void loginBtnClick(View view) {
        // Stores 0 for online and 1 for offline, the codes engineChooseCBBySP switches on at the
        // next start, then runs the chosen path.
        SPUtils.setSP(LoginActivity.this, "key_for__user_choose_off_on_line_login", userChooseOnline ? 0 : 1);
        if (userChooseOnline) loginOnline();
        else loginOffline();
    }

    /**
     * 校验网络
     */
    private void checkNet() {
        LogUtil.i(Constants.HOST);
        dialogLoading.show();
        dialogLoading.setCancelable(false);
        // Sends a GET to HOST plus network/check, with a 2000 ms connect timeout and cookies
        // turned off.
        RequestParams params = new RequestParams(Constants.HOST + "network/check");
        params.setConnectTimeout(2000);
        params.setUseCookie(false);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                API_ResultBean resultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                // Only a response whose success flag is set is examined by state code. Codes other
                // than 200 and 4005 just close the loading dialog.
                if (resultBean.isSuccess()) {
                    dialogLoading.dismiss();
                    switch (resultBean.getStateCode()) {
                        case 200:
                            //获取状态码=200
                            Constants.HOST = "http://" + Constants.IP + ":" + Constants.PORT + "/" + Constants.PROJECT + "/app/";
                            Constants.PRINTURL = "http://" + Constants.IP + ":" + Constants.PORT + "/" + Constants.PROJECT + "/";
                            //记录网络参数
                            SharedPreferences.Editor editor = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).edit();
                            // Persists the checked parameters so the next onResume finds them
                            // non-blank.
                            editor.putString("invitation", Constants.INVATITION);
                            editor.putString("project", Constants.PROJECT);
                            editor.putString("ip", Constants.IP);
                            editor.putString("port", Constants.PORT);
                            editor.apply();
                            break;
                        case 4005:
                            //获取状态码=4005，需要修改参数
                            final DialogNetError dialogNetError = new DialogNetError(LoginActivity.this, R.style.MyDialog);
                            // State code 4005 means the current parameters need changing. The
                            // cancelable dialog offers SettingIPActivity or the Wi-Fi settings.
                            dialogNetError.setTxtTips(getResources().getString(R.string.netInfoError));
                            dialogNetError.setTxtBtn1(getResources().getString(R.string.settingIP));
                            dialogNetError.setTxtBtn2(getResources().getString(R.string.gotoSetting));
                            dialogNetError.setClickRe1(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogNetError.dismiss();
                                    intent.setClass(getApplicationContext(), SettingIPActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_right_in,
                                            R.anim.slide_left_out);
                                }
                            });
                            dialogNetError.setClickRe2(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    dialogNetError.dismiss();
                                }
                            });
                            dialogNetError.show();
                            dialogNetError.setCancelable(true);
                            break;
                    }
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.netCheckError), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any failure of the request, including the 2000 ms connect timeout, gets the same
                // cancelable settings dialog as a bad parameter set.
                dialogLoading.dismiss();
                final DialogNetError dialogNetError = new DialogNetError(LoginActivity.this, R.style.MyDialog);
                dialogNetError.setTxtTips(getResources().getString(R.string.netInfoError));
                dialogNetError.setTxtBtn1(getResources().getString(R.string.settingIP));
                dialogNetError.setTxtBtn2(getResources().getString(R.string.gotoSetting));
                dialogNetError.setClickRe1(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNetError.dismiss();
                        intent.setClass(getApplicationContext(), SettingIPActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);
                    }
                });
                dialogNetError.setClickRe2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        dialogNetError.dismiss();
                    }
                });
                dialogNetError.show();
                dialogNetError.setCancelable(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialogLoading.dismiss();
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.netCheckError), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // xUtils calls this after the other callbacks, so the loading dialog closes even
                // on branches that did not dismiss it.
                dialogLoading.dismiss();
            }
        });
    }

    @Event(R.id.loginSetting)
    private void languageReClick(View view) {
        // Cycles cn → ita → en → cn. Each step switches the resource locale with set() and
        // requests recreate(). It then saves the new code to QT_USERINFO under language and
        // updates Constants.LANGUAGE, which onCreate reads to pick the label.
        switch (Constants.LANGUAGE) {
            case "cn":
                set(ITALIANO);
                recreate();
                SharedPreferences.Editor editor1 = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).edit();
                editor1.putString("language", "ita");
                editor1.apply();
                Constants.LANGUAGE = "ita";
                break;
            case "ita":
                set(ENGLISH);
                recreate();
                SharedPreferences.Editor editor2 = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).edit();
                editor2.putString("language", "en");
                editor2.apply();
                Constants.LANGUAGE = "en";
                break;
            case "en":
                set(CHINESE);
                recreate();
                SharedPreferences.Editor editor = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).edit();
                editor.putString("language", "cn");
                editor.apply();
                Constants.LANGUAGE = "cn";
                break;
        }
    }

    /**
     * Puts the new Locale into this Resources object's configuration and applies it with
     * updateConfiguration. The visible text changes once the activity is recreated.
     */
    private void set(String language) {
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms close the app. If the first press at t=10000 arms
        // exitTime, a second at t=11500 differs by 1500 and exits, while one at t=12500 differs by
        // 2500 and re-arms instead. Back presses are always consumed, so the default handler never
        // runs for them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                QuickApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //本地登录 or 网络登录 区域
    private void initOnOffLineLogin() {
        if (DatabaseDao.queryUserCanOfflineLogin()) {//有本地数据
            showChooseLoginArea();//显示选择登录地点
            // Listeners are attached only when the area is shown. Otherwise userChooseOnline stays
            // true and the button always logs in online.
            initCBengine();
        } else hideChooseLoginArea();//隐藏选择登录地点
    }

    private void initCBengine() {
        // Restores the saved choice before the listeners exist, so that setChecked call does not
        // flip the opposite box.
        engineChooseCBBySP();
        engineCBClick();
    }

    private void engineCBClick() {
        // Keeps the two boxes mutually exclusive. Checking one unchecks the other, whose listener
        // then sets the first to the value it already has, so CompoundButton reports no further
        // change and the chain stops. Both listeners leave userChooseOnline equal to the online
        // box's state.
        cb_in_login_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cb_in_login_offline.setChecked(!isChecked);//取反
                userChooseOnline = isChecked;
            }
        });
        cb_in_login_offline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cb_in_login_online.setChecked(!isChecked);//取反
                userChooseOnline = !isChecked;
            }
        });
    }

    private void engineChooseCBBySP() {
        // 520 is treated like 0 and selects online. A value outside 520, 0 and 1 checks neither
        // box and leaves userChooseOnline at true.
        switch (ToolsUtil.getKeyValueForUserChooseOffOnLineLogin(this)) {
            case 520://还未设置默认
            case 0://在线默认
                cb_in_login_online.setChecked(true);
                userChooseOnline = true;
                break;
            case 1://离线默认
                cb_in_login_offline.setChecked(true);
                userChooseOnline = false;
                break;
        }
    }

    /**
     * 本地登录：本地数据库登录
     */
    private void loginOffline() {
        // An account or password that is empty after trimming is rejected before any stored record
        // is read.
        if (TextUtils.isEmpty(loginAccEdt.getText().toString().trim()) || TextUtils.isEmpty(loginPwdEdt.getText().toString().trim()))
            Toast.makeText(this, getResources().getString(R.string.isEmpty), Toast.LENGTH_SHORT).show();
        else if (!checkDBuser())
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.LoginError), Toast.LENGTH_SHORT).show();
        else {
            // On success the same persistence and navigation as the online path run, but
            // CookieInsert.CookieData keeps whatever checkDBuser assigned.
            SharedPreferences.Editor editor = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).edit();
            editor.putString("account", loginAccEdt.getText().toString());
            editor.putString("password", Base64.encodeToString(loginPwdEdt.getText().toString().getBytes(), Base64.DEFAULT));
            editor.apply();
            // The action is set on the reused intent as well as broadcast, so MainActivity is
            // started with action.refreshThis.
            intent.setAction("action.refreshThis");
            sendBroadcast(new Intent("action.refreshThis"));
            QuickApplication.getInstance().setIslogin(true);
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Returns true only when a preference keyed by the trimmed account name exists and
     * EncryptedByMD5.matches accepts the trimmed password against it. The string DEFAULT_STRING is
     * the fallback that marks a missing record.
     */
    private boolean checkDBuser() {
        String loginName, loginPwd;
        loginName = loginAccEdt.getText().toString().trim();
        loginPwd = loginPwdEdt.getText().toString().trim();
        String dbRecord = (String) SPUtils.getSP(LoginActivity.this, loginName, "DEFAULT_STRING");
        if ("DEFAULT_STRING".equals(dbRecord)) return false;
        else {
            //有此记录
            if (loginPwd.length() > 0 && EncryptedByMD5.matches(loginPwd, dbRecord)) {
                //密码正确，查找数据库
                List<LoginUser> loginUsers = DatabaseDao.quaryLoginUserInfosByUsername(loginName);
                //将用户的信息赋给CookieInsert拦截器
                for (int i = 0; i < Objects.requireNonNull(loginUsers).size(); i++) {
                    // Each stored user row overwrites CookieData, so the last row's cookie name
                    // wins. An empty list leaves CookieData as it was yet still returns true, and
                    // a null list throws from requireNonNull.
                    CookieInsert.CookieData = loginUsers.get(i).getCookieName();
                }
                return true;
            } else {
                return false;
            }
        }

    }


    /**
     * 在线登录
     */
    private void loginOnline() {
        // Connectivity is checked before the empty-field check. The fields are tested trimmed but
        // sent untrimmed.
        if (!isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.netError), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(loginAccEdt.getText().toString().trim()) || TextUtils.isEmpty(loginPwdEdt.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.isEmpty), Toast.LENGTH_SHORT).show();
        } else {
            dialogLoading.show();
            dialogLoading.setCancelable(false);
            // Sends a POST to HOST plus user/login with cookies on. The response's cookie is then
            // read back from xUtils' DbCookieStore below.
            RequestParams params = new RequestParams(Constants.HOST + "user/login");
            params.setUseCookie(true);
            params.addBodyParameter("loginName", loginAccEdt.getText().toString());
            params.addBodyParameter("password", loginPwdEdt.getText().toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //清空cookie
                    CookieInsert.CookieData = "";
                    LogUtil.i(result);
                    // The response is parsed twice: once into API_ResultBean for the success flag
                    // and state code, and once as raw JSON to read data.user_name.
                    final API_ResultBean resultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                    if (resultBean.isSuccess()) {
                        try {
                            // A missing data object or user_name is only logged; the login still
                            // proceeds with NICKNAME unchanged.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject main = jsonObject.getJSONObject("data");
                            Constants.NICKNAME = main.getString("user_name");//记录用户名
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                        List<HttpCookie> cookies = cookieStore.getCookies();
                        // Takes the last cookie in the store's list and keeps its text from the
                        // eighth character on. An empty store throws here.
                        CookieInsert.CookieData = cookies.get(cookies.size() - 1).toString().substring(7);
                        //记录登录账号和密码
                        SharedPreferences.Editor editor = getSharedPreferences("QT_USERINFO", MODE_PRIVATE).edit();
                        // Stores the untrimmed field text, which onResume decodes and fills in
                        // next time.
                        editor.putString("account", loginAccEdt.getText().toString());
                        editor.putString("password", Base64.encodeToString(loginPwdEdt.getText().toString().getBytes(), Base64.DEFAULT));
                        editor.apply();
                        intent.setAction("action.refreshThis");
                        sendBroadcast(new Intent("action.refreshThis"));
                        QuickApplication.getInstance().setIslogin(true);
                        intent.setClass(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);

                    } else {
                        // Code 4003 shows the noQX message and 4004 the noAcc message. Every other
                        // failure shows the generic login error, and each branch clears
                        // CookieData.
                        if (resultBean.getStateCode() == 4003) {
                            CookieInsert.CookieData = "";
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noQX), Toast.LENGTH_SHORT).show();
                        } else if (resultBean.getStateCode() == 4004) {
                            CookieInsert.CookieData = "";
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noAcc), Toast.LENGTH_SHORT).show();
                        } else {
                            CookieInsert.CookieData = "";
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.LoginError), Toast.LENGTH_SHORT).show();
                        }
                    }
                    dialogLoading.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On a request failure, clears the shared cookie field so no earlier session
                    // value is used, then reports a generic login error.
                    dialogLoading.dismiss();
                    CookieInsert.CookieData = "";
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.LoginError), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dialogLoading.dismiss();
                    CookieInsert.CookieData = "";
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.LoginError), Toast.LENGTH_SHORT).show();
                    cex.printStackTrace();
                }

                @Override
                public void onFinished() {
                    dialogLoading.dismiss();
                }
            });
        }
    }

    private void showChooseLoginArea() {
        ll_cb_login_on_off.setVisibility(View.VISIBLE);
    }

    private void hideChooseLoginArea() {
        // GONE rather than INVISIBLE, so the hidden area takes no layout space.
        ll_cb_login_on_off.setVisibility(View.GONE);
    }
}
