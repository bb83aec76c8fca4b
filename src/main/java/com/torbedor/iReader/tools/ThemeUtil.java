/*
 * Builds theme drawables from resources, with a boolean resource choosing a three-colour gradient
 * over a drawable resource. Each gradient call creates a new GradientBackground.
 */
package com.torbedor.iReader.tools;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;

import graphics.GradientBackground;

public class ThemeUtil {
    /**
     * Builds exactly the same drawable as getThemeBackground: the start, center and end gradient
     * colours when theme_window_background_gradient is true, else theme_window_background.
     */
    public static Drawable getTitleBarBackground() {
        Drawable drawable;
        if (APP.getResources().getBoolean(R.bool.theme_window_background_gradient)) {
            drawable = new GradientBackground(
                    APP.getResources().getColor(R.color.theme_window_gradient_start_color),
                    APP.getResources().getColor(R.color.theme_window_gradient_center_color),
                    APP.getResources().getColor(R.color.theme_window_gradient_end_color));
        } else {
            drawable = APP.getResources().getDrawable(
                    R.drawable.theme_window_background);
        }
        return drawable;
    }

    public static Drawable getThemeBackground() {
        Drawable drawable;
        if (APP.getResources().getBoolean(R.bool.theme_window_background_gradient)) {
            drawable = new GradientBackground(
                    APP.getResources().getColor(R.color.theme_window_gradient_start_color),
                    APP.getResources().getColor(R.color.theme_window_gradient_center_color),
                    APP.getResources().getColor(R.color.theme_window_gradient_end_color));
        } else {
            drawable = APP.getResources().getDrawable(
                    R.drawable.theme_window_background);
        }
        return drawable;
    }

    /**
     * The gradient case matches getThemeBackground; only the non-gradient resource differs, using
     * theme_content_background.
     */
    public static Drawable getContentBackground() {
        Drawable drawable;
        if (APP.getResources().getBoolean(R.bool.theme_window_background_gradient)) {
            drawable = new GradientBackground(
                    APP.getResources().getColor(R.color.theme_window_gradient_start_color),
                    APP.getResources().getColor(R.color.theme_window_gradient_center_color),
                    APP.getResources().getColor(R.color.theme_window_gradient_end_color));
        } else {
            drawable = APP.getResources().getDrawable(
                    R.drawable.theme_content_background);
        }
        return drawable;
    }

    /**
     * A null view is ignored; otherwise the view gets a new background from getThemeBackground.
     */
    public static void setViewBackground(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundDrawable(getThemeBackground());
    }

    /**
     * Ignores the gradient flag and always uses theme_statusbar_background.
     */
    public static Drawable getStatusBarBackground() {
        return APP.getResources().getDrawable(R.drawable.theme_statusbar_background);
    }

    /**
     * Whether a status bar cover is needed comes only from the theme_need_add_statuscover
     * resource.
     */
    public static boolean needAddStatusCover() {
        return APP.getResources().getBoolean(R.bool.theme_need_add_statuscover);
    }
}
