/*
 * Lets the user pick a label template and then either returns its name or prints a product label
 * with it. onCreate copies the product fields from the Intent extras, and showMode fetches the
 * template groups from the server. Each group becomes a spinner entry; selecting one fills the
 * two-column grid with that group's images, and tapping an image derives the template name from
 * its path. When "where" is "0" the name is sent back as the activity result; otherwise the
 * product fields and the name are posted to the print endpoint. A rejected template request
 * triggers loginAgain with the saved credentials.
 */
package com.jalbevex.tools.quicktools.product;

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
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.adapter.PrintModeAdapter;
import com.jalbevex.tools.quicktools.adapter.SpinnerModeAdapter;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.ModeBean;
import com.jalbevex.tools.quicktools.bean.PrintModeBean;
import com.jalbevex.tools.quicktools.comparator.OrderComparator;
import com.jalbevex.tools.quicktools.contents.StartACForResultCodeCon;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.view.DialogLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_printmode)
@SuppressLint("NonConstantResourceId")
public class PrintModeActivity extends BaseActivity {
    @ViewInject(R.id.recyclerViewMode)
    private RecyclerView recyclerViewMode;

    @ViewInject(R.id.modeSpinner)
    private Spinner modeSpinner;

    private DialogLoading dialogLoading;

    private SpinnerModeAdapter spinnerAdapter;
    private PrintModeAdapter adapter;

    /**
     * One entry per key of the server's data object, each holding that group's image list as a
     * JSON-array string.
     */
    private List<ModeBean> modeNameList;

    /**
     * Grid rows for the selected spinner entry; cleared and refilled on every selection and read
     * by position in the item click listener.
     */
    private List<PrintModeBean> list;

    //条码数据
    private String goodscode = "";//商品编码
    private String iname = "";//意大利语名称
    private String zname = "";//中文名称
    private String price1 = "";//商品单价
    private String price2 = "";//原价
    private String discount = "";//折扣
    private String qtb = "";
    private String packquantity = "";//包装数
    private String sum = "";//打印数
    private String isEAN = "";
    /**
     * Only "0" switches image taps from printing to returning the template name.
     */
    private String where = "";//来源页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);

