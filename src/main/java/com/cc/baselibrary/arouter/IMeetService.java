package com.cc.baselibrary.arouter;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

/**
 * ARouter provider of the meeting module, for the IM side: the current meeting's parameters and
 * its share and copy actions.
 */
public interface IMeetService extends IProvider {
    /**
     * roomId, host, gid, cid, roomName, sipHost and sessionToken of the current meeting.
     */
    HashMap getMeetingParams();

    void share(Activity activity, String info);

    void copyMeetInfo(Activity activity, String info);

    void copyMeetInfo(Activity activity, String info, Boolean copyHost);

    String getDefinition();

    Boolean selfSharingInsertFile();

    void logout();
}
