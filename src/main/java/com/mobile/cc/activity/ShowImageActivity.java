/*
 * Shows a full-screen, swipeable pager of images. The list comes from the "urls" string-list
 * extra, and the pager opens at the entry equal to the "current" extra. With no extras, or an
 * empty or missing list, the activity finishes without building the pager.
 */
package com.mobile.cc.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.mobile.cc.R;
import com.mobile.cc.adapt.ImagePagerAdapter;

import java.util.ArrayList;

public class ShowImageActivity extends SwipBackBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flags are set before setContentView, and the layout is drawn behind
        // transparent status and navigation bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        setContentView(R.layout.show_image_layout);
        ArrayList<String> urls = null;
        String current = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            urls = bundle.getStringArrayList("urls");
            current = bundle.getString("current");
        }

        // finish() does not end onCreate by itself, so the return is needed to avoid building a
        // pager over a null or empty list.
        if (urls == null || urls.size() == 0) {
            finish();
            return;
        }

        int idx = urls.indexOf(current);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagePagerAdapter(urls, this));

        // The pager starts on item 0, so only a different position is set, and without a scroll
        // animation.
        if (idx != 0 && idx < urls.size()) {
            viewPager.setCurrentItem(idx, false);
        }
    }
}
