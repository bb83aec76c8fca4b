/*
 * Builds and drives the comic reader's pop-up menu overlay: a title bar with back, more and
 * download buttons and an audio play entry, a bottom panel holding a progress seek bar with
 * previous/next chapter buttons above a grid of menu items, a jump-reminder strip, and an optional
 * add-to-bookshelf button. The setters for menus, column count, listeners, progress, padding flags
 * and bookshelf visibility store state that build() reads, so they have to run before build().
 * Clicks leave the window through three routes: title and bookshelf buttons go to ListenerMenuBar
 * by integer tag, grid items go to IWindowMenu with their MenuItem, and chapter and reset buttons
 * go to the listener given to setOnClickListener, told apart by string tag. The animating flag
 * stops a second open or close animation from starting while one runs. A gift-guide helper keeps a
 * per-book, per-day record in a file.
 */
package com.torbedor.iReader.ui.window;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.view.widget.CustomGridLayout;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import audio.AudioHelper;

import util.StringUtil;

/**
 * Lint's constructor warning is suppressed because the public constructors take an Activity and an
 * AttributeSet rather than the standard Context-based signatures.
 */
@SuppressLint("ViewConstructor")
public class WindowCartoonRead extends WindowBase {

    /**
     * Audio play entry in the title bar; it is attached to AudioHelper in build() and detached
     * when the close animation starts.
     */
    public PlayTrendsView audioPlayView;
    
    /**
     * Grid entries in display order; a null list or one holding null items fails in build().
     */
    public ArrayList<MenuItem> menuItems;
    /**
     * Grid column count; it divides the item count in build(), so it must be set to a positive
     * value through setCol() first.
     */
    public int column;
    public ImageView_TH nightIcon; // 夜间
    public TextView nightText; // 夜间文本
    public ImageView danmuIcon; // 弹幕
    public TextView danmuText; // 弹幕文本
    /**
     * Progress slider; its range values are the caller's units scaled by MAX_PROGRESS_PERCENT.
     */
    public Line_SeekBar readJumpSeekBar;
    /**
     * Display-only bar: build() gives it a transparent thumb and disables it so it can't be
     * dragged.
     */
    public SeekBar disableSeekBar;
    public ImageView backButton, moreButton, downloadButton, addBookButton;
    public ImageView resetButton;
    public TextView chapNameView, pagePercentView; // 当前章节和当前章节的页数/总页数
    public NightShadowLinearLayout remindLayout;
    public ObjectAnimator animator;
    /**
     * Read only in build(); changing it later neither adds nor removes the bookshelf button.
     */
    public boolean addBkVisible;
    /**
     * Set when an open or close animation starts; the enter animation's end callback clears it,
     * and while it is true further open/close requests return early.
     */
    public boolean animating = false;
    public boolean nightMode;
    public ListenerBright brightListener;
    public ListenerMenuBar menuBarListener;
    public ListenerSeek seekListener;
    public IWindowMenu windowMenu;
    public PlayTrendsView.IEventListener audioEventListener;
    public Runnable pendingRunnable;

    /**
     * When true, the bookshelf button sits 40dp rather than 60dp below the header and the bottom
     * view gets extra right padding.
     */
    public boolean needAdjustPadding = false;

    public WindowCartoonRead(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        this.activity = activity;
    }

    public WindowCartoonRead(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
    }

	/**
	 * Only this constructor records the gift switch and the book id; the attribute-based ones
	 * leave them at false and null.
	 */
	public WindowCartoonRead(Activity activity, String bookID, boolean isGiftOpen) {
		super(activity);
		this.activity = activity;
		mIsGiftSwitchOn = isGiftOpen;
		mBookId = bookID;
	}

