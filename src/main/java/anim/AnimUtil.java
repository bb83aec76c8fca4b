package anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The shelf's view animations. keep (fill after) leaves the view as the animation ends.
 */
public class AnimUtil {

    public static void startAlphaAnim(View view, float from, float to, long duration, boolean keep,
                                      Animation.AnimationListener listener) {
        start(view, new AlphaAnimation(from, to), duration, keep, listener);
    }

    public static void startTranslateAnim(View view, int fromXType, float fromX, int toXType, float toX, int fromYType,
                                          float fromY, int toYType, float toY, long duration,
                                          Animation.AnimationListener listener) {
        start(view, new TranslateAnimation(fromXType, fromX, toXType, toX, fromYType, fromY, toYType, toY), duration,
                false, listener);
    }

    public static void startScaleAnimation(View view, float fromX, float toX, float fromY, float toY, long duration,
                                           Boolean keep, Animation.AnimationListener listener) {
        start(view, new ScaleAnimation(fromX, toX, fromY, toY), duration, keep != null && keep, listener);
    }

    private static void start(View view, Animation animation, long duration, boolean keep,
                              Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        animation.setDuration(duration);
        animation.setFillAfter(keep);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
