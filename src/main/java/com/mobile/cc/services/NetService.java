/*
 * Android Service that hosts the messaging SDK session for client processes: it exposes
 * INetService2 through a binder, runs account and websocket login, and holds the listeners that
 * clients register. SDK callbacks arrive through MessageListener, which calls back into this
 * service. Results reach clients through the registered listener interfaces, and several paths
 * fall back to package-limited broadcasts when a remote call throws. Outgoing messages are tracked
 * in pendingMsgIds: sendMsg adds the id, retrySendMessage resends up to three times while the id
 * remains, and the success and failure paths remove it. loggingIn blocks a second websocket login
 * while one is running and is cleared by MessageListener's callbacks. lastPingTime, refreshed by
 * pings and connects, lets startPing declare the link dead after five minutes, and long SDK work
 * runs on a shared executor or on new threads.
 */
package com.mobile.cc.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.cc.baselibrary.BaseApplication;
import com.cc.baselibrary.bean.VisitorInfo;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.mobile.cc.activity.CalledActivity;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.WebviewActivity;
import com.mobile.cc.main.IMApplication;
import com.calvovex.adapter.base.Delegation;
import com.calvovex.adapter.group.ItemAnswer;
import com.calvovex.adapter.group.StAnswer;
import com.calvovex.adapter.group.StAttribute;
import com.calvovex.adapter.group.StCreate;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.group.StGpList;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.group.StGpSet;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.JniAccount;
import com.calvovex.adapter.jnipack.JniGroup;
import com.calvovex.adapter.jnipack.JniNet;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;
import com.calvovex.adapter.jnipack.jniclass.RequestHistoryInfo;
import com.calvovex.adapter.jnipack.jniclass.push.PushPlatform;
import com.calvovex.adapter.message.IMessageHandler;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgMeet;
import com.calvovex.adapter.msgdefine.submsg.MsgMeetNotify;
import com.calvovex.adapter.sdkmanager.LogDetail;
import com.calvovex.adapter.sdkmanager.LogInfo;
import com.calvovex.adapter.sdkmanager.SdkManager;

import app.core.executor.ExecutorHolder;
import app.core.util.DeviceUtil;
import app.core.util.JsonUtils;
import app.core.util.LocalSettings;
import app.core.util.NetworkUtil;
import app.core.util.ToastUtil;
import app.avatar.MessageTextBuilder;
import app.avatar.ServerUrlConfig;
import app.message.LoginManager;
import app.message.SdkHolder;

