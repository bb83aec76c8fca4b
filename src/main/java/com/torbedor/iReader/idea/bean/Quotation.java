package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The book text a wonderful note quotes, with its chapter's name.
 */
public class Quotation implements Parcelable {
    public String chapterName;
    public String text;

    public Quotation() {
    }

    public Quotation(Parcel in) {
        chapterName = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapterName);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Quotation> CREATOR = new Creator<Quotation>() {
        @Override
        public Quotation createFromParcel(Parcel source) {
            return new Quotation(source);
        }

        @Override
        public Quotation[] newArray(int size) {
            return new Quotation[size];
        }
    };

    public String getChapterName() {
        return chapterName;
    }

    public String getText() {
        return text;
    }
}
