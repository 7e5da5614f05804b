/*
 * Installs a fake contacts provider holding two phone contacts before logging in. It then opens
 * the local contacts tab, checks the list and one contact's card, and uses the title search to
 * find a colleague by pinyin and a phone contact by the digits of its number. Each found entry is
 * opened and its card's name is checked.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.openTab;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.shown;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.activity.MobileCardActivity;
import com.mobile.cc.activity.SingleCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The phone's own contacts in the local tab and their card; search by name and number over
 * colleagues and phone contacts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // BitmapFactory as on a phone: a contact without a photo decodes to null
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest extends ServerTest {
    /**
     * Reads a TextView's text by id in the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks search_item_ly inside the first result's holder; findViewHolderForAdapterPosition
     * gives null for a row not yet laid out, so callers wait for the item count first.
     */
    private static void tapResult(RecyclerView results) {
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_item_ly).performClick();
    }

    @Test
    public void localContactsCardsAndSearch() {
        // The provider goes in before login so the app's contact reads reach these rows; the
        // second contact has no e-mail, so only its phone row is stored.
        PhoneContacts phone = PhoneContacts.install();
        phone.add("王小明", "138-0013-8000", "xm@example.com");
        phone.add("Alice", "+86 139 0000 1111", null);
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        Activity main = next(15000);
        openTab(main, 1);

        tap(main, R.id.contact_tab_local);
        ListView local = (ListView) shown(main, R.id.lv_contacts);
        assertTrue(await(5000, () -> local.getAdapter().getCount() == 2));
        // sorted by letter: A before W (wang)
        local.performItemClick(local.getChildAt(1), 1, 1);
        MobileCardActivity card = (MobileCardActivity) next(2000);
        assertEquals("王小明", text(card, R.id.card_name));
        assertEquals("138-0013-8000", text(card, R.id.txt_tel));
        assertEquals("xm@example.com", text(card, R.id.txt_mail));

        // the title's search: a colleague by pinyin, then a phone contact by its number without dashes
        shown(main, R.id.system_title_right_image).performClick();
        // Runs pending UI work so the search field and result list are shown before they are
        // looked up.
        UserDriver.idle();
        EditText search = (EditText) shown(main, R.id.et_search);
        RecyclerView results = (RecyclerView) shown(main, R.id.rv_list);
        search.setText("wangwu");
        assertTrue(await(5000, () -> results.getAdapter().getItemCount() == 1));
        tapResult(results);
        SingleCardActivity colleague = (SingleCardActivity) next(2000);
        assertEquals("王五", text(colleague, R.id.card_name));

        // The query has no dashes yet matches 138-0013-8000, whose digits begin 13800138; Alice's
        // number does not, so exactly one result is expected.
        search.setText("13800138");
        assertTrue(await(5000, () -> results.getAdapter().getItemCount() == 1));
        tapResult(results);
        assertEquals("王小明", text(next(2000), R.id.card_name));
    }
}
