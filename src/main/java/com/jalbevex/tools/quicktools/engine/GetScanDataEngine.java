/*
 * Fetches label data for scanned goods and sends print jobs. startConnectServer posts a JSON array
 * of goods codes with counts. It merges the server's goods records with those counts, fills
 * defaults and discounted prices, and hands the list to IGetScanDataOverCallback; failures show
 * the sendNO toast. startPrint posts the chosen records as indexed form fields. When that request
 * ends, it sends message 4 to the Handler given through setHandle.
 */
package com.jalbevex.tools.quicktools.engine;

import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.ScanDataBean;
import com.jalbevex.tools.quicktools.interfaceimpl.IGetScanDataOverCallback;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GetScanDataEngine {
    private IGetScanDataOverCallback mCallback;
    /**
     * Null until setHandle is called; startPrint's onFinished uses it, so setHandle has to be
     * called before a print request ends.
     */
    private Handler mHandler;

    public GetScanDataEngine(IGetScanDataOverCallback mCallBack) {
        init(mCallBack);
    }

    private void init(IGetScanDataOverCallback mCallBack) {
        this.mCallback = mCallBack;
    }

    /**
     * 读取完Im条码后，从服务器抓取条码信息并显示
     */
    public void startConnectServer(String json) {
        downloadData(json);
    }

    /**
     * 向服务器读取数据
     */
    private void downloadData(String json) {
        // The body must be a JSON array whose objects carry goods_code and number; the same string
        // is parsed again after the reply to match counts to records.
        RequestParams params = new RequestParams(Constants.HOST + "goods/getPrintGoodInfos");
        params.setUseCookie(true);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                API_ResultBean API_Result_Bean = JsonUtils.jsonToBean(
                        result, API_ResultBean.class);

                // Only a reply flagged as success is parsed; any other reply shows the sendNO
                // toast.
                if (API_Result_Bean.isSuccess()) {
                    try {
                        LogUtil.i("-----jsonResult1-----" + json);
                        LogUtil.i("-----jsonResult2-----" + result);

                        JSONObject js = new JSONObject(result);
                        // The "data" value has to be JSON array text of ScanDataBean records, or
                        // the Gson parse below fails.
                        String serializable = js.getString("data");

                        List<ScanDataBean> list = getBeanFormJson2ScanDataBean(serializable);
                        JSONArray jsonArrayBase = new JSONArray(json);
                        // Each returned record takes the number from the request entry with the
                        // same goods_code. If the request repeats a code, the last match wins; a
                        // record with no match keeps the print_sum it came with.
                        for (int k = 0; k < list.size(); k++) {
                            for (int j = 0; j < jsonArrayBase.length(); j++) {
                                JSONObject jsonObjectdetail = (JSONObject) jsonArrayBase.get(j);
                                String goods_code_base = jsonObjectdetail.getString("goods_code");
                                if (list.get(k).getGoods_code().equals(goods_code_base)) {
                                    int number = jsonObjectdetail.getInt("number");
                                    list.get(k).setPrint_sum(number);
                                }
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            ScanDataBean scanDataBean = list.get(i);
                            // A record with id 0 gets placeholder names and zero prices, and skips
                            // the discount step.
                            if (scanDataBean.getId() == 0) {
                                scanDataBean.setItalian_name("点击修改");
                                scanDataBean.setZh_name("点击修改");
                                scanDataBean.setP_price("0.00");
                                scanDataBean.setS_price("0.00");
                                scanDataBean.setS_price_discount("0.00");
                                scanDataBean.setS_discount(0);
                                continue;
                            }
                            String priceOld = scanDataBean.getS_price();
                            int discount = scanDataBean.getS_discount();
                            // An empty or zero price leaves s_price_discount as the server sent
                            // it. Otherwise the discount is a percentage. For example, "10.00" at
                            // 20 gives 10 * 0.8 = 8.0, stored as "8.00".
                            if (priceOld.length() > 0 && Double.parseDouble(priceOld) != 0.0) {
                                if (discount > 0) {
                                    double res = Double.parseDouble(priceOld) * (1 - (discount / 100.0));
                                    scanDataBean.setS_price_discount(new DecimalFormat("0.00").format(res));
                                } else {
                                    scanDataBean.setS_price_discount(priceOld);
                                }
                            }

                        }
                        // With an empty list the callback is not called and no toast is shown, so
                        // the screen gets no signal at all.
                        if (list.size() > 0) {
                            mCallback.setScanOnlineDataList(list);
                            mCallback.getScanDataOnSuccess();
                        }
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                } else {
                    Toast.makeText(mCallback.getAcContext(), R.string.sendNO, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mCallback.getAcContext(), R.string.sendNO, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(mCallback.getAcContext(), R.string.sendNO, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static List<ScanDataBean> getBeanFormJson2ScanDataBean(String jsonData) {
        Gson gson = new Gson();
        // Arrays.asList gives a fixed-size list backed by the array. Copying it into an ArrayList
        // lets callers add and remove records.
        List<ScanDataBean> tempList = Arrays.asList(gson.fromJson(
                jsonData, ScanDataBean[].class));
        return new ArrayList<>(tempList);
    }

    public void startPrint(List<ScanDataBean> scanDataBeans, String mouldType, boolean isEAN) {
        RequestParams params = new RequestParams(Constants.PRINTURL + "goods/finalPrintBC");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        // The flag goes out as the text "true" or "false".
        params.addBodyParameter("isEAN", isEAN + "");
        params.addBodyParameter("mouldType", mouldType);
        // Both timeouts are 60 seconds, since this request waits for the print job.
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);

        for (int i = 0; i < scanDataBeans.size(); i++) {
            ScanDataBean scanDataBean = scanDataBeans.get(i);
            String italian_name = scanDataBean.getItalian_name();
            String zh_name = scanDataBean.getZh_name();
            String goods_code = scanDataBean.getGoods_code();
            String s_price = scanDataBean.getS_price();
            String s_price_discount = scanDataBean.getS_price_discount();
            int s_discount = scanDataBean.getS_discount();
            int quantity = scanDataBean.getPrint_sum();

            // Fields are indexed by list position. For example, two records produce
            // gfs[0].italian_name … gfs[0].quantity and gfs[1].italian_name … gfs[1].quantity.
            params.addBodyParameter("gfs[" + i + "].italian_name", italian_name);
            params.addBodyParameter("gfs[" + i + "].zh_name", zh_name);
            params.addBodyParameter("gfs[" + i + "].goods_code", goods_code);
            params.addBodyParameter("gfs[" + i + "].s_price", s_price);
            // The discounted price is sent under the field name s_price_old; the list price goes
            // under s_price.
            params.addBodyParameter("gfs[" + i + "].s_price_old", s_price_discount);
            params.addBodyParameter("gfs[" + i + "].s_discount", s_discount + "");
            params.addBodyParameter("gfs[" + i + "].quantity", quantity + "");
        }


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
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
                // Runs after success, error or cancel alike, so the handler receives message 4
                // once per print request.
                mHandler.sendEmptyMessage(4);//选择打印模板用
            }
        });
    }

    public void setHandle(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public Handler getHandle() {
        return mHandler;
    }
}
