package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.tools.Util;

import listener.BottomClickListener;

/**
 * The shelf's "+" menu: one line per entry, each tagged with the id the shelf acts on (7 store
 * picks, 10 add local books, 14 help, 15 settings, 16 cloud notes).
 */
public class BookShelfMenuHelper {

    public static final int[] IDS = {7, 10, 14, 15, 16};
    public static final int[] TITLES = {R.string.shelf_menu_recommend, R.string.shelf_menu_add_book,
            R.string.shelf_menu_help, R.string.shelf_menu_setting, R.string.shelf_menu_cloud};

    public LinearLayout rootView;
    public BottomClickListener listener;

    public BookShelfMenuHelper(Activity activity) {
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < IDS.length; i++) {
            TextView item = new TextView(activity);
            item.setText(TITLES[i]);
            item.setTag(IDS[i]);
            item.setTextSize(15);
            item.setTextColor(Color.parseColor("#333333"));
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(Util.dipToPixel(activity, 16), 0, Util.dipToPixel(activity, 24), 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            rootView.addView(item, new LinearLayout.LayoutParams(-2, Util.dipToPixel(activity, 48)));
        }
    }

    public void setIBottomClickListener(BottomClickListener clickListener) {
        listener = clickListener;
    }

    public View getRootView() {
        return rootView;
    }
}
