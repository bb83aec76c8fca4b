package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a wonderful note carries beside its text: the quotation it is about.
 */
public class ExtendInfo implements Parcelable {
    public Quotation quotation;

    public ExtendInfo() {
    }

    public ExtendInfo(Parcel in) {
        quotation = in.readParcelable(Quotation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(quotation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtendInfo> CREATOR = new Creator<ExtendInfo>() {
        @Override
        public ExtendInfo createFromParcel(Parcel source) {
            return new ExtendInfo(source);
        }

        @Override
        public ExtendInfo[] newArray(int size) {
            return new ExtendInfo[size];
        }
    };

    public Quotation getQuotation() {
        return quotation;
    }
}
