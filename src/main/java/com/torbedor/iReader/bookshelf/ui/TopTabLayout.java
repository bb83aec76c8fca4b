/*
 * Builds the top bar entirely in code: three text tabs chained left to right, a right-aligned
 * container in which the category and add icons share one cell, a search icon left of that
 * container, and a 1px divider along the bottom. Each tab and icon forwards its click to the
 * single OnTopBarListener, passing the view itself. refreshSelection reads TabSelectionState to
 * mark the selected tab and pick the visible icons; each of its branches shows at most one of the
 * two overlapping icons.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import tab.TabSelectionState;

public class TopTabLayout extends RelativeLayout {

    public TextView bookshelfTab;
    public TextView libraryTab;
    public TextView mineTab;
    public ImageView searchIcon;     // 搜索图标
    public ImageView categoryIcon;   // 分类图标
    public ImageView menuIcon;       // 添加菜单图标

    /**
     * Null until setListener is called; clicks before that are ignored.
     */
    public OnTopBarListener listener;

    /**
     * onTabClick gets one of the three tab TextViews and onIconClick gets the search, category or
     * add ImageView, so callers compare against the public fields or their ids.
     */
    public interface OnTopBarListener {
        void onTabClick(View tab);
        void onIconClick(View icon);
    }

    public TopTabLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs exactly
        // once per instance.
        this(context, null);
    }

    public TopTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // These params fix the height to top_bar_height, but params given by XML inflation or by a
        // parent's addView replace them.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.top_bar_height)));

        // ===== 三个文字TAB：书架 / 书城 / 我的 =====
        bookshelfTab = createTab(0);   bookshelfTab.setText("书架");
        // The index passed to createTab only decides the left padding.
        libraryTab = createTab(1);     libraryTab.setText("书城");
        mineTab = createTab(2);        mineTab.setText("我的");

        // The ids must be assigned before the RIGHT_OF rules below read them through getId(),
        // since RelativeLayout resolves its rules by id.
        bookshelfTab.setId(R.id.id_top_tab_bookshelf);
        libraryTab.setId(R.id.id_top_tab_booklibrary);
        mineTab.setId(R.id.id_top_tab_mine);

        // Tabs are WRAP_CONTENT wide, so each takes its text width plus padding and the three sit
        // flush in a row.
        LayoutParams bsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        bsLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(bookshelfTab, bsLp);

        LayoutParams liLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        liLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        liLp.addRule(RelativeLayout.RIGHT_OF, bookshelfTab.getId());
        addView(libraryTab, liLp);

        LayoutParams mineLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mineLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mineLp.addRule(RelativeLayout.RIGHT_OF, libraryTab.getId());
        addView(mineTab, mineLp);

        // ===== 右侧图标区域（分类 | 菜单）=====
        FrameLayout iconsLayout = new FrameLayout(context);
        // The id lets the search icon be placed LEFT_OF this container.
        iconsLayout.setId(R.id.id_top_menu_layout);
        int iconSize = Util.dipToPixel(context, 24);
        // The container is only one icon wide, so the category and add icons overlap in it and
        // refreshSelection decides which one shows.
        LayoutParams iconsLp = new LayoutParams(iconSize, LayoutParams.MATCH_PARENT);
        iconsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        iconsLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The left margin keeps a 15dp gap to the search icon; the right margin keeps the
        // container 20dp from the bar's edge.
        iconsLp.leftMargin = Util.dipToPixel(context, 15);
        iconsLp.rightMargin = Util.dipToPixel(context, 20);
        addView(iconsLayout, iconsLp);

        // ===== 分类图标 =====
        categoryIcon = new ImageView(context) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                setAlpha(isPressed() ? 0.8f : 1.0f);
            }
        };
        categoryIcon.setId(R.id.id_top_category);
        categoryIcon.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.icon_category));
        FrameLayout.LayoutParams catLp = new FrameLayout.LayoutParams(iconSize, LayoutParams.MATCH_PARENT);
        catLp.gravity = Gravity.CENTER;
        iconsLayout.addView(categoryIcon, catLp);

        // ===== 添加图标 =====
        menuIcon = new ImageView(context) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                setAlpha(isPressed() ? 0.8f : 1.0f);
            }
        };
        menuIcon.setId(R.id.id_top_menu);
        menuIcon.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.title_bar_icon_add));
        // Only the add icon is tinted with item_h1_text_color; the category bitmap is drawn as
        // loaded.
        menuIcon.setColorFilter(getResources().getColor(R.drawable.item_h1_text_color));
        FrameLayout.LayoutParams menuLp = new FrameLayout.LayoutParams(iconSize, LayoutParams.MATCH_PARENT);
        menuLp.gravity = Gravity.CENTER;
        iconsLayout.addView(menuIcon, menuLp);

        // ===== 搜索图标 =====
        searchIcon = new ImageView(context) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                setAlpha(isPressed() ? 0.8f : 1.0f);
            }
        };
        searchIcon.setId(R.id.id_top_search);
        Drawable searchDrawable = APP.getResources().getDrawable(R.drawable.title_bar_icon_search);
        // SRC_ATOP keeps the drawable's own alpha and paints its visible pixels opaque black.
        searchDrawable.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);
        searchIcon.setImageDrawable(searchDrawable);
        LayoutParams searchLp = new LayoutParams(iconSize, LayoutParams.MATCH_PARENT);
        searchLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        searchLp.addRule(RelativeLayout.LEFT_OF, iconsLayout.getId());
        addView(searchIcon, searchLp);

        View border = new View(context);
        // The divider takes item_h1_text_color with 0.1 passed to Util.getAlphaColor, so it
        // follows that colour resource.
        border.setBackgroundColor(Util.getAlphaColor(0.1f, getResources().getColor(R.drawable.item_h1_text_color)));

        // The divider is one pixel high, not one dp, and spans the full width at the bottom.
        LayoutParams borderLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        borderLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(border, borderLp);

        // Must run last, after every tab and icon field has been created.
        bindClicks();
    }

    /**
     * Creates a tab whose text colour is set only inside setSelected, so until that is first
     * called the tab shows the TextView default colour.
     */
    private TextView createTab(int tabIndex) {
        TextView tv = new TextView(getContext()) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                setAlpha(isPressed() ? 0.8f : 1.0f);
            }

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                int color = getResources().getColor(isSelected() ? R.drawable.color_common_accent
                        : R.drawable.item_h1_text_color);
                setTextColor(color);
            }
        };
        // 16dp 粗体
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.getPaint().setFakeBoldText(true);

        // 第一个TAB左边距为20dp，其余为15dp
        int px = tabIndex == 0
                ? Util.dipToPixel(getContext(), 20)
                : Util.dipToPixel(getContext(), 15);
        // Example: the first tab gets 20dp of left and 15dp of right padding, and later tabs 15dp
        // on each side, so adjacent tab texts sit 30dp apart.
        tv.setPadding(px, 0, Util.dipToPixel(getContext(), 15), 0);
        return tv;
    }

    private void bindClicks() {
        // Each handler passes its own field rather than v; both refer to the same view.
        bookshelfTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(bookshelfTab);
                }
            }
        });

        libraryTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(libraryTab);
                }
            }
        });

        mineTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(mineTab);
                }
            }
        });

        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick(searchIcon);
                }
            }
        });

        categoryIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick(categoryIcon);
                }
            }
        });

        menuIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick(menuIcon);
                }
            }
        });
    }

    /**
     * 更新TAB选中状态
     */
    public void refreshSelection() {
        // If TabSelectionState reports no tab selected, every tab is unselected and none of the
        // branches below changes the icons.
        bookshelfTab.setSelected(TabSelectionState.isBookshelfSelected());
        libraryTab.setSelected(TabSelectionState.isLibrarySelected());
        mineTab.setSelected(TabSelectionState.isMineSelected());

        // 根据当前选中的TAB控制图标显示
        if (TabSelectionState.isMineSelected()) {
            // 我的：都不显示
            Util.hideView(categoryIcon, searchIcon, menuIcon);
        } else if (TabSelectionState.isBookshelfSelected()) {
            // 书架：显示搜索和添加图标
            Util.showViews(searchIcon);
            Util.showViews(menuIcon);
            Util.hideView(categoryIcon);
        } else if (TabSelectionState.isLibrarySelected()) {
            // 书城：显示分类和搜索图标
            Util.showViews(categoryIcon);
            Util.showViews(searchIcon);
            Util.hideView(menuIcon);
        }
    }

    public void setListener(OnTopBarListener listener) {
        this.listener = listener;
    }
}
