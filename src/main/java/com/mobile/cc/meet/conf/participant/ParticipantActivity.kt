/*
 * Shows one of two participant-list fragments full-screen, picked once by whether the current user
 * is host.
 */
package com.mobile.cc.meet.conf.participant

import android.os.Bundle
import app.constants.isCurrentUserHost
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.meet.conf.participant.guest.ParGuestFragment
import com.mobile.cc.meet.conf.participant.host.ParJoinTabFragment

/**
 * 参会人页面: 主持人看到已入会/未入会两个列表(ParJoinTabFragment), 其他人看到 ParGuestFragment.
 * 两个页面都从本页的 intent 读取 fromConfButton 等参数, 并共用本页的 ParViewModel.
 */
class ParticipantActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the earlier fragment, so adding again would
        // stack a second one; the host check is not redone then.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, if (isCurrentUserHost()) ParJoinTabFragment() else ParGuestFragment())
                .commit()
        }
    }
}
