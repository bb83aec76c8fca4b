package com.torbedor.iReader.batch.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.cherry.entertainment.R;
import com.torbedor.iReader.batch.model.DownloadData;

import java.util.ArrayList;
import java.util.List;

import app.download.ui.DownloadListAdapter;

/**
 * The batch download's tabs: the chapters in pages of PAGE_SIZE, each page a list of its rows
 * (the list keeps its DownloadListAdapter as its tag); the tab names the chapters it holds.
 */
public class SelectionPagerAdapter extends PagerAdapter {

    public static final int PAGE_SIZE = 50;
    public static final String KEY_POSITION = "selectionPage";

    public final int channelType;
    public final List<DownloadData> data = new ArrayList<>();
    public int currentPosition;

    public SelectionPagerAdapter(int channelType) {
        this.channelType = channelType;
    }

    public void setData(List<? extends DownloadData> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** the rows of one page */
    public static <T> List<T> page(List<T> all, int position) {
        int from = Math.min(all.size(), position * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_POSITION, currentPosition);
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_POSITION, currentPosition);
        }
    }

    @Override
    public int getCount() {
        return (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int first = position * PAGE_SIZE + 1;
        return first + "-" + Math.min(data.size(), first + PAGE_SIZE - 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView listView = new ListView(container.getContext());
        listView.setPadding(0, 0, 0, container.getResources().getDimensionPixelSize(R.dimen.download_bottom_storage));
        listView.setClipToPadding(false);
        listView.setDividerHeight(0);
        DownloadListAdapter<DownloadData> adapter = new DownloadListAdapter<>(container.getContext(), page(data, position));
        listView.setAdapter(adapter);
        listView.setTag(adapter);
        container.addView(listView);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
