package com.jalbevex.tools.quicktools.contents;

/**
 * @描述: 目前有关扫码页面只要是涉及到传参的属性需要在这里进行声明
 */

public final class IntentExtraNameCon {

    /**
     * 从运行到运行期间的 list<ScanDataBean>
     */
    public static final String NE_FOR_SCAN_DATA_LIST = "ne_for_scan_data_list";
}
