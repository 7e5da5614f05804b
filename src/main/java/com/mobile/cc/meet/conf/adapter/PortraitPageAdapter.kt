/*
 * Backs a ViewPager with a list of ready-made Views and calls viewChangeListener after each add or
 * remove so the owner can react. Pages are attached in instantiateItem and detached in
 * destroyItem.
 */
package com.mobile.cc.meet.conf.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class PortraitPageAdapter(private val viewChangeListener: () -> Unit) : PagerAdapter() {
    val views = ArrayList<View>()
    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun getItemPosition(any: Any): Int {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so changes to views appear
        // at once.
        return PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    fun addView(view: View, appointPosition: Int? = null) {
        // A view already in the list is ignored. A null position appends, a negative one inserts
        // nothing but still notifies, and a position past the end throws from ArrayList.add.
        if (!views.contains(view)) {
            if (appointPosition == null) {
                views.add(view)
            } else {
                if (appointPosition > -1) {
                    views.add(appointPosition, view)
                }
            }
            notifyDataSetChanged()
            viewChangeListener.invoke()
        }
    }

    fun removeView(view: View) {
        views.remove(view)
        notifyDataSetChanged()
        viewChangeListener.invoke()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val renderer = views[position]
        container.addView(renderer)
        return renderer
    }
}
