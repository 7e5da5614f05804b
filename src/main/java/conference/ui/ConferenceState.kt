/*
 * Keeps the current conference's session, room, host, layout and sharing values in
 * companion-object fields, so every caller in the process reads and writes one shared copy and
 * instances of the class carry nothing. Screens observe the LiveData fields, and assigning isHost
 * also publishes through VideoConfView.mCurrentIsHost. reset returns most fields to their start
 * values between conferences.
 */
package conference.ui

import androidx.lifecycle.MutableLiveData
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.bean.meetgroup.GroupMeetDetail
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.conf.ConferenceContract.VideoConfView

class ConferenceState {
    /**
     * Mutable fields with no synchronisation, so concurrent writers can overwrite each other.
     */
    companion object {
        var sessionToken = ""
        var localParticipantId: String? = ""
        var resolution = ""
        var partyLimit: Int = 0
        var allowModifyName = true
        var roomResolution: String? = null
        var unattendedDialout = false
        var roomId: String = ""
        /**
         * -1 is both the start value and the value reset restores.
         */
        var pollingInterval: Int = -1
        var multiview = 0
        var displayName: String = ""
        var serverAddress: String = ""
        var groupCid: String = ""
        var groupId: String = ""
        var roomCid: String = ""
        var shortLink: String = ""
        var hostShortLink: String = ""
        var startTime: Long = 0
        var docSharer: WillParticipant? = null
        var speakerOn: Boolean = true
        /**
         * The custom setter means every assignment, reset included, posts to
         * VideoConfView.mCurrentIsHost even when the value is unchanged.
         */
        var isHost = false
            set(value) {
                field = value
                // postValue delivers on the main thread later, so observers see the change after
                // this setter returns.
                VideoConfView.mCurrentIsHost.postValue(value)
            }
        /**
         * val, unlike the other LiveData fields, so the object cannot be swapped and lose its
         * observers.
         */
        val recordingIdLiveData = MutableLiveData("")
        var voiceActivatedLiveData = MutableLiveData(false)
        var voiceLayouts: List<VoiceLayout>? = null
        var layoutMode = 0
        var initiatorName: String? = null
        var mobileScreenSharing = 0
        var conferenceId: String? = null
        var groupMeetDetail: GroupMeetDetail? = null
        var layoutId: String? = null
        /**
         * Starts with no value, so observers get nothing until a host uid is posted.
         */
        var hostUidLiveData = MutableLiveData<String>()
        var roomLockedLiveData = MutableLiveData(false)
        var sipHostUrl: String = ""
        var initiator: String? = null
        var annotationEnabledLiveData = MutableLiveData(true)
        var allAudioActive: Boolean = true
        var shareAllowed: Boolean = true

        /**
         * An empty string is treated as "no server"; reset restores that state.
         */
        fun hasServerAddress(): Boolean {
            return serverAddress.isNotEmpty()
        }

        /**
         * LiveData fields are posted to rather than replaced, so existing observers stay attached.
         * partyLimit, multiview, startTime, initiatorName and shareAllowed keep their values.
         */
        fun reset() {
            unattendedDialout = false
            // Each postValue is queued for the main thread, so reading .value right after reset
            // can still return the old conference's value.
            annotationEnabledLiveData.postValue(true)
            allowModifyName = true
            // Goes through the isHost setter, which also posts false to
            // VideoConfView.mCurrentIsHost.
            isHost = false
            roomId = ""
            pollingInterval = -1
            sessionToken  = ""
            docSharer = null
            localParticipantId = ""
            resolution = ""
            displayName = ""
            groupId = ""
            allAudioActive = true
            groupCid = ""
            roomCid = ""
            shortLink = ""
            hostShortLink = ""
            initiator = null
            // Reset to an empty string, not null as at start; neither equals "360p", so
            // pickResolution's 360p check does not apply.
            roomResolution = ""
            recordingIdLiveData.postValue("")
            serverAddress = ""
            voiceActivatedLiveData.postValue(false)
            voiceLayouts = null
            layoutMode = 0
            layoutId = null
            conferenceId = null
            // Clears the shared video layout list by posting a new empty list.
            VideoLayoutLiveData.postValue(arrayListOf())
            roomLockedLiveData.postValue(false)
            speakerOn = true
            mobileScreenSharing = 0
            groupMeetDetail = null
            sipHostUrl = ""
            hostUidLiveData.postValue("")
        }
    }
}
