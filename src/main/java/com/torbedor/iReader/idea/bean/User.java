package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The writer of a wonderful note as the note list shows them.
 */
public class User implements Parcelable {
    public String userName;
    public String nickName;
    public String avatarUrl;
    public String avatarFrame;
    public boolean vip;
    public int level;

    public User() {
    }

    public User(Parcel in) {
        userName = in.readString();
        nickName = in.readString();
        avatarUrl = in.readString();
        avatarFrame = in.readString();
        vip = in.readByte() != 0;
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeString(avatarFrame);
        dest.writeByte(vip ? (byte) 1 : (byte) 0);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public boolean isVip() {
        return vip;
    }

    public int getLevel() {
        return level;
    }
}
