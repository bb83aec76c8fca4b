package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cherry.entertainment.R;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.TopTabLayout;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import tab.TabSelectionState;

/**
 * The reading SDK's main page: the shelf, store and mine tabs under one tab bar. It opens on the
 * shelf, or on the store when "tabkey" is "bookstore"; each page is made once and kept.
 */
public class MainTabFragment extends BaseFragment {

    public TopTabLayout topBar;
    public FrameLayout content;
    public BaseFragment[] pages = new BaseFragment[3];
    public int currentTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new TopTabLayout(getActivity());
        root.addView(topBar);
        content = new FrameLayout(getActivity());
        content.setId(R.id.main_tab_content);
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
        topBar.setListener(new TopTabLayout.OnTopBarListener() {
            @Override
            public void onTabClick(View tab) {
                selectTab(tab == topBar.libraryTab ? TabSelectionState.TAB_LIBRARY
                        : tab == topBar.mineTab ? TabSelectionState.TAB_MINE : TabSelectionState.TAB_BOOKSHELF);
            }

            @Override
            public void onIconClick(View icon) {
                if (icon == topBar.searchIcon) {
                    PluginFactory.launchSearchPlugin(getActivity(), 1);
                } else if (icon == topBar.menuIcon) {
                    ((BookShelfFragment) pages[TabSelectionState.TAB_BOOKSHELF]).showBookShelfMenu();
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        selectTab(args != null && "bookstore".equals(args.getString("tabkey"))
                ? TabSelectionState.TAB_LIBRARY : TabSelectionState.TAB_BOOKSHELF);
    }

    /**
     * Brings the page of tab (0 shelf, 1 store, 2 mine) to the front.
     */
    public void selectTab(int tab) {
        TabSelectionState.select(tab);
        if (tab != currentTab) {
            currentTab = tab;
            if (pages[tab] == null) {
                pages[tab] = createPage(tab);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.main_tab_content, pages[tab]).commitNowAllowingStateLoss();
        }
        topBar.refreshSelection();
    }

    private BaseFragment createPage(int tab) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_top_bar", false);
        BaseFragment page = tab == TabSelectionState.TAB_LIBRARY ? new BookLibraryFragment()
                : tab == TabSelectionState.TAB_MINE ? new HostMineFragment() : new BookShelfFragment();
        page.setArguments(bundle);
        return page;
    }

    public void refreshTopBar() {
        if (topBar != null) {
            topBar.refreshSelection();
        }
    }

    /**
     * The back key goes to the page in front (the shelf closes its rename bar, folder or edit mode).
     */
    @Override
    public boolean onBackPress() {
        return currentTab >= 0 && pages[currentTab] != null && pages[currentTab].onBackPress();
    }
}
