// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves here.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.TextPaint;

import java.util.LinkedHashMap;
import java.util.Map;

/** Replacements for a movie's images, by image key: other pictures, or text drawn in their place. */
public class SVGADynamicEntity {

    final Map<String, Bitmap> dynamicImages = new LinkedHashMap<>();
    final Map<String, String> dynamicTexts = new LinkedHashMap<>();
    final Map<String, TextPaint> dynamicTextPaints = new LinkedHashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicTexts.put(forKey, text);
        dynamicTextPaints.put(forKey, textPaint);
    }
}
