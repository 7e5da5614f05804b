/*
 * Bare screen that only runs the base activity's onCreate and sets no layout of its own.
 */
package com.mobile.cc.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cc.baselibrary.activity.SwipBackBaseActivity;

public class NetWorkTipActivity extends SwipBackBaseActivity{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
