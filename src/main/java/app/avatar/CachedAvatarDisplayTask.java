/*
 * Runs on the UI thread after AvatarCacheFirstTask finds a cached avatar, and shows that local
 * file through displayCardAvatar with the original view and listener.
 */
package app.avatar;

import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;

public class CachedAvatarDisplayTask implements Runnable {
    public final AvatarCacheFirstTask task;
    public final DownFileResult result;

    public CachedAvatarDisplayTask(AvatarCacheFirstTask task, DownFileResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.loader.displayCardAvatar("file://" + result.getLocFile(), task.imageView, task.listener);
    }
}
