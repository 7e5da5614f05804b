/*
 * Pages through images given as URL strings; each page is a pinch-zoom view that the shared image
 * loader fills. instantiateItem inflates a page and adds it to the container, destroyItem removes
 * it, and the page view itself serves as the page key. The progress indicator is hidden whether
 * loading succeeds, fails or is cancelled. After a successful load, a tap on the image finishes
 * the hosting activity, so the context must be an Activity.
 */
package com.mobile.cc.adapt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import app.avatar.AvatarImageLoader;

import com.boycy815.pinchimageview.PinchImageView;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * May be null, in which case the pager shows no pages.
     */
    public List<String> urls;
    public Context context;
    public ImagePagerAdapter(@Nullable List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity is the right test.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.show_image_item, null);
        final PinchImageView dragImageView = (PinchImageView) view.findViewById(R.id.downloadpic);
        // The listener captures the page root and the image view, so the callbacks update this
        // page and not the loader's view parameter.
        AvatarImageLoader.getInstance().displayChatImageWithListener(urls.get(position), dragImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View imageView, FailReason failReason) {
                // view here is the page root from instantiateItem, not the callback's imageView
                // argument.
                view.findViewById(R.id.download_progress).setVisibility(View.GONE);
                Throwable cause = failReason.getCause();
                // Logs the cause's message when there is a cause, and the failure type otherwise.
                LogUtil.writeLog(getClass().getSimpleName(), cause != null ? cause.getMessage() : String.valueOf(failReason.getType()));
            }

            @Override
            public void onLoadingComplete(String s, View imageView, final Bitmap bitmap) {
                // post runs the update on the view's UI thread, whatever thread delivered the
                // callback.
                dragImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        dragImageView.setImageBitmap(bitmap);
                        view.findViewById(R.id.download_progress).setVisibility(View.GONE);
                        // The tap handler is added only on this success path, so a page that
                        // failed or is still loading does not close the activity when tapped.
                        dragImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((Activity)context).finish();
                            }
                        });
                    }
                });

            }

            @Override
            public void onLoadingCancelled(String s, View imageView) {
                view.findViewById(R.id.download_progress).setVisibility(View.GONE);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because the object passed in is the View that instantiateItem returned.
        container.removeView((View) object);
    }
}
