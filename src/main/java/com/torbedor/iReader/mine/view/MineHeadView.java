/*
 * Builds the header of the "mine" home page. It inflates me_head_view into itself, keeps
 * references to its child views, and turns clicks on them into CLICK_* codes for a
 * MineHeadClickListener. bindData picks between bindUserInfo, which shows profile, reading time or
 * author rank, and counts, and showDefaultInfo. showLoginPrompt switches to the logged-out state.
 * Count layouts and their "hide" placeholders are always toggled as a pair. PluginRely feature
 * switches (account, VIP, UGC) hide further parts after the normal visibility is set. Avatar calls
 * go straight to the AvatartFrameView.
 */
package com.torbedor.iReader.mine.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.mine.model.MineData;
import com.torbedor.iReader.mine.widiget.AvatartFrameView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import util.StringUtil;

import version.SdkVersion;

/**
 * 我的首页的头部区域
 */
public class MineHeadView extends RelativeLayout implements View.OnClickListener {


    public boolean initialized = false;
    public boolean dirty = false;

    public ImageView backButton;
    public TextView titleText;
    public View vipBadge;//VIP Icon
    public TextView levelText; // 等级 icon
    public View authorIcon; // author icon
    public View identityIcon;//身份认证
    public TextView durationText; // 阅读时长
    public TextView rankText; // 排行榜
    public ViewGroup bookNumLayout; // 书架
    public ViewGroup commentNumLayout; // 圈子
    public ViewGroup booklistNumLayout; // 书单
    /**
     * The three placeholders fill the count slots only in the logged-out state from
     * showLoginPrompt. Every other state sets them GONE.
     */
    public View bookNumHide;//书架隐藏时占位
    public View commentNumHide;//圈子隐藏时占位
    public View booklistNumHide;//书单隐藏时占位
    // 数字所在layout
    public ViewGroup numLayout;
    // 带数字的按钮和提示view
    public View bookLayout;
    public View commentLayout;
    public View booklistLayout;

    public View tipMyBook; // 小红点
    public View flowView; //头像流光效果部分
    public AvatartFrameView avatarFrame;

    /**
     * While null, onClick drops every click.
     */
    public MineHeadClickListener clickListener;

    public PlayTrendsView audioPlayEntry; //播放器小入口

    public ObjectAnimator animator;

    public MineHeadView(Context context) {
        super(context);
        initView(context);
    }

    public MineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MineHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater inflater;
        // The activity's own inflater is used only when the host SDK version is at least 630 and
        // the context is a ThemeFragmentActivity. Otherwise a plain inflater is taken from the
        // context.
        if (SdkVersion.getVersion() >= 630 && context instanceof ThemeFragmentActivity) {
            inflater = ((ThemeFragmentActivity) context).getLayoutInflater();
        } else {
            inflater = LayoutInflater.from(context);
        }
        // Inflating with this view as root attaches the layout's children here, which every
        // findViewById below depends on.
        inflater.inflate(R.layout.me_head_view, this);
        ViewGroup header = (ViewGroup) findViewById(R.id.layout_header);
        numLayout = (ViewGroup) findViewById(R.id.mine_head_num_layout);
        // The header and number areas start GONE.
        header.setVisibility(GONE);
        numLayout.setVisibility(GONE);
        audioPlayEntry = findViewById(R.id.audio_playentry_mine_login);
        avatarFrame = (AvatartFrameView) findViewById(R.id.mine_head_avatar);
        flowView = findViewById(R.id.mine_head_flow);

