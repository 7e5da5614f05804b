/*
 * Gives other modules access to the meeting module through the IMeetService interface. The class
 * is registered with ARouter under the path in its annotation. It reads live conference data from
 * ConferenceState's companion. Sharing and clipboard copying go to MeetShareUtils, while
 * permission lookup and sign-out go to the MtAdapterTools instance. The class keeps no state of
 * its own, and init does nothing.
 */
package com.mobile.cc.meet.aroute;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cc.baselibrary.arouter.IMeetService;
import com.cc.baselibrary.bean.WillUserInfo;
import com.jalritec.adapter.mtsdk.UserPermissionRes;
import com.mobile.cc.meet.bean.ShareStreamInfo;
import com.mobile.cc.meet.bean.StreamType;
import com.mobile.cc.meet.conf.ConferencePresenter;
import com.mobile.cc.meet.util.IMServiceTools;
import com.mobile.cc.meet.util.MtAdapterTools;

import app.constants.MeetShareUtils;
import conference.ui.ConferenceState;

import java.util.HashMap;

@Route(path = "/meetmodule/updatecallstatus", name = "meetservice")
public class IMeetServiceImpl implements IMeetService {
    @Override
    public void init(Context context) {
    }

    @Override
    public HashMap getMeetingParams() {
        // Each call takes a fresh snapshot of the current conference values. "host" holds the
        // LiveData's current value, which is null if none has been posted yet.
        HashMap<Object, Object> hashMap = new HashMap<>();
        ConferenceState.Companion companion = ConferenceState.Companion;
        hashMap.put("roomId", companion.getRoomId());
        hashMap.put("host", companion.getHostUidLiveData().getValue());
        hashMap.put("gid", companion.getGroupId());
        hashMap.put("cid", companion.getGroupCid());
        hashMap.put("roomName", companion.getDisplayName());
        hashMap.put("sipHost", companion.getSipHostUrl());
        hashMap.put("sessionToken", companion.getSessionToken());
        return hashMap;
    }

    @Override
    public void share(Activity activity, String auth) {
        MeetShareUtils.shareMeetInfo(activity, auth);
    }

    @Override
    public void copyMeetInfo(Activity activity, String pwd) {
        MeetShareUtils.copyTextToClipboard(activity, pwd);
    }

    @Override
    public void copyMeetInfo(Activity activity, String pwd, Boolean flag) {
        MeetShareUtils.copyMeetInfoToClipboard(activity, pwd, flag);
    }

    @Override
    public String getDefinition() {
        // The access token is authorized before the permission query. The resolution field of the
        // result is returned as the definition.
        MtAdapterTools.Companion.requireInstance().authAccessToken();
        UserPermissionRes userPermissionRes = MtAdapterTools.Companion.requireInstance().getUserPermission();
        return userPermissionRes.resolution;
    }


    @Override
    public Boolean selfSharingInsertFile() {
        String id = ConferenceState.Companion.getRoomId();
        // An empty room id is taken to mean there is no current meeting. The method then returns
        // false without looking up the user or the presenter.
        if (!id.isEmpty()) {
            WillUserInfo userInfo = IMServiceTools.Companion.getInstance().getUserInfo();
            ConferencePresenter presenter = ConferencePresenter.Companion.obtain(null);
            ShareStreamInfo shareStreamInfo = presenter.getShareStreamInfo();
            // Returns true only when the current share is an INSERT_STREAM whose owner uid equals
            // the local user's uid. TextUtils.equals also counts two null uids as equal.
            return shareStreamInfo != null &&
                    shareStreamInfo.getType() == StreamType.INSERT_STREAM &&
                    shareStreamInfo.getUserInfo() != null &&
                    TextUtils.equals(shareStreamInfo.getUserInfo().getUid(), userInfo.getUid());
        }
        return false;
    }

    @Override
    public void logout() {
        MtAdapterTools.Companion.requireInstance().clearUserInfo();
    }

}
