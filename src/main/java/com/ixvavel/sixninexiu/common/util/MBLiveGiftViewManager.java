/*
 * Drives two on-screen gift banners in a live room, fed by a shared LiveGiftMsgDispatcher that
 * answers through mDispatcherHandler with message code 3910 (slot one) or 3911 (slot two) and a
 * ChatMessage or null. A grouped gift keeps its slot open and keeps asking the dispatcher for more
 * under its key, refreshing the count on each hit and closing after repeated misses; a single gift
 * closes on a fixed 2.5 s timer. Closing runs a view out-animation whose listener frees the slot,
 * purges that key from the queue and asks for the next message, so each slot loops on its own. The
 * constructor must run first, since it inflates the views, builds the animators and registers the
 * handler; exitLiveRoom tears this down.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.LiveGiftMsgDispatcher;
import com.nineoldandroids.view.ViewHelper;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.NSTextView;

/**
 * 直播间礼物管理类
 */

public class MBLiveGiftViewManager {

    /**
     * Handler codes for internal timers, kept apart from 3910 and 3911, which carry gift messages.
     * The DOWN pair serves slot one and the UP pair serves slot two.
     */
    public static final int GET_DOWN_AGAIN = 10001;// 重新获取禮物用的常量
    public static final int GET_UP_AGAIN = 10002;// 重新获取禮物用的常量
    public static final int DOWN_SINGLE_END = 10003;// 单次禮物结束用的常量
    public static final int UP_SINGLE_END = 10004;// 单次禮物结束用的常量
    /**
     * Used to read string and color resources, load the out animations and convert dp to pixels.
     */
    public Context mContext;
    /**
     * 礼物消息分发控制
     */
    public LiveGiftMsgDispatcher mbLiveGiftMsgDispatcher;

    /**
     * 连发礼物的唯一标示key
     */
    public String fristContinuousKey = "";
    /**
     * Key of the grouped run now shown in slot two; an empty string means slot two is not in a
     * grouped run, which stops the miss-retry polling for it.
     */
    public String secondContinuousKey = "";

    /**
     * Slot one widgets: container, sender avatar, "who sent what" text, gift image and count
     * label.
     */
    public LinearLayout ll_showgift_one;
    public CircularImageView senduser_icon_one;
    public TextView tv_showgift_info_one;
    public ImageView iv_showgift_icon_one;
    public NSTextView tv_gift_count_one;

    /**
     * Slot two widgets, laid out the same way as slot one.
     */
    public LinearLayout ll_showgift_two;
    public CircularImageView senduser_icon_two;
    public TextView tv_showgift_info_two;
    public ImageView iv_showgift_icon_two;
    public NSTextView tv_gift_count_two;

    /**
     * Exit animation for slot one; its listener, not the animation itself, frees the slot and
     * pulls the next message.
     */
    public Animation giftView_firstout_animation;
    /**
     * Set5 is the full entrance (container fly-in, then icon fly-in and count pulse); set3 is only
     * the count pulse, replayed on each count change.
     */
    public AnimatorSet fristAnimatorSet5;
    public AnimatorSet fristAnimatorSet3;
    public boolean fristViewOccupation = false;// 1号展示位是否有正常动画显示

    /**
     * Slot two has its own Animation instance so each slot has a separate listener and end flag.
     */
    public Animation giftView_secondout_animation;
    public AnimatorSet secondAnimatorSet5;
    public AnimatorSet secondAnimatorSet3;
    public boolean secondViewOccupation = false;// 2号展示位是否有正常动画显示

    /**
     * Root of the inflated layout; show() and hide() toggle it as a whole.
     */
    public View mGiftView;

    /**
     * Listener instances created with tag 1 and 2, one per exit animation.
     */
    public GiftOutAnimationListener fristGiftOutAnimationListener;

