package com.mobile.cc.fragment;

import android.os.Bundle;

/**
 * Base of the chat input's emotion fragments: they are built from their class with their settings
 * in the arguments.
 */
public abstract class EmotionBaseFragment extends BaseFragment {

    public static EmotionBaseFragment newInstance(Class<? extends EmotionBaseFragment> clazz, Bundle args) {
        try {
            EmotionBaseFragment fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }
}
