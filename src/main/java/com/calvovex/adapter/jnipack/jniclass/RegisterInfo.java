/*
 * Builds a registration command. cmd defaults to register, AccountAuth holds user, password and
 * name, and AccountInfo holds email, tel, phone and fax. Setters and getters reach into those two
 * nested objects, so callers work with flat names. The whole object parcels as the cmd string
 * followed by each nested object through writeParcelable, and the Parcel constructor restores them
 * in the same order.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StBase;

public class RegisterInfo extends StBase implements Parcelable {

    /**
     * Credential part of the request; its three strings are written and read as user, passwd,
     * name.
     */
    public static class AccountAuth implements Parcelable{
        public String user;
        public String passwd;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.user);
            dest.writeString(this.passwd);
            dest.writeString(this.name);
        }

        public AccountAuth() {
        }

        public AccountAuth(Parcel in) {
            this.user = in.readString();
            this.passwd = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<AccountAuth> CREATOR = new Parcelable.Creator<AccountAuth>() {
            @Override
            public AccountAuth createFromParcel(Parcel source) {
                return new AccountAuth(source);
            }

            @Override
            public AccountAuth[] newArray(int size) {
                return new AccountAuth[size];
            }
        };
    }

    /**
     * Contact part of the request. Its parcel order is email, tel, phone, fax; tel and phone are
     * both strings, so they cannot be told apart if the order slips.
     */
    public static class AccountInfo implements Parcelable{
        public String email;
        public String tel;
        public String phone;
        public String fax;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.email);
            dest.writeString(this.tel);
            dest.writeString(this.phone);
            dest.writeString(this.fax);
        }

        public AccountInfo() {
        }

        public AccountInfo(Parcel in) {
            this.email = in.readString();
            this.tel = in.readString();
            this.phone = in.readString();
            this.fax = in.readString();
        }

        public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
            @Override
            public AccountInfo createFromParcel(Parcel source) {
                return new AccountInfo(source);
            }

            @Override
            public AccountInfo[] newArray(int size) {
                return new AccountInfo[size];
            }
        };
    }

    /**
     * An instance built with the no-argument constructor starts with register; one built from a
     * Parcel takes whatever cmd was written.
     */
    public String cmd = "register";
    /**
     * Both nested objects are created up front so the setters can write into them at once. If a
     * parcel carried null for either, the setters that use it throw NullPointerException.
     */
    public AccountAuth user = new AccountAuth();
    public AccountInfo info = new AccountInfo();

    public void setUser(String user){
        this.user.user = user;
    }
    public void setPasswd(String passwd){
        this.user.passwd = passwd;
    }
    public void setName(String name){
        this.user.name = name;
    }
    public void setMail(String mail){
        this.info.email = mail;
    }
    public void setPhone(String phone){
        this.info.phone = phone;
    }
    public void setTel(String tel){
        this.info.tel = tel;
    }

    public void setFax(String fax){
        this.info.fax = fax;
    }

    /**
     * Each getter returns the matching nested field, the same place its setter writes to.
     */
    public String getUser(String user){
        return this.user.user;
    }
    public String getPasswd(String passwd){
        return this.user.passwd;
    }
    public String getName(String name){
        return this.user.name;
    }
    public String getMail(String mail){
        return this.info.email;
    }
    public String getPhone(String phone){
        return this.info.phone;
    }
    public String getTel(String tel){
        return this.info.tel;
    }

    public String getFax(String fax){
        return this.info.fax;
    }

    public RegisterInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cmd);
        // writeParcelable stores each nested object's class name before its fields, so the reader
        // can rebuild it with that class's loader.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.info, flags);
    }

    public RegisterInfo(Parcel in) {
        this.cmd = in.readString();
        // readParcelable returns null when null was written, which leaves user or info null in the
        // copy.
        this.user = in.readParcelable(AccountAuth.class.getClassLoader());
        this.info = in.readParcelable(AccountInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<RegisterInfo> CREATOR = new Parcelable.Creator<RegisterInfo>() {
        @Override
        public RegisterInfo createFromParcel(Parcel source) {
            return new RegisterInfo(source);
        }

        @Override
        public RegisterInfo[] newArray(int size) {
            return new RegisterInfo[size];
        }
    };
}
