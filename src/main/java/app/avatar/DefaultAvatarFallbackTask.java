/*
 * Runs on the UI thread when neither download nor cache yields an avatar, and clears the tag so a
 * later card-avatar load is not skipped.
 */
package app.avatar;

import com.mobile.cc.R;

public class DefaultAvatarFallbackTask implements Runnable {
    public final AvatarDownloadTask task;

    public DefaultAvatarFallbackTask(AvatarDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.imageView.setTag(null);
        task.imageView.setImageResource(R.drawable.icon_default_avatar); // set default avatar
    }
}
