/*
 * Shows scrolling chat comments over a video. add() inflates a text row for each item, puts it at
 * a random vertical offset and queues a handler message keyed by the item's key. onLayout parks
 * each child just past the screen edge it enters from. Later the handler slides it across by
 * screen width plus its own width, then removes it from the layout and from mDanMuMap. start() and
 * hide() fade the whole layer and gate add() through mIsWorking, while stop() hides it at once and
 * drops pending messages and the rows still waiting for them.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.common.ConfigSpHelper;
import com.ixvavel.sixninexiu.common.util.SmileyParser;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 视频直播间弹幕
 */

public class VideoXCDanmuView extends RelativeLayout {

    public int mCurentShownCount;

    /**
     * 是否正在播放
     */
    public boolean mIsWorking = false;

    /**
     * 同一时间最多显示弹幕条数
     */
    public int mMaxShowNum = 30;
    /**
     * 轨道数
     */
    public int mRowNum = 4;
    /**
     * 动画时间
     */
    public int[] mSpeeds = {5000, 12000, 8000, 8000}; //对象自己的数据数组 随机取第几条的播放速度
    /**
     * 弹幕间隔时间
     */
    public int mDelayDuration = 150;
    /**
     * 屏幕宽度
     */
    public int mScreenWidth;
    /**
     * 上次显示的弹幕的"行"
     */

    public int lastRow = 0;
    //不规则超出模块有整体的上下错开
    public int[] mRowPos = {150,140,160,150};
    /**
     * Maps each item's key to its row view; entries are put in createDanmuView and removed when
     * that row's slide ends or in stop().
     */
    public WeakHashMap<String, View> mDanMuMap;
    public Random mRandom;
    /**
     * Read by onLayout to choose the start edge and by mHandler to choose the sign of the slide.
     */
    public XCDirection mDirection = XCDirection.FROM_RIGHT_TO_LEFT;

    public boolean isFirst = true;
    public Context mContext;
    public SmileyParser mSmileyParser;
    public int mWidth;

    public VideoXCDanmuView(Context context) {
        this(context, null);
    }

