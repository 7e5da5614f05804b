/*
 * Meeting room contact that adds projector, hardware, address, telephone and capacity details to
 * the ContactBase data and parcels them. The parcel layout is the superclass data followed by
 * these five values, and readFromParcel consumes them in the same sequence. CREATOR rebuilds a
 * room by creating an empty instance and calling readFromParcel.
 */
package com.mobile.cc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingRoom extends ContactBase implements Parcelable {

    private String projector;
    private String hardWare;
    private String address;
    private String telNum;
    private int containNum;

    public String getProjector() {
        return projector;
    }

    public void setProjector(String projector) {
        this.projector = projector;
    }

    public String getHardWare() {
        return hardWare;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    public int getContainNum() {
        return containNum;
    }

    public void setContainNum(int containNum) {
        this.containNum = containNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, so that readFromParcel can let super consume its part before
        // reading projector, hardware, address, telephone number and capacity.
        super.writeToParcel(dest,flags);
        dest.writeString(projector);
        dest.writeString(hardWare);
        dest.writeString(address);
        dest.writeString(telNum);
        dest.writeInt(containNum);
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Must stay in step with writeToParcel, because reordering either side shifts every later
        // value; e.g. swapping two reads here would put the address into hardWare.
        super.readFromParcel(source);
        this.projector = source.readString();
        this.hardWare = source.readString();
        this.address = source.readString();
        this.telNum = source.readString();
        this.containNum = source.readInt();
    }

    public static final Parcelable.Creator<MeetingRoom> CREATOR = new Parcelable.Creator<MeetingRoom>() {

        @Override
        public MeetingRoom createFromParcel(Parcel in) {
            MeetingRoom meetingRoom = new MeetingRoom();
            meetingRoom.readFromParcel(in);
            return meetingRoom;
        }

        @Override
        public MeetingRoom[] newArray(int size) {
            return new MeetingRoom[size];
        }
    };
}
