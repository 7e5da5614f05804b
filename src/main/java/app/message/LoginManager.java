/*
 * Tracks the login state the SDK reports and relays login service callbacks to registered
 * listeners and RxBus. The LoginInterface stub returned by getLoginCallback routes every login
 * result through dispatchLoginResult. That method posts events, resets per-user state for one
 * result code, and finally calls each listener while holding this object's lock. add, remove and
 * clearSession take the same lock. login records the requested account so that isCurrentUser can
 * later compare it with the account the SDK reports. The is-methods each query the SDK afresh
 * through fetchLastLogDetail.
 */
package app.message;

import android.os.RemoteException;
import android.text.TextUtils;

import com.cc.baselibrary.bean.LinkStateChange;
import com.cc.baselibrary.bean.LoginResult;
import com.cc.baselibrary.bean.RemoveOutEvent;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.util.MeetServiceTools;
import com.mobile.cc.main.IMApplication;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.avatar.ServerUrlConfig;
import app.core.util.RxBus;
import app.core.util.UserSettings;
import app.service.ServiceManager;

import netservice.LoginInterface;

import java.util.ArrayList;

public class LoginManager {

    public static volatile LoginManager instance = null;

    // 本地登录用户信息
    public LogDetail lastLogDetail;
    /**
     * Adds, removes and dispatch loops lock on this manager.
     */
    public ArrayList<LoginListener> listeners = new ArrayList<>();

    public boolean loginPending = false;

