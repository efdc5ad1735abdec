/*
 * Runs a three-stage download of a server-built data package for a given row count. It asks the
 * server for a UUID, polls every 10 seconds for the package URL tied to that UUID, then downloads
 * the zip and asks the server to delete it. Every request goes through xUtils with the shared
 * CookieInsert cookie string. Results go out either as messages on MHandler or as calls on
 * IDownLoadDBCallback. The uuid field is shared state: a received UUID is what the polling
 * runnable sends, and while it holds UUID_FIRST any startEngine call returns without a request.
 */
package com.jalbevex.tools.quicktools.engine;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalbevex.tools.quicktools.bean.ZipDownLoadInfoJsonBean;
import com.jalbevex.tools.quicktools.handler.MHandler;
import com.jalbevex.tools.quicktools.interfaceimpl.IDownLoadDBCallback;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 创建下载数据的引擎类:完成数据下载的全过程;
 * 包括获取uuid->获取DownloadDB的url,使用xutils完成数据文件下载
 * 最简单使用！！！
 * 调用startEngine()传入所需block号即可!!!
 */

public class DownLoadDBEngine {
    private IDownLoadDBCallback mCallback;
    private MHandler mHandler;
    /**
     * Carries the server UUID from the UUID request to the polling runnable. It is null at first
     * and becomes UUID_FIRST after a finished download or after getUUIDunsuccessful.
     */
    private String uuid;
    /**
     * Marker value: while uuid equals it, connectServerDB2GetUUID returns before building any
     * request.
     */
    private final String UUID_FIRST = "UUID_FIRST";//在数据接受成功/服务器返回错误/超过最大时间限制
    /**
     * Set when the UUID request finishes, whether it succeeded or not;
     * checkTotalTime2CloseGetZipUrl measures elapsed polling time from this moment.
     */
    private long start_get_zip_url_time = 0;//开始询问zipURL的时候;
    private long total_get_zip_url_time = 0 ;//记录询问时间的间隔
    private static final long INTERVAL_TIME_FOR_GET_ZIPURL = 10000;//每隔10s向服务器询问一下
    private static final long MAX_TOTAL_TIME = 10 * 60 * 1000;//最大询问总时间

    public DownLoadDBEngine(IDownLoadDBCallback callback) {
        init(callback);
    }

    private void init(IDownLoadDBCallback callback) {
        this.mCallback = callback;
        mHandler = new MHandler(this);
    }

    /**
     * 1.0 初始化下载需要的UUID和模拟
     */
    public void startEngine(int rows) {
        connectServerDB2GetUUID(rows);
    }

