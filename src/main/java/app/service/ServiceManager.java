/*
 * Holds the single client-side handle to a bound remote network service and forwards chat, group,
 * roster, login and read-status requests to it. Callers obtain the object through getInstance;
 * startService binds the service, and the connection callback stores the binder in netService,
 * registers the app's listeners and may resume a previous login. Almost every request first checks
 * netService: when it is unbound the request is dropped, a rebind is started, and send methods
 * report failure through MessageDispatcher. Send methods run on a shared executor, so netService
 * is read from several threads and can be cleared by disconnect or ping failure at any time.
 */
package app.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cc.baselibrary.BaseApplication;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.main.IMApplication;
import com.mobile.cc.managers.RosterManager;
import com.mobile.cc.services.KeepAliveJobService;
import com.mobile.cc.services.NetService;
import com.mobile.cc.services.WatchService;
import com.calvovex.adapter.group.StAnswer;
import com.calvovex.adapter.group.StAttribute;
import com.calvovex.adapter.group.StCreate;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.jniclass.MessageStatus;
import com.calvovex.adapter.jnipack.jniclass.RegisterInfo;
import com.calvovex.adapter.msgdefine.MsgBody;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.PowerApplyUp;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.submsg.MsgMeet;
import com.calvovex.adapter.sdkmanager.LogDetail;

import netservice.INetService2;

import app.core.executor.ExecutorHolder;
import app.core.util.DeviceUtil;
import app.core.util.StoragePaths;
import app.core.util.NetworkUtil;
import app.util.HashUtil;
import app.message.LoginManager;
import app.message.MessageDispatcher;
import app.message.GroupManager;
import app.avatar.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lazily created singleton; onServiceDisconnected drops the instance so the next getInstance call
 * builds a fresh manager with no bound service.
 */
