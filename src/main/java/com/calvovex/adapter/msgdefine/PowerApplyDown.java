/*
 * Extends PowerApplyUp with a name and an applicant user, and sends these fields through a Parcel.
 * writeToParcel and the Parcel constructor handle name, cid, gid, type and then the applicant, in
 * that order.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StUser;

public class PowerApplyDown extends PowerApplyUp implements Parcelable {
    public String name;
    /**
     * cid, gid and type redeclare the fields of the same name in PowerApplyUp. Access through a
     * PowerApplyUp reference reads the superclass copies, not these.
     */
    public String cid;
    public String gid;
    public String type;
    public StUser applicant;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cid);
        dest.writeString(gid);
        dest.writeString(type);
        // The applicant goes in with writeParcelable, so StUser must be Parcelable. It is read
        // back with StUser's class loader, and fields inherited from StBase are not written.
        dest.writeParcelable(applicant, flags);
    }

    public PowerApplyDown() {
    }

    public PowerApplyDown(Parcel in) {
        name = in.readString();
        cid = in.readString();
        gid = in.readString();
        type = in.readString();
        applicant = in.readParcelable(StUser.class.getClassLoader());
    }

    public static final Creator<PowerApplyDown> CREATOR = new Creator<PowerApplyDown>() {

        @Override
        public PowerApplyDown createFromParcel(Parcel source) {
            return new PowerApplyDown(source);
        }

        @Override
        public PowerApplyDown[] newArray(int size) {
            return new PowerApplyDown[size];
        }
    };
}
