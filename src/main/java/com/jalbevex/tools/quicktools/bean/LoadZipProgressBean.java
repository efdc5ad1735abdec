/*
 * Immutable progress snapshot with total and current amounts and a still-downloading flag; every
 * field is final, so reporting new progress means building a new object.
 */
package com.jalbevex.tools.quicktools.bean;

/**
 * 下载离线数据包的进度
 */
public class LoadZipProgressBean {
    private final long total;
    private final long current;
    private final boolean isDownloading;

    public LoadZipProgressBean(long total, long current, boolean isDownloading) {
        this.total = total;
        this.current = current;
        this.isDownloading = isDownloading;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }

    public boolean isDownloading() {
        return isDownloading;
    }
}