        backButton = (ImageView) findViewById(R.id.back2launch);
        // Tints the back icon with the theme's title colour. SRC_ATOP keeps the icon's own
        // transparency.
        backButton.setColorFilter(ThemeManager.getInstance().getColor(R.drawable.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        titleText = (TextView) findViewById(R.id.mine_head_title);
        vipBadge = findViewById(R.id.mine_head_vip);
        levelText = (TextView) findViewById(R.id.mine_head_lv);
        authorIcon = findViewById(R.id.mine_head_author_icon);
        identityIcon = findViewById(R.id.mine_head_idensity);
        durationText = (TextView) findViewById(R.id.mine_head_duration);
        rankText = (TextView) findViewById(R.id.mine_head_rank);
        bookNumLayout = (ViewGroup) findViewById(R.id.mine_head_book_num);
        commentNumLayout = (ViewGroup) findViewById(R.id.mine_head_comment_num);
        booklistNumLayout = (ViewGroup) findViewById(R.id.mine_head_booklist_num);
        bookNumHide = findViewById(R.id.mine_head_bknum_hide);
        commentNumHide = findViewById(R.id.mine_head_comment_hide);
        booklistNumHide = findViewById(R.id.mine_head_bklist_hide);

        bookLayout = findViewById(R.id.mine_head_book_layout);
        commentLayout = findViewById(R.id.mine_head_comment_layout);
        booklistLayout = findViewById(R.id.mine_head_booklist_layout);

        tipMyBook = findViewById(R.id.mine_head_tip_mybook);

        // 设置点击监听
        audioPlayEntry.setOnClickListener(this);
        // onClick below has no branch for audioPlayEntry, so a tap on it only sends this analytics
        // event through PluginRely.clickEvent.
        audioPlayEntry.setEventListener(new PlayTrendsView.IEventListener() {
            @Override
            public void onClick() {
                EventMapData data = new EventMapData();
                data.page_type = "mine";
                data.page_name = "我的首页";
                data.cli_res_type = "player";
                data.cli_res_id = "";
                data.cli_res_name = "播放器入口";
                data.cli_res_pos = "";
                data.block_type = "";
                data.block_name = "";
                data.block_id = "";
                data.block_pos = "";
                data.station_uid = "S155175828879643";
                PluginRely.clickEvent(data);
            }

            @Override
            public void onFirstVisible() {

            }
        });

        avatarFrame.setOnClickListener(this);
        levelText.setOnClickListener(this);
        flowView.setOnClickListener(this);
        durationText.setOnClickListener(this);
        rankText.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        booklistLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // 隐藏书单
        booklistLayout.setVisibility(GONE);
        // With the account switch off, the whole number area stays hidden.
        if (!PluginRely.getAccountSwitch()) {
            numLayout.setVisibility(GONE);
        }
    }

    public void setClickListener(MineHeadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void bindUserInfo(MineData data) {
        // Null data or null user info leaves the view exactly as it was.
        if (data == null || data.userInfo == null) {
            return;
        }
        setAudioEntryVisible(true);
        // 设置显示名称
        titleText.setText(data.userInfo.nick);
        vipBadge.setVisibility(data.userInfo.isVip ? VISIBLE : GONE);
        authorIcon.setVisibility(data.userInfo.isAuthor ? VISIBLE : GONE);
        levelText.setVisibility(VISIBLE);
        levelText.setText(data.userInfo.rank);
        identityIcon.setVisibility(data.userInfo.verification?VISIBLE:GONE);

        // 设置阅读时长和排行榜
        if (data.userInfo.authorRank != null && !StringUtil.isEmpty(data.userInfo.authorRank.desc)) {
            durationText.setVisibility(GONE);
            rankText.setVisibility(VISIBLE);
            rankText.setText(data.userInfo.authorRank.desc);
            // The arrow that hints the line can be tapped is added only when the account switch is
            // on.
            if (PluginRely.getAccountSwitch()) {
                Drawable rightArrowDraw = getResources().getDrawable(R.drawable.arrow_next);
                rightArrowDraw.setBounds(0, 0, rightArrowDraw.getMinimumWidth(), rightArrowDraw.getMinimumHeight());
                rankText.setCompoundDrawables(null, null, rightArrowDraw, null);
            }
        } else {
            rankText.setVisibility(GONE);
            // Total hours are (local reading time + server readTime) / 3600 with integer division,
            // and today's minutes are today's time / 60, so both values are treated as seconds.
            // For example, 5400 + 1800 = 7200 gives 2 hours, and 3599 gives 0.
            long bookLength = PluginRely.getLocalAllReadingTime();
            bookLength += data.userInfo.readTime;
            long hours = bookLength / 3600;
            long minutes = PluginRely.getTodayReadingTime() / 60;

            durationText.setVisibility(VISIBLE);
            durationText.setText("累计读" + hours + "小时 | 今日读" + minutes + "分钟");
            if (PluginRely.getAccountSwitch()) {
                Drawable rightArrowDraw = getResources().getDrawable(R.drawable.arrow_next);
                rightArrowDraw.setBounds(0, 0, rightArrowDraw.getMinimumWidth(), rightArrowDraw.getMinimumHeight());
                durationText.setCompoundDrawables(null, null, rightArrowDraw, null);
            }
        }
        // 设置图书数、圈子数、书单数
        Util.setNumText(bookNumLayout, data.userInfo.myBook);
        // The community count is the sum of comments, topics and notes, so 3 + 2 + 5 shows 10.
        Util.setNumText(commentNumLayout, data.userInfo.commentNum + data.userInfo.topicNum + data.userInfo.noteNum);
        Util.setNumText(booklistNumLayout, data.userInfo.bookList);
        // This reverses showLoginPrompt: the counts become visible and their placeholders are
        // removed.
        bookNumLayout.setVisibility(View.VISIBLE);
        commentNumLayout.setVisibility(View.VISIBLE);
        booklistNumLayout.setVisibility(View.VISIBLE);
        bookNumHide.setVisibility(View.GONE);
        commentNumHide.setVisibility(View.GONE);
        booklistNumHide.setVisibility(View.GONE);

        // The switches are checked last so they override the VISIBLE states set above for the
        // level and VIP badge.
        if (!PluginRely.getAccountSwitch()) {
            levelText.setVisibility(GONE);
        }

        if (!PluginRely.getVipSwitch()) {
            vipBadge.setVisibility(GONE);
        }
    }

    /**
     * 初始化默认数据
     */
    private void showDefaultInfo() {
        // Falls back to PluginRely's user name. INVISIBLE rather than GONE keeps the space of the
        // duration line and counts, so the layout does not jump when data arrives.
        titleText.setText(PluginRely.getUserName());
        durationText.setVisibility(View.INVISIBLE);
        rankText.setVisibility(View.GONE);
        bookNumLayout.setVisibility(View.INVISIBLE);
        commentNumLayout.setVisibility(View.INVISIBLE);
        booklistNumLayout.setVisibility(View.INVISIBLE);
        bookNumHide.setVisibility(View.GONE);
        commentNumHide.setVisibility(View.GONE);
        booklistNumHide.setVisibility(View.GONE);
    }

    public void clearAvatar() {
        avatarFrame.resetAvatar();
    }

    public View getTipMyBook() {
        return tipMyBook;
    }

    /**
     * Matches the count part of showDefaultInfo: counts are INVISIBLE so they keep their space,
     * and placeholders are GONE.
     */
    public void hideCounts() {
        bookNumLayout.setVisibility(View.INVISIBLE);
        commentNumLayout.setVisibility(View.INVISIBLE);
        booklistNumLayout.setVisibility(View.INVISIBLE);
        bookNumHide.setVisibility(View.GONE);
        commentNumHide.setVisibility(View.GONE);
        booklistNumHide.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null)
            return;
        if (v == flowView) {
            clickListener.onItemClick(v, MineHeadClickListener.CLICK_FLOW);

        } else if (v == avatarFrame) {
            clickListener.onItemClick(v, MineHeadClickListener.CLICK_AVATAR);

        } else if (v == levelText) {
            clickListener.onItemClick(v, MineHeadClickListener.CLICK_LEVEL);

        } else if (v == bookLayout) {
            clickListener.onItemClick(v, MineHeadClickListener.CLICK_BOOKSHELF);

        } else if (v == commentLayout) { // 圈子

            // Community taps are forwarded only when the UGC switch is on. Otherwise they are
            // ignored.
            if (PluginRely.getUGCSwitch())
                clickListener.onItemClick(v, MineHeadClickListener.CLICK_COMMUNITY);

        } else if (v == booklistLayout) {// 书单
            clickListener.onItemClick(v, MineHeadClickListener.CLICK_BOOKLIST);
        } else if (v == durationText) { // 阅读时长
            clickListener.onItemClick(v, MineHeadClickListener.CLICK_READ_DURATION);

        } else if (v == rankText) { // 排行榜
            clickListener.onItemClick(v, MineHeadClickListener.CLICK_AUTHOR_RANK);

        } else if (v == backButton) { // 返回
            clickListener.onItemClick(v, MineHeadClickListener.CLICK_BACK);

        }
    }

    /**
     * Puts the header into the logged-out state: avatar reset, login hint text, badges hidden, and
     * counts GONE with their placeholders shown instead.
     */
    public void showLoginPrompt() {
        setAudioEntryVisible(true);
        // 未登录状态，重置头像
        clearAvatar();
        titleText.setText("点击登录");
        durationText.setVisibility(View.VISIBLE);
        durationText.setText("登录更安全,可同步书籍,查看阅读时长");
        // Removes any arrow that bindUserInfo may have added, so the login hint shows without it.
        durationText.setCompoundDrawables(null, null, null, null);
        rankText.setVisibility(View.GONE);
        vipBadge.setVisibility(GONE);
        levelText.setVisibility(GONE);
        identityIcon.setVisibility(GONE);
        authorIcon.setVisibility(GONE);
        bookNumLayout.setVisibility(View.GONE);
        commentNumLayout.setVisibility(View.GONE);
        booklistNumLayout.setVisibility(View.GONE);
        bookNumHide.setVisibility(View.VISIBLE);
        commentNumHide.setVisibility(View.VISIBLE);
        booklistNumHide.setVisibility(View.VISIBLE);
    }

    /**
     * A missing user info shows the default name and hidden counts instead of clearing the view.
     */
    public void bindData(MineData data) {
        if ((data != null && data.userInfo != null)) {
            bindUserInfo(data);
        } else {
            showDefaultInfo();
        }
    }

    /**
     * Codes that onClick passes to onItemClick. CLICK_TITLE, CLICK_DURATION_HELP, CLICK_VIP and
     * CLICK_IDENTITY are never sent by this class. The numbers are not in order, so any new code
     * must avoid all the existing values.
     */
    public interface MineHeadClickListener {
        /**
         * 点击头像中的流动部分
         */
        public int CLICK_FLOW = 1;
        public int CLICK_TITLE = 2;
        /**
         * 点击头像
         */
        public int CLICK_AVATAR = 3;
        /**
         * 点击书架
         */
        public int CLICK_BOOKSHELF = 4;

        /**
         * 点击社区
         */
        public int CLICK_COMMUNITY = 5;
        /**
         * 点击书单
         */
        public int CLICK_BOOKLIST = 6;
        /**
         * 点击等级
         */
        public int CLICK_LEVEL = 7;
        /**
         * 点击阅读时长
         */
        public int CLICK_READ_DURATION = 8;
        public int CLICK_DURATION_HELP = 12;
        /**
         * 作者排行榜
         */
        public int CLICK_AUTHOR_RANK = 11;
        /**
         * 点击返回按钮
         */
        public int CLICK_BACK = 13;
        public int CLICK_VIP = 9;
        public int CLICK_IDENTITY = 10;

        public void onItemClick(View v, int type);
    }

    /**
     * This hook and the page-show, page-hide and bindAccount hooks do nothing here.
     */
    public void onStateChanged(boolean isLogin, int type) {
    }

    public void onPageShow() {

    }

    public void onPageHide() {

    }

    /**
     * The avatar methods only delegate to avatarFrame, which owns the avatar state.
     */
    public void setAvatarUrl(String url) {
        avatarFrame.setAvatarUrl(url);
    }

    public void refreshAvatar() {
        avatarFrame.refreshAvatar();
    }

    public void setAvatarBitmap(Bitmap bitmap, boolean animation) {
        avatarFrame.setAvatarBitmap(bitmap, animation);
    }

    public void bindAccount(MineData.Account account) {
    }

    public void setAudioEntryVisible(boolean isVisible) {
        // Does nothing below host SDK 680 or without an entry view. Otherwise true registers the
        // entry with PluginRely and false removes it.
        if (SdkVersion.getVersion() < 680 || audioPlayEntry == null) {
            return;
        }
        if (isVisible) {
            PluginRely.addViewAudioPlayEntry(audioPlayEntry);
        } else {
            PluginRely.removeViewAudioPlayEntry(audioPlayEntry);
        }
    }
}
