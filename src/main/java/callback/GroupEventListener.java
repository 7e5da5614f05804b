package callback;

import com.calvovex.adapter.msgdefine.MsgStruct;

/**
 * onMessage and onStateChanged both receive the raw MsgStruct.
 */
public interface GroupEventListener {

    void onInviteChanged(String s);

    void onNotice(String message);

    void onTopicChanged(String topic);

    void onMessage(MsgStruct msg);

    void onRefresh();

    void onStateChanged(MsgStruct msg);
}
