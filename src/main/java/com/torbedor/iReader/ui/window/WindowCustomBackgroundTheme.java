package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.read.Config.ConfigMgr;

import theme.StyleItem;
import theme.ReadTheme;
import theme.CustomBgItem;
import theme.ThemeItem;
import theme.UserStoreConfig;

/**
 * The reader's own theme: a row of text colours (item click 1) and a row of page colours with the
 * chosen page picture (item click 2), a button to pick a page picture (view click 3) and one to
 * use the kept own theme again (view click 4). The tag of a colour is its colour (Integer), the
 * tag of the picture a CustomBgItem.
 */
public class WindowCustomBackgroundTheme extends WindowBase {

    public interface OnViewClickListener {
        void onItemClick(View v, int type, ThemeItem item);

        void onViewClick(View v, int type, ThemeItem item);
    }

    public static final int[] FONT_COLORS = {0xFF333333, 0xFF5B4A36, 0xFF2F3B2A, 0xFF26323D, 0xFF7A7A7A};
    public static final int[] BG_COLORS = {0xFFF6F1E7, 0xFFE6F1DE, 0xFFEADCC0, 0xFFDDE7F0, 0xFF1E1E1E};

    public OnViewClickListener onViewClickListener;
    public ThemeItem customItem = new ThemeItem(ReadTheme.USER);
    public boolean portrait = true;
    public int windowWidth = -1;
    public int windowHeight = -1;
    public LinearLayout fontRow;
    public LinearLayout bgRow;

    public WindowCustomBackgroundTheme(Context context) {
        super(context);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        onViewClickListener = listener;
    }

    /** the screen the window is laid out for; -1 while the size is not known */
    public void setWindowInfo(boolean portrait, boolean immersive, int width, int height) {
        this.portrait = portrait;
        isImmersive = immersive;
        windowWidth = width;
        windowHeight = height;
    }

    /** the own theme, as the font window selects it */
    public StyleItem getCustomSummary() {
        return customItem;
    }

    @Override
    public void build(int type) {
        super.build(type);
        fontRow = row();
        for (int color : FONT_COLORS) {
            swatch(fontRow, color, color, 1);
        }
        bgRow = row();
        for (int color : BG_COLORS) {
            swatch(bgRow, color, color, 2);
        }
        UserStoreConfig own = ConfigMgr.getInstance().getConfig_UserStore();
        if (own.bgImgPath != null && own.bgImgPath.length() > 0) {
            swatch(bgRow, Color.GRAY, new CustomBgItem(own.bgImgPath), 2);
        }
        LinearLayout buttons = row();
        button(buttons, R.string.custom_bg_pick, 3);
        button(buttons, R.string.custom_bg_use, 4);
        resetCurrentTheme();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        addButtom(row);
        return row;
    }

    private void swatch(LinearLayout row, int color, Object tag, final int clickType) {
        View v = new View(getContext());
        v.setBackgroundColor(color);
        v.setTag(tag);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onViewClickListener != null) {
                    onViewClickListener.onItemClick(view, clickType, customItem);
                }
                resetCurrentTheme();
            }
        });
        int side = (int) (36 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, side, 1);
        lp.setMargins(side / 6, 0, side / 6, 0);
        row.addView(v, lp);
    }

    private void button(LinearLayout row, int label, final int clickType) {
        TextView t = new TextView(getContext());
        t.setText(label);
        t.setTextColor(Color.WHITE);
        t.setGravity(android.view.Gravity.CENTER);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onViewClickListener != null) {
                    onViewClickListener.onViewClick(view, clickType, customItem);
                }
            }
        });
        row.addView(t, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /** marks the swatches of the own theme's colours as selected */
    public void resetCurrentTheme() {
        UserStoreConfig own = ConfigMgr.getInstance().getConfig_UserStore();
        boolean ownTheme = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith(ReadTheme.USER);
        mark(fontRow, ownTheme ? own.fontColor : null);
        mark(bgRow, ownTheme ? (own.useBgImg ? null : (Object) own.bgColor) : null);
    }

    private static void mark(LinearLayout row, Object selected) {
        if (row == null) {
            return;
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            v.setSelected(selected != null && selected.equals(v.getTag()));
            v.setAlpha(v.isSelected() ? 1f : 0.7f);
        }
    }
}
