/*
 * Maps indices 0 to 4 to the five bundled virtual drawables; looking up any other index returns
 * null.
 */
package conference.state

import com.mobile.cc.meet.R

object VirtualPicDrawables {
    val drawableByIndex: Map<Int, Int> = mapOf(
        0 to R.drawable.ic_virtual1,
        1 to R.drawable.ic_virtual2,
        2 to R.drawable.ic_virtual3,
        3 to R.drawable.ic_virtual4,
        4 to R.drawable.ic_virtual5,
    )
}
