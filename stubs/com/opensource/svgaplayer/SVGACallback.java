// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves here.
package com.opensource.svgaplayer;

/** Told how an SVGAImageView's animation goes. */
public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
