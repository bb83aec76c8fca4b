/*
 * Drives the batch-selection screen: a title bar with a badge bubble, a tab strip over a view
 * pager of item pages, a select-all checkbox, and a footer with counts, storage space and a
 * download/buy button. User actions are forwarded to a SelectionsPresenter created in the
 * constructor. The public update methods redraw the screen from the states, counts and byte totals
 * the presenter returns. currentPage is the shared state: it is set on page selection, saved and
 * restored, and passed to the presenter for per-page select-all. Views are looked up in
 * onViewCreated, so setupPager and the update methods depend on it having run. When channel type
 * is 28, actions also report CartoonSelectionEvent calls.
 */
package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cherry.entertainment.R;

import theme.ThemeColors;

import com.torbedor.iReader.batch.adapter.SelectionPagerAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.BubbleView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import event.CartoonSelectionEvent;

import java.util.List;

import app.bookdownload.DownloadCommandDispatcher;
import app.download.ui.DownloadListAdapter;

import util.StorageUtil;
import util.StringUtil;

import presenter.SelectionsPresenter;

/**
 * T is used only by setupPager, which hands the list to the pager adapter.
 */
public class SelectionsFragment<T extends DownloadData> extends BaseFragment<SelectionsPresenter> {
    public static final String TAG = SelectionsFragment.class.getSimpleName();

    public ZYViewPager viewPager;
    public SlidingCenterTabStrip tabStrip;
    public TextView buyForDownloadText; // 选集底部覆盖的 “下载” 按钮
    public TextView countText; // 选集底部覆盖的文字
    public TextView freeSpaceText;
    public TextView selectAllText;
    public ThreeStateCheckBox selectAllCheckBox;
    public BallProgressBar loadingView;
    public View loadingFailView;

    public BubbleView bubbleView; // 标题栏右侧显示数量角标

    public TitleBar titleBar;
    public View bottomShadow;
    public int currentPage; // 当前选集 page position
    public SelectionPagerAdapter pagerAdapter;
    /**
     * This is set by each updateFooter call; while true, the download button is forced to a
     * disabled "download" state.
     */
    public boolean spaceInsufficient = false;
    public LinearLayout contentLayout;
    /**
     * This tracks the pager's scroll state so download taps made mid-swipe are ignored.
     */
    public boolean pageScrolling = false;
    /**
     * The current space-bar animation and its direction, kept so a repeated request in the same
     * direction is not restarted.
     */
    private AnimatorSet spaceBarAnimator;
    private boolean spaceBarAnimShow;

    public SelectionsFragment() {
        // The presenter is set in the constructor so it is in place before any lifecycle callback
        // uses mPresenter.
        setPresenter(new SelectionsPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selections, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 28 为漫画频道
        if (28 == mPresenter.getChannelType()) {
            // For channel type 28, pausing clears the dispatcher held by CartoonHelper.
            CartoonHelper.setCommandDispatcher(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "viewpager" key is read back in onViewStateRestored. pagerAdapter is created in
        // onViewCreated, so saving relies on the view having been created.
        outState.putInt("viewpager", currentPage);
        pagerAdapter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectAllCheckBox = (ThreeStateCheckBox) findViewById(R.id.cb_selections_select_all);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);

        viewPager = (ZYViewPager) findViewById(R.id.view_pager_selections);
        // A new adapter is built on each view creation and restored from the bundle at once,
        // before setupPager attaches it to the pager.
        pagerAdapter = new SelectionPagerAdapter(mPresenter.getChannelType());
        pagerAdapter.onViewStateRestored(savedInstanceState); // 恢复 adapter 保存的状态
        tabStrip = (SlidingCenterTabStrip) findViewById(R.id.tab_strip_selections);
        countText = (TextView) findViewById(R.id.tv_selections_count);
        buyForDownloadText = (TextView) findViewById(R.id.tv_selections_buy_for_download);
        freeSpaceText = (TextView) findViewById(R.id.tv_selections_free_space);
        bottomShadow = findViewById(R.id.bottom_shadow_selections);
        loadingView = (BallProgressBar) findViewById(R.id.selection_loading_view);
        contentLayout = (LinearLayout) findViewById(R.id.ll_selection_content);
        // The loading dot sizes and spacing are given in dp and converted to pixels.
        loadingView.setMaxRadius(Util.dipToPixel(getActivity(), 7));
        loadingView.setMinRadius(Util.dipToPixel(getActivity(), 3));
        loadingView.setmDistance(Util.dipToPixel(getActivity(), 10));
        loadingFailView = findViewById(R.id.selections_loading_fail);

        buyForDownloadText.setBackgroundResource(R.drawable.message_bottom_navigation_right_btn_bg);
        int primaryColor = getResources().getColor(R.color.colorPrimaryDark);
        int suspendPrimaryColor = ThemeColors.applyAlpha(primaryColor, 0.5f);
        int textDisableColor = getResources().getColor(R.color.color_common_text_disable);
        // The text colors come from three values passed to Util.createColorStateList: the primary
        // color, the primary color at half alpha, and the disabled text color.
        selectAllText.setTextColor(Util.createColorStateList(primaryColor, suspendPrimaryColor, textDisableColor));
        bindListeners();
        // Zero counts take the zero branch of updateFooter, which disables the button and starts
        // the hide animation for the space bar.
        updateFooter(0, 0, 0L); // 先以空数据初始化底部栏

        titleBar = (TitleBar) findViewById(R.id.public_title);
        titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setImmersive(getIsImmersive());
        titleBar.setTitle(getString(R.string.selections_title));
        bubbleView = new BubbleView(getActivity());
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBubbleClick();

                if (28 == mPresenter.getChannelType()) {
                    CartoonSelectionEvent.onBubbleClick(mPresenter.getSelection());
                }
            }
        });
        TitleBar.LayoutParams lp = new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This right-aligns the badge bubble inside the title bar.
        lp.gravity = Gravity.RIGHT;
        titleBar.addView(bubbleView, lp);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        // The default argument keeps the current value when the key is absent.
        currentPage = savedInstanceState.getInt("viewpager", currentPage);

