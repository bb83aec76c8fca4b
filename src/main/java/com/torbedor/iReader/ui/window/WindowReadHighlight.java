package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

/**
 * The menu over a selection: the four highlight colours (1 to 4), underline (11), note (6), copy
 * (7), share (10), report an error (8), and, on an existing highlight, erase (0) and delete (5).
 * The dictionary entry carries tag 3 and goes to the dictionary listener.
 */
public class WindowReadHighlight extends AbsWindow {

    public interface OnHighlightClickListener {
        void onClick(int id);
    }

    public static final int[] COLORS = {-36352, -11093194, -12408335, -6004769};

    public TwoPointF point;
    public int anchorOffset, menuY, menuWidth, menuHeight, type;
    public int pageWidth, pageHeight, margin, shadowMargin;
    public boolean noPaddingTop;
    public boolean showRubber;
    public boolean focus;
    public int paintColor;
    public OnHighlightClickListener listener;
    public View.OnClickListener dictListener;
    public LinearLayout menu;

    public WindowReadHighlight(Context context, TwoPointF point, int anchorOffset, int menuY, int menuWidth, int menuHeight, int type) {
        super(context);
        this.point = point;
        this.anchorOffset = anchorOffset;
        this.menuY = menuY;
        this.menuWidth = menuWidth;
        this.menuHeight = menuHeight;
        this.type = type;
    }

    public void setListener(OnHighlightClickListener listener) {
        this.listener = listener;
    }

    public void setDictListener(View.OnClickListener listener) {
        dictListener = listener;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setShowRubber(boolean show) {
        showRubber = show;
    }

    public void enableFocus() {
        focus = true;
    }

    public void disableFocus() {
        focus = false;
    }

    /** where the menu goes: above the selection, or below it when there is no room above */
    public void setParams(int anchorOffset, int menuY, int menuWidth, int menuHeight, TwoPointF point, int pageWidth,
                          int pageHeight, int type, int margin, int shadowMargin) {
        this.anchorOffset = anchorOffset;
        this.menuY = menuY;
        this.menuWidth = menuWidth;
        this.menuHeight = menuHeight;
        this.point = point;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.margin = margin;
        this.shadowMargin = shadowMargin;
        if (scrollView != null) {
            place();
        }
    }

    public void place() {
        LayoutParams lp = (LayoutParams) scrollView.getLayoutParams();
        int top = point == null ? menuY : (int) point.mPoint1.y - menuHeight - anchorOffset;
        if (top < (noPaddingTop ? 0 : margin) && point != null) {
            top = (int) point.mPoint2.y + anchorOffset;
        }
        lp.topMargin = Math.max(0, top);
        lp.leftMargin = Math.max(0, pageWidth > 0 ? (pageWidth - menuWidth) / 2 : margin);
        scrollView.setLayoutParams(lp);
    }

    @Override
    public void build(int id) {
        super.build(id);
        scrollView = new HorizontalScrollView(getContext());
        menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(0xEE333333);
        menu.setClickable(true);
        for (int i = 0; i < COLORS.length; i++) {
            TextView swatch = entry(i + 1, "");
            swatch.setBackground(new ColorDrawable(COLORS[i]));
            swatch.setSelected(COLORS[i] == paintColor);
        }
        if (showRubber) {
            entry(0, APP.getString(R.string.highlight_erase));
            entry(5, APP.getString(R.string.highlight_delete));
        } else {
            entry(11, APP.getString(R.string.highlight_line));
        }
        entry(6, APP.getString(R.string.highlight_note));
        entry(7, APP.getString(R.string.highlight_copy));
        entry(10, APP.getString(R.string.highlight_share));
        entry(8, APP.getString(R.string.highlight_error));
        TextView dict = entry(-1, APP.getString(R.string.highlight_dict));
        dict.setTag("3");
        scrollView.addView(menu, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, menuHeight > 0 ? menuHeight : LayoutParams.WRAP_CONTENT));
        place();
    }

    public HorizontalScrollView scrollView;

    private TextView entry(final int id, String text) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setTextColor(0xFFFFFFFF);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        v.setPadding(pad, 0, pad, 0);
        v.setMinWidth(pad * 3);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (id < 0) {
                    if (dictListener != null) {
                        dictListener.onClick(view);
                    }
                } else if (listener != null) {
                    listener.onClick(id);
                }
                close();
            }
        });
        menu.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return v;
    }
}