import netservice.GroupInterface;
import netservice.INetService2;
import netservice.LoginInterface;
import netservice.MessageInterface;
import netservice.RosterInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class NetService extends Service {

    private static final String TAG = "NetService";

    /**
     * Session id to notification id. The id is shared with MessageListener and serves as the
     * notification's id, the Handler message code and the PendingIntent request code; its string
     * form is passed as the channel id.
     */
    private Map<String, Integer> sessionNotifyIds;
    /**
     * Every id handed out by newSessionId, checked so that no two sessions get the same
     * notification id.
     */
    private ArrayList<Integer> notifyIds;
    /**
     * Loaded from a resource in onCreate; MessageListener uses it to delay a session's
     * notifications after the first.
     */
    private int notifyDelay;
    /**
     * Created with no explicit Looper when the service object is constructed, so it uses that
     * thread's looper. Each message carries a MsgStruct and uses the session's notification id as
     * its code.
     */
    private Handler notifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MsgStruct msgSend = (MsgStruct) msg.obj;
            if (msg != null) {
                showMessageNotification(msgSend);
            }
        }
    };
    /**
     * One listener object for the service's lifetime; each websocket login passes it to the SDK,
     * and startPing calls its onDisconnected directly.
     */
    private IMessageHandler messageHandler;

    /**
     * Time of the last ping, connect or construction; startPing treats more than five minutes
     * since then as a dead link.
     */
    private long lastPingTime;
    /**
     * Created anew by MessageListener.onConnected and cancelled on a later connect or a kick-out.
     */
    private Timer pingTimer;
    /**
     * Ids of sent messages awaiting delivery, in send order. Every access locks the list itself;
     * retrySendMessage polls it, and the success and failure paths remove from it.
     */
    private List<String> pendingMsgIds;
    /**
     * Volatile because checkSession and the binder's ping read it without the lock that
     * loginWebSocket holds while setting it.
     */
    private volatile boolean loggingIn;//登录中标志，websocket还没有登录成功
    private boolean wsConnecting;//websocket连接中标志，websocket还没有登录成功

    /**
     * Listener references set by the register binder calls; each register replaces the previous
     * listener, and all stay null until a client registers.
     */
    private LoginInterface loginInterface;
    private MessageInterface messageInterface;
    private GroupInterface groupInterface;
    private RosterInterface rosterListener;
    private NotificationManager notificationManager;
    /**
     * Looper of the thread running the latest websocket login; loginWebSocket quits it before
     * starting another.
     */
    private Looper msgLooper = null;

    public NetService() {
        sessionNotifyIds = new HashMap<>();
        notifyIds = new ArrayList<>();
        pendingMsgIds = new ArrayList<>();
        loggingIn = false;
        // The listener is built here so it exists before any binder call can start a login.
        messageHandler = new MessageListener(this);
        lastPingTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loggingIn = false;
        LogUtil.d(TAG, "NetService oncreate");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifyDelay = getResources().getInteger(R.integer.notify_dela);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(getClass().getSimpleName(), "NetService onbind");
        // Every client binds to the same stub instance.
        return serviceBinder.asBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(getClass().getSimpleName(), "NetService onstartcommand");
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not used.
        return START_STICKY;
    }

    //登录webSocket
    public final void loginWebSocket() {
        // Starts at most one websocket login at a time; a call made while one is in progress
        // returns without doing anything.
        LogUtil.d(TAG, "-------login loginWebSocket isLoging " + loggingIn);
        // The check and set happen together under the service's lock so two callers cannot both
        // pass; loggingIn is cleared later by MessageListener's callbacks.
        synchronized (this) {
            if (loggingIn) {
                LogUtil.d(TAG, "loginWebSocket websocket is connecting , then return");
                return;
            }
            loggingIn = true;
        }
        LogUtil.d(TAG, "--------------loginWebSocket start------- ");
        try {
            if (loginInterface != null) {
                // 1003 tells the login listener a connection attempt is under way.
                loginInterface.onLoginResult(1003, "websocket is connecting ");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            loggingIn = false;
        }
        // The login detail is read only for the log line below.
        LogDetail authDetail = SdkHolder.getSdkManager().GetLogDetail("");

        // The link timeout comes from the same resource that times out message sends.
        SdkHolder.getSdkManager().JniSetLinkWebSocketTimeOut(
                getResources().getInteger(R.integer.websocket_connect_timeout));
        LogUtil.d(TAG, "------loginWebSocket with name : " + authDetail.m_sLogName + " sid : " + authDetail.m_sAuthsid);

        // Quitting the previous looper lets the older login thread leave Looper.loop and finish.
        if (msgLooper != null) {
            msgLooper.quit();
        }
        // LoginWebSocket runs on a fresh thread that has a Looper prepared. After it returns, or
        // throws and the error is logged, the thread keeps looping until the next login quits it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    SdkHolder.getSdkManager().LoginWebSocket(messageHandler);
                } catch (Exception e) {
                    LogUtil.writeLog(TAG, e.getMessage());
                }
                msgLooper = Looper.myLooper();
                Looper.loop();
            }
        }).start();
    }

    //true when the websocket is linked or a websocket login is in progress
    public final boolean checkSession() {
        boolean isLinked = SdkHolder.getSdkManager().IsLinked();
        LogUtil.d(TAG, "checkSession websocket is linked : " + isLinked + " loging : " + loggingIn);
        return isLinked || loggingIn;
    }

    //get new notification id
    public final Integer newSessionId() {
        // Draws random ints until one is not already in notifyIds, then records it; any int,
        // including negatives, can come out.
        Random rand = new Random();
        int tmp = rand.nextInt();
        if (notifyIds.contains(tmp)) {
            return newSessionId();
        }
        notifyIds.add(tmp);
        return tmp;
    }

    public final void showMessageNotification(MsgStruct msgSend) {
        // Reuses the session's notification id, so each session keeps one notification that later
        // messages replace.
        Integer nid = sessionNotifyIds.get(msgSend.sSesId);
        if (nid == null) {
            nid = newSessionId();
            sessionNotifyIds.put(msgSend.sSesId, nid);
        }
        String channelId = nid.toString();
        // On Android 8 and later a channel is needed before notifying; createNotificationChannel
        // always registers id 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("消息", NotificationManager.IMPORTANCE_HIGH);
        }

        Notification notification = null;
        Intent intent;
        Bundle mBundle = new Bundle();
        // Only the first sub-message decides the target screen, so the list must hold at least one
        // element.
        ISubMsg subMsg = msgSend.mbMessage.lMsgSend.get(0);
        // Type 5 opens CalledActivity with a reduced MsgStruct holding only the session's cid, id
        // and name, plus the meeting id.
        if (subMsg.getMsgType() == 5) {
            intent = new Intent(this, CalledActivity.class);
            MsgStruct inviteMsg = new MsgStruct();
            inviteMsg.sSesCid = msgSend.sSesCid;
            inviteMsg.sSesId = msgSend.sSesId;
            inviteMsg.sSesName = msgSend.sSesName;
            mBundle.putParcelable("MsgStructObject", inviteMsg);
            mBundle.putString("MeetId", ((MsgMeet) msgSend.mbMessage.lMsgSend.get(0)).MeetId);
            intent.putExtras(mBundle);
        }else if (subMsg.getMsgType() == 7) {
            // Type 7 opens a web view; for a room id of 42 the URL is the configured base URL
            // followed by detail/42?from=native.
            intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("msgid", msgSend.sMsgId);
            intent.putExtra("URL",  ServerUrlConfig.INSTANCE.getBaseUrl()+ "detail/" + ((MsgMeetNotify)subMsg).roomid
                    + "?from=native" );

        }else {
            // Every other type opens the chat screen for the session by id, cid and session type.
            intent = new Intent(this, ChatRoomActivity.class);
            mBundle.putString("id", msgSend.sSesId);
            mBundle.putString("cid", msgSend.sSesCid);
            mBundle.putInt("type", msgSend.iSesType);
            intent.putExtras(mBundle);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each session's notification id is its request code, and FLAG_UPDATE_CURRENT refreshes
        // the extras of an existing PendingIntent. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pi = PendingIntent.getActivity(NetService.this, nid, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Notification preferences, each true when never set: show message text, play sound,
        // vibrate.
        boolean hasNotDetail = LocalSettings.getBoolean(this, "SHOW_NOTIFY_DETAIL", true);
        boolean hasNotAudio = LocalSettings.getBoolean(this, "SHOW_NOTIFY_AUDIO", true);
        boolean hasNotVibrate = LocalSettings.getBoolean(this, "SHOW_NOTIFY_VIBRATOR", true);
        String text = MessageTextBuilder.buildMessageText(this, msgSend);

        // Only session type 1 produces a notification; for any other type notification stays null
        // and nothing is shown.
        if (msgSend.iSesType == 1) {
            if (subMsg.getMsgType() == 7) {
                MsgMeetNotify msgMeetNotify = (MsgMeetNotify) subMsg;
                // For type 7 the text is always shown, with the notice body as the title and the
                // room name as the text.
                notification = buildNotification(true, hasNotAudio, hasNotVibrate, msgSend.msgtime, msgMeetNotify.body, msgMeetNotify.roomname, pi, channelId);

            } else {
                // Otherwise the title is the session name and the text is built from the message.
                notification = buildNotification(hasNotDetail, hasNotAudio, hasNotVibrate, msgSend.msgtime, msgSend.sSesName, text, pi, channelId);
            }

        }
        // Exceptions from notify are printed and swallowed so that a failed notification cannot
        // break message handling.
        if (notification != null) {
            try {
                notificationManager.notify(nid, notification);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createNotificationChannel(String s, int importance) {
        // The channel id is fixed at 100 whatever the caller passes; creating a channel that
        // already exists does not add another, so this can run before every notification.
        String id = "100";
        CharSequence name = s;

        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Maps the sound and vibrate preferences onto notification defaults: both on gives
     * DEFAULT_ALL, sound only gives DEFAULT_SOUND, vibrate only gives DEFAULT_VIBRATE, and neither
     * gives DEFAULT_LIGHTS.
     */
    public final Notification buildNotification(boolean hasNotDetail, boolean hasNotAudio, boolean hasNotVibrate, long msgtime, String sSesName, String text, PendingIntent pi, String channelId) {
        Notification notification;
        int defaults = Notification.DEFAULT_ALL;
        if (!hasNotAudio) {
            if (!hasNotVibrate) {
                defaults = Notification.DEFAULT_LIGHTS;
            } else {
                defaults = Notification.DEFAULT_VIBRATE;
            }
        } else if (!hasNotVibrate) {
            defaults = Notification.DEFAULT_SOUND;
        }
        // The builder's channelId is replaced by setChannelId with 100, the channel that
        // createNotificationChannel registers. With detail off, the text and ticker show the
        // generic received-message string instead of the message text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        notification = builder.setContentTitle(sSesName)
                .setContentText(hasNotDetail ? text : getString(R.string.receive_msg))
                .setContentIntent(pi)
                .setTicker(hasNotDetail ? text : getString(R.string.receive_msg))
                .setWhen(msgtime)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setChannelId("100")
                .setDefaults(defaults)
                .setSmallIcon(R.drawable.ic_launcher_round_small)
                .build();
        return notification;


    }

    public final void requestRosterSize() {
        // Asks the SDK on the executor how many roster entries need updating and passes the count
        // to the roster listener, if one is registered.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long size = JniRoster.JniGetNeedUpdateRosterSize(SdkHolder.getSdkManager().GetSdkObJect());
                if (rosterListener != null) {
                    try {
                        rosterListener.onRosterUpdateSize(size);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests up to 10000 history messages for a session on the executor, in direction 1,
     * starting from the newest stored time.
     */
    public final void requestHistory(String cid, String sid, String type) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "start get history messge");
                RequestHistoryInfo req_info = new RequestHistoryInfo();
                req_info.type = type;
                req_info.max = 10000;
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                // Type user and any unknown type keep the user item owner; only group switches to
                // the group owner.
                if ("user".equals(type)) {
                    itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                } else if ("group".equals(type)) {
                    itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
                }
                itemInfo.sCid = cid;
                itemInfo.sId = sid;
                long endTime = JniNet.JniGetTimeNewest(SdkHolder.getSdkManager().GetSdkObJect(), itemInfo);
                // Times of 1 or less become 1; for example, a newest time of 0 is sent as 1, while
                // 5000 is sent unchanged.
                if (endTime > 1) {
                    req_info.updatetime = endTime;
                } else {
                    req_info.updatetime = 1;
                }
                req_info.direction = 1;
                req_info.setSession(sid, cid);
                boolean ret = JniNet.JniRequestHistory(SdkHolder.getSdkManager().GetSdkObJect(), req_info.ToString(), newGuid());
                LogUtil.d(TAG, "request history message " + ret);
            }
        });
    }

    public final void updateRoster(boolean forceUpdate) {
        // Sets the roster timeout and runs the SDK's roster update on the executor, reporting 10
        // on success and 11 on failure to the roster listener.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SdkHolder.getSdkManager().JniSetLinkRosterTimeOut(getResources().getInteger(R.integer.get_roster_timeout));
                if (JniRoster.JniUpdateRoster(SdkHolder.getSdkManager().GetSdkObJect(), forceUpdate)) {
                    LogUtil.d(TAG, "update roster finish success");
                    if (rosterListener != null) {
                        try {
                            rosterListener.onRosterUpdateResult(10, "roster update success");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LogUtil.writeLog(TAG, "update roster failed");
                    if (rosterListener != null) {
                        try {
                            rosterListener.onRosterUpdateResult(11, "roster update failed");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void onMessageIncoming(final MsgStruct message) {
        // notify to client messageinterface if isnot null variable
        if (messageInterface != null) {
            try {
                messageInterface.onMessageInConing(message);
            } catch (RemoteException e) {
                // A failing remote call is replaced by a CLASS_TYPE 2 broadcast limited to this
                // package, carrying the message as Object0.
                Intent action = new Intent("com.mobile.cc.services.NetService");
                action.putExtra("CLASS_TYPE", 2);
                action.putExtra("METHOD_NAME", "onMessageInConing");
                action.setPackage(getPackageName());
                action.putExtra("Object0", message);
                sendBroadcast(action);
                e.printStackTrace();
            }
        }
    }

    public final String newGuid() {
        // Each SDK request below is tagged with a fresh guid from the SDK.
        return SdkHolder.getSdkManager().NewGuid();
    }

    public void answerInvite(final StAnswer answer) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sends the invite answer on the executor; the result is not checked.
                SdkHolder.getSdkManager().SdkGroup().InviteAnswer(answer, newGuid());
            }
        });
    }

    public final void downloadGroups() {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The SDK download result selects which group listener callback fires.
                boolean result = SdkHolder.getSdkManager().SdkGroup().DownLoadGroup();
                if (groupInterface != null) {
                    try {
                        if (result) {
                            groupInterface.onGroupListDownloaded();
                        } else {
                            groupInterface.onGroupListDownloadFailed();
                        }

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread: downloads the group's info, then its member list, and returns
     * only the member download's result.
     */
    public boolean downloadGroupInfo(String cid, String gid) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        itemInfo.sCid = cid;
        itemInfo.sId = gid;
        SdkHolder.getSdkManager().SdkGroup().DownLoadGroupInfo(itemInfo);
        boolean result = SdkHolder.getSdkManager().SdkGroup().DownLoadGpUsers(itemInfo);
        LogUtil.d(TAG, "download group info result : " + result);
        return result;
    }

    public void onMessageSendFailed(final String tag) {
        // Removing the id first stops retrySendMessage's loop for this message.
        synchronized (pendingMsgIds) {
            pendingMsgIds.remove(tag);
        }
        if (messageInterface != null) {
            try {
                messageInterface.onMessageSendFailed(tag);

            } catch (RemoteException e) {
                Intent action = new Intent("com.mobile.cc.services.NetService");
                action.putExtra("CLASS_TYPE", 2);
                action.putExtra("METHOD_NAME", "onMessageSendFailed");
                action.setPackage(getPackageName());
                action.putExtra("String0", tag);
                sendBroadcast(action);
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(TAG, "onMessageSendFailed messageInterface == null ");
        }

    }

    public void onMessageSending(final String tag) {
        LogUtil.d(TAG, "service onMessageSending " + tag);
        if (messageInterface != null) {
            try {
                messageInterface.onMessageSending(tag);
            } catch (RemoteException e) {
                Intent action = new Intent("com.mobile.cc.services.NetService");
                action.putExtra("CLASS_TYPE", 2);
                action.putExtra("METHOD_NAME", "onMessageSending");
                action.setPackage(getPackageName());
                action.putExtra("String0", tag);
                sendBroadcast(action);
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(TAG, "onMessageSending messageInterface == null ");
        }

    }

    public void onMessageSendSuccess(final String tag) {
        boolean removed;
        synchronized (pendingMsgIds) {
            // remove returns false when the id was already cleared, for example when a reply and a
            // status-3 notice both report the same message; the listener is told in either case.
            removed = pendingMsgIds.remove(tag);
        }
        LogUtil.d(TAG, "remove msg id " + (removed ? "success" : "failed"));
        if (messageInterface != null) {
            try {
                LogUtil.d(TAG, "success msg tag " + tag);
                messageInterface.onMessageSendSuccess(tag);
            } catch (RemoteException e) {
                Intent action = new Intent("com.mobile.cc.services.NetService");
                action.putExtra("CLASS_TYPE", 2);
                action.putExtra("METHOD_NAME", "onMessageSendSuccess");
                action.setPackage(getPackageName());
                action.putExtra("String0", tag);
                sendBroadcast(action);
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(TAG, "onMessageSendSuccess messageInterface == null ");
        }

    }

    /**
     * Every error code leads to the same step and only the logging differs: reconnect when the
     * network is available, otherwise report -5 to the login listener.
     */
    public final void checkError() {
        int errorCode = JniNet.JniGetLastError(SdkHolder.getSdkManager().GetSdkObJect());
        LogUtil.d(TAG, "NetServuce checkError , error code " + errorCode);
        if (errorCode == JniErrCode.NE_BREAK_WEBSOCKET) {//websocket connection is break down
            LogUtil.writeLog(TAG, "websocket connection is break down");
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                loginWebSocket();
            } else {
                try {
                    if (loginInterface != null) loginInterface.onLoginResult( -5, "network not connected");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (errorCode == JniErrCode.SDK_NOINIT) {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                loginWebSocket();
            } else {
                try {
                    if (loginInterface != null) loginInterface.onLoginResult( -5
                            , "network not connected");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                loginWebSocket();
            } else {
                try {
                    if (loginInterface != null) loginInterface.onLoginResult( -5
                            , "network not connected");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.d(TAG, "error : " + errorCode);
        }
    }

    public final void startPing() {
        // Nothing is done without a remembered logged-in user.
        if (!hasLastLoginUser()) {
            return;
        }
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // More than 300000 ms since the last ping or connect counts as a dead link. A last
                // ping 6 minutes ago (360000 ms) takes this branch, which reports -4 and schedules
                // a reconnect.
                if (System.currentTimeMillis() - lastPingTime > 5 * 60 * 1000) {
                    LogUtil.writeLog(TAG, "ping timeout , disconnect the websocket");
                    messageHandler.onDisconnected();
                } else {
                    LogUtil.d(TAG, "startPing, send ping...");
                    boolean result = SdkHolder.getSdkManager().Ping();
                    LogUtil.d(TAG, "startPing, send ping " + result);
                    // A failed ping goes to checkError, which starts a new websocket login when
                    // the network is up.
                    if (!result) {
                        checkError();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.writeLog("NetService", "background service closed");
        super.onDestroy();
        // Broadcasts the keep_alarm action, with no extras, as the service is destroyed.
        Intent i = new Intent();
        i.setAction("android.intent.action.keep_alarm");
        sendBroadcast(i);

    }

    public void downloadGroupDetail(final String cid, final String gid) {
        // Runs on the executor; the group listener hears only of success, and a failed download is
        // silent.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = downloadGroupInfo(cid, gid);
                if (result) {
                    if (groupInterface != null) {
                        try {
                            groupInterface.onSingleGroupDetailDownLoaded(gid);
                        } catch (RemoteException e) {
                            Intent intent = new Intent("com.mobile.cc.services.NetService");
                            intent.putExtra("CLASS_TYPE", 1);
                            intent.putExtra("METHOD_NAME", "onSingleGroupDetailDownLoaded");
                            intent.setPackage(getPackageName());
                            intent.putExtra("String0", gid);
                            sendBroadcast(intent);
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * Binder methods run on binder threads. Methods that post to the executor or a new thread
     * return at once. setAttribute, setGroupMembersOption, register, createGroup, forceLogout,
     * quitOrDisbandGroup and the group set calls block the caller until the SDK returns.
     */
    private final INetService2.Stub serviceBinder = new INetService2.Stub() {
        @Override
        public void login(final String logName, final String pwd,final int iCaptcha) throws RemoteException {

            // The whole login runs on a new thread so the binder call returns at once. Results
            // arrive through the login listener as 10001 on success, -3 when the user database
            // cannot be set up, or the SDK's last error code.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The global database is set up and the device details are registered before
                    // the login request is sent.
                    IMApplication.getInstance().initGlobalDb();
                    LogUtil.d(TAG, "-----------------start login--------------"
                            + (SdkHolder.getSdkManager().GetSdkObJect() == 0 ? "sdk init failed" : "sdk init ok"));
                    JniNet.JniSetDevInfo(SdkHolder.getSdkManager().GetSdkObJect(), logName, DeviceUtil.getAppVersion(NetService.this), DeviceUtil.getDeviceId(NetService.this), "Android", DeviceUtil.getOsVersion());

                    SdkHolder.getSdkManager().SetLocationTimeOut(getResources().getInteger(R.integer.location_connect_timeout));
                    SdkHolder.getSdkManager().SetAuthTimeOut(getResources().getInteger(R.integer.auth_timeout));
                    LogInfo mlogInfo = new LogInfo();
                    mlogInfo.m_sLogName = logName;
                    mlogInfo.m_sPwd = pwd;
                    mlogInfo.m_iCaptcha = iCaptcha;

                    LogUtil.d(TAG, "login info " + mlogInfo.m_sLogName);

                    boolean result = SdkHolder.getSdkManager().Login(mlogInfo);
                    if (result) {
                        // After a successful SDK login the user state is reset before the user
                        // database is opened.
                        IMApplication.getInstance().resetUser();
                        result = IMApplication.getInstance().initUserDb();
                        if (result) {
                            try {
                                getLoginInterface().onLoginResult(10001,
                                        "success");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                getLoginInterface().onLoginResult(-3,
                                        "init user DB error");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {

                            int errorCode = SdkHolder.getSdkManager().GetLastErrorCode();
                            getLoginInterface().onLoginResult(errorCode,
                                    "login with info error " + errorCode);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.d(TAG, "-----------------finish login--------result------" + result);
                }
            }).start();
        }

        // Starts a websocket login.
        @Override
        public void startWebSocketLogin() throws RemoteException {
            loginWebSocket();
        }

        @Override
        public boolean isLoggedIn() throws RemoteException {
            return checkSession();
        }

        @Override
        public void clearConnecting() throws RemoteException {
            wsConnecting = false;
        }

        @Override
        public void registerLoginListener(LoginInterface listener) throws RemoteException {
            loginInterface = listener;
        }

        @Override
        public void registerMessageListener(MessageInterface listener) throws RemoteException {
            messageInterface = listener;
        }

        @Override
        public void registerRosterListener(RosterInterface listener) throws RemoteException {
            rosterListener = listener;
        }

        @Override
        public void registerGroupListener(GroupInterface listener) throws RemoteException {
            groupInterface = listener;
        }

        @Override
        public boolean setAttribute(StAttribute setting) throws RemoteException {
            return SdkHolder.getSdkManager().SdkGroup().SetAttribute(setting, newGuid());
        }

        // Only downloads the group's detail.
        @Override
        public void fetchGroupDetail(String cid, String gid) throws RemoteException {
            downloadGroupDetail(cid, gid);
        }

        // Returns a new guid on every call.
        @Override
        public String generateGuid() throws RemoteException {
            return newGuid();
        }

        @Override
        public void bindToken(int platform, String token) throws RemoteException {
            // Registers the push token synchronously; the result is only logged.
            PushPlatform platformSt = new PushPlatform();
            platformSt.mType = platform;
            platformSt.mToken = token;
            if (SdkHolder.getSdkManager().registerPushPlatform(platformSt, newGuid()))
                Log.d(TAG, "send registerPushPlatform result : success");
            else
                Log.e(TAG, "send registerPushPlatform result : failed");
        }

        @Override
        public void setGroupOption(final String gid, final String cid, final String field, final int value) throws RemoteException {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Command 1429 runs on the executor; the field and value are written into the
                    // action's own StGpSet.
                    StGpAction sga = new StGpAction();
                    sga.iCmd = 1429;
                    sga.sGid = gid;
                    sga.sCid = cid;
                    StGpSet sSet = sga.sSet;
                    sSet.type = field;
                    sSet.value = value;
                    boolean bResult = JniGroup.JniPowerGroupSet(SdkHolder.getSdkManager().GetSdkObJect(), sga, SdkManager.JniNewGuid(SdkHolder.getSdkManager().GetSdkObJect()));
                    LogUtil.d(TAG, "modify group setting : " + field + " msg send " + bResult);

                }
            });
        }

        @Override
        public boolean setGroupMembersOption(String sGid, String sCid, String key, int value, List<StUser> users) throws RemoteException {
            // Command 1431 with the member list attached; unlike setGroupOption it runs on the
            // binder thread and returns the SDK's result.
            StGpAction sga = new StGpAction();
            sga.iCmd = 1431;
            sga.sGid = sGid;
            sga.sCid = sCid;
            StGpSet sSet = sga.sSet;
            sSet.type = key;
            sSet.value = value;
            sga.lgMember = users;
            boolean bResult = JniGroup.JniPowerGroupUserSet(SdkHolder.getSdkManager().GetSdkObJect(), sga, SdkManager.JniNewGuid(SdkHolder.getSdkManager().GetSdkObJect()));
            LogUtil.d(TAG, "modify group user setting : " + key + " value is:" + value + " result is:" + bResult);
            return bResult;
        }

        @Override
        public void requestHistoryMessage(String cid, String sid, String type) throws RemoteException {
            requestHistory(cid, sid, type);
        }

        /**
         * 设置组暂时采用AdminSet调用
         *
         * @throws RemoteException
         */
        @Override
        public void setAdmin(StGpObject stObj) throws RemoteException {
            // The SDK result is discarded.
            SdkHolder.getSdkManager().SdkGroup().SetAdmin(stObj, generateGuid());
        }

        @Override
        public void setOwner(StGpObject stObj) throws RemoteException {
            boolean result = SdkHolder.getSdkManager().SdkGroup().SetOwner(stObj, generateGuid());
            // A failure shows a toast; the result is not returned to the caller.
            if (!result) {
                ToastUtil.getInstance(BaseApplication.application).showText(getString(R.string.set_owner_failure));
            }
            LogUtil.d(TAG, "setAdmin : " + result);
        }

        @Override
        public void setMemberVcard(StGpObject stObj) throws RemoteException {
            boolean result = SdkHolder.getSdkManager().SdkGroup().SetVcard(stObj, generateGuid());
            LogUtil.d(TAG, "setVcard : " + result);
        }

        @Override
        public void pushJson(final String json) throws RemoteException {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Sends the JSON through JniPowerApply on the executor and only logs the
                    // result.
                    boolean result = JniNet.JniPowerApply(SdkHolder.getSdkManager().GetSdkObJect(), json, newGuid());
                    LogUtil.writeLog(TAG, "applyPower result:" + result);
                }
            });
        }

        @Override
        public void sendMsg(final SendMsgBody body) throws RemoteException {
            //send message to server
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The first send happens before the id is added to the pending list.
                    // retrySendMessage then holds this executor thread until the id is removed or
                    // three retries pass.
                    SdkHolder.getSdkManager().SendMsgToServer(body);

                    synchronized (getPendingMsgIds()) {
                        getPendingMsgIds().add(body.getsMsgId());
                    }
                    retrySendMessage(body);

                }
            });
        }

        // Runs a roster update with forceUpdate.
        @Override
        public void refreshRoster(boolean forceUpdate) throws RemoteException {
            updateRoster(forceUpdate);
        }

        // Same as reset: an SDK Logout on the executor; the login listener is told of the sign-out.
        @Override
        public void logout() throws RemoteException {
            reset();
            if (loginInterface != null) loginInterface.onSignOut();
        }

        @Override
        public void reset() throws RemoteException {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SdkHolder.getSdkManager().Logout();
                }
            });
        }

        @Override
        public void forceLogout() throws RemoteException {
            JniNet.JniForceLogout(SdkHolder.getSdkManager().GetSdkObJect());

        }

        @Override
        public void ping() throws RemoteException {
            // Pings are skipped while a websocket login is in progress.
            if (!loggingIn) {
                startPing();
            }
        }

        @Override
        public void initGlobalDb() throws RemoteException {
            IMApplication.getInstance().initGlobalDb();
        }

        @Override
        public boolean isLastPendingId(String tag) throws RemoteException {
            // True only when tag is the most recently added pending id; false for an empty list.
            synchronized (getPendingMsgIds()) {
                if (getPendingMsgIds().size() > 0) {
                    return getPendingMsgIds().get(getPendingMsgIds().size() - 1).equals(tag);
                } else {
                    return false;
                }
            }
        }

        @Override
        public boolean createGroup(StCreate stObj) throws RemoteException {
            LogUtil.d(TAG, "start create group");
            boolean result = SdkHolder.getSdkManager().SdkGroup().CreateGroup(stObj, generateGuid());
            LogUtil.d(TAG, "send create group cmd : " + result);
            return result;
        }

        @Override
        public void reloadGroupList() throws RemoteException {
            LogUtil.d(TAG, "update group list ");
            downloadGroups();
        }

        // Removes the members through KickOut and only logs the result.
        @Override
        public void removeGroupMember(StGpObject stObj) throws RemoteException {
            boolean kickOut = SdkHolder.getSdkManager().SdkGroup().KickOut(stObj, generateGuid());
            LogUtil.d(TAG, "kickOut : " + kickOut);
        }

        @Override
        public String register(String name, boolean forceRegist) throws RemoteException {
            // A stored registration is reused only when the call is not forced, one exists, and
            // its user name equals the one in the new JSON; otherwise a new registration is made.
            String registInfo = JniAccount.JniGetRegister(SdkHolder.getSdkManager().GetSdkObJect());
            if (!forceRegist && !TextUtils.isEmpty(registInfo)) {
                LogUtil.d(TAG, "local have regist visitor");
                VisitorInfo lastInfo = JsonUtils.fromJson(registInfo, VisitorInfo.class);
                VisitorInfo newInfo = JsonUtils.fromJson(name, VisitorInfo.class);
                if (newInfo.getUser().getName().equals(lastInfo.getUser().getName())) {
                    return registInfo;
                }
                LogUtil.d(TAG, "local regist visitor name not equal");
            }
            LogUtil.d(TAG, "no visitor local ,then regist ");
            // On success the fresh stored registration is returned; on failure, error 401 returns
            // the input JSON unchanged and any other error returns null.
            boolean result = JniAccount.JniRegister(SdkHolder.getSdkManager().GetSdkObJect(), name);
            LogUtil.d(TAG, "regist result " + result);
            if (result) {
                return JniAccount.JniGetRegister(SdkHolder.getSdkManager().GetSdkObJect());
            }
            int errorCode = JniNet.JniGetLastError(SdkHolder.getSdkManager().GetSdkObJect());
            if (401 == errorCode) {
                return name;
            }
            return null;
        }

        // Passes the JSON to JniSetMsgStatus.
        @Override
        public void setMsgStatus(final String json) throws RemoteException {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JniNet.JniSetMsgStatus(SdkHolder.getSdkManager().GetSdkObJect(), json);
                }
            });

        }

        @Override
        public void updateMessageStatus(final String sid, final String cid, final String msgId, final int type, final int status) throws RemoteException {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // type is written straight into the item owner field.
                    ItemInfo info = new ItemInfo();
                    info.emw = type;
                    info.sCid = cid;
                    info.sId = sid;
                    // The status update is handed to the SDK manager as a class name, a method
                    // name and its argument array: the SDK handle, the item, the message id and
                    // the status.
                    Delegation dgt = new Delegation(
                            "com.calvovex.adapter.jnipack.JniNet", "JniSetOneMsgStatus", new Object[]{
                            Long.valueOf(SdkHolder.getSdkManager().GetSdkObJect()),
                            info,
                            msgId,
                            status
                    });
                    SdkHolder.getSdkManager().ToDelegation(dgt);
                }
            });
        }

        @Override
        public void inviteGroupUser(final StGpObject stObj) throws RemoteException {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = SdkHolder.getSdkManager().SdkGroup().Invite(stObj, newGuid());
                    LogUtil.d(TAG, "send invite user cmd : " + result);
                }
            });
        }

        @Override
        public void replyAnswer(final StAnswer answer) throws RemoteException {
            answerInvite(answer);
        }

        @Override
        public void replyInvite(final boolean accept, final String groupId, final String groupCid, final String userId, final String userCid) throws RemoteException {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The group goes in the owner item and the applicant in the user item before
                    // ApplyJoinAnswer is sent.
                    StAnswer answer = new StAnswer();
                    answer.bAgree = accept;
                    answer.obj_owner = new ItemAnswer();
                    ItemAnswer userAnswer = new ItemAnswer();
                    answer.obj_user = userAnswer;
                    ItemAnswer ownerAnswer = answer.obj_owner;
                    ownerAnswer.id = groupId;
                    ownerAnswer.cid = groupCid;
                    userAnswer.id = userId;
                    userAnswer.cid = userCid;

                    // The catch exists because generateGuid declares RemoteException, even
                    // though it is a local call.
                    try {
                        SdkHolder.getSdkManager().SdkGroup().ApplyJoinAnswer(answer, generateGuid());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Sends a join application with the group's passcode.
        @Override
        public void applyJoinGroup(final StGpObject stObj) {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ItemInfo item = new ItemInfo();
                    item.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
                    item.sCid = stObj.cid;
                    item.sId = stObj.gid;
                    try {
                        // Two separately generated guids are passed with the passcode.
                        boolean result = SdkHolder.getSdkManager().SdkGroup().ApplyJoin(item, stObj.passcode, generateGuid(), newGuid());
                        LogUtil.d(TAG, "send join group : " + result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void downloadAllGroupDetails() throws RemoteException {
            // Runs on a new thread: for each group in list 0 it downloads the member list, counts
            // successes and notifies the group listener once even if some failed. For 5 groups
            // with 3 successes it logs 3 succeeded and 2 failed, then fires the callback; with no
            // groups no callback is made.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "start download group detail");
                    StGpList gplist = SdkHolder.getSdkManager().SdkGroup().GetGroupList(0);
                    if (gplist != null && gplist.lSgd != null && gplist.lSgd.size() > 0) {
                        LogUtil.d(TAG, gplist.lSgd.size() + " number group need to download detail");
                        int number = 0;
                        for (StGpDetails details : gplist.lSgd) {
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
                            StGpInfo info = details.dgi_;
                            itemInfo.sCid = info.cid;
                            itemInfo.sId = info.gid;
                            if (SdkHolder.getSdkManager().SdkGroup().DownLoadGpUsers(itemInfo)) {
                                number++;
                            }
                        }
                        LogUtil.d(TAG, number + " : group detail download success,  " + (gplist.lSgd.size() - number) + " failed");
                        if (groupInterface != null) {
                            try {
                                groupInterface.onGroupDetailsDownloaded();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "no group need to download detail");
                    }
                }
            }).start();


        }

        @Override
        public boolean quitOrDisbandGroup(int actionType, String groupid, String cid) throws RemoteException {
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.sId = groupid;
            itemInfo.sCid = cid;
            itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
            // actionType 1 disbands; every other value quits, not only 2.
            if (actionType == 1) {//1 :delete group
                LogUtil.d(TAG, "disband group ");
                return SdkHolder.getSdkManager().SdkGroup().SetDisbanded(itemInfo, newGuid());
            } else {//2 : quit group
                LogUtil.d(TAG, "quit group");
                return SdkHolder.getSdkManager().SdkGroup().Quit(itemInfo, newGuid());
            }
        }
    };


    /**
     * True only when a last login detail exists, is marked logged in and has a non-empty login
     * name.
     */
    public boolean hasLastLoginUser() {
        LogDetail authDetail = LoginManager.getInstance().fetchLastLogDetail();
        return authDetail != null && authDetail.is_login() && !TextUtils.isEmpty(authDetail.m_sLogName);
    }

    /**
     * Waits up to three rounds of a third of the websocket timeout each, resending while the id is
     * still pending and reporting failure if it is still pending after the third resend. With a
     * 9000 ms timeout and a reply arriving at 4000 ms, the first resend goes at 3000 ms, and the
     * check at 6000 ms finds the id gone and returns.
     */
    public final void retrySendMessage(SendMsgBody msgSend) {
        int timeout = getResources().getInteger(R.integer.websocket_connect_timeout);
        int times = 0;
        while (++times <= 3) {
            try {
                // Integer division: a timeout of 10000 gives sleeps of 3333 ms. An interrupt only
                // cuts this wait short.
                Thread.sleep(timeout / 3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean pending;
            synchronized (pendingMsgIds) {
                pending = pendingMsgIds.contains(msgSend.getsMsgId());
            }
            if (!pending) {
                return;
            }
            LogUtil.d(TAG, "retry send msg tag : " + msgSend.getsMsgId());
            boolean result = SdkHolder.getSdkManager().SendMsgToServer(msgSend);
            // A failed resend triggers a websocket login only when the link is down and the
            // network is up; loginWebSocket ignores the call if a login is already running.
            if (!result
                    && !SdkHolder.getSdkManager().IsLinked()
                    && NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                loginWebSocket();
            }
        }
        // Reached after three resends with the id still pending; onMessageSendFailed removes it
        // and tells the listener.
        onMessageSendFailed(msgSend.getsMsgId());
    }

    private List<String> getPendingMsgIds() {
        return pendingMsgIds;
    }

    /**
     * The package-visible accessors below let MessageListener read and change service state.
     */
    LoginInterface getLoginInterface() {
        return loginInterface;
    }

    MessageInterface getMessageInterface() {
        return messageInterface;
    }

    GroupInterface getGroupInterface() {
        return groupInterface;
    }

    void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    void setWsConnecting(boolean wsConnecting) {
        this.wsConnecting = wsConnecting;
    }

    void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    Timer getPingTimer() {
        return pingTimer;
    }

    void setPingTimer(Timer pingTimer) {
        this.pingTimer = pingTimer;
    }

    Handler getNotifyHandler() {
        return notifyHandler;
    }

    int getNotifyDelay() {
        return notifyDelay;
    }

    /**
     * Raw Map type, so callers must cast values to Integer.
     */
    Map getSessionNotifyIds() {
        return sessionNotifyIds;
    }

}
