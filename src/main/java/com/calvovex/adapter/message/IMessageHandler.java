package com.calvovex.adapter.message;

import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.jnipack.jniclass.DevNotify;
import com.calvovex.adapter.jnipack.jniclass.StGpGetOwnerResult;
import com.calvovex.adapter.jnipack.jniclass.roster.JniDeptCount;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpFileResult;
import com.calvovex.adapter.msgdefine.BindAppidNotify;
import com.calvovex.adapter.msgdefine.CRAttrNotify;
import com.calvovex.adapter.msgdefine.CRChatMessage;
import com.calvovex.adapter.msgdefine.CRJoinNotify;
import com.calvovex.adapter.msgdefine.CRJsonNotify;
import com.calvovex.adapter.msgdefine.CRLeaveNotify;
import com.calvovex.adapter.msgdefine.CRRoleChangedNotify;
import com.calvovex.adapter.msgdefine.DocShareActionNotify;
import com.calvovex.adapter.msgdefine.DocShareEndNotify;
import com.calvovex.adapter.msgdefine.DocShareFileStatusNotify;
import com.calvovex.adapter.msgdefine.DocShareStartNotify;
import com.calvovex.adapter.msgdefine.FGToAllMessageNotify;
import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.msgdefine.MsgStatusSet;
import com.calvovex.adapter.msgdefine.NotifyFromServer;
import com.calvovex.adapter.msgdefine.PowerApplyDown;
import com.calvovex.adapter.msgdefine.RecvMsgReply;
import com.calvovex.adapter.msgdefine.UnBindAppidNotify;

/**
 * Callbacks of the message link: its state, every message type the server sends, and the
 * small-file and send results.
 */
public interface IMessageHandler {
	void onMessage(IMsgRecv msg);
	void onConnected();
	void onReaderKilled();
	void onDisconnected();
	void onLoginWebSockFail(int errcode);
	void onMsgStatusNotify(MsgNotify mNotify);
	void onMsgKickedNotify(NotifyFromServer notifyFromServer);
	void onMsgLogoutNotify(NotifyFromServer notifyFromServer);
	void onPowerApplyDown(PowerApplyDown apply_down);
	void onMsgStatusChange(MsgStatusSet down);
	void onRequestHistoryResult(NotifyFromServer notify);
	void onDevNotify(DevNotify dn);
	void onMsgReply(RecvMsgReply rmr);
	void onGpAction(StGpAction sga);
	void onGpInfo(StGpInfo sgi);
	void onGroupGetOwnerResult(StGpGetOwnerResult gOwner);
	void onDeptCount(JniDeptCount jdc);
	void onChatRoomJoin(CRJoinNotify joinNotify);
	void onChatRoomLeave(CRLeaveNotify leaveNotify);
	void onChatRoomAttrChanged(CRAttrNotify attrNotify);
	void onChatRoomRoleChanged(CRRoleChangedNotify roleChangedNotify);
	void onChatRoomJson(CRJsonNotify jsonNotify);
	void onChatRoomMessage(CRChatMessage MsgNotify);
	void onFGToAllMessage(FGToAllMessageNotify jsonNotify);
	void onDocShareStart(DocShareStartNotify jsonNotify);
	void onDocShareEnd(DocShareEndNotify jsonNotify);
	void onDocShareAction(DocShareActionNotify jsonNotify);
	void onDocShareFileStatus(DocShareFileStatusNotify jsonNotify);
	void onBindAppId(BindAppidNotify notify);
	void onUnBindAppId(UnBindAppidNotify notify);
	void onSendMsgSmallFile(UpFileResult ufr);
	void onDownSmallFile(DownFileResult dfr);
	void onSendFailed();
}
