/*
 * Sends a generated PNG from one logged-in user to another and checks that the receiver downloads
 * it back unchanged. Both users log in through one ImFixture. Linking each user returns a recorder
 * of its callbacks, and the receiver's recorder supplies the incoming message whose image key and
 * URL feed the download request.
 */
package com.calvovex.adapter.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.sdkmanager.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** An image message uploads its file first; the receiver downloads it back byte for byte. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreadSmallFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImFixture im;

    /**
     * Each test gets a new fixture rooted in the rule's temporary folder, and tearDown closes it,
     * so no state carries between tests.
     */
    @Before
    public void setUp() throws Exception {
        im = new ImFixture(tmp.getRoot());
    }

    @After
    public void tearDown() {
        im.close();
    }

    @Test
    public void imageGoesUpAndComesDownIdentical() throws Exception {
        SdkManager a = im.login("zhangsan", "zs123456"), b = im.login("lisi", "ls123456");
        im.link(a);
        ImFixture.Recorder rb = im.link(b);
        byte[] png = new byte[20000];
        // The seeded random bytes make the 20000-byte content the same on every run. The next line
        // then overwrites the first eight bytes with the PNG signature.
        new Random(7).nextBytes(png);
        System.arraycopy(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, png, 0, 8);
        File photo = tmp.newFile("photo.png");
        Files.write(photo.toPath(), png);

        // as ServiceManager.sendImageMessage builds it
        SendMsgBody smb = new SendMsgBody();
        smb.setsMsgId(a.NewGuid());
        smb.setsToId("1002");
        smb.setsToCid("100");
        smb.setsToNick("李四");
        smb.llMsgTime = System.currentTimeMillis();
        smb.mbSendMessage.AddImage(photo.getPath());
        assertTrue(a.SendMsgToServer(smb));

        // Waits on lisi's recorder for an onMessage callback that carries a MsgStruct; the image
        // is the first part of its body.
        MsgStruct got = rb.await("onMessage", m -> m instanceof MsgStruct);
        MsgImage image = (MsgImage) got.mbMessage.lMsgSend.get(0);
        // as ChatListAdapter downloads an image it has no local copy of
        DownFile df = new DownFile();
        df.sKey = image.getKey();
        df.sMsgId = got.sMsgId;
        df.sUrl = image.getUrl();
        // The download takes its type from the received message's session type.
        df.iEiType = got.iSesType;
        DownFileResult r = b.SdkSmallFile().JDownLoadFile(df);
        assertTrue(r.isSucc());
        // The local copy must land under lisi's own image directory and match the uploaded bytes
        // exactly.
        assertTrue(r.getLocFile().startsWith(b.SdkPath().GetImagePath()));
        assertArrayEquals(png, Files.readAllBytes(new File(r.getLocFile()).toPath()));
    }
}
