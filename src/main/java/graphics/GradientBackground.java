package graphics;

import android.graphics.drawable.GradientDrawable;

/** A top-to-bottom background of three colours. */
public class GradientBackground extends GradientDrawable {

    public GradientBackground(int startColor, int centerColor, int endColor) {
        super(Orientation.TOP_BOTTOM, new int[]{startColor, centerColor, endColor});
    }
}