    @SuppressLint("InflateParams")
    private View createMenuItemView(MenuItem menuItem) {
        if (menuItem == null) {
            return null;
        }
        LinearLayout item = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
        // The catalogue item (id 1) swaps to the layout with a red dot whenever cataPointCount is
        // positive when the grid is built.
        if (menuItem.mId == 1 && cataPointCount > 0) {
            item = (LinearLayout) mInflater.inflate(R.layout.menu_item_red_point, null);
        }
        TextView itemText = (TextView) item.findViewById(R.id.menu_item_text);
        ImageView_TH itemImage = (ImageView_TH) item.findViewById(R.id.menu_item_image);
        switch (menuItem.mId) {
            case 1:
                Util.setContentDesc(item, "catalogue_button"); // 目录按钮
                break;
            case 4:
                Util.setContentDesc(item, "settings_button"); // 设置按钮
                break;
            case 14:
                // The night item's label and icon name the mode it switches to: in day mode it
                // offers night and the reverse, so the MenuItem is rewritten before its text and
                // image are applied below.
                if (!nightMode) {
                    menuItem.mName = APP.getString(R.string.menu_setting_read_mode_night);
                    menuItem.mImageId = R.drawable.menu_night_icon;
                    Util.setContentDesc(item, "night_mode_button");
                } else {
                    menuItem.mName = APP.getString(R.string.menu_setting_read_mode_day);
                    menuItem.mImageId = R.drawable.menu_day_icon;
                    Util.setContentDesc(item, "daylight_mode_button");
                }
                // References to the night item's views are kept so setNightCheck() can relabel it
                // later without rebuilding the grid.
                nightIcon = itemImage;
                nightText = itemText;
                break;
            case 15:
            	// 弹幕打开时文字为关闭
                if (ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened()) {
                    menuItem.mName = APP.getString(R.string.close_danmu);
                    menuItem.mImageId = R.drawable.menu_danmu_close;
                } else {
                    menuItem.mName = APP.getString(R.string.open_danmu);
                    menuItem.mImageId = R.drawable.menu_danmu_open;
                }
                // Like the night item, the danmu item's views are kept so setCartoonDanmuCheck()
                // can flip its label and icon later.
                danmuIcon = itemImage;
                danmuText = itemText;
                break;
            default:
                break;
        }
        itemText.setText(menuItem.mName);
        itemImage.setBackgroundResource(menuItem.mImageId);
        
        // The MenuItem travels as the view's tag; menuItemClickListener reads it back when the
        // item is tapped.
        item.setTag(menuItem);
        item.setVisibility(menuItem.mVISIBLE);
        return item;
    }

