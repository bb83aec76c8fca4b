package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The circle (the book's discussion board) a wonderful note was posted in.
 */
public class NoteCircle implements Parcelable {
    public String id;

    public NoteCircle() {
    }

    public NoteCircle(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteCircle> CREATOR = new Creator<NoteCircle>() {
        @Override
        public NoteCircle createFromParcel(Parcel source) {
            return new NoteCircle(source);
        }

        @Override
        public NoteCircle[] newArray(int size) {
            return new NoteCircle[size];
        }
    };

    public String getId() {
        return id;
    }
}
