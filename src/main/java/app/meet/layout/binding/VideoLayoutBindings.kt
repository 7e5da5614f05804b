/*
 * Turns one VideoLayoutDetailBean into three pieces of UI through data binding adapters: a status
 * label, a frame-count caption and a layout preview icon. Each adapter reads only the bean's
 * fields and writes straight to the view it is given. No state is kept between calls, so the order
 * in which data binding invokes the adapters does not matter. The label depends on available and
 * suggest, the caption on frameNumber alone, and the icon on videoLayoutType, then frameNumber,
 * then checked and available. Captions exist for every count from 1 to 16, while icons exist only
 * for some pairs of type and count.
 */
package app.meet.layout.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.VideoLayoutDetailBean
import com.mobile.cc.meet.bean.VideoLayoutType

object VideoLayoutBindings {

    /**
     * Unavailable is checked before suggested. For example, a bean with available=false and
     * suggest=true shows non_activated in the alert color, not recommend. Data binding matches the
     * attribute by name and ignores the namespace prefix, so this attribute and the unprefixed
     * ones below are used the same way.
     */
    @BindingAdapter("app:label_text")
    @JvmStatic
    fun bindLabelText(view: TextView, bean: VideoLayoutDetailBean) {
        val context = view.context
        if (!bean.available) {
            view.text = context.getString(R.string.non_activated)
            view.setTextColor(ContextCompat.getColor(context, R.color.text_alert))
        } else if (bean.suggest) {
            view.text = context.getString(R.string.recommend)
            view.setTextColor(ContextCompat.getColor(context, R.color.text_color_suggest))
        } else {
            // A bean that is available but not suggested gets a blank label.
            view.text = ""
        }
    }

    /**
     * Maps frameNumber 1..16 one to one onto the channel1..channel16 strings; for example,
     * frameNumber 9 shows R.string.channel9.
     */
    @BindingAdapter("fragment_num")
    @JvmStatic
    fun bindFrameNumber(view: TextView, bean: VideoLayoutDetailBean) {
        // 0 marks "no resource" for counts outside 1..16, such as 0, negative values or 17;
        // Android never assigns 0 as a resource id.
        @StringRes val textRes = when (bean.frameNumber) {
            1 -> R.string.channel1
            2 -> R.string.channel2
            3 -> R.string.channel3
            4 -> R.string.channel4
            5 -> R.string.channel5
            6 -> R.string.channel6
            7 -> R.string.channel7
            8 -> R.string.channel8
            9 -> R.string.channel9
            10 -> R.string.channel10
            11 -> R.string.channel11
            12 -> R.string.channel12
            13 -> R.string.channel13
            14 -> R.string.channel14
            15 -> R.string.channel15
            16 -> R.string.channel16
            else -> 0
        }
        // The guard keeps getString from being called with 0, which would throw
        // Resources.NotFoundException, so an out-of-range count clears the caption instead.
        view.text = if (textRes == 0) "" else view.context.getString(textRes)
    }

    /**
     * Picks the preview drawable by videoLayoutType, then frameNumber, then state. Within each
     * supported pair the state order is checked, then available, then disabled, so checked wins
     * even when available is false. A pair with no drawable set leaves the ImageView's current
     * image in place.
     */
    @BindingAdapter("layout_bg")
    @JvmStatic
    fun bindLayoutBackground(view: ImageView, bean: VideoLayoutDetailBean) {
        val context = view.context
        // Any other videoLayoutType value reaches the empty else branch, and the image is left
        // unchanged.
        when (bean.videoLayoutType) {
            // AUTO ignores frameNumber entirely and always uses the layout1 drawables, the same
            // ones FOCUS uses for one frame.
            VideoLayoutType.AUTO -> {
                // Example: checked=true with available=false still yields ic_layout1_checked,
                // because checked is tested first.
                if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout1_checked
                        )
                    )
                } else if (bean.available) {
                    // This branch is reached only when the bean is not checked; an available bean
                    // gets the avaliable drawable.
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout1_avaliable
                        )
                    )
                } else {
                    // Neither checked nor available, so the disable drawable is used.
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout1_disable
                        )
                    )
                }
            }
            // AVERAGE has drawables only for 2, 3, 4, 9 and 16 frames. There is no else branch
            // here, so AVERAGE with 5 frames makes no setImageDrawable call and the earlier image
            // remains.
            VideoLayoutType.AVERAGE -> when (bean.frameNumber) {
                2 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout2_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout2_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout2_disable
                        )
                    )
                }
                3 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout3_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout3_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout3_disable
                        )
                    )
                }
                // Example: AVERAGE with frameNumber 4, checked=false and available=true resolves
                // to ic_layout4_avaliable.
                4 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout4_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout4_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout4_disable
                        )
                    )
                }
                9 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout9_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout9_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout9_disable
                        )
                    )
                }
                // AVERAGE with 16 frames uses the plain ic_layout16 set, while FOCUS with 16
                // frames below uses the separate ic_layout16_f set, so only the type tells the two
                // apart.
                16 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout16_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout16_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout16_disable
                        )
                    )
                }
            }
            // FOCUS has drawables only for 1, 6, 8, 10, 13 and 16 frames. Any other count,
            // including the AVERAGE counts 2, 3, 4 and 9, leaves the image unchanged.
            VideoLayoutType.FOCUS -> when (bean.frameNumber) {
                // FOCUS with one frame reuses the layout1 drawables, so it looks the same as AUTO
                // in every state.
                1 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout1_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout1_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout1_disable
                        )
                    )
                }
                6 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout6_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout6_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout6_disable
                        )
                    )
                }
                // Example: FOCUS with frameNumber 8, checked=false and available=false falls
                // through both tests to ic_layout8_disable.
                8 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout8_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout8_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout8_disable
                        )
                    )
                }
                10 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout10_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout10_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout10_disable
                        )
                    )
                }
                13 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout13_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout13_avaliable
                        )
                    )
                } else {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout13_disable
                        )
                    )
                }
                16 -> if (bean.checked) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout16_f_checked
                        )
                    )
                } else if (bean.available) {
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout16_f_avaliable
                        )
                    )
                } else {
                    // This is the disabled state of the FOCUS 16-frame icon and the last case; a
                    // FOCUS count not matched above exits without touching the view.
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_layout16_f_disable
                        )
                    )
                }
            }
            else -> {
            }
        }
    }
}
