/*
 * Implements the IMService interface that other modules reach through ARouter, and turns its calls
 * into work on the SDK and the app's managers. Queries read the SDK's last login detail, roster
 * and group data and copy them into WillUserInfo, a name string or SolveToDetails. Commands build
 * SDK structures, either an StGpObject with gid, cid and an lMember list of StUser or an ItemInfo,
 * and hand them to ServiceManager, GroupManager, LoginManager or GroupMeetNotifier. The class
 * keeps no state and init does nothing, so its calls need no set-up order.
 */
package com.mobile.cc.arouter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cc.baselibrary.arouter.IMService;
import com.cc.baselibrary.bean.WillParticipant;
import com.cc.baselibrary.bean.WillUserInfo;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.group.StGpSetting;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterUser;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.core.util.LocalSettings;
import app.solveto.SolveToBaseInfo;
import app.solveto.SolveToDetails;
import app.solveto.SolveToUserInfo2;
import app.avatar.ServerUrlConfig;
import app.meet.group.GroupMeetNotifier;
import app.message.GroupManager;
import app.message.LoginManager;
import app.message.SdkHolder;
import app.service.ServiceManager;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Registered at this path, so callers get the instance by path lookup instead of constructing it.
 */
@Route(name = "imarouterservice", path = "/immodule/getuserinfo")
public class IMServiceImpl implements IMService {
    @Override
    public void init(Context context) {}

    @Override
    public WillUserInfo getUserInfo() {
        // Copies account, cid, sid and uid from the SDK's stored login detail into a new
        // WillUserInfo.
        LogDetail lastLogedUser = SdkHolder.getSdkManager().GetLogDetail("");
        WillUserInfo bean = new WillUserInfo();
        bean.setAccount(lastLogedUser.getM_sLogName());
        bean.setCid(lastLogedUser.m_sCid);
        bean.setSid(lastLogedUser.m_sAuthsid);
        bean.setUid(lastLogedUser.m_sUid);
        return bean;
    }