    /**
     * 2.0 向服务器申请下载DB所需的UUID值
     */
    private void connectServerDB2GetUUID(int rows) {
        //2.1 uuid为UUID_FIRST时直接退出,不新建下载任务
        if (UUID_FIRST.equals(uuid)) return;
        //2.2 如果uuid还未成功,申请得到
        String url = DownLoadDBUtil.getUrlForBlockUuidByRows(Constants.IP, Constants.PORT, Constants.PROJECT, rows);
        LogUtil.i("-----url-----" + url);
        RequestParams params = new RequestParams(url);
        // xUtils' own cookie store is switched off and the CookieInsert string is sent as the
        // Cookie header instead, so this request carries that same session; the other server
        // requests here do the same.
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only a body containing "randomUuid" is treated as a UUID. Any other success body,
                // such as an error answer, is a failure.
                if (!TextUtils.isEmpty(result) && result.contains("randomUuid")) {//成功返回uuid,保存之,并发送msg给DownloadDB
                    // splitStringForUUID pulls the UUID out of the body. It is stored before the
                    // message goes out, so anything that reacts to the message already sees the
                    // new uuid.
                    updateUUID2DownLoadUUID(DownLoadDBUtil.splitStringForUUID(result));
                    mHandler.sendMsg(MHandler.MSG_WHAT_FOR_GET_ZIP_DOWNLOAD_URL);
                } else {
                    sendMsgForUUIDisNull(MHandler.MSG_WHAT_FOR_UUID_NULL);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMsgForUUIDisNull(MHandler.MSG_WHAT_FOR_UUID_NULL);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs after success and error alike, so the 10-minute limit counts from the
                // end of this request, not from the startEngine call.
                start_get_zip_url_time = System.currentTimeMillis();
            }
        });
    }

    /**
     * 3.0 获取电商ZIP下载地址
     * 先连接服务器查询是否生成了UUID对应的zip文件,并返回其下载地址
     * 若返回的是空说明还没有完成生成,则此类中每隔十秒询问一次
     * 若返回的是正常地址即完成生存,则停止询问，开始下载
     * 并将收到的下载地址保存
     * 若生成超过一定时间,则停止询问,并发送生成失败的信息
     */
    private void connectServerDB2GetDownLoadZipUrl(String uuid_each_downloaddb) {
        // A null or empty uuid makes this poll do nothing, while the runnable still reschedules
        // itself.
        if (TextUtils.isEmpty(uuid_each_downloaddb)) return;

        LogUtil.i("-----uuid-----" + uuid_each_downloaddb);
        String addressforget = DownLoadDBUtil.getUrlForGetDownloadZipUrlByUuid(Constants.IP, Constants.PORT, Constants.PROJECT,
                uuid_each_downloaddb);
        LogUtil.i("-----adress-----" +addressforget);

        RequestParams paramsgetdownloadzipurl = new RequestParams(addressforget);
        paramsgetdownloadzipurl.setUseCookie(false);
        paramsgetdownloadzipurl.addHeader("Cookie", CookieInsert.CookieData);
        x.http().get(paramsgetdownloadzipurl, new Callback.CommonCallback<String>() {//使用xUtile的http——get获取数据
            @Override
            public void onSuccess(String result) {
                // A null body counts as "package not ready yet"; only the time limit is checked.
                if (result == null) {
                    checkTotalTime2CloseGetZipUrl();
                    return;
                }
                // If parsing yields no object, no data part or an empty PackDataUrl, the package
                // is treated as still being built and polling goes on.
                ZipDownLoadInfoJsonBean zipDownLoadInfoJsonBean = getZipDownLoadInfo(result);
                if (zipDownLoadInfoJsonBean != null && zipDownLoadInfoJsonBean.getData() != null) {
                    String PackDataUrl = zipDownLoadInfoJsonBean.getData().getPackDataUrl();
                    if (!TextUtils.isEmpty(PackDataUrl)) {

                        // Polling is stopped before the download starts, so a later runnable run
                        // cannot start a second download of the same package.
                        removehandlerCallback();
                        downloadData(PackDataUrl);
                        // The zip name is the text after the first "goods_info" in the URL, minus
                        // its first two characters. For example "…goods_info/_abc.zip" splits into
                        // "…" and "/_abc.zip", giving "abc.zip". It is read back only in the
                        // download's onSuccess, for the delete request.
                        String[] split = PackDataUrl.split("goods_info");
                        String substring = split[1].substring(2);
                        setZipName(substring);

                    } else {//生成还未结束
                        checkTotalTime2CloseGetZipUrl();
                    }
                } else {
                    checkTotalTime2CloseGetZipUrl();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed poll reports failure at once, but the runnable is stopped only if the
                // 10-minute limit has also passed.
                sendMsgForUUIDisNull(MHandler.MSG_WHAT_FOR_UUID_NULL);
                checkTotalTime2CloseGetZipUrl();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled poll reports failure without checking the time limit and without
                // stopping the runnable.
                sendMsgForUUIDisNull(MHandler.MSG_WHAT_FOR_UUID_NULL);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     *----------------------------------------------------------------------------------------------------------------------
     * 4.0 下载数据
     */
    private void downloadData(String mDownloadUrl) {
        LogUtil.i("-----mDownloadUrl-----" +mDownloadUrl);
        RequestParams params = new RequestParams(mDownloadUrl);

        // The save target depends on the application setting: 0 uses the fixed FILE_NAME_TO_ZIP
        // path, any other value puts FILE_NAME_TO_ZIP_2 under the callback's app file directory.
        if (((QuickApplication) x.app()).getChooseDBwhere() == 0){
            params.setSaveFilePath(DownLoadDBUtil.FILE_NAME_TO_ZIP);//设置下载数据的保存位置
        }else {
            params.setSaveFilePath(mCallback.getAppFileDir()+DownLoadDBUtil.FILE_NAME_TO_ZIP_2);
        }

        x.http().get(params, new Callback.ProgressCallback<File>() {//使用xutils下载需要处理此类回调!
            @Override//花刀进度条类型的数据回调方法.定制方法见IDownLoadDBCallBack;
            public void onLoading(long total, long current, boolean isDownloading) {
                mCallback.onLoading(total,current,isDownloading);
            }
            @Override
            public void onSuccess(File result) {
                // The order matters. The tables are cleared before the write service is started.
                // uuid then goes to UUID_FIRST, so later startEngine calls do nothing. Only after
                // that is the server copy deleted. If any step throws, the exception is printed
                // and the remaining steps are skipped.
                try {
                    mCallback.clearAllDBTable();
                    mCallback.startIntentServiceToWriteDB();
                    updateUUID2Firstuuid();
                    connectServerForDeleteZip(getZipName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sendMsgForUUIDisNull(MHandler.MSG_WHAT_FOR_UUID_NULL);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                sendMsgForUUIDisNull(MHandler.MSG_WHAT_FOR_UUID_NULL);
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel, so the callback hears
                // onLoadingOver however the download ends.
                mCallback.onLoadingOver();
            }

            @Override
            public void onWaiting() {
                // While the request is queued, progress is reported as 0 of 0, not downloading.
                mCallback.onLoading(0, 0, false);
            }

            @Override
            public void onStarted() {

            }
        });
    }

    /**
     * 删除服务器的ZIP
     * @param zipName zip包的名字
     */
    private void startEngineDeleteZip(String zipName) {
        // An empty name, such as the initial "" when no URL has arrived, sends no delete request.
        if (TextUtils.isEmpty(zipName)) return;
        String deleteZipUrl = DownLoadDBUtil.getUrlForDeleteZipUrlByZipname(Constants.IP, Constants.PORT, Constants.PROJECT, zipName);
        RequestParams params = new RequestParams(deleteZipUrl);
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is checked for "randomUuid" as the UUID reply is. Only then is
                // MSG_WHAT_FOR_GET_ZIP_DOWNLOAD_URL sent; any other reply is ignored.
                if (!TextUtils.isEmpty(result) && result.contains("randomUuid")) {//成功返回,发送msg给DownloadDB
                    mHandler.sendMsg(MHandler.MSG_WHAT_FOR_GET_ZIP_DOWNLOAD_URL);
                }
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

            }
        });
    }

    /*----------------------------------------------------------------------------------------------------------------------
                                            下面是提供的自身操作方法
     */
    /**
     * 恢复uuid为"UUID_FIRST",用于finished之后
     */
    private void updateUUID2Firstuuid() {
        uuid = UUID_FIRST;
    }

    /**
     * 提供给外界Dialog取消连接时调用
     */
    public void getUUIDunsuccessful() {
        // On this cancel path, UUID_FIRST makes later startEngine calls return early; the callback
        // is then told the connection failed.
        uuid = UUID_FIRST;
        mCallback.unsuccessfulConSercer();
    }

    /**
     * 更新uuid
     * @param uuid 从服务器获得的uuid值,非FIRST
     */
    private void updateUUID2DownLoadUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     *  发送string msg
     * @param wahtnum 0成功 or 1失败
     */
    private void sendMsgForUUIDisNull(int wahtnum){
        mHandler.sendMsg(wahtnum);
    }

    /**
     * 移除handler的runnable
     */
    private void removehandlerCallback() {
        // Stops the polling loop by removing any pending run of runnable from mHandler.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 解析从服务器返回的json串
     *
     * @param jsonData 返回的data
     * @return 返回json解析对象
     */
    public static ZipDownLoadInfoJsonBean getZipDownLoadInfo(String jsonData) {
        // Gson returns null for an empty string and throws on malformed JSON. The poll's onSuccess
        // handles the null case as "not ready".
        Gson gson = new Gson();
        return gson.fromJson(jsonData, ZipDownLoadInfoJsonBean.class);
    }

    /**
     * Starts empty, so startEngineDeleteZip skips the request if no package URL was ever received.
     */
    private String mZipName = "";

    private void connectServerForDeleteZip(String zipname) {
        startEngineDeleteZip(zipname);
    }

    private void setZipName(String mZipName) {
        this.mZipName = mZipName;
    }
    private String getZipName(){
        return mZipName;
    }

    private void checkTotalTime2CloseGetZipUrl(){
        // For example, if the UUID request finished at time T and this check runs at T + 601000
        // ms, the 601000 exceeds MAX_TOTAL_TIME of 600000, so polling stops and failure is sent.
        total_get_zip_url_time =  System.currentTimeMillis() - start_get_zip_url_time;
        if (total_get_zip_url_time > MAX_TOTAL_TIME){//超时失败的消息处理
            removehandlerCallback();
            sendMsgForUUIDisNull(MHandler.MSG_WHAT_FOR_UUID_NULL);
        }
    }
    /**
     * 循环runnable每隔INTERVAL_TIME_FOR_GET_ZIPURL毫秒在mhandler上运行与服务器连接,
     * 获取DownloadDB的url
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            connectServerDB2GetDownLoadZipUrl(uuid);
            // Each run reschedules itself whatever the poll's outcome and without waiting for its
            // reply. This gives one poll every 10 s, about 60 within the 10-minute limit, until
            // removehandlerCallback removes it.
            mHandler.postDelayed(this, INTERVAL_TIME_FOR_GET_ZIPURL);
        }
    };

}
