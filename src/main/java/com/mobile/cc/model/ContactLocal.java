/*
 * Represents a contact with name, phone number, sort key and email, and can pass between Android
 * components as a Parcelable. The four-argument constructor also derives a copy of the number
 * without separators. equals and hashCode compare only name, number and sort key, so two contacts
 * that differ just in id, email or uid count as equal. writeToParcel and readFromParcel must
 * handle the same fields in the same order. CREATOR builds an empty instance and fills it through
 * readFromParcel, which subclasses override to extend the stream.
 */
package com.mobile.cc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactLocal implements Parcelable {

    public String id;
    public String name;
    public String number;
    public String simpleNumber;
    public String email;
    public String uid;
    public String sortKey;

    public ContactLocal() {
    }

    public ContactLocal(String name, String number, String sortKey,String email) {
            super();
        this.name = name;
        this.number = number;
        this.sortKey = sortKey;
        this.email = email;
        if(null != number) {
            // Strips every hyphen and whitespace character, e.g. "138-0000 1111" becomes
            // "13800001111"; with a null number simpleNumber stays null.
            this.simpleNumber = number.replaceAll("\\-|\\s", "");
        }
    }


    @Override
    public int hashCode() {
        final int prime = 31;
            int result = 1;
        // Combines only the three fields that equals compares, counting each null as 0, so equal
        // objects always get equal hashes.
        result = prime * result
            + ((name == null) ? 0 : name.hashCode());
            result = prime * result
            + ((number == null) ? 0 : number.hashCode());
             result = prime * result
            + ((sortKey == null) ? 0 : sortKey.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means a ContactLocal never equals a SortModel that holds the same
        // values.
        if (getClass() != obj.getClass())
            return false;
        ContactLocal other = (ContactLocal) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (number == null) {
            if (other.number != null)
                return false;
        } else if (!number.equals(other.number))
            return false;
        if (sortKey == null) {
            if (other.sortKey != null)
                return false;
        } else if (!sortKey.equals(other.sortKey))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that readFromParcel reads back; uid is not written, so
        // it is null after unparceling.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(simpleNumber);
        dest.writeString(sortKey);
        dest.writeString(email);
    }

    /**
     * Public so subclasses can call super first and then read their own fields from the same
     * parcel.
     */
    public void readFromParcel(Parcel source){
        id = source.readString();
        name = source.readString();
        number = source.readString();
        simpleNumber = source.readString();
        sortKey = source.readString();
        email = source.readString();
    }

    public static Parcelable.Creator<ContactLocal> CREATOR = new Parcelable.Creator<ContactLocal>()    {
        @Override
        public ContactLocal createFromParcel(Parcel source) {
            ContactLocal contact = new ContactLocal();
            contact.readFromParcel(source);
            return contact;
        }

        @Override
        public ContactLocal[] newArray(int size) {
            return new ContactLocal[size];
        }
    };
}
