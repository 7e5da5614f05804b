/*
 * Drives the app from the launch screen through the policy, login overlay, language, guest join,
 * guide and server screens, then logs in and visits the mine, meetings, sessions, contacts and
 * apps tabs. Every touch is a real down and up event sent to the window's root. Each screen
 * reached goes to look, which saves a screenshot, prints its views and adds every control fault to
 * a shared list. visit tells whether a touch opened an activity, a dialog or neither, and closes
 * what opened. The list is asserted empty only at the end, so one run reports every screen.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.idle;
import static com.mobile.cc.UserDriver.launch;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone of 360 by 740 dp: the screens within reach of the start, walked by touch. On each screen every control
 * (a view with a click listener, a field, a text) is printed with its place, and must have a size, lie on the
 * screen and take the touch at its centre; each screen is drawn to target/screenshots/walk-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest extends ServerTest {
    /**
     * Faults gathered by look over the whole walk, each one holding the screen name, the view's
     * place and the reason.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void screensWithinReachOfTheStartAreUsable() throws Exception {
        Activity launch = launch();
        look(launch, "launch");
        touch(launch, R.id.btnAgree);
        Activity login = next(2000);
        Dialog overlay = ShadowDialog.getLatestDialog();
        look(overlay, "login-overlay-ask");
        // The overlay's own decor view is the touch root, since a dialog has a window of its own
        // apart from the login activity's.
        touch(overlay.getWindow().getDecorView(), overlay.findViewById(R.id.negativeButton));
        look(login, "login");
        touch(login, R.id.tvLanguage);
        Activity language = next(2000);
        look(language, "language");
        // Finishing hands the walk back to the login screen for its next touch.
        language.finish();
        touch(login, R.id.bntJoinMeeting);
        Activity join = next(2000);
        look(join, "join-guest");
        join.finish();
        touch(login, R.id.ivAbout);
        Activity guide = next(2000);
        look(guide, "guide");
        visit(guide, R.id.aboutApp);
        touch(guide, R.id.setServer);
        Activity addr = next(2000);
        look(addr, "server");
        // Points the app at the local test server before logging in; the address screen is closed
        // after saving.
        type(addr, R.id.server_addr, "127.0.0.1");
        type(addr, R.id.server_port, String.valueOf(server.port()));
        touch(addr, R.id.btnModify);
        addr.finish();
        guide.finish();
        type(login, R.id.et_login_name, "zhangsan");
        type(login, R.id.et_login_pwd, "zs123456");
        touch(login, R.id.iv_agree);
        touch(login, R.id.btn_login);
        Activity main = next(15000);
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // Tabs are touched by index as children of main_tabs, and index 4 is the mine tab whose
        // rows are visited next.
        touch(main.getWindow().getDecorView(), tabs.getChildAt(4));
        look(main, "mine");
        for (int id : new int[]{R.id.rl_name_avatar, R.id.ll_modify_psw, R.id.ll_set_msg_notify, R.id.ll_set_skin,
                R.id.ll_set_server, R.id.ll_clear_cache, R.id.ll_funtion, R.id.ll_feedback, R.id.ll_version,
                R.id.ll_about, R.id.btn_logoff})
            visit(main, id);
        touch(main.getWindow().getDecorView(), tabs.getChildAt(3));
        look(main, "meetings");
        visit(main, R.id.system_title_right_text);
        touch(main.getWindow().getDecorView(), tabs.getChildAt(0));
        look(main, "sessions");
        touch(main.getWindow().getDecorView(), tabs.getChildAt(1));
        look(main, "contacts");
        for (int id : new int[]{R.id.rl_meeting_room, R.id.rl_contact, R.id.rl_smart, R.id.contact_tab_group, R.id.btn_create,
                R.id.contact_tab_local, R.id.contact_tab_org, R.id.rl_org, R.id.system_title_right_image})
            visit(main, id);
        // Backs out of the state the contacts visits leave before the apps tab is touched.
        main.onBackPressed();
        touch(main.getWindow().getDecorView(), tabs.getChildAt(2));
        look(main, "apps");
        visit(main, R.id.btn_go_detial);
        // Comparing with an empty list puts every gathered fault into the failure message.
        assertEquals("faults on the screens (see the printed lists)", new ArrayList<String>(), faults);
    }

    /** Touches the control and looks at what it opens: a screen (then closed), a dialog (then dismissed) or the same one. */
    private void visit(Activity from, int id) throws Exception {
        // The id's entry name labels the screenshot and the printed list of whatever the touch
        // opens.
        String name = from.getResources().getResourceEntryName(id);
        // The latest dialog is captured before the touch, so that a dialog left over from an
        // earlier step is not taken as opened by this control.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(from, id);
        // A pending start on the application means the touch opened an activity; next takes it,
        // and idle after finish lets the previous screen resume before the walk goes on.
        if (shadowOf(from.getApplication()).peekNextStartedActivity() != null) {
            Activity a = next(3000);
            look(a, name);
            a.finish();
            idle();
        } else if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()) {
            look(ShadowDialog.getLatestDialog(), name);
            ShadowDialog.getLatestDialog().dismiss();
        } else {
            look(from, name);
        }
    }

    private void look(Activity a, String name) throws Exception {
        look(a.getWindow().getDecorView(), name);
    }

    private void look(Dialog d, String name) throws Exception {
        assertNotNull("no dialog for " + name, d);
        look(d.getWindow().getDecorView(), name);
    }

    /**
     * Prints each shown view with an id or a word, and records the controls that are 0 px, off the screen, covered
     * or in their background's colour.
     */
    private void look(View root, String name) throws Exception {
        // Idles first so that layout and posted work finish before sizes and places are read.
        idle();
        DisplayMetrics dm = root.getResources().getDisplayMetrics();
        Screens.capture(root, "walk-" + name);
        System.out.println("== " + name);
        for (View v : shown(root, new ArrayList<>())) {
            // A control is a view with a click listener, any EditText, or a TextView with text.
            boolean control = v.hasOnClickListeners() || v instanceof EditText
                    || v instanceof TextView && ((TextView) v).getText().length() > 0;
            // Views with no id are listed only when they are controls, and zero-sized unweighted
            // LinearLayout children are skipped altogether.
            if (v.getId() == View.NO_ID && !control || collapsed(v)) continue;
            // A view inside a scrolling container with no visible part has been moved out of view,
            // so it is neither printed nor checked.
            if (scrolls(v) && !v.getGlobalVisibleRect(new Rect())) continue; // scrolled or paged away
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
            String word = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            String where = String.format("%s %s%s [%d,%d %dx%d]", v.getClass().getSimpleName(), id, word,
                    at[0], at[1], v.getWidth(), v.getHeight());
            // Checks run in order and the first that holds names the fault; non-controls never get
            // one. The off-screen test skips scrolling content, which may lie past the edges.
            // Covered means a touch at the centre reaches neither v nor any view inside it. Text
            // colour is compared by RGB, for example 0xFF333333 & 0xFFFFFF = 0x333333.
            String fault = null;
            if (!control) fault = null;
            else if (v.getWidth() == 0 || v.getHeight() == 0) fault = "0 px";
            else if (!scrolls(v) && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > dm.widthPixels
                    || at[1] + v.getHeight() > dm.heightPixels)) fault = "off the screen";
            else if (v.hasOnClickListeners() && !within(hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2), v))
                fault = "covered";
            else if (v instanceof TextView && ((TextView) v).getText().length() > 0
                    && (((TextView) v).getCurrentTextColor() & 0xFFFFFF) == behind(v)) fault = "in its background's colour";
            // Lines with a fault are marked with ! so they stand out in the printed list.
            System.out.println((fault == null ? "   " : " ! ") + where + (fault == null ? "" : " " + fault));
            if (fault != null) faults.add(name + ": " + where + " " + fault);
        }
    }

    private static List<View> shown(View v, List<View> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // dropped whole; views are collected in pre-order.
        if (!v.isShown()) return out;
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The RGB of the nearest plain colour behind the view (its own background first), or -1. */
    private static int behind(View v) {
        // A ColorDrawable with alpha 0 is skipped as see-through. The -1 result never equals a
        // masked text colour, which lies in 0 to 0xFFFFFF, so a view with no plain background
        // never gets a colour fault.
        for (Object p = v; p instanceof View; p = ((View) p).getParent())
            if (((View) p).getBackground() instanceof ColorDrawable && ((ColorDrawable) ((View) p).getBackground()).getAlpha() > 0)
                return ((ColorDrawable) ((View) p).getBackground()).getColor() & 0xFFFFFF;
        return -1;
    }

    /** Laid out at 0 in a row or column by its code, as a pull-to-refresh header is till it is pulled. */
    private static boolean collapsed(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A weighted child with a 0 size is excluded, since its weight gives it its real size;
        // only an unweighted 0 width or height counts as collapsed.
        return lp instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) lp).weight == 0
                && (lp.width == 0 || lp.height == 0);
    }

    private static boolean scrolls(View v) {
        // Any ancestor of these scrolling or paging kinds counts, however far up the tree it sits.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                    || p instanceof AbsListView || p instanceof RecyclerView || p instanceof ViewPager) return true;
        return false;
    }

    /** The view that a touch at this screen point goes to: the topmost clickable one, as ViewGroup hands it on. */
    private static View hit(View v, int x, int y) {
        // Views that are invisible or gone take no touch, and their subtree is not searched.
        if (v.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The view's rectangle on screen must contain the point, or else its whole subtree is
        // skipped.
        if (!new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()).contains(x, y)) return null;
        // Children are tried from last to first, since later children draw above earlier ones, and
        // the first hit found wins.
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View h = hit(((ViewGroup) v).getChildAt(i), x, y);
                if (h != null) return h;
            }
        // When no child takes the touch, the view takes it only if it is clickable or
        // long-clickable; otherwise null lets its parent claim it.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static boolean within(View v, View ancestor) {
        // v counts as within itself, so a hit on the control itself passes.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == ancestor) return true;
        return false;
    }

    private void touch(Activity a, int id) {
        // Fails with the id's entry name if the control is not found on screen.
        View v = UserDriver.shown(a, id);
        assertNotNull("not on screen: " + a.getResources().getResourceEntryName(id), v);
        touch(a.getWindow().getDecorView(), v);
    }

    /** A finger down and up at the view's centre, through its window's root as the device sends it. */
    private void touch(View decor, View v) {
        // Idles first so that the view's place is current after earlier work.
        idle();
        int[] at = new int[2];
        // Window coordinates are used because the event goes to the window's root. For example, a
        // view at 100,200 in the window, sized 80 by 40, is touched at 140,220.
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and the up is stamped 50 ms later, well inside a tap
        // rather than a long press.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles afterwards so the click's handlers and any activity or dialog they start are
        // processed before the caller checks.
        idle();
    }
}
