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
    enum UserGroupPropertiesType {
        AUDIO, NOTE, SHARE, SPEAK, CNAME, AUTH, SORT
    }

    WillUserInfo getUserInfo();

    String getUserName();

    boolean isLogin();

    void removeParticipants(List<WillParticipant> participants);

    void addParticipants(List<WillParticipant> participants);

    void sendCustomMessage(String gid, String cid, String passcode);

    SolveToDetails createConversation(String cid, String gid);

    void updateGroupProperties(String gid, String cid, UserGroupPropertiesType type, int value);

    boolean checkPermission(String gid, String gcid, UserGroupPropertiesType type, int value, List<WillParticipant> users);

    void createGroup(String groupId, String groupCid, String userId, String cId, String alias);

    void removeMember(String cid, String gid);

    void joinGroup(String gid, String cid, String targetUid, String targetCid, String passCode);

    void sendMessage(String gid, String cid, String targetUid, String targetCid);

    String registForVisitor(String name);

    void addMember(String uid, String pwd);

    void logout();

    String getDocApiServerUrl();

    String getUploadFileUrl();

    String getInsertApiServerUrl();

    String getMeetServerURL();

    String getPolicyURL();

    String getTermURL();

    String getConfigURL(Long serverNumber);

    void updateMemberInfo(String gid, String cid, String type);

    void setAdmin(String cid, String gid);

    void setMuteAll(boolean isAgree, String groupId, String groupCid, String userId, String userCid);
}
