package com.jalbevex.tools.quicktools.interfaceimpl;

public interface IDownLoadDBCallback {
    /**
     * 清空所有DB的表格方法
     * @return 是否清空成功
     */
    boolean clearAllDBTable();
    /**
     * 获取DB下载文件存储路径
     * @return DB下载文件存储路径
     */
    String getAppFileDir();
    /**
     * 下载zip包监听器的onLoading
     * @param count 总下载字节数
     * @param current 已下载字节数
     * @param isDownloading 是否下载中
     */
    void onLoading(long count, long current, boolean isDownloading);
    /**
     * 下载zip包监听器的onSuccess
     * @return 是否下载成功并解压成功
     */
    boolean onLoadingOver();
    /** DB下载失败 */
    void unsuccessfulConSercer();
    /** 删除本地zip包 */
    boolean deleteZip();
    /** 开启消息队列任务意图服务，写入表数据 */
    void startIntentServiceToWriteDB();
    /**
     * 加载完毕(成功&失败)之后的动画操作，包括隐藏Tips，显示加载完毕信息
     */
    void endConnectServerWithAnim();
}
