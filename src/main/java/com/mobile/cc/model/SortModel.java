/*
 * Contact entry extended with sort letters, a spelling token and a selection flag. Parceling only
 * delegates to ContactLocal, so these three extra fields are not carried. An unparceled SortModel
 * therefore has null sortLetters, a fresh empty SortToken and selected set to false.
 */
package com.mobile.cc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SortModel extends ContactLocal implements Parcelable{

	public String sortLetters;


	public SortToken sortToken = new SortToken();

	public boolean selected;

	public SortModel(){
		super();
	}

	public SortModel(String name, String number, String sortKey,String email) {
		super(name, number, sortKey,email);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

	}

	@Override
	public void readFromParcel(Parcel source){
		super.readFromParcel(source);
	}

	public static Parcelable.Creator<SortModel> CREATOR = new Parcelable.Creator<SortModel>()    {
		@Override
		public SortModel createFromParcel(Parcel source) {
			SortModel contact = new SortModel();
			contact.readFromParcel(source);
			return contact;
		}

		@Override
		public SortModel[] newArray(int size) {
			return new SortModel[size];
		}
	};
}
