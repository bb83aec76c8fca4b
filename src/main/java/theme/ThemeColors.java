package theme;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The colours of a custom theme of the reading SDK (0 while no custom theme is applied), and
 * helpers that put them on views.
 */
public class ThemeColors {

    public static int themeColor;
    public static int statusBarColor;

    /** The colour with its alpha set to the fraction (0..1). */
    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(Math.max(0, Math.min(1, alpha)) * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    public static int alphaColor(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    public static void applyBackground(View view) {
        if (view != null && themeColor != 0) view.setBackgroundColor(themeColor);
    }

    public static void applyLineColor(View line, float alpha) {
        if (line != null && themeColor != 0) line.setBackgroundColor(withAlpha(themeColor, alpha));
    }

    public static void tintDrawable(Drawable drawable) {
        if (drawable != null && themeColor != 0) drawable.mutate().setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
    }
}
