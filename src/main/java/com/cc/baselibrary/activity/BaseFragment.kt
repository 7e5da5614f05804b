package com.cc.baselibrary.activity

import androidx.fragment.app.Fragment
import h.a.a0.a.b

open class BaseFragment : Fragment() {

    var disposables = b()
        private set

    /**
     * Disposed with the view, not the fragment, so subscriptions end when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.dispose()
    }
}
