package com.mobile.cc.host;

import static org.junit.Assert.assertNotNull;

import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ARouter.init finds the generated route tables among the app's classes on this host, so the
 * providers the app injects (IMService, IMeetService, ...) can be resolved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArouterRouteTablesTest {
    @Test
    public void initLoadsTheRouteTables() {
        ARouter.init(RuntimeEnvironment.getApplication());
        assertNotNull(ARouter.getInstance().navigation(AutowiredService.class));
    }
}
