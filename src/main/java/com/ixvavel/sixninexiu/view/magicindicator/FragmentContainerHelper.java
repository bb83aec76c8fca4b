package com.ixvavel.sixninexiu.view.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

/**
 * Drives MagicIndicators without a ViewPager scroll: a selected index moves the indicators from
 * the last index to the new one over the given duration.
 */
public class FragmentContainerHelper {

    private final MagicIndicator[] mIndicators;
    private int mLastSelectedIndex;
    private int mDuration = 150;
    private Interpolator mInterpolator;
    private ValueAnimator mAnimator;

    public FragmentContainerHelper(MagicIndicator... indicators) {
        mIndicators = indicators;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void handlePageSelected(int selectedIndex) {
        if (selectedIndex == mLastSelectedIndex) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        for (MagicIndicator indicator : mIndicators) {
            indicator.onPageSelected(selectedIndex);
        }
        mAnimator = ValueAnimator.ofFloat(mLastSelectedIndex, selectedIndex).setDuration(mDuration);
        if (mInterpolator != null) {
            mAnimator.setInterpolator(mInterpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int position = (int) Math.floor(value);
                for (MagicIndicator indicator : mIndicators) {
                    indicator.onPageScrolled(position, value - position, 0);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (MagicIndicator indicator : mIndicators) {
                    indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        mLastSelectedIndex = selectedIndex;
        mAnimator.start();
    }
}
