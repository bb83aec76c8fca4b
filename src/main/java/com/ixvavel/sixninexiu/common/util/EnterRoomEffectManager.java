/*
 * Plays a slide-in banner for wealthy users entering a room and queues arrivals that come while a
 * banner is running. show drops stealth-card messages, then either displays the message at once or
 * appends it to msgQue. display fills the name and level text and picks the normal animation for
 * wealth level 11 to 22 or the high-level one for 23 and up; lower levels show nothing. Each
 * AnimatorSet is built once on first use and reused. Its listener sets isAnimPlaying and, when the
 * banner ends, drains the queue through displayFromMsgQue.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;

import java.util.ArrayDeque;

/**
 * 富豪用户进入房间的动画类
 */
public class EnterRoomEffectManager {

	public View mAnimItemBg, mStarVv, mLightVv;
	public TextView mLevelTv, mEnterContentTv;
	public Context context = null;

	public View animLayout;
	/**
	 * Built on first use and restarted for every later message, so their listeners are attached
	 * only once.
	 */
	public AnimatorSet mNormalAnmSet, mMaxLevelAnmSet;
	// 标记当前是否正在播放动画
	public boolean isAnimPlaying = false;

	// 消息队列
	public ArrayDeque<ChatMessage> msgQue = null;
	// 用户等级数组
	public String[] levelNameDts;

	public EnterRoomEffectManager(Context context, final View animLayout) {
		this.context = context;
		msgQue = new ArrayDeque<ChatMessage>();
		this.animLayout = animLayout;
		initView();
		Resources resources = context.getResources();
		levelNameDts = resources.getStringArray(R.array.user_level_name);
	}

	private void initView() {
		mLevelTv = (TextView) animLayout.findViewById(R.id.tv_enter_level);
		mStarVv = (View) animLayout.findViewById(R.id.iv_star);

		mLightVv = (View) animLayout.findViewById(R.id.iv_light);
		mEnterContentTv = (TextView) animLayout
				.findViewById(R.id.tv_enter_content);
		mAnimItemBg = animLayout.findViewById(R.id.fl_item_bg);
		animLayout.setVisibility(View.INVISIBLE);
	}

	public String getLevelName(int level) {
		if (levelNameDts == null) {
			levelNameDts = context.getResources().getStringArray(
					R.array.user_level_name);
		}
		// Levels past the end of the array use the last name; with 30 names, level 45 gives index
		// 29.
		if (level < levelNameDts.length) {
			return levelNameDts[level];
		} else {
			return levelNameDts[levelNameDts.length - 1];
		}
	}

	public void handleMessage(ChatMessage message) {
		if (message == null) {
			return;
		}
		if (msgQue == null) {
			msgQue = new ArrayDeque<ChatMessage>();
		}
		show(message);
	}

	public void show(ChatMessage message) {
		// Stealth-card users (value 1) are never shown or queued.
		if (message != null && message.getStealthCard()==1) {
			return;
		}
		if (!isAnimPlaying) {
			display(message);
		} else {
			// When more than 30 messages are waiting, the oldest is dropped before the new one is
			// added, so the queue holds at most 31.
			if(msgQue.size() > 30){
				msgQue.pollFirst();
			}
			msgQue.addLast(message);
		}

	}

	private void display(ChatMessage message) {
		// Messages without a nickname start no animation, so isAnimPlaying stays false.
		if (!TextUtils.isEmpty(message.getNickname())) {
			String userName = message.getNickname();
			String levelName = getLevelName(message.getWealthlevel());
			Resources resources = context.getResources();
			final String content = resources.getString(R.string.mb_enter_room_hor_anim, userName);
			mEnterContentTv.setText(content);
			mLevelTv.setText(levelName);

			// Star and light start hidden; the high-level animation reveals them only after its
			// slide-in ends.
			mStarVv.setVisibility(View.INVISIBLE);
			mLightVv.setVisibility(View.INVISIBLE);
			// Level 10 or lower matches neither branch, so no animation starts and the banner
			// stays invisible.
			if (message.getWealthlevel() >= 11
					&& message.getWealthlevel() < 23) {// 普通动画
				mAnimItemBg.setBackgroundResource(R.drawable.bg_rich_man_come_momal);
				startEnterRoomAnim(1);
			} else if (message.getWealthlevel() >= 23) {// 高级动画
				mAnimItemBg.setBackgroundResource(R.drawable.bg_rich_man_come_higher);
				startEnterRoomAnim(2);
			}
		}
	}

