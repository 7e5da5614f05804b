/*
 * Shows a titled page whose one button asks the hosting MainActivity to open another screen, keyed
 * by that button's view id.
 */
package com.mobile.cc.fragment;

import android.view.View;

import com.mobile.cc.R;
import com.mobile.cc.activity.MainActivity;
import com.mobile.widget.SystemTitle;

public class AppListFragment extends BaseFragment {


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_app;
    }

    @Override
    public void initData() {
        initTitleBar();
        // The cast means this fragment must be hosted by MainActivity; the button's own id is the
        // key passed to it.
        rootView.findViewById(R.id.btn_go_detial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openFragmentById(R.id.btn_go_detial);
            }
        });
    }

    public final void initTitleBar() {

        SystemTitle systemTitle = (SystemTitle) rootView.findViewById(R.id.system_title);
        systemTitle.setTitle(getString(R.string.app));
    }

}
