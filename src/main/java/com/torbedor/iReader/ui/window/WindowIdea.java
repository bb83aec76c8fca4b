package com.torbedor.iReader.ui.window;

import android.content.Context;

/**
 * The popup of the ideas on a paragraph or a page, at a given place of the page; an empty one
 * (animate false) shows at once, without growing out of its arrow.
 */
public class WindowIdea extends WindowSite {

    /** the list starts right at the popup's top edge (the arrow is drawn by the body itself) */
    public boolean noPaddingTop;

    public WindowIdea(Context context, int left, int top, int width, int height) {
        this(context, left, top, width, height, true);
    }

    public WindowIdea(Context context, int left, int top, int width, int height, boolean animate) {
        super(context, left, top, width, height);
        mAnimationEnabled = animate;
    }

    /** the popup was the one at the page's bottom (the page's ideas), not a paragraph's */
    public boolean pageBottom;

    /** the popup closed: whether it was the page-bottom one */
    public void onWindowClosed(boolean pageBottom) {
        this.pageBottom = pageBottom;
    }
}
