package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A soft blur of a picture: it is shrunk to scalePercent of its size, box-blurred passes times
 * with the radius (in pixels of the full picture), and returned at the shrunk size.
 */
public class ImageBlur {

    /** A screen's frosted background: a quarter of the size, two passes. */
    public static Bitmap blur(Context context, Bitmap src, int radius) {
        return blur(src, radius, 25, 2);
    }

    public static Bitmap blur(Bitmap src, int radius, int scalePercent, int passes) {
        int w = Math.max(1, src.getWidth() * scalePercent / 100), h = Math.max(1, src.getHeight() * scalePercent / 100);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius * scalePercent / 100);
        int[] px = new int[w * h], tmp = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int p = 0; p < passes; p++) {
            boxBlur(px, tmp, w, h, r, true);
            boxBlur(tmp, px, w, h, r, false);
        }
        small.setPixels(px, 0, w, 0, 0, w, h);
        return small;
    }

    /** One box blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
