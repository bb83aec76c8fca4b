package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The frame around a cloud note card's quote or remark: hidden when it has no text, and its
 * "more" mark (its ImageView) shown while the text is folded to its collapsed lines.
 */
public class BookNoteFrameLayout extends FrameLayout {

    public boolean spread;
    public boolean empty;
    public int collapsedLines;

    public BookNoteFrameLayout(Context context) {
        super(context);
    }

    public BookNoteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
        update();
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
        update();
    }

    public void setCollapsedLines(int lines) {
        this.collapsedLines = lines;
        update();
    }

    void update() {
        setVisibility(empty ? GONE : VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                child.setVisibility(spread ? GONE : VISIBLE);
            }
        }
    }
}
