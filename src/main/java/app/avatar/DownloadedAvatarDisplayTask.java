/*
 * Runs on the UI thread after AvatarCacheFirstTask's download succeeds, and shows the newly
 * downloaded file through displayCardAvatar with the original view and listener.
 */
package app.avatar;

import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;

public class DownloadedAvatarDisplayTask implements Runnable {
    public final AvatarCacheFirstTask task;
    public final DownFileResult downAvatar;

    public DownloadedAvatarDisplayTask(AvatarCacheFirstTask task, DownFileResult result) {
        this.task = task;
        this.downAvatar = result;
    }

    @Override
    public void run() {
        task.loader.displayCardAvatar("file://" + downAvatar.getLocFile(), task.imageView, task.listener);
    }
}