        // 如果 adapter 已设置，需要同步当前页
        if (viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(currentPage);
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Showing fades freeSpaceText to 0.94 alpha while sliding it up from 24dp to 0; hiding does
     * the reverse and then sets it GONE. Both take 200 ms. A running animation in the same
     * direction is left alone, and one in the opposite direction is cancelled first.
     */
    private void animateSpaceBar(boolean show) {
        final int translationY = Util.dipToPixel(getActivity(), 24);
        if (spaceBarAnimator != null && spaceBarAnimator.isRunning()) {
            if (spaceBarAnimShow == show) {
                return;
            }
            spaceBarAnimator.cancel();
        }
        spaceBarAnimShow = show;
        AnimatorSet animatorSet = new AnimatorSet();
        spaceBarAnimator = animatorSet;
        if (show) {
            // A show only animates when the text is displaced; at translationY 0 it is already in
            // place.
            if (freeSpaceText.getTranslationY() != 0 && !animatorSet.isRunning()) {
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(freeSpaceText, "alpha", 0f, 0.94f);
                ObjectAnimator transAnim = ObjectAnimator.ofFloat(freeSpaceText, "translationY", translationY, 0f);
                animatorSet.play(fadeAnim).with(transAnim);
                animatorSet.setDuration(200);
                animatorSet.start();
            }
        } else {
            // A hide only animates when the text is not already at the 24dp offset.
            if (freeSpaceText.getTranslationY() != translationY && !animatorSet.isRunning()) {
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(freeSpaceText, "alpha", 0.94f, 0f);
                ObjectAnimator transAnim = ObjectAnimator.ofFloat(freeSpaceText, "translationY", 0f, translationY);
                animatorSet.play(fadeAnim).with(transAnim);
                animatorSet.setDuration(200);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    // A hide cancelled by a later show must not set the view GONE, or the text
                    // would vanish under the show animation.
                    private boolean cancelled;

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!cancelled) {
                            freeSpaceText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animatorSet.start();
            }
        }
    }

    private void bindListeners() {
        selectAllCheckBox.setOnStateChangeListener(new ThreeStateCheckBox.OnStateChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Select-all applies to the current page only.
                mPresenter.onSelectAll(currentPage, isChecked);

                if (28 == mPresenter.getChannelType()) {
                    CartoonSelectionEvent.onSelectAllChanged(mPresenter.getSelection(), isChecked);
                }
            }
        });

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllCheckBox.toggleState();
                mPresenter.onSelectAll(currentPage, selectAllCheckBox.isChecked());
            }
        });

        buyForDownloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This drops rapid repeated taps, and taps during a page swipe, before reaching
                // the presenter.
                if (Util.inQuickClick()) {
                    return;
                }
                if (pageScrolling) {
                    return;
                }

                mPresenter.onDownloadClick();

                if (28 == mPresenter.getChannelType()) {
                    // The label shown after the presenter handles the click decides which cartoon
                    // event is sent: the buy-and-download label or the plain download label. Any
                    // other label sends nothing.
                    final String text = buyForDownloadText.getText().toString();
                    if (!StringUtil.isEmpty(text)) {
                        if (text.equals(getString(R.string.warn_download_and_buy))) {
                            CartoonSelectionEvent.onBuyAndDownloadClick(mPresenter.getSelection());
                        } else if (text.equals(getString(R.string.download))) {
                            CartoonSelectionEvent.onDownloadClick(mPresenter.getSelection());
                        }
                    }
                }
            }
        });

        loadingFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRetry();
            }
        });
    }
    
    public void setSelectAllState(int state) {
        // The null guard covers calls that arrive before onViewCreated has found the checkbox.
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setState(state);
        }
    }

    /**
     * For list notifyDataSetChanged
     */
    public void refreshLists() {
        if (viewPager != null) {
            // This visits only the pager's attached child views, which with the offscreen limit of
            // 1 means the current page and its neighbors. Views without a DownloadListAdapter tag
            // are skipped.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof DownloadListAdapter) {
                    DownloadListAdapter adapter = (DownloadListAdapter) tag;
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // The select-all state and the footer are refreshed after the lists.
        updateSelectionState();
    }

    /**
     * 底部显示 “下载” 按钮，且置为不可用状态
     */
    public void showDownloadDisabled() {
        buyForDownloadText.setText(getString(R.string.download));
        buyForDownloadText.setAlpha(0.3f);
        buyForDownloadText.setEnabled(false);
    }

    public void updateSelectionState() {
        setSelectAllState(mPresenter.getSelectState(currentPage));
        // Index 0 holds the download count and index 1 the buy count; with the needed bytes, they
        // feed updateFooter.
        int[] downloadAndBuyCount = mPresenter.getSelectionCounts();
        updateFooter(downloadAndBuyCount[0], downloadAndBuyCount[1], mPresenter.getNeedSpace());
    }

    public void refreshPage() {
        // This tells the pager adapter the current page, then redraws the checkbox and footer.
        pagerAdapter.setCurrentPosition(currentPage);
        updateSelectionState();
    }

    /**
     * Example: 3 to download, 2 to buy, 50 MB needed and 20 MB free. The space bar turns red with
     * the out-of-space text, and the count text names 3 and 2. The final check then leaves the
     * button reading "download", disabled at 0.3 alpha. Since the test is >=, 0 bytes needed with
     * 0 free also counts as insufficient.
     */
    public void updateFooter(int downloadCount, int buyCount, long requiredSpace) {
        long freeSpaceLong = StorageUtil.getAvailableSpace();
        String freeSpace = StorageUtil.formatSize(freeSpaceLong);
        String requiredSpaceStr = StorageUtil.formatSize(requiredSpace);
        // Storage is queried first; a null freeSpaceText means the views are not set up yet, so
        // nothing is drawn.
        if (freeSpaceText == null) {
            return;
        }
        // Visibility is reset on each call; only the zero-count branch shows the shadow again.
        freeSpaceText.setVisibility(View.VISIBLE);
        bottomShadow.setVisibility(View.GONE);
        if (requiredSpace >= freeSpaceLong) { // 下载空间不足
            spaceInsufficient = true;
            freeSpaceText.setBackgroundColor(Color.argb(240, 232, 85, 77));
            String spaceInsufficientText = getString(R.string.warn_out_of_space);
            spaceInsufficientText = String.format(spaceInsufficientText, requiredSpaceStr, freeSpace);
            freeSpaceText.setTextColor(getContext().getResources().getColor(R.color.color_dark_text_primary));
            freeSpaceText.setText(spaceInsufficientText);
        } else {
            spaceInsufficient = false;
            freeSpaceText.setBackgroundColor(Color.argb(240, 213, 217, 225));
            String text = getString(R.string.warn_storage_space);
            text = String.format(text, requiredSpaceStr, freeSpace);
            freeSpaceText.setText(text);
            freeSpaceText.setTextColor(getContext().getResources().getColor(R.color.color_common_text_secondary));
        }
        // The button is re-enabled up front, so a disabled state from an earlier call or from
        // showDownloadDisabled does not persist once counts are positive.
        buyForDownloadText.setAlpha(1f);
        buyForDownloadText.setEnabled(true);
        if (buyCount > 0) {
            String msg = 28 == mPresenter.getChannelType()
                    ? getString(R.string.warn_download_selection_count_not_asset_cartoon)
                    : getString(R.string.warn_download_selection_count_not_asset);
            msg = String.format(msg, downloadCount, buyCount);
            buyForDownloadText.setText(getString(R.string.warn_download_and_buy));
            // Html.fromHtml lets the formatted count strings carry markup.
            countText.setText(android.text.Html.fromHtml(msg));
            animateSpaceBar(true);
        } else if (downloadCount > 0) {
            String msg = 28 == mPresenter.getChannelType()
                    ? getString(R.string.warn_download_selection_count_cartoon)
                    : getString(R.string.warn_download_selection_count);
            msg = String.format(msg, downloadCount);
            buyForDownloadText.setText(getString(R.string.download));
            countText.setText(android.text.Html.fromHtml(msg));
            animateSpaceBar(true);
        } else { // 下载数量为 0
            String msg = 28 == mPresenter.getChannelType()
                    ? getString(R.string.warn_download_selection_zero_cartoon)
                    : getString(R.string.warn_download_selection_zero);
            buyForDownloadText.setText(getString(R.string.download));
            buyForDownloadText.setAlpha(0.3f);
            buyForDownloadText.setEnabled(false);
            animateSpaceBar(false);
            bottomShadow.setVisibility(View.VISIBLE);
            countText.setText(msg);
        }
        // This runs last so lack of space overrides whatever label and state the count branches
        // chose.
        if (spaceInsufficient) {
            buyForDownloadText.setText(getString(R.string.download));
            buyForDownloadText.setAlpha(0.3f);
            buyForDownloadText.setEnabled(false);
        }
    }

    public void updatePagerData(List<DownloadData> allData) {
        if (pagerAdapter != null) {
            pagerAdapter.setData(allData);
        }
    }

    public void setBadge(int badge) {
        // The badge is skipped when the fragment is stopped or the bubble does not exist yet.
        if(isStoped()){
            return;
        }
        if(bubbleView == null){
            return;
        }
        bubbleView.setBadgeCount(badge);
    }

    public void setupPager(List<T> list) {
        // A null or empty list leaves the pager without an adapter, so onViewStateRestored skips
        // its page sync.
        if (list == null || list.isEmpty()) {
            return;
        }
        pagerAdapter.setData(list);
        viewPager.setOffscreenPageLimit(1); // 设置缓存区为当前 item 的前后各 1 个 item
        viewPager.setAdapter(pagerAdapter);
        // The strip is bound after the adapter is set on the pager.
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                pageScrolling = (state != ViewPager.SCROLL_STATE_IDLE);
                // The bubble is disabled while a swipe is in progress and re-enabled once the
                // pager is idle.
                bubbleView.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageSelected(int position) {
                // Changing page updates currentPage, then the checkbox from that page's select
                // state, then the adapter's position.
                currentPage = position;
                setSelectAllState(mPresenter.getSelectState(currentPage));
                pagerAdapter.setCurrentPosition(position);
            }
        });
        tabStrip.setOnTabClickListener(new SlidingCenterTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (viewPager.getCurrentItem() != position) {
                    // Tabs up to two pages away scroll smoothly (0 to 2), while farther ones jump
                    // (0 to 5).
                    boolean smooth = Math.abs(viewPager.getCurrentItem() - position) <= 2;
                    viewPager.setCurrentItem(position, smooth);
                }
            }
        });
    }

    public void showLoading(boolean isShow, boolean isNetworkError) {
        // A network error takes precedence and ignores isShow: it shows the retry view, hides the
        // content and loading views, and sets the checkbox to state 2.
        if (!isNetworkError) {
            loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            contentLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
            loadingFailView.setVisibility(View.GONE);
            selectAllCheckBox.setEnabled(!isShow);
            bubbleView.setEnabled(!isShow);
        } else {
            loadingFailView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            selectAllCheckBox.setState(2);
            bubbleView.setEnabled(true);
        }
    }
}
