package app.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import app.core.executor.ExecutorHolder;
import app.message.SdkHolder;

/**
 * avatar image loader use universal loader, cache in memory
 *
 */
public class AvatarImageLoader {
	/**
	 * Created lazily by getInstance, and the private constructor leaves getInstance as the only
	 * way to obtain a loader.
	 */
	public static AvatarImageLoader instance;
	public final String logTag = getClass().getSimpleName();
	public DisplayImageOptions avatarOptions;
	public DisplayImageOptions chatImageOptions;
	public DisplayImageOptions chatImageOptionsCached;
	public DisplayImageOptions cardAvatarOptions;

	/**
	 * Static accessor the avatar task classes use to log under this loader's tag.
	 */
	public static String getLogTag(AvatarImageLoader loader) {
		return loader.logTag;
	}

	/**
	 * Avatar and card options cache only in memory, while both chat option sets also cache on
	 * disc. Each avatar set uses one placeholder for loading, empty URI and failure, while chat
	 * uses a separate failed image for the last two.
	 */
	private AvatarImageLoader() {
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_avatar)
				.showImageForEmptyUri(R.drawable.icon_default_avatar).showImageOnFail(R.drawable.icon_default_avatar)
				.cacheInMemory(true).cacheOnDisc(false).build();
		new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_avatar)
				.showImageForEmptyUri(R.drawable.icon_default_avatar).showImageOnFail(R.drawable.icon_default_avatar)
				.cacheInMemory(true).cacheOnDisc(false).build();
		chatImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_chat_image)
				.showImageForEmptyUri(R.drawable.ic_default_chat_image_failed)
				.showImageOnFail(R.drawable.ic_default_chat_image_failed).cacheInMemory(true).cacheOnDisc(true)
				.build();
		chatImageOptionsCached = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_chat_image)
				.showImageForEmptyUri(R.drawable.ic_default_chat_image_failed)
				.showImageOnFail(R.drawable.ic_default_chat_image_failed).cacheInMemory(true).cacheOnDisc(true)
				.build();
		cardAvatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.card_avatar)
				.showImageForEmptyUri(R.drawable.card_avatar).showImageOnFail(R.drawable.card_avatar)
				.cacheInMemory(true).cacheOnDisc(false).build();
	}

	/**
	 * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
	 * the second test inside the lock stops two threads that both saw null from each creating a
	 * loader.
	 */
	public static AvatarImageLoader getInstance() {
		if (instance == null) {
			synchronized (AvatarImageLoader.class) {
				if (instance == null) {
					instance = new AvatarImageLoader();
				}
			}
		}
		return instance;
	}

	public void displayChatImage(final String url, final ImageView imageView, final ImageLoadingListener listener) {

		// Skips the request only when the view already shows this exact URL from a completed load.
		// A null tag or an empty URL always goes to the loader.
		if(imageView.getTag() != null){
			if(!TextUtils.isEmpty(url)){
				if(url.equals(imageView.getTag())){
					return;
				}
			}
		}
		ImageLoader.getInstance().displayImage(url, imageView, chatImageOptionsCached, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Clearing the tag at start keeps the guard from treating an unfinished load as
				// done.
				imageView.setTag(null);
				if (listener != null) {
					listener.onLoadingStarted(imageUri, view);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				LogUtil.error(logTag, "file load failed : " + failReason.getCause());

				imageView.setTag(null);
				if (listener != null) {
					listener.onLoadingFailed(imageUri, view, failReason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {

				imageView.setTag(url);
				if (listener != null) {
					listener.onLoadingComplete(imageUri, view, loadedImage);
				}

				// The caller's listener has already run at this point, so a null bitmap only skips
				// the resizing below.
				if (null == loadedImage)
					return;

				final int w = loadedImage.getWidth();
				final int h = loadedImage.getHeight();
				final Resources rs = view.getContext().getResources();
				final int maxw = rs.getDimensionPixelSize(R.dimen.chat_image_max_w);
				final int miniw = rs.getDimensionPixelSize(R.dimen.chat_image_mini_w);
				final RelativeLayout.LayoutParams params;
				// Only the longer side is adjusted, and a tie sets the height. For example, with
				// chat_image_mini_w at 120 px, an 80 by 50 bitmap gets params.width 120 and keeps
				// its height. A longer side between the two limits leaves the layout unchanged.
				int max = w > h ? w : h;
				if (max < miniw) {
					max = miniw;
					// The view's parent must be a RelativeLayout, since its layout params are cast
					// to that type.
					params = (RelativeLayout.LayoutParams) view.getLayoutParams();

					if (w > h) {
						params.width = max;
					} else {
						params.height = max;
					}

					// The new params are applied through view.post, so the change runs from the
					// view's message queue after this callback returns.
					view.post(new Runnable() {
						@Override
						public void run() {
							view.setLayoutParams(params);

						}
					});

				} else if (max > maxw) {
					max = maxw;
					params = (RelativeLayout.LayoutParams) view.getLayoutParams();

					if (w > h) {
						params.width = max;
					} else {
						params.height = max;
					}

					// The oversized case also caps the view's maximum width and height at
					// chat_image_max_w, bounding both sides and not only the longer one.
					view.post(new Runnable() {
						@Override
						public void run() {
							((ImageView) view).setMaxWidth(maxw);
							((ImageView) view).setMaxHeight(maxw);
							view.setLayoutParams(params);
						}
					});
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				imageView.setTag(null);
				if (listener != null) {
					listener.onLoadingCancelled(imageUri, view);
				}
			}

		});

	}

	/**
	 * Forwards every callback to the optional listener and keeps no tag guard, so repeated calls
	 * always reach the library.
	 */
	public void displayAvatar(String url, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, avatarOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (listener != null) {
					listener.onLoadingStarted(imageUri, view);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				LogUtil.exception(logTag, failReason.getCause());
				if (listener != null) {
					listener.onLoadingFailed(imageUri, view, failReason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (listener != null) {
					listener.onLoadingComplete(imageUri, view, loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (listener != null) {
					listener.onLoadingCancelled(imageUri, view);
				}
			}

		});
	}

	public void displayCardAvatar(String url, final ImageView imageView, final ImageLoadingListener listener) {
		// The stored URI is compared with url, and a null url never matches a non-null tag. The
		// tag set on completion is the library's imageUri.
		if(imageView.getTag() != null){
			if(imageView.getTag().equals(url)){
				return;
			}
		}
		ImageLoader.getInstance().displayImage(url, imageView, cardAvatarOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				imageView.setTag(null);
				if (listener != null) {
					listener.onLoadingStarted(imageUri, view);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				LogUtil.exception(logTag, failReason.getCause());
				imageView.setTag(null);
				if (listener != null) {
					listener.onLoadingFailed(imageUri, view, failReason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageView.setTag(imageUri);

				if (listener != null) {
					listener.onLoadingComplete(imageUri, view, loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				imageView.setTag(null);
				if (listener != null) {
					listener.onLoadingCancelled(imageUri, view);
				}
			}

		});
	}

	/**
	 * load cached avatar first, download it if there is none
	 *
	 * @param context
	 * @param uid
	 * @param cid
	 * @param imageView
	 */
	public void loadAvatarCacheFirst(final Context context, final String uid, final String cid, final ImageView imageView, final ImageLoadingListener listener) {
		// The task constructor takes cid before uid, the reverse of this method's parameters, so
		// the values are paired by name here.
		ExecutorHolder.getInstance().execute(new AvatarCacheFirstTask(this, cid, uid, context, imageView, listener));
	}

	/**
	 * download avatar then display
	 *
	 * @param context
	 * @param uid
	 * @param cid
	 * @param imageView
	 * @param listener
	 */
	public void downloadAvatarThenDisplay(final Context context, final String uid, final String cid, final ImageView imageView, final ImageLoadingListener listener) {
		// Same executor and arguments as loadAvatarCacheFirst, but the task downloads first and
		// reads the cache only on failure.
		ExecutorHolder.getInstance().execute(new AvatarDownloadTask(this, cid, uid, context, imageView, listener));
	}

	/**
	 * display chat image
	 *
	 * @param url
	 * @param imageView
	 * @param listener
	 */
	public void displayChatImageWithListener(String url, final ImageView imageView, final ImageLoadingListener listener) {
		// The listener is called without a null check, so callers must pass one.
		ImageLoader.getInstance().displayImage(url, imageView, chatImageOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				listener.onLoadingStarted(arg0, arg1);
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				listener.onLoadingFailed(arg0, arg1, arg2);
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				listener.onLoadingComplete(arg0, arg1, arg2);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				listener.onLoadingCancelled(arg0, arg1);
			}

		});
	}

	/**
	 * remove the image cached both memory and disc
	 *
	 * @param urlString
	 */
	public void removeCachedImage(String urlString) {
		// Both caches are cleared because chatImageOptions store images on disc as well as in
		// memory.
		DiscCacheUtil.removeFromCache(urlString, ImageLoader.getInstance().getDiscCache());
		MemoryCacheUtil.removeFromCache(urlString, ImageLoader.getInstance().getMemoryCache());
	}

	public void evictAvatarMemoryCache(String uid, String cid) {

		ItemInfo itemInfo = new ItemInfo();
		itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
		itemInfo.sCid = cid;
		itemInfo.sId = uid;

		DownFileResult downFileResult = SdkHolder.getSdkManager().SdkAvatar().GetCacheAvatar(itemInfo);

		if (downFileResult != null && downFileResult.isSucc() && !TextUtils.isEmpty(downFileResult.getLocFile())) {

			// Only the memory cache is touched, since the avatar options never write to disc. If
			// the SDK reports no cached path, nothing is evicted.
			MemoryCacheUtil.removeFromCache("file://" + downFileResult.getLocFile(), ImageLoader.getInstance().getMemoryCache());
		}
	}
}
