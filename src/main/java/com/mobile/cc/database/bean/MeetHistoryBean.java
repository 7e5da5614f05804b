/*
 * Plain data holder for one meeting history record. MeetHistoryBeanDao reads and writes it field
 * by field, using mMeetID as the primary key.
 */
package com.mobile.cc.database.bean;

public class MeetHistoryBean {

    private String mMeetID;             // 会议ID
    private String mMeetName;           // 会议名

    /**
     * Candidate values for status; neither the constructor nor setStatus checks status against
     * them.
     */
    public static final int MEET_INCOME_CONNECT = 0;
    public static final int MEET_INCOMING_NOT_CONNECT = 1;
    public static final int MEET_OUTCOME = 2;

    private int status;
    /**
     * Kept as an int, not a boolean, and stored in an INTEGER NOT NULL column.
     */
    private int isRead;
    /**
     * Stored in an INTEGER NOT NULL column; no unit is fixed here.
     */
    private long mTime;
    /**
     * The only field whose column accepts NULL.
     */
    private String mParticipator;

    public MeetHistoryBean(String mMeetID, String mMeetName, int status, int isRead, long mTime, String mParticipator) {
        this.mMeetID = mMeetID;
        this.mMeetName = mMeetName;
        this.status = status;
        this.isRead = isRead;
        this.mTime = mTime;
        this.mParticipator = mParticipator;
    }

    /**
     * Leaves every field at its default, so to the DAO the record has no key until mMeetID is set,
     * since hasKey checks mMeetID.
     */
    public MeetHistoryBean() {
    }

    public String getMMeetID() {
        return mMeetID;
    }

    public void setMMeetID(String mMeetID) {
        this.mMeetID = mMeetID;
    }

    public String getMMeetName() {
        return mMeetName;
    }

    public void setMMeetName(String mMeetName) {
        this.mMeetName = mMeetName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMTime() {
        return mTime;
    }

    public void setMTime(long mTime) {
        this.mTime = mTime;
    }

    public String getMParticipator() {
        return mParticipator;
    }

    public void setMParticipator(String mParticipator) {
        this.mParticipator = mParticipator;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
