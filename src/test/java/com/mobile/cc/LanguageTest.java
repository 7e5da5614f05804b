/*
 * A logged-in user picks English on the language screen opened from settings; the choice has to be
 * applied through LanguageUtils and then shown by a newly started settings screen. The list is
 * measured and laid out by hand because Robolectric does not run the layout pass, and without it
 * there would be no child rows to click.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.agreeToPolicy;
import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.logIn;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.setServer;
import static com.mobile.cc.UserDriver.start;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LanguageUtils;
import com.mobile.cc.kt.activity.SetLanguageActivity;
import com.mobile.cc.kt.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;


/** Language: English chosen in settings is applied, and settings show it afterwards. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends ServerTest {
    @Test
    public void chosenLanguageIsAppliedAndKept() {
        Activity login = agreeToPolicy();
        setServer(login, server.port());
        logIn(login, "zhangsan", "zs123456");
        Activity main = next(15000);

        Activity settings = start(new Intent(main, SettingActivity.class));
        tap(settings, R.id.llLanguage);
        SetLanguageActivity languages = (SetLanguageActivity) next(2000);
        RecyclerView list = languages.findViewById(R.id.recycler_view);
        // With a linear layout and every row laid out, child index equals adapter position, which
        // the click below depends on.
        assertEquals(LinearLayoutManager.class, list.getLayoutManager().getClass());
        // Width is fixed at 1000 and height allowed up to 2000, so all three rows fit and get
        // child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        assertEquals(3, list.getAdapter().getItemCount());
        // The third row, index 2, is the one that the locale and label checks below expect to be
        // English.
        list.getChildAt(2).performClick();
        // The title's right text confirms the choice, and the screen finishes at once.
        tap(languages, R.id.system_title_right_text);

        assertTrue(languages.isFinishing());
        // The locale change is applied after the screen closes, so the test polls for it.
        assertTrue(await(5000, () -> Locale.ENGLISH.equals(LanguageUtils.getAppliedLanguage())));
        // A newly started settings screen has to read the kept choice, not one carried over from
        // the first instance.
        Activity again = start(new Intent(main, SettingActivity.class));
        assertEquals("English", ((TextView) again.findViewById(R.id.tvLanguage)).getText().toString());
    }
}
