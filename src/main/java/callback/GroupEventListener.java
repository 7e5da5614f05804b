package callback;

import com.calvovex.adapter.msgdefine.MsgStruct;

/**
 * onIncomingMessage and onReceived both receive the raw MsgStruct.
 */
public interface GroupEventListener {

    void onSendFailed(String msgId);

    void onSendSuccess(String msgId);

    void onSending(String msgId);

    void onIncomingMessage(MsgStruct msg);

    void onHistoryLoaded();

    void onReceived(MsgStruct msg);
}
