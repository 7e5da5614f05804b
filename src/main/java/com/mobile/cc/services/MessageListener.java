/*
 * Receives the messaging SDK's callbacks and turns them into state changes and calls on the owning
 * NetService. The service reaches client listeners over IPC and, where a remote call throws, falls
 * back to broadcasts limited to this app's package. Incoming chat messages are queued as
 * notifications per session before being handed on, while delivery replies and status notices
 * settle the service's pending sends. Connection callbacks drive login state: onConnected
 * schedules a roster-size request after one second, asks for system history and restarts the ping
 * timer, and onDisconnected posts a ReconnectTask three seconds later. The loginRemoved flag, set
 * by kick-out and logout notices and cleared on connect, keeps ReconnectTask from logging in
 * again.
 */
package com.mobile.cc.services;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.JniGroup;
import com.calvovex.adapter.jnipack.jniclass.DevNotify;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.StGpGetOwnerResult;
import com.calvovex.adapter.jnipack.jniclass.roster.JniDeptCount;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpFileResult;
import com.calvovex.adapter.message.IMessageHandler;
import com.calvovex.adapter.message.MsgNotify;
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
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.NotifyFromServer;
import com.calvovex.adapter.msgdefine.PowerApplyDown;
import com.calvovex.adapter.msgdefine.RecvMsgReply;
import com.calvovex.adapter.msgdefine.UnBindAppidNotify;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.core.util.NetworkUtil;
import app.message.SdkHolder;
import app.avatar.SettingsUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MessageListener implements IMessageHandler {

    /**
     * Same tag as NetService and the task classes, so their log lines group together.
     */
    private static final String TAG = "NetService";

    /**
     * Package-visible so PingTask, ReconnectTask and RosterUpdateTask can reach the service
     * through the listener they are given.
     */
    final NetService service;
    /**
     * True after the server kicks this session out or sends a logout notice; after construction
     * only onConnected clears it.
     */
    private boolean loginRemoved;

    public MessageListener(final NetService service) {
        this.service = service;
        loginRemoved = false;
    }

    /**
     * Read by ReconnectTask to decide whether a dropped connection should be re-established.
     */
    boolean isLoginRemoved() {
        return loginRemoved;
    }

    @Override
    public void onMessage(IMsgRecv message) {
        // With no message listener registered the whole callback is skipped, including the
        // notification, the send-success for a reply and the ping timestamp.
        if (service.getMessageInterface() != null) {
            if (message != null) {
                // Three types are handled: chat messages, replies to our own sends, and pings; any
                // other type is ignored.
                if (IMsgRecv.EM_MSGTTYPE.EM_MSG == message.GetMsgType()) {
                    MsgStruct msgSend = (MsgStruct) message;
                    LogUtil.writeLog(TAG, "received message p2p");
                    // The notification step is separate from forwarding: the message still reaches
                    // onMessageIncoming when notifications are off.
                    if (SettingsUtil.isNotifyEnabled(service)) {
                        // Session ids map to notification ids; the same id serves as the Handler
                        // message code, so queued notifications can be removed per session.
                        Integer nid = (Integer)service. getSessionNotifyIds().get(msgSend.sSesId);
                        Message nmsg;

                        // First message of a session since the service started: a new id is stored
                        // and the notification is posted at once.
                        if (nid == null) {
                            nid = service.newSessionId();
                            service.getSessionNotifyIds().put(msgSend.sSesId, nid);
                            nmsg = Message.obtain();
                            nmsg.what = nid;
                            nmsg.obj = msgSend;
                            service.getNotifyHandler().sendMessage(nmsg);
                        } else {
                            // Later messages drop any notification still queued for the session
                            // and requeue with the configured delay, so a burst shows only its
                            // last message. For example, three messages arriving faster than the
                            // delay give one immediate notification for the first and one delayed
                            // notification for the third.
                            service.getNotifyHandler().removeMessages(nid);
                            nmsg = Message.obtain();
                            nmsg.what = nid;
                            nmsg.obj = msgSend;
                            service.getNotifyHandler().sendMessageDelayed(nmsg,service. getNotifyDelay());
                        }
                    }
                    // Forwards to the client listener; a RemoteException there becomes a broadcast
                    // inside NetService.
                    service.onMessageIncoming(msgSend);
                } else if (IMsgRecv.EM_MSGTTYPE.EM_MSGREPLY == message.GetMsgType()) {
                    RecvMsgReply replayBase = (RecvMsgReply) message;
                    LogUtil.d(TAG, "received message reply id : " + replayBase.sMsgId);
                    // A reply is treated as delivery: onMessageSendSuccess removes the id from the
                    // pending list, which ends retrySendMessage's retry loop for it.
                    service.onMessageSendSuccess(replayBase.sMsgId);
                } else if (IMsgRecv.EM_MSGTTYPE.EM_PING == message.GetMsgType()) {
                    LogUtil.d(TAG, "receive ping message");
                    // startPing compares this timestamp against a five-minute limit, so pings keep
                    // the link from being declared dead.
                    service.setLastPingTime(System.currentTimeMillis());
                }
            } else {
                LogUtil.writeLog(TAG, "received message is null");
            }

        }
    }

    /**
     * Status-set notices are not acted on.
     */
    @Override
    public void onMsgStatusChange(MsgStatusSet down) {

    }

    @Override
    public void onConnected() {
        //update roster list
        service.setLoggingIn(false);
        // A fresh connection re-enables the automatic reconnects that a kick or logout had
        // switched off.
        loginRemoved = false;
        LogUtil.d(TAG, "login websocket success");
        // 1002 tells the login listener the websocket is up; a listener failure is only printed
        // and the rest of the setup still runs.
        if (service.getLoginInterface() != null) {
            try {
                service.getLoginInterface().onLoginResult(1002, "websocket connection success");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // A dedicated one-shot Timer delays the roster-size request by 1000 ms.
        final Timer updateRosterTimer = new Timer();
        final TimerTask updateRosterTimerTask = new RosterUpdateTask(this);
        updateRosterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the wrapper ends the timer's thread after this single run, and
                // the RosterUpdateTask's run is then called directly on that timer thread.
                updateRosterTimer.cancel();
                updateRosterTimerTask.run();
            }
        }, 1000);

        // Requests history for the system session with the user item type, starting from the
        // newest locally stored time.
        service.requestHistory("CID_SYSTEM", "UID_SYSTEM", "user");

        // Resetting the timestamp makes the five-minute ping timeout count from this connection,
        // not from an older ping.
        service.setLastPingTime( System.currentTimeMillis());
        // Cancel any timer left by an earlier connection so repeated connects do not stack ping
        // tasks.
        if (service.getPingTimer() != null) {
            service.getPingTimer().cancel();
        }
        service.setPingTimer(new Timer());
        TimerTask pingTask = new PingTask(this);
        // First ping after 30 s, then one every 60 s until the next connect or a kick-out cancels
        // the timer.
        service.getPingTimer().schedule(pingTask, 30000, 60 * 1000);
    }


    @Override
    public void onDisconnected() {
        LogUtil.writeLog(TAG, "websocket disconnected");
        // Clearing loggingIn lets the reconnect below pass loginWebSocket's in-progress check.
        service.setWsConnecting(false);
        service.setLoggingIn(false);
        if (service.getLoginInterface() != null) {
            try {
                service.getLoginInterface().onLoginResult( -4, "websocket connecting failed");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // The reconnect is delayed 3000 ms on the notification handler, and ReconnectTask then
        // decides whether to log in again. NetService.startPing also calls this method when pings
        // time out.
        service.getNotifyHandler().postDelayed(new ReconnectTask(this),
                3 * 1000);
    }

    @Override
    public void onReaderKilled() {
        // Unlike onDisconnected, no reconnect is scheduled; only the flags are reset so a later
        // loginWebSocket call can proceed.
        service.setLoggingIn(false);
        service.setWsConnecting(false);
    }

    @Override
    public void onLoginWebSockFail(int errorCode) {
        LogUtil.writeLog(TAG, " onLoginWebSockFail errorcode&info" + errorCode + SdkHolder.getSdkManager().GetLastErrorInfo());
        // The SDK's error code is passed on unchanged to the login listener.
        service.setLoggingIn(false);
        try {
            if (service.getLoginInterface() != null) {
                service.getLoginInterface().onLoginResult(errorCode,
                        "websocket connecting failed");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMsgStatusNotify(MsgNotify mNotify) {
        LogUtil.d(TAG, "onMsgStatusNotify status " + mNotify.iStatus + ", id " + mNotify.sMsgId);
        // Status 3 is delivery; 1 and 2 mean still in flight, judged against the websocket
        // timeout; other values are ignored.
        int status = mNotify.iStatus;
        if (status == 3) {// the msg is send
            service.onMessageSendSuccess(mNotify.sMsgId);
        } else if (status == 2 || status == 1) {
            long time = System.currentTimeMillis();
            int mToutal = service.getResources().getInteger(R.integer.websocket_connect_timeout);
            // The millisecond age of the message decides the outcome. With a timeout of 30000, a
            // message sent 40000 ms ago is reported failed and one sent 10000 ms ago is reported
            // as sending.
            if (time - mNotify.lMsgTime > mToutal) {
                service.onMessageSendFailed(mNotify.sMsgId);
            } else {
                service.onMessageSending(mNotify.sMsgId);
            }
        }
    }

    @Override
    public void onMsgKickedNotify(NotifyFromServer nfs) {
        // Clears loggingIn first so a later explicit login is not refused as already in progress.
        service.setLoggingIn(false);
        LogUtil.writeLog(TAG, "收到服务器踢出消息:onMsgKickedNotify() status:" + nfs.status + " info:" + nfs.info + " subType:" + nfs.subtype);
        try {
            if (service.getLoginInterface() != null) {
                service.getLoginInterface().onKickedOut(nfs.subtype);
            } else {
                LogUtil.writeLog(TAG, "loginResultInterface == null , send broadcast to kickout");
                // Without a login listener, the kick is announced by a kick_out broadcast carrying
                // the server's subtype; the catch below sends the same broadcast when the listener
                // call throws.
                final Intent intent = new Intent("android.intent.action.kick_out");
                intent.putExtra("tagIntentSubType", nfs.subtype);
                service.sendBroadcast(intent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.writeLog(TAG, "Exception happen , send broadcast to kickout");
            final Intent intent = new Intent("android.intent.action.kick_out");
            intent.putExtra("tagIntentSubType", nfs.subtype);
            service.sendBroadcast(intent);
        }
        // Set before Logout so a disconnect that follows does not lead ReconnectTask to log back
        // in.
        loginRemoved = true;

        // Stops the periodic pings started by onConnected.
        if (service.getPingTimer() != null) {
            service.getPingTimer().cancel();
        }

        // Ends the SDK session locally after the listener or broadcast has been told.
        SdkHolder.getSdkManager().Logout();
    }

    @Override
    public void onMsgLogoutNotify(NotifyFromServer notifyFromServer) {
        LogUtil.writeLog(TAG, "onMsgLogoutNotify: " + "退出登录");

        // The flag keeps a logout notice that follows a kick-out from broadcasting log_out a
        // second time.
        if (!loginRemoved) {
            final Intent newIntent = new Intent("android.intent.action.log_out");
            service.sendBroadcast(newIntent);
        }
        loginRemoved = true;
    }

    @Override
    public void onPowerApplyDown(PowerApplyDown powerApplyDown) {
        LogUtil.writeLog(TAG, "onPowerApplyDown" + powerApplyDown.ToString());
        // Only forwarded when a group listener is registered; otherwise the notice is just logged.
        if (service.getGroupInterface() != null) {
            try {
                service.getGroupInterface().onGroupApplyPowerDown(powerApplyDown.ToString());
            } catch (RemoteException e) {
                // Fallback when the remote call throws: the call is replayed as a broadcast
                // limited to this package, naming the method and carrying its string argument as
                // String0. In this code CLASS_TYPE is 1 for group callbacks and 2 for message
                // callbacks.
                Intent action = new Intent("com.mobile.cc.services.NetService");
                action.putExtra("CLASS_TYPE", 1);
                action.putExtra("METHOD_NAME", "onGroupApplyPowerDown");
                action.setPackage(service.getPackageName());
                action.putExtra("String0", powerApplyDown.ToString());
                service.sendBroadcast(action);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestHistoryResult(NotifyFromServer notifyFromServer) {
        LogUtil.d(TAG, "onRequestHistoryResult " + notifyFromServer.cmd + ", info : " + notifyFromServer.info);
        if (service.getMessageInterface() != null) {
            try {
                service.getMessageInterface().onRequestHistoryResult();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDevNotify(DevNotify devNotify) {
        Log.d(TAG, "onDevNotify: " + devNotify.sDevType);
        try {
            if (service.getMessageInterface() != null) {
                service.getMessageInterface().onDevNotify(devNotify);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSendFailed() {
        LogUtil.writeLog(TAG, "onSendFailed");
        // Reconnects only when the network is up and a previous login is remembered; otherwise the
        // failure is just logged.
        if (NetworkUtil.isNetworkAvailable(service) && service.hasLastLoginUser()) {
            service.loginWebSocket();
        }
    }

    @Override
    public void onMsgReply(RecvMsgReply rmr) {
        LogUtil.d(TAG, "onMsgReply iCmdReply : " + (rmr == null ? "" : rmr.iCmdReply));
        if (rmr != null) {
            // Reply code 4105 triggers a full group-list download on the executor; other codes are
            // only logged.
            if (rmr.iCmdReply == 4105) {
                service.downloadGroups();
            }
        }
    }

    @Override
    public void onGpAction(StGpAction action) {
        LogUtil.d(TAG, "onGpAction action " + action.iCmd + " ,detail " + action.sDetails);
        // Only command 4109 has local handling; every action, whatever its command, is then
        // forwarded to the group listener.
        switch (action.iCmd) {
            case 4109:
                if ("agree".equals(action.sDetails)) {
                    if (action.lgMember != null && action.lgMember.size() > 0) {
                        // The current account is read from the SDK's login detail and matched
                        // against the listed members by both uid and cid.
                        LogDetail user = SdkHolder.getSdkManager().GetLogDetail("");
                        for (StUser u : action.lgMember) {
                            if (user.m_sUid.equals(u.uid) && user.m_sCid.equals(u.cid)) {
                                // When the account is among the members, a message setting with
                                // value 0 is written for this group item through
                                // JniSetMsgSettings.
                                ItemInfo setJoin = new ItemInfo();
                                setJoin.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
                                setJoin.sCid = action.sCid;
                                setJoin.sId = action.sGid;
                                JniGroup.JniSetMsgSettings(SdkHolder.getSdkManager().GetSdkObJect(), setJoin, 0, service.newGuid());
                                // This break leaves only the member loop; the outer break ends the
                                // switch case.
                                break;
                            }
                        }
                    }
                }
                break;
        }
        if (service.getGroupInterface() != null) {
            try {
                service.getGroupInterface().onGroupActionDetail(action);
            } catch (RemoteException e) {
                // Same broadcast fallback as onPowerApplyDown, passing the action object as
                // Object0.
                Intent gpaction = new Intent("com.mobile.cc.services.NetService");
                gpaction.putExtra("CLASS_TYPE", 1);
                gpaction.putExtra("METHOD_NAME", "onGroupActionDetail");
                gpaction.setPackage(service.getPackageName());
                gpaction.putExtra("Object0", action);
                service.sendBroadcast(gpaction);
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onGpInfo(StGpInfo sgi) {
        LogUtil.d(TAG, " ---- onGpInfo -----cmd---  " + sgi.cmd + " ,sgi.cid " + sgi.cid + " , sgi.gid " + sgi.gid);
        // Command 4101 is the only one handled; both the download and onJoinedGroup need a
        // registered group listener, so nothing happens without one.
        if (sgi.cmd == 4101) {
            if (service.getGroupInterface() != null) {
                try {
                    // downloadGroupInfo runs synchronously on this callback thread before the
                    // listener hears of the join; the listener receives gid before cid.
                    service.downloadGroupInfo(sgi.cid, sgi.gid);
                    service.getGroupInterface().onJoinedGroup(sgi.gid, sgi.cid);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onGroupGetOwnerResult(StGpGetOwnerResult stGpGetOwnerResult) {
        LogUtil.d(TAG, "onGroupGetOwnerResult" + stGpGetOwnerResult.toString());
        try {
            if (service.getGroupInterface() != null) {
                service.getGroupInterface().onGroupGetOwnerResult(stGpGetOwnerResult);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The small-file, department-count, chat-room and app-id bind callbacks in this class have
     * empty bodies, so those events stop here.
     */
    @Override
    public void onSendMsgSmallFile(UpFileResult ufr) {

    }

    @Override
    public void onDownSmallFile(DownFileResult dfr) {

    }

    @Override
    public void onDeptCount(JniDeptCount jdc) {

    }

    @Override
    public void onChatRoomJoin(CRJoinNotify crJoinNotify) {

    }

    @Override
    public void onChatRoomLeave(CRLeaveNotify crLeaveNotify) {

    }

    @Override
    public void onChatRoomAttrChanged(CRAttrNotify crAttrNotify) {

    }

    @Override
    public void onChatRoomRoleChanged(CRRoleChangedNotify crRoleChangedNotify) {

    }

    @Override
    public void onChatRoomJson(CRJsonNotify crJsonNotify) {

    }

    @Override
    public void onChatRoomMessage(CRChatMessage crChatMessage) {

    }

    @Override
    public void onFGToAllMessage(FGToAllMessageNotify fgToAllMessageNotify) {

        // The JSON is passed through as is; on RemoteException the same call goes out as a
        // CLASS_TYPE 2 broadcast.
        Log.d(TAG, "onFGToAllMessage11: " + fgToAllMessageNotify.json);
        try {
            if (service.getMessageInterface() != null) {
                service.getMessageInterface().onFGToAllMessage(fgToAllMessageNotify.json);
            }

        } catch (RemoteException e) {
            Intent msg = new Intent("com.mobile.cc.services.NetService");
            msg.putExtra("CLASS_TYPE", 2);
            msg.putExtra("METHOD_NAME", "onFGToAllMessage");
            msg.putExtra("String0", fgToAllMessageNotify.json);
            msg.setPackage(service.getPackageName());
            service.sendBroadcast(msg);
            e.printStackTrace();
        }
    }

    @Override
    public void onDocShareStart(DocShareStartNotify docShareStartNotify) {
        // Document-share start, end, action and file-status notices are all delivered through
        // onFGToAllMessage with their JSON, so the listener gets no separate signal of which
        // notice it was.
        Log.d(TAG, "onDocShareStart: " + docShareStartNotify.json);
        try {
            if (service.getMessageInterface() != null) {
                service.getMessageInterface().onFGToAllMessage(docShareStartNotify.json);
            }

        } catch (RemoteException e) {
            Intent msg = new Intent("com.mobile.cc.services.NetService");
            msg.putExtra("CLASS_TYPE", 2);
            msg.putExtra("METHOD_NAME", "onFGToAllMessage");
            msg.putExtra("String0", docShareStartNotify.json);
            msg.setPackage(service.getPackageName());
            service.sendBroadcast(msg);
            e.printStackTrace();
        }
    }

    @Override
    public void onDocShareEnd(DocShareEndNotify docShareEndNotify) {
        Log.d(TAG, "onDocShareEnd: " + docShareEndNotify.json);
        try {
            if (service.getMessageInterface() != null) {
                service.getMessageInterface().onFGToAllMessage(docShareEndNotify.json);
            }

        } catch (RemoteException e) {
            Intent msg = new Intent("com.mobile.cc.services.NetService");
            msg.putExtra("CLASS_TYPE", 2);
            msg.putExtra("METHOD_NAME", "onFGToAllMessage");
            msg.putExtra("String0", docShareEndNotify.json);
            msg.setPackage(service.getPackageName());
            service.sendBroadcast(msg);
            e.printStackTrace();
        }
    }

    @Override
    public void onDocShareAction(DocShareActionNotify docShareActionNotify) {
        Log.d(TAG, "onDocShareAction: " + docShareActionNotify.json);
        try {
            if (service.getMessageInterface() != null) {
                service.getMessageInterface().onFGToAllMessage(docShareActionNotify.json);
            }

        } catch (RemoteException e) {
            Intent msg = new Intent("com.mobile.cc.services.NetService");
            msg.putExtra("CLASS_TYPE", 2);
            msg.putExtra("METHOD_NAME", "onFGToAllMessage");
            msg.putExtra("String0", docShareActionNotify.json);
            msg.setPackage(service.getPackageName());
            service.sendBroadcast(msg);
            e.printStackTrace();
        }
    }

    @Override
    public void onDocShareFileStatus(DocShareFileStatusNotify docShareFileStatusNotify) {
        Log.d(TAG, "onDocShareFileStatus: " + docShareFileStatusNotify.json);
        try {
            if (service.getMessageInterface() != null) {
                service.getMessageInterface().onFGToAllMessage(docShareFileStatusNotify.json);
            }

        } catch (RemoteException e) {
            Intent msg = new Intent("com.mobile.cc.services.NetService");
            msg.putExtra("CLASS_TYPE", 2);
            msg.putExtra("METHOD_NAME", "onFGToAllMessage");
            msg.putExtra("String0", docShareFileStatusNotify.json);
            msg.setPackage(service.getPackageName());
            service.sendBroadcast(msg);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindAppId(BindAppidNotify bindAppidNotify) {

    }

    @Override
    public void onUnBindAppId(UnBindAppidNotify unBindAppidNotify) {

    }

}