    // the account the last login asked for
    private String loginAccount;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 登录事件回调
     */
    public void addListener(LoginListener listener) {

        // Duplicates are judged by the class's simple name, not by instance: a second listener of
        // the same class is ignored even if it is a different object.
        boolean flag = false;
        for (LoginListener observer : listeners) {
            // 防止添加重复的监听者
            if (listener.getClass().getSimpleName().equals(observer.getClass().getSimpleName())) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            synchronized (this) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 登录事件回调
     */
    public void removeListener(LoginListener listener) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                // Removal also matches by the class's simple name, so a registered listener of the
                // same class is removed whichever instance is passed.
                if (listeners.get(i).getClass().getSimpleName().equals(listener.getClass().getSimpleName())) {
                    synchronized (this) {
                        listeners.remove(i);
                    }
                }
            }
        }
    }

    public LoginInterface.Stub loginCallback = new LoginInterface.Stub() {
        @Override
        public void onLoginResult(int result, String message) throws RemoteException {
            dispatchLoginResult(result, message);
        }

        @Override
        public void onKickedOut(int loginOutType) throws RemoteException {
            // Posts the kick-out type on RxBus before telling listeners.
            RxBus.getInstance().post(new RemoveOutEvent(loginOutType));
            dispatchLoginRemove();
        }

        @Override
        public void onSignOut() throws RemoteException {
            dispatchSignOut();
        }
    };

    public LoginInterface.Stub getLoginCallback() {
        return loginCallback;
    }


    public void dispatchLoginRemove() {
        if (listeners != null) {
            synchronized (this) {
                for (LoginListener loginListener : listeners) {
                    loginListener.onLoginRemove();
                }
            }
        } else {
            LogUtil.d("LoginManager", "LoginManager dispatchLoginRemove interfaces == null");
        }
    }

    public void dispatchSignOut() {
        if (listeners != null) {
            synchronized (this) {
                for (LoginListener loginListener : listeners) {
                    loginListener.onSignOut();
                }
            }
        } else {
            LogUtil.d("LoginManager", "LoginManager dispatchSignOut interfaces == null");
        }
    }

    public void dispatchLoginResult(int result, String message) {
        LogUtil.writeLog("LoginManager", "dispatchLoginResult() result is:" + result + " ,message is : " + message);
        // Every result posts a LinkStateChange, with the flag true only for 1002.
        RxBus.getInstance().post(new LinkStateChange(null, result == 1002));

        if (result == 10001) {
            // The SDK manager is destroyed before the holder is cleared, because after
            // resetSdkManager the old instance is no longer reachable; the next getSdkManager
            // builds a fresh one. The user, both databases and the settings are then reset before
            // the websocket login and the server URL reload.
            SdkHolder.getSdkManager().destory();
            SdkHolder.resetSdkManager();
            LogUtil.writeLog("LoginManager", "登录成功 重置用户");
            IMApplication.getInstance().resetUser();
            IMApplication.getInstance().initGlobalDb();
            IMApplication.getInstance().initUserDb();
            UserSettings.clear();
            ServiceManager.getInstance().loginWebSocket();
            ServerUrlConfig.INSTANCE.reload();

        } else if (result == 1002) {
            // 重新下载当前群组信息
            RxBus.getInstance().post(new LoginResult(true));
            // Result 1002 also re-downloads the current group through reloadGroupDetails when a
            // meeting group is set.
            reloadGroupDetails();
        }

        // 被挤下线的结果码转换为 RemoveOutEvent
        switch (result) {
            // For example, 3023 posts LinkStateChange(false), then RemoveOutEvent(3), and then
            // reaches the listeners below.
            case 3022:
            case 3026:
                RxBus.getInstance().post(new RemoveOutEvent(2));
                break;
            case 3023:
                RxBus.getInstance().post(new RemoveOutEvent(3));
                break;
            case 3031:
                RxBus.getInstance().post(new RemoveOutEvent(3031));
                break;
        }

        // Listeners run last, after all RxBus posts, and inside the lock, so a listener that
        // blocks also blocks add, remove and clearSession.
        if (listeners != null) {
            synchronized (this) {
                for (LoginListener loginListener : listeners) {
                    loginListener.onLoginResult(result, message);
                }
            }
        }
    }


    /**
     * 重载当前群组的详细信息
     */
    public final void reloadGroupDetails() {
        // Both gid and cid must be non-empty meeting params; otherwise nothing is downloaded.
        String gid = (String) MeetServiceTools.getInstance().getService().getMeetingParams().get("gid");
        String cid = (String) MeetServiceTools.getInstance().getService().getMeetingParams().get("cid");
        if (!TextUtils.isEmpty(gid) && !TextUtils.isEmpty(cid)) {
            LogUtil.writeLog("LoginManager", "重新下载群详情 gid" + gid + "cid" + cid);
            ServiceManager.getInstance().downloadGroupInfo(cid, gid);
        }
    }

    public LogDetail fetchLastLogDetail() {
        // Queries the SDK on each call with an empty argument and caches the result in
        // lastLogDetail; this may create the SDK manager through SdkHolder.
        lastLogDetail = SdkHolder.getSdkManager().GetLogDetail("");
        return lastLogDetail;
    }

    /**
     * 判断是否已经登录了
     */
    public boolean isLoggedIn() {
        LogDetail logDetail = fetchLastLogDetail();
        return logDetail != null && logDetail.is_login() && !TextUtils.isEmpty(logDetail.getM_sLogName());
    }

    /**
     * A log name starting with "Visitor" marks a visitor. "Visitor_1" makes isVisitor true,
     * "alice" makes isRegularUser true, and an empty name makes both false.
     */
    public boolean isRegularUser() {
        LogDetail logDetail = fetchLastLogDetail();
        return logDetail != null && logDetail.is_login()
                && !TextUtils.isEmpty(logDetail.getM_sLogName())
                && !logDetail.getM_sLogName().startsWith("Visitor");
    }

    /**
     * The logged-in user as the SDK reports it.
     */
    public LogDetail getCurrentUser() {
        return fetchLastLogDetail();
    }

    /**
     * Whether the user logged in now is the account the last login asked for, so that a login
     * result for another account (an earlier login, a visitor) does not open the main screen.
     */
    public boolean isCurrentUser() {
        LogDetail logDetail = fetchLastLogDetail();
        return logDetail != null && logDetail.is_login() && TextUtils.equals(logDetail.getM_sLogName(), loginAccount);
    }

    public boolean isVisitor() {
        LogDetail logDetail = fetchLastLogDetail();
        return logDetail != null && logDetail.is_login()
                && !TextUtils.isEmpty(logDetail.getM_sLogName())
                && logDetail.getM_sLogName().startsWith("Visitor");
    }

    public synchronized void clearSession() {
        // Also drops every listener, so listeners registered earlier receive nothing until they
        // are added again.
        lastLogDetail = null;
        listeners.clear();
    }

    /**
     * 有捕获的登录方式
     */
    public void login(String account, String psw, int capturePos) {
        // account must be non-null. It is trimmed and stored before the request, so isCurrentUser
        // compares against the trimmed name; the password is passed unchanged.
        loginAccount = account.trim();
        ServiceManager.getInstance().login(loginAccount, psw, capturePos);
    }

    /**
     * Called synchronously while the manager's lock is held; see dispatchLoginResult.
     */
    public interface LoginListener {
        void onLoginResult(int result, String message);

        void onLoginRemove();

        void onSignOut();
    }
}
