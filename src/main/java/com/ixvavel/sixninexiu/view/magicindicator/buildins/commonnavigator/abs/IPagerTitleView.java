package com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs;

/** One title of a CommonNavigator; told when its page becomes or stops being the current one. */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Called while scrolling away from this title; leavePercent goes from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** Called while scrolling towards this title; enterPercent goes from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
