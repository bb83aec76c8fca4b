/*
 * Holds one note record (text, timestamp, like and reply counts, author flag, user, circle, extra
 * info) and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. setContent also keeps a parsed rich-text
 * copy in remarkFormat. remarkFormat is not written to the parcel, and the Parcel constructor
 * assigns content directly, so a rebuilt note has a null remarkFormat until setContent is called.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import ideas.IdeaExtras;

import util.StringUtil;

public class Note implements IdeaExtras, Parcelable {
    public static final int NOTE_TYPE_FIRST = 0x01;
    public static final int NOTE_TYPE_NORMAL = 0;
    /**
     * Defaults to NOTE_TYPE_NORMAL (0). NOTE_TYPE_FIRST is 1.
     */
    public int type = NOTE_TYPE_NORMAL;
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
    public int id;
    public String content;
    public String ts;
    public boolean liked;// 是否已点赞
    public int reply_num;// 回复数
    public int like_num;// 点赞数
    public ExtendInfo ext;
    /**
     * Stored as a raw int. isAuthor() treats only the value 1 as true and every other value as
     * false.
     */
    public int is_author;// 是否为作者本人发起的评论
    public String name;
    public NoteCircle circle;
    public User user;// 用户信息
    public String rel;
    /**
     * Set only by setContent and never parceled.
     */
    public Spanned remarkFormat;// 想法笔记格式化后内容

    public Note() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAuthor(int is_author) {
        this.is_author = is_author;
    }

    public void setLikeNum(int like_num) {
        this.like_num = like_num;
    }


    public int getId() {
        return id;
    }

    public int getLikeNum() {
        return like_num;
    }

    public String getName() {
        return name;
    }

    public String getRel() {
        return rel;
    }

    public int getReplyNum() {
        return reply_num;
    }

    public String getTs() {
        return ts;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public boolean isAuthor() {
        return is_author == 1;
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. Inserting or moving one
        // write without the matching read shifts every later field.
        dest.writeInt(this.id);
        // The boolean is written as one byte, 1 or 0, because it is read back with readByte.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reply_num);
        dest.writeInt(this.like_num);
        dest.writeInt(this.is_author);
        dest.writeString(this.name);
        dest.writeString(this.ts);
        dest.writeString(this.content);
        // writeParcelable records the class as well as the object, so a null circle, user or ext
        // is written and read back as null.
        dest.writeParcelable(this.circle, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.ext, flags);
        dest.writeString(this.rel);
        dest.writeInt(this.type);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExtendInfo getExt() {
        return ext;
    }

    public void setReplyNum(int reply_num) {
        this.reply_num = reply_num;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public Note(Parcel in) {
        this.id = in.readInt();
        // Any nonzero byte reads back as true.
        this.liked = in.readByte() != 0;
        this.reply_num = in.readInt();
        this.like_num = in.readInt();
        this.is_author = in.readInt();
        this.name = in.readString();
        this.ts = in.readString();
        this.content = in.readString();
        // The class loaders let the nested Parcelable types be found and created during
        // unparceling.
        this.circle = in.readParcelable(NoteCircle.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.ext = in.readParcelable(ExtendInfo.class.getClassLoader());
        this.rel = in.readString();
        this.type = in.readInt();
    }

    @Override
    public int getUIType() {
        // Returns the same UI type, 5, for every note, whatever the type field holds.
        return 5;
    }

    public void setContent(String content) {
        this.content = content;
        // Empty content clears remarkFormat so old formatting is not kept. Otherwise the HTML is
        // parsed once here rather than at each display.
        if (StringUtil.isEmpty(content)) {
            remarkFormat = null;
        } else {
            remarkFormat = ZyEditorHelper.fromHtml(content);
        }
    }

    public String getContent() {
        return content;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public NoteCircle getCircle() {
        return circle;
    }

    public void setCircle(NoteCircle circle) {
        this.circle = circle;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setExt(ExtendInfo ext) {
        this.ext = ext;
    }
}
