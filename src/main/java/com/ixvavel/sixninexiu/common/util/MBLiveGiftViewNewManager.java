/*
 * Shows incoming gift messages in two on-screen slots of a live room, inflated from a ViewStub.
 * The LiveGiftMsgDispatcher singleton is given mDispatcherHandler, whose cases 3910 and 3911 read
 * a ChatMessage (or null) from msg.obj for slot 1 and slot 2. Each slot slides in with the sender,
 * gift name, icon and count. A single gift then fades out after a fixed delay. A group gift keeps
 * polling the dispatcher with its combo key, so repeats only bump the count. When a slot's
 * fade-out ends, its listener frees the slot and asks the dispatcher for that slot's next gift,
 * and a room-closing broadcast drops every pending handler message.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.LiveGiftMsgDispatcher;
import com.nineoldandroids.view.ViewHelper;

public class MBLiveGiftViewNewManager extends BaseManagerBroadcasterListener {

	public Context mContext;
	public View mGiftView;
	/**
	 * Set true when a slot's entry starts, and false when its fade-out ends or on exitLiveRoom;
	 * isGiftViewShowing reads both flags.
	 */
	public boolean fristViewOccupation = false;
	public boolean secondViewOccupation = false;
	public View mGiftOneLayout;// 1号展示位礼物栏
	public View mGiftTwoLayout;// 2号展示位礼物栏
	public TextView tv_sender_name_one,tv_showgift_info_one,tv_gift_count_one;
	public ImageView iv_showgift_icon_one;
	public TextView tv_showgift_info_two,tv_sender_name_two,tv_gift_count_two;
	public ImageView iv_showgift_icon_two;
	public View ll_gift_count_one,ll_gift_count_two;
	public Animation giftView_firstout_animation, giftView_secondout_animation;// 礼物栏，隐藏动画
	public GiftOutAnimationListener fristGiftOutAnimationListener, secondGiftOutAnimationListener;
	public LiveGiftMsgDispatcher mbLiveGiftMsgDispatcher;
	/**
	 * An empty key means the slot shows a single gift or nothing, so a null reply starts no retry;
	 * a non-empty key keeps the combo polling loop alive.
	 */
	public String fristContinuousKey = ""; // 1号展示位连发礼物用到的key
	public String secondContinuousKey = ""; // 2号展示位连发礼物用到的key
	/**
	 * The "5" sets run the full entry (slide plus count pop) and the "3" sets run only the count
	 * pop; both are built in initGiftCountAnima.
	 */
	public AnimatorSet fristAnimatorSet5,secondAnimatorSet5,fristAnimatorSet3,secondAnimatorSet3;// 礼物栏入场动画及礼物数量动画


	public MBLiveGiftViewNewManager(Context context, ViewStub giftStub,RoomInfo roomInfo) {
		this.mContext = context;
		// A new instance always has mGiftView null here, so the stub is always inflated.
		if (mGiftView == null) {
			giftStub.setLayoutResource(R.layout.mb_live_showgift_layout_new);
			mGiftView = giftStub.inflate();
			findViewByNickName(mGiftView);
		}
		this.mbLiveGiftMsgDispatcher = LiveGiftMsgDispatcher.getInstance();
		// Registers mDispatcherHandler with the dispatcher; the handler's 3910 and 3911 cases are
		// where gift messages are shown.
		mbLiveGiftMsgDispatcher.initDispatcher(mDispatcherHandler);
	}

	private void findViewByNickName(View giftView) {
		mGiftOneLayout = giftView.findViewById(R.id.showgift_one);
		tv_showgift_info_one = mGiftOneLayout.findViewById(R.id.tv_showgift_info);
		iv_showgift_icon_one = mGiftOneLayout.findViewById(R.id.iv_showgift_icon);
		tv_gift_count_one = mGiftOneLayout.findViewById(R.id.tv_gift_count);
		tv_gift_count_one = mGiftOneLayout.findViewById(R.id.tv_gift_count);
		tv_sender_name_one = mGiftOneLayout.findViewById(R.id.tv_sender_name);
		ll_gift_count_one = mGiftOneLayout.findViewById(R.id.ll_gift_count);
		mGiftTwoLayout = giftView.findViewById(R.id.showgift_two);
		tv_showgift_info_two = mGiftTwoLayout.findViewById(R.id.tv_showgift_info);
		iv_showgift_icon_two = mGiftTwoLayout.findViewById(R.id.iv_showgift_icon);
		tv_gift_count_two = mGiftTwoLayout.findViewById(R.id.tv_gift_count);
		tv_sender_name_two = mGiftTwoLayout.findViewById(R.id.tv_sender_name);
		ll_gift_count_two = mGiftTwoLayout.findViewById(R.id.ll_gift_count);
		giftView_firstout_animation = AnimationUtils.loadAnimation(mContext, R.anim.giftview_out);
		fristGiftOutAnimationListener = new GiftOutAnimationListener(1);
		giftView_firstout_animation.setAnimationListener(fristGiftOutAnimationListener);
		giftView_secondout_animation = AnimationUtils.loadAnimation(mContext, R.anim.giftview_out);
		secondGiftOutAnimationListener = new GiftOutAnimationListener(2);
		giftView_secondout_animation.setAnimationListener(secondGiftOutAnimationListener);
		// Both slots and count boxes start hidden; the entry animation and the icon slide's end
		// listener make them visible.
		mGiftOneLayout.setVisibility(View.GONE);
		mGiftTwoLayout.setVisibility(View.GONE);
		ll_gift_count_one.setVisibility(View.GONE);
		ll_gift_count_two.setVisibility(View.GONE);
		// Must run after the lookups above, because getAnimset animates the views just found.
		initGiftCountAnima();
	}

	/**
	 * Returns {entry, pop}. The layout slides from -180dp to 0 over 800ms, and the icon slides
	 * from 200ms to 680ms. When the icon slide ends, the count box is made visible, and once the
	 * layout slide ends at 800ms the count box pops.
	 */
	private AnimatorSet[] getAnimset(final View slideView, final View iconView,
			final View giftCountContainer) {
		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		ObjectAnimator slideAnim = ObjectAnimator.ofFloat(slideView,
				"translationX",
				new float[]{Utils.dip2px(mContext, -180), 0});
		slideAnim.setDuration(800);
		slideAnim.setInterpolator(interpolator);
		slideAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		// This delay (200ms) plus the 480ms duration ends the icon slide at 680ms, before the
		// 800ms layout slide, so the count box is visible when its pop begins.
		ObjectAnimator iconSlideAnim = ObjectAnimator.ofFloat(iconView,
				"translationX",
				new float[]{Utils.dip2px(mContext, -180), 0.f});
		iconSlideAnim.setStartDelay(200);
		iconSlideAnim.setDuration(480);
		iconSlideAnim.setInterpolator(interpolator);
		iconSlideAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				iconView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				giftCountContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		// The pop shrinks from 1.2x to 0.5x in 60ms, then setX grows it from 0.5x to 1x in 60ms,
		// so it ends at normal size after 120ms.
		ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(giftCountContainer,
				"scaleX", new float[]{1.20f, 0.5f});
		scaleXAnim2.setDuration(60);

		ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(giftCountContainer,
				"scaleY", new float[]{1.20f, 0.5f});
		scaleYAnim2.setDuration(60);

		ObjectAnimator scaleXAnim3 = ObjectAnimator.ofFloat(giftCountContainer,
				"scaleX", new float[]{0.50f, 1f});
		scaleXAnim3.setDuration(60);

		ObjectAnimator scaleYAnim3 = ObjectAnimator.ofFloat(giftCountContainer,
				"scaleY", new float[]{0.50f, 1f});
		scaleYAnim3.setDuration(60);

		AnimatorSet setX = new AnimatorSet();
		setX.play(scaleXAnim3).with(scaleYAnim3);
		AnimatorSet setX2 = new AnimatorSet();
		setX2.play(scaleXAnim2).with(scaleYAnim2).before(setX);

		AnimatorSet set = new AnimatorSet();
		// setX2 starts after slideAnim ends. It is also returned alone so a count update can
		// replay only the pop without sliding the slot in again.
		set.play(slideAnim).with(iconSlideAnim).before(setX2);
		return new AnimatorSet[]{set, setX2};
	}
	//单发礼物展示结束
	public static final int DOWN_SINGLE_END = 10003;
	public static final int UP_SINGLE_END = 10004;
	//连发礼物时再次查询消息队列中是否还有同类型礼物，最多查询三次
	public static final int GET_DOWN_AGAIN = 10001;
	public static final int GET_UP_AGAIN = 10002;

	@SuppressLint("HandlerLeak")
	public Handler mDispatcherHandler = new Handler() {

		// Empty-reply counters for slot 2 (up) and slot 1 (down); each resets to 0 whenever a
		// group message arrives for its slot.
		public int upGetMsgCount = 0;
		public int downGetMsgCount = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3910:
				ChatMessage chatMsg = (ChatMessage) msg.obj;
				NSLog.i("MBLiveGiftViewNewManager", "1号展示位   从消息队列中取  chatMsg = " +mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg) );
				if (chatMsg != null) {
					if (chatMsg.getIsGroup() == 1){
						// The same key means this combo is already on screen, so only the count is
						// refreshed; a different key replays the entry for the new combo.
						if (!fristContinuousKey.equals(mbLiveGiftMsgDispatcher
								.makeMsgKey(chatMsg))) {
							startFirstInViewAnimation(chatMsg);
						}
						refershGiftView(3910, chatMsg);
						fristContinuousKey = mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg);
						downGetMsgCount = 0;
						// Removing any pending poll first keeps one GET_DOWN_AGAIN in flight, so a
						// fast run of combo messages does not stack polls.
						mDispatcherHandler.removeMessages(GET_DOWN_AGAIN);
						mDispatcherHandler.sendEmptyMessageDelayed(GET_DOWN_AGAIN, 800);
						NSLog.i("MBLiveGiftViewNewManager", "1号展示位   第"+downGetMsgCount+"次    从消息队列中取  fristContinuousKey = " +fristContinuousKey + " 连发礼物");
					} else {
						// 单发礼物
						fristContinuousKey = "";
						mDispatcherHandler.sendEmptyMessageDelayed(DOWN_SINGLE_END, 2500);
						startFirstInViewAnimation(chatMsg);
						// A streamer count of 0 is shown as 1.
						if (chatMsg.getStreamerNum() == 0) {
							tv_gift_count_one.setText(getTvContent(1));
						} else {
							tv_gift_count_one.setText(getTvContent(chatMsg.getStreamerNum()));
						}
						if (fristAnimatorSet3 != null) {
							fristAnimatorSet3.start();
						}
						NSLog.i("MBLiveGiftViewNewManager", "1号展示位   第"+downGetMsgCount+"次    从消息队列中取  fristContinuousKey = " +fristContinuousKey + " 单发礼物");
					}
				} else {
					// 如果消息队列没有相应的对象，判断是否是连发礼物
					if (!TextUtils.isEmpty(fristContinuousKey)) {
						// For example, if three polls in a row return null, the count goes 1, 2,
						// 3, and the third GET_DOWN_AGAIN fails the <= 2 check and fades the slot
						// out.
						downGetMsgCount++;
						mDispatcherHandler.sendEmptyMessageDelayed(GET_DOWN_AGAIN,1000);
						NSLog.i("MBLiveGiftViewNewManager", "1号展示位  连发礼物   第"+downGetMsgCount+"次    从消息队列中取  fristContinuousKey = " +fristContinuousKey);
					}
				}
				break;
			case 3911:
				ChatMessage chatMsg2 = (ChatMessage) msg.obj;
				NSLog.i("MBLiveGiftViewNewManager", "2号展示位   从消息队列中取  chatMsg = " +mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg2) );
				if (chatMsg2 != null) {
					if (chatMsg2.getIsGroup() == 1) {
						if (!secondContinuousKey.equals(mbLiveGiftMsgDispatcher
								.makeMsgKey(chatMsg2))) {
							startSecondInViewAnimation(chatMsg2);
						}
						refershGiftView(3911, chatMsg2);
						secondContinuousKey = mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg2);
						upGetMsgCount = 0;
						mDispatcherHandler.removeMessages(GET_UP_AGAIN);
						mDispatcherHandler.sendEmptyMessageDelayed(GET_UP_AGAIN, 800);
						NSLog.i("MBLiveGiftViewNewManager", "2号展示位   第"+upGetMsgCount+"次    从消息队列中取  secondContinuousKey = " +secondContinuousKey + "  连发礼物");
					}else {
						// 单发礼物
						secondContinuousKey = "";
						mDispatcherHandler.sendEmptyMessageDelayed(UP_SINGLE_END, 2500);
						startSecondInViewAnimation(chatMsg2);
						if (chatMsg2.getStreamerNum() == 0) {
							tv_gift_count_two.setText(getTvContent(1));
						} else {
							tv_gift_count_two.setText(getTvContent(chatMsg2.getStreamerNum()));
						}
						if (secondAnimatorSet3 != null) {
							secondAnimatorSet3.start();
						}
						NSLog.i("MBLiveGiftViewNewManager", "2号展示位   从消息队列中取  chatMsg = " +mbLiveGiftMsgDispatcher.makeMsgKey(chatMsg2) + "  单发礼物");

					}
				}else{
					// 如果消息队列没有相应的对象，判断是否是连发礼物
					if (!TextUtils.isEmpty(secondContinuousKey)) {
						upGetMsgCount++;
						mDispatcherHandler.sendEmptyMessageDelayed(GET_UP_AGAIN, 1000);
						NSLog.i("MBLiveGiftViewNewManager", "2号展示位   连发礼物"+"   第"+upGetMsgCount+"次    从消息队列中取  secondContinuousKey = " +secondContinuousKey);
					}
				}
				break;
				case GET_UP_AGAIN:
					// Keeps polling with the combo key while the slot has had at most two empty
					// replies; after the third, the combo is treated as finished.
					if (upGetMsgCount <= 2) {
						getGiftMsg4MessageQueue(3911, secondContinuousKey);
					} else {
						// 连发失败
						startSecondOutViewAnimation();
					}
					break;
				case GET_DOWN_AGAIN:
					// Same threshold as slot 2: the third empty reply in a row ends the combo with
					// the fade-out.
					if (downGetMsgCount <= 2) {
						getGiftMsg4MessageQueue(3910, fristContinuousKey);
					} else {
						// 连发失败
						startFirstOutViewAnimation();
					}
					break;
				// Fired 2500ms after a single gift appears; the fade-out's end listener then frees
				// slot 1.
				case DOWN_SINGLE_END:
					//单发礼物展示结束，播放隐藏动画
					startFirstOutViewAnimation();
					break;
				case UP_SINGLE_END:
					//单发礼物展示结束，播放隐藏动画
					startSecondOutViewAnimation();
					break;
			}
		};
	};

	/**
	 * Turns the count into the text shown after the count label.
	 */
	public String getTvContent(int num) {
		return num + "";
	}

	/**
	 * Alpha goes back to 1 because the fade-out listener leaves the layout at alpha 0. ViewHelper
	 * covers API levels below 11, where View.setAlpha does not exist.
	 */
	@SuppressLint("NewApi")
	public void fristInStartAnima() {
		fristAnimatorSet5.start();
		if (Build.VERSION.SDK_INT >= 11) {
			mGiftOneLayout.setAlpha(1);
		} else {
			ViewHelper.setAlpha(mGiftOneLayout, 1);
		}
		mGiftOneLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Used for both slots despite the parameter name. The tag picks the slot, and an empty key is
	 * passed after a fade-out to request that slot's next gift.
	 */
	public void getGiftMsg4MessageQueue(int tag, String fristContinuousKey) {
		if (mbLiveGiftMsgDispatcher != null) {
			mbLiveGiftMsgDispatcher.dispatcherMsgTo(tag, fristContinuousKey);
		}
	}

	/**
	 * Gets the singleton lazily and registers the handler again if the field was never set.
	 */
	public LiveGiftMsgDispatcher getGiftMsgDispatcher() {
		if (mbLiveGiftMsgDispatcher == null) {
			mbLiveGiftMsgDispatcher = LiveGiftMsgDispatcher.getInstance();
			mbLiveGiftMsgDispatcher.initDispatcher(mDispatcherHandler);
		}
		return mbLiveGiftMsgDispatcher;
	}

	public boolean isGiftViewShowing() {
		return fristViewOccupation || secondViewOccupation;
	}

	public void initGiftCountAnima() {
		AnimatorSet[] fristAnimationSet = getAnimset(mGiftOneLayout, iv_showgift_icon_one, ll_gift_count_one);
		fristAnimatorSet5 = fristAnimationSet[0];
		fristAnimatorSet3 = fristAnimationSet[1];
		AnimatorSet[] secondAnimationSet = getAnimset(mGiftTwoLayout, iv_showgift_icon_two, ll_gift_count_two);
		secondAnimatorSet5 = secondAnimationSet[0];
		secondAnimatorSet3 = secondAnimationSet[1];
	}

	/**
	 * One instance per slot, with tag 1 or 2. Each instance uses only the end flag matching its
	 * tag, so the cleanup runs once per fade-out play.
	 */
	public class GiftOutAnimationListener implements Animation.AnimationListener {
		public int tag;
		public boolean fristIsEnd = false;
		public boolean secondIsEnd = false;

		public GiftOutAnimationListener(int tag) {
			this.tag = tag;
		}

		@Override
		@SuppressLint("NewApi")
		public void onAnimationEnd(Animation animation) {
			if (tag == 1) {
				if (!fristIsEnd) {
					// Queued messages under the finished combo key are removed before the key is
					// cleared below.
					if (!TextUtils.isEmpty(fristContinuousKey)) {
						if (mbLiveGiftMsgDispatcher != null)
							mbLiveGiftMsgDispatcher.removeQueWithKey(fristContinuousKey);
					}
					fristIsEnd = true;
					// After clearAnimation the layout would return to its own alpha of 1, so alpha
					// 0 keeps it hidden until fristInStartAnima sets it back.
					mGiftOneLayout.clearAnimation();
					if (Build.VERSION.SDK_INT >= 11) {
						mGiftOneLayout.setAlpha(0);
					} else {
						ViewHelper.setAlpha(mGiftOneLayout, 0);
					}
					fristViewOccupation = false;
					fristContinuousKey = "";
					NSLog.i("MBLiveGiftViewNewManager", "1号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
					// An empty key asks the dispatcher for slot 1's next gift of any kind.
					getGiftMsg4MessageQueue(3910, "");
				}
			}
			if (tag == 2) {
				if (!secondIsEnd) {
					if (!TextUtils.isEmpty(secondContinuousKey)) {
						if (mbLiveGiftMsgDispatcher != null)
							mbLiveGiftMsgDispatcher.removeQueWithKey(secondContinuousKey);
					}
					secondIsEnd = true;
					mGiftTwoLayout.clearAnimation();
					if (Build.VERSION.SDK_INT >= 11) {
						mGiftTwoLayout.setAlpha(0);
					} else {
						ViewHelper.setAlpha(mGiftTwoLayout, 0);
					}
					secondViewOccupation = false;
					secondContinuousKey = "";
					NSLog.i("MBLiveGiftViewNewManager", "2号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
					getGiftMsg4MessageQueue(3911, "");
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Re-arms the one-time end cleanup for the next play of this slot's fade-out.
			if (tag == 1) {
				fristIsEnd = false;
			}
			if (tag == 2) {
				secondIsEnd = false;
			}
		}

	}

	@SuppressLint("NewApi")
	public void secondInStartAnima() {
		secondAnimatorSet5.start();
		if (Build.VERSION.SDK_INT >= 11) {
			mGiftTwoLayout.setAlpha(1);
		} else {
			ViewHelper.setAlpha(mGiftTwoLayout, 1);
		}
		mGiftTwoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始播放1号展示位礼物显示动画
	 */
	public void startFirstInViewAnimation(ChatMessage msg) {
		// A null message leaves the slot untouched and unoccupied.
		if (msg == null)
			return;
		fristViewOccupation = true;
		String info = mContext.getResources().getString(R.string.gift_name_desc, msg.getGiftName());
		tv_showgift_info_one.setText(info);
		tv_sender_name_one.setText(msg.getNickname());
		// The count box stays hidden until the icon slide's end listener reveals it. The icon URL
		// is built from the gift id.
		ll_gift_count_one.setVisibility(View.GONE);
		NsApp.displayImage(iv_showgift_icon_one,
				"https://img.gifts.example/resource/mobile/image/gift/mgift" + msg.getGid()+".png");

		fristInStartAnima();
	}

	/**
	 * 1号展示位礼物出场动画
	 */
	public void startFirstOutViewAnimation() {
		NSLog.i("MBLiveGiftViewNewManager","1号展示位隐藏动画开始执行");
		// Clearing first lets the fade-out restart from its beginning even if it was already
		// running.
		mGiftOneLayout.clearAnimation();
		mGiftOneLayout.startAnimation(giftView_firstout_animation);
	}

	/**
	 * 开始播放2号展示位礼物显示动画
	 */
	public void startSecondInViewAnimation(ChatMessage msg) {
		// Mirrors slot 1: a null message is ignored, and the count box waits for the icon slide to
		// reveal it.
		if (msg == null)
			return;
		secondViewOccupation = true;
		String info = mContext.getResources().getString(R.string.gift_name_desc, msg.getGiftName());
		tv_sender_name_two.setText(msg.getNickname());
		tv_showgift_info_two.setText(info);
		ll_gift_count_two.setVisibility(View.GONE);
		NsApp.displayImage(iv_showgift_icon_two,
				"https://img.gifts.example/resource/mobile/image/gift/mgift" + msg.getGid()+".png");
		secondInStartAnima();
	}

	/**
	 * 2号展示位礼物出场动画
	 */
	public void startSecondOutViewAnimation() {
		NSLog.i("MBLiveGiftViewNewManager","2号展示位隐藏动画开始执行");
		// Restarting the fade-out cleanly leads to the slot-2 listener freeing the slot and
		// requesting the next gift.
		mGiftTwoLayout.clearAnimation();
		mGiftTwoLayout.startAnimation(giftView_secondout_animation);
	}

	/**
	 * 当连续发的礼物时 刷新礼物view
	 */
	public void refershGiftView(int tag, ChatMessage chatMsg) {
		// Tag 3910 updates slot 1 and tag 3911 updates slot 2; any other tag changes nothing. A
		// count of 0 is shown as 1, and each update replays only the count pop.
		String giftLiansNum = "";
		if (chatMsg.getStreamerNum() == 0) {
			giftLiansNum = getTvContent(1);
		} else {
			giftLiansNum = getTvContent(chatMsg.getStreamerNum());
		}
		if (tag == 3910 && tv_gift_count_one != null) {
			tv_gift_count_one.setText(giftLiansNum);
			if (fristAnimatorSet3 != null) {
				fristAnimatorSet3.start();
			}
		}
		if (tag == 3911 && tv_gift_count_two != null) {
			tv_gift_count_two.setText(giftLiansNum);
			if (secondAnimatorSet3 != null) {
				secondAnimatorSet3.start();
			}
		}
	}

	public void show() {
		// Shows or hides the whole gift area only; slot state and pending messages stay as they
		// are.
		if (mGiftView != null) {
			mGiftView.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (mGiftView != null) {
			mGiftView.setVisibility(View.GONE);
		}

	}



	/*
     * 1.重置礼物栏
     * 2.将礼物播出链表内容移出
     */
	public void exitLiveRoom() {
		// Keys and occupation flags are reset only when a dispatcher exists. Pending handler
		// messages are not cancelled here; the closing broadcast in onReceive does that.
		if (mbLiveGiftMsgDispatcher != null) {
			mbLiveGiftMsgDispatcher.releaseData();
			fristContinuousKey = "";
			fristViewOccupation = false;
			secondContinuousKey = "";
			secondViewOccupation = false;
		}
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		// Subscribes to the live-room closing action handled in onReceive.
		filter.addAction("action_closeing_liveroom");
	}

	@Override
	public void onReceive(String action, int code, Bundle bundle) {
		super.onReceive(action, code, bundle);
		if ("action_closeing_liveroom".equals(action)) {
			// Passing null removes every pending poll, end timer and queued message for both
			// slots, so no animation starts after the room closes.
			mDispatcherHandler.removeCallbacksAndMessages(null);
			unregisterReceiver();
		}
	}

	@Override
	public void unregisterReceiver() {
		// registerReceiver here always returns true, so this check always passes and the inherited
		// receiver is always unregistered.
		if(registerReceiver()){
			AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
		}
	}
}
