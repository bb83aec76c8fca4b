package com.torbedor.iReader.JNI.runtime;

import android.text.TextUtils;

import idea.model.NoteIdea;
import idea.model.NoteIdea2;

/**
 * A highlight the reader made in a book (a row of the highlight table): the text between two
 * positions, its colour, and the remark written on it. A highlight with a remark is an idea; its
 * idea state (shared or private, chapter, paragraph) is in mIdea.
 */
public class BookHighLight extends NoteIdea {
    public static final long serialVersionUID = 1L;

    /** drawn as a plain highlight */
    public static final int TYPE_HIGHLIGHT = 0;
    /** drawn with the idea mark: the highlight carries a remark */
    public static final int TYPE_IDEA = 1;

    public int color;
    public NoteIdea2 mIdea;

    /**
     * The layout core's drawing type for a highlight with this remark.
     */
    public static int getType(String remark) {
        return TextUtils.isEmpty(remark) ? TYPE_HIGHLIGHT : TYPE_IDEA;
    }

    public int getType() {
        return getType(remark);
    }

    @Override
    public boolean isPrivate() {
        return mIdea == null || mIdea.isPrivate();
    }

    @Override
    public int getChapterId() {
        return mIdea == null ? 0 : mIdea.chapterId;
    }

    @Override
    public double getGroupId() {
        return mIdea == null ? -1 : mIdea.paragraphId;
    }

    @Override
    public int getUIType() {
        return 3;
    }
}
