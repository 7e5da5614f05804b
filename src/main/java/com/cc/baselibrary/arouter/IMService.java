/*
 * Declares, as an ARouter IProvider, the calls one module makes into the IM side: account state,
 * login, logout and visitor registration, group membership and per-member properties, and server
 * addresses. Group calls name a group by a group id and a company id.
 */
package com.cc.baselibrary.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.cc.baselibrary.bean.WillParticipant;
import com.cc.baselibrary.bean.WillUserInfo;

import java.util.List;

import app.solveto.SolveToDetails;

/**
 * ARouter provider of the IM module, for the meeting side: the logged-in user, groups and their
 * members' properties, and the server URLs.
 */
public interface IMService extends IProvider {
    /**
     * Selects which group property a change targets. updateGroupProperties sets it for the group,
     * and setGroupPropertyForUsers sets it for the listed users; both pass it with an int value.
     */
    enum UserGroupPropertiesType {
        AUDIO, NOTE, SHARE, SPEAK, CNAME, AUTH, SORT
    }

    WillUserInfo getUserInfo();

    String getUserName();

    boolean isLogin();

    void inviteParticipants(List<WillParticipant> participants);

    void cancelParticipants(List<WillParticipant> participants);

    void applyJoinGroup(String gid, String cid, String passcode);

    /**
     * The argument order is cid then gid, unlike updateGroupProperties. requestGroupHistory and
     * downloadGroupInfo also take cid first, so check each signature before passing the pair.
     */
    SolveToDetails getGroupDetails(String cid, String gid);

    void updateGroupProperties(String gid, String cid, UserGroupPropertiesType type, int value);

    boolean setGroupPropertyForUsers(String gid, String gcid, UserGroupPropertiesType type, int value, List<WillParticipant> users);

    void setMemberAlias(String groupId, String groupCid, String userId, String cId, String alias);

    void requestGroupHistory(String cid, String gid);

    void setGroupOwner(String gid, String cid, String targetUid, String targetCid, String passCode);

    void removeGroupMember(String gid, String cid, String targetUid, String targetCid);

    String registerVisitor(String name);

    void login(String uid, String pwd);

    void logout();

    String getDocApiServerUrl();

    String getUploadFileUrl();

    String getInsertApiServerUrl();

    String getMeetServerURL();

    String getPolicyURL();

    String getTermURL();

    String getConfigURL(Long serverNumber);

    void applyPower(String gid, String cid, String type);

    void downloadGroupInfo(String cid, String gid);

    void respondToJoinApplication(boolean isAgree, String groupId, String groupCid, String userId, String userCid);
}
