/*
 * Data event with an optional tips type and uid, both defaulting to null.
 */
package app.meet.event

import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter

data class ParPowerChange(val type:MeetTipsListAdapter.TipsType? = null ,val uid: String? = null)
