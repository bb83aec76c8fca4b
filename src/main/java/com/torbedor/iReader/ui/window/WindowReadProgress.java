package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * The reading-progress window: the read menu's progress bar with its chapter buttons, without
 * the menu's entries. Its clicks (Reset, Pre, Next) go to the click listener.
 */
public class WindowReadProgress extends WindowReadMenu {

    public WindowReadProgress(Context context) {
        super(context);
        mMenus = new ArrayList<MenuItem>();
    }

    /** the book's progress, by page or by share of the book */
    public void init(core core, boolean byPage, int min, int multiple) {
        initWindowReadProgress(core, byPage, min, multiple);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        setPreNextClickListener(listener);
    }
}
