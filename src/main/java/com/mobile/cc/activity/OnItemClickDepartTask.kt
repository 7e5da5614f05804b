/*
 * Toggles a whole department for SelectMemberActivity as a suspend task: the selection work runs
 * on the IO dispatcher, then the views are updated back on the caller's context. A department
 * already in allCheckedDepart is removed from that list, together with its contacts and every
 * selected organisation entry. Otherwise its contacts are added only if the participant limit
 * allows it. contactOrg is cast to RosterDept, so it must be a department.
 */
package com.mobile.cc.activity

import android.util.Log
import com.calvovex.adapter.roster.IRosterBase
import com.calvovex.adapter.roster.RosterDept
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OnItemClickDepartTask(private val activity: SelectMemberActivity, private val position: Int, private val contactOrg: IRosterBase, private val depart: RosterDept) {

    suspend operator fun invoke() {

        var over = false
        withContext(Dispatchers.IO) {

            if (activity.allCheckedDepart.contains((contactOrg as RosterDept).GetId())) {
                activity.handleSearchBefore(depart.GetId(), depart.GetCid())
                activity.getDepartContact(depart).forEach {
                    activity.allCheckedDepart.remove(it.GetId())
                }
                for (index in 0 until activity.getSelectOrg().size) {
                    val dept = activity.getSelectOrg()[index]
                    activity.allCheckedDepart.remove(dept.GetId())
                }
            } else {

                // Worked check: with 3 already selected, 5 users in the department and a limit of
                // 8, 3 + 5 = 8 passes. With 6 users the total is 9 > 8, so over is set and
                // showLimitTip runs after the IO block.
                if (activity.getYTSelect() + activity.getSelectedUserCount(depart) <= activity.getParticipantLimit()) {
                    Log.e(activity.tag, "select depart before" + System.currentTimeMillis())
                    if (activity.selectDepart(depart)) {
                        activity.getDepartContact(depart).forEach {
                            if (!activity.allCheckedDepart.contains(it.GetId())) {
                                activity.allCheckedDepart.add(it.GetId())
                            }
                        }
                    }
                    activity.removeRepeat()
                    Log.e(activity.tag, "select depart after" + System.currentTimeMillis())
                }else{
                    over=true
                }

            }


        }
        if(over){
            activity.showLimitTip()
        }
        // These view calls run on the caller's dispatcher, so the task has to be invoked from a
        // main-thread coroutine.
        activity.progressDialog.dismiss()
        activity.adapter!!.notifyItemChanged(position)
        activity.dataChange()
    }
}
