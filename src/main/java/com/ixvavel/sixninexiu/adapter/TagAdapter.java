package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The items of a FlowTagLayout: each one shown as a line of text. */
public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDataList = new ArrayList<>();

    public TagAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }

    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }
}
