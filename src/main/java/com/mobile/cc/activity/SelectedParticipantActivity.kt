/*
 * Shows the users already selected, using SelectedParticipantFragment instances for call types 0
 * and 1. When the meeting parameters have no sipHost, only the type 0 fragment is added. Otherwise
 * two tabs appear, both fragments sit in the same container, and tab changes hide one and show the
 * other. The CALL_TYPE extra picks the tab shown first, and the title carries the count from
 * getContactCount.
 */
package com.mobile.cc.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.cc.baselibrary.R
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.util.MeetServiceTools
import com.google.android.material.tabs.TabLayout
import com.mobile.cc.fragment.SelectedParticipantFragment
import com.mobile.widget.SystemTitle
import app.contacts.getContactCount
import app.core.ui.StatusBarUtil
import app.core.util.setVisible

/**
 * @description: 已选择的参会人
 */
class SelectedParticipantActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this, true, R.color.tab_layout)
        setContentView(com.mobile.cc.R.layout.activity_selected_par)
        //默认是是视频还是tab 0 视频，1 tel
        val type = intent.getIntExtra("CALL_TYPE", 0)

        initTitle()

        val factory = SelectedParticipantFragment

        val fragmentCC = factory.newInstance(0)


        // A missing sipHost gives null through the String? cast, which TextUtils.isEmpty treats as
        // empty. The screen then keeps the single fragment and shows no tabs.
        if (TextUtils.isEmpty(MeetServiceTools.getInstance().getService().getMeetingParams()["sipHost"] as String?)) {
            //只有视频会议，没有tel
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.add(com.mobile.cc.R.id.content_fragment, fragmentCC).commit()
            return
        }
        val tabLayout = findViewById<TabLayout>(com.mobile.cc.R.id.tabLayout)
        tabLayout.setVisible()
        tabLayout.addTab(tabLayout.newTab().setText(getString(com.mobile.cc.R.string.vision_tab)))
        // addTab with true selects the second tab for call type 1. This happens before the
        // listener is added, so the transaction below does the matching hide itself.
        tabLayout.addTab(tabLayout.newTab().setText(getString(com.mobile.cc.R.string.tel_tab)), type == 1)


        //有tel，默认tab位置是哪个就显示哪个fragment
        val fragmentTel = factory.newInstance(1)
        // Both fragments are added once and afterwards only hidden or shown, so switching tabs
        // keeps their state instead of recreating them.
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.add(com.mobile.cc.R.id.content_fragment, fragmentCC)
        beginTransaction.add(com.mobile.cc.R.id.content_fragment, fragmentTel)
        if (type == 1) {
            beginTransaction.hide(fragmentCC)
        } else {
            beginTransaction.hide(fragmentTel)
        }
        beginTransaction.commit()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Hiding both fragments first means only the chosen one is shown, whatever was visible
            // before.
            override fun onTabSelected(tab: TabLayout.Tab?) {
               val beginTransaction = supportFragmentManager.beginTransaction()

                beginTransaction.hide(fragmentCC)
                beginTransaction.hide(fragmentTel)

                if (tab!!.position == 0) {
                    beginTransaction.show(fragmentCC)
                } else {
                    beginTransaction.show(fragmentTel)
                }

                beginTransaction.commit()

            }
        })


    }

    /**
     * The count is read once, when the screen is created.
     */
    fun initTitle(){
        val count = getContactCount()
        findViewById<SystemTitle>(com.mobile.cc.R.id.system_title)!!.apply {
            setTitle(getString(com.mobile.cc.R.string.selected_title) + "(" + count + ")")
            setTitleColor(ContextCompat.getColor(this@SelectedParticipantActivity, com.mobile.cc.R.color.tab_layout))
            setLeftIcon(com.mobile.cc.R.drawable.ic_back)
        }
    }

}
