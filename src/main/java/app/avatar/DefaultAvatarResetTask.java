/*
 * Runs on the UI thread before AvatarCacheFirstTask's download, showing the default avatar and
 * clearing the tag so the next load is not skipped.
 */
package app.avatar;

import com.mobile.cc.R;

public class DefaultAvatarResetTask implements Runnable {
    public final AvatarCacheFirstTask task;

    public DefaultAvatarResetTask(AvatarCacheFirstTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.imageView.setTag(null);
        task.imageView.setImageResource(R.drawable.icon_default_avatar); // set default avatar
    }
}
