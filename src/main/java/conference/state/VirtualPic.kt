/*
 * Describes one virtual picture item. Each instance gets a fresh random UUID id by default, so two
 * otherwise default instances are not equal.
 */
package conference.state

import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.data.ItemType
import java.util.UUID

data class VirtualPic(
    var type: ItemType = ItemType.NOUSE,
    var drawableRes: Int = R.drawable.ic_virtual1,
    var gif: Boolean = false,
    var fileURL: String = "",
    var id: String = UUID.randomUUID().toString(),
)
