/*
 * Gives fragments a disposable bag that is cleared, not disposed, when the view is destroyed, so
 * it remains reusable.
 */
package com.cc.baselibrary.activity

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

open class BaseFragment : Fragment() {

    var disposables = CompositeDisposable()
        private set

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }
}
