/*
 * Static helpers that start one-off view animations (fades, rotations, slides and scale pulses)
 * using both the older tween Animation classes and property animators. Most methods build and
 * start the animation in one call, and use listeners to change the view's visibility when it
 * starts or ends. The tab scale effects work differently. changeTabSelect and changeTabNormal only
 * build an AnimatorSet into a shared static field. animatorSetSelect() and animatorSetNormal()
 * then start whichever set was built last, so a build call must come first.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class AnimatorUtils {

	/**
	 * Holds the set from the latest changeTabNormal call. It is shared by all callers, so building
	 * for another view replaces the earlier set.
	 */
	public static AnimatorSet animatorSetNormal;
	/**
	 * Holds the set from the latest changeTabSelect call. As with animatorSetNormal, a later build
	 * replaces it.
	 */
	public static AnimatorSet animatorSetSelect;
	
	
	/**
	 * 渐现动画
	 * @param view
	 */
	public static void Current(View view){
		AlphaAnimation mHiddenAction = new AlphaAnimation(0.0f, 1.0f);
		mHiddenAction.setDuration(350);
		// fillAfter keeps the final opaque alpha drawn after the tween ends. Visibility is not
		// touched, so the view must already be visible for the fade to show.
		mHiddenAction.setFillAfter(true);
		view.startAnimation(mHiddenAction);
	}
	
	/**
	 * Fades the view to transparent over 300 ms and keeps it drawn that way through fillAfter.
	 * Unlike alphaTween, it leaves the visibility flag as it was, so the view still takes part in
	 * layout.
	 */
	public static void endCurrent(View view){
		if(view == null){
			return;
		}
		AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
		mHiddenAction.setDuration(300);
		mHiddenAction.setFillAfter(true);
		view.startAnimation(mHiddenAction);
	}
	
	/**
	 * 渐隐动画，结束后设为不可见
	 * @param view
	 */
	public static void alphaTween(final View view){
		if(view == null){
			return;
		}
		AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
		mHiddenAction.setDuration(600);
		view.startAnimation(mHiddenAction);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// There is no fillAfter here, so the view would snap back to full alpha when the
				// tween ends. Setting INVISIBLE at that moment is what keeps it hidden.
				view.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * 倒计时旋转，开始时显示父视图，结束时隐藏
	 * @param mView1 旋转的视图
	 * @param mView2 父视图
	 */
	@SuppressLint("NewApi")
	public static void rotationCountDownView(View mView1,final View mView2 ,int repeatCount){
		// Each turn lasts 1000 ms, so the total time is (repeatCount + 1) seconds; for example,
		// repeatCount 2 gives three turns over 3000 ms. Stopping at 359 rather than 360 avoids
		// drawing the same angle twice at each repeat boundary.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mView1, "rotation", 0f, 359f);
		animator.setDuration(1000);
		animator.setRepeatCount(repeatCount);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				mView2.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animator animator) {
				// A property animator also calls onAnimationEnd after a cancel, so mView2 is
				// hidden when the spin is cancelled too.
				mView2.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		animator.start();
	}
	/**
	 * 动画结束回调
	 */
	public interface AnimationCallBack {
		/**
		 * Invoked by startAnimation once the loaded animation has finished.
		 */
		public void onEnd();
	}
	
	
	/**
	 * 旋转180度动画
	 * @param view
	 */
	public static void rotationView180(View view){
		// Always starts from 0 rather than the current rotation, so calling it again replays 0 to
		// 180 instead of turning further. The rotation property stays at 180 afterwards.
		ObjectAnimator trans1 = ObjectAnimator.ofFloat(view,
	            "rotation", 0f, 180f);
		trans1.setDuration(280);
		trans1.start();
	}
	/**
	 * 无缝旋转
	 * @param view
	 */
	public static ObjectAnimator rota(View view){
		ObjectAnimator trans1 = ObjectAnimator.ofFloat(view,
	            "rotation", 0f, 359f);
		// Animation.INFINITE is -1, the same value ValueAnimator uses for endless repeat.
		trans1.setRepeatCount(Animation.INFINITE);
		trans1.setInterpolator(new LinearInterpolator());
		trans1.setDuration(2000);
		trans1.start();
		return trans1;
	}
	/*
	 * 下移并渐显的动画，开始时显示，结束后设为不可见
	 */
	public static void setAnimationSet(final View view,
									   final int i) {
		if(view == null){
			return;
		}
		// Passing true makes both children share the set's interpolator. The 800 ms duration set
		// below applies to both the move and the fade.
		AnimationSet animationSet = new AnimationSet(true);
		// i is the downward distance in pixels. The view slides from its place to i pixels below
		// while alpha rises from 0.3 to 1.
		TranslateAnimation rAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, i);
		AlphaAnimation sAnimation = new AlphaAnimation(0.3f, 1.0f);
		animationSet.addAnimation(rAnimation);
		animationSet.addAnimation(sAnimation);
		animationSet.setDuration(800);
		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				// There is no fillAfter, so marking the view INVISIBLE at the end keeps it from
				// reappearing at its start position.
				view.setVisibility(View.INVISIBLE);
				
			}
		});
	}
	
	/**
	 * 逆时针旋转动画
	 * 135-360
	 * @param v
	 */
	public static void rotationViewIn(View v){
		// Pivots on the view's centre (half its own width and height) and turns from 135 degrees
		// back to 0. fillAfter keeps the 0-degree pose.
		RotateAnimation animation =new RotateAnimation(135,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(300);//设置动画持续时间
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
	
	/**
	 * 顺时针旋转动画
	 * 360-135
	 * @param v
	 */
	public static void rotationViewOut(View v){
		// Turns from 0 to 135 degrees and holds there through fillAfter, so a later
		// rotationViewIn, which starts at 135, continues without a jump.
		RotateAnimation animation =new RotateAnimation(0,135,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(300);//设置动画持续时间
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * 应用程序的层次动画 从上到下
	 * @param context
	 * @param view
	 */
	public static void startAnimation(final Context context, final View view,final AnimationCallBack callBack) {
		if(view == null){
			return;
		}
		// The motion itself is defined by the anim_stretch_top resource. This method only shows
		// the view at the start and reports the end.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_stretch_top);
		view.setAnimation(anim);
		view.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// callBack is called without a null check, so callers must pass one.
				callBack.onEnd();
			}
		});
	}
	//入场动画
	public static void fadeUpAnim(View view){
		if(view==null){
			return;
		}
		// A final copy is needed because the anonymous listener captures it and the parameter is
		// not final.
		final View view1 =view;
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		animator.setDuration(280);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}
			@Override
			public void onAnimationEnd(Animator animator) {
				// Visibility only becomes VISIBLE after the fade, so a view that starts GONE or
				// INVISIBLE is not drawn while alpha rises. The fade is seen only on an already
				// visible view.
				view1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animator.start();

	}
	//退场动画
	public static void fadeOutAnim(View view){
		if(view==null){
			return;
		}
		final View view1 =view;
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		animator.setDuration(280);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// After the fade, GONE frees the layout space. Alpha is left at 0, which
				// fadeUpAnim resets because it starts from 0.
				view1.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animator.start();
	}

	/*
	 * 移回原位并淡出，结束后隐藏
	 */
	public static void showPhotoIconInAnim(final View view,
									   final float i) {
		// Moves the view from translationY i back to 0 while fading it from opaque to transparent,
		// then marks it GONE. The set's 300 ms duration overrides the children's own durations.
		AnimatorSet animationSet = new AnimatorSet();

		ObjectAnimator rAnimation = ObjectAnimator.ofFloat(view, "translationY", i, 0f);
		rAnimation.setDuration(300);
		ObjectAnimator sAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		sAnimation.setDuration(300);

		animationSet.play(rAnimation).with(sAnimation);
		animationSet.setDuration(300);
		animationSet.start();
		animationSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

	}
	/**
	 * Reverse of showPhotoIconInAnim: the view slides from 0 to i while fading in and stays
	 * visible afterwards.
	 */
	public static void showPhotoIconOutAnim(final View view,
									   final float i) {
		AnimatorSet animationSet = new AnimatorSet();

		ObjectAnimator rAnimation = ObjectAnimator.ofFloat(view, "translationY", 0f, i);
		rAnimation.setDuration(300);

		// The bounce continues 20 pixels past i. For example, with i = 100 the view finishes at
		// translationY 120.
		final ObjectAnimator mTranslationOutRollback = ObjectAnimator.ofFloat(view, "translationY", i, i + 20);//反弹
		mTranslationOutRollback.setDuration(100);

		ObjectAnimator sAnimation = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		sAnimation.setDuration(300);

		animationSet.play(rAnimation).with(sAnimation);
		animationSet.setDuration(300);
		animationSet.start();
		animationSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The bounce starts only when the set has ended, so the two moves run one after
				// the other.
				mTranslationOutRollback.start();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

	}

	/**
	 * 搜索框动画：左移淡出后隐藏顶部栏并弹出键盘
	 * @param view1
	 * @param view2
	 */
	public static void setAnimation( Context context,final LinearLayout llTop,
									 final TextView view1, final EditText view2){

		if(context == null || llTop==null){
			return;
		}
		int[] location1 = new int[2];//分别定义一个数组用于获取View坐标位置
		view1.getLocationOnScreen(location1);//获取View位置
		// This is the distance from view1's left edge on screen to 29 dp. For example, at x = 300
		// with 29 dp = 87 px (density 3), multiple is 213, and moving by -213 brings the left edge
		// to 87 px.
		int multiple = location1[0] - DensityUtil.dp2px(context,29);

		//平移动画
		TranslateAnimation translateAnimatior = new TranslateAnimation(0, -multiple, 0, 0);
		//透明度动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);

		AnimationSet attentionSet = new AnimationSet(true);
		attentionSet.addAnimation(translateAnimatior);
		attentionSet.addAnimation(alphaAnimation);
		// This runs for 120 ms with no fillAfter, so view1 snaps back to its place when the set
		// ends.
		attentionSet.setDuration(120);
		view1.startAnimation(attentionSet);
		attentionSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				llTop.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// At the end, the keyboard is raised for view2 and then the top bar, shown at the
				// start, is hidden.
				Utils.setKeyboardUp(view2);
				llTop.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 选中标签的放大动画
	 * @param mView1
	 */
	public static void changeTabSelect(final View mView1){
		// Only builds the set. The animatorSetSelect() method must be called to run it.
		animatorSetSelect = new AnimatorSet();//组合动画
		ObjectAnimator mScaleX = ObjectAnimator.ofFloat(mView1, "scaleX", 1.0f, 1.03f);
		ObjectAnimator mScaleY = ObjectAnimator.ofFloat(mView1, "scaleY", 1.0f, 1.03f);
		ValueAnimator.AnimatorUpdateListener selectUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float mTestValue = (Float)animation.getAnimatedValue();
				// The first term is always 0, so alpha = (scale - 1) * 5 + 0.85. That gives 0.85
				// at scale 1.0 and 1.0 at scale 1.03. Both scale animators run in step, so they
				// set the same alpha.
				mView1.setAlpha((1 - 1.0f) / 5 + (mTestValue - 1.0f) * 5 + 0.85f);
			}};

			mScaleX.addUpdateListener(selectUpdateListener);
			mScaleY.addUpdateListener(selectUpdateListener);

			animatorSetSelect.setDuration(400).playTogether(mScaleX,mScaleY);
	}

	/**
	 * Throws NullPointerException if changeTabSelect has never been called.
	 */
	public static void animatorSetSelect(){
		animatorSetSelect.start();
	}

	/**
	 * 取消选中标签的缩小动画
	 * @param mView1
	 */
	public static void changeTabNormal(final View mView1){

		animatorSetNormal = new AnimatorSet();//组合动画
		ObjectAnimator mScaleX = ObjectAnimator.ofFloat(mView1, "scaleX", 1f, 0.97f);
		ObjectAnimator mScaleY = ObjectAnimator.ofFloat(mView1, "scaleY", 1f, 0.97f);
		ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float mTestValue = (Float)animation.getAnimatedValue();
				// Alpha falls with the scale: 1 at scale 1.0 and 1 - 0.03 * 5 = 0.85 at scale
				// 0.97.
				mView1.setAlpha(1 - (1 - mTestValue) * 5);
			}};

			mScaleX.addUpdateListener(mAnimatorUpdateListener);
			mScaleY.addUpdateListener(mAnimatorUpdateListener);

			animatorSetNormal.setDuration(400).playTogether(mScaleX,mScaleY);
	}

	/**
	 * Throws NullPointerException if changeTabNormal has never been called.
	 */
	public static void animatorSetNormal(){
		animatorSetNormal.start();
	}
}
