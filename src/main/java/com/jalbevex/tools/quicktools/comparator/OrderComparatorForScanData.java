package com.jalbevex.tools.quicktools.comparator;

import com.jalbevex.tools.quicktools.bean.ScanDataBean;

import java.util.Comparator;

// 对比 ScanDataBean 的 id 大小，根据该大小对 list 进行排序
public class OrderComparatorForScanData implements Comparator<ScanDataBean> {

    @Override
    public int compare(ScanDataBean o1, ScanDataBean o2) {
        long s1 = o1.getId(); // 第 1 个 ScanDataBean 的 id
        long s2 = o2.getId(); // 第 2 个 ScanDataBean 的 id
        // Sorts ascending by id.
        return Long.compare(s1, s2);
    }
}
