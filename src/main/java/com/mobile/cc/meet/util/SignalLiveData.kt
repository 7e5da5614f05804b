/*
 * One app-wide MutableLiveData that code can post EventSignalInfo values to and observe.
 */
package com.mobile.cc.meet.util

import androidx.lifecycle.MutableLiveData
import app.signal.EventSignalInfo

object SignalLiveData : MutableLiveData<EventSignalInfo>()
