/*
 * Receives IM events through the AIDL stub handed out by getCallback and fans them out to
 * registered GroupEventListener objects. Registration goes through synchronized methods on the
 * single instance. Each notify method copies the list under that lock and then calls listeners
 * outside it, so a slow listener does not hold up registration. Text messages, device notices and
 * document-share notices also reach RxBus subscribers.
 */
package app.message;

import android.os.RemoteException;
import android.util.Log;

import com.cc.baselibrary.bean.DocShareEvent;
import com.cc.baselibrary.bean.TxtMessage;
import com.cc.baselibrary.util.LogUtil;
import com.calvovex.adapter.jnipack.jniclass.DevNotify;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgEvent;
import com.calvovex.adapter.msgdefine.submsg.MsgMeet;
import com.calvovex.adapter.msgdefine.submsg.MsgText;

import callback.GroupEventListener;
import app.core.util.RxBus;
import netservice.MessageInterface;

import java.util.ArrayList;

/**
 * IM消息分发者
 * 其他页面如果想要使用消息，需要将listener注册为监听者，详情看GroupEventListener
 */
public class MessageDispatcher {
    /**
     * 监听者
     */
    public ArrayList<GroupEventListener> listeners;
    /**
     * 消息分发类唯一实例
     */
    public static volatile MessageDispatcher instance;

    private MessageDispatcher() {
        listeners = new ArrayList<>();
    }

    /**
     * Double-checked creation: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static MessageDispatcher getInstance() {
        //单例模式中，同步锁必不可少
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * contains uses equals, so a listener equal to one already present is ignored and receives
     * each event once.
     */
    public synchronized void addListener(GroupEventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);            //只添加一次，不然会重复收到消息
    }

    /**
     * Removing a listener that is not present does nothing.
     */
    public synchronized void removeListener(GroupEventListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Copying under the same lock as add and remove means iteration never sees a half-finished
     * change and cannot throw ConcurrentModificationException when a callback edits the list.
     */
    private synchronized ArrayList<GroupEventListener> snapshotListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Listeners are called in registration order on the caller's thread. A listener added or
     * removed inside a callback takes effect from the next message.
     */
    public void notifyReceived(MsgStruct msg) {
        if (listeners != null) {
            for (GroupEventListener listener : snapshotListeners()) {
                listener.onReceived(msg);
            }
        }
    }

    public void notifyMessage(MsgStruct msg) {
        if (listeners != null) {
            for (GroupEventListener listener : snapshotListeners()) {
                listener.onIncomingMessage(msg);
            }
        }
        // Runs after every listener has returned and reads only the first entry of lMsgSend, so
        // the message must carry at least one sub-message. Type 0 is turned into a TxtMessage with
        // the session, sender id and sender name for RxBus subscribers.
        ISubMsg iSubMsg = msg.mbMessage.lMsgSend.get(0);
        if (iSubMsg.getMsgType() == 0) {//文本消息
            String text = ((MsgText) iSubMsg).getMsgText();
            TxtMessage txtMessage = new TxtMessage(msg.sSesId, msg.sSenderIdOrRecverId, msg.sSenderIdOrRecverName, text);
            RxBus.getInstance().post(txtMessage);
        }

    }

    public void notifySendSuccess(String msgid) {
        if (listeners != null) {
            for (GroupEventListener listener : snapshotListeners()) {
                listener.onSendSuccess(msgid);
            }
        }
    }

    public void notifySendFailed(String msg) {
        if (listeners != null) {
            for (GroupEventListener listener : snapshotListeners()) {
                listener.onSendFailed(msg);
            }
        }
    }

    public void notifySending(String msgId) {
        if (listeners != null) {
            for (GroupEventListener listener : snapshotListeners()) {
                listener.onSending(msgId);
            }
        }
    }


    /**
     * aidl的回调
     */
    public MessageInterface.Stub callback = new MessageInterface.Stub() {

        //收到消息
        @Override
        public void onReceived(MsgStruct msg) throws RemoteException {
            // Stub methods run on the thread that delivers the Binder call, which is a Binder pool
            // thread for a remote caller, so listeners reached from here should not assume the
            // main thread.
            LogUtil.d("IMessageInterface", "in coming : " + formatMessage(msg));
            notifyReceived(msg);
        }

        //收到消息
        @Override
        public void onMessageInConing(MsgStruct msg) throws RemoteException {
            LogUtil.d("IMessageInterface", "in coming : " + formatMessage(msg));
            notifyMessage(msg);
        }

        /**
         * 消息相关---------------------------------------------------------------------------
         */
        //发送中
        @Override
        public void onMessageSending(String msgid) throws RemoteException {
            Log.d("IMessageInterface", "sending : " + msgid);
            notifySending(msgid);
        }

        //发送成功
        @Override
        public void onMessageSendSuccess(String msgid) throws RemoteException {
            LogUtil.d("IMessageInterface", "end success : " + msgid);
            notifySendSuccess(msgid);
        }

        //发送失败
        @Override
        public void onMessageSendFailed(String msg) throws RemoteException {
            LogUtil.d("IMessageInterface", "end failed : " + msg);
            notifySendFailed(msg);
        }

        @Override
        public void onRequestHistoryResult() throws RemoteException {
            // History results go straight to each listener's onHistoryLoaded without a notify
            // helper, using the same snapshot pattern.
            if (listeners != null) {
                for (GroupEventListener listener : snapshotListeners()) {
                    listener.onHistoryLoaded();
                }
            }

        }

        //设备通知
        @Override
        public void onDevNotify(DevNotify devNotify) throws RemoteException {
            // Device notices skip the listener list and go only to RxBus subscribers, as does the
            // document-share JSON below.
            RxBus.getInstance().post(devNotify);
        }

        //文档共享
        @Override
        public void onFGToAllMessage(String fgToAllMessageNotifyJson) throws RemoteException {
            RxBus.getInstance().post(new DocShareEvent(fgToAllMessageNotifyJson));
        }
    };


    public MessageInterface.Stub getCallback() {
        return callback;
    }

    /**
     * Builds a log string from every sub-message body: type 0 adds its text, type 5 adds a fixed
     * meeting marker, type 6 adds the event action, and other types add nothing. For example, a
     * single text "hi" yields "textType:hi| ".
     */
    public final String formatMessage(MsgStruct msg) {
        StringBuilder messageInfo = new StringBuilder();
        for (ISubMsg iSubMsg : msg.mbMessage.GetListMsgBody()) {
            if (iSubMsg.getMsgType() == 0) {//文字消息
                MsgText msgText = (MsgText) iSubMsg;
                messageInfo.append("textType:");
                messageInfo.append(msgText.getMsgText());
                messageInfo.append("| ");
            }
            if (iSubMsg.getMsgType() == 5) {//会议消息
                MsgMeet msgMeet = (MsgMeet) iSubMsg;
                messageInfo.append("meetType: |");
            }
            if (iSubMsg.getMsgType() == 6) {//会议事件消息
                MsgEvent msgEvent = (MsgEvent) iSubMsg;
                messageInfo.append("meetEventType action:");
                messageInfo.append(msgEvent.action);
                messageInfo.append("|");
            }
        }
        return messageInfo.toString();
    }
}
