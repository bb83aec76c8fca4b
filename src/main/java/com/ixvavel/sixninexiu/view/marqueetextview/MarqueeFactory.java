package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Makes the views a MarqueeView flips through, one per data item. */
public abstract class MarqueeFactory<T extends View, E> {

    protected final Context mContext;
    private final List<T> mViews = new ArrayList<>();
    private MarqueeView mMarqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        mViews.clear();
        for (E data : datas) {
            mViews.add(generateMarqueeItemView(data));
        }
        if (mMarqueeView != null) {
            mMarqueeView.showViews(mViews);
        }
    }

    void attach(MarqueeView marqueeView) {
        mMarqueeView = marqueeView;
        marqueeView.showViews(mViews);
    }
}
