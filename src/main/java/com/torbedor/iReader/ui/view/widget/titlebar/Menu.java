package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.view.View;

/**
 * An item a page puts at the end of its TitleBar (TitleBar.addMenu): the view it shows and the
 * listener its taps go to.
 */
public abstract class Menu {

    public interface OnMenuClickListener {
        void onMenuClick(View view);
    }

    public OnMenuClickListener onMenuClickListener;

    /** The view of this item in a bar of the given context; a tap on it reaches the listener. */
    public View getView(Context context) {
        View view = createView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenuClick(v);
                }
            }
        });
        return view;
    }

    protected abstract View createView(Context context);
}
