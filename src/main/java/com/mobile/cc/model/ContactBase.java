package com.mobile.cc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the contact-page entries (meeting rooms, the smart assistant): a name, parceled first so
 * subclasses append their own fields after it.
 */
public abstract class ContactBase implements Parcelable {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public void readFromParcel(Parcel source) {
        this.name = source.readString();
    }
}
