/*
 * Downloads the organisation roster for a logged-in user, then checks department children, head
 * counts, all users under a department and a name search against the seeded data. Each query
 * passes the native SDK handle taken from SdkManager.
 */
package com.calvovex.adapter.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterDept;
import com.calvovex.adapter.roster.RosterResult;
import com.calvovex.adapter.roster.RosterUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The organisation roster downloads; a department's children, head counts and a search come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkRosterTest {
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

    /**
     * Collects each result entry's display name in order, so that whole child lists can be
     * compared at once.
     */
    private static List<String> names(RosterResult r) {
        List<String> l = new ArrayList<>();
        for (IRosterBase b : r.lResult) l.add(b.GetName());
        return l;
    }

    @Test
    public void rosterDownloadsAndDepartmentsAnswer() {
        SdkManager a = im.login("zhangsan", "zs123456");
        long sdk = a.GetSdkObJect();
        // Four items need updating before the download, and none after it.
        assertEquals(4, JniRoster.JniGetNeedUpdateRosterSize(sdk));
        assertTrue(JniRoster.JniUpdateRoster(sdk, false));   // as NetService.updateRoster
        assertEquals(0, JniRoster.JniGetNeedUpdateRosterSize(sdk));

        // RosterManager.getDepartmentData asks for the root as department "-1"
        RosterResult top = a.SdkRoster().GetRosterFirstLevelChildren(sdk, "-1", "100");
        assertEquals(Arrays.asList("总部"), names(top));
        RosterDept hq = (RosterDept) top.lResult.get(0);
        RosterResult children = a.SdkRoster().GetRosterFirstLevelChildren(sdk, hq.sDid, hq.sCid);
        assertEquals(Arrays.asList("研发部", "市场部", "张三"), names(children));
        // Zhangsan is listed directly under the head office, and his first parent entry has the
        // path "/1/".
        assertEquals("/1/", ((RosterUser) children.lResult.get(2)).lParentInfo.get(0).sPath);

        // heads under a department include its sub-departments; the counting thread caches them
        RosterDept rd = (RosterDept) children.lResult.get(0);
        // Polls until the first child department's iTotal reads 2, because the count is filled in
        // after the listing; each poll lists the children again.
        ImFixture.until(() -> ((RosterDept) a.SdkRoster().GetRosterFirstLevelChildren(sdk, hq.sDid, hq.sCid).lResult.get(0)).iTotal == 2);
        // Four heads sit under the head office by its path, against 2 users under the first child
        // department with a result limit of 100.
        assertEquals(4, a.SdkRoster().GetDeptTotalCount(null, hq.sPath));
        assertEquals(2, JniRoster.JniGetAllUserChildrenByDept(sdk, rd.sDid, rd.sCid, 100).mResult.size());

        // The query "wang" matches exactly one user, and that user's first parent entry is named
        // 测试组.
        RosterResult found = JniRoster.JniSearchFromRoster(sdk, "wang", 1000);
        assertEquals(Arrays.asList("王五"), names(found));
        assertEquals("测试组", ((RosterUser) found.lResult.get(0)).lParentInfo.get(0).sName);
    }
}
