package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the engine package's search result list: a ListView that remembers the row to keep
 * on top while hits are added above it.
 */
public class SearchListView extends ListView {

    public interface OnLoadListener {
        void onLoadForward();

        void onLoadBack();
    }

    public OnLoadListener loadListener;
    public Object topItem;
    public boolean loading;

    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public Object getTopItem() {
        return topItem;
    }

    public void setTopItem(Object item) {
        topItem = item;
    }

    public boolean isLoading() {
        return loading;
    }
}
