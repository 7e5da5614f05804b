package com.mobile.cc.meet;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.sdkmanager.LogDetail;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.cc.baselibrary.arouter.IMService;
import com.cc.baselibrary.bean.WillUserInfo;
import com.mobile.cc.meet.util.IMServiceTools;
import com.mobile.cc.meet.util.MtAdapterTools;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.solveto.SolveToBaseInfo;
import app.solveto.SolveToDetails;
import app.solveto.SolveToUserInfo2;

/**
 * A logged-in user of the IM server stand-in, seen by the meeting code through IMServiceTools as
 * IMServiceImpl answers it (the user of the login, group details the IM SDK downloads as the IM
 * service does when a meeting's group is joined, the server
 * address for the meeting server), with a meeting room that user created through MtAdapterTools.
 * IMServiceImpl itself waits for the IM service side (SdkHolder, ServiceManager) to be in the build.
 */
public final class MeetFixture {
    public final ImFixture im;
    public final SdkManager sdk;
    public final String roomId;

    public MeetFixture(File dir, String name, String pwd) throws Exception {
        im = new ImFixture(dir);
        sdk = im.login(name, pwd);
        ARouter.init(RuntimeEnvironment.getApplication());
        IMServiceTools.instance.service = imService(sdk, "127.0.0.1:" + im.server.port());
        MtAdapterTools tools = MtAdapterTools.Companion.getInstance();
        assertTrue(tools.authAccessToken().getSuccess());
        assertTrue(tools.createRoom("周会").getSuccess());
        roomId = tools.getRoomId();
        // the preview's calling tone, as in ServerTest
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    public void close() {
        im.close();
    }

    private static IMService imService(SdkManager sdk, String server) {
        return (IMService) Proxy.newProxyInstance(IMService.class.getClassLoader(), new Class<?>[]{IMService.class}, (p, m, a) -> {
            LogDetail d = sdk.GetLogDetail("");
            switch (m.getName()) {
                case "getUserInfo":
                    return new WillUserInfo(d.m_sLogName, d.m_sCid, d.m_sAuthsid, d.m_sUid);
                case "getUserName":
                    return d.m_sLogName;
                case "isLogin":
                case "setGroupPropertyForUsers":
                    return true;
                case "getGroupDetails":
                    return details(sdk, (String) a[0], (String) a[1]);
                default:
                    return m.getName().matches("get\\w*(Url|URL)") ? server : null;
            }
        });
    }

    private static SolveToDetails details(SdkManager sdk, String cid, String gid) {
        ItemInfo item = new ItemInfo();
        item.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        item.sCid = cid;
        item.sId = gid;
        sdk.SdkGroup().DownLoadGroupInfo(item);
        sdk.SdkGroup().DownLoadGpUsers(item);
        StGpDetails d = sdk.SdkGroup().GetGroupDetails(item);
        StGpInfo g = d.dgi_;
        List<SolveToUserInfo2> users = new ArrayList<>();
        if (d.lGpUsers != null) for (StGpUserDetails u : d.lGpUsers)
            users.add(new SolveToUserInfo2(u.gid, u.gcid, u.uid, u.ucid, u.uname, u.type, u.createtime, u.updatetime,
                    u.status, u.sort, u.audio, u.share, u.note, u.speak));
        return new SolveToDetails(new SolveToBaseInfo(g.gid, g.cid, g.name, g.topic, g.pyhead, g.pinyin, g.auth, g.type,
                g.maxnum, g.curnum, g.status, g.rxflag, g.createtime, g.updatetime, g.audio, g.share, g.note, g.speak, g.cmd,
                g.valid, g.sMsgId, d.sgs.iRole, d.sgs.iRvc, g.cname), users);
    }
}
