/*
 * A plain View that sets itself GONE when Util.isRunningInOppo() is true. Each of the three
 * constructors calls hideOnOppo after super, so the check runs however the view is created, in
 * code or from XML.
 */
package com.torbedor.iReader.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;

public class LineView extends View {
    public LineView(Context context) {
        super(context);

        hideOnOppo();
    }

    private void hideOnOppo() {
        if (Util.isRunningInOppo()) {
            setVisibility(View.GONE);
        }
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hideOnOppo();
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideOnOppo();
    }
}
