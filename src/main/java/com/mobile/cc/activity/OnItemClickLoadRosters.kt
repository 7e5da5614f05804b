/*
 * Suspending loader that returns a department's children from RosterManager; the argument must be
 * a RosterDept or the cast throws.
 */
package com.mobile.cc.activity

import com.mobile.cc.managers.RosterManager
import com.calvovex.adapter.roster.IRosterBase
import com.calvovex.adapter.roster.RosterDept

class OnItemClickLoadRosters{
    suspend operator fun invoke(contactOrg: IRosterBase) : ArrayList<IRosterBase> = RosterManager.getInstance().getDepartmentData((contactOrg as RosterDept).GetId(),contactOrg.GetCid())
}
