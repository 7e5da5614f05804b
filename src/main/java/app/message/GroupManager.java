/*
 * Keeps one shared set of group listeners and turns callbacks from the group service, which arrive
 * through the GroupInterface stub, into listener calls and RxBus events. getGroupCallback hands
 * the stub out. Each stub method fans out to listeners through a locked snapshot of the list,
 * posts a converted bean on RxBus, or does both. Listeners are registered through the inherited
 * addListener and removeListener, which go through getListeners and so take the same lock as the
 * snapshots. createGroup sends a create request on a background executor and reports a refused
 * request back through the same listener path.
 */
package app.message;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cc.baselibrary.arouter.IMeetService;
import com.cc.baselibrary.bean.GroupAction;
import com.cc.baselibrary.bean.GroupPowerApplyDown;
import com.cc.baselibrary.bean.SingleGroupInfoDownloadedEvent;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.util.MeetServiceTools;
import com.calvovex.adapter.group.StCreate;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.jniclass.StGpGetOwnerResult;
import com.calvovex.adapter.roster.RosterUser;

import app.core.executor.ExecutorHolder;
import app.core.util.RxBus;
import app.service.ServiceManager;

import netservice.GroupInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupManager extends ListenerRegistry<GroupManager.GroupListener> {

    public static volatile GroupManager instance = null;

    /**
     * Backing list that syncListeners wraps, so the two share their contents; the notify paths
     * only read it through snapshotListeners.
     */
    public ArrayList<GroupListener> listeners = new ArrayList<>();

    /**
     * A synchronized view over listeners whose lock is the view itself. snapshotListeners takes
     * the same lock, so a copy never overlaps an add or remove done through this view.
     */
    private final List<GroupListener> syncListeners = Collections.synchronizedList(listeners);

    /**
     * The service reference is taken once, when the singleton is built; the callbacks read the
     * current meeting's gid from it.
     */
    public IMeetService meetService = MeetServiceTools.getInstance().getService();

    public GroupInterface.Stub groupCallback = new GroupInterface.Stub() {
        // Completion of the group-list download reaches listeners as onLeft, and a failed download
        // reaches them as onDismissed.
        @Override
        public void onGroupListDownloaded() throws RemoteException {
            notifyLeft();
        }

        @Override
        public void onGroupListDownloadFailed() throws RemoteException {
            notifyDismissed();
        }

        @Override
        public void onJoinedGroup(String groupId, String cid) throws RemoteException {
            notifyMemberChanged(groupId, cid);
        }

        @Override
        public void onGroupCreateFailed() throws RemoteException {
            notifyCreateFailed();
        }

        // Listeners get the raw StGpAction first. A GroupAction bean is then copied field by
        // field, with members only when present, and posted on RxBus with no gid check.
        @Override
        public void onGroupActionDetail(StGpAction gpAction) throws RemoteException {
            if (listeners != null) {
                for (GroupListener listener : snapshotListeners()) {
                    listener.onAction(gpAction);
                }
            }
            GroupAction groupAction = new GroupAction();
            groupAction.setInfo(gpAction.info);
            groupAction.setGid(gpAction.sGid);
            groupAction.setGName(gpAction.sGname);
            groupAction.setICmd(gpAction.iCmd);
            groupAction.setInviterId(gpAction.sOuid);
            groupAction.setInviterCid(gpAction.sOcid);
            groupAction.setMsgId(gpAction.sMsgId);
            groupAction.setInviterName(gpAction.sOName);
            groupAction.setMDetail(gpAction.sDetails);
            groupAction.setSSet(new GroupAction.GroupSetting(gpAction.sSet.type, gpAction.sSet.value));
            groupAction.setCancelInvite(gpAction.cancel);
            groupAction.setReason(gpAction.reason);
            if (gpAction.lgMember != null) {
                List<GroupAction.GroupUser> lgMemeber = new ArrayList<>();
                for (StUser stUser : gpAction.lgMember) {
                    lgMemeber.add(new GroupAction.GroupUser(stUser.uid, stUser.cid, stUser.name));
                }
                groupAction.setLgMember(lgMemeber);
            }
            String gid = (String) meetService.getMeetingParams().get("gid");

            RxBus.getInstance().post(groupAction);
            LogUtil.d("CCGroupManager", groupAction.toString());
        }

        @Override
        public void onSingleGroupDetailDownLoaded(String gid) throws RemoteException {
            //将下载完成的群id发送出去
            RxBus.getInstance().post(new SingleGroupInfoDownloadedEvent(gid));
        }

        // Completion of group details is reported to listeners as onOwnerChanged.
        @Override
        public void onGroupDetailsDownloaded() throws RemoteException {
            if (listeners != null) {
                for (GroupListener listener : snapshotListeners()) {
                    listener.onOwnerChanged();
                }
            }
        }

        @Override
        public void onGroupApplyPowerDown(String powerApplyDown) throws RemoteException {
            if (listeners != null) {
                for (GroupListener listener : snapshotListeners()) {
                    listener.onPowerApplyDown(powerApplyDown);
                }
            }

            // Listeners get the raw JSON string. The parsed bean is posted only when no meeting
            // gid is set or that gid equals the bean's gid. With a current gid "g1", a payload for
            // "g2" reaches listeners but not RxBus.
            GroupPowerApplyDown groupPowerApplyDown = JSON.parseObject(powerApplyDown, GroupPowerApplyDown.class);
            String gid = (String) meetService.getMeetingParams().get("gid");
            if (TextUtils.isEmpty(gid) || TextUtils.equals(gid, groupPowerApplyDown.getGid())) {
                RxBus.getInstance().post(groupPowerApplyDown);
            }
        }

        @Override
        public void onGroupGetOwnerResult(StGpGetOwnerResult result) {
            GroupAction groupAction = new GroupAction();
            groupAction.setGid(result.sGid);
            groupAction.setICmd(result.iCmd);
            groupAction.setMsgId(result.sMsgId);
            groupAction.setReason(result.reason);
            String gid = (String) meetService.getMeetingParams().get("gid");
            if (TextUtils.isEmpty(gid) || TextUtils.equals(gid, groupAction.getGid())) {
                RxBus.getInstance().post(groupAction);
            }
            LogUtil.d("CCGroupManager", "onGroupGetOwnerResult" + result.toString());
        }
    };

    private GroupManager() {
    }

    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the shared executor, so the method returns before the request is made. A null users
     * list creates the group with no participants, and auth, type and maxnum are fixed at 1, 3 and
     * 500. If ServiceManager refuses, listeners get onCreateFailed on the executor thread.
     */
    public void createGroup(String groupName, String topic, List<RosterUser> users) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StCreate stCreate = new StCreate();
                stCreate.name = groupName;
                stCreate.topic = topic;
                // 群参与者
                List<StUser> participants = new ArrayList<>();

                if (users != null) {
                    for (RosterUser rosterUser : users) {
                        StUser user = new StUser();
                        user.name = rosterUser.GetName();
                        user.cid = rosterUser.sCid;
                        user.uid = rosterUser.sUid;
                        participants.add(user);
                    }
                }
                stCreate.user = participants;
                stCreate.auth = 1;
                stCreate.type = 3;
                stCreate.maxnum = 500;
                boolean ret = ServiceManager.getInstance().createGroup(stCreate);
                if (!ret) {
                    notifyCreateFailed();
                }
            }
        });
    }

    /**
     * 更新群组
     */
    public void updateGroup(StGpObject stGpObject) {
        // Passes the object to ServiceManager.joinGroup; nothing else is updated here.
        ServiceManager.getInstance().joinGroup(stGpObject);
    }

    @Override
    public List<GroupListener> getListeners() {
        // Returns the synchronized view, so the add and remove methods of ListenerRegistry lock on
        // it.
        return syncListeners;
    }

    private List<GroupListener> snapshotListeners() {
        // Locks the view and copies the backing list, so no later add or remove can change the
        // list a caller iterates.
        synchronized (syncListeners) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * The notify methods loop over a copy of the list taken under its lock, so a listener may
     * add or remove itself during a callback.
     */
    public final void notifyCreateFailed() {
        // Each notify method calls listeners on whatever thread invoked it, such as the stub's
        // binder thread or createGroup's executor thread.
        if (listeners != null) {
            for (GroupListener listener : snapshotListeners()) {
                listener.onCreateFailed();
            }
        }
    }

    public final void notifyMemberChanged(String groupId, String cid) {
        if (listeners != null) {
            for (GroupListener listener : snapshotListeners()) {
                listener.onMemberChanged(groupId, cid);
            }
        }
    }

    public final void notifyLeft() {
        if (listeners != null) {
            for (GroupListener listener : snapshotListeners()) {
                listener.onLeft();
            }
        }
    }

    public final void notifyDismissed() {
        if (listeners != null) {
            for (GroupListener listener : snapshotListeners()) {
                listener.onDismissed();
            }
        }
    }

    public GroupInterface.Stub getGroupCallback() {
        return groupCallback;
    }

    /**
     * Callbacks driven by the stub and by createGroup; they are invoked synchronously, one
     * listener after another, in list order.
     */
    public interface GroupListener {

        void onAction(StGpAction action);

        void onLeft();

        void onDismissed();

        void onMemberChanged(String groupId, String cid);

        void onCreateFailed();

        void onOwnerChanged();

        void onPowerApplyDown(String powerApplyDown);
    }
}