        //状态栏变色兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(Color.rgb(7,11,37));
        }

        dialogLoading = new DialogLoading(this, R.style.MyDialog);

        // An absent extra leaves its field null, replacing the "" default. The print request sends
        // these values unchanged, apart from the comma replacement on the two prices.
        goodscode = getIntent().getStringExtra("goodscode");
        iname = getIntent().getStringExtra("iname");
        zname = getIntent().getStringExtra("zname");
        price1 = getIntent().getStringExtra("price1");
        price2 = getIntent().getStringExtra("price2");
        discount = getIntent().getStringExtra("discount");
        qtb = getIntent().getStringExtra("qtb");
        packquantity = getIntent().getStringExtra("packquantity");
        sum = getIntent().getStringExtra("sum");
        isEAN = getIntent().getStringExtra("isEAN");
        where = getIntent().getStringExtra("where");

        recyclerViewMode.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewMode.setHasFixedSize(true);

        showMode();
    }

    /**
     * Binds empty adapters first so the views are attached before the request returns; the
     * callbacks then fill these same lists and notify the adapters.
     */
    private void showMode() {
        dialogLoading.show();
        dialogLoading.setCancelable(false);

        modeNameList = new ArrayList<>();
        spinnerAdapter = new SpinnerModeAdapter(PrintModeActivity.this, modeNameList);
        modeSpinner.setAdapter(spinnerAdapter);

        list = new ArrayList<>();
        adapter = new PrintModeAdapter(list);
        recyclerViewMode.setAdapter(adapter);

        // With setUseCookie(false), the session travels only in the explicit Cookie header taken
        // from CookieInsert.
        RequestParams p = new RequestParams(Constants.HOST + "goods/print_code_image");
        p.setUseCookie(false);
        p.addHeader("Cookie", CookieInsert.CookieData);
        x.http().get(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                API_ResultBean bean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                // Needs both the success flag and state code 200; any other response goes to the
                // re-login branch below.
                if (bean.isSuccess() && bean.getStateCode() == 200) {
                    try {
                        LinkedHashMap<String, Object> configurations = new LinkedHashMap<>();
                        // Passing LinkedHashMap's class gives Gson no value types, so values come
                        // back as Gson's generic lists and maps. String.valueOf on those yields
                        // Java toString text such as {key=value} rather than JSON, which the loop
                        // below rewrites. Key order follows the response.
                        configurations = new Gson().fromJson(new JSONObject(result).getString("data"), configurations.getClass());

                        //将模板数据转换为JSON格式的字符串
                        for (Map.Entry<String, Object> en : configurations.entrySet()) {
                            String key = en.getKey();
                            Object value = en.getValue();
                            // Rebuilds JSON by text replacement: every backslash becomes a slash,
                            // "{" gains a quote, "=h" becomes ":"h, "g," becomes g"," and "D="
                            // becomes D":. This only works when the values have those exact
                            // shapes; otherwise the JSONArray parse on selection fails with toast
                            // [003].
                            ModeBean modeBean = new ModeBean(key, String.valueOf(value).replace("\\", "/")
                                    .replace("{", "{\"").replace("=h", "\":\"h").replace("g,", "g\",\"")
                                    .replace("D=", "D\":"));
                            modeNameList.add(modeBean);
                        }
                        // The listener is attached only after the spinner list is filled.
                        spinnerAdapter.notifyDataSetChanged();

                        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                // Clearing first keeps images from the previous selection out of
                                // the grid.
                                list.clear();

                                try {
                                    JSONArray imgDatasArray = new JSONArray(modeNameList.get(pos).getValues());
                                    for (int i = 0; i < imgDatasArray.length(); i++) {
                                        JSONObject obj = (JSONObject) imgDatasArray.get(i);

                                        //图片地址后拼接时间戳
                                        PrintModeBean bean = new PrintModeBean(obj.getString("path") + "?" + System.currentTimeMillis(), " ", obj.getString("sort"));
                                        list.add(bean);
                                    }

                                    //集合排序
                                    Collections.sort(list, new OrderComparator());

                                    adapter.notifyDataSetChanged();

                                    // Replaced on every selection; it reads list at tap time, so
                                    // it acts on the grid currently shown.
                                    adapter.setOnItemClickListener(new PrintModeAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View v, final int position) {
                                            String modeName = list.get(position).getPath().substring(list.get(position).getPath().lastIndexOf("\\")+1, list.get(position).getPath().lastIndexOf("."));
                                            String mouldType = modeName.substring(modeName.indexOf("bar_code_print/")).replace("bar_code_print/", "");

                                            //来源为0时返回模板名称，否则直接打印
                                            if (!TextUtils.isEmpty(where) && where.equals("0")){
                                                Intent resultIntent = new Intent();
                                                resultIntent.putExtra("result", mouldType);
                                                // The caller receives the template name under
                                                // "result" with CODE_FOR_RESULTCODE, and this screen
                                                // closes.
                                                setResult(StartACForResultCodeCon.CODE_FOR_RESULTCODE, resultIntent);
                                                finish();
                                            }else{
                                                dialogLoading.show();
                                                dialogLoading.setCancelable(false);

                                                // Posts to the PRINTURL base rather than HOST, with
                                                // the same cookie header as the template request.
                                                RequestParams p = new RequestParams(Constants.PRINTURL + "goods/finalPrintBC");
                                                p.setUseCookie(false);
                                                p.addHeader("Cookie", CookieInsert.CookieData);

                                                // Indexed form names gfs[0].* describe a single
                                                // product entry.
                                                p.addBodyParameter("isEAN", isEAN);
                                                //模板名称
                                                p.addBodyParameter("mouldType", mouldType);

                                                //商品数据
                                                p.addBodyParameter("gfs[0].italian_name", iname);
                                                p.addBodyParameter("gfs[0].zh_name", zname);
                                                p.addBodyParameter("gfs[0].goods_code", goodscode);
                                                // Decimal commas become dots, e.g. "12,50" →
                                                // "12.50".
                                                p.addBodyParameter("gfs[0].s_price", price1.replaceAll(",", "."));
                                                p.addBodyParameter("gfs[0].s_price_old", price2.replaceAll(",", "."));
                                                p.addBodyParameter("gfs[0].s_discount", discount);
                                                p.addBodyParameter("gfs[0].qtb", qtb);
                                                p.addBodyParameter("gfs[0].packquantity", packquantity);
                                                p.addBodyParameter("gfs[0].quantity", sum);

                                                x.http().post(p, new Callback.CommonCallback<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        // Success only closes the loading dialog; the
                                                        // response body is not read.
                                                        dialogLoading.dismiss();
                                                    }

                                                    @Override
                                                    public void onError(Throwable ex, boolean isOnCallback) {
                                                        ex.printStackTrace();
                                                        dialogLoading.dismiss();
                                                        // [001] marks a failed print request and [002] a
                                                        // cancelled one; [003] and [004] below mark parse
                                                        // failures on selection and on the template
                                                        // response.
                                                        Toast.makeText(PrintModeActivity.this, "[001]\n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onCancelled(CancelledException cex) {
                                                        cex.printStackTrace();
                                                        dialogLoading.dismiss();
                                                        Toast.makeText(PrintModeActivity.this, "[002]\n" + cex.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onFinished() {
                                                        // Called after every outcome, so the dialog is
                                                        // closed even if an earlier dismiss was skipped.
                                                        dialogLoading.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // A malformed group string or a missing "path" or "sort" key
                                    // lands here, before the grid is refreshed.
                                    LogUtil.i(e.getMessage());
                                    Toast.makeText(PrintModeActivity.this, "[003]\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {}
                        });
                    } catch (Exception e) {
                        LogUtil.i(e.getMessage());
                        Toast.makeText(PrintModeActivity.this, "[004]\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    dialogLoading.dismiss();
                } else {
                    dialogLoading.dismiss();
                    // Reads the saved account and the Base64-encoded password from the
                    // "QT_USERINFO" preferences, decodes the password and passes both to
                    // loginAgain; missing entries default to "".
                    SharedPreferences sp = getSharedPreferences("QT_USERINFO", MODE_PRIVATE);
                    String account = sp.getString("account", "");
                    String password = new String(Base64.decode(sp.getString("password", ""), Base64.DEFAULT));
                    loginAgain(account, password);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error or cancellation of the template request shows the generic API
                // error text, and no re-login is attempted.
                Toast.makeText(PrintModeActivity.this, getResources().getString(R.string.APIError), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(PrintModeActivity.this, getResources().getString(R.string.APIError), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Runs after any outcome, closing the dialog opened at the start of showMode.
                dialogLoading.dismiss();
            }
        });
    }

    /**
     * 返回首页
     */
    @Event(R.id.backIconRe_PMode)
    private void backIconRe_PModeClick(View v){
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 系统返回键
     * @param keyCode 键值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaves with the same reverse slide animation as the back icon; other keys go straight to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