    public VideoXCDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoXCDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Captured once here and used both for parking rows off-screen and for the slide distance.
        mScreenWidth = getScreenWidth();
        mRandom = new Random();
        mDanMuMap = new WeakHashMap<>();
        mCurentShownCount = ConfigSpHelper.getInstance().getShowDefaultDanmuCount();
        mSmileyParser = SmileyParser.getInstance();
    }


    /**
     * 获取屏幕宽度
     *
     * @return
     */
    private int getScreenWidth() {
        WindowManager winManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        winManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 弹幕是否在工作
     *
     * @return
     */
    public boolean isWorking() {
        return mIsWorking;
    }

    /**
     * 启动弹幕
     */
    public void start() {
        // mIsWorking turns true at once, so add() accepts items during the 1000 ms fade-in; the
        // view becomes VISIBLE as the fade starts.
        switchAnimation(XCAction.SHOW);
        mIsWorking = true;
    }

    /**
     * 停止弹幕
     */
    public void stop() {
        // Hides at once with no fade, unlike hide().
        setVisibility(GONE);
        Set<String> keySet = mDanMuMap.keySet();
        if (null != keySet && keySet.size() > 0) {
            // Iterates over a copy of the keys so that removing entries inside the loop does not
            // disturb the map's own key set.
            for (String key : new ArrayList<>(keySet)) {
                View view = mDanMuMap.get(key);
                if (null != view) {
                    view.clearAnimation();
                    // Only rows whose slide message is still queued are removed here; the queued
                    // message carries the key as obj, so hasMessages matches it by that key.
                    if (mHandler.hasMessages(0, key)) {
                        removeView(view);
                        mDanMuMap.remove(key);
                    }
                }
            }
        }
        // Drops every remaining queued message so that no slide starts after stop.
        mHandler.removeCallbacksAndMessages(null);
        mIsWorking = false;
    }

    /**
     * 隐藏弹幕
     */
    public void hide() {
        switchAnimation(XCAction.HIDE);
        // Clearing the flag at once makes add() ignore new items during the 400 ms fade-out.
        mIsWorking = false;
    }

    /**
     * 切换弹幕时的显示动画
     */
    private void switchAnimation(final XCAction action) {
        // The view is made VISIBLE before it fades in, and set GONE only in onAnimationEnd after
        // it fades out.
        AlphaAnimation alphaAnimation = null;
        if (action == XCAction.HIDE) {
            alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(400);
        } else {
            alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);
            setVisibility(VISIBLE);
        }
        startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * 设置弹幕方向
     *
     * @param direction
     * @see com.ixvavel.sixninexiu.view.VideoXCDanmuView.XCDirection
     */
    public void setDirection(XCDirection direction) {
        this.mDirection = direction;
    }

    /**
     * 添加弹幕内容
     *
     * @param danmuEntity
     */
    public void add(DanmuItem danmuEntity) {
        // Items that arrive while not working are dropped, not queued.
        if (mIsWorking) {
            createDanmuView(danmuEntity);
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = danmuEntity.key;
            // The 150 ms delay gives the new row time to be measured and laid out before
            // handleMessage reads its width for the slide distance.
            mHandler.sendMessageDelayed(msg, mDelayDuration);
            mIsWorking = true;
        }

    }

    /**
     * 创建弹幕
     *
     * @param danmuEntity
     */
    public void createDanmuView(DanmuItem danmuEntity) {
        View view = View.inflate(mContext, R.layout.video_item_danmu, null);
        TextView tvDanmu = view.findViewById(R.id.tv_send_content);
        int angelScreenRow = mRandom.nextInt(100) % mRowNum;
        tvDanmu.setText(mSmileyParser.addSmileySpans1(danmuEntity.postContent));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Re-rolls until the row differs from lastRow, so two consecutive items never share a row;
        // with four rows each roll has a 3 in 4 chance to succeed.
        for(;;){
            angelScreenRow = mRandom.nextInt(100) % mRowNum;
            if(angelScreenRow != lastRow){
                break;
            }
        }
        //增加不规则上下界面,首先随机数取模随机一个值,然后再去模本页数量,不然会越界,在拿对应的值只随机margine
        int randomMaxRow = mRandom.nextInt(100) % mRowNum;
        // The spacing is itself random per item: for row 2 the top margin is 140*2=280, 150*2=300
        // or 160*2=320 depending on randomMaxRow, while row 0 always sits at the top.
        int randomSubMarginTop = mRowPos[randomMaxRow % 5];
        lp.topMargin =  randomSubMarginTop * angelScreenRow;

        lastRow = angelScreenRow;
        view.setLayoutParams(lp);
        // Adding the child requests a new layout, in which onLayout moves it to its off-screen
        // start.
        addView(view);
        //添加弹幕到集合中
        mDanMuMap.put(danmuEntity.key, view);
    }

    /**
     * 把新加入的弹幕放到屏幕外的起始位置
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int len = getChildCount();
        for (int ii = 0; ii < len; ii++) {
            View child = getChildAt(ii);
            RelativeLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Rows are created with WRAP_CONTENT params and no left margin, so every child passes
            // this check and is placed at the start edge on each layout; its slide comes from
            // translationX, which is added on top of this position.
            if (lp.leftMargin <= 0) {
                if(mDirection == XCDirection.FORM_LEFT_TO_RIGHT){
                    // Left-to-right rows end at x=0, just left of this view's left edge.
                    child.layout(-child.getMeasuredWidth() ,lp.topMargin, 0, lp.topMargin + child.getMeasuredHeight());
                }else{
                    // Right-to-left rows start at mScreenWidth, e.g. x=1080 on a 1080-pixel
                    // screen.
                    child.layout(mScreenWidth, lp.topMargin, mScreenWidth + child.getMeasuredWidth(),
                            lp.topMargin + child.getMeasuredHeight());
                }


            }
        }

    }

    /**
     * 用来删除动画view
     */
    public Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                //低于3.1版本
                return;
            }
            //移除
            final String key = (String) msg.obj;
            ViewPropertyAnimator animate = null;
            if(mDirection == XCDirection.FROM_RIGHT_TO_LEFT){
                // Sliding by screen width plus row width carries the row fully past the far edge:
                // a 300-pixel row starting at 1080 moves by -1380 and ends at -300.
                animate = mDanMuMap.get(key).animate().translationXBy(-(mScreenWidth + mDanMuMap.get(key).getWidth()));
            }else{
                animate = mDanMuMap.get(key).animate().translationXBy(mScreenWidth + mDanMuMap.get(key).getWidth());
            }
            // Picks a duration for each row. 8000 appears twice in mSpeeds, so it is chosen about
            // half the time, and 5000 and 12000 about a quarter each. Longer durations give slower
            // rows, since each row travels screen width plus its own width.
            int max = mSpeeds[new Random(System.currentTimeMillis()).nextInt(100) % mSpeeds.length];
            animate.setDuration(max);
            // Linear timing keeps a row's speed constant across the screen.
            animate.setInterpolator(new LinearInterpolator());
            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing the view and its map entry when the slide ends keeps finished rows
                    // out of the layout.
                    removeView(mDanMuMap.get(key));
                    mDanMuMap.remove(key);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            };
            animate.setListener(animatorListener);
            animate.start();

        }
    };

    /**
     * 弹幕方向
     */
    public enum XCDirection {
        FROM_RIGHT_TO_LEFT,FORM_LEFT_TO_RIGHT
    }

    public enum XCAction {
        SHOW, HIDE
    }
}
