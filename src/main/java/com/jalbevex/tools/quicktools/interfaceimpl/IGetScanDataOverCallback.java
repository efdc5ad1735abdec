package com.jalbevex.tools.quicktools.interfaceimpl;

import android.content.Context;

import com.jalbevex.tools.quicktools.bean.ScanDataBean;

import java.util.List;

/**
 * 返回条形码对象列表给主类使用的接口
 */
public interface IGetScanDataOverCallback {
    /**
     * 回调设置扫码数据列表
     * @param scanOnlineDataList 条码扫描数据列表
     */
    void setScanOnlineDataList(List<ScanDataBean> scanOnlineDataList);
    /**
     * 查询完毕，通知主类
     */
    void getScanDataOnSuccess();
    /**
     * 获取主类的Context
     * @return 主类的Context
     */
    Context getAcContext();
}
