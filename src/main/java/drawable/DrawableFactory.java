package drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Plain shapes for buttons drawn in code.
 */
public class DrawableFactory {

    /**
     * A rounded rectangle filled with color, its edge strokeWidth wide in strokeColor.
     */
    public static GradientDrawable createRoundRectDrawable(int strokeWidth, int strokeColor, float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
