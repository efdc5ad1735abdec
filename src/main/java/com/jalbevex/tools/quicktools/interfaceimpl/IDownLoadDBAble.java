/*
 * Contract for starting the server exchange of a given DownLoadDBEngine, with an int time
 * argument.
 */
package com.jalbevex.tools.quicktools.interfaceimpl;

import com.jalbevex.tools.quicktools.engine.DownLoadDBEngine;

public interface IDownLoadDBAble {
    /**
     * 开始跟后台接口交互
     * @param downLoadDbEngine DB下载引擎对象
     */
    void startConnectServerWithRows(DownLoadDBEngine downLoadDbEngine, int time);
}
