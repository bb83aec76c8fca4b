package com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** The mark under the titles of a CommonNavigator; it follows the page position. */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Gives the bounds of each title view, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
