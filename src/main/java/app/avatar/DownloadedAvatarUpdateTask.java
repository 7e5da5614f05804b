/*
 * Runs on the UI thread after AvatarDownloadTask succeeds. It drops any in-memory bitmap for the
 * user's cached avatar file, shows the new file, then posts a LabelItem carrying the uid on the
 * default EventBus for its subscribers.
 */
package app.avatar;

import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;

import app.model.LabelItem;
import org.greenrobot.eventbus.EventBus;

public class DownloadedAvatarUpdateTask implements Runnable {
    public final AvatarDownloadTask task;
    public final DownFileResult downAvatar;

    public DownloadedAvatarUpdateTask(AvatarDownloadTask task, DownFileResult result) {
        this.task = task;
        this.downAvatar = result;
    }

    @Override
    public void run() {
        AvatarImageLoader.getInstance().evictAvatarMemoryCache(task.uid, task.cid);// remove from memory first
        task.loader.displayCardAvatar("file://" + downAvatar.getLocFile(), task.imageView, task.listener);// then display
        LabelItem labelItem = new LabelItem();
        labelItem.label = task.uid;
        EventBus.getDefault().post(labelItem);
    }
}
