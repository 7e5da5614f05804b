/*
 * Logs in, opens the contacts tab and walks the organisation tree. It waits for the company entry,
 * checks row order in the org list, descends two department levels and climbs back through the
 * crumb list. It then opens a colleague's card and, from the mine tab, the user's own card. Rows
 * are found by name through the list's adapter, so positions are checked even for rows not laid
 * out on screen.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.openTab;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.tap;
import static com.mobile.cc.UserDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.activity.MineCardActivity;
import com.mobile.cc.activity.SingleCardActivity;
import com.mobile.cc.adapt.OrgAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The organisation tree from the server down to a colleague's card, and the user's own card. */
@RunWith(RobolectricTestRunner.class)
public class OrgTreeTest extends ServerTest {
    /**
     * Linear scan of the adapter's items by GetName that returns the first matching position, or
     * -1 when the name is absent, which the await predicates below test with >= 0.
     */
    private static int row(RecyclerView list, String name) {
        OrgAdapter org = (OrgAdapter) list.getAdapter();
        for (int i = 0; i < org.getItemCount(); i++) if (name.equals(org.getItem(i).GetName())) return i;
        return -1;
    }

    /**
     * Reads a TextView's text by id; a missing view fails with an exception rather than an
     * assertion message.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesDepartmentsToCards() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        Activity main = next(15000);
        openTab(main, 1);
        // the company entry shows once the roster came from the server
        assertTrue(await(20000, () -> main.findViewById(R.id.rl_org).getVisibility() == View.VISIBLE));
        assertEquals("总部", text(main, R.id.complay_name));

        tap(main, R.id.rl_org);
        // Both the view and its adapter are checked, because row() casts the adapter and would
        // fail on a list whose adapter is not yet set.
        assertTrue(await(5000, () -> main.findViewById(R.id.recy_org_ext) != null
                && ((RecyclerView) main.findViewById(R.id.recy_org_ext)).getAdapter() != null));
        RecyclerView list = main.findViewById(R.id.recy_org_ext);
        // departments first by pinyin (shichangbu, yanfabu), then the members of the top department
        assertEquals(0, row(list, "市场部"));
        assertEquals(1, row(list, "研发部"));
        assertEquals(2, row(list, "张三"));

        tapRow(list, row(list, "研发部"));
        // 李四 appearing marks the reload of the tapped department, where the sub-department 测试组 is
        // then listed first, ahead of members.
        assertTrue(await(5000, () -> row(list, "李四") >= 0));
        assertEquals(0, row(list, "测试组"));
        assertEquals("研发部", text(main, R.id.tv_current_depart_name));

        // down to 测试组, and back up by the 研发部 crumb: the list and the department's name follow
        tapRow(list, row(list, "测试组"));
        assertTrue(await(5000, () -> row(list, "王五") >= 0));
        assertEquals("测试组", text(main, R.id.tv_current_depart_name));
        RecyclerView crumbs = main.findViewById(R.id.recy_org_index);
        // The last crumb is the current department, so count - 2 is its parent: with three crumbs
        // ending in 研发部 and 测试组, the count is 3 and index 1 is tapped.
        tapRow(crumbs, crumbs.getAdapter().getItemCount() - 2);
        assertTrue(await(5000, () -> row(list, "李四") >= 0));
        assertEquals("研发部", text(main, R.id.tv_current_depart_name));

        tapRow(list, row(list, "李四"));
        SingleCardActivity card = (SingleCardActivity) next(2000);
        assertEquals("李四", text(card, R.id.card_name));
        assertEquals("13800000002", text(card, R.id.txt_mobile));
        assertEquals("工程师", text(card, R.id.position));
        assertEquals("研发部", text(card, R.id.tv_depart));

        // the mine tab's name row opens the user's own card
        openTab(main, 4);
        // Taps inside the poll until a started activity is pending, so the test does not depend on
        // exactly when the newly opened tab's name row starts handling taps.
        assertTrue(await(5000, () -> {
            tap(main, R.id.rl_name_avatar);
            return org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null;
        }));
        MineCardActivity mine = (MineCardActivity) next(2000);
        assertEquals("张三", text(mine, R.id.tv_name));
        assertEquals("13800000001", text(mine, R.id.tv_mobile));
        assertEquals("总部", text(mine, R.id.tv_depart));
    }
}