    /**
     * Chooses the bookshelf icon from the general config's night flag at the moment it is called,
     * so refreshWhenNightChanged() calls it again after a switch.
     */
    private Drawable getAddBookDrawable() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight
                ? getResources().getDrawable(R.drawable.menu_add_to_bookshelf_night)
                : getResources().getDrawable(R.drawable.menu_add_to_bookshelf);
    }

    /**
     * Only stores the scaled range and the step size for build(); nothing on screen changes. For
     * example max 20, min 1, cur 5 store 2000, 100 and 500.
     */
    public void initWindowReadProgress(int max, int min, int cur, int multi) {
        mMaxValue = max * MAX_PROGRESS_PERCENT;
        mCurProgress = cur * MAX_PROGRESS_PERCENT;
        mMuilt = multi;
        mMinValue = min * MAX_PROGRESS_PERCENT;
    }

    public int mMinValue;
    /**
     * Stays -1 until a progress setter runs, and build() passes whatever value is present to the
     * seek bar.
     */
    public int mCurProgress = -1;
    public int mMaxValue;
    /**
     * Scale between the caller's units and the seek bar's units, applied in every progress setter.
     */
    public final int MAX_PROGRESS_PERCENT = 100;
    public int mMuilt = 1;

    /**
     * Unlike initWindowReadProgress(), this pushes the scaled range straight into the seek bar, so
     * it needs build() to have run.
     */
    public void setProgressParam(int max, int min, int cur) {
        mMaxValue = max * MAX_PROGRESS_PERCENT;
        mMinValue = min * MAX_PROGRESS_PERCENT;
        mCurProgress = cur * MAX_PROGRESS_PERCENT;

        readJumpSeekBar.setProgressRange(mMaxValue, mMinValue, mCurProgress);
    }

    /**
     * Moves the slider to cur times 100, e.g. cur 7 becomes 700, without touching the stored
     * mCurProgress.
     */
    public void setProgress(int cur) {
        readJumpSeekBar.setProgress(cur * MAX_PROGRESS_PERCENT);
    }

    /**
     * Callback pair for the menu opening and closing; no method of this class calls it.
     */
    public interface MenuOpenCloseListener {
        void menuOpen();

        void menuClose();
    }

    /**
     * Assembles the whole overlay from the stored state; enableAnimation() runs before the base
     * build so the base window is created with animation enabled.
     */
    @Override
    @SuppressLint("InflateParams")
    public void build(int layoutId_item) {
        enableAnimation();
        super.build(layoutId_item);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParams.weight = 1.0f;
        leftParams.height = (int) getResources().getDimension(R.dimen.menu_setting_lineitem_height_75);

        // Row count is a ceiling division: 7 items in 4 columns give 7/4 = 1 plus one for the
        // remainder of 3, so 2 rows.
        int count = menuItems.size();
        int row = count / column;
        if (menuItems.size() % column != 0) {
            row++;
        }

        // Bottom panel part one: the seek bar with its step buttons and the previous/next chapter
        // buttons.
        ViewGroup toolbar_top = (ViewGroup) mInflater.inflate(R.layout.cartoon_pop_adjust_view, null);

        readJumpSeekBar = (Line_SeekBar) toolbar_top.findViewById(R.id.read_jump_group_id);
        // Step buttons move by -mMuilt and +mMuilt; mMuilt comes from initWindowReadProgress() and
        // defaults to 1.
        Aliquot aliquot_left = new Aliquot(0, 0, 1);
        Aliquot aliquot_right = new Aliquot(0, 0, 0);

        // 设置前进，后退每次点击的值
        aliquot_left.mAliquotValue = -mMuilt;
        aliquot_right.mAliquotValue = mMuilt;

        disableSeekBar = (SeekBar) toolbar_top.findViewById(R.id.disable_skbProgress);
        readJumpSeekBar.setRange(mMaxValue, mMinValue, mCurProgress, aliquot_left, aliquot_right, true);
        disableSeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        disableSeekBar.setEnabled(false);
        // The seek and step-button listeners are read here, so ones assigned after build() never
        // reach the seek bar.
        readJumpSeekBar.setSeekListener(seekListener);
        readJumpSeekBar.setSeekBtnClickListener(seekBtnClickListener);

        // 下一章，上一章
        nextChapView = (TextView) toolbar_top.findViewById(R.id.read_next_Chap);
        preChapView = (TextView) toolbar_top.findViewById(R.id.read_pre_Chap);
        nextChapView.setOnClickListener(chapterClickListener);
        preChapView.setOnClickListener(chapterClickListener);
        // The string tags "Pre" and "Next", plus "Reset" on the reset button, are how the one
        // shared chapter listener tells its sources apart.
        preChapView.setTag("Pre");
        nextChapView.setTag("Next");
            
        Util.setContentDesc(preChapView, "pre_chapter_button"); // 上一章按钮
        Util.setContentDesc(nextChapView, "next_chapter_button"); // 下一章按钮

        // Index 0 puts the seek panel above the menu grid added at index 1.
        addButtom(toolbar_top, 0);

        // 初始化内容项目列表
        CustomGridLayout content_all = new CustomGridLayout(APP.getAppContext());
        // The 17dp bottom padding adds space below the last row of the grid.
        content_all.setColumn(column);
        content_all.setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 17));
        int j;
        // Rows and columns are walked only to cap each row; items end up added in list order
        // 0..count-1 and each view's id is its list index.
        for (int i = 0; i < row; i = j) {
            j = i + 1;
            for (int index = i * column; index < j * column && index < count; index++) {
                View item = createMenuItemView(menuItems.get(index));
                item.setId(index);
                item.setOnClickListener(menuItemClickListener);
                content_all.addView(item);
            }
        }

        addButtom(content_all, 1);

        ViewGroup toolbar_bottom2 = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_menu_head, null);
        backButton = (ImageView) toolbar_bottom2.findViewById(R.id.read_back);
        moreButton = (ImageView) toolbar_bottom2.findViewById(R.id.read_more);

        // The more button's red dot is handed to the red-point listener under 36, the same number
        // used as the more button's tag.
        moreRedPoint = toolbar_bottom2.findViewById(R.id.redpoint_more);
        if (redPointListener != null) {
            redPointListener.onViewShow(36, moreRedPoint);
        }
        downloadButton = (ImageView) toolbar_bottom2.findViewById(R.id.menu_head_item_download);
        audioPlayView = (PlayTrendsView) toolbar_bottom2.findViewById(R.id.audio_playentry_read_cartoon);
        
        // The audio event listener must be set before build(), as initAudioView() copies it into
        // the view at this point.
        initAudioView();
        backButton.setOnClickListener(menuClickListener);
        moreButton.setOnClickListener(menuClickListener);
        downloadButton.setOnClickListener(menuClickListener);
        // Integer tags are what menuClickListener forwards to ListenerMenuBar; every view given
        // that listener needs one or its cast fails.
        backButton.setTag(33);
        moreButton.setTag(36);
        downloadButton.setTag(34);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addTitleBar(toolbar_bottom2, titleParams);

        // The jump reminder strip starts hidden; setRemindVisible() shows it with a fade.
        remindLayout = (NightShadowLinearLayout) RelativeLayout.inflate(getContext(), R.layout.read_jump_remind, null);
        remindLayout.setCornerRadius(Util.dipToPixel(getResources(), 6),
                Util.dipToPixel(getResources(), 6));
        remindLayout.setVisibility(View.GONE);
        ImageView resetChapBtn = (ImageView) remindLayout
                .findViewById(R.id.read_jump_reset);
        TextView currChapInfor = (TextView) remindLayout
                .findViewById(R.id.read_chap_currJump);
        TextView chapName = (TextView) remindLayout
                .findViewById(R.id.read_chap_Name);
        setReadJumpRemind(remindLayout, resetChapBtn, chapName, currChapInfor);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Util.dipToPixel(getResources(), 58));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.rightMargin = rlp.leftMargin = Util.dipToPixel(20);

        // Bottom margin is 138dp, plus the navigation bar height when the device can go immersive
        // and the read config enables it; e.g. 276px plus a 96px bar gives 372px.
        int margin = Util.dipToPixel(getContext(), 138);
        rlp.bottomMargin = DeviceInfor.isCanImmersive(APP.getAppContext())
                && ((ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive))
                ? (margin + DeviceInfor.getNavigationBarHeight(APP.getCurrActivity())) : margin;

        addView(remindLayout, rlp);

        // 加入书架按钮
        if (addBkVisible) {
            // The bookshelf button is created only when addBkVisible was set before build().
            addBookButton = new ImageView(getContext());
            addBookButton.setImageDrawable(getAddBookDrawable());
            
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Top margin is 40dp or 60dp depending on needAdjustPadding, plus the menu header
            // height; updateIvAddBookshelf() repeats this calculation.
            ivParams.topMargin = (needAdjustPadding ? Util.dipToPixel(getContext(), 40) : Util.dipToPixel(getContext(), 60))
                    + getResources().getDimensionPixelSize(R.dimen.window_menu_head_height);
            addBookButton.setLayoutParams(ivParams);
            addBookButton.setOnClickListener(menuClickListener);
            addBookButton.setTag(18);
            addView(addBookButton, ivParams);
        }

        // Extra right padding of DiffShapeScreenUtil.mDefaultPadding is added to the bottom view
        // when needAdjustPadding is set.
        if (needAdjustPadding && getBottomView() != null) {
            getBottomView().setPadding(getBottomView().getPaddingLeft(), getBottomView().getPaddingTop(), getBottomView().getPaddingRight() + DiffShapeScreenUtil.mDefaultPadding, getBottomView().getPaddingBottom());
        }
        // Runs after the red-point listener, so with the UGC switch off the more dot stays hidden
        // whatever the listener did.
        if (!PluginRely.getUGCSwitch()) {
            moreRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the bookshelf button's top margin after needAdjustPadding changes and applies it
     * only if it differs, which avoids a needless layout pass.
     */
    public void updateIvAddBookshelf() {
        if (addBookButton != null) {
            RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) addBookButton.getLayoutParams();
            if (ivParams == null) {
                return;
            }
            int marginTop = (needAdjustPadding ? Util.dipToPixel(getContext(), 40) : Util.dipToPixel(getContext(), 60))
                    + getResources().getDimensionPixelSize(R.dimen.window_menu_head_height);
            if (ivParams.topMargin == marginTop) {
                return;
            }

            ivParams.topMargin = (needAdjustPadding ? Util.dipToPixel(getContext(), 40) : Util.dipToPixel(getContext(), 60))
                    + getResources().getDimensionPixelSize(R.dimen.window_menu_head_height);
            addBookButton.setLayoutParams(ivParams);
        }
    }

    @Override
    public void onCloseAnimation() {
        // Pop-ups are dismissed before the animating check, so they close even when a close is
        // already in progress.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        if (downloadGuidePopup != null) {
            downloadGuidePopup.dismiss();
        }
        if (animating)
            return;
        animating = true;

        // Pairs with AudioHelper.attach() in initAudioView().
        AudioHelper.detach(audioPlayView);

        Animation animation = AnimationUtils.loadAnimation(
                getContext(), R.anim.slide_out_top);
        // The base close runs between loading the slide-out animation and giving it the base
        // class's animation listener.
        super.onCloseAnimation();
        animation.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(animation);

        // Fill-after keeps the reminder at zero alpha once the 200ms fade ends, rather than
        // jumping back to opaque.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(200);
        onCloseAnimation(remindLayout, alphaAnimation);

        // The bookshelf button slides out to the right alongside the title bar, and only while it
        // still exists.
        if (addBookButton != null) {		// 隐藏加入书架
            Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            addBookButton.startAnimation(hideAnim);
        }
    }

    /**
     * Fade-in built on each open and used later by setRemindVisible(); it is null until
     * onEnterAnimation() has run.
     */
    public AlphaAnimation remindAlphaAnim;

    /**
     * Opens the menu: slides the title bar in from the top and the bookshelf button in from the
     * right, and hides the reminder until a seek calls for it.
     */
    @Override
    public void onEnterAnimation() {
        if (animating)
            return;
        animating = true;
        Animation animation = AnimationUtils.loadAnimation(
                getContext(), R.anim.slide_in_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag here is what lets the next open or close through the guard.
                animating = false;
                int dimension = Util.dipToPixel(
                        WindowCartoonRead.this.getContext(), 170);
                Animation animation2 = new TranslateAnimation(0.0F, 0.0F,
                        dimension, 0.0F);
                animation2.setInterpolator(new OvershootInterpolator(2.0F));
                animation2.setDuration(500L);
            }
        });

        super.onEnterAnimation();
        onStartTitleAnimation(animation);
        // Prepared here rather than in setRemindVisible() so each open starts the fade from alpha
        // 0.
        remindAlphaAnim = new AlphaAnimation(0, 1);
        remindAlphaAnim.setFillAfter(true);
        remindAlphaAnim.setDuration(200);
        remindLayout.setVisibility(View.GONE);

        if (addBookButton != null) {		// 显示加入书架
            Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            addBookButton.startAnimation(showAnim);
        }
    }

    public void refreshWhenNightChanged() {
        // 跳转指示区域
        if (remindLayout != null && remindLayout.getVisibility() == View.VISIBLE) {
            remindLayout.invalidate();
        }

        // 加入书架按钮
        if (addBookButton != null && addBookButton.getVisibility() == View.VISIBLE) {
            // The drawable is picked again because the icon has separate day and night images; a
            // plain invalidate would keep the old image.
            addBookButton.setImageDrawable(getAddBookDrawable());
        }

        // 标题栏区域
        if (mTitleBarLayout != null && mTitleBarLayout.getVisibility() == View.VISIBLE) {
            // Title-bar and bottom-panel children are only invalidated, so they redraw with
            // whatever night colours they derive when drawing.
            int count = mTitleBarLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View views = mTitleBarLayout.getChildAt(i);
                views.invalidate();
            }
        }

        // 菜单项区域
        if (mButtomLayout != null && mButtomLayout.getVisibility() == View.VISIBLE) {
            int count = mButtomLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View views = mButtomLayout.getChildAt(i);
                views.invalidate();
            }
        }
    }

 // 跳转指示区域更新章节名称
    public void setChapName(String chapName) {
        if (chapNameView != null) {
        	chapNameView.setText(chapName);
        }
    }
    
	// 设置正文页面数
    public void setPagePercent(int pagePercent, int pageNum) {
        if (pagePercentView != null) {
        	pagePercentView.setText(pagePercent + "/" + pageNum );
        }
    }

	public void setListenerBright(ListenerBright _listener) {
        brightListener = _listener;
    }

    /**
     * Must be set before build(); afterwards it has no effect.
     */
    public void setAddBkVisible(boolean visible) {
        addBkVisible = visible;
    }

    public void setListenerSeek(ListenerSeek _listener) {
        seekListener = _listener;
    }

    public void setListenerMenuBar(ListenerMenuBar _listener) {
        menuBarListener = _listener;
    }

    /**
     * The list is stored as given and read in build().
     */
    public void setMenus(ArrayList<MenuItem> menus) {
        menuItems = menus;
    }

    public void setCol(int col) {
        column = col;
    }

    public void setIWindowMenu(IWindowMenu _listener) {
        windowMenu = _listener;
    }

    public void setIRedPointListener(WindowMenu_Bar.IRedPointListener listener) {
        redPointListener = listener;
    }

    /**
     * Stores the mode so a grid built later shows the right label, and if the night item already
     * exists, swaps its icon, text and the content description on its parent view.
     */
    public void setNightCheck(boolean isCheck) {
        nightMode = isCheck;

        if (nightIcon != null && nightText != null) {
            View view = (View) nightIcon.getParent();
            if (nightMode) {
                nightIcon.setImageResource(R.drawable.menu_day_icon);
                nightText.setText(R.string.menu_setting_read_mode_day);
                Util.setContentDesc(view, "daylight_mode_button"); // 白天模式
            } else {
                nightIcon.setImageResource(R.drawable.menu_night_icon);
                nightText.setText(R.string.menu_setting_read_mode_night);
                Util.setContentDesc(view, "night_mode_button"); // 夜间模式
            }
        }
    }

    // 设置弹幕图标
    public void setCartoonDanmuCheck(boolean isOpened) {
        // Same logic as in createMenuItemView(): when danmu is open the item offers to close it,
        // and the reverse.
        if (danmuIcon != null && danmuText != null) {
            if (isOpened) {
                danmuIcon.setImageResource(R.drawable.menu_danmu_close);
                danmuText.setText(R.string.close_danmu);
            } else {
                danmuIcon.setImageResource(R.drawable.menu_danmu_open);
                danmuText.setText(R.string.open_danmu);
            }
        }
    }

    /**
     * Does not register a click listener on the window itself; it stores the listener for the
     * chapter and reset buttons, which read it in build(), so it must be called before build().
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        chapterClickListener = listener;
    }

    /**
     * Shared handler for the title buttons and the bookshelf button; it forwards the tag and a y
     * position to ListenerMenuBar, then handles the bookshelf button's own exit.
     */
    public OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            // The y passed on is the title bar's top plus its top padding, so it accounts for any
            // inset set through setBarPadding().
            int menuItemTop = WindowCartoonRead.this.mTitleBarLayout.getTop()
                    + WindowCartoonRead.this.mTitleBarLayout.getPaddingTop();
            if (menuBarListener != null) {
                menuBarListener.onMenuBar(WindowCartoonRead.this.getId(), tag, 0, menuItemTop);
            }
            // Tag 18 belongs to the bookshelf button, which hides itself once tapped.
            if(tag == 18 && addBookButton != null){		// 加入书架
                Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                // Fill-after keeps the button off-screen between the end of the animation and its
                // removal.
                hideAnim.setFillAfter(true);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
		                // Removal is posted so the view is not detached while its own
		                // animation-end callback is still running in the draw pass; nulling the
		                // field makes every later check on addBookButton skip it.
		                IreaderApplication.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
				                BookSHUtil.removeFromParent(addBookButton);
				                addBookButton = null;
							}
		                });
					}
				});
                addBookButton.startAnimation(hideAnim);
            }
        }
    };

    /**
     * Passed the more button's red dot during build(), so it must be set before build() to be
     * notified.
     */
    public WindowMenu_Bar.IRedPointListener redPointListener;

    /**
     * Compares calendar dates as yyyy-MM-dd in the default time zone, so 23:59 and 00:01 on the
     * following day count as different days.
     */
    public boolean isToday(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date).equals(format.format(new Date()));
    }

    /**
     * Affects build() and later calls to updateIvAddBookshelf(); the bottom padding is added only
     * in build().
     */
    public void setNeedAdjustPadding(boolean b) {
        needAdjustPadding = b;
    }

    /**
     * Must be set before build(), because initAudioView() reads it then.
     */
    public void setAudioShowClickListener(PlayTrendsView.IEventListener listener) {
    	audioEventListener = listener;
		
	}
    
    private void initAudioView() {
		// Tags the view under playentryview_jump_activity with a fresh Object; the view's own code
		// reads this key.
		audioPlayView.setTag(R.id.playentryview_jump_activity, new Object());
		
		audioPlayView.setDefaultPadding();
		audioPlayView.setApplyTheme(false);
		audioPlayView.setViewBig();
		audioPlayView.setEventListener(audioEventListener);
		// Registers the view with AudioHelper; onCloseAnimation() detaches it.
		AudioHelper.attach(audioPlayView);
	}

    /**
     * Forwards the MenuItem stored as the tag by createMenuItemView(), with the tapped view, to
     * IWindowMenu when one is set.
     */
    public OnClickListener menuItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MenuItem menuItem = (MenuItem) v.getTag();
            if (windowMenu != null)
                windowMenu.onClickItem(menuItem, v);
        }
    };
    public TextView nextChapView;
    public TextView preChapView;
    /**
     * Shared by the previous, next and reset buttons and read when build() wires them.
     */
    public View.OnClickListener chapterClickListener;
    /**
     * No setter assigns it; a value placed in the field before build() is what the seek bar
     * receives.
     */
    public ListenerSeekBtnClick seekBtnClickListener;

    /**
     * Keeps the reminder's reset button, chapter name and page count views for setChapName(),
     * setPagePercent() and setResetButtonStatus().
     */
    public void setReadJumpRemind(View jumpView, ImageView resetChapBtn,
                                  TextView chapName, TextView currChapInfor) {
        resetButton = resetChapBtn;
        chapNameView = chapName;
        pagePercentView = currChapInfor;
        resetChapBtn.setTag("Reset");
        resetButton.setOnClickListener(chapterClickListener);
    }
    /**
     * Picks between the two reset button backgrounds; nothing happens before build() has created
     * the button.
     */
    public void setResetButtonStatus(boolean b) {
        if (resetButton != null) {
            if (b) {
                resetButton.setBackgroundResource(R.drawable.menu_read_seek_back);
            } else {
                resetButton.setBackgroundResource(R.drawable.menu_read_seek_back2);
            }
        }
    }
    /**
     * Fades in only on a change from GONE to VISIBLE, so repeated show calls during a seek don't
     * restart the fade.
     */
    public void setRemindVisible(int visible) {
        if (remindLayout != null && remindLayout.getVisibility() == View.GONE && visible == View.VISIBLE) {
            remindLayout.startAnimation(remindAlphaAnim);
        }

        if (remindLayout != null) {
            remindLayout.setVisibility(visible);
        }
    }

    /**
     * Replaces all padding with a top-only value; menuClickListener adds this top padding when it
     * computes the y it forwards.
     */
    public void setBarPadding(int top) {
        mTitleBarLayout.setPadding(0, top, 0, 0);
    }

    /**
     * Pop-up that both onCloseAnimation() and the guide's dismiss listener close when present.
     */
    public PopupWindow menuPopup;

    public PopupWindow downloadGuidePopup;

    public View moreRedPoint;
    /**
     * Read when the grid is built; a positive count gives the catalogue item its red-dot layout.
     */
    public int cataPointCount = 0;
    public Activity activity;
    public boolean mIsGiftSwitchOn = false;
    public String mBookId;

    /**
     * Shows a pop-up guide anchored under the download button in window coordinates.
     */
    @SuppressLint("RtlHardcoded")
    private void showDownloadGuide() {
        View guideView = RelativeLayout.inflate(getContext(), R.layout.cartoon_menu_download_guide_layout, null);

        downloadGuidePopup = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadGuidePopup.setBackgroundDrawable(new BitmapDrawable());
        // Measuring with 0 specs (UNSPECIFIED) gives the guide's natural size before it has been
        // laid out.
        guideView.measure(0, 0);
        int width = guideView.getMeasuredWidth();
        int height = guideView.getMeasuredHeight();
        int[] location = new int[2];
        downloadButton.measure(0, 0);
        downloadButton.getLocationInWindow(location);
        int btnWidth = downloadButton.getWidth();
        // A background drawable together with focusable lets a touch outside the pop-up dismiss
        // it.
        downloadGuidePopup.setClippingEnabled(true);
        downloadGuidePopup.setFocusable(true);
        // Closing the guide also closes menuPopup, so both disappear together.
        downloadGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
                if (downloadGuidePopup != null) {
                    downloadGuidePopup.dismiss();
                }

            }
        });
        // x puts the point at 330/500 of the guide's width over the button's centre: a button at
        // 900 that is 100 wide with a 500-wide guide gives 900 + 50 - 330 = 620. y overlaps the
        // button's bottom edge by 10dp.
        downloadGuidePopup.showAtLocation(downloadButton, Gravity.TOP | Gravity.LEFT,
                location[0] + btnWidth / 2 - width * 330 / 500, location[1] + downloadButton.getHeight() - Util.dipToPixel(APP.getAppContext(), 10));
    }

    /**
     * Returns true at most once per book per day and rewrites the record file on every call. The
     * file holds comma-separated "bookId=millis" entries, newest first.
     */
    private boolean shouldShowGiftGuide(String bookID) {
        boolean refreshed = true;
        String filePath = ReadMenu_Bar.EXTRA_GUIDE_SEND_GIFT;
        // An empty or blank file starts an empty list, so the first book checked always gets true.
        String nodeData = FILE.read(filePath);

        List<String> guideBooks = new ArrayList<String>();
        if (!StringUtil.isEmpty(nodeData)) {
            if (!StringUtil.isEmpty(nodeData.trim())) {
                List<String> list = Arrays.asList(nodeData.split(","));
                guideBooks.addAll(list);
            }
        }

        for (String book : guideBooks) {
            String[] details = book.split("=");
            // Only a well-formed entry with two fields, a matching id and a non-empty time counts;
            // others are kept and written back as they are.
            if (details.length == 2 && details[0].equals(bookID) && !StringUtil.isEmpty(details[1])) {
                // An entry from an earlier day is removed so the book can be added again at the
                // front with the current time.
                if (!isToday(Long.parseLong(details[1]))) {
                    guideBooks.remove(book);
                } else {
                    refreshed = false;
                }
                // The loop stops at the first match, so it never keeps iterating after the list
                // has been changed.
                break;
            }
        }
        if (refreshed) {
            // Caps the list at 100: with 100 entries, index 99 (the oldest) goes and the new one
            // makes 100 again.
            if (guideBooks.size() >= 100) {
                guideBooks.remove(99);
            }
            guideBooks.add(0, bookID + "=" + System.currentTimeMillis());
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < guideBooks.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(guideBooks.get(i));
        }
        // Written back whether or not anything changed, joined with commas in the same format it
        // was parsed from.
        FILE.writeFile(sb.toString().getBytes(), filePath);
        return refreshed;
    }
}
