package app.web.bridge

import com.mobile.cc.database.bean.MeetHistoryBean

interface HistoryCallback {
    fun onHistoryList(list: List<MeetHistoryBean>)
    fun onHistoryItem(item: MeetHistoryBean)
}
