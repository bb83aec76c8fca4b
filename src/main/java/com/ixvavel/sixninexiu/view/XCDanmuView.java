/*
 * Shows comment bubbles that scroll across the screen. Each add method inflates a row view, stores
 * it in mDanMuMap under the item's key and posts a delayed message carrying that key to mHandler.
 * When the message arrives, the handler slides the view across the screen with a linear
 * ViewPropertyAnimator. When the slide ends, it removes the view and its map entry. onLayout parks
 * each new child just off the screen edge the current direction starts from, so the slide carries
 * it fully across; start, hide and stop fade or hide the whole layer and toggle mIsWorking, which
 * every add method checks first, and the tag and span helpers put level icons and name colouring
 * into a SpannableStringBuilder for a chat line.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.common.ConfigSpHelper;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

public class XCDanmuView extends RelativeLayout {
    /**
     * Fixed slide duration in ms for chat items, used when the message carries arg1 6.
     */
    public static final int CHAT_SPEED = 7000;
    public int mWidth;
    public int mScreenWidth;
    public Random mRandom;
    public int mMaxShowNum = 30;
    public int mRowNum = 3;
    /**
     * Slide durations in ms for ordinary items; the handler picks one of them at random for each
     * slide.
     */
    public int[] mSpeeds = {10000, 12000, 10500, 12500};
    /**
     * Live item views keyed by DanmuItem.key; an entry lasts from creation until its slide ends or
     * stop drops it. A second item with the same key replaces the first in the map, and only the
     * later view is then slid.
     */
    public WeakHashMap<String, View> mDanMuMap;
    public enum XCDirection {
        FROM_RIGHT_TO_LEFT, FORM_LEFT_TO_RIGHT
    }

    /**
     * Read when a child is laid out and again when its slide starts; both reads must agree for a
     * view to start off one edge and travel to the other.
     */
    public XCDirection mDirection = XCDirection.FROM_RIGHT_TO_LEFT;

    public void setDirection(XCDirection direction) {
        this.mDirection = direction;
    }

    /**
     * Per-row pixel steps used for portrait top margins in createDanmuView.
     */
    public int[] mRowPos = {150, 140, 160, 150};

    public enum XCAction {
        SHOW, HIDE
    }

    /**
     * Row of the last portrait item, so the next portrait item is placed on a different row.
     */
    public int lastRow = 0;
    /**
     * Delay in ms between adding a view and starting its slide; the slide distance reads
     * getWidth() at that point, and a view not yet laid out reports 0.
     */
    public int mDelayDuration = 150;
    public boolean mIsWorking = false;
    /**
     * Created with no looper argument, so messages run on the looper of the thread that constructs
     * the view.
     */
    public Handler mHandler = new Handler() {

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (Build.VERSION.SDK_INT < 12)
                return;
            // Key set by add, addChat or addWwjDanmu; if stop or a finished slide already removed
            // the view, or no view was built for it, there is nothing to move.
            final String key = (String) msg.obj;
            if (mDanMuMap.get(key) == null)
                return;
            ViewPropertyAnimator animator = null;
            if (mDirection == XCDirection.FROM_RIGHT_TO_LEFT) {
                // Moves by screen width plus the view's own width: with a 1080 px screen and a 300
                // px view, it starts at x 1080 and ends at -300, just off the left edge.
                animator = mDanMuMap.get(key).animate().translationXBy(
                        -(mScreenWidth + mDanMuMap.get(key).getWidth()));
            } else {
                animator = mDanMuMap.get(key).animate().translationXBy(
                        (mScreenWidth + mDanMuMap.get(key).getWidth()));
            }
            // arg1 6 is set only by addChat.
            if (msg.arg1 != 6) {
                // A fresh Random seeded from the clock; nextInt(100) % 4 yields an index 0..3,
                // e.g. 57 gives index 1 and a 12000 ms slide.
                int position = new Random(System.currentTimeMillis()).nextInt(100) % mSpeeds.length;
                animator.setDuration(mSpeeds[position]);
            } else {
                animator.setDuration(CHAT_SPEED);
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Removing the view and its key here ends the item's life; a cancelled slide
                    // does neither.
                    removeView(mDanMuMap.get(key));
                    NSLog.e(mDanMuMap.size() + "-------size");
                    mDanMuMap.remove(key);

                }


                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.start();
        }
    };
    public Context mContext;
    public int mCurentShownCount;
    public final int sMaxDefaultDanmuCount = 4;

    public XCDanmuView(Context context) {
        this(context, null);
    }

    public XCDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCDanmuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * The screen width is read once here, so a later rotation changes neither the off-screen start
     * nor the slide distance; the count of welcome items already shown is loaded for
     * addDefaultDamu.
     */
    private void init() {
        mScreenWidth = getScreenWidth();

        mRandom = new Random();
        mDanMuMap = new WeakHashMap<String, View>();
        mCurentShownCount = ConfigSpHelper.getInstance().getShowDefaultDanmuCount();
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Ordinary item: builds the avatar, name and content view as type 0 and schedules its slide,
     * but only after start has set mIsWorking.
     */
    public void add(DanmuItem item) {
        if (!mIsWorking) {
            return;
        }
        danMuType = 0;

        createDanmuView(item);
        Message message = mHandler.obtainMessage();
        message.what = 0;
        message.obj = item.key;
        mHandler.sendMessageDelayed(message, Long.valueOf(mDelayDuration));
        mIsWorking = true;
    }

    /**
     * Only in landscape does createChatDanmuView add a view; otherwise it returns false and no
     * slide is scheduled.
     */
    public void addChat(DanmuItem item) {
        if (!mIsWorking) {
            return;
        }
        if (createChatDanmuView(item)) {
            danMuType = 0;
            Message message = mHandler.obtainMessage();
            message.what = 0;
            message.arg1 = 6;
            message.obj = item.key;
            mHandler.sendMessageDelayed(message, Long.valueOf(mDelayDuration));
            mIsWorking = true;
        }
    }

    /**
     * Adds the built-in welcome item while the stored count is below four, then writes the raised
     * count back, so views reading the same setting show it at most four times. Its key is the
     * clock in ms, so two calls in one millisecond share a key.
     */
    public void addDefaultDamu() {
        if (mCurentShownCount < sMaxDefaultDanmuCount) {
            DanmuItem item = new DanmuItem();
            item.posterAvatarUrl = "";
            item.postContent = "欢迎进入新的飞屏时代～";
            item.posterName = "星河官方";
            item.key = System.currentTimeMillis() + "";
            add(item);
            mCurentShownCount++;
            ConfigSpHelper.getInstance().setShowDefaultDanmuCount(mCurentShownCount);
        }
    }

    public boolean isFirst = true;
    public int danMuType = 0;// 0普通弹幕  1表示哇玩聚弹幕

    /**
     * Passes the name through Utils.convertNickname with the signed-in user's nickname when a user
     * is present; otherwise it returns the name unchanged. The result's length sets how far
     * setChatContentSpan colours.
     */
    private String dealName(String name) {
        if (NsApp.mUserBase != null) {
            String nickness = NsApp.mUserBase.getNickname();
            return Utils.convertNickname(name, nickness);
        }

        return name;
    }

    /**
     * Sets type 1, for which createDanmuView builds no view, so no child is added and the queued
     * message finds no map entry.
     */
    public void addWwjDanmu(DanmuItem item) {
        if (!mIsWorking) {
            return;
        }
        danMuType = 1;

        createDanmuView(item);
        Message message = mHandler.obtainMessage();
        message.what = 0;
        message.obj = item.key;
        mHandler.sendMessageDelayed(message, Long.valueOf(mDelayDuration));
        mIsWorking = true;
    }


    /**
     * The content turns yellow when the poster name equals the signed-in user's nickname. No
     * layout params are set, so the child gets RelativeLayout defaults and sits at top 0.
     */
    public boolean createChatDanmuView(DanmuItem chat) {
        if (!Utils.getIsScreenLandscape()) {
            return false;
        }
        View parentView = View.inflate(mContext, R.layout.item_danmu_chat, null);
        TextView tvContent = (TextView) parentView.findViewById(R.id.tv_send_content);
        if (NsApp.mUserBase != null && NsApp.mUserBase.getNickname().equals(chat.posterName)) {
            tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.play_end_layout_yellow2));
        } else {
            tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        CharSequence msg = SmileyParser.getInstance().addSmileyDanmuSpans(chat.postContent);

        tvContent.setText(msg);
        addView(parentView);
        mDanMuMap.put(chat.key, parentView);
        return true;
    }

    public void createDanmuView(DanmuItem danMuMsg) {
        View parentView = null;
        if (danMuType == 0) {
            parentView = View.inflate(mContext, R.layout.item_danmu, null);
            TextView tvName = (TextView) parentView.findViewById(R.id.tv_sender_name);
            TextView tvContent = (TextView) parentView.findViewById(R.id.tv_send_content);
            ImageView avater = (ImageView) parentView.findViewById(R.id.iv_poster_avatar);

            int mRow = mRandom.nextInt(100) % mRowNum;

            tvName.setText(danMuMsg.posterName);
            Drawable levelDrawable = null;
            // This fixed poster name gets the mystery level icon and head image instead of the
            // wealth-level icon and the avatar URL.
            if ("神秘人".equals(danMuMsg.posterName)) {
                levelDrawable = mContext.getResources().getDrawable(R.drawable.mystery_level_icon);
                avater.setImageResource(R.drawable.sendgift_mystery_head_icon);
            } else {
                levelDrawable = mContext.getResources().getDrawable(Utils.getUserLevelDrawable(danMuMsg.wealthlevel));
                // An empty URL leaves the avatar as the layout provides it.
                if (!TextUtils.isEmpty(danMuMsg.posterAvatarUrl))
                    NsApp.displayImage(avater, danMuMsg.posterAvatarUrl);
            }
            tvName.setCompoundDrawablesWithIntrinsicBounds(levelDrawable, null, null, null);

            tvContent.setText(SmileyParser.getInstance().addSmileyDanmuSpans(danMuMsg.postContent));
        }
        if (parentView == null)
            return;
        // Portrait only: picks a row 0..2 other than lastRow and a random step from mRowPos, e.g.
        // row 2 with step index 1 gives topMargin 140 * 2 = 280 px, and row 0 always gives 0. In
        // landscape no params are set and the item sits at top 0.
        if (!Utils.getIsScreenLandscape()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int mRow = mRandom.nextInt(100) % mRowNum;
            // Retries until the row differs from lastRow, which needs mRowNum of at least 2 to
            // end.
            while (mRow == lastRow) {
                mRow = mRandom.nextInt(100) % mRowNum;
            }
            int i = mRandom.nextInt(100) % mRowNum;
            lp.topMargin = mRowPos[i] * mRow;
            lastRow = mRow;
            parentView.setLayoutParams(lp);
        }
        addView(parentView);
        mDanMuMap.put(danMuMsg.key, parentView);
    }

    /**
     * Fades the layer in and lets the add methods run again.
     */
    public void start() {
        switchAnimation(XCAction.SHOW);
        mIsWorking = true;
    }

    /**
     * Hides at once with no fade. Pending start messages are dropped, and the items they would
     * have started are removed.
     */
    public void stop() {
        setVisibility(GONE);
        Set<String> keyset = mDanMuMap.keySet();
        if (keyset != null && keyset.size() > 0) {
            // Iterates over a copy because the loop removes map entries.
            for (String key : new ArrayList<>(keyset)) {
                View view = mDanMuMap.get(key);
                if (view != null) {
                    view.clearAnimation();
                    // hasMessages matches the key object, so only items whose slide has not
                    // started are removed; views already sliding are left to finish.
                    if (mHandler.hasMessages(0, key)) {
                        removeView(view);
                        mDanMuMap.remove(key);
                    }
                }
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        mIsWorking = false;
    }

    /**
     * Fades out and blocks new items, but already queued messages still start their slides, and
     * unlike stop nothing is removed.
     */
    public void hide() {
        switchAnimation(XCAction.HIDE);
        mIsWorking = false;
    }

    /**
     * Showing fades in over 1000 ms and hiding fades out over 400 ms. The view is made VISIBLE
     * before it fades in, and set GONE in onAnimationEnd after it fades out.
     */
    private void switchAnimation(final XCAction action) {
        AlphaAnimation alphaAnimate;
        if (action == XCAction.HIDE) {
            alphaAnimate = new AlphaAnimation(1f, 0.0f);
            alphaAnimate.setDuration(400);
        } else {
            alphaAnimate = new AlphaAnimation(0.0f, 1f);
            alphaAnimate.setDuration(1000);
            setVisibility(VISIBLE);
        }
        startAnimation(alphaAnimate);
        alphaAnimate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (action == XCAction.HIDE) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    public boolean isWorking() {
        return mIsWorking;
    }

    /**
     * Children with leftMargin 0 or less are placed wholly off screen, right of mScreenWidth, or
     * left of 0 for left-to-right, at their topMargin. A slide's translationX is applied on top of
     * this layout, so a relayout does not reset a running slide.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp.leftMargin <= 0) {
                if (mDirection == XCDirection.FORM_LEFT_TO_RIGHT) {
                    view.layout(-view.getMeasuredWidth(), lp.topMargin,
                            0, lp.topMargin + view.getMeasuredHeight());
                } else {
                    view.layout(mScreenWidth, lp.topMargin,
                            mScreenWidth + view.getMeasuredWidth(), lp.topMargin + view.getMeasuredHeight());
                }
            }
        }
    }

    public String mLevelTag = "[level]";
    public String mVipTag = "[vip]";
    public String mGuardTag = "[guard]";
    public String mLoveTag = "[love]";
    public String mRankTag = "[rank]";
    public String mDoutuTag = "[doutu]";

    /**
     * Deletes each of five tags when followed by a space; [level] is deleted, with no space
     * needed, only when wealthlevel is -1. E.g. "[vip] [level]Tom: hi" with level -1 becomes "Tom:
     * hi".
     */
    public String removeTagForContent(String content, DanmuItem child) {
        String result = content.replace(mGuardTag + " ", "");
        result = result.replace(mVipTag + " ", "");
        result = result.replace(mRankTag + " ", "");
        result = result.replace(mDoutuTag + " ", "");
        result = result.replace(mLoveTag + " ", "");
        int wealthlevel = child.wealthlevel;
        if (wealthlevel == -1 && wealthlevel == -1) {
            result = result.replace(mLevelTag, "");
        }
        return result;

    }

    /**
     * Puts the level image over the leading tags and returns where the name starts. For the
     * mystery name the image spans the level tag plus each other tag present with one space:
     * [level] and [vip] give 7 + 6 = 13, returning 14. Otherwise only [level] is covered, 0..7,
     * returning 8; with no [level], or level -1, it returns 1.
     */
    public int setSrcNameTag(String content, DanmuItem child, SpannableStringBuilder chatCS) {
        int srcLevelEnd = 0;
        if ("神秘人".equals(child.posterName)) {
            if (content.contains(mLevelTag)) {
                srcLevelEnd = mLevelTag.length();
            }

            if (content.contains(mRankTag)) {
                srcLevelEnd += (mRankTag.length() + 1);
            }
            if (content.contains(mGuardTag)) {
                srcLevelEnd += (mGuardTag.length() + 1);
            }
            if (content.contains(mVipTag)) {
                srcLevelEnd += (mVipTag.length() + 1);
            }

            if (content.contains(mDoutuTag)) {
                srcLevelEnd += (mDoutuTag.length() + 1);
            }
            if (content.contains(mLoveTag)) {
                srcLevelEnd += (mLoveTag.length() + 1);
            }
            setLevelDrawable(chatCS, -1, child.wealthlevel, 0, srcLevelEnd);
        } else {
            if (content.contains(mLevelTag)) {
                srcLevelEnd = mLevelTag.length();
                int wealthlevel = child.wealthlevel;
                if (wealthlevel == -1 && wealthlevel == -1) {
                    return 1;
                }
                setLevelDrawable(chatCS, 1, child.wealthlevel, 0, srcLevelEnd);
            }
        }
        return srcLevelEnd + 1;
    }

    /**
     * Holds up to 10 spans keyed by drawable id; a cached span object is reused across builders.
     */
    public LruCache<Integer, VerticalImageSpan> littleUserLevelCache = new LruCache(10);

    /**
     * levelType -1 selects the mystery icon, 0 the host level icon and 1 the user level icon; the
     * bitmap is decoded only on a cache miss.
     */
    public void setLevelDrawable(SpannableStringBuilder chatCS, int levelType, int wealthLevel, int srcLevelStart, int srcLevelEnd) {
        int levelDrawaId = 0;
        if (levelType == -1) {
            levelDrawaId = R.drawable.mystery_level_icon;
        } else if (levelType == 0) {
            levelDrawaId = Utils.getHostLevelDrawable(wealthLevel);
        } else if (levelType == 1) {
            levelDrawaId = Utils.getUserLevelDrawable(wealthLevel);
        }

        if (littleUserLevelCache.get(levelDrawaId) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), levelDrawaId);
            VerticalImageSpan verticalAlignMent = new VerticalImageSpan(mContext, bitmap);
            chatCS.setSpan(verticalAlignMent, srcLevelStart, srcLevelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            littleUserLevelCache.put(levelDrawaId, verticalAlignMent);
        } else {
            chatCS.setSpan(littleUserLevelCache.get(levelDrawaId), srcLevelStart, srcLevelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colours from the returned start to one character past the name, e.g. start 8 and a
     * 4-character name colour offsets 8 to 13.
     */
    public void setChatContentSpan(String content, DanmuItem child, SpannableStringBuilder chatCS) {
        int startPos = setSrcNameTag(content, child, chatCS);
        int startPos2 = startPos + dealName(child.posterName).length() + 1;
        int color = mContext.getResources().getColor(R.color.mb_live_chat_user_name);
        chatCS.setSpan(new ForegroundColorSpan(color), startPos, startPos2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

}
