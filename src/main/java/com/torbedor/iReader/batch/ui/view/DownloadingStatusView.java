/*
 * A download-status icon view that draws one of several state bitmaps centered in its bounds, or,
 * while downloading, an arrow that repeatedly slides down onto a fixed bench image under a pause
 * icon. setState picks the bitmap and turns the downloading flag on or off. onDraw follows that
 * flag, starting the shared ValueAnimator when it is needed. The animator's update listener turns
 * the animated fraction into arrowOffset and invalidates, so each frame is redrawn with the new
 * arrow position.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cherry.entertainment.R;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;

public class DownloadingStatusView extends View {
	public static final int STATE_WAITING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_PENDING = 3;
	public static final int STATE_ERROR = 4;
	public static final int STATE_DOWNLOADED = 5;

	public static final int ANIMATION_DURATION = 1200;

	public boolean pressed;

	public Bitmap icon;
	public Bitmap arrowBitmap;
	public Bitmap bottomBitmap;

	public ValueAnimator animator;
	/**
	 * Maps the fraction to a top coordinate running from minus the arrow height, which puts the
	 * arrow just above the view, down to the bottom edge of the centered icon. For example, with a
	 * view height of 100, an arrow height of 20 and an icon height of 40, fraction 0 gives -20 and
	 * fraction 1 gives -20 + (50 + 20 + 20) = 70.
	 */
	public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
		@TargetApi(12)
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (arrowBitmap == null || null == pauseIcon)
				return;
			float fraction = animation.getAnimatedFraction();
			arrowOffset = (int) (-arrowBitmap.getHeight() + (getHeight() / 2 + arrowBitmap.getHeight() + pauseIcon.getHeight() / 2) * fraction);
			invalidate();
		}
	};

	/**
	 * Holds the last value passed to setState, or STATE_WAITING after construction.
	 */
	public int state;
	public Bitmap pauseIcon;
	public int arrowOffset;
	/**
	 * True only after setState(STATE_DOWNLOADING); drawContent uses it to choose between the
	 * animated arrow and the static icon.
	 */
	public boolean downloading;
	public boolean reverse;
	public Bitmap baseBitmap;

	public DownloadingStatusView(Context context) {
		super(context);
		init();
	}

	public DownloadingStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DownloadingStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(11)
	private void init() {
		arrowBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_downloading_arrow);
		bottomBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_downloading_bottom);

		// 动画配置
		animator = ValueAnimator.ofFloat(0f, 1.f);
		animator.setDuration(ANIMATION_DURATION);
		// Loops forever, so the animation only ends through cancel() in setState, stopAnimation or
		// onDetachedFromWindow.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(updateListener);

		// 等待状态
		state = STATE_WAITING;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawContent(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The downloading flag is kept, so the next draw after reattaching starts the animator again.
		if (animator != null) {
			animator.cancel();
		}
	}

	/**
	 * 绘制内容
	 */
	@TargetApi(11)
	private void drawContent(Canvas canvas) {
		// Checking isRunning keeps repeated draws from restarting the animation from fraction 0 on
		// every frame.
		if (downloading) {
			if (!animator.isRunning())
				animator.start();

			// Replaces whatever icon setState or setIcon chose with the pause icon on every
			// animated draw.
			pauseIcon = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_pause);
			
			canvas.save();
			{
				// The clip's bottom sits an eighth of the icon height above the icon's bottom
				// edge, so the arrow vanishes into the bench. With a height of 100 and an icon
				// height of 40, the clip bottom is 50 + 20 - 5 = 65.
				canvas.clipRect(0, 15, getWidth(), getHeight() / 2 + pauseIcon.getHeight() / 2 - pauseIcon.getHeight() / 8);

				// draw arrow
				canvas.drawBitmap(arrowBitmap, getWidth() / 2 - arrowBitmap.getWidth() / 2, arrowOffset, null);
			}
			// Restoring before the bench is drawn keeps the clip from cutting the bench.
			canvas.restore();
			// 不动的内容
			// draw bottom bench
			canvas.drawBitmap(bottomBitmap, getWidth() / 2 - bottomBitmap.getWidth() / 2, getHeight() / 2 + pauseIcon.getHeight() / 2 - bottomBitmap.getHeight(), null);
		} else {
			canvas.drawBitmap(pauseIcon, getWidth() / 2 - pauseIcon.getWidth() / 2, getHeight() / 2 - pauseIcon.getHeight() / 2, null);
		}

	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		this.pressed = pressed;

		// Redraws through postInvalidate so the pressed flag can be updated from any thread.
		postInvalidate();
	}

	public void setIcon(Bitmap iconBitmap) {
		this.pauseIcon = iconBitmap;
	}

	public void setBottomBitmap(Bitmap bottomBitmap) {
		this.bottomBitmap = bottomBitmap;
	}

	public void setArrowBitmap(Bitmap arrowBitmap) {
		this.arrowBitmap = arrowBitmap;
	}

	/**
	 * 启动动画
	 */
	public void startAnimation() {
		if (animator != null) {
			animator.start();
		}
	}

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			// Clearing the flag stops the next draw from starting the animator again.
			downloading = false;
		}
	}

	/**
	 * 设置状态
	 */
	public void setState(int state) {
		this.state = state;
		int icon = R.drawable.icon_wait;
		// 下载状态控制动画
		downloading = false;
		switch (state) {
		// STATE_PENDING 和 STATE_WAITING 视觉图形相同
		case STATE_PENDING:
		case STATE_WAITING:

			break;

		case STATE_DOWNLOADING:
			downloading = true;
			break;

		case STATE_PAUSED:
			icon = R.drawable.icon_pause_light;
			break;

		case STATE_ERROR:
			icon = R.drawable.icon_download_error;
			break;

		case STATE_DOWNLOADED:
			icon = R.drawable.icon_downloaded;
			break;
		default:
			break;
		}
		if (!downloading && animator != null) {
			animator.cancel();
		}
		// 设置图片
		this.pauseIcon = VolleyLoader.getInstance().get(PluginRely.getAppContext(), icon);
		invalidate();
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;

		// When true, a new animator running from 1 to 0 takes the field's place, so the arrow
		// moves upward. Passing false leaves the current animator in place.
		if (this.reverse) {
			animator = ValueAnimator.ofFloat(1.f, 0f);
			animator.setDuration(ANIMATION_DURATION);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(updateListener);
		}
	}

}
