/*
 * Records a message status of some type for one session, identified by id and cid, with an update
 * time and a list of message ids. The nested StItem holds the session pair. Both classes are
 * Parcelable, and the outer one writes StItem as a nested Parcelable so it can be rebuilt in
 * place.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StBase;

import java.util.ArrayList;
import java.util.List;

public class MessageStatus extends StBase implements Parcelable {
    public String type;
    /**
     * Created eagerly so setId and setCid can write into it without a null check; a parcel that
     * carried a null session leaves this field null.
     */
    public StItem session=new StItem();

    public long updatetime;
    public List<String> msgids = new ArrayList<String>();

    public void setId(String id){
        session.id=id;
    }

    public void setCid(String id){
        session.cid=id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeParcelable records the class name before the fields, which is why the reader passes
        // StItem's class loader.
        dest.writeParcelable(this.session, flags);
        dest.writeLong(this.updatetime);
        dest.writeStringList(this.msgids);
    }

    public MessageStatus() {
    }

    public MessageStatus(Parcel in) {
        this.type = in.readString();
        this.session = in.readParcelable(StItem.class.getClassLoader());
        this.updatetime = in.readLong();
        // createStringArrayList returns a new ArrayList, or null when a null list was written.
        this.msgids = in.createStringArrayList();
    }

    public static final Parcelable.Creator<MessageStatus> CREATOR = new Parcelable.Creator<MessageStatus>() {
        @Override
        public MessageStatus createFromParcel(Parcel source) {
            return new MessageStatus(source);
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
        }
    };


    public static class StItem implements Parcelable{
        public String id;

        public String cid;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.cid);
        }

        public StItem() {
        }

        public StItem(Parcel in) {
            this.id = in.readString();
            this.cid = in.readString();
        }

        public static final Creator<StItem> CREATOR = new Creator<StItem>() {
            @Override
            public StItem createFromParcel(Parcel source) {
                return new StItem(source);
            }

            @Override
            public StItem[] newArray(int size) {
                return new StItem[size];
            }
        };
    }
}
