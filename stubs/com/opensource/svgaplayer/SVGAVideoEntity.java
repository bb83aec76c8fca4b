// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves here.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/** A parsed SVGA movie: its view box, frame rate, frame count and its images by key. */
public class SVGAVideoEntity {

    final float width;
    final float height;
    final int fps;
    final int frames;
    final Map<String, Bitmap> images = new LinkedHashMap<>();

    SVGAVideoEntity(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 1);
    }
}
