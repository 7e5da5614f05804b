/*
 * Data-binding adapter that shows an ImageView badge only when both bound flags are true.
 */
@file:JvmName("NotifyBindings")

package app.ui.binding

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter

/**
 * With requireAll = true, the adapter runs only when a layout sets both attributes.
 */
@BindingAdapter(value = ["app:hasNotify","android:notThisTab"], requireAll = true)
fun setNotifyVisibility(image: ImageView, hasNotify: Boolean, isNotThisTag:Boolean) {
    if (hasNotify && isNotThisTag) {
        image.visibility = View.VISIBLE
    } else {
        image.visibility = View.GONE
    }

}
