package com.mobile.cc;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ImServer;

/**
 * A test against the server stand-in, started from the seed before each test and stopped after; tmp for SDK users.
 * The host's media player takes each source (a voice clip, the calling tone) as a clip of two seconds.
 */
public abstract class ServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected ImServer server;

    @Before
    public void startServer() throws Exception {
        server = ImServer.start("stubs/im-seed.json");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
