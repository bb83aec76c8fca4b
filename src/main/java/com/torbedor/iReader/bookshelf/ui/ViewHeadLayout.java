package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.cherry.entertainment.R;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.sign.ReadTimeLayout;

/**
 * The shelf's pull-down header: the daily sign-in row and the weekly reading minutes.
 */
public class ViewHeadLayout extends LinearLayout {

    public DigestLayout digestLayout;
    public ReadTimeLayout readTimeLayout;

    public ViewHeadLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        digestLayout = new DigestLayout(context);
        digestLayout.setId(R.id.bookshelf_sign);
        addView(digestLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        readTimeLayout = new ReadTimeLayout(context);
        addView(readTimeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ReadTimeLayout getReadTimeLayout() {
        return readTimeLayout;
    }

    public void refreshTheme() {
        invalidate();
    }
}
