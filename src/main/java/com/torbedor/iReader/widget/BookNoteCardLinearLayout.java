package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cherry.entertainment.R;

/**
 * One card of a cloud note list: the time and chapter, the quoted text, the remark, and the
 * share, edit and delete buttons (layout cloud_note_card).
 */
public class BookNoteCardLinearLayout extends LinearLayout {

    public BookNoteCardLinearLayout(Context context) {
        this(context, null);
    }

    public BookNoteCardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.cloud_note_card, this, true);
    }
}
