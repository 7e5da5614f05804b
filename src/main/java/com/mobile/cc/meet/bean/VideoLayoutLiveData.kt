/*
 * App-wide LiveData holding the VideoLayout list, starting empty; refreshData sets the value
 * directly on the main thread and posts it from any other thread.
 */
package com.mobile.cc.meet.bean

import androidx.lifecycle.MutableLiveData
import com.cc.baselibrary.util.isMainThread

object VideoLayoutLiveData : MutableLiveData<List<VideoLayout>>(ArrayList()) {
    fun refreshData(dataList: List<VideoLayout>) {
        if (isMainThread()) {
            value = dataList
        } else {
            postValue(dataList)
        }
    }
}
