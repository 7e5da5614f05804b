package com.mobile.cc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Does what a user does on this host: starts the manifest's launcher activity, taps views, types
 * into fields and follows the activities the app starts (the system's part, which Robolectric
 * only records).
 */
final class UserDriver {
    private UserDriver() {}

    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // What the system reports on a device: the app's own process is running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The user allows what the app asks for.
        try {
            String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(wanted);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in AndroidManifest.xml", launch);
        return start(launch);
    }

    static Activity start(Intent intent) {
        try {
            Application app = RuntimeEnvironment.getApplication();
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : resolve(app, intent);
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String resolve(Application app, Intent intent) {
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        return info.activityInfo.name;
    }

    /** Starts the next activity the app asked for, waiting up to timeoutMs for it. */
    static Activity next(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await(timeoutMs, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no activity started", next[0]);
        return start(next[0]);
    }

    /** From the launcher: agrees to the policy, returns the login screen. */
    static Activity agreeToPolicy() {
        Activity launch = launch();
        tap(launch, R.id.btnAgree);
        return next(2000);
    }

    /** Sets the server address as a user does: the about button, the server item, address and port. */
    static void setServer(Activity login, int port) {
        tap(login, R.id.ivAbout);
        Activity guide = next(2000);
        tap(guide, R.id.setServer);
        Activity addr = next(2000);
        type(addr, R.id.server_addr, "127.0.0.1");
        type(addr, R.id.server_port, String.valueOf(port));
        tap(addr, R.id.btnModify);
        addr.finish();
        guide.finish();
    }

    /** Types the account, agrees to the terms and taps the login button. */
    static void logIn(Activity login, String name, String password) {
        type(login, R.id.et_login_name, name);
        type(login, R.id.et_login_pwd, password);
        tap(login, R.id.iv_agree);
        tap(login, R.id.btn_login);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work from the app's other threads lands there). */
    static boolean await(long timeoutMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // The app's clock runs with the wall clock, so its delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** The view with this id that is on screen (tabs and fragments repeat ids such as system_title). */
    static android.view.View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    private static android.view.View shown(android.view.View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = shown(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the main screen's tab at this index (0 sessions, 1 contacts, ..., 4 mine). */
    static void openTab(Activity main, int index) {
        ((android.view.ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        idle();
    }

    /** Taps the row at this adapter position of a list on screen. */
    static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps, in a member picker's list, each named row in turn once it shows (a department, then a member in it). */
    static void pick(androidx.recyclerview.widget.RecyclerView list, String... names) {
        for (String name : names) {
            assertTrue(await(5000, () -> row(list, name) >= 0));
            tapRow(list, row(list, name));
        }
    }

    /** The row of a member picker's list showing this name, or -1. */
    static int row(androidx.recyclerview.widget.RecyclerView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && name.equals(((android.widget.TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString())) return i;
        }
        return -1;
    }

    /** Starts the activity the caller started for a result, as the system does: it knows its caller. */
    static Activity nextForResult(Activity caller, long timeoutMs) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] next = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        await(timeoutMs, () -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        assertNotNull("no activity started for a result", next[0]);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, as the app saw it
        Activity a = start(next[0].intent);
        shadowOf(a).setCallingActivity(caller.getComponentName());
        return a;
    }

    /** Hands a finished activity's result back to its caller, as the system does. */
    static void returnResult(Activity finished, Activity caller) {
        assertNotNull("not finished", finished.isFinishing() ? finished : null);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }
}