    @Override
    public String getUserName() {
        // Looks up the user's own roster entry by cid and uid. The name is taken from the first
        // non-empty source in this order: the roster name, then the locally stored visitor name
        // (only for visitors, defaulting to empty), then the login name.
        LogDetail lastLogedUser = SdkHolder.getSdkManager().GetLogDetail("");
        ItemInfo itemInfo = new ItemInfo();
        // The ordinal of EIW_USER marks the lookup as a user item rather than a group.
        itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
        itemInfo.sCid = lastLogedUser.m_sCid;
        itemInfo.sId = lastLogedUser.m_sUid;
        IRosterBase wrb = JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), itemInfo);
        RosterUser ru = (RosterUser) wrb;
        if (!TextUtils.isEmpty(ru.GetName())) {
            return ru.GetName();
        }
        if (LoginManager.getInstance().isVisitor()) {
            return LocalSettings.getStringOr(Utils.getApp(), "keyOfNotLoginUserName", "");
        }
        return lastLogedUser.getM_sLogName();
    }

    @Override
    public void inviteParticipants(List<WillParticipant> participants) {
        GroupMeetNotifier.INSTANCE.inviteParticipants(participants);
    }

    @Override
    public void cancelParticipants(List<WillParticipant> participants) {
        GroupMeetNotifier.INSTANCE.cancelParticipants(participants);
    }

    @Override
    public boolean isLogin() {
        return LoginManager.getInstance().isRegularUser();
    }

    @Override
    public void applyJoinGroup(String gid, String cid, String passcode) {
        StGpObject stGpObject = new StGpObject();
        stGpObject.gid = gid;
        stGpObject.cid = cid;
        // A null passcode is replaced, so the update never carries null.
        stGpObject.passcode = passcode == null ? "" : passcode;
        GroupManager.getInstance().updateGroup(stGpObject);
    }

    @Override
    public SolveToDetails getGroupDetails(String cid, String gid) {
        ItemInfo gpInfo = new ItemInfo();
        gpInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        gpInfo.sCid = cid;
        gpInfo.sId = gid;
        // When the SDK knows no details for the group, the method returns null rather than an
        // empty result.
        StGpDetails wgd = SdkHolder.getSdkManager().SdkGroup().GetGroupDetails(gpInfo);
        if (wgd == null) {
            return null;
        }
        StGpInfo wgi = wgd.dgi_;
        StGpSetting wgs = wgd.sgs;
        // Base info comes from the group info part, except role and rvc, which are read from the
        // group settings.
        SolveToBaseInfo groupBaseInfo = new SolveToBaseInfo(wgi.gid, wgi.cid, wgi.name, wgi.topic, wgi.pyhead, wgi.pinyin,
                wgi.auth, wgi.type, wgi.maxnum, wgi.curnum, wgi.status, wgi.rxflag, wgi.createtime, wgi.updatetime, wgi.audio, wgi.share,
                wgi.note, wgi.speak, wgi.cmd, wgi.valid, wgi.sMsgId, wgs.iRole, wgs.iRvc, wgi.cname);
        ArrayList<SolveToUserInfo2> solveToUserInfoArrayList = new ArrayList<>();
        if (wgd != null) {
            List<StGpUserDetails> userDetails = wgd.lGpUsers;
            // A null member list yields details with an empty user list; otherwise each member is
            // copied field by field, in list order.
            if (userDetails != null) {
                for (StGpUserDetails ur : userDetails) {

                    SolveToUserInfo2 solveToUserInfo = new SolveToUserInfo2(ur.gid, ur.gcid, ur.uid, ur.ucid, ur.uname, ur.type, ur.createtime,
                            ur.updatetime, ur.status, ur.sort, ur.audio, ur.share, ur.note, ur.speak);

                    solveToUserInfoArrayList.add(solveToUserInfo);
                }
            }
        }

        SolveToDetails wgrd = new SolveToDetails(groupBaseInfo, solveToUserInfoArrayList);

        return wgrd;

    }

    @Override
    public void updateGroupProperties(String gid, String cid, UserGroupPropertiesType type, int value) {
        // The enum becomes a string key, for example AUDIO becomes "audio", before the setting
        // change is sent.
        String key = toPropertyKey(type);
        ServiceManager.getInstance().modifyGroupSetting(gid, cid, key, value);

    }

    @Override
    public boolean setGroupPropertyForUsers (String gid, String gcid, UserGroupPropertiesType type, int value, List<WillParticipant> users) {
        String key = toPropertyKey(type);
        // Each participant becomes an StUser with its cid, uid and name; the boolean from
        // ServiceManager is returned unchanged.
        ArrayList<StUser> list = new ArrayList<StUser>();

        for(WillParticipant wup : users) {
            StUser user = new StUser();
            user.cid = wup.getCId();
            user.uid = wup.getUserId();
            user.name = wup.getName();
            list.add(user);
        }

        return ServiceManager.getInstance().modifyUserGroupSetting(gid, gcid, key, value, list);
    }

    @Override
    public void setMemberAlias(@NonNull String groupId, @NonNull String groupCid , @NonNull String userId, @NonNull String cId, @NonNull String alias) {
        StGpObject stGpObject = new StGpObject();
        stGpObject.gid = groupId;
        stGpObject.cid = groupCid;

        StUser stUser = new StUser();
        stUser.cid = cId;
        stUser.uid = userId;
        stUser.name = alias;
        // The alias travels as the name of the single member in the group object.
        stGpObject.lMember.add(stUser);

        ServiceManager.getInstance().setMemberAlias(stGpObject);
    }

    @NotNull
    public final String toPropertyKey(UserGroupPropertiesType type) {
        String key = "";
        // Switching on a null type throws NullPointerException; a value without a case keeps the
        // initial empty key.
        switch (type) {
            case AUDIO:
                key = "audio";
                break;
            case NOTE:
                key = "note";
                break;
            case SHARE:
                key = "share";
                break;
            case SPEAK:
                key = "speak";
                break;
            case CNAME:
                key = "cname";
                break;
            case AUTH:
                key = "auth";
                break;
            case SORT:
                key = "sort";
                break;
        }

        return  key;
    }

    @Override
    public void requestGroupHistory(String cid, String gid) {
        // The "group" argument selects group history for this cid and gid.
        ServiceManager.getInstance().requestHistoryMessage(cid, gid, "group");
    }

    @Override
    public void setGroupOwner(String gid, String cid, String targetUid, String targetCid, String passCode) {
        StGpObject stGpObject = new StGpObject();
        stGpObject.gid = gid;
        stGpObject.cid = cid;
        // Unlike applyJoinGroup, this passes the passcode through as given, including null.
        stGpObject.passcode = passCode;

        StUser stUser = new StUser();
        stUser.cid = targetCid;
        stUser.uid = targetUid;
        // The new owner is the only entry in lMember.
        stGpObject.lMember.add(stUser);

        ServiceManager.getInstance().setOwner(stGpObject);
    }

    @Override
    public void removeGroupMember(String gid, String cid, String targetUid, String targetCid) {
        StGpObject stGpObject = new StGpObject();
        stGpObject.cid = cid;
        stGpObject.gid = gid;

        StUser stUser = new StUser();
        stUser.cid = targetCid;
        stUser.uid = targetUid;
        // The member to remove is the only entry in lMember, and no passcode is set.
        stGpObject.lMember.add(stUser);

        ServiceManager.getInstance().removeGroupMember(stGpObject);
    }

    @Override
    public String registerVisitor(String shortId) {
        // Returns whatever string ServiceManager produces for the short id.
        return ServiceManager.getInstance().registerVisitorUser(shortId);
    }

    @Override
    public void login(String uid, String pwd) {
        LoginManager.getInstance().login(uid, pwd, 0);
    }

    @Override
    public void logout() {
        ServiceManager.getInstance().forceLogout();
    }

    @Override
    public String getDocApiServerUrl() {
        // The doc, upload, insert, meet and config getters all return this one server URL, so
        // giving any of them its own endpoint means changing that getter alone.
        return ServerUrlConfig.INSTANCE.getServerUrl();
    }

    @Override
    public String getUploadFileUrl() {
        return ServerUrlConfig.INSTANCE.getServerUrl();
    }

    @Override
    public String getInsertApiServerUrl() {
        return ServerUrlConfig.INSTANCE.getServerUrl();
    }

    @Override
    public String getMeetServerURL() {
        return ServerUrlConfig.INSTANCE.getServerUrl();
    }

    @Override
    public String getPolicyURL() {
        // The policy and terms links each have their own value in ServerUrlConfig.
        return ServerUrlConfig.INSTANCE.getPolicyUrl();
    }

    @Override
    public String getTermURL() {
        return ServerUrlConfig.INSTANCE.getTermsUrl();
    }

    @Override
    public String getConfigURL(Long configNumber) {
        return ServerUrlConfig.INSTANCE.getServerUrl();
    }

    @Override
    public void applyPower(String gid, String cid, String type) {
        ServiceManager.getInstance().applyPower(gid, cid, type);
    }

    @Override
    public void downloadGroupInfo(String cid, String gid) {
        ServiceManager.getInstance().downloadGroupInfo(cid, gid);
    }

    @Override
    public void respondToJoinApplication(boolean isAgree, String groupId, String groupCid, String userId, String userCid) {
        // Forwards the accept or reject decision and both ids unchanged.
        ServiceManager.getInstance().applyJoinGroupRespond(isAgree, groupId, groupCid, userId, userCid);
    }

}
