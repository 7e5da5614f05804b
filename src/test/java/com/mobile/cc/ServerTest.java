package com.mobile.cc;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import server.ImServer;

/** A test against the server stand-in, started from the seed before each test and stopped after; tmp for SDK users. */
public abstract class ServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected ImServer server;

    @Before
    public void startServer() throws Exception {
        server = ImServer.start("stubs/im-seed.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
