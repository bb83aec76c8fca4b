package com.torbedor.iReader.tools;

/**
 * Screens of an odd shape (a notch or a cut-out at the top) need content kept out of the cut-out.
 * mIsDiffScreen tells whether this screen is one, mDefaultPadding how far content keeps away.
 */
public class DiffShapeScreenUtil {

    public static boolean mIsDiffScreen = false;
    public static int mDefaultPadding = 0;

    /** The padding (left, top, right, bottom) that keeps content out of the cut-out. */
    public static int[] getPaddingArray() {
        return mIsDiffScreen ? new int[]{0, mDefaultPadding, 0, 0} : new int[]{0, 0, 0, 0};
    }

    /** In landscape the cut-out is on the left side. */
    public static boolean isNeedLeftPadding() {
        return mIsDiffScreen;
    }
}
