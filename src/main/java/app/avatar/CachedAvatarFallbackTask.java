/*
 * Runs on the UI thread after AvatarDownloadTask's download fails but a cached file exists, and
 * shows that older copy through displayCardAvatar.
 */
package app.avatar;

import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;

public class CachedAvatarFallbackTask implements Runnable {
    public final AvatarDownloadTask task;
    public final DownFileResult result;

    public CachedAvatarFallbackTask(AvatarDownloadTask task, DownFileResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.loader.displayCardAvatar("file://" + result.getLocFile(), task.imageView, task.listener);
    }
}
