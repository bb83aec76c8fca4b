/*
 * Places child views either as one image scaled to fit a 200 dp box or as a grid of equal squares.
 * Callers set the mode with setGraidCount and, for a single image, its pixel size with
 * setOneImageInfo. onLayout then reads both fields together with the screen width minus 20 dp and
 * a 3 dp gap. Measuring is left to the default, so this class does not measure the children, and
 * their bounds come only from onLayout.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.Utils;

public class AutoSplitGraidView extends ViewGroup {
    public static final int EIGHT = 8;
    public static final int SEVEN = 7;
    public static final int SIX = 6;
    public static final int FIVE = 5;
    public static final int FOUR = 4;
    public static final int THREE = 3;
    public static final int TWO = 2;
    public static final int ONE = 1;
    public static final int NINE = 9;
    public int mGraidCount = 1;
    public int oneImageWidth;
    public int oneImageHeigh;
    public int MAXWIDTH_HEIGH = 200;
    public AutoSplitGraidView(Context context) {
        super(context);
    }

    public AutoSplitGraidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int divier = Utils.dip2px(getContext(), 3f);
        int bodyWidth = NsApp.getScreenWidth(getContext())- Utils.dip2px(getContext(),20f);
        int topOff= getTopPaddingOffset();
        int leftOff = getLeftPaddingOffset();
        int rightOff = getRightPaddingOffset();
        // A count outside 1 to 9 matches no case and leaves every child unplaced.
        switch (mGraidCount) {
            case ONE:
                if (getChildCount() >= 1) {
                   if(oneImageHeigh<=oneImageWidth){
                       // For an image wider than it is tall, the width becomes 200 dp and the
                       // height keeps the ratio, so 400x300 gives 300*200/400 = 150 dp. Right and
                       // bottom are these converted sizes used as absolute coordinates, not added
                       // to the left or top offset.
                       getChildAt(0).layout(leftOff+divier, topOff+divier, Utils.dip2px(getContext(),MAXWIDTH_HEIGH),Utils.dip2px(getContext(),(oneImageHeigh*MAXWIDTH_HEIGH)/oneImageWidth));
                   } else{
                       getChildAt(0).layout(leftOff+divier, topOff+divier,  Utils.dip2px(getContext(),(oneImageWidth*MAXWIDTH_HEIGH)/oneImageHeigh), Utils.dip2px(getContext(),MAXWIDTH_HEIGH));
                   }
                }
                break;
            case TWO:
            case FOUR: {
                // Each square is a third of the room left after three gaps, but rows hold two
                // items. With a 1020 px body, a 9 px gap and zero offsets, each square is
                // (1020-27)/3 = 331 px.
                final int itemWidth = (bodyWidth - leftOff - rightOff - divier * 3) / 3;
                int leftSet = leftOff+divier;
                final int countTemp = getChildCount();
                int topSet = topOff + divier;
                for (int i = 0; i < countTemp; i++) {
                    getChildAt(i).layout(leftSet, topSet, leftSet + itemWidth, topSet + itemWidth);
                    leftSet += itemWidth;
                    leftSet += divier;
                    if ((i + 1) % 2 == 0) {
                        leftSet = leftOff+divier;
                        topSet += itemWidth;
                        topSet += divier;
                    }
                }
                break;
            }
            case THREE:
            case FIVE: case SIX: case SEVEN: case EIGHT: case NINE:
            {
                // Three squares per row with four gaps: under the same numbers each square is
                // (1020-36)/3 = 328 px. Every child is placed, even past the set count.
                final int itemWidth = (bodyWidth - leftOff - rightOff - divier * 4) / 3;

                int leftSet =leftOff+ divier;
                final int countTemp = getChildCount();
                int topSet = topOff + divier;
                for (int i = 0; i < countTemp; i++) {
                    getChildAt(i).layout(leftSet, topSet, leftSet + itemWidth, topSet + itemWidth);
                    leftSet += itemWidth;
                    leftSet += divier;
                    // After every third child, the next row starts back at the left edge, one
                    // square plus a gap lower.
                    if ((i + 1) % 3 == 0) {
                        leftSet =leftOff+ divier;
                        topSet += itemWidth;
                        topSet += divier;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGraidCount(int graidCount) {
        // No new layout is requested here, so the count takes effect on the next layout pass.
        mGraidCount = graidCount;
    }

    public void setOneImageInfo(int width, int heigh) {
        // A zero size falls back to 250 dp, which keeps the ratio divisions in the single-image
        // case from dividing by zero.
        if(width==0){
            oneImageWidth =Utils.dip2px(getContext(),250f);
        }else{
        oneImageWidth = width;}
        if(heigh==0){
            oneImageHeigh =Utils.dip2px(getContext(),250f);
        }else{
        oneImageHeigh = heigh;}

    }
}
