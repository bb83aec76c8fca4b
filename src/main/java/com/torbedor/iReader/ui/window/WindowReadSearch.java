/*
 * Drives an in-book search panel: an edit box, a result list that reads straight from the
 * searcher's SearchResultData through the inner adapter, and prompt views for the idle and
 * no-result states. A query from the search button or the keyboard goes through doSearch into
 * searchCallback with flag 1. Scrolling to the bottom or top of the list sends flag 2 or 3 to
 * fetch more results after the last item or before the first. The public onSearchStart,
 * onSearchChange, onSearchOK and onSearchEnd hooks toggle the shared searching flag, the footer
 * view and the start and end markers kept in searchData. build must run before any view method,
 * because it assigns resultList, searchEdit and the prompts.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Search.ISearcher;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchListView;
import com.torbedor.iReader.read.Search.SearchResultData;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SearchTextView;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import com.cherry.entertainment.R;
import search.SearchCallback;

public class WindowReadSearch extends AbsWindow {
    public EditText searchEdit;
    public ImageView clearButton;
    public ImageView navigationIconView;
    public View         noResultLayout;
    public SearchListView resultList;
    public View         footerView;

    public View         placeholderView;

    public TitleBar titleBar;

    /**
     * Only the two-argument constructor sets searcher and searchData; the attribute constructors
     * leave both null, which is why the private helpers below check searchData for null.
     */
    public ISearcher        searcher;
    public SearchResultData searchData;

    /**
     * Set to true when a request is issued and cleared by onSearchOK or onSearchEnd; both scroll
     * triggers check it so a second page request is not started while one is pending.
     */
    public boolean searching;

    public TextView initPrompt;
    public TextView noResultPrompt;


    public SearchBaseAdapter mSearchBaseAdapter;

    public WindowReadSearch(Context context, ISearcher searcher) {
        super(context);
        this.searcher = searcher;
        mSearchBaseAdapter = new SearchBaseAdapter();
        searchData = this.searcher.getSearchResultData();
    }

    public WindowReadSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSearchBaseAdapter = new SearchBaseAdapter();
    }

    public WindowReadSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSearchBaseAdapter = new SearchBaseAdapter();
    }

    /**
     * Reports every point as inside this window, whatever its bounds.
     */
    @Override
    public boolean contains(float x, float y) {
        return true;
    }

    /**
     * The exit animation is given the inherited mAnimationListener, while the enter animation
     * below sets no listener.
     */
    @Override
    public void onCloseAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
        animation.setAnimationListener(mAnimationListener);
        startAnimation(animation);
    }

    @SuppressLint("InflateParams")
    @Override
    public void build(int flag) {
        super.build(flag);
        enableAnimation();
        // Inflating with this as the root attaches the layout directly to the window; the footer
        // is inflated with a null parent because addFooterView attaches it later.
        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.pop_read_search_list, this);
        layout.setBackgroundColor(getResources().getColor(R.drawable.color_common_window_background));
        initViews(layout);
        resultList = (SearchListView) layout.findViewById(R.id.reading__search_text_view__result);
        footerView = mInflater.inflate(R.layout.pop_read_search_list_footer, null);
        // The list stays hidden until loadSearchRecord or onStartInit reveals it.
        resultList.setVisibility(View.INVISIBLE);
        resultList.setOnScrollListener(scrollListener);
        resultList.setOnLoadListener(loadListener);
        initPrompt = (TextView) layout.findViewById(R.id.tv_init_prompt);
        noResultLayout = layout.findViewById(R.id.llNotResult);
        noResultPrompt = (TextView) noResultLayout.findViewById(R.id.tv_prompt);
        // On notched screens in landscape, the list takes the first and third entries of the
        // padding array as its left and right padding.
        if (DiffShapeScreenUtil.mIsDiffScreen && !mIsScreenPortrait) {
            resultList.setPadding(DiffShapeScreenUtil.getPaddingArray()[0], 0, DiffShapeScreenUtil.getPaddingArray()[2], 0);
        }

    }

    public void enableTitleBar(boolean enable) {
        if (titleBar != null) {
            titleBar.setImmersive(enable);
        }
    }

    @Override
    public void onEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter);
        startAnimation(animation);
    }

    public int getSelect() {
        return resultList.getFirstVisiblePosition();
    }

    /**
     * Focus is cleared only when the box is both visible and focused; the keyboard is hidden in
     * every case.
     */
    public void hideInput() {
        UiUtil.hideVirtualKeyboard(getContext(), searchEdit);
        if (searchEdit.getVisibility() == View.VISIBLE && searchEdit.isFocused()) {
            searchEdit.clearFocus();
        }
    }


    /**
     * Restores an earlier search into a freshly built panel. Keywords are put back only when the
     * data holds results, so keywords with zero results leave the box empty.
     */
    public void loadSearchRecord() {


        int position = 0;
        String s = "";
        if (searchData != null) {
            position = searchData.getPosition();
            if (searchData.getKeywords() != null && searchData.getSize() != 0) {
                s = searchData.getKeywords();
            }
        }


        searchEdit.setText(s);

        // The footer is added before setAdapter, an order some platform versions require for
        // footers. It is skipped once the search has reached its end or when a footer is already
        // attached.
        if (!isSearchEnd() && resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(footerView, null, true);
        }
        resultList.setAdapter(mSearchBaseAdapter);

        resultList.requestFocus();

        if (!TextUtils.isEmpty(s)) {
            searchEdit.setSelection(s.length());
        }

        // The list is revealed and scrolled to the saved position only if there are rows and the
        // list is still invisible, which is the state build leaves it in; otherwise the initial
        // prompt stays.
        if (mSearchBaseAdapter.getCount() > 0 && resultList.getVisibility() == View.INVISIBLE) {
            initPrompt.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.VISIBLE);

            resultList.setSelection(position);

        }

    }


    /**
     * In multi-window mode outside the bottom pane the list gets no bottom padding; in every other
     * case its bottom padding is the navigation bar height.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isMultiWindowModeChanged) {
        if (isMultiWindowModeChanged && !APP.isInMultiWindowBottom) {
            resultList.setPadding(resultList.getPaddingLeft(), resultList.getPaddingTop(), resultList.getPaddingRight(), 0);
        } else {
            int navigationBarHeight = DeviceInfor.getNavigationBarHeight(APP.getCurrActivity());
            resultList.setPadding(resultList.getPaddingLeft(), resultList.getPaddingTop(), resultList.getPaddingRight(), navigationBarHeight);
        }
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll, whether dragging or flinging, hides the keyboard.
            if (scrollState != SCROLL_STATE_IDLE) {
                hideInput();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firsetView = resultList.getChildAt(0);
            // The last row is visible when, for example, first 10 plus visible 8 equals total 18;
            // totalItemCount includes the footer. The request is blocked while the search is at
            // its end, the searcher or this panel is busy, or the list is empty.
            if (firstVisibleItem + visibleItemCount == totalItemCount
                    && !isSearchEnd()
                    && !searcher.isSearching()
                    && !searching
                    && totalItemCount != 0) {
                // Reached the bottom: continue searching after the last result
                resultList.setSelection(resultList.getLastVisiblePosition());
                // The last data row, not the footer, is passed on, so case 2 of searchCallback
                // continues from its end position.
                Object item = mSearchBaseAdapter.getItem(mSearchBaseAdapter.getCount() - 1);
                if (searchCallback != null && item != null) {
                    searchCallback.onStartSearch(2, item);
                }
            } else if (firstVisibleItem == 0 && firsetView != null && firsetView.getTop() == getPaddingTop()
                    && !isSearchFirst() && !searching) {
                // Reached the top: search backward from the first result
                Object o = mSearchBaseAdapter.getItem(0);
                // The current first item is saved so onSearchChange can find it again after
                // earlier results are inserted above it.
                resultList.setTopItem(o);
                if (searchCallback != null && o != null) {
                    searchCallback.onStartSearch(3, o);
                }
            }

        }
    };

    public SearchListView.OnLoadListener loadListener = new SearchListView.OnLoadListener() {

        @Override
        public void onLoadForward() {

        }

        @Override
        public void onLoadBack() {
        }
    };

    /**
     * Refreshes the rows from searchData. Searcher flag 2 is the one onSearchEnd treats as
     * reaching the start; in that state the saved top item is located and reselected so the view
     * stays put. For example, with 15 rows inserted ahead of it, the selection becomes 15, and a
     * negative position falls back to 0.
     */
    public synchronized void onSearchChange() {
        mSearchBaseAdapter.notifyDataSetChanged();
        if (searcher.getSearchFlag() == 2) {
            Object o = resultList.getTopItem();
            int position = mSearchBaseAdapter.findPosition(o);
            resultList.setSelection(position <= 0 ? 0 : position);
        }
    }

    public void onSearchOK() {
        searching = false;
        removeSearchFooter();
    }

    public void onSearchStart() {
        searching = true;

    }

    /**
     * Acts only when onSearchEnd asked for it and a footer is attached, and it resets the request
     * so it runs once. The jump to the last row, for example row 11 of 12 results, is posted to
     * the main looper so it runs after the footer removal. Unlike the helpers below, it reads
     * searchData directly, so searchData must be set.
     */
    private void removeSearchFooter() {
        if (searchData.isNeedSetSearchEnd() && resultList.getFooterViewsCount() > 0) {
            resultList.removeFooterView(footerView);
            searchData.setNeedSetSearchEnd(false);

            Handler handler = new Handler(this.getContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultList.setSelection(searchData.getSize() - 1);
                }
            });
        }

    }

    /**
     * Prepares for a fresh query: it hides both prompts, makes sure the loading footer is
     * attached, reattaches the adapter and shows the list.
     */
    public void onStartInit() {

        if (initPrompt.getVisibility() == View.VISIBLE) {
            initPrompt.setVisibility(View.GONE);
        }
        if (noResultLayout.getVisibility() == View.VISIBLE) {
            noResultLayout.setVisibility(View.INVISIBLE);
        }

        if (mSearchBaseAdapter == null) {
            mSearchBaseAdapter = new SearchBaseAdapter();
        }

        if (resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(footerView, null, true);
        }
        resultList.setAdapter(mSearchBaseAdapter);
        resultList.setVisibility(View.VISIBLE);
    }


    /**
     * Posting to the main looper lets this be called from any thread. The synchronized lock covers
     * only the post, not the view work that runs later.
     */
    public synchronized void onSearchEnd(boolean isShowEnb) {

        Handler handler = new Handler(this.getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                int dataSize = searchData.getSize();
                // Too few results after searching forward: also search backward
                if (searcher.getSearchFlag() == 1 && !searchData.isSearchFirst() && dataSize < 20
                        && !resultList.isLoading() && !searcher.isSearching()) {

                    searchData.setNeedSetSearchEnd(true);
                    String flag;
                    if (dataSize > 0 && searchData.getItem(0) != null) {
                        flag = searchData.getItem(0).mSearchPositionS;
                        searcher.searchMore(flag, false);
                    } else {
                        searcher.searchFromCurrentPosition(searchData.getKeywords(), false);
                    }
                    return;
                }

                String key = getKeywords();
                // When isShowEnb is false and there are keywords, the list is replaced by the
                // no-result message, which includes the keyword.
                if (!isShowEnb && !TextUtils.isEmpty(key)) {
                    resultList.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                    String hintText = String.format(APP.getString(R.string.search_keywords_null), key);
                    noResultPrompt.setText(hintText);
                }

                // Searcher flag 1 marks the end, so the bottom trigger stops. Flag 2 marks the
                // start, so the top trigger stops, and drops the footer if requested. Every path
                // that gets this far clears searching and shows the end toast.
                if (searcher.getSearchFlag() == 1) {
                    if (resultList.getFooterViewsCount() > 0) {
                        resultList.removeFooterView(footerView);
                    }
                    setSearchEnd(true);
                } else if (searcher.getSearchFlag() == 2) {
                    setSearchFirst(true);
                    removeSearchFooter();
                }
                searching = false;
                APP.showToast(R.string.search_end);
            }

        });

    }


    /**
     * Adds to the current bottom padding, so repeated calls add up: two calls with 20 give 40
     * more.
     */
    public void setContentPadding(int padding) {
        resultList.setPadding(resultList.getPaddingLeft(), resultList.getPaddingTop(), resultList.getPaddingRight(), resultList.getPaddingBottom() + padding);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        resultList.setOnItemClickListener(listener);
    }

    /**
     * Sets up the title bar's back action and the search box listeners. The cursor color is
     * applied inside a catch of any Throwable, so a failure there is only logged.
     */
    private void initViews(ViewGroup container) {
        titleBar = (TitleBar) container.findViewById(R.id.public_title);
        int padding = Util.dipToPixel(getContext(), 10);
        titleBar.setNavHorizontalPadding(padding, padding);
        titleBar.setContentInsetRight(0);
        titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        navigationIconView = (ImageView) titleBar.getNavigationView();
        View searchLayout = container.findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit = (EditText) searchLayout.findViewById(R.id.search_edit_id);
        try {
            int color = APP.getResources().getColor(R.drawable.theme_red_font_color);
            Util.setCursorColor(searchEdit, color);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnClickListener(clickListener);
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When the box gains focus, the clear button is shown only if the box holds
                    // text.
                    updateClearButton(searchEdit.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(searchActionListener);
        clearButton = (ImageView) searchLayout.findViewById(R.id.search_clear_btn);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(clickListener);
        searchLayout.findViewById(R.id.search_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        // The keyboard is requested 800 ms after setup rather than at once.
        searchEdit.postDelayed(new Runnable() {

            @Override
            public void run() {

                UiUtil.requestVirtualKeyboard(getContext(), searchEdit);
            }
        }, 800);
    }

    /**
     * Searches on the IME search action, or on a raw Enter key that comes with an unspecified
     * action. It returns true for every action, so other actions such as done are consumed and do
     * nothing.
     */
    public TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    doSearch();
                    break;

                default:
                    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        doSearch();
                    }
                    break;
            }

            return true;
        }
    };

    /**
     * Keywords are stored untrimmed and only when not blank. A blank entry is sent as an empty
     * string, so case 1 of searchCallback shows the empty-keywords toast.
     */
    private void doSearch() {
        hideInput();
        String key = searchEdit.getText().toString();

        if (!TextUtils.isEmpty(key.trim())) {
            setKeywords(key);
        } else {
            key = "";
        }

        if (searchCallback != null) {
            searchCallback.onStartSearch(1, key);
        }

    }

    private void setSearchFirst(boolean searchFirst) {
        if (searchData == null) {
            return;
        }
        searchData.setSearchFirst(searchFirst);
    }

    private void setSearchEnd(boolean searchEnd) {
        if (searchData == null) {
            return;
        }
        searchData.setSearchEnd(searchEnd);
    }

    private boolean isSearchEnd() {
        if (searchData == null) {
            return false;
        }
        return searchData.isSearchEnd();
    }

    private boolean isSearchFirst() {
        if (searchData == null) {
            return false;
        }
        return searchData.isSearchFirst();
    }

    private void setKeywords(String key) {
        if (searchData == null) {
            return;
        }
        searchData.setKeyWords(key);
    }

    private String getKeywords() {
        if (searchData == null) {
            return null;
        }
        return searchData.getKeywords();
    }

    /**
     * Clicks on the clear button empty the box; the watcher then hides the button. The edit box
     * shares this listener, but its clicks do nothing here.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clearButton == v) {
                searchEdit.setText("");
            }
        }
    };

    /**
     * The flag says which request to make. Flag 1 starts a new search, flag 2 continues after an
     * item's end position, and flag 3 searches back before an item's start position. Flag 1
     * expects a String and flags 2 and 3 a SearchItem, since the object is cast to that type.
     * Other flags are ignored.
     */
    public SearchCallback searchCallback = new SearchCallback() {

        @Override
        public void onStartSearch(int searchFlag, Object object) {
            switch (searchFlag) {
                case 1:
                    TaskMgr.getInstance().addFeatureTask(8);
                    String key = (String) object;
                    if (TextUtils.isEmpty(key) || key.trim().equals("")) {
                        APP.showToast(R.string.search_keywords_no_null);
                        return;
                    }

                    // The panel is reset first, then the searcher, and onSearchChange runs so the
                    // adapter shows the emptied data before the new search starts.
                    onStartInit();
                    searcher.reset();
                    onSearchChange();

                    BEvent.event("content_search", key);
                    searcher.searchFromCurrentPosition(key, true);
                    searching = true;
                    break;

                case 2:
                    SearchItem itemBack = (SearchItem) object;
                    if (itemBack != null) {
                        BEvent.event("SR_down_slide");
                        searcher.searchMore(itemBack.mSearchPositionE, true);
                        searching = true;
                    }
                    break;

                case 3:
                    SearchItem itemForword = (SearchItem) object;
                    if (itemForword != null) {
                        BEvent.event("SR_up_slide");
                        searcher.searchMore(itemForword.mSearchPositionS, false);
                        searching = true;
                    }
                    break;

            }
        }

    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged does anything; it shows the clear button for non-empty text
            // and hides it otherwise.
            updateClearButton(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * The visibility is changed only when it differs. VISIBLE also requires text in the box, and
     * any value other than VISIBLE or INVISIBLE is ignored.
     */
    private void updateClearButton(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                if (clearButton.getVisibility() != View.VISIBLE && !searchEdit.getText().toString().equals(""))
                    clearButton.setVisibility(View.VISIBLE);
                break;
            case View.INVISIBLE:
                if (clearButton.getVisibility() != View.INVISIBLE)
                    clearButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Keeps no copy of the results: each call reads searchData, so notifyDataSetChanged must
     * follow any change to it.
     */
    public class SearchBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (searchData == null)
                return 0;
            return searchData.getSize();
        }

        @Override
        public synchronized Object getItem(int position) {
            if (searchData == null)
                return 0;
            // An index outside 0 to getCount minus 1 gives null, which the scroll triggers check
            // before sending a request.
            return (position < getCount() && position >= 0) ? searchData.getItem(position) : null;
        }

        public int findPosition(Object item) {
            if (searchData == null)
                return 0;
            return searchData.getPositionByItem(item);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchItem item = (SearchItem) getItem(position);
            if (item == null)
                return convertView;
            SearchTextView content;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pop_read_search_list_item, null);
                content = (SearchTextView) convertView.findViewById(R.id.search_content_id);
            } else {
                content = (SearchTextView) convertView.getTag();
            }

            content.setSearchKeyWords(item.mSearchSummary, getKeywords());

            convertView.setTag(content);

            return convertView;

        }
    }

}