    public GiftOutAnimationListener secondGiftOutAnimationListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager. The
     * dispatcher's replies and all slot state changes below therefore run on that thread in order.
     */
    @SuppressLint("HandlerLeak")
    public Handler mDispatcherHandler = new Handler(){
        // 1号展示位 连发礼物未收到的次数
        private int downGetMsgCount = 0;
        // 2号展示位 连发礼物未收到的次数
        private int upGetMsgCount = 0;
        // downGetMsgCount and upGetMsgCount count consecutive empty answers for a grouped run.
        // They reset to 0 on every hit and decide when the run is treated as finished.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Poll timer for slot one. While misses are at most 2 it asks again under the
                // run's key; otherwise it starts the exit. Trace after the last hit: 800 ms, then
                // a request with count 0 misses (count 1), 1000 ms, miss (2), 1000 ms, miss (3),
                // 1000 ms, then 3 > 2 closes the slot. That is about 3.8 s plus the dispatcher's
                // reply time.
                case GET_DOWN_AGAIN:
                    if(downGetMsgCount <= 2) {
                        getGiftMsg4MessageQueue(3910, fristContinuousKey);
                    } else {
                        startFirstOutViewAnimation();
                    }
                    break;
                case GET_UP_AGAIN:
                    if(upGetMsgCount <= 2) {
                        getGiftMsg4MessageQueue(3911, secondContinuousKey);
                    } else {
                        startSecondOutViewAnimation();
                    }
                    break;
                // The 2.5 s single-gift timer fired, so slot one leaves.
                case DOWN_SINGLE_END:
                    startFirstOutViewAnimation();
                    break;
                case UP_SINGLE_END:
                    startSecondOutViewAnimation();
                    break;
                // The dispatcher's answer for slot one; obj is cast without a type check and may
                // be null.
                case 3910:// 1号展示位的礼物消息
                    ChatMessage chatMsg = (ChatMessage)msg.obj;
                    NSLog.i("MBLiveGiftViewManager", "1号展示位   从消息队列中取  chatMsg = " + mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg));
                    if(chatMsg != null) {
                        // getIsGroup() == 1 marks a grouped gift. Further messages with the same
                        // key only bump the count, so the banner stays in place.
                        if(chatMsg.getIsGroup() == 1) {
                            // Only a key different from the current run replays the entrance. A
                            // repeat of the same key skips it to avoid restarting the fly-in on
                            // every hit.
                            if(!fristContinuousKey.equals(mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg))) {
                                startFirstInViewAnimation(chatMsg);
                            }
                            refershGiftView(3910, chatMsg);//连发
                            fristContinuousKey = mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg);
                            downGetMsgCount = 0;
                            // Removing first keeps only one pending poll, so a burst of hits
                            // leaves one 800 ms timer rather than several.
                            mDispatcherHandler.removeMessages(GET_DOWN_AGAIN);
                            mDispatcherHandler.sendEmptyMessageDelayed(GET_DOWN_AGAIN, 800);
                            NSLog.i("MBLiveGiftViewManager", "1号展示位   第" + downGetMsgCount + "次    从消息队列中取  fristContinuousKey = " + fristContinuousKey + " 连发礼物");
                        } else {
                            // Clearing the key marks that no grouped run is active, so a later
                            // null answer will not schedule retries for this slot.
                            fristContinuousKey = "";
                            // A single gift always stays for 2500 ms from here before the exit
                            // starts.
                            mDispatcherHandler.sendEmptyMessageDelayed(DOWN_SINGLE_END, 2500);
                            startFirstInViewAnimation(chatMsg);
                            // A count of 0 is shown as one gift, so a message without a count
                            // still reads x1.
                            if(chatMsg.getStreamerNum() == 0) {
                                tv_gift_count_one.setText("x1");
                            } else {
                                tv_gift_count_one.setText("x" + chatMsg.getStreamerNum());
                            }
                            // The pulse is started here as well as inside the entrance set that
                            // startFirstInViewAnimation just launched.
                            if(fristAnimatorSet3 != null) {
                                fristAnimatorSet3.start();
                            }
                            NSLog.i("MBLiveGiftViewManager", "1号展示位   第" + downGetMsgCount + "次    从消息队列中取  fristContinuousKey = " + fristContinuousKey + " 单发礼物");
                        }
                    }else {
                        // A null answer leads to a retry only during a grouped run. With an empty
                        // key nothing is scheduled and the slot waits for the next message that
                        // arrives through this handler.
                        if(!TextUtils.isEmpty(fristContinuousKey)) {
                            downGetMsgCount ++;
                            // Misses wait 1000 ms before the next try, longer than the 800 ms used
                            // after a hit.
                            mDispatcherHandler.sendEmptyMessageDelayed(GET_DOWN_AGAIN, 1000);
                            NSLog.i("MBLiveGiftViewManager", "1号展示位  连发礼物   第" + downGetMsgCount + "次    从消息队列中取  fristContinuousKey = " + fristContinuousKey);
                        }
                    }
                    break;
                // Slot two follows the same rules as slot one, with the UP codes, upGetMsgCount
                // and secondContinuousKey.
                case 3911:// 2号展示位的礼物消息
                    ChatMessage chatMsg2 = (ChatMessage)msg.obj;
                    NSLog.i("MBLiveGiftViewManager", "2号展示位   从消息队列中取  chatMsg = " + mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg2));
                    if(chatMsg2 != null) {
                        if(chatMsg2.getIsGroup() == 1) {
                            if(!secondContinuousKey.equals(mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg2))) {
                                startSecondInViewAnimation(chatMsg2);
                            }
                            refershGiftView(3911, chatMsg2);//连发
                            secondContinuousKey = mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg2);
                            upGetMsgCount = 0;
                            mDispatcherHandler.removeMessages(GET_UP_AGAIN);
                            mDispatcherHandler.sendEmptyMessageDelayed(GET_UP_AGAIN, 800);
                            NSLog.i("MBLiveGiftViewManager", "2号展示位   第" + upGetMsgCount + "次    从消息队列中取  secondContinuousKey = " + secondContinuousKey + "  连发礼物");
                        } else {
                            secondContinuousKey = "";
                            mDispatcherHandler.sendEmptyMessageDelayed(UP_SINGLE_END, 2500);
                            startSecondInViewAnimation(chatMsg2);
                            if(chatMsg2.getStreamerNum() == 0) {
                                tv_gift_count_two.setText("x1");
                            } else {
                                tv_gift_count_two.setText("x"+chatMsg2.getStreamerNum());
                            }
                            if(secondAnimatorSet3 != null) {
                                secondAnimatorSet3.start();
                            }
                            NSLog.i("MBLiveGiftViewManager", "2号展示位   从消息队列中取  chatMsg = " + mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg2) + "  单发礼物");
                        }
                    }else {
                        if(!TextUtils.isEmpty(secondContinuousKey)) {
                            upGetMsgCount ++;
                            mDispatcherHandler.sendEmptyMessageDelayed(GET_UP_AGAIN, 1000);
                            NSLog.i("MBLiveGiftViewManager", "2号展示位   连发礼物   第" + upGetMsgCount + "次    从消息队列中取  secondContinuousKey = " + secondContinuousKey);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Inflates the gift layout into the given stub, wires views and animators, then registers the
     * handler with the shared dispatcher. The roomInfo argument is not read here.
     */
    public MBLiveGiftViewManager(Context context , ViewStub gift_viewstub , RoomInfo roomInfo) {
        mContext = context;
        if(mGiftView == null) {
            gift_viewstub.setLayoutResource(R.layout.mb_live_showgift_layout);
            mGiftView = gift_viewstub.inflate();
            findViewByNickName(mGiftView);
        }

        // The dispatcher is a process-wide singleton. initDispatcher hands it this handler, which
        // is how 3910 and 3911 replies reach handleMessage.
        mbLiveGiftMsgDispatcher = LiveGiftMsgDispatcher.getInstance();
        mbLiveGiftMsgDispatcher.initDispatcher(mDispatcherHandler);

    }
    /**
     * Looks up both slots' views, gives each slot its own exit animation and listener, hides
     * everything and builds the animators. The steps must run in this order, since the animators
     * target the views found above.
     */
    private void findViewByNickName(View mGiftView) {
        ll_showgift_one = (LinearLayout) mGiftView.findViewById(R.id.ll_showgift_one);
        senduser_icon_one = (CircularImageView) mGiftView.findViewById(R.id.senduser_icon_one);
        tv_showgift_info_one = (TextView) mGiftView.findViewById(R.id.tv_showgift_info_one);
        iv_showgift_icon_one = (ImageView) mGiftView.findViewById(R.id.iv_showgift_icon_one);
        tv_gift_count_one = (NSTextView) mGiftView.findViewById(R.id.tv_gift_count_one);

        ll_showgift_two = (LinearLayout) mGiftView.findViewById(R.id.ll_showgift_two);
        senduser_icon_two = (CircularImageView) mGiftView.findViewById(R.id.senduser_icon_two);
        tv_showgift_info_two = (TextView) mGiftView.findViewById(R.id.tv_showgift_info_two);
        iv_showgift_icon_two = (ImageView) mGiftView.findViewById(R.id.iv_showgift_icon_two);
        tv_gift_count_two = (NSTextView) mGiftView.findViewById(R.id.tv_gift_count_two);

        giftView_firstout_animation = AnimationUtils.loadAnimation(mContext, R.anim.giftview_out);
        fristGiftOutAnimationListener = new GiftOutAnimationListener(1);
        giftView_firstout_animation.setAnimationListener(fristGiftOutAnimationListener);

        giftView_secondout_animation = AnimationUtils.loadAnimation(mContext, R.anim.giftview_out);
        secondGiftOutAnimationListener = new GiftOutAnimationListener(2);
        giftView_secondout_animation.setAnimationListener(secondGiftOutAnimationListener);

        // Both slots start hidden. Icon and count stay hidden until a fly-in ends and its listener
        // reveals them.
        ll_showgift_one.setVisibility(View.GONE);
        iv_showgift_icon_one.setVisibility(View.GONE);
        tv_gift_count_one.setStyle("#ffffff", "#e91c99", "#e91c99", 2.0f, 15);
        tv_gift_count_one.setVisibility(View.GONE);

        ll_showgift_two.setVisibility(View.GONE);
        iv_showgift_icon_two.setVisibility(View.GONE);
        tv_gift_count_two.setStyle("#ffffff", "#e91c99", "#e91c99", 2.0f, 15);
        tv_gift_count_two.setVisibility(View.GONE);

        // Must run after the lookups because every ObjectAnimator captures these view references
        // at creation.
        initGiftCountAnima();
    }



    /**礼物上个出去动画的监听*/
    public class GiftOutAnimationListener implements Animation.AnimationListener {
        /**
         * 1 selects slot one's views, key and flag; 2 selects slot two's. Any other value makes
         * both callbacks do nothing.
         */
        public int tag; // 标记是哪个控件的动画监听
        /**
         * The end flags make the end work run at most once per started animation. Each start
         * resets the flag, and a repeated end callback is ignored.
         */
        public boolean fristIsEnd = false;
        public boolean secondIsEnd = false;

        public GiftOutAnimationListener(int tag){
            this.tag = tag;
        }
        @Override
        public void onAnimationStart(Animation arg0) {
            if(tag == 1) {
                fristIsEnd = false;
            }
            if(tag == 2) {
                secondIsEnd = false;
            }
        }
        @SuppressLint("NewApi")
        @Override
        public void onAnimationEnd(Animation arg0) {
            // Order matters: queued messages under the finished key are purged, the banner goes
            // transparent, occupancy and key are cleared, and only then is the next message
            // requested. Otherwise a late copy of the old run could be handed back to this slot.
            if(tag == 1) {
                if(!fristIsEnd) {
                    if(!TextUtils.isEmpty(fristContinuousKey) && mbLiveGiftMsgDispatcher!=null){
                        mbLiveGiftMsgDispatcher.removeQueWithKey(fristContinuousKey);
                    }
                    fristIsEnd = true;
                    ll_showgift_one.clearAnimation();
                    // View.setAlpha exists from API 11; older devices go through ViewHelper from
                    // the nineoldandroids library instead.
                    if(Build.VERSION.SDK_INT >= 11) {
                        ll_showgift_one.setAlpha(0f);
                    } else {
                        ViewHelper.setAlpha(ll_showgift_one,0f);
                    }
                    fristViewOccupation = false;
                    fristContinuousKey = "";
                    NSLog.i("MBLiveGiftViewManager", "1号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
                    // An empty key asks the dispatcher for the next message of any kind for slot
                    // one, which restarts the slot's loop.
                    getGiftMsg4MessageQueue(3910, "");
                }
            }
            if(tag == 2) {
                if(!secondIsEnd) {
                    if(!TextUtils.isEmpty(secondContinuousKey) && mbLiveGiftMsgDispatcher!=null){
                        mbLiveGiftMsgDispatcher.removeQueWithKey(secondContinuousKey);
                    }
                    secondIsEnd = true;
                    ll_showgift_two.clearAnimation();
                    if(Build.VERSION.SDK_INT >= 11) {
                        ll_showgift_two.setAlpha(0f);
                    }else {
                        ViewHelper.setAlpha(ll_showgift_two, 0f);
                    }
                    secondViewOccupation = false;
                    secondContinuousKey = "";
                    NSLog.i("MBLiveGiftViewManager", "2号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
                    getGiftMsg4MessageQueue(3911, "");
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {}
    }


    /**
     * 获取礼物消息分发
     * @return
     */
    public LiveGiftMsgDispatcher getGiftMsgDispatcher() {
        // Returns the shared dispatcher, fetching and re-registering this handler only if the
        // field has been set to null, since the constructor already fills it.
        if(mbLiveGiftMsgDispatcher == null) {
            mbLiveGiftMsgDispatcher = LiveGiftMsgDispatcher.getInstance();
            mbLiveGiftMsgDispatcher.initDispatcher(mDispatcherHandler);
        }
        return mbLiveGiftMsgDispatcher;
    }

    /**
     * 开始进入展示礼物1号位
     */

    @SuppressLint("NewApi")
    public void fristInStartAnima() {
        // Starts the entrance set, makes the container opaque again after the exit left it at
        // alpha 0, and hides the gift icon so that it appears only when the container fly-in ends.
        if(fristAnimatorSet5 != null) {
            fristAnimatorSet5.start();
        }
        if(Build.VERSION.SDK_INT >= 11) {
            ll_showgift_one.setAlpha(1f);
        }else {
           ViewHelper.setAlpha(ll_showgift_one, 1f);
        }
        iv_showgift_icon_one.setVisibility(View.GONE);
        ll_showgift_one.setVisibility(View.VISIBLE);
    }

    /**
     * 开始进入展示礼物2号位
     */

    @SuppressLint("NewApi")
    public void secondInStartAnima() {
        if(secondAnimatorSet5 != null) {
            secondAnimatorSet5.start();
        }

        if(Build.VERSION.SDK_INT >= 11) {
            ll_showgift_two.setAlpha(1f);
        }else {
            ViewHelper.setAlpha(ll_showgift_two, 1f);
        }
        iv_showgift_icon_two.setVisibility(View.GONE);
        ll_showgift_two.setVisibility(View.VISIBLE);
    }

    /**
     * 开始1号显示位隐藏动画
     */
    public void startFirstOutViewAnimation() {
        NSLog.i("MBLiveGiftViewManager", "1号展示位隐藏动画开始执行");
        // Clearing first lets the exit restart from its beginning even if it is already running.
        ll_showgift_one.clearAnimation();
        if(giftView_firstout_animation != null) {
            ll_showgift_one.startAnimation(giftView_firstout_animation);
        }
    }

    /**
     * 开始2号显示位隐藏动画
     */
    public void startSecondOutViewAnimation() {
        NSLog.i("MBLiveGiftViewManager", "2号展示位隐藏动画开始执行");
        ll_showgift_two.clearAnimation();
        if(giftView_secondout_animation != null) {
            ll_showgift_two.startAnimation(giftView_secondout_animation);
        }
    }

    /**
     * 开始进入展示礼物1号位
     */

    public void startFirstInViewAnimation(ChatMessage chatMessage) {

        // A null message does nothing and leaves occupancy unchanged.
        if(null==chatMessage){
            return;
        }
        fristViewOccupation = true;
        // 在名称后面设置文字显示控制和颜色
        String text1 = mContext.getResources().getString(R.string.mb_live_gift_info, chatMessage.getNickname() , chatMessage.getGiftName());
        SpannableStringBuilder builder = new SpannableStringBuilder(text1);
        // Coloring starts one character past the nickname's length, which assumes the formatted
        // text begins with the nickname. For a 3-character nickname, indices 4 to the end get the
        // gift color. A null nickname would fail here.
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description_gift)), chatMessage.getNickname().length()+1, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_showgift_info_one.setText(builder);
        // The gift image URL is built from the message's gid.
        NsApp.displayImage(iv_showgift_icon_one, "https://img.gifthost.example/resource/mobile/image/gift/mgift"+chatMessage.getGid()+".png");
        // 礼物的头像添加
        String headImage = chatMessage.getHeadimage120();
        // A fixed nickname gets a bundled avatar drawable instead of a downloaded head image.
        if(!"神秘人".equals(chatMessage.getNickname())) {
            NsApp.displayImage(senduser_icon_one, headImage);
        }else {
            senduser_icon_one.setImageResource(R.drawable.sendgift_mystery_head_icon);
        }

        fristInStartAnima();
        NSLog.i("MBLiveGiftViewManager", "1号展示位显示动画开始执行");
    }

    /**
     * Same steps as startFirstInViewAnimation, aimed at slot two's widgets and flag.
     */
    public void startSecondInViewAnimation(ChatMessage chatMessage) {
        if(null==chatMessage){
            return;
        }
        secondViewOccupation = true;
        //在名称后面设置文字显示控制和颜色
        String text2 = mContext.getResources().getString(R.string.mb_live_gift_info, chatMessage.getNickname() , chatMessage.getGiftName());
        SpannableStringBuilder builder = new SpannableStringBuilder(text2);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description_gift)), chatMessage.getNickname().length() + 1, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_showgift_info_two.setText(builder);
        NsApp.displayImage(iv_showgift_icon_two, "https://img.gifthost.example/resource/mobile/image/gift/mgift"+chatMessage.getGid()+".png");
        // 礼物的头像添加
        String headImage = chatMessage.getHeadimage120();
        if(!"神秘人".equals(chatMessage.getNickname())) {
            NsApp.displayImage(senduser_icon_two, headImage);
        }else {
            senduser_icon_two.setImageResource(R.drawable.sendgift_mystery_head_icon);
        }

        secondInStartAnima();
        NSLog.i("MBLiveGiftViewManager", "2号展示位显示动画开始执行");
    }

    /**
     * 显示view
     */
    public void show() {
        if (mGiftView != null) {
            mGiftView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏view
     */
    public void hide() {
        if (mGiftView != null) {
            mGiftView.setVisibility(View.GONE);
        }
    }

    /**
     * 在关闭直播间或主动退出直播间时，需要清空以下数据
     */
    public void exitLiveRoom() {
        // Drops every pending poll and end timer for both slots first, so no timer fires after
        // leaving. Keys and occupancy are reset only when a dispatcher exists.
        mDispatcherHandler.removeCallbacksAndMessages(null);
        if(mbLiveGiftMsgDispatcher != null) {
            mbLiveGiftMsgDispatcher.releaseData();
            fristContinuousKey = "";
            fristViewOccupation = false;

            secondContinuousKey = "";
            secondViewOccupation = false;
        }

        // 立即结束1号展示位和2号展示位的全部动画
        if(fristAnimatorSet5 != null) {
            // end() jumps the entrance sets to their final values; the exit animations are
            // cancelled rather than completed.
            fristAnimatorSet5.end();
        }
        if(secondAnimatorSet5 != null) {
            secondAnimatorSet5.end();
        }
        if(giftView_firstout_animation != null) {
            giftView_firstout_animation.cancel();
        }
        if(giftView_secondout_animation != null) {
            giftView_secondout_animation.cancel();
        }
    }

    /**
     * 调用LiveGiftMsgDispatcher进行消息分发
     */
    public void getGiftMsg4MessageQueue(int DISPATCHER_DIRECTION , String continuousKey) {
        // With no dispatcher the request is dropped. The answer, if any, comes back later to
        // mDispatcherHandler as 3910 or 3911.
        if(mbLiveGiftMsgDispatcher != null ) {
            mbLiveGiftMsgDispatcher.dispatcherMsgTo(DISPATCHER_DIRECTION,continuousKey);
        }
    }




    /**
     * 根据连发礼物更新界面数据显示
     */
    public void refershGiftView(int type , ChatMessage chatMessage) {
        // Updates the count label to the message's streamer number, with 0 shown as one, and
        // replays the pulse. The type must be 3910 or 3911; any other value is ignored.
        if(type == 3910) {//1号展示位连发礼物的数量更新
            if(tv_gift_count_one != null) {
                if(chatMessage.getStreamerNum() == 0) {
                    tv_gift_count_one.setText("X1");
                } else {
                    tv_gift_count_one.setText("X"+chatMessage.getStreamerNum());
                }
                if(fristAnimatorSet3 != null) {
                    fristAnimatorSet3.start();
                }
            }
        }
        if(type == 3911) {//2号展示位连发礼物的数量更新
            if(tv_gift_count_two != null) {
                if(chatMessage.getStreamerNum() == 0) {
                    tv_gift_count_two.setText("X1");
                } else {
                    tv_gift_count_two.setText("X" + chatMessage.getStreamerNum());
                }
                if(secondAnimatorSet3 != null) {
                    secondAnimatorSet3.start();
                }
            }
        }
    }


    /**
     * 礼物展示位是否有被占用
     * @return 展示位占用控制
     */
    public boolean isGiftViewShowing(){
        // True while either slot has an entrance that has not yet been freed by its exit listener
        // or by exitLiveRoom.
        return fristViewOccupation || secondViewOccupation;
    }

    /**
     * Builds both slots' animators once. They are reused on every gift, so starting one while it
     * runs restarts it instead of stacking a second copy.
     */
    public void initGiftCountAnima() {
        // 第一个飞入动画
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        // The banner slides in along X from 250 dp to the left of its resting place back to 0.
        ObjectAnimator fristFlyAnimator = ObjectAnimator.ofFloat(ll_showgift_one, "translationX",
                Utils.dip2px(mContext, -250), 0);
        fristFlyAnimator.setDuration(200);
        fristFlyAnimator.setInterpolator(accelerateDecelerateInterpolator);
        fristFlyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the container arrives, the gift icon and count label become visible; until
                // then they are hidden.
                iv_showgift_icon_one.setVisibility(View.VISIBLE);
                tv_gift_count_one.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        ObjectAnimator fristFlyAnimator2 = ObjectAnimator.ofFloat(iv_showgift_icon_one, "translationX",
                Utils.dip2px(mContext, -250), 0);
        fristFlyAnimator2.setDuration(100);
        fristFlyAnimator2.setInterpolator(accelerateDecelerateInterpolator);
        // 第一个放大 缩小动画
        ObjectAnimator fristScaleAnimator = ObjectAnimator.ofFloat(tv_gift_count_one, "scaleX", 2, 0.5f);
        fristScaleAnimator.setDuration(100);
        ObjectAnimator fristScaleAnimator2 = ObjectAnimator.ofFloat(tv_gift_count_one, "scaleY", 2, 0.5f);
        fristScaleAnimator2.setDuration(100);
        //第一个缩放动画
        ObjectAnimator fristScaleAnimator3 = ObjectAnimator.ofFloat(tv_gift_count_one, "scaleX", 0.5f, 1.2f,1.2f, 1);
        fristScaleAnimator3.setDuration(200);
        ObjectAnimator fristScaleAnimator4 = ObjectAnimator.ofFloat(tv_gift_count_one, "scaleY", 0.5f, 1.2f, 1.2f, 1);
        fristScaleAnimator4.setDuration(200);
        AnimatorSet fristScaleSet = new AnimatorSet();
        fristScaleSet.play(fristScaleAnimator3).with(fristScaleAnimator4);

        fristAnimatorSet3 = new AnimatorSet();
        fristAnimatorSet3.play(fristScaleAnimator).with(fristScaleAnimator2).before(fristScaleSet);


        fristAnimatorSet5 = new AnimatorSet();
        // Both before() calls chain off the container fly-in, so the pulse and icon fly-in start
        // together once it ends. Slot one runs 200 ms of container fly-in, then the 300 ms pulse
        // alongside a 100 ms icon fly-in, about 500 ms in all.
        fristAnimatorSet5.play(fristFlyAnimator).before(fristAnimatorSet3).before(fristFlyAnimator2);


        //第二个飞入动画
        ObjectAnimator secondFlyAnimator = ObjectAnimator.ofFloat(ll_showgift_two, "translationX",
                Utils.dip2px(mContext, -250), 0);
        // Slot two is slower: a 300 ms container fly-in and a 200 ms icon fly-in, with the same
        // pulse.
        secondFlyAnimator.setDuration(300);
        secondFlyAnimator.setInterpolator(accelerateDecelerateInterpolator);
        secondFlyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_showgift_icon_two.setVisibility(View.VISIBLE);
                tv_gift_count_two.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        ObjectAnimator secondFlyAnimator2 = ObjectAnimator.ofFloat(iv_showgift_icon_two, "translationX",
                Utils.dip2px(mContext, -250), 0);
        secondFlyAnimator2.setDuration(200);
        secondFlyAnimator2.setInterpolator(accelerateDecelerateInterpolator);
        // 第二个放大 缩小动画
        ObjectAnimator secondScaleAnimator = ObjectAnimator.ofFloat(tv_gift_count_two, "scaleX", 2, 0.5f);
        secondScaleAnimator.setDuration(100);
        ObjectAnimator secondScaleAnimator2 = ObjectAnimator.ofFloat(tv_gift_count_two, "scaleY", 2, 0.5f);
        secondScaleAnimator2.setDuration(100);
        //第二个缩放动画
        ObjectAnimator secondScaleAnimator3 = ObjectAnimator.ofFloat(tv_gift_count_two, "scaleX", 0.5f, 1.2f, 1.2f, 1);
        secondScaleAnimator3.setDuration(200);
        ObjectAnimator secondScaleAnimator4 = ObjectAnimator.ofFloat(tv_gift_count_two, "scaleY", 0.5f, 1.2f, 1.2f, 1);
        secondScaleAnimator4.setDuration(200);
        AnimatorSet secondScaleSet = new AnimatorSet();
        secondScaleSet.play(secondScaleAnimator3).with(secondScaleAnimator4);

        secondAnimatorSet3 = new AnimatorSet();
        secondAnimatorSet3.play(secondScaleAnimator).with(secondScaleAnimator2).before(secondScaleSet);


        secondAnimatorSet5 = new AnimatorSet();
        // Same ordering as slot one: container first, then the count pulse and icon fly-in
        // together, about 600 ms in total.
        secondAnimatorSet5.play(secondFlyAnimator).before(secondAnimatorSet3).before(secondFlyAnimator2);
    }


}
