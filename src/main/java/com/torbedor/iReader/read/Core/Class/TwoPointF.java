package com.torbedor.iReader.read.Core.Class;

import android.graphics.PointF;

/**
 * Two points of a selection on the page: its first and its last corner.
 */
public class TwoPointF {
    public PointF mPoint1;
    public PointF mPoint2;
}
