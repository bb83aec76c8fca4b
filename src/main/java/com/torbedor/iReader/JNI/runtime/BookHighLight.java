package com.torbedor.iReader.JNI.runtime;

import android.text.TextUtils;

import idea.model.NoteIdea;
import idea.model.HighLightIdea;

/**
 * A highlight the reader made in a book (a row of the highlight table): the passage from positionS
 * to positionE, its colour, and the remark written on it. A highlight with a remark is a note; the
 * idea state of the note (shared or private, chapter, paragraph) is in mIdea.
 */
public class BookHighLight extends NoteIdea {
    public static final long serialVersionUID = 1L;

    /** drawn as a plain line */
    public static final int TYPE_LINE = 0;
    /** drawn as a note: the highlight carries a remark */
    public static final int TYPE_NOTE = 1;

    public int color;
    public HighLightIdea mIdea;
    public boolean hasRemark;
    /** the one-based chapter of the passage */
    public int chapterId;
    /** the paragraph group of the passage; -1 when none */
    public double groupId = -1;

    /** The layout core's drawing type for a highlight with this remark. */
    public static int getType(String remark) {
        return TextUtils.isEmpty(remark) ? TYPE_LINE : TYPE_NOTE;
    }

    public int getType() {
        return getType(remark);
    }

    @Override
    public boolean isPrivate() {
        return mIdea == null || mIdea.type != 2;
    }

    @Override
    public int getChapterId() {
        return chapterId != 0 || mIdea == null ? chapterId : mIdea.chapterId;
    }

    @Override
    public double getGroupId() {
        return groupId;
    }

    @Override
    public int getUIType() {
        return 3;
    }
}