	// 标记当前播放的是普通类型动画还是完整版动画
	public void startEnterRoomAnim(int type) {
		if (type == 1) {
			if (mNormalAnmSet == null) {
				mNormalAnmSet = getNomalAnimSet(animLayout);
			}
			mNormalAnmSet.start();
		} else {
			if (mMaxLevelAnmSet == null) {
				mMaxLevelAnmSet = getHighLevelAnimSet(animLayout, mStarVv,
						mLightVv);
			}
			mMaxLevelAnmSet.start();
		}
		animLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 等级11~22的用户，拥有普通效果,这里用了一个view
	 * 表示
	 * 
	 * @param animRoot
	 * @return
	 */
	private AnimatorSet getNomalAnimSet(final View animRoot) {
		final AnimatorSet set = new AnimatorSet();
		// The screen width is used as the offset so the banner starts and ends fully off-screen.
		// Total time is 500 ms in, a 1500 ms pause, then 500 ms out, 2500 ms in all.
		final int screenWidth = NsApp.getScreenWidth(context);
		final ObjectAnimator ani1 = ObjectAnimator.ofFloat(animRoot,
				"translationX", new float[] { screenWidth, 0 });
		ani1.setDuration(500);
		final ObjectAnimator ani2 = ObjectAnimator.ofFloat(animRoot,
				"translationX", new float[] { 0, -screenWidth });
		ani2.setDuration(500);
		ani2.setStartDelay(1500);

		set.playSequentially(ani1, ani2);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				animRoot.setVisibility(View.VISIBLE);
				isAnimPlaying = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animRoot.setVisibility(View.INVISIBLE);
				// The flag is cleared before draining so displayFromMsgQue can start the next
				// banner.
				isAnimPlaying = false;
				displayFromMsgQue();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isAnimPlaying = false;
			}
		});
		return set;
	}

	private void displayFromMsgQue() {//这里需要考虑线程的安全性
		if (msgQue != null) {
			ChatMessage message;
			// The loop stops once display starts a set, because start() runs onAnimationStart,
			// which sets isAnimPlaying. Messages that start nothing, such as low-level or nameless
			// ones, are consumed and the loop moves on to the next.
			while (!isAnimPlaying && (message = msgQue.pollFirst()) != null) {
				display(message);
			}
		}
	}

	/**
	 * 等级大于等于23的用户，拥有这种效果
	 * 
	 * @param animRoot
	 * @param starView
	 * @param lightView
	 * @return
	 */
	private AnimatorSet getHighLevelAnimSet(final View animRoot,
			final View starView, final View lightView) {
		starView.setVisibility(View.INVISIBLE);
		final int screenWidth = NsApp.getScreenWidth(context);
		final AnimatorSet set = new AnimatorSet();

		// 动画一:从屏幕右侧平移进入
		final ObjectAnimator ani1 = ObjectAnimator.ofFloat(animRoot,
				"translationX", new float[] { screenWidth, 0 });
		ani1.setDuration(600);
		ani1.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Star and light appear only once the banner has fully slid in.
				starView.setVisibility(View.VISIBLE);
				lightView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// 动画二:平移移出到屏幕左侧
		final ObjectAnimator ani7 = ObjectAnimator.ofFloat(animRoot,
				"translationX", new float[] { 0, -screenWidth });
		ani7.setStartDelay(3000);
		ani7.setDuration(600);

		// 动画三:iv_star表示的view的放大 缩小动画

		// 放大动画
		final ObjectAnimator aniScalSF = ObjectAnimator.ofFloat(starView,
				"scaleX", new float[] { 0.2f, 1.0f });
		aniScalSF.setDuration(800);
		
		final ObjectAnimator aniScalSS = ObjectAnimator.ofFloat(starView,
				"scaleY", new float[] { 0.2f, 1.0f });
		aniScalSS.setDuration(800);

		// 缩小动画
		final ObjectAnimator aniSmaSF = ObjectAnimator.ofFloat(starView,
				"scaleX", new float[] { 1.0f, 0.2f });
		aniSmaSF.setDuration(800);
		
		
		final ObjectAnimator aniSmaSS = ObjectAnimator.ofFloat(starView,
				"scaleY", new float[] { 1.0f, 0.2f });
		aniSmaSS.setDuration(800);

		
		// 二次缩放
		final ObjectAnimator aniTwoSF = ObjectAnimator.ofFloat(starView,
				"scaleX", new float[] { 0.2f, 1.1f });
		aniTwoSF.setDuration(1400);
		
		final ObjectAnimator aniTwoSS = ObjectAnimator.ofFloat(starView,
				"scaleY", new float[] { 0.2f, 1.1f });
		aniTwoSS.setDuration(1400);
		
		
		final AnimatorSet starAniSet = new AnimatorSet();
		starAniSet.setInterpolator(new LinearInterpolator());
		// Star pulse: it grows from 0.2 to 1.0, shrinks back to 0.2, then grows to 1.1, with X and
		// Y scaled together at each step.
		starAniSet.play(aniScalSF).with(aniScalSS).before(aniSmaSF);
		starAniSet.play(aniSmaSF).with(aniSmaSS).before(aniTwoSF);
		starAniSet.play(aniTwoSF).with(aniTwoSS);
		starAniSet.setStartDelay(600);
		

		// 动画四:iv_light表示的view的水平移动
		final ObjectAnimator ani4 = ObjectAnimator.ofFloat(lightView,
				"translationX", new float[] { 0,  Utils.dip2px(context,
                130.0f)});
		ani4.setDuration(1000);
		ani4.setStartDelay(600);
		// A repeat count of 2 gives three sweeps of 130 dp, 3000 ms in total.
		ani4.setRepeatCount(2);

		ani4.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Resets the light's position to x = 50 dp and hides both views, so the next run
				// starts from the same layout.
				lightView.setX(Utils.dip2px(context, 50));
				lightView.setVisibility(View.GONE);
				starView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		
		// ani7 waits only for ani1, but its 3000 ms delay makes it start at 3600 ms. That is when
		// the star set (600 + 800 + 800 + 1400) and the light sweep (600 + 3 × 1000) both finish.
		// The whole banner lasts 4200 ms.
		set.play(ani1).with(starAniSet).with(ani4).before(ani7);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animRoot.setVisibility(View.VISIBLE);
				isAnimPlaying = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animRoot.setVisibility(View.INVISIBLE);
				isAnimPlaying = false;
				displayFromMsgQue();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isAnimPlaying = false;
			}
		});
		return set;
	}

}
