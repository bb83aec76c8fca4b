/*
 * Shows one page of the selections pager as a ListView built in code over the DownloadData list
 * passed in the fragment arguments, adapted by DownloadListAdapter. The adapter is also stored as
 * the list view's tag, so code that holds only the view can reach it and refresh it. The scroll
 * position is saved under keys that include this page's index. It is restored from both
 * onViewCreated and onViewStateRestored.
 */
package com.torbedor.iReader.batch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cherry.entertainment.R;

import app.download.ui.DownloadListAdapter;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;

/**
 * 各个 tab item 对应的 Fragment，用于显示选集里的条目列表
 */
public class SelectionItemFragment extends BaseFragment {
    public static final String TAG = SelectionItemFragment.class.getSimpleName();

    public List<DownloadData> chapterList;
    public int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold both keys: a missing "index" reads as 0, while
        // null arguments throw. The list cast is unchecked.
        index = getArguments().getInt("index");
        chapterList = (List<DownloadData>) getArguments().getSerializable("chapterList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        int bottom = getResources().getDimensionPixelSize(R.dimen.download_bottom_storage);
        // Bottom padding from the download_bottom_storage dimension, with clipToPadding off, lets
        // rows scroll up out of that strip while still being drawn inside it.
        listView.setPadding(0, 0, 0, bottom);
        listView.setClipToPadding(false);

        listView.setFastScrollEnabled(true);
        // Both -1 values are MATCH_PARENT.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        listView.setLayoutParams(lp);
        listView.setDividerHeight(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DownloadListAdapter adapter = new DownloadListAdapter(getActivity(), chapterList);
        listView.setAdapter(adapter);
        // The tag is how SelectionsFragment.refreshLists finds the adapter when it walks the
        // pager's children.
        listView.setTag(adapter);
        return listView;
    }

    /**
     * The keys are combined with index so several pages can share one Bundle; index 2 yields
     * "listView2scrollY" and "listView2lastPosition".
     */
    private static final String SCROLL_Y_KEY = "listView";
    private static final String SCROLL_Y_LAST_POSITION_KEY = "lastPosition";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (getView() == null) {
            return;
        }
        ListView listView = (ListView) getView();
        int position = listView.getFirstVisiblePosition();
        View firstVisibleView = listView.getChildAt(0);
        // The offset of the first visible row from the padded top is negative when that row is
        // partly scrolled off. An empty list stores 0.
        int scrollY = (firstVisibleView == null) ? 0 : firstVisibleView.getTop() - listView.getPaddingTop();

        savedInstanceState.putInt(SCROLL_Y_KEY + index + "scrollY", scrollY);
        savedInstanceState.putInt(SCROLL_Y_KEY + index + SCROLL_Y_LAST_POSITION_KEY, position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same saved pair is applied here and again in onViewStateRestored, whichever runs
        // with a view present.
        restoreScrollPosition(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreScrollPosition(savedInstanceState);
    }

    private void restoreScrollPosition(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        ListView listView = (ListView) getView();
        // Missing keys read as 0, which scrolls the list to the top.
        int lastPosition = savedInstanceState.getInt(SCROLL_Y_KEY + index + SCROLL_Y_LAST_POSITION_KEY);
        int scrollY = savedInstanceState.getInt(SCROLL_Y_KEY + index + "scrollY");
        listView.setSelectionFromTop(lastPosition, scrollY);
    }
}
