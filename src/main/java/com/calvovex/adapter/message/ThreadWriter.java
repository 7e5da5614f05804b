/*
 * Serialises outgoing work onto one looper thread: run() prepares the looper and creates a
 * WriterHandler, and the post, postwaitsend and ping methods queue message codes 1, 4, 3 and 2 for
 * it. In queue order, the handler sends messages, pings the websocket, writes messages to be sent
 * later or runs a Delegation. It calls onSendFailed whenever a step reports false. The thread
 * keeps running until kill() quits the looper, and any post made before run() or after kill() is
 * logged and returns false.
 */
package com.calvovex.adapter.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calvovex.adapter.base.Delegation;
import com.calvovex.adapter.jnipack.JniNet;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.msgdefine.IMsgSend;
import com.calvovex.adapter.sdkmanager.SdkManager;

public class ThreadWriter extends Thread {
    private static final String TAG = "ThreadWriter";
    private static final long DELAY_WAIT = 0; // 发送延时时间

    private final SdkManager sdkManager;
    private WriterHandler handler = null;
    private IMessageHandler handler_callback = null;

    public ThreadWriter(SdkManager sdksManager, IMessageHandler hd) {
        super();

        sdkManager = sdksManager;
        handler_callback = hd;
    }

    /**
     * Quitting stops the loop in run(), and messages still queued are dropped.
     */
    public void kill() {
        if (handler != null) {
            handler.getLooper().quit();
        }
        handler = null;
    }

    public boolean post(IMsgSend msg) {
        Message gg = new Message();
        gg.what = 1;
        gg.obj = msg;
        if (handler != null) {
            return handler.sendMessage(gg);
        } else {
            Log.i(TAG, "post handler is null!");
        }
        return false;
    }

    //region 发送执行回调函数
    public boolean post(Delegation msg) {
        Message gg = new Message();
        gg.what = 4;
        gg.obj = msg;
        if (handler != null) {
            return handler.sendMessage(gg);
        } else {
            Log.i(TAG, "post handler is null!");
        }
        return false;
    }
    //endregion

    public boolean postwaitsend(IMsgSend msg) {
        Message gg = new Message();
        gg.what = 3;
        gg.obj = msg;
        if (handler != null) {
            return handler.sendMessage(gg);
        } else {
            Log.i(TAG, "post handler is null!");
        }
        return false;
    }

    public boolean ping() {
        Message gg = new Message();
        gg.what = 2;
        if (handler != null) {
            return handler.sendMessage(gg);
        } else {
            Log.i(TAG, "ping handler is null!");
        }
        return false;
    }

    public void run() {
        Looper.prepare();
        // handler is assigned on this thread, so posts return false until this line has run.
        handler = new WriterHandler(sdkManager, handler_callback);
        Looper.loop();
    }

    public static class WriterHandler extends Handler {
        private IMessageHandler msghandler = null;
        private final long sdkHandle;

        public WriterHandler(SdkManager sdkManager, IMessageHandler mh) {
            sdkHandle = sdkManager.GetSdkObJect();
            msghandler = mh;
        }

        public void handleMessage(Message msg) {
            boolean bResult = false;
            switch (msg.what) {
                case 1: {
                    IMsgSend mr = (IMsgSend) msg.obj;
                    bResult = JniNet.JniSendMsgToServer(sdkHandle, mr);
                    // Reply messages return here, so they get neither a status notification nor an
                    // onSendFailed callback, even when the send fails.
                    if (mr.GetMsgType() == IMsgSend.EM_SENDMSGTTYPE.EM_SEND_MSGREPLY.ordinal()) {
                        return;
                    }
                    MsgNotify mNotify = new MsgNotify();
                    mNotify.sSesId = mr.GetSesId();
                    mNotify.sSesCid = mr.GetSesCid();
                    // Status is 1 on success and 2 on failure, so a failed send produces both this
                    // notification with 2 and the onSendFailed call below.
                    mNotify.iStatus = bResult ? 1 : 2;
                    // The send type's ordinal is used as an index into EM_ITEMOWNER, so a type
                    // number outside that enum's range throws ArrayIndexOutOfBoundsException.
                    mNotify.emMsgType = ItemInfo.EM_ITEMOWNER.values()[mr.GetMsgType()];
                    mNotify.lMsgTime = mr.GetMsgTime();
                    mNotify.sMsgId = mr.GetMsgId();
                    msghandler.onMsgStatusNotify(mNotify);

                    break;
                }
                case 2:
                    bResult = JniNet.JniWebsocketPing(sdkHandle);
                    break;
                case 3:
                    IMsgSend mw = (IMsgSend) msg.obj;
                    bResult = JniNet.JniWriteMsgToBeSent(sdkHandle, mw);
                    break;
                case 4:
                    // This step always counts as success, even when the Delegation is null and
                    // nothing is invoked.
                    bResult = true;
                    //调用内容
                    Delegation dgt = (Delegation) msg.obj;
                    if (dgt != null)
                        dgt.invoke();
                    break;
            }
            if (bResult == false) {
                Log.d(TAG, "[cc-adapt]writer error!!");
                msghandler.onSendFailed();
            }
        }
    }
}
