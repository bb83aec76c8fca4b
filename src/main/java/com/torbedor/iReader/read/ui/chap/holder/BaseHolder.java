package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.view.View;

/**
 * A row of the chapter panel's notes list: its views (found once, in initView), the item and
 * position it shows, and the listener told when the row's own button is tapped.
 */
public abstract class BaseHolder<T> {

    /** Told the position of the row whose button was tapped. */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public Context context;
    public View rootView;
    public T data;
    public int itemPosition;
    public OnItemClickListener itemClickListener;

    public BaseHolder(Context context, View view) {
        this.context = context;
        this.rootView = view;
        view.setTag(this);
        initView(view);
    }

    public abstract void initView(View v);

    public void bindData(T data, int position) {
        this.data = data;
        this.itemPosition = position;
    }

    /** draws the row in the reading colours */
    public void applyThemeColor() {
    }
}
