/*
 * Sets an app icon's badge count for one launcher, and lists the launcher package names that each
 * implementation handles.
 */
package launcher.badge.api;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public interface LauncherBadger {

    void setBadgeCount(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    List<String> getLauncherPackages();
}
