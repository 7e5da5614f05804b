/*
 * Runs off the UI thread to show a user's avatar, preferring the SDK's local cache and downloading
 * only when no cached file exists. Each outcome goes back to the UI thread as its own Runnable
 * through runOnUiThread, so the context passed in must be an Activity, because every hand-off
 * casts it.
 */
package app.avatar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cc.baselibrary.util.LogUtil;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import app.message.SdkHolder;

public class AvatarCacheFirstTask implements Runnable {
    public final AvatarImageLoader loader;
    public final String cid;
    public final String uid;
    public final Context context;
    public final ImageView imageView;
    public final ImageLoadingListener listener;

    public AvatarCacheFirstTask(AvatarImageLoader loader, String cid, String uid, Context context, ImageView imageView, ImageLoadingListener listener) {
        this.loader = loader;
        this.cid = cid;
        this.uid = uid;
        this.context = context;
        this.imageView = imageView;
        this.listener = listener;
    }

    @Override
    public void run() {
        ItemInfo itemInfo = new ItemInfo();
        // The SDK looks avatars up by owner kind plus the cid and uid pair, and this task always
        // asks for a user-owned item.
        itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
        itemInfo.sCid = cid;
        itemInfo.sId = uid;
        DownFileResult downAvatarResult = SdkHolder.getSdkManager().SdkAvatar().GetCacheAvatar(itemInfo);
        // A cache hit needs both a successful result and a non-empty local path. Missing either
        // one counts as a miss and falls through to the download.
        if (null != downAvatarResult && downAvatarResult.isSucc()
                && !TextUtils.isEmpty(downAvatarResult.getLocFile())) {
            ((Activity) context).runOnUiThread(new CachedAvatarDisplayTask(this, downAvatarResult));
        } else {

            ((Activity) context).runOnUiThread(new DefaultAvatarResetTask(this));

            // The default image is posted before this blocking download, so the view stops showing
            // whatever it held before while the download runs on this thread.
            DownFileResult downAvatar = SdkHolder.getSdkManager().SdkAvatar().DownAvatar(itemInfo);

            if (null != downAvatar && downAvatar.isSucc()) {

                ((Activity) context).runOnUiThread(new DownloadedAvatarDisplayTask(this, downAvatar));

            } else {
                LogUtil.error(AvatarImageLoader.getLogTag(loader),
                        "download image failed, error code " + SdkHolder.getSdkManager().GetLastErrorCode());
                // Clearing the tag lets a later displayCardAvatar call pass its duplicate check,
                // whatever URL it carries.
                imageView.setTag(null);
            }
        }
    }
}
