/*
 * Holds observable state for a video layout preview: auto-layout shared from ConferenceState,
 * gallery mode read once at creation, preview hidden.
 */
package com.mobile.cc.meet.conf.more.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import conference.ui.ConferenceState

class VideoLayoutPreviewViewModel : ViewModel() {
    val autoLayoutEnabled = ConferenceState.voiceActivatedLiveData
    val galleryLayout = MutableLiveData(ConferenceState.layoutMode == 0)
    val previewVisible = MutableLiveData(false)
}
