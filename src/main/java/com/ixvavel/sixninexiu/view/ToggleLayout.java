/*
 * A LinearLayout that works as a two-state switch by sliding its first child sideways. A one-shot
 * global layout listener records the layout width, the child's width and the left padding to
 * compute rightPos, then removes itself. onClick flips isChecked and animates the child's
 * translationX between 0 and rightPos over 150 ms. When the animation ends, the layout's selected
 * state is set to match. setChecked changes only the flag, never the child's position.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class ToggleLayout extends LinearLayout implements Checkable {

	public boolean isChecked;
	public int width;
	public int childWidth=0;
	public int paddingPxValue=0;
	public int leftPos=0;
	public int rightPos=0;
	
	public ToggleLayout(Context context) {
		super(context);
		init();
	}
	
	public ToggleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor calls init, so leftPos and rightPos are set after the first layout.
        init();
    }

	private void init() {
		getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					width = getWidth();
					if (getChildCount() > 0) {
						View childView = getChildAt(0);
						// 得到子布局的宽
						childWidth = childView.getWidth();
					}
					// 拿到左边的padding值
					paddingPxValue = getPaddingLeft();
					leftPos = paddingPxValue;
					// For example, width 200, child 80 and padding 10 give rightPos 200 - 80 - 20
					// = 100, so the child moves from x 10 to x 110 and its right edge stops 10 px
					// from the far side.
					rightPos = width - childWidth - paddingPxValue * 2;
					// Removing the listener means the positions reflect only the first layout
					// pass, and later resizes do not update them.
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
	}
	
	@Override
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * toggle is empty, so callers using the Checkable interface cannot flip the state; onClick is
	 * the path that does.
	 */
	@Override
	public void toggle() {
	}

	public void onClick() {
		isChecked = !isChecked;
		// 0 is the unchecked translation, and the checked state slides the child to rightPos.
		int moveOffSet = 0;
		if (getChildCount() > 0) {
			View childAtView = getChildAt(0);
			if (isChecked) {
				// 打开的情况
				startAnination(childAtView, moveOffSet, rightPos);
			} else {
				// 关闭
				startAnination(childAtView, rightPos, moveOffSet);
			}
		}
		toggle();
	}

	@Override
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void startAnination(View view, int currentPos, int moveOffset) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
				currentPos, moveOffset);
		animator.setDuration(150);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Setting selected only after the slide ends means selector drawables change state
				// once the child has stopped moving.
				setSelected(isChecked);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

	}
}
