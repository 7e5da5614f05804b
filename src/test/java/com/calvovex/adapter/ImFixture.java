package com.calvovex.adapter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvovex.adapter.message.IMessageHandler;
import com.calvovex.adapter.sdkmanager.LogDetail;
import com.calvovex.adapter.sdkmanager.LogInfo;
import com.calvovex.adapter.sdkmanager.SdkManager;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.ImServer;

/**
 * The IM SDK as the app sets it up: the native libraries in IMApplication's order, the server
 * stand-in on a loopback port, one SdkManager per user with its stores under dir, as NetService
 * and IMApplication.initUserDb drive it.
 */
public final class ImFixture {
    static {
        for (String lib : new String[]{"gnustl_shared", "acl", "protocol", "acl_cpp", "cc", "ccsdk", "cc-adapter"})
            System.loadLibrary(lib);
    }

    public final ImServer server;
    private final File dir;
    private final List<SdkManager> sdks = new ArrayList<>();

    public ImFixture(File dir) throws Exception {
        this(dir, ImServer.start("stubs/im-seed.json"));
    }

    /** Devices of their own against a server already running. */
    public ImFixture(File dir, ImServer server) {
        this.dir = dir;
        this.server = server;
    }

    /** A new SDK with its global store for this device and the server address set. */
    public SdkManager sdk(String device) {
        SdkManager m = new SdkManager();
        sdks.add(m);
        assertTrue(m.SdkCache().InitGlobalDataBase(new File(dir, device) + File.separator));
        assertTrue(m.SdkCache().SetLocationServer("127.0.0.1:" + server.port()));
        return m;
    }

    /** Takes up the stored login and opens the user store, as IMApplication.initUserDb. */
    public static void openUser(SdkManager m, File global) {
        LogDetail d = m.GetLogDetail("");
        assertTrue(d.is_login());
        assertTrue(m.Login(d.m_sLogName, d.m_appid));
        assertTrue(m.SdkCache().InitUserDataBase(new File(global, d.m_sCid + d.m_sUid) + File.separator));
    }

    public File device(String device) {
        return new File(dir, device);
    }

    public SdkManager login(String name, String pwd) {
        SdkManager m = sdk(name);
        LogInfo li = new LogInfo();
        li.m_sLogName = name;
        li.m_sPwd = pwd;
        assertTrue(m.GetLastErrorInfo(), m.Login(li));
        openUser(m, device(name));
        return m;
    }

    /** Brings up the message link with a recording handler and waits for onConnected. */
    public Recorder link(SdkManager m) {
        Recorder r = new Recorder();
        m.LoginWebSocket(r.handler);
        r.await("onConnected", a -> true);
        return r;
    }

    public void close() {
        for (SdkManager m : sdks) m.destory();
        server.stop();
    }

    /** Runs the main looper, where MessageHandler delivers callbacks, until cond holds (10 s at most). */
    public static void until(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out");
    }

    /** An IMessageHandler that keeps every callback it gets, by method name and arguments. */
    public static final class Recorder {
        private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
        public final IMessageHandler handler = (IMessageHandler) Proxy.newProxyInstance(IMessageHandler.class.getClassLoader(),
                new Class<?>[]{IMessageHandler.class}, (p, m, args) -> {
                    calls.add(new Object[]{m.getName(), args == null ? new Object[0] : args});
                    return null;
                });

        /** The first argument of the first not yet taken call of that name that matches. */
        @SuppressWarnings("unchecked")
        public <T> T await(String method, Predicate<T> match) {
            Object[][] hit = new Object[1][];
            until(() -> {
                synchronized (calls) {
                    for (Object[] c : calls) {
                        Object[] args = (Object[]) c[1];
                        if (c[0].equals(method) && match.test(args.length > 0 ? (T) args[0] : null)) {
                            calls.remove(c);
                            hit[0] = args;
                            return true;
                        }
                    }
                    return false;
                }
            });
            return hit[0].length > 0 ? (T) hit[0][0] : null;
        }
    }
}
