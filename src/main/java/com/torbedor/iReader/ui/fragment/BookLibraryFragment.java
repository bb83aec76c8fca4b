package com.torbedor.iReader.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cherry.entertainment.R;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

import fragment.FragmentClient;
import presenter.BookshelfPresenter;

/**
 * The store: a row of channel tabs over the pages of the user's channels ("channel_my"), each a
 * web page of the channel's url. The presenter hands the channels in (updateChannels).
 */
public class BookLibraryFragment extends BaseFragment<BookshelfPresenter> {

    public LinearLayout tabs;
    public ViewPager pager;
    public ArrayList<Channel> channels = new ArrayList<>();

    public BookLibraryFragment() {
        setPresenter(new BookshelfPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        tabs = new LinearLayout(getActivity());
        scroll.addView(tabs);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, Util.dipToPixel(getActivity(), 44)));
        pager = new ViewPager(getActivity());
        pager.setId(R.id.book_library_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
        // a page put back has its view made anew: the kept channels show again
        updateChannels(channels, -1, true);
        return root;
    }

    /**
     * Shows channels as tabs and pages and turns to index; with rebuild the pages are made anew.
     */
    public void updateChannels(ArrayList channelList, int index, boolean rebuild) {
        channels = channelList == null ? new ArrayList<Channel>() : new ArrayList<Channel>(channelList);
        if (tabs == null) {
            return;
        }
        tabs.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getActivity());
            tab.setText(channels.get(i).name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(Util.dipToPixel(getActivity(), 14), 0, Util.dipToPixel(getActivity(), 14), 0);
            tab.setTextSize(15);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(-2, -1));
        }
        if (rebuild || pager.getAdapter() == null) {
            pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return channels.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return pageOf(channels.get(position));
                }

                @Override
                public long getItemId(int position) {
                    return channels.get(position).id == null ? position : channels.get(position).id.hashCode();
                }
            });
        } else {
            pager.getAdapter().notifyDataSetChanged();
        }
        if (index >= 0 && index < channels.size()) {
            pager.setCurrentItem(index, false);
        }
        markTab(pager.getCurrentItem());
    }

    private BaseFragment pageOf(Channel channel) {
        if (channel.mFragmentClient == null || channel.mFragmentClient.getFragment() == null) {
            channel.mFragmentClient = new FragmentClient(WebFragment.newInstance(WebFragment.channelArguments(channel.url, channel.name)));
        }
        return channel.mFragmentClient.getFragment();
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#E8554D") : Color.parseColor("#333333"));
        }
    }

    /**
     * The channel in front shows its page again.
     */
    public void refresh() {
        if (pager != null && pager.getCurrentItem() < channels.size()) {
            BaseFragment page = pageOf(channels.get(pager.getCurrentItem()));
            if (page instanceof WebFragment && ((WebFragment) page).getWebView() != null) {
                ((WebFragment) page).getWebView().reload();
            }
        }
    }
}
