/*
 * Fades a view out to GONE or back in to VISIBLE by animating its alpha over 280 ms. The 0/1 flags
 * record which fade is running, so a repeated call is ignored and starting one direction cancels
 * the other. Use one instance per view, because both methods share the flags and animator fields.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class MyAnimationUtils {
	 public int isStartfadeOutAnim = 0;
	 public int isStartfadeUpAnim = 0;
	 public ObjectAnimator fadeOut;
	 public ObjectAnimator fadeUp;
	 
	public void fadeOutAnim(final View view) {// 让视图消失隐藏
		if (view == null || isStartfadeOutAnim == 1 || view.getVisibility() == View.GONE)
			return;
		if(isStartfadeUpAnim == 1){
			// Cancelling an Android animator also fires its end callback, so the fade-up listener
			// sets the view VISIBLE just before this fade-out starts.
			fadeUp.cancel();;
			isStartfadeUpAnim = 0;
		}
		fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);
		fadeOut.setDuration(280);
		fadeOut.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
				isStartfadeOutAnim = 0;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		fadeOut.start();
		isStartfadeOutAnim = 1;
	}
	
	public void fadeUpAnim(final View view) {// 让视图显示
		// A view that is visible but still fading out is not skipped, so it fades back in from
		// alpha 0.
		if (view == null || isStartfadeUpAnim == 1 || (view.getVisibility() == View.VISIBLE && isStartfadeOutAnim == 0))
			return;
		if(isStartfadeOutAnim == 1){
			// Cancelling fires the fade-out's end callback, which sets the view GONE; the new
			// animator's start callback below turns it VISIBLE again.
			fadeOut.cancel();
			isStartfadeOutAnim = 0;
		}
		
		fadeUp = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
		fadeUp.setDuration(280);
		fadeUp.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.VISIBLE);
				isStartfadeUpAnim = 0;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		fadeUp.start();
		isStartfadeUpAnim = 1;
	}
}
