/*
 * Builds the reading menu window: a top bar with a seek control for jumping through the book,
 * previous/next chapter buttons and a row of bottom menu items built from a MenuItem list. The
 * seek range is either page indexes (page mode) or a fixed 0 to 10000 scale of the reading
 * position (percent mode), read from the core object. Dragging updates the percent label and the
 * chapter title, and releasing stores the new progress and hands it to the SeekChangeListener. The
 * expected call order is setMenus, initWindowReadProgress and the listener setters, then build,
 * then setReadJumpRemind. build reads the menus, range values and listener fields once, and
 * setReadJumpRemind then refreshes labels through views that build created.
 */
package com.torbedor.iReader.ui.window;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cherry.entertainment.R;

import report.ClickReporter;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;

import listener.SeekChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class WindowReadMenu extends WindowBase
{

    public SeekBar          mSeekBar;
    public Line_SeekBar     mLineSeekBar;
    public int              mMaxValue;
    public int              mMinValue;
    /**
     * Scale for percent mode: 10000 units equal 100%, so the label can show two decimal places.
     */
    public final int        MAX_PROGRESS    = 10000;
    /**
     * Step size given to both adjust buttons. It must be set by initWindowReadProgress before
     * build reads it.
     */
    public int              mMuilt          = 1;
    /**
     * -1 means no position is known yet. In page mode it stays -1 when the core reports a negative
     * page index.
     */
    public int              mCurProgress    = -1;

    /** 是否是页模式 */
    public boolean          mIsPageMode;

    /**
     * Starts true so percent text is shown until the core reports that pagination is still
     * running.
     */
    public boolean          mIsDividePageFinished = true;

    public core             mCore;
    public DecimalFormat    mDecimalFormat;
    
    public ArrayList<MenuItem> mMenus;
    public IWindowMenu         mWindowMenu;
    public ImageView       mResetView;
    public TextView        mNextChap;
    public TextView        mPreChap;
    public TextView        mChapNameView;
    public TextView        mPagePercentView;
    public String          mChapName;
    public View            mReadJumpView;

    public boolean          mNightCheck;

    public int              mBookId;
    public boolean          mIsGiftSwitchOn;
    public boolean          mIsNotCover;
    public boolean          mIsOnlineBook;

    public WindowReadMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WindowReadMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowReadMenu(Context context)
    {
        super(context);
    }
    
    /**
     * Overridden with an empty body, so nothing runs when this hook is called.
     */
    @Override
    public void addBottomBackground() {
        
    }

    @SuppressLint("RtlHardcoded") 
    @Override
    public void build(int type)
    {

        // The base build must run first, because addButtom and mInflater used below come from the
        // base window.
        super.build(type);
        enableAnimation();

        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2, null);
        layout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));

        mLineSeekBar = (Line_SeekBar) layout.findViewById(R.id.read_jump_group_id);
        // The two Aliquot objects get step values of -mMuilt and +mMuilt, giving one backward and
        // one forward step of the same size.
        mLineSeekBar.setLoopEnabled(true);
        // 粗调
        Aliquot aliquot1 = new Aliquot(0, 0, 1);
        // 细调
        Aliquot aliquot2 = new Aliquot(0, 0, 0);
        // 粗细度
        aliquot1.mAliquotValue = -mMuilt;
        aliquot2.mAliquotValue = +mMuilt;
        
        mSeekBar = (SeekBar) layout.findViewById(R.id.disable_skbProgress);
        // Uses the range and progress stored earlier by initWindowReadProgress or setProgress.
        // Before those calls, max and min are 0 and the current value is -1.
        mLineSeekBar.setRange(mMaxValue, mMinValue, mCurProgress, aliquot1, aliquot2, false);
        // In page mode, a max of 0 or less means no page count is known yet. The control stays
        // disabled until onChangeDivideStatus enables it after pagination finishes.
        if (mIsPageMode && mMaxValue <= 0) {
            mLineSeekBar.setEnabled(false);
        }
        if (mSeekBar != null) {
            // The plain SeekBar gets a transparent thumb and is disabled, so it only displays.
            // onChangeDivideStatus hides it once the book is ready.
            mSeekBar.setThumb(new ColorDrawable(0));
            mSeekBar.setEnabled(false);
        }
        // The listener fields are read here, not later, so their setters must be called before
        // build or the control keeps the earlier value.
        mLineSeekBar.setSeekListener(mSeekListener);
        mLineSeekBar.setSeekBtnClickListener(mSeekBtnClickListener);
        mNextChap = (TextView) layout.findViewById(R.id.read_next_Chap);
        mPreChap = (TextView) layout.findViewById(R.id.read_pre_Chap);
        mNextChap.setOnClickListener(mPreNextClickListener);
        mPreChap.setOnClickListener(mPreNextClickListener);
        // One click listener serves both buttons. The tags "Pre" and "Next", plus "Reset" set in
        // setReadJumpRemind, let it tell them apart.
        mPreChap.setTag("Pre");
        mNextChap.setTag("Next");

        // The jump bar goes in bottom slot 0 and the menu row in slot 1.
        addButtom(layout, 0);

        //底部菜单
        final int nMenuCount = mMenus.size();
        
        LinearLayout linearLayout = new NightShadowLinearLayout(getContext());
        linearLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_20);
        linearLayout.setPadding(padding, 0, padding, 0);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_setting_lineitem_height_75)));
        // Width 0 with weight 1 splits the row evenly. For example, four items each get a quarter
        // of the width inside the 20dp side padding.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < nMenuCount; i ++) {
            View v = createMenuView(mMenus.get(i));
            // The view id is the item's index in mMenus, and the MenuItem itself is stored as the
            // view tag for the click handler.
            v.setId(i);
            v.setOnClickListener(mItemClickListener);
            linearLayout.addView(v, i, lp);
        }
        
        addButtom(linearLayout, 1);
        Util.setContentDesc(mButtomLayout,"window_bottom_bar");
        Util.setContentDesc(mPreChap,"pre_chapter_button");
        Util.setContentDesc(mNextChap,"next_chapter_button");
    }

    /** 底部菜单项的点击监听 */
    public View.OnClickListener mItemClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The tag was set by createMenuView, so it always holds the MenuItem for this view.
            MenuItem item = (MenuItem)v.getTag();    
            // 日夜间模式切换
            if (item.mId == 14) {
                mNightCheck = !mNightCheck;
                ViewGroup viewgroup = (ViewGroup)v;
                viewgroup.getChildAt(0).setBackgroundResource(mNightCheck ? R.drawable.menu_day_icon : R.drawable.menu_night_icon);
                ((TextView)viewgroup.getChildAt(1)).setText(mNightCheck ? R.string.menu_setting_read_mode_day : R.string.menu_setting_read_mode_night);
                Util.setContentDesc(v, mNightCheck ? "daylight_mode_button":"night_mode_button");
                IreaderApi.ReadChangeListener listener = IreaderApi.getReadChangeListener();
                if(listener != null)
                    listener.onSwitchChanged(mNightCheck);
            }else {
                close();
            }
            if(mWindowMenu != null)
                mWindowMenu.onClickItem(item, v);
        
            
        }
    };
    @Override
    public boolean contains(float x, float y)
    {
        return super.contains(x, y);
    }

    /**
     * Must run before build. In page mode the range is 0 to pageCount-1; for example, 200 pages
     * gives max 199. In percent mode the range is 0 to 10000; for example, a position of 0.4567
     * gives progress 4567, because the cast truncates.
     */
    public void initWindowReadProgress(core core, boolean isPageMode, int min, int muilt)
    {
        mDecimalFormat = new DecimalFormat("0.00");
        mCore = core;

        // 初始化进度数据
        mIsPageMode = isPageMode;
        if (isPageMode)
        {
            int pageMax = mCore.getBookPageCount();
            // With no page count, mMaxValue keeps its previous value, which is 0 on first use.
            if (pageMax > 0)
            {
                mMaxValue = mCore.getBookPageCount() - 1;
            }
            if ( mCore.getPageIndexCur() >= 0)
            {
                mCurProgress =mCore.getPageIndexCur();
            }
        }
        else
        {
            mMaxValue = MAX_PROGRESS;
            mCurProgress = (int) (core.getPositionPercent() * MAX_PROGRESS);
        }
        mIsDividePageFinished =  mCore.isDividePageFinished();
        mMuilt = muilt;
        mMinValue = min;
    }
 

    /**
     * Recomputes range and progress from the core in the same way as initWindowReadProgress, then
     * updates the labels. It needs build and setReadJumpRemind to have run first, because
     * mPagePercentView, mLineSeekBar and mSeekBar are used without null checks.
     */
    public void onChangeDivideStatus(int index)
    {

        // 初始化进度数据
        if (mIsPageMode)
        {
            int pageMax = mCore.getBookPageCount();
            if (pageMax > 0)
            {
                mMaxValue = mCore.getBookPageCount() - 1;
            }
            if ( mCore.getPageIndexCur() >= 0)
            {
                mCurProgress =mCore.getPageIndexCur();
            }
        }
        else
        {
            mMaxValue = MAX_PROGRESS;
            mCurProgress = (int) (mCore.getPositionPercent() * MAX_PROGRESS);
        }
        mIsDividePageFinished =  mCore.isDividePageFinished();
        // While page mode is still paginating, only the "being paged" notice is shown and the seek
        // control stays in its current state.
        if (!mIsDividePageFinished && mIsPageMode) {
            mPagePercentView.setVisibility(View.VISIBLE);
            mPagePercentView.setText(APP.getString(R.string.being_paged));
        }else {
            mLineSeekBar.setEnabled(true);
            mSeekBar.setVisibility(View.GONE);
            
            // A temporary chapter hides the percent label and shows the fixed placeholder title
            // instead of a real name.
            if (mCore.isTempChapterCur()) {
                mPagePercentView.setVisibility(View.GONE); 

                String chapTitle = "附章";
                setChapName(chapTitle);
            }else {
                setPagePercent(mCurProgress, mMaxValue);
                // Pushes the recomputed range into the control so it matches the label just set.
                mLineSeekBar.setProgressRange(mMaxValue, mMinValue, mCurProgress);
                mChapName = mCore.getChapterNameCur();
                if (mChapName == null) {
                    String chapTitle = "附章";
                    mChapName = chapTitle;///暂未拿到章节名的情况
                }
                setChapName(mChapName);
                
                mLineSeekBar.setVisibility(View.VISIBLE);
                if (mChapNameView != null) {
                    mChapNameView.setVisibility(View.VISIBLE); 
                }
                // mMaxValue is never below 0 on the paths above, so this branch keeps the label
                // visible.
                if (mMaxValue >= 0) 
                    mPagePercentView.setVisibility(View.VISIBLE);
                else
                    mPagePercentView.setVisibility(View.INVISIBLE);
            }
            
        }
    }
    

    /**
     * Does nothing until initWindowReadProgress has set mCore. A null chapter name blanks the
     * title but leaves mChapName unchanged, and the full label refresh follows.
     */
    public void refreshChapUI() {
        
        if (mCore == null) 
            return;
        String chapName = mCore.getChapterNameCur();
        if (chapName != null) {
            mChapName = chapName;
            setChapName(chapName);
        }else {
            setChapName("");
        }
        onChangeDivideStatus(0);
    }

    public void setIWindowMenu(IWindowMenu wMenu) {
        mWindowMenu = wMenu;
    }

    public View.OnClickListener mIdeaClickListener;
    public void setIdeaOnClickListener(View.OnClickListener onClickListener)
    {
        mIdeaClickListener = onClickListener;
    }

    public SeekChangeListener mChangeSeekListener;
    
    public void setListenerChangeSeek(SeekChangeListener click) {
        mChangeSeekListener =  click;
    }
    public ListenerSeekBtnClick mSeekBtnClickListener;
    public void setListenerSeekBtnClick(ListenerSeekBtnClick click) {
        mSeekBtnClickListener =  click;
    }

    public View.OnClickListener mPreNextClickListener;
    public void setPreNextClickListener (View.OnClickListener listener) {
        mPreNextClickListener = listener;
    }

    /**
     * Page mode shows a one-based count, for example progress 9 of max 199 gives "10/200". Percent
     * mode scales to 10000 and floors, for example 4567 of 10000 gives 4567, which is then shown
     * as "45.67%".
     */
    @SuppressLint("SetTextI18n")
    private void setPagePercent(int curProgress, int maxProgress) {
        if (mPagePercentView != null) {
            if (mIsPageMode) {
                mPagePercentView.setText((curProgress + 1) + "/" + (maxProgress + 1));
            } else {
                double f = Math.floor(curProgress * (float) MAX_PROGRESS / maxProgress);
                // 当前进度百分比
                mPagePercentView.setText(mDecimalFormat.format(f / 100) + "%");
            }
        }

    }

    /**
     * Only stores the values. The control and labels pick them up at the next build or
     * onChangeDivideStatus.
     */
    public void setProgress(int max, int min, int current) {
        mMaxValue = max;
        mMinValue = min;
        mCurProgress = current;

    }

    /**
     * When the read config's language flag is set, non-empty names are converted with
     * convertStrFanJian before display. Empty names are shown as they are.
     */
    private void setChapName(String str) {
        if (mChapNameView != null) {
            String text = str;
            if (!TextUtils.isEmpty(str)
                    && ConfigMgr.getInstance().getReadConfig().mLanguage) {// 繁体
                text = core.convertStrFanJian(str, 1);
            }
            mChapNameView.setText(text);
        }
    }

    /**
     * Must be called after build and after setPreNextClickListener. The reset button gets the
     * listener current at this moment, and the final refresh uses the seek views created by build.
     */
    public void setReadJumpRemind (View v, ImageView resetBtn, TextView chapNameView, TextView currentPagePercent){
        mReadJumpView = v;
        mResetView = resetBtn;
        mChapNameView = chapNameView;
        mPagePercentView = currentPagePercent;
        mResetView.setTag("Reset");
        mResetView.setOnClickListener(mPreNextClickListener);
        onChangeDivideStatus(0);
    }

    public ListenerSeek mSeekListener = new ListenerSeek() {

        @Override
        public void adjust(View v, int min, int max) {

            if (min >= 0 && max > 0) {
                if(mIsDividePageFinished)
                    setPagePercent(min, max);
                try {
                    // The jump hint fades in over 400 ms only when it was hidden, the value is not
                    // 0, and the view's tracking tag is Boolean true. A Throwable from this block
                    // is ignored, so the chapter title below still updates.
                    if (min != 0 && mReadJumpView != null) {
                        if (mReadJumpView.getVisibility() == View.GONE) {
                            Object object = v.getTag(R.id.id_read_menu_seekbar_tracking);
                            if (object != null && (object instanceof Boolean) && (Boolean) object == true) {
                                mReadJumpView.setAlpha(0);
                                mReadJumpView.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(mReadJumpView, "alpha", new float[] { 0.0F, 1.0F })
                                .setDuration(400).start();
                            }
                        } else {
                            mReadJumpView.setAlpha(1);
                        }
                    }

                } catch (Throwable e) {
                }
                String name = null;
                // The title follows the thumb: by page index in page mode, or by fraction in
                // percent mode (for example, 2500 gives 0.25).
                if (mIsPageMode) {
                    name = mCore.getChapterNameByPageIndex(min);
                } else {
                    name = mCore.getChapterNameByPercent(min / (float) MAX_PROGRESS);
                }
                if(name != null)
                {
                    mChapName = name;
                    setChapName(mChapName);
                }
                else
                {
                    setChapName("");
                }
            }
                
        }

        @Override
        public void onSeek(View v, int min, int max) {
            mCurProgress = min;
            if (mChangeSeekListener != null) {
                mChangeSeekListener.onSeekChanged(v, mCurProgress);
            }
            
            if (mCore.getBookInfo() != null) {
                ClickReporter.clickEvent("reading", mCore.getBookInfo().mTitle, mCore.getBookInfo().mBookID + "", 
                "slide", "", "", "", null);
            }
            
            
        }
    };
    public void setNightCheck(boolean check)
    {
        this.mNightCheck = check;
    }
    
    /**
     * Returns a menu_item view tagged with its MenuItem. Item 14 first has its name and icon
     * rewritten to match mNightCheck, so setNightCheck must be called before build for the right
     * initial state. Visibility comes from the item's mVISIBLE value.
     */
    private View createMenuView(MenuItem menuItem) {
        if (menuItem == null) {
            return null;
        }
        LinearLayout linearLayout = (LinearLayout)mInflater.inflate(R.layout.menu_item, null);
        TextView itemText = (TextView) linearLayout.findViewById(R.id.menu_item_text);
        ImageView_TH itemImage = (ImageView_TH) linearLayout.findViewById(R.id.menu_item_image);
        switch (menuItem.mId) {
            // 设置
            case 1 :
                Util.setContentDesc(linearLayout, "settings_button");
                break;
            // 日夜间模式
            case 14 :
                if (!mNightCheck) {
                    menuItem.mName = APP.getString(R.string.menu_setting_read_mode_night);
                    menuItem.mImageId = R.drawable.menu_night_icon;
                    Util.setContentDesc(linearLayout, "night_mode_button");
                }else {
                    menuItem.mName = APP.getString(R.string.menu_setting_read_mode_day);
                    menuItem.mImageId = R.drawable.menu_day_icon;
                    Util.setContentDesc(linearLayout, "daylight_mode_button");
                }
                break;
            // 目录
            case 5 :
                Util.setContentDesc(linearLayout, "catalogue_button");

                break;
            default :
                break;
        }
        itemText.setText(menuItem.mName);
        itemImage.setBackgroundResource(menuItem.mImageId);

        linearLayout.setTag(menuItem);
        linearLayout.setVisibility(menuItem.mVISIBLE);
        return linearLayout;
    }
    
    public void setMenus(ArrayList<MenuItem> list) {
        mMenus = list;
    }
    
}
