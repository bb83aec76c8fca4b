/*
 * Extends ViewPager so that its pages can be seen past the padding, with no overscroll glow, and
 * so that children are drawn in order of distance from the pager's on-screen center.
 * getChildDrawingOrder rebuilds a sorted list of those distances plus a distance-to-index map at
 * the start of each drawing pass, then answers each draw position from them.
 */
package com.ixvavel.sixninexiu.view.mzbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    /**
     * Sorted ascending distances from the pager center; the values serve as keys into childIndex.
     */
    public ArrayList<Integer> childCenterXAbs = new ArrayList<>();
    public SparseArray<Integer> childIndex = new SparseArray<>();

    // Children farther from the pager's center are drawn first, so the centered one ends up on top.
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Recomputed on the first draw position of each pass or when the child count changes, so
        // later calls in the same pass reuse the cached order.
        if(i == 0 || childIndex.size() != childCount) {
            childCenterXAbs.clear();
            childIndex.clear();
            int centerX = getViewCenterX(this);

            for (int j = 0; j < childCount; j++) {
                int child = getViewCenterX(getChildAt(j));
                int centerXAbs = Math.abs(centerX - child);
                // A tie is broken by adding 1, e.g. distances 0, 300, 300 become 0, 300, 301, and
                // drawing order becomes children 2, 1, 0.
                if(childIndex.get(centerXAbs) != null) {
                    centerXAbs++;
                }
                childCenterXAbs.add(centerXAbs);
                childIndex.append(centerXAbs, j);
            }
            Collections.sort(childCenterXAbs);
        }
        // Walks the sorted list from its end, so draw position 0 gets the largest distance.
        int result = childIndex.get(childCenterXAbs.get(childCount - 1 - i));
        return result;
    }

    /**
     * Centre x on screen: the screen left edge plus half the width.
     */
    private int getViewCenterX(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        return x + v.getWidth() / 2;
    }

}
