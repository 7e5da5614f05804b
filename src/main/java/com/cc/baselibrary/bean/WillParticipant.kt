/*
 * Models a meeting participant that can be ordered for a participant list and passed between
 * Android components as a Parcelable. The constructor properties travel through a hand-written
 * writeToParcel/CREATOR pair that must read fields in exactly the order they were written.
 * Properties declared in the body, such as status, updateTime and the applying flags, are not
 * parceled and return to their defaults after a round trip. Setting status to a left value stamps
 * updateTime, which compareTo then uses to order participants within the same status group. The
 * nested CallParticipant parcels itself the same way and is embedded as a nullable parcelable
 * field.
 */
package com.cc.baselibrary.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Because this is a data class, equals, hashCode and copy cover only the constructor properties,
 * so two participants that differ only in status or updateTime compare equal.
 */
data class WillParticipant(
    var id: String = "",
    var name: String = "",
    var isHost: Boolean = false,
    var userId: String = "", //RegionUser的Id
    var platform: String = "", // A:Web Android、 I:iOS Windows: PC Android:Android I iOS: Phone、Web Bot、Voicemail、pexip
    var videoStatus: AVState? = AVState.NONE,
    var audioStatue: AVState? = AVState.NONE,
    var streamId: String = "",
    var isNotJoined: Boolean = false,
    var cId: String = "",
    var callTime: Long = 0,
    var allPinyin: String = "", //名字的拼音全拼（首字母拼音大写排在后面）
    var simplePinyin: String = "", //名字拼音的首字母,如： 会议室狼 HYSL
    var sort: Int = 0, // 排序字段sort
    var audio: Int = 0,
    var share: Int = 1,
    var note: Int = 0,
    var speak: Int = 0,
    var isMe: Boolean = false,
    var showAppliedAudio: Boolean = false,
    var showAppliedShare: Boolean = false,
    var isChecked: Boolean = false,
    var potionId: String? = "", // 语音通话用户id，用于某些功能通过用户id来查找参会人进行操作，和界面显示的id无关,
    var participantType: ParticipantType = ParticipantType.OWT,
    var callParticipant: CallParticipant? = null //sip透传参会人属性
) : Comparable<WillParticipant>, Parcelable {

    enum class AVState {
        NONE,
        AVAILABLE,
        UNAVAILABLE
    }

    // 参会人状态，进入离开状态时记录时间
    @IgnoredOnParcel
    var status: Int = 0
        set(value) {
            // The time is stamped only on the change from a non-left status into a left one (1, 6
            // or 7). For example, 0 to 6 records the time, but a later 6 to 7 keeps the first
            // timestamp.
            if (isLeftStatus(value) && !isLeftStatus(field)) {
                updateTime = System.currentTimeMillis()
            }
            field = value
        }
    // 参会人状态改变时间
    @IgnoredOnParcel
    var updateTime: Long = 0

    enum class ParticipantType{
        OWT,
        CALL
    }

    /**
     * The val fields have no defaults, so every construction, including CREATOR, must supply all
     * of them.
     */
    data class CallParticipant(
        var partyNumber: String = "",
        var partyName: String = "",
        var muteStatus: Int = 1, //麦克风静音
        var roleType: Int = 0, //视频类型（owt时使用）
        val callStatus: Int, //后台将视频、语音状态组合了
        val disconnectReason: Int, //断开会议方
        val exists: Int, //1存在 0不存在
        val handPosition: Int, //举手排位
        val handTime: Int, //举手时间
        val holdStatus: Int, //hold状态
        val id: String, //记录id
        val isShowBtn: Boolean, //是否显示更多菜单
        val joinType: Int, //参会方方式
        val lastJoinTime: Long, //加入时间
        val lastLeaveTime: Long, //会议方上一次离开时间
        val qaStatus: Int, //qa状态
    ) : Parcelable {
        /**
         * The write order here defines the wire format and must stay in step with the argument
         * order in createFromParcel. The Boolean isShowBtn is written as 1 or 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(partyNumber)
            parcel.writeString(partyName)
            parcel.writeInt(muteStatus)
            parcel.writeInt(roleType)
            parcel.writeInt(callStatus)
            parcel.writeInt(disconnectReason)
            parcel.writeInt(exists)
            parcel.writeInt(handPosition)
            parcel.writeInt(handTime)
            parcel.writeInt(holdStatus)
            parcel.writeString(id)
            parcel.writeInt(if (isShowBtn) 1 else 0)
            parcel.writeInt(joinType)
            parcel.writeLong(lastJoinTime)
            parcel.writeLong(lastLeaveTime)
            parcel.writeInt(qaStatus)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CallParticipant> {
                // The !! on readString relies on writeToParcel only ever writing non-null strings,
                // because those properties are non-nullable.
                override fun createFromParcel(parcel: Parcel) = CallParticipant(parcel.readString()!!,
                    parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString()!!,
                    parcel.readInt() != 0, parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readInt())

                override fun newArray(size: Int) = arrayOfNulls<CallParticipant>(size)
            }
        }
    }

    /**
     * A negative result places this participant before other. When the receiver's isNotJoined is
     * true, non-left participants come before left ones, and the most recently left comes first.
     * Applied participants (status 3) come next, earliest updateTime first, and non-zero statuses
     * come before status 0. Within status 1001, larger callTime comes first; within 8, newer
     * updateTime; within 0, older updateTime.
     */
    override fun compareTo(other: WillParticipant): Int {
        if (isNotJoined) {
            if (isLeftStatus(other.status) && !isLeftStatus(status)) {
                return -1
            } else if (!isLeftStatus(other.status) && isLeftStatus(status)) {
                return 1
            } else if (isLeftStatus(other.status) && isLeftStatus(status)) {
                return (other.updateTime - updateTime).toInt()
            } else if (isAppliedJoinStatus(other.status) && !isAppliedJoinStatus(status)) {
                return 1
            } else if (!isAppliedJoinStatus(other.status) && isAppliedJoinStatus(status)) {
                return -1
            } else if (isAppliedJoinStatus(status) && isAppliedJoinStatus(other.status)) {
                return (updateTime - other.updateTime).toInt()
            } else if (other.status == 0 && status != 0) {
                return -1
            } else if (other.status != 0 && status == 0) {
                return 1
            } else if (other.status == 1001 && status == 1001) {
                //callTime大的在前面
                return (other.callTime - callTime).toInt()
            } else if (other.status == 8 && status == 8) {
                return (other.updateTime - updateTime).toInt()
            } else if (other.status == 0 && status == 0) {
                return (updateTime - other.updateTime).toInt()
            }
        } else {
            // When the receiver has joined, the priority order is: host, then the local user, then
            // Web_lianmai, then pexip, then higher sort. For example, sort 5 against 2 gives 2 - 5
            // = -3, so this one goes first. Ties fall back to earlier callTime first.
            if (other.isHost) return 1
            if (isHost) return -1
            if (other.isMe) return 1
            if (isMe) return -1
            if (other.platform == "Web_lianmai") return 1
            if (platform == "Web_lianmai") return -1
            if (other.platform == "pexip") return 1
            if (platform == "pexip") return -1
            return if (other.sort != sort) {
                other.sort - sort
            } else {
                (callTime - other.callTime).toInt()
            }
        }
        // This line is reached only in the isNotJoined branch when no rule matches, for example
        // statuses 8 and 1001, which are then treated as equal.
        return 0
    }

    @IgnoredOnParcel
    val mTag: String = javaClass.simpleName

    /**
     * These flags are not parceled, so a participant rebuilt from a Parcel always has them set to
     * false.
     */
    @IgnoredOnParcel
    var isAudioApplying: Boolean = false
    @IgnoredOnParcel
    var isShareApplying: Boolean = false

    /**
     * The enums are written by name, and a null AVState is written as a null string. The field
     * order must match the argument order in CREATOR exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(if (isHost) 1 else 0)
        parcel.writeString(userId)
        parcel.writeString(platform)
        parcel.writeString(videoStatus?.name)
        parcel.writeString(audioStatue?.name)
        parcel.writeString(streamId)
        parcel.writeInt(if (isNotJoined) 1 else 0)
        parcel.writeString(cId)
        parcel.writeLong(callTime)
        parcel.writeString(allPinyin)
        parcel.writeString(simplePinyin)
        parcel.writeInt(sort)
        parcel.writeInt(audio)
        parcel.writeInt(share)
        parcel.writeInt(note)
        parcel.writeInt(speak)
        parcel.writeInt(if (isMe) 1 else 0)
        parcel.writeInt(if (showAppliedAudio) 1 else 0)
        parcel.writeInt(if (showAppliedShare) 1 else 0)
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeString(potionId)
        parcel.writeString(participantType.name)
        parcel.writeParcelable(callParticipant, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WillParticipant> {
            // The AVState values are read with ?.let, so a null written by writeToParcel comes
            // back as null, and potionId is read as nullable for the same reason. ParticipantType
            // uses !!, since writeToParcel always writes its name.
            override fun createFromParcel(parcel: Parcel) = WillParticipant(parcel.readString()!!,
                parcel.readString()!!, parcel.readInt() != 0, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()?.let { AVState.valueOf(it) }, parcel.readString()?.let { AVState.valueOf(it) },
                parcel.readString()!!, parcel.readInt() != 0, parcel.readString()!!, parcel.readLong(),
                parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readInt() != 0, parcel.readString(), ParticipantType.valueOf(parcel.readString()!!),
                parcel.readParcelable(CallParticipant::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<WillParticipant>(size)
        }

        /**
         * The left statuses 1, 6 and 7 are shared by the status setter and compareTo, so changing
         * this set affects both timestamping and ordering.
         */
        private fun isLeftStatus(status: Int): Boolean {
            return status == 1 || status == 6 || status == 7
        }

        private fun isAppliedJoinStatus(status: Int): Boolean {
            return status == 3
        }
    }

    /**
     * The key joins cId and userId with a colon, so cId "a" with userId "b" gives "a:b".
     */
    fun joinedKey(): String = "$cId:$userId"

    /**
     * A callTime of 0 never counts as no-answer. Otherwise, the participant counts as no-answer
     * once more than 60000 ms have passed, so a call placed 61 seconds ago yields true.
     */
    val isNoAnswer: Boolean
        get() = callTime > 0 && System.currentTimeMillis() - callTime > 60000

}
