/*
 * Builds a scrolling column with one text row per EventSignalInfoType constant, in declaration
 * order, and rewrites the matching row on each SignalLiveData event while the activity is
 * observing.
 */
package com.mobile.cc.meet.conf.signal

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.meet.util.SignalLiveData

/**
 * 信号详情: 每一路流(发布、屏幕共享、共享、远端)一行, 显示 SignalLiveData 最近一次的统计;
 * end 为 true 表示该路流已结束, 清空该行.
 */
class SignalActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val rows = EventSignalInfoType.values().associateWith { TextView(this).also(list::addView) }
        setContentView(ScrollView(this).apply { addView(list) })
        // Tied to this activity's lifecycle, so rows update only while it is started and stop
        // after it is destroyed.
        SignalLiveData.observe(this) { event ->
            rows[event.type]?.text = if (event.end) "" else "${event.type}: ${event.signalInfo}"
        }
    }
}
