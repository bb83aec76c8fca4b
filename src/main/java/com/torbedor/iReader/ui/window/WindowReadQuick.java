package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;

/**
 * The bar shown after a search hit was chosen: the hit before, back to the search, the hit after.
 */
public class WindowReadQuick extends WindowBase {

    public View.OnClickListener searchRectListener;

    public WindowReadQuick(Context context) {
        super(context);
    }

    public void setSearchRectListener(View.OnClickListener listener) {
        searchRectListener = listener;
    }

    @Override
    public void build(int type) {
        super.build(type);
        enableAnimation();
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        addButton(bar, R.id.search_prev, R.string.search_prev);
        addButton(bar, R.id.search_quick, R.string.search_quick);
        addButton(bar, R.id.search_next, R.string.search_next);
        addButtom(bar);
        bar.getLayoutParams().height = height;
    }

    private void addButton(LinearLayout bar, int id, int text) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(APP.getString(text));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFFFFFFF);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchRectListener != null) {
                    searchRectListener.onClick(v);
                }
            }
        });
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
}
