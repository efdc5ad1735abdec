/*
 * Runs DownLoadDBEngine callbacks on the thread whose Looper this Handler was created on. sendMsg
 * posts a message by type. handleMessage then either schedules the engine's runnable 100 ms later
 * on this same handler or tells the engine that no UUID was obtained. The engine is held weakly,
 * so once it has been collected, queued messages are dropped.
 */
package com.jalbevex.tools.quicktools.handler;

import android.os.Handler;
import android.os.Message;

import com.jalbevex.tools.quicktools.engine.DownLoadDBEngine;

import java.lang.ref.WeakReference;

public class MHandler extends Handler{
    /**handler消息类型：请求下载链接的后台数据接口*/
    public static final int MSG_WHAT_FOR_GET_ZIP_DOWNLOAD_URL=0;
    /**获取不到UUID*/
    public static final int MSG_WHAT_FOR_UUID_NULL = 1;
    /**删除ZIP包 (已不用)*/
    private static final int MSG_WHAT_FOR_DELETE_ZIP =2;
    /**
     * Weak so that queued messages do not keep the engine reachable.
     */
    private final WeakReference<DownLoadDBEngine> mDownLoadDBEngine;

    public MHandler(DownLoadDBEngine mDownLoadDBEngine){
        this.mDownLoadDBEngine=new WeakReference<>(mDownLoadDBEngine);
    }
    @Override
    public void handleMessage(Message msg) {
        DownLoadDBEngine engine = mDownLoadDBEngine.get();
        // The engine is already gone, so there is nothing to run.
        if (engine == null) return;
        // Codes other than 0 and 1 fall through with no action.
        switch (msg.what){
            case MSG_WHAT_FOR_GET_ZIP_DOWNLOAD_URL:
                this.postDelayed(engine.runnable, 100);
                break;
            case MSG_WHAT_FOR_UUID_NULL:
                engine.getUUIDunsuccessful();
                break;
        }
    }
    public void sendMsg(int msg_what) {
        sendMsgAndObj(msg_what,null);
    }
    /**
     * 发送带有Object的Msg
     * @param msg_what Handler发消息的类型
     * @param obj 消息携带的对象
     */
    private void sendMsgAndObj(int msg_what,Object obj){
        Message msg=new Message();
        msg.what=msg_what;
        msg.obj=obj;
        sendMessage(msg);
    }
}
