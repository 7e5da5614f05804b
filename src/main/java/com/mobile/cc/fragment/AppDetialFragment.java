/*
 * Supplies only its layout to the base fragment; its one-time data setup does nothing.
 */
package com.mobile.cc.fragment;

import com.mobile.cc.R;

public class AppDetialFragment extends BaseFragment {


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_app_detial;
    }

    @Override
    public void initData() {

    }

}
