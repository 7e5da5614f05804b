/*
 * Shows the available skins as a tappable list and applies the chosen one through the skin-support
 * library. loadSkinList builds skinNames with the default entry first, then the base name of each
 * ".skin" file in the skin directory, then a download entry last. initSkinViews inflates one row
 * per name in that same order, so a list index is also the child index in skinListLayout.
 * updateSelectedSkin depends on that match to mark the row for the name saved in SkinPreference.
 * onCreate therefore calls loadSkinList, initSkinViews and updateSelectedSkin in that order.
 */
package com.mobile.cc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;

import app.core.util.StoragePaths;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

public class SetSkinActivity extends SwipBackBaseActivity {

    /**
     * Row labels in display order; index 0 is the default skin and the last index is the download
     * entry, and the click handler depends on both positions.
     */
    public List<String> skinNames = new ArrayList<>();

    public LinearLayout skinListLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_skin_activity);

        loadSkinList();
        initSkinViews();
        updateSelectedSkin();
    }

    public final void loadSkinList() {
        skinNames.add(getString(R.string.default_skin));
        File dSkinDir = new File(StoragePaths.getSkinPath(this));

        // If the skin directory is missing, the list holds just the default and download entries.
        if (dSkinDir.exists() && dSkinDir.isDirectory()) {
            File[] files = dSkinDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (!TextUtils.isEmpty(name) && name.endsWith(".skin")) {
                        return true;
                    }
                    return false;
                }
            });
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String name = file.getName();
                    // The name is cut at the first ".skin", e.g. "blue.skin" becomes "blue"; the
                    // click handler adds the suffix back to load it.
                    skinNames.add(name.substring(0, name.indexOf(".skin")));
                }
            }
        }
        skinNames.add(getString(R.string.download_skin));
    }

    public final void initSkinViews() {
        SystemTitle systemTitle = (SystemTitle) findViewById(R.id.system_title);
        systemTitle.setLeftText("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        systemTitle.setTitleText(getString(R.string.set_skin));

        skinListLayout = (LinearLayout) findViewById(R.id.ll_skin_list);

        for (int i = 0; i < skinNames.size(); i++) {
            // The index is copied into a final local so each row's click handler knows which entry
            // it belongs to.
            final int finalI = i;
            final String name = skinNames.get(i);
            View view = LayoutInflater.from(SetSkinActivity.this).inflate(R.layout.skin_item, null);
            TextView text = (TextView) view.findViewById(R.id.name);
            text.setText(name);

            // Rows are added in list order, which keeps child index i matched with skinNames index
            // i.
            skinListLayout.addView(view);

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row 0 takes the default branch. updateSelectedSkin marks row 0 whenever
                    // the saved skin name is empty.
                    if (finalI == 0) {
                        SkinCompatManager.getInstance().restoreDefaultTheme();
                        SkinPreference.getInstance().setSkinName("");
                        updateSelectedSkin();
                    } else if (finalI == skinNames.size() - 1) {
                        showToast("更多皮肤敬请期待");
                    } else {
                        // The file name is rebuilt by adding ".skin" again. Tapping the skin that
                        // equals the saved skin name does nothing.
                        final String skinFullName = name + ".skin";
                        if (skinFullName.equals(SkinPreference.getInstance().getSkinName())) {
                            return;
                        }

                        // Loading is reported through callbacks; the row mark is updated only
                        // through onSuccess.
                        SkinCompatManager.getInstance().loadSkin(skinFullName, new SkinCompatManager.SkinLoaderListener() {
                            @Override
                            public void onStart() {
                                Log.d(getTag(), "SKIN LOAD START");
                            }

                            @Override
                            public void onSuccess() {
                                Log.d(getTag(), "SKIN LOAD SUCCESS");
                                // The full file name is passed to setSkinName only in onSuccess(). On failure
                                // there is just a log line, so the mark stays where it was.
                                SkinPreference.getInstance().setSkinName(skinFullName);
                                // The mark is updated through runOnUiThread, so view changes
                                // happen on the UI thread whichever thread the callback arrives
                                // on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateSelectedSkin();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String errMsg) {
                                Log.d(getTag(), "SKIN LOAD FAILED");
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Marks the one row whose name equals the saved skin name without ".skin", and hides the mark on the
     * rest. If nothing matches, no row is marked. An empty value marks row 0.
     */
    public final void updateSelectedSkin() {
        String selectSkin = SkinPreference.getInstance().getSkinName();
        if (!TextUtils.isEmpty(selectSkin)) {
            // The suffix is removed only when found past index 0, e.g. "blue.skin" becomes "blue";
            // a value without ".skin" is compared as it is.
            int idx = selectSkin.indexOf(".skin");
            if (idx > 0) {
                selectSkin = selectSkin.substring(0, idx);
            }
            for (int i = 0; i < skinNames.size(); i++) {
                // Child i is looked up by the same index as the name, relying on the order set in
                // initSkinViews.
                View v = skinListLayout.getChildAt(i);

                if (skinNames.get(i).equals(selectSkin)) {
                    v.findViewById(R.id.selected).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.selected).setVisibility(View.GONE);
                }
            }
        } else {
            View v = skinListLayout.getChildAt(0);
            v.findViewById(R.id.selected).setVisibility(View.VISIBLE);

            // Row 0 was marked above, so the hiding loop starts at row 1.
            for (int i = 1; i < skinNames.size(); i++) {
                v = skinListLayout.getChildAt(i);
                v.findViewById(R.id.selected).setVisibility(View.GONE);
            }
        }
    }
}
