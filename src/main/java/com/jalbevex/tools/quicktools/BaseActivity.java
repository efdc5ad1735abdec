/*
 * Activities extend this class to check connectivity and to log in again in the background.
 * loginAgain posts the credentials, and on a successful reply stores the last cookie's text in
 * CookieInsert.CookieData.
 */
package com.jalbevex.tools.quicktools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.net.HttpCookie;
import java.util.List;

/**
 * 界面基类：网络检查和登录失效后的重新登录
 */
public class BaseActivity extends AppCompatActivity {

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 重新登录，刷新cookie（同LoginActivity在线登录）
     */
    public static void loginAgain(String account, String password) {
        RequestParams params = new RequestParams(Constants.HOST + "user/login");
        // Cookies must be on so the login response's cookies reach DbCookieStore, which onSuccess
        // reads.
        params.setUseCookie(true);
        params.addBodyParameter("loginName", account);
        params.addBodyParameter("password", password);
        // The post runs asynchronously, so loginAgain returns before the cookie is updated.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                API_ResultBean resultBean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                if (resultBean.isSuccess()) {
                    List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
                    // Takes the last cookie in the store and keeps its string form from the eighth
                    // character on.
                    CookieInsert.CookieData = cookies.get(cookies.size() - 1).toString().substring(7);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is only logged; CookieData keeps its old value.
                LogUtil.e(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
