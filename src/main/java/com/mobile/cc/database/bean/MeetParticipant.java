/*
 * Plain data holder for one participant of a meeting, linked to a meeting only through mMeetId.
 * MeetParticipantDao maps it to a row keyed by an auto-incremented id.
 */
package com.mobile.cc.database.bean;

public class MeetParticipant {

    /**
     * A boxed Long, so null can mean "not stored yet": hasKey is then false, and
     * updateKeyAfterInsert fills in the new row ID.
     */
    private Long id;

    /**
     * Holds a meeting ID as text; no foreign key ties it to MEET_HISTORY_BEAN.
     */
    private String mMeetId;

    private String mParticipantId;

    private String mParticipantCid;

    private String mParticipantName;
    
    /**
     * All four strings must be non-null before saving, because the DAO binds them to NOT NULL
     * columns.
     */
    public MeetParticipant(Long id, String mMeetId, String mParticipantId, String mParticipantCid,
            String mParticipantName) {
        this.id = id;
        this.mMeetId = mMeetId;
        this.mParticipantId = mParticipantId;
        this.mParticipantCid = mParticipantCid;
        this.mParticipantName = mParticipantName;
    }

    public MeetParticipant() {
    }

    public Long getId() {
        return id;
    }

    public String getMMeetId() {
        return mMeetId;
    }

    public void setMMeetId(String mMeetId) {
        this.mMeetId = mMeetId;
    }

    public String getMParticipantId() {
        return mParticipantId;
    }

    public void setMParticipantId(String mParticipantId) {
        this.mParticipantId = mParticipantId;
    }

    public String getMParticipantName() {
        return mParticipantName;
    }

    public void setMParticipantName(String mParticipantName) {
        this.mParticipantName = mParticipantName;
    }

    public String getMParticipantCid() {
        return mParticipantCid;
    }

    public void setMParticipantCid(String mParticipantCid) {
        this.mParticipantCid = mParticipantCid;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