public class ServiceManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile ServiceManager instance;
    private final String tag;
    /**
     * Context last passed to startService; onServiceDisconnected uses it to send its broadcast, so
     * startService must run before any disconnect.
     */
    private Context context;
    private String className = getClass().getSimpleName();
    /**
     * Binder proxy set in onServiceConnected and cleared on disconnect or on a failed ping or
     * websocket login; null means every request here is skipped or triggers a rebind.
     */
    private INetService2 netService;

    /**
     * The outer null check avoids locking on every call once built; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    private ServiceManager() {
        tag = getClass().getSimpleName();
    }

    /**
     * Either binds the service and restarts the watch service when nothing is bound, or, when
     * bound and the network is up, checks that the existing binder still answers.
     */
    public void startService(Context context) {
        this.context = context;
        if (netService == null) {
            try {
                LogUtil.d(tag,
                        "startService netService == null");
                //绑定应用程序相关服务
                Intent intent = new Intent(context, NetService.class);
                // BIND_AUTO_CREATE creates the service if it is not running; netService stays null
                // until onServiceConnected fires later on the main thread, so a request made right
                // after this call is still dropped.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                // Stopping before starting makes the watch service go through a fresh start
                // instead of just receiving another start command.
                context.stopService(new Intent(context, WatchService.class));
                Intent intent1 = new Intent(context, WatchService.class);
                context.startService(intent1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No ping is sent without a network, so a stale binder is only noticed once the
            // network is back.
            if (NetworkUtil.isNetworkAvailable(context)) {
                LogUtil.d(tag,
                        "startService netService != null");
                // The ping is a binder call, so it runs on the executor rather than the caller's
                // thread.
                ExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            netService.ping();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.d(tag, "netService = null2");
                            // Clearing the field first is what makes the following startService
                            // take the bind branch instead of pinging again.
                            netService = null;
                            startService(IMApplication.getInstance().getApplicationContext());
                        }
                    }
                });
            }
        }
    }

    /**
     * The class does not implement Cloneable, so super.clone() throws CloneNotSupportedException
     * and the singleton cannot be copied this way.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * @return 是否登过
     */
    public boolean isLoggedIn() {
        // Reads only the locally stored last login detail; it needs no bound service and says
        // nothing about the current connection.
        LogDetail logDetail = LoginManager.getInstance().fetchLastLogDetail();
        if (logDetail != null && logDetail.is_login()
                && !TextUtils.isEmpty(logDetail.m_sLogName)) {
            return true;
        }
        LogUtil.d(tag, "no user loged");
        return false;
    }

    public void initGlobalDb() {
        if (netService != null) {
            try {
                netService.initGlobalDb();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When unbound, the credentials are not kept: the caller gets failure code 16 at once and must
     * log in again after the rebind.
     */
    public void login(String name, String psw, int capturePos) {
        if (netService == null) {
            startService(IMApplication.getInstance().getApplicationContext());
            LoginManager.getInstance().dispatchLoginResult(16,
                    "background service closed");
        } else {
            try {
                netService.login(name, psw, capturePos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    //重新链接服务器
    public void loginWebSocket() {
        // Resumes the session on an already logged-in account; onServiceConnected calls it two
        // seconds after a bind when a previous login exists.
        Log.d(tag, "loginWebSocket: ");
        if (netService == null) {
            startService(IMApplication.getInstance().getApplicationContext());
            LoginManager.getInstance().dispatchLoginResult(16,
                    "background service closed");

        } else {
            try {
                netService.startWebSocketLogin();
            } catch (Exception e) {
                // Any failure, not only a remote one, reports code -4 with the exception message,
                // then drops the binder and rebinds.
                LoginManager.getInstance().dispatchLoginResult(-4,
                        e.getMessage());
                e.printStackTrace();
                LogUtil.d(tag, "netService = null1");
                netService = null;
                startService(IMApplication.getInstance().getApplicationContext());
            }
        }
    }

    /**
     * 是否连接
     *
     * @return true or false
     */
    public boolean isConnected() {
        // Returns the service's own logged-in flag; an unbound service or a failed remote call
        // both read as not connected.
        if (netService == null) {
            return false;
        } else {
            try {
                return netService.isLoggedIn();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 发送文字消息
     *
     * @param iSesType       会话类型 点到点或组
     * @param messageString  消息体
     * @param chatID         接收方id
     * @param chatCid        接收方
     * @param sessionName    会话名称
     */

    public void sendTextMessage(final int iSesType, final String messageString,
                                final String chatID, final String chatCid,
                                final String sessionName) {

        // All work, including id generation and the remote send, runs on the executor, so the
        // method returns before the message is shown or sent.
        ExecutorHolder.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgStruct sendMessage = new MsgStruct();
                sendMessage.iSesType = iSesType;
                sendMessage.sSesId = chatID;
                sendMessage.sSesCid = chatCid;
                sendMessage.sSesName = sessionName;

                String mSessionToken;

                // Session type 1 is the point-to-point case; only then are the sender-or-receiver
                // fields filled, with the recipient's id, cid and name.
                if (iSesType == 1) {//点对点聊天
                    // 这个字段，发送方填接受方id
                    sendMessage.sSenderIdOrRecverId = chatID;
                    sendMessage.sSenderIdOrRecverCid = chatCid;
                    sendMessage.sSenderIdOrRecverName = sessionName;
                }

                // Uses the service's generated id when bound and a locally generated one when
                // unbound or when the remote call fails, so a message always has an id for the
                // later success or failure notice.
                try {
                    if (null != netService) {
                        mSessionToken = netService.generateGuid();
                    } else {
                        mSessionToken = HashUtil.generateId();
                    }
                    sendMessage.sMsgId = mSessionToken;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    sendMessage.sMsgId = HashUtil.generateId();

                }
                sendMessage.msgtime = System.currentTimeMillis();
                MsgBody msgb = new MsgBody();
                List<String> tempEmotionList = new ArrayList<String>();
                // The emotion list is always empty here, so parseMessageFaces adds the whole text
                // as one text segment; for "hello" the body gets the single text "hello", and an
                // empty string adds nothing.
                msgb = parseMessageFaces(msgb, 0, messageString, tempEmotionList, 0);
                sendMessage.mbMessage = msgb;
                // The direction and status values are the same in every send method below, so the
                // dispatcher treats all of them as the same kind of outgoing message.
                sendMessage.direction = 2;
                sendMessage.status = 1;
                // The message is handed to listeners before the send, so a failure notice always
                // refers to a message that was already announced with the same id.
                MessageDispatcher.getInstance().notifyMessage(sendMessage);
                // A local copy keeps the null check and the send on one reference; the field
                // itself can be cleared by another thread between those two steps.
                final INetService2 service = netService;
                if (service == null) {
                    LogUtil.writeLog(tag, "send message error netService == null");
                    MessageDispatcher.getInstance().notifySendFailed(
                            sendMessage.sMsgId);
                    startService(IMApplication.getInstance().getApplicationContext());
                } else {
                    try {
                        SendMsgBody sendMsgBody = new SendMsgBody();
                        sendMsgBody.setsMsgId(sendMessage.sMsgId);
                        sendMsgBody.setsToId(chatID);
                        sendMsgBody.setsToCid(chatCid);
                        sendMsgBody.setsToNick(sessionName);
                        sendMsgBody.iSesType = iSesType;
                        sendMsgBody.llMsgTime = sendMessage.msgtime;
                        sendMsgBody.mbSendMessage = msgb;
                        // The outgoing body shares the MsgBody instance already attached to the
                        // announced message.
                        service.sendMsg(sendMsgBody);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        MessageDispatcher.getInstance().notifySendFailed(sendMessage.sMsgId);
                    }

                }
            }
        });

    }

    /**
     * 发送图片消息
     */
    public void sendImageMessage(final int isCapture, final String post,
                                 final String chatId, final String chatCid, final String sessionName) {
        // Same flow as sendTextMessage, with the image scaled and saved to a new file before it is
        // announced and sent.
        ExecutorHolder.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgStruct messageObject = new MsgStruct();
                String mSessionToken;
                // The first argument is used as the session type, and 1 fills the
                // sender-or-receiver fields as in the text case.
                messageObject.iSesType = isCapture;
                messageObject.sSesId = chatId;
                messageObject.sSesCid = chatCid;
                messageObject.sSesName = sessionName;

                if (isCapture == 1) {
                    messageObject.sSenderIdOrRecverId = chatId;
                    messageObject.sSenderIdOrRecverCid = chatCid;
                    messageObject.sSenderIdOrRecverName = sessionName;
                }
                try {
                    if (null != netService) {
                        mSessionToken = netService.generateGuid();
                    } else {
                        mSessionToken = HashUtil.generateId();
                    }
                    messageObject.sMsgId = mSessionToken;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    messageObject.sMsgId = HashUtil.generateId();
                }
                messageObject.msgtime = System.currentTimeMillis();
                messageObject.direction = 2;
                messageObject.status = 1;
                String localPath = post;
                String sendPicPath;
                /**
                 * 发送图片前的保存Bitmap
                 */
                File sendFile;
                LogUtil.d(tag, " decode file.........start time " + System.currentTimeMillis());
                File file = new File(localPath);
                DisplayMetrics displayMetrics = IMApplication.getInstance().getResources().getDisplayMetrics();

                // Decode bounds depend on screen height and file size: a 600-pixel-high screen
                // with a 2 MB file gives 200, while a file over 5 MiB (5,242,880 bytes) or a
                // screen at least 720 pixels high gives 720.
                int scale = displayMetrics.heightPixels < 720 ? 200 : 720;
                scale = file.length() > 1024 * 1024 * 5 ? 720 : scale;

                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(localPath, scale, scale);
                // PNG input is saved as PNG and every other extension as JPEG, in the capture
                // folder, named after the message id.
                if (localPath.endsWith(".png")) {
                    sendPicPath = StoragePaths.getCapturePath(IMApplication.getInstance()) + "/" + messageObject.sMsgId + ".png";
                    sendFile = BitmapUtils.saveBitmapToFile(sendPicPath,
                            bitmap, 256, Bitmap.CompressFormat.PNG);
                } else {
                    sendPicPath = StoragePaths.getCapturePath(IMApplication.getInstance()) + "/" + messageObject.sMsgId + ".jpeg";
                    sendFile = BitmapUtils.saveBitmapToFile(sendPicPath,
                            bitmap, 256, Bitmap.CompressFormat.JPEG);
                }

                LogUtil.d(tag, " decode file.........end time " + System.currentTimeMillis());
                // If saving returned no file, the original path is attached, so the message still
                // points at a readable image.
                messageObject.mbMessage.AddImage(sendFile == null ? localPath : sendFile.getAbsolutePath());
                MessageDispatcher.getInstance().notifyMessage(messageObject);
                final INetService2 service = netService;
                if (service == null) {
                    LogUtil.writeLog(tag, "send image error netService == null");
                    MessageDispatcher.getInstance().notifySendFailed(
                            messageObject.sMsgId);
                    startService(IMApplication.getInstance().getApplicationContext());
                } else {
                    try {
                        SendMsgBody msgBody = new SendMsgBody();
                        msgBody.setsToId(chatId);
                        msgBody.setsToCid(chatCid);
                        msgBody.setsToNick(sessionName);
                        msgBody.setsMsgId(messageObject.sMsgId);
                        msgBody.iSesType = isCapture;
                        msgBody.llMsgTime = messageObject.msgtime;

                        // The outgoing body gets the same path chosen for the announced message,
                        // so both sides refer to one file.
                        msgBody.mbSendMessage.AddImage(sendFile == null ? localPath : sendFile.getAbsolutePath());
                        service.sendMsg(msgBody);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        MessageDispatcher.getInstance().notifySendFailed(messageObject.sMsgId);
                    }
                }
            }
        });
    }

    /**
     * Same flow as the text send; the voice path and duration are attached unchanged, with no file
     * processing.
     */
    public void sendAudioMessage(final int isCapture,
                                 final String post, final int time, final String chatId, final String chatCid,
                                 final String sessionName) {
        ExecutorHolder.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgStruct messageObject = new MsgStruct();
                String mSessionToken;
                messageObject.iSesType = isCapture;
                messageObject.sSesId = chatId;
                messageObject.sSesCid = chatCid;
                messageObject.sSesName = sessionName;

                if (isCapture == 1) {
                    messageObject.sSenderIdOrRecverId = chatId;
                    messageObject.sSenderIdOrRecverCid = chatCid;
                    messageObject.sSenderIdOrRecverName = sessionName;
                }
                try {
                    if (null != netService) {
                        mSessionToken = netService.generateGuid();
                    } else {
                        mSessionToken = HashUtil.generateId();
                    }
                    messageObject.sMsgId = mSessionToken;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    messageObject.sMsgId = HashUtil.generateId();
                }

                messageObject.msgtime = System.currentTimeMillis();
                messageObject.mbMessage.AddVoice(post, time);
                messageObject.direction = 2;
                messageObject.status = 1;
                MessageDispatcher.getInstance().notifyMessage(messageObject);
                final INetService2 service = netService;
                if (service == null) {
                    LogUtil.writeLog(tag, "send audio error netService == null");
                    MessageDispatcher.getInstance().notifySendFailed(
                            messageObject.sMsgId);
                    startService(IMApplication.getInstance().getApplicationContext());
                } else {
                    try {
                        SendMsgBody msgBody = new SendMsgBody();
                        msgBody.setsToId(chatId);
                        msgBody.setsToCid(chatCid);
                        msgBody.setsToNick(sessionName);
                        msgBody.setsMsgId(messageObject.sMsgId);
                        msgBody.iSesType = isCapture;
                        msgBody.llMsgTime = messageObject.msgtime;
                        msgBody.mbSendMessage.AddVoice(post, time);
                        service.sendMsg(msgBody);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        MessageDispatcher.getInstance().notifySendFailed(messageObject.sMsgId);
                    }
                }
            }
        });

    }


    /**
     * 发送会议消息
     */
    public void sendMeetMessage(final int chattype, final MsgMeet share,
                                final String cid, final String cCid, final String name) {

        // share.toString() runs on the caller's thread before the executor, so a null share throws
        // here and nothing is queued.
        Log.e("MeetMessage:", "chatType: " + chattype + " MsgMeet:" + share.toString() +
                " chatId:" + cid + " chatCid:" + cCid + " sessionName:" + name);
        ExecutorHolder.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String mSessionToken;
                MsgStruct messageObject = new MsgStruct();
                messageObject.iSesType = chattype;
                messageObject.sSesId = cid;
                messageObject.sSesCid = cCid;
                messageObject.sSesName = name;

                if (chattype == 1) {
                    messageObject.sSenderIdOrRecverId = cid;
                    messageObject.sSenderIdOrRecverCid = cCid;
                    messageObject.sSenderIdOrRecverName = name;
                }
                try {
                    if (null != netService) {
                        mSessionToken = netService.generateGuid();
                    } else {
                        mSessionToken = HashUtil.generateId();
                    }
                    messageObject.sMsgId = mSessionToken;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    messageObject.sMsgId = HashUtil.generateId();
                }
                messageObject.msgtime = System.currentTimeMillis();
                // The meeting object is attached to both the announced message and the outgoing
                // body, by the same reference.
                messageObject.mbMessage.AddMeet(share);
                messageObject.direction = 2;
                messageObject.status = 1;
                MessageDispatcher.getInstance().notifyMessage(messageObject);
                final INetService2 service = netService;
                if (service == null) {
                    LogUtil.writeLog(tag, "send audio error netService == null");
                    MessageDispatcher.getInstance().notifySendFailed(
                            messageObject.sMsgId);
                    startService(IMApplication.getInstance().getApplicationContext());
                } else {
                    try {
                        SendMsgBody msgBody = new SendMsgBody();
                        msgBody.setsToId(cid);
                        msgBody.setsToCid(cCid);
                        msgBody.setsToNick(name);
                        msgBody.setsMsgId(messageObject.sMsgId);
                        msgBody.iSesType = chattype;
                        msgBody.llMsgTime = messageObject.msgtime;
                        msgBody.mbSendMessage.AddMeet(share);
                        service.sendMsg(msgBody);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        MessageDispatcher.getInstance().notifySendFailed(messageObject.sMsgId);
                    }
                }
            }
        });
    }

    /**
     * Asks the service to reload the roster; forceUpdate is passed through unchanged, and when
     * unbound the request is dropped and a rebind started.
     */
    public void updateRoster(boolean forceUpdate) {
        if (netService != null) {
            try {
                netService.refreshRoster(forceUpdate);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * 清除连接中标记
     */
    public void clearConnecting() {
        // Unlike most requests here, the next three do nothing at all when unbound: no log and no
        // rebind.
        if (netService != null) {
            try {
                netService.clearConnecting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SDK退出登录
     */
    public void logout() {
        if (netService != null) {
            try {
                netService.logout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 创建群组
     */
    public boolean createGroup(StCreate create) {
        // Returns the service's result; an unbound service, a remote failure or any other
        // Throwable all give false.
        if (netService != null) {
            try {
                return netService.createGroup(create);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
                // 其他异常同样视为创建失败
            }
        }
        return false;
    }

    /**
     * 注册推送
     */
    public void registerPush(int appType, String url) {
        // Passes the app type and URL unchanged; when unbound the registration is not kept and
        // must be repeated after the rebind.
        if (netService != null) {
            try {
                netService.bindToken(appType, url);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "registerPush netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * 邀请入群
     */
    public void inviteGroupUser(StGpObject object) {
        // The group member requests below all follow one shape: forward when bound; otherwise log
        // the method's name and rebind without keeping the request.
        if (netService != null) {
            try {
                netService.inviteGroupUser(object);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "inviteGroupUser netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }


    /**
     * 除群成员
     *
     * @param object stGroup对象
     */
    public void removeGroupMember(StGpObject object) {
        if (netService != null) {
            try {
                netService.removeGroupMember(object);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "removeParFromGroup netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Silently skipped when unbound, without a rebind.
        if (netService != null) {
            try {
                netService.reloadGroupList();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载群组
     */
    public void loadGroups() {
        if (netService != null) {
            try {
                netService.downloadAllGroupDetails();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param gid 讨论组ID
     * @param cid 租户id
     */
    public void downloadGroupInfo(String gid, String cid) {
        // gid and cid are passed to the service in that order; the detail arrives through the
        // group callback, not as a return value.
        if (netService != null) {
            try {
                netService.fetchGroupDetail(gid, cid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "downLoadSingleGroupInfo netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * 讨论组设置
     *
     * @param gid   会话gid
     * @param gcid  租户cid
     * @param key   属性的键
     * @param value 属性的值
     */
    public void modifyGroupSetting(String gid, String gcid, String key, int value) {
        // The key/value pair is applied to the whole group; modifyUserGroupSetting below applies
        // one to a list of members.
        if (netService != null) {
            try {

                netService.setGroupOption(gid, gcid, key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "modifyGroupSetting netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * 群设置
     *
     * @param gid  讨论组gid
     * @param gcid 讨论组cid
     * @param key  属性的key
     * @param value 属性的value
     */
    public boolean modifyUserGroupSetting(String gid, String gcid, String key, int value, List<StUser> stUsersList) {
        // Returns the service's result, or false when unbound or when the remote call fails.
        if (netService != null) {
            try {
                LogUtil.writeLog(className, "modifyUserGroupSetting()");
                return netService.setGroupMembersOption(gid, gcid, key, value, stUsersList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "modifyUserGroupSetting netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
        return false;
    }


    /**
     * Sends the user's accept or decline of a group invitation along with the group's id, cid and
     * name and the user name.
     */
    public void applyJoinGroupRespond(boolean agree, String groupID,
                                      String cid, String groupName, String username) {
        if (netService != null) {
            try {
                netService.replyInvite(agree, groupID, cid, groupName, username);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "applyJoinGroupRespond netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * @param cid   租户id
     * @param type  类型：点对点，还是讨论组
     * @param targetid 会话id
     */
    public void requestHistoryMessage(String cid, String type, String targetid) {
        // History is requested by tenant, session type and target; results come back through
        // registered listeners.
        if (netService != null) {
            try {
                netService.requestHistoryMessage(cid, type, targetid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "requestHistoryMessage netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    public void setOwner(StGpObject object) {
        if (netService != null) {
            try {
                netService.setOwner(object);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "setOwner netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    public void inviteAnswer(StAnswer answer) {
        if (netService != null) {
            try {
                netService.replyAnswer(answer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "inviteAnswer netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * 加入群组
     *
     * @param object stGroup对象
     */
    public void joinGroup(StGpObject object) {
        // object.gid is read before the null check on the service, so a null object throws even
        // when the service is unbound.
        Log.d(tag, "joinGroup: id " + object.gid);
        if (netService != null) {
            try {
                netService.applyJoinGroup(object);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "joinGroup netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }

    }


    /**
     * 退出或解散群组
     *
     * @param actionType 1 解散，其他值退出
     */

    public boolean quitOrDisbandGroup(int actionType, String gid, String cid) {
        // Per the existing doc, actionType 1 disbands and any other value quits; false means
        // unbound, refused or a failed remote call.
        if (netService == null) {
            LogUtil.writeLog(tag, "quitGroup netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        } else {
            try {
                return netService.quitOrDisbandGroup(actionType, gid, cid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the service's result for the attribute change, or false when unbound or on remote
     * failure.
     */
    public boolean setGroupAttr(StAttribute object) {
        if (netService == null) {
            LogUtil.writeLog(tag, "setGroupAttr netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        } else {
            try {
                return netService.setAttribute(object);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The request object is built even when unbound, but it is sent only when bound, serialised
     * through its ToString method.
     */
    public void applyPower(String gid, String cid, String type) {
        PowerApplyUp up = new PowerApplyUp();
        up.cid = cid;
        up.gid = gid;
        up.type = type;
        if (netService != null) {
            try {
                netService.pushJson(up.ToString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            LogUtil.writeLog(tag, "applyPower netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * Returns the service's registration result, or null when unbound or when the remote call
     * fails.
     */
    public String registerVisitorUser(String userName) {
        if (netService != null) {
            String username = HashUtil.md5(userName);
            RegisterInfo registerInfo = new RegisterInfo();
            // The account name joins a fixed prefix, the MD5 of the display name and the device
            // id, so the same name on one device always maps to the same account while the display
            // name stays readable.
            registerInfo.setUser("Visitor" + username + DeviceUtil.getDeviceId(BaseApplication.application));
            registerInfo.setPasswd("123456");
            registerInfo.setName(userName);
            try {
                // The visitor-mode flag from the application goes with the serialised registration
                // data.
                String result = netService.register(registerInfo.toString(), BaseApplication.Companion.isVisitorMode());
                LogUtil.d(tag, "registVisitorUser" + result);
                return result;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "registVisitorUser netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
        return null;
    }

    /**
     * 设置未读消息标记
     *
     * @param chatType       点对点或讨论组
     * @param cid            租户Id
     * @param chatId         聊天Id
     * @param hasReadMsgList 选择已读的消息列表
     * @param allHasReadUpId 全部已读的更新时间
     */
    public void setUserMsgStatusFromServer(String chatType, String cid,
                                           String chatId, List<String> hasReadMsgList, long allHasReadUpId) {
        // Marks messages read either by explicit ids or by a cut-off time, never both in one
        // request.
        if (netService == null) {
            LogUtil.writeLog(tag, "setUserMsgStatusFromServer netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        } else {
            MessageStatus status = new MessageStatus();
            status.type = chatType;
            status.session.cid = cid;
            status.session.id = chatId;
            // A non-null list, even an empty one, takes the id branch, and the update time is left
            // as MessageStatus sets it; only a null list sends allHasReadUpId.
            if (hasReadMsgList != null) {
                status.msgids.addAll(hasReadMsgList);
            } else {
                status.updatetime = allHasReadUpId;
            }

            try {
                // The status is sent as the string from MessageStatus.toString(), not as an
                // object.
                netService.setMsgStatus(status.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Updates one message's read state; the two int flags are passed through unchanged.
     */
    public void setOneMsgStatus(String chatId, String chatCid,
                                String msgId, int iReadType, int iReadflag) {
        if (netService == null) {
            LogUtil.writeLog(tag, "setOneMsgStatus netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        } else {
            try {
                netService.updateMessageStatus(chatId,
                        chatCid, msgId, iReadType, iReadflag);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run only after netService is set: a null binder throws NullPointerException, which the
     * RemoteException handler does not catch. onServiceConnected calls it before any login so
     * login, message, roster and group events have listeners.
     */
    public void registerDefaultInterfaces() {
        try {
            netService.registerLoginListener(LoginManager.getInstance().getLoginCallback());
            netService.registerMessageListener(MessageDispatcher.getInstance().getCallback());
            netService.registerRosterListener(RosterManager.getInstance().getRosterCallback());
            netService.registerGroupListener(GroupManager.getInstance().getGroupCallback());
        } catch (RemoteException e) {
            LogUtil.writeLog(tag, "registDefaultInterface exception");
            e.printStackTrace();
        }
    }

    // 将文本按表情拆分为文字段和表情段
    private MsgBody parseMessageFaces(MsgBody messageObject,
                                      int startIndex, String messageString, List<String> emotionList,
                                      int i) {
        // Splits text into text and face segments, walking the emotion names in order; with an
        // empty list the loop is skipped, index stays -1, and the rest of the string from
        // startIndex becomes one text segment.
        int index = -1;
        for (; i < emotionList.size(); i++) {
            String emotionName = emotionList.get(i);
            // Each name is searched from the end of the previous match, so repeated emotions are
            // found in order of appearance.
            index = messageString.indexOf(emotionName, startIndex);
            if (index < 0) {
                index = emotionName.length() - 1;
            }
            // Text between the previous match and this emotion becomes its own segment; empty
            // gaps, such as two adjacent emotions, add nothing.
            String messageText = messageString.substring(startIndex, index);
            if (!TextUtils.isEmpty(messageText)) {
                messageObject.AddText(messageText);
            }
            // The next search starts right after this emotion, so "hi[smile]yo" with "[smile]"
            // gives text "hi", then face "smile", then the search resumes at index 9.
            startIndex = index + emotionName.length();
            // Removing the handled name shrinks the list the loop and the recursive call both
            // walk, so each name is consumed once.
            emotionList.remove(emotionName);
            // The brackets are stripped so the face segment holds only the bare name.
            emotionName = emotionName.replace("[", "").replace("]", "");
            messageObject.AddFace(emotionName.trim());
            if (index >= 0) {
                parseMessageFaces(messageObject, startIndex, messageString, emotionList, i);
            }
        }
        // Only when the last search found nothing is the tail added here; "hi" with no emotions
        // adds text "hi" once, and an empty string adds nothing because startIndex is not below
        // the length 0.
        if (index < 0 && startIndex < messageString.length()) {
            String messageText = messageString.substring(startIndex);
            messageObject.AddText(messageText);
        }
        return messageObject;
    }

    public void forceLogout() {
        if (netService != null) {
            try {
                // Logs the caller's stack trace so the origin of each forced logout shows in the
                // log.
                Log.d(tag, "forceLogout: " + Log.getStackTraceString(new Throwable()));
                netService.forceLogout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "forceLogout netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }

    /**
     * Sends the member alias change through the service's vcard call; when unbound it logs and
     * rebinds without keeping the request.
     */
    public void setMemberAlias(StGpObject object) {
        if (netService != null) {
            try {
                netService.setMemberVcard(object);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.writeLog(tag, "setMemberAlias netService == null");
            startService(IMApplication.getInstance().getApplicationContext());
        }
    }


    /**
     * Receives the bind result; both callbacks run on the main thread and are the only place that
     * sets netService from a bind.
     */
    public ServiceConnection connection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.writeLog(tag, "onServiceConnected");
            // asInterface wraps the raw binder in the typed proxy every request in this class
            // uses.
            netService = INetService2.Stub.asInterface(service);
            // Listeners are registered before the delayed login below, so login results already
            // have a receiver.
            registerDefaultInterfaces();
            // A stored login outside visitor mode is resumed automatically; visitor sessions and
            // never-logged-in users are left to log in themselves.
            if (isLoggedIn() && !BaseApplication.Companion.isVisitorMode()) {
                // A new Timer per connection; the task cancels it so its thread ends after the one
                // run.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        loginWebSocket();
                    }
                };
                // The websocket login runs 2000 ms after the bind on the timer's thread, not on
                // the main thread.
                timer.schedule(task, 2000);
            }
            // The keep-alive job is scheduled on every connect, logged in or not.
            scheduleKeepAlive();
        }

        // Schedules periodic job 10 for the keep-alive service on Android 5.0 and later;
        // scheduling again with the same id replaces the earlier job instead of adding one.
        private void scheduleKeepAlive() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler scheduler = (JobScheduler) IMApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                ComponentName name1 = new ComponentName(IMApplication.getInstance().getPackageName(), KeepAliveJobService.class.getName());
                    JobInfo.Builder builder = new JobInfo.Builder(10, name1);
                    // 15 * 60 * 1000 = 900,000 ms, so the job is asked to run every fifteen
                    // minutes.
                    builder.setPeriodic(15 * 60 * 1000);
                    builder.setRequiresCharging(false);
                    builder.setRequiresDeviceIdle(false);
                    // Persisted so the job survives a device reboot, with no charging or idle
                    // condition.
                    builder.setPersisted(true);
                    JobInfo info = builder.build();
                    int res = scheduler.schedule(info);
                    // JobScheduler returns RESULT_SUCCESS (1) on success and RESULT_FAILURE (0)
                    // otherwise, so any value at or below zero is logged as a failure.
                    if (res <= 0) {
                        LogUtil.writeLog(tag, "schedule run error " + res);
                    }

            }
        }

        private void cancelKeepAlive() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler scheduler = (JobScheduler) IMApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Cancels by the same id 10 used in scheduleKeepAlive; it has no effect on earlier
                // Android versions, where no job was scheduled.
                scheduler.cancel(10);
            }
        }

        // Called when the service process dies or is killed; the binding itself stays, so the
        // system may reconnect and call onServiceConnected again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.writeLog(tag, "onServiceDisconnected");
            LogUtil.d(tag, "netService = null3");
            netService = null;
            // Dropping the singleton means the next getInstance call returns a new manager whose
            // netService is null until startService binds again.
            instance = null;
            cancelKeepAlive();
            // The broadcast uses context from the last startService call; a disconnect before any
            // startService would find it null.
            Intent alarmIntent = new Intent("android.intent.action.keep_alarm");
            context.sendBroadcast(alarmIntent);
        }

    };


}
