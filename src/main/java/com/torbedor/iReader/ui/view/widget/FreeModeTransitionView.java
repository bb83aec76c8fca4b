package com.torbedor.iReader.ui.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The cover shown while the reader switches to or from free mode: a circle that grows from the
 * middle until it fills the screen with the switch's word, and shrinks away when the switch is
 * done. The listener hears when the cover is full and when it is gone.
 */
public class FreeModeTransitionView extends View {

    public interface OnTransitionListener {
        /** The cover is gone; the page may close. */
        void onTransitionFinish();

        /** The cover has filled the screen. */
        void transitionAnimationCompleted();
    }

    public static final long DURATION = 500L;

    final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnTransitionListener listener;
    public ValueAnimator animator;
    public float progress;
    public boolean completed;
    public boolean finishing;

    public FreeModeTransitionView(Context context) {
        super(context);
        fill.setColor(Color.parseColor("#E8554D"));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        this.listener = listener;
    }

    public boolean isAnimationCompleted() {
        return completed;
    }

    /** Grows the cover; run again, it starts over. */
    public void startTransition() {
        finishing = false;
        completed = false;
        animate(0f, 1f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishing) {
                    return;
                }
                completed = true;
                if (listener != null) {
                    listener.transitionAnimationCompleted();
                }
            }
        });
    }

    /** Shrinks the cover away, then tells the listener. */
    public void finishTransition() {
        finishing = true;
        animate(progress, 0f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onTransitionFinish();
                }
            }
        });
    }

    void animate(float from, float to, AnimatorListenerAdapter end) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration((long) (DURATION * Math.abs(to - from)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(end);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (float) Math.hypot(cx, cy) * progress;
        canvas.drawCircle(cx, cy, radius, fill);
        if (progress >= 1f) {
            canvas.drawText("正在切换阅读模式", cx, cy, text);
        }
    }
}
