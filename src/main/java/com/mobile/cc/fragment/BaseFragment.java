/*
 * Gives page fragments a shared lifecycle: the layout named by getLayoutResId is inflated once and
 * kept in rootView, and initData runs once per instance after the host activity is created, so
 * subclasses can look up views in it. Keyboard and toast helpers build on that cached view, and
 * starting an activity from any subclass adds a slide transition.
 */
package com.mobile.cc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;

import app.core.util.ToastUtil;

public abstract class BaseFragment extends Fragment {
    /**
     * Simple name of the runtime subclass, so logs name the concrete page.
     */
    public final String TAG = this.getClass().getSimpleName();

    public View rootView;
    public boolean dataLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "Fragment " + TAG + " created");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; when a reused instance has its view created again, the
        // same view is returned with its child listeners still wired.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "Fragment is on Touche");
                // Returning false leaves the touch unconsumed, so this only logs.
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag survives view recreation on the same instance, so coming back to a reused page
        // does not repeat initData.
        if (!dataLoaded) {
            initData();
            dataLoaded = true;
        }
    }

    public abstract int getLayoutResId();

    public abstract void initData();

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showToast(final int stringId) {
        // Posting to the root view's queue puts the toast on the UI thread from any calling
        // thread; the activity check covers the page being detached before the post runs. Needs
        // rootView, so it is valid only after onCreateView.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastUtil.getInstance(getActivity()).showResource(stringId);
                }
            }
        });
    }

    public void showTextToast(final String txt) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastUtil.getInstance(getActivity()).showText(txt);
                }
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every subclass's startActivity call gets this enter/exit animation pair.
        getActivity().overridePendingTransition(R.anim.more_enter_right, R.anim.more_exit_left);
    }

    public Boolean isPagingEnabled() {
        return false;
    }

    /**
     * Reloads what the page shows; the main screen calls it on the page on screen when it comes
     * back. Pages without data to reload ignore it.
     */
    public void refresh(String keyword) {
    }

}
