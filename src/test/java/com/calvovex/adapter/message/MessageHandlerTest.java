/*
 * Runs two logged-in SDK instances against the fixture's local server, each storing its data under
 * a per-test temporary folder, and watches the results through recording handlers. Each test
 * builds a fresh fixture in setUp, and tearDown destroys the SDKs and stops the server.
 */
package com.calvovex.adapter.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.MsgConfig;
import com.calvovex.adapter.jnipack.jniclass.MsgResult;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.SessionDetails;
import com.calvovex.adapter.msgdefine.submsg.MsgText;
import com.calvovex.adapter.sdkmanager.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message link, a text from A to B, B's session list, and B's history after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageHandlerTest {
    /**
     * Gives each test a new root folder, so user stores written in one test never seed the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImFixture im;

    @Before
    public void setUp() throws Exception {
        im = new ImFixture(tmp.getRoot());
    }

    @After
    public void tearDown() {
        im.close();
    }

    @Test
    public void textFromAReachesBAndStaysAfterRestart() {
        // Each login also opens that user's store, which the JniDbMsg queries below read.
        SdkManager a = im.login("zhangsan", "zs123456"), b = im.login("lisi", "ls123456");
        // link returns only after onConnected, so both sides are connected before the send.
        ImFixture.Recorder ra = im.link(a), rb = im.link(b);
        assertTrue(a.IsLinked() && b.IsLinked());

        // as ServiceManager.sendTextMessage builds it and NetService.sendMsg sends it
        SendMsgBody smb = new SendMsgBody();
        smb.setsMsgId(a.NewGuid());
        smb.setsToId("1002");
        smb.setsToCid("100");
        smb.setsToNick("李四");
        smb.llMsgTime = System.currentTimeMillis();
        smb.mbSendMessage.AddText("你好，李四");
        assertTrue(a.SendMsgToServer(smb));

        // Waits, by running the main looper for up to 10 s, for an onMessage whose first argument
        // is a MsgStruct, and consumes that recorded call.
        MsgStruct got = rb.await("onMessage", m -> m instanceof MsgStruct);
        assertEquals("1001", got.sSesId);
        assertEquals("张三", got.sSenderIdOrRecverName);
        assertEquals(MsgStruct.DIRECTION_INCOME, got.direction);
        assertEquals("你好，李四", ((MsgText) got.mbMessage.lMsgSend.get(0)).getMsgText());
        // Requires a status notice for this message id with iStatus 3; if none arrives, the await
        // fails the test with a timeout.
        ra.await("onMsgStatusNotify", (MsgNotify n) -> n.iStatus == 3 && n.sMsgId.equals(smb.sMsgId));

        ItemInfo fromA = sender();
        // Takes the first value of the session map, which is valid because the test expects
        // exactly one session.
        SessionDetails ses = JniDbMsg.JniGetSessionList(b.GetSdkObJect()).mResult.values().iterator().next();
        assertEquals("1001", ses.sSesId);
        assertEquals("张三", ses.sName);
        assertEquals("你好，李四", ses.sMsgContent);
        // Nothing has marked the message read, so the unread count is 1.
        assertEquals(1, JniDbMsg.JniGetUnReadMsgCount(b.GetSdkObJect(), fromA));

        // Destroying b and building a new SDK on the same device folder simulates a restart:
        // openUser logs in from the stored login detail rather than the password.
        b.destory();
        SdkManager b2 = im.sdk("lisi");
        ImFixture.openUser(b2, im.device("lisi"));
        // A default MsgConfig query must return exactly the one message, with the same id and
        // text, and the unread count stays 1, so both persisted across the restart.
        MsgResult history = JniDbMsg.JniGetMsgByConfig(b2.GetSdkObJect(), fromA, new MsgConfig());
        assertEquals(1, history.lMsgResult.size());
        assertEquals(smb.sMsgId, history.lMsgResult.get(0).sMsgId);
        assertEquals("你好，李四", ((MsgText) history.lMsgResult.get(0).mbMessage.lMsgSend.get(0)).getMsgText());
        assertEquals(1, JniDbMsg.JniGetUnReadMsgCount(b2.GetSdkObJect(), fromA));
    }

    /** A message for a user who is away waits on the server and comes when the user's link is up. */
    @Test
    public void messageToAnAbsentUserArrivesWhenTheLinkComesUp() {
        // b logs in but links only later, so the message has to wait on the server.
        SdkManager a = im.login("zhangsan", "zs123456"), b = im.login("lisi", "ls123456");
        ImFixture.Recorder ra = im.link(a);
        SendMsgBody smb = new SendMsgBody();
        smb.setsMsgId(a.NewGuid());
        smb.setsToId("1002");
        smb.setsToCid("100");
        smb.mbSendMessage.AddText("在吗");
        assertTrue(a.SendMsgToServer(smb));
        // The sender's status notice arrives before b has any link.
        ra.await("onMsgStatusNotify", (MsgNotify n) -> n.iStatus == 3);

        // Linking b is what triggers delivery of the waiting message.
        ImFixture.Recorder rb = im.link(b);
        MsgStruct got = rb.await("onMessage", m -> m instanceof MsgStruct);
        assertEquals(smb.sMsgId, got.sMsgId);
        assertEquals(1, JniDbMsg.JniGetUnReadMsgCount(b.GetSdkObJect(), sender()));
    }

    /**
     * Sender identity used for the lookups: a user item with id 1001 in company 100, the same
     * session id asserted on the received message.
     */
    private static ItemInfo sender() {
        ItemInfo i = new ItemInfo();
        i.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
        i.sId = "1001";
        i.sCid = "100";
        return i;
    }
}
