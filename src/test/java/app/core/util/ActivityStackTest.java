/*
 * Checks the shared ActivityStack singleton. With an empty backing stack, getTopActivity gives
 * null. After two pushes, the last one pushed is on top. containsClassName then matches while any
 * activity of that class remains and stops matching once both are removed.
 */
package app.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stack that the kicked-out dialog and the launch screen read: newest on top, matched by simple name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityStackTest {
    @Test
    public void topIsNewestAndNamesMatchUntilRemoved() {
        // Resets the singleton's stack so activities pushed by other tests cannot affect these
        // results.
        ActivityStack.INSTANCE.setActivityStack(new java.util.Stack<>());
        assertNull(ActivityStack.INSTANCE.getTopActivity());
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        ActivityStack.INSTANCE.push(first);
        ActivityStack.INSTANCE.push(second);
        assertSame(second, ActivityStack.INSTANCE.getTopActivity());
        // Both entries are plain Activity instances, so removing only one would leave the name
        // still matching; that is why both are removed before the false check.
        assertTrue(ActivityStack.INSTANCE.containsClassName("Activity"));
        ActivityStack.INSTANCE.remove(second);
        ActivityStack.INSTANCE.remove(first);
        assertFalse(ActivityStack.INSTANCE.containsClassName("Activity"));
    }
}
