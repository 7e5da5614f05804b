/*
 * Runs off the UI thread to fetch a fresh copy of a user's avatar. When the download fails it
 * falls back to the SDK's cached file, and then to the default image. This is the reverse of
 * AvatarCacheFirstTask, which tries the cache first and the network second. Results go back to the
 * UI thread as separate Runnables, so the context must be an Activity.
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

public class AvatarDownloadTask implements Runnable {
    public final AvatarImageLoader loader;
    public final String cid;
    public final String uid;
    public final Context context;
    public final ImageView imageView;
    public final ImageLoadingListener listener;

    public AvatarDownloadTask(AvatarImageLoader loader, String cid, String uid, Context context, ImageView imageView, ImageLoadingListener listener) {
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
        itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
        itemInfo.sCid = cid;
        itemInfo.sId = uid;
        DownFileResult downAvatarResult = SdkHolder.getSdkManager().SdkAvatar().DownAvatar(itemInfo);
        // Unlike the cache checks, a successful download is accepted without testing that its
        // local path is non-empty.
        if (null != downAvatarResult && downAvatarResult.isSucc()) {
            LogUtil.d(AvatarImageLoader.getLogTag(loader), "avatar download success save : " + downAvatarResult.getLocFile());
            ((Activity) context).runOnUiThread(new DownloadedAvatarUpdateTask(this, downAvatarResult));
        } else {
            LogUtil.error(AvatarImageLoader.getLogTag(loader), "download avatar error code : " + SdkHolder.getSdkManager().GetLastErrorCode());
            // The cache is consulted only after the download fails, so a cached avatar, possibly
            // out of date, appears only as a fallback.
            DownFileResult downAvatarResultCache = SdkHolder.getSdkManager().SdkAvatar().GetCacheAvatar(itemInfo);
            if (null != downAvatarResultCache && downAvatarResultCache.isSucc() && !TextUtils.isEmpty(downAvatarResultCache.getLocFile())) {
                LogUtil.d(AvatarImageLoader.getLogTag(loader), "avatar has catch : " + downAvatarResultCache.getLocFile());
                ((Activity) context).runOnUiThread(new CachedAvatarFallbackTask(this, downAvatarResultCache));
            } else {
                ((Activity) context).runOnUiThread(new DefaultAvatarFallbackTask(this));
            }

        }
    }
}
