/*
 * A reading-settings popup that lets the reader step the font size, pick a background theme, pick
 * a text style and toggle vertical layout, across a two-page pager whose page indicator it
 * updates. Callers are expected to supply the starting font size, the listener, the summary maps
 * and the user's selected keys before build, because build reads all of them once to create the
 * tiles and set which one is selected. Font-size steps are clamped by onAjust and sent to
 * ListenerFont through fontSizeHandler after a 100 ms delay, so a burst of taps produces one
 * onChangeFontSize call. Theme and style tiles carry their StyleItem as the view tag; the click
 * listeners read the tag back, update the selection state and forward the item to
 * StyleItemListener. The last pager page index is kept in a static field, so every instance
 * reopens on the same page.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;

import book.BookBase;
import font.FontConfigManager;
import reader.StyleItemListener;
import stat.SettingStatistics;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import util.StringUtil;

import theme.StyleItem;
import theme.ReadTheme;

/**
 * Popup window holding the font, theme, style and layout controls; it keeps selection state in
 * public fields that build and the click listeners read and update.
 */
public class WindowReadFont extends WindowBase {

    /**
     * The only message code fontSizeHandler acts on; postFontSizeUpdate queues it and
     * handleMessage turns it into onChangeFontSize.
     */
    public final static int MSG_APPLY_FONT_SIZE = 3;

    /**
     * Same numbers as the second argument given to onStyleItemClick in this class: 1 comes from
     * theme clicks and 2 from style and layout clicks.
     */
    public final static int CHANGE_THEME = 1; // 改变主题
    public final static int CHANGE_STYLE = 2; // 改变风格
    /**
     * Set by addStyleViews to the entry labelled with R.string.def; it stays null until build
     * runs. The vertical-layout toggle applies it as the style.
     */
    public StyleItem defaultStyle;
    /**
     * 排版按钮
     */
    public ImageView verticalLayoutButton;
    public View gotoFontButton;
    /**
     * 字号
     */
    public TextView currentFontSizeText;
    public ImageView fontSizeMinusButton;
    public ImageView fontSizeAddButton;

    /**
     * Font size shown in currentFontSizeText. setListener supplies the starting value, and onAjust
     * changes it by clamping into [minFontSize, maxFontSize].
     */
    public int fontSize;
    /**
     * Both bounds are computed in build from the screen type, so onAjust clamps correctly only
     * after build has run.
     */
    public int minFontSize;
    public int maxFontSize;
    public ListenerFont listener;
    public ViewGroup themeContainer;
    public ViewGroup styleContainer;
    public StyleItemListener styleItemListener;

    /**
     * Keyed collections of StyleItem supplied by setSummaryMap; the tile order on screen follows
     * each map's iteration order.
     */
    public Map<String, StyleItem> layoutSummaryMap;
    public Map<String, StyleItem> styleSummaryMap;
    public Map<String, StyleItem> themeSummaryMap;
    public View themeMoreButton;
    public View styleMoreButton;
    /**
     * Keys of the user's current choices, set by setUserSet and compared against StyleItem.key in
     * addThemeViews and addStyleViews.
     */
    public String userFontKey, userStyleKey, userThemeKey;

    /**
     * Position of the selected tile within its container; scrollTheme and scrollStyle use it to
     * bring that tile into view.
     */
    public int themeSelectedIndex;
    public int styleSelectedIndex;

    public FrameLayout themeLayoutFrame;
    public FrameLayout styleLayoutFrame;
    public boolean isVerticalLayout = false;
    /**
     * Values used here: 0 makes the layout toggle do nothing, 1 is horizontal, 2 is vertical. The
     * vertical toggle moves it from 1 to 2, and picking an ordinary style moves it from 2 back to
     * 1.
     */
    public int layoutMode = 1;
    public int layoutType = 0;

    public ViewGroup tabLayout;
    public IreaderViewPager viewPager;
    /**
     * Static, so the last selected pager page is shared by all instances and restored in the next
     * build.
     */
    public static int gLastItemIndex = 0;
    public AlphaAnimation enterAnimation;
    public BookBase readInfo;
    public List<String> fontList;
    public WindowReadType readTypeView;

    /**
     * Long press on either stepper starts a repeating adjustment of -1 or +1 that lasts while the
     * button stays pressed. Returning true keeps the normal click from also firing.
     */
    public View.OnLongClickListener fontSizeLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (v == fontSizeMinusButton)
                adjustAndRepeat(v, -1);
            else if (v == fontSizeAddButton)
                adjustAndRepeat(v, 1);
            return true;
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the window. It
     * also runs the repeat Runnables posted by adjustAndRepeat.
     */
    public Handler fontSizeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_APPLY_FONT_SIZE) {
                // The listener is checked because a delayed message can be delivered when none has
                // been set.
                if (listener != null) {
                    listener.onChangeFontSize(fontSize);
                }
            }
        }
    };

    /**
     * Only this constructor sets readInfo and creates readTypeView, and build and addStyleViews
     * both dereference those two fields.
     */
    public WindowReadFont(Context context, BookBase readInfo, int layoutType, int layoutMode) {
        super(context);
        this.readInfo = readInfo;
        this.layoutType = layoutType;
        this.layoutMode = layoutMode;

        readTypeView = new WindowReadType(context, readInfo);
    }

    public WindowReadFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the settings layout, computes the font-size range, wires the pager, the steppers
     * and the font-import button, then creates the theme and style tiles. setListener,
     * setSummaryMap and setUserSet must already have been called, since their values are read
     * here.
     */
    @Override
    public void build(int anim) {
        super.build(anim);

        enableAnimation();
        ViewGroup layout = (ViewGroup) mInflater
                .inflate(R.layout.pop_font_style_setting, null);

        // The 20 and 60 defaults are always overwritten, because every switch branch, including
        // default, assigns both bounds from physical inches.
        minFontSize = 20;
        maxFontSize = 60;
        switch (DeviceInfor.mScreenType) {
            case PHONE:
                minFontSize = Util.inToPixel(APP.getAppContext(), 0.08f);
                maxFontSize = Util.inToPixel(APP.getAppContext(), 0.42f);
                break;
            case PAD:
                minFontSize = Util.inToPixel(APP.getAppContext(), 0.15f);
                maxFontSize = Util.inToPixel(APP.getAppContext(), 0.6f);
                break;
            default:
                minFontSize = Util.inToPixel(APP.getAppContext(), 0.08f);
                maxFontSize = Util.inToPixel(APP.getAppContext(), 0.42f);
                break;
        }

        tabLayout = (ViewGroup) layout.findViewById(R.id.pop_font_style_setting_tab);
        viewPager = (IreaderViewPager) layout.findViewById(R.id.setting_scroll_h);
        // Restores the page left open last time without animating; the page listener is attached
        // only after this call.
        viewPager.setCurrentItem(gLastItemIndex, false);
        // Adds 10 dp of left padding when DiffShapeScreenUtil reports that the screen shape needs
        // it, and none otherwise.
        viewPager.setPadding(DiffShapeScreenUtil.isNeedLeftPadding() ? Util.dipToPixel(10) : 0, 0,
                0, 0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Remembered statically so the next window opens on this page.
                gLastItemIndex = arg0;
                TextView text0 = (TextView) tabLayout.getChildAt(0);
                TextView text1 = (TextView) tabLayout.getChildAt(1);
                Drawable bgDrawable = APP.getResources().getDrawable(
                        R.drawable.menu_page_other_icon);
                // The two indicator children swap roles: the current page shows its number on the
                // highlighted background, and the other shows no text on the plain drawable, sized
                // to that drawable's intrinsic size. Only pages 0 and 1 are handled.
                if (arg0 == 0) {
                    text0.setText("1");
                    text0.setBackgroundResource(R.drawable.menu_page_curr_icon);
                    text1.setText(null);
                    text1.setBackgroundDrawable(bgDrawable);
                    text1.setWidth(bgDrawable.getIntrinsicWidth());
                    text1.setHeight(bgDrawable.getIntrinsicHeight());
                } else if (arg0 == 1) {
                    text0.setText(null);
                    text0.setBackgroundDrawable(bgDrawable);
                    text0.setWidth(bgDrawable.getIntrinsicWidth());
                    text0.setHeight(bgDrawable.getIntrinsicHeight());
                    text1.setText("2");
                    text1.setBackgroundResource(R.drawable.menu_page_curr_icon);
                }

                // Page numbers are reported 1-based, so page index 0 is sent as "1"; nothing is
                // reported when there is no book item.
                if (readInfo != null && readInfo.getBookItem() != null) {
                    SettingStatistics.reportPageSelected(
                            readInfo.getBookItem().mName,
                            readInfo.getBookItem().mBookID + "",
                            (arg0 + 1) + "");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        LinearLayout layoutType = (LinearLayout) layout.findViewById(R.id.menu_read_type_ll);
        readTypeView.buildView(layoutType);
        // 设置字号
        fontList = FontConfigManager.getInstance().getFontList();

        // The lower bound is widened by 5 and floored at 5; for example, a computed 8 becomes 3
        // and then 5, while 20 becomes 15.
        minFontSize -= 5;
        minFontSize = minFontSize < 5 ? 5 : minFontSize;
        // 字号 减 加
        currentFontSizeText = (TextView) layout.findViewById(R.id.font_size_current);
        fontSizeMinusButton = (ImageView) layout.findViewById(R.id.font_size_minus);
        fontSizeAddButton = (ImageView) layout.findViewById(R.id.font_size_add);

        fontSizeMinusButton.setOnClickListener(fontSizeClickListener);
        fontSizeAddButton.setOnClickListener(fontSizeClickListener);

        fontSizeMinusButton.setOnLongClickListener(fontSizeLongClickListener);
        fontSizeAddButton.setOnLongClickListener(fontSizeLongClickListener);

        // Shows the value passed in through setListener; if setListener was never called, fontSize
        // is still 0.
        setFontSizeText(fontSize);
        // 本地导入字体
        gotoFontButton = layout.findViewById(R.id.goto_font_textview);
        gotoFontButton.setOnClickListener(fontSizeClickListener);
        Util.setContentDesc(gotoFontButton, "font_button");// set content description

        // Only layoutType 1 counts as vertical.
        isVerticalLayout = this.layoutType == 1 ? true : false;

        themeContainer = (ViewGroup) layout.findViewById(R.id.read_Theme);
        styleContainer = (ViewGroup) layout.findViewById(R.id.read_Style);

        themeMoreButton = layout.findViewById(R.id.read_Theme_more_cb);
        // The local variable and the field refer to the same view; addStyleViews reads the field.
        View styleMoreButton = layout.findViewById(R.id.read_style_more_cb);
        this.styleMoreButton = styleMoreButton;

        Util.setContentDesc(styleMoreButton, "more_spacing_settings");// set content
        Util.setContentDesc(themeMoreButton, "more_color_settings");// set content

        Context context = getContext();
        // Themes are built before styles, and addStyleViews reads styleMoreButton, which is
        // assigned just above.
        addThemeViews(context);
        addStyleViews(context);
        // 底部的一些按钮
        addButtom(layout);
    }

    /**
     * Adds one ImageStyleView swatch per theme entry, in map order; a null map adds nothing.
     */
    private void addThemeViews(Context context) {
        if (themeSummaryMap != null) {
            Iterator<Entry<String, StyleItem>> iterator = themeSummaryMap.entrySet()
                    .iterator();
            int index = 0;
            while (iterator.hasNext()) {
                ImageStyleView colorNode;
                Entry<String, StyleItem> entry = iterator.next();
                StyleItem summary = entry.getValue();
                LOG.I("LOG", "summary:" + summary.name + " " + summary.key);
                // The selection is decided by an exact key match against userThemeKey.
                boolean isSelect = summary.key.equals(userThemeKey);

                // Entries with an empty key produce no view and do not advance index.
                if (TextUtils.isEmpty(summary.key)) {

                } else if (summary.key.startsWith("theme_user")) {
                    themeMoreButton.setTag(summary);
                    themeMoreButton.setSelected(isSelect);
                    themeMoreButton.setOnClickListener(themeClickListener);
                } else {

                    colorNode = new ImageStyleView(context);
                    ReadTheme info = ReadTheme.parse(summary.key);

                    Bitmap bp = null;

                    // The bitmap is looked up first by the item's imageUrl and then, if nothing
                    // came back, by the parsed theme's imagePath; with neither, only the colour is
                    // drawn.
                    if (!StringUtil.isEmpty(summary.imageUrl)) {
                        bp = VolleyLoader.getInstance().get(APP.getAppContext(), summary.imageUrl);
                    }

                    // the fallback image is used when no bitmap is cached for the summary url
                    if (bp == null && info.hasImage) {
                        bp = VolleyLoader.getInstance().get(APP.getAppContext(), info.imagePath);
                    }
                    if (bp != null) {
                        colorNode.setBitmap(bp, true);
                    }
                    colorNode.setType(3);
                    colorNode.setColor(info.color);
                    colorNode.setIsSelect(isSelect);
                    if (isSelect) {
                        // index counts swatches actually added, so it equals the swatch's position
                        // in themeContainer.
                        themeSelectedIndex = index;
                    }
                    // Swatches are 40 dp wide on densities up to 1.5 and 48 dp wide above that;
                    // the height comes from a dimension resource.
                    int w = APP.getResources().getDisplayMetrics().density <= 1.5 ? Util
                            .dipToPixel(getContext(), 40) : Util.dipToPixel(getContext(), 48);
                    int h = APP.getResources().getDimensionPixelSize(R.dimen.menu_setting_item_height);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                    colorNode.setTag(summary);
                    colorNode.setOnClickListener(themeClickListener);
                    themeContainer.addView(colorNode, index, lp);
                    index++;
                    // index has already been incremented, so the description numbers start at 1,
                    // as in bgcolor_1 for the first swatch.
                    Util.setContentDesc(colorNode, "bgcolor_" + index);// set content
                }
            }
        }
    }

    /**
     * Adds one image tile per recognised style entry, then appends the vertical-layout toggle
     * after them. The toggle's selected and enabled state depends on layoutMode, the "more" button
     * and the book's pay type.
     */
    private void addStyleViews(Context context) {
        int w = APP.getResources().getDisplayMetrics().density <= 1.5 ? Util.dipToPixel(
                getContext(), 40) : Util.dipToPixel(getContext(), 48);
        int h = APP.getResources().getDimensionPixelSize(R.dimen.menu_setting_item_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;

        // _index counts tiles actually added to styleContainer, while index counts
        // non-"theme_user" entries; they drift apart when an entry's label matches none of the
        // four known ones.
        int _index = 0;

        if (styleSummaryMap != null) {
            Iterator<Entry<String, StyleItem>> iterator = styleSummaryMap.entrySet()
                    .iterator();
            int index = 0;

            while (iterator.hasNext()) {
                ImageView textNode = null;

                Entry<String, StyleItem> entry = iterator.next();

                StyleItem summary = entry.getValue();

                // Inverted flag: true means this entry is not the user's style. The later calls
                // pass its negation.
                boolean isSelected2 = !summary.key.equals(userStyleKey);

                // Fallback label built from the item name; for the first four non-user entries it
                // is replaced below by their position.
                String string = APP.getString(summary.name, APP.getString(R.string.def));

                if (summary.key.startsWith("theme_user")) {
                    styleMoreButton.setTag(summary);
                    styleMoreButton.setSelected(!isSelected2);
                    styleMoreButton.setOnClickListener(styleClickListener);
                    continue;
                }


                // Positions 0 to 3 are mapped to the default, publish, web and fresh labels, so
                // the tile image depends on map order and not on the key. For example, the third
                // non-user entry always shows the web image.
                if (index == 0)
                    string = APP.getString(R.string.def);
                else if (index == 1)
                    string = APP.getString(R.string.publish);
                else if (index == 2)
                    string = APP.getString(R.string.web);
                else if (index == 3)
                    string = APP.getString(R.string.fresh);
                index++;

                // An entry whose label matches none of the four strings leaves textNode null and
                // gets no tile.
                if (string.equals(APP.getString(R.string.publish))) {
                    int bgId = R.drawable.read_style_jingpin;
                    ImageView tv = new ImageView(getContext());
                    tv.setImageResource(bgId);
                    tv.setScaleType(ScaleType.CENTER_INSIDE);
                    tv.setBackgroundResource(R.drawable.shape_read_font_bg);
                    textNode = tv;
                } else if (string.equals(APP.getString(R.string.web))) {
                    int bgId = R.drawable.read_style_wangwen;
                    ImageView tv = new ImageView(getContext());
                    tv.setScaleType(ScaleType.CENTER_INSIDE);
                    tv.setImageResource(bgId);
                    tv.setBackgroundResource(R.drawable.shape_read_font_bg);
                    textNode = tv;
                } else if (string.equals(APP.getString(R.string.fresh))) {
                    int bgId = R.drawable.read_style_qingshuang;
                    ImageView tv = new ImageView(getContext());
                    tv.setScaleType(ScaleType.CENTER_INSIDE);
                    tv.setImageResource(bgId);
                    tv.setBackgroundResource(R.drawable.shape_read_font_bg);
                    textNode = tv;
                } else if (string.equals(APP.getString(R.string.def))) {
                    int bgId = R.drawable.read_style_default;
                    // The entry at the default position becomes defaultStyle, the style the
                    // vertical toggle applies.
                    defaultStyle = summary;
                    ImageView tv = new ImageView(getContext());
                    tv.setScaleType(ScaleType.CENTER_INSIDE);
                    tv.setImageResource(bgId);
                    tv.setBackgroundResource(R.drawable.shape_read_font_bg);
                    textNode = tv;
                }
                if (textNode != null) {
                    // For a pay-type book already in vertical mode, every style tile is shown
                    // unselected.
                    if (readInfo.isPayType() && layoutMode == 2) {
                        isSelected2 = true;
                    }
                    textNode.setSelected(!isSelected2);
                    if (!isSelected2) {
                        // Records the container position (_index) rather than the entry position,
                        // so scrollStyle finds the right child.
                        styleSelectedIndex = _index;
                    }
                    textNode.setTag(summary);
                    textNode.setOnClickListener(styleClickListener);
                    styleContainer.addView(textNode, _index, lp);
                    _index++;
                    Util.setContentDesc(textNode, "horizontal_spacing_" + _index
                                    + (isSelected2 ? "/off" : "/on")// set content description
                    );
                }
            }
        }

        // 竖向
        Context context2 = getContext();
        verticalLayoutButton = new ImageView(context2);// 竖向
        verticalLayoutButton.setId(R.id.read_style_h_v_layout);
        // Both branches end with the button hidden, because visibility is set to GONE again right
        // after; the branch only chooses the image.
        if ((FreeControl.getInstance()).isFreeModeAndShowAd() && readInfo.getBookItem() != null
                && readInfo.getBookItem().mBookID > 0) {
            verticalLayoutButton.setImageResource(R.drawable.read_style_vertical_disable);
            verticalLayoutButton.setVisibility(View.GONE);
        } else {
            verticalLayoutButton.setImageResource(R.drawable.read_style_vertical);
        }
        verticalLayoutButton.setVisibility(View.GONE);
        verticalLayoutButton.setScaleType(ScaleType.CENTER_INSIDE);
        verticalLayoutButton.setBackgroundResource(R.drawable.shape_read_font_bg);
        verticalLayoutButton.setOnClickListener(fontSizeClickListener);
        // The toggle starts selected only when layoutMode is neither 0 nor 1 and the user-style
        // "more" button is not selected.
        boolean verticalSelected = true;
        if (layoutMode != 0) {
            if (layoutMode != 1 && !styleMoreButton.isSelected()) {
                Util.setContentDesc(verticalLayoutButton, "vertical_layout/on");// set content description
            } else {
                Util.setContentDesc(verticalLayoutButton, "vertical_layout/off");// set content description
                verticalSelected = false;
            }
        } else {
            verticalSelected = false;
        }
        verticalLayoutButton.setSelected(verticalSelected);
        // Inserted right after the style tiles, at position _index.
        styleContainer.addView(verticalLayoutButton, _index, lp);

        // For books that are not pay type, the toggle loses its click listener and is disabled and
        // dimmed, whatever was chosen above.
        if (!readInfo.isPayType()) {
            verticalLayoutButton.setOnClickListener(null);
            verticalLayoutButton.setAlpha(51);
            verticalLayoutButton.setEnabled(false);
            Util.setContentDesc(verticalLayoutButton, "vertical_layout/off");// set content description
        }
    }

    /**
     * Marks the tile whose tag key matches as selected. If vertical mode is on, it also turns
     * vertical off, unless the item is a user style.
     */
    public void changeStyleSelected(StyleItem styleItem) {
        if (styleItem == null) {
            return;
        }
        // Walks all children except the last two, casting each tag to StyleItem, so every child
        // visited must carry one; those last two are left alone.
        int stylesNodeChildCount = styleContainer == null ? 0 : styleContainer.getChildCount() - 2;
        for (int i = 0; i < stylesNodeChildCount; i++) {
            View item1 = styleContainer.getChildAt(i);
            StyleItem to = (StyleItem) item1.getTag();
            item1.setSelected(styleItem.key.equals(to.key));
        }

        // Choosing an ordinary style while vertical sets layoutMode back to 1 before asking the
        // listener to switch, and clears the toggle only if the switch succeeds. A user style only
        // clears the toggle's look.
        if (layoutMode == 2) {
            if (!styleItem.key.startsWith("theme_user")) {
                layoutMode = 1;
                boolean ret = listener.changeHVLayout(false);
                if (ret) {
                    verticalLayoutButton.setSelected(false);
                    Util.setContentDesc(verticalLayoutButton, "false");// set content description
                }
            } else {
                verticalLayoutButton.setSelected(false);
                Util.setContentDesc(verticalLayoutButton, "false");// set content description
            }
        }
        // The "more" button is selected exactly when the chosen key is a user style.
        styleMoreButton.setSelected(styleItem.key.startsWith("theme_user"));
    }

    /**
     * Selects the swatch whose key matches, records its position and redraws each visited swatch.
     * A null item is ignored.
     */
    public void changeThemeSelected(StyleItem styleItem) {
        if (styleItem == null) {
            return;
        }
        // The last child is skipped, and every earlier child is cast to ImageStyleView and read
        // for a StyleItem tag.
        int themesNodeChildCount = themeContainer == null ? 0 : themeContainer.getChildCount();
        --themesNodeChildCount;
        for (int i = 0; i < themesNodeChildCount; i++) {
            View item1 = themeContainer.getChildAt(i);
            StyleItem fto = (StyleItem) item1.getTag();
            ImageStyleView imageStyleView = (ImageStyleView) item1;
            boolean isSelect = styleItem.key.equals(fto.key);
            imageStyleView.setIsSelect(isSelect);
            if (isSelect) {
                themeSelectedIndex = i;
            }
            imageStyleView.postInvalidate();
        }
        themeMoreButton.setSelected(styleItem.key.startsWith("theme_user"));
    }

    /**
     * Asks the enclosing HorizontalScrollView to scroll the recorded theme swatch into view, so
     * themeContainer's parent must be that scroll view.
     */
    public void scrollTheme() {
        View child = themeContainer.getChildAt(themeSelectedIndex);
        LinearLayout item = (LinearLayout) child;
        ViewParent vp = themeContainer.getParent();
        HorizontalScrollView hsv = (HorizontalScrollView) vp;
        hsv.requestChildFocus(themeContainer, item);
    }

    /**
     * Same as scrollTheme for the style row, using styleSelectedIndex.
     */
    public void scrollStyle() {
        View child = styleContainer.getChildAt(styleSelectedIndex);
        ViewParent vp = styleContainer.getParent();
        HorizontalScrollView hsv = (HorizontalScrollView) vp;
        hsv.requestChildFocus(styleContainer, child);
    }

    /**
     * Stores the keys that build uses to mark the selected tiles. Note the mapping: themeSummary
     * goes to userThemeKey, styleSummary to userFontKey and layoutSummary to userStyleKey, the key
     * addStyleViews compares against.
     */
    public void setUserSet(String themeSummary, String styleSummary, String layoutSummary) {
        this.userStyleKey = layoutSummary;
        this.userFontKey = styleSummary;
        this.userThemeKey = themeSummary;
    }

    /**
     * 字号加减、导入字体与排版按钮的点击监听
     */
    public OnClickListener fontSizeClickListener = new OnClickListener() {

        // One listener serves four buttons, told apart by view id: font import, layout toggle,
        // minus and plus.
        @Override
        public void onClick(View v) {
            // 加 减 监听器
            if (v.getId() == R.id.goto_font_textview) {
                BEvent.event("Typeface1");
                listener.tryLoadFont();
            } else if (v.getId() == R.id.read_style_h_v_layout) {

                // With layoutMode 0 the toggle does nothing at all.
                if (listener == null || layoutMode == 0)
                    return;
                if (layoutMode == 1) {
                    // In free mode with ads, for a book with a positive id, vertical layout is
                    // refused with a toast and no state changes.
                    if (FreeControl.getInstance().isFreeModeAndShowAd() && readInfo != null && readInfo.getBookItem() != null
                            && readInfo.getBookItem().mBookID > 0) {
                        APP.showToast(getResources().getString(R.string.free_mode_not_support, "竖排版"));
                        return;
                    }
                    // State is updated only if the listener reports that the switch to vertical
                    // succeeded.
                    boolean ret = listener.changeHVLayout(true);// 竖版
                    if (ret) {
                        layoutMode = 2;
                        verticalLayoutButton.setSelected(true);
                        Util.setContentDesc(verticalLayoutButton, "vertical_layout/on");// set content description
                        // Clears every style tile except the last two children, then applies
                        // defaultStyle as a style change (type 2).
                        for (int i = 0; i < styleContainer.getChildCount() - 2; i++) {
                            styleContainer.getChildAt(i).setSelected(false);
                        }
                        styleMoreButton.setSelected(false);
                        if (styleItemListener != null) {
                            styleItemListener.onStyleItemClick(defaultStyle, 2);
                        }
                    }
                } else {
                    // Already vertical: re-applies defaultStyle only when the config's current
                    // style differs from it, keeping the toggle shown as selected.
                    if (defaultStyle != null && !ConfigMgr.getInstance().getReadConfig().mUseStyle.equals(defaultStyle.key)) {
                        if (styleItemListener != null) {
                            styleItemListener.onStyleItemClick(defaultStyle, 2);
                        }
                        verticalLayoutButton.setSelected(true);
                        Util.setContentDesc(verticalLayoutButton, "vertical_layout/false");// set content description
                        styleMoreButton.setSelected(false);
                    }
                }
            } else if (v.getId() == R.id.font_size_minus) // 减
            {

                // At the limit the value is clamped and a toast is shown instead of queuing an
                // update. For example, with fontSize 15 and minFontSize 15, a tap leaves 15 and
                // shows the minimum toast.
                boolean isMin = onAjust(-1);
                if (isMin) {
                    APP.showToast(R.string.toast_font_reach_min);
                } else {
                    postFontSizeUpdate();
                }

            } else if (v.getId() == R.id.font_size_add) // 加
            {

                boolean isMax = onAjust(1);
                if (isMax) {
                    APP.showToast(R.string.toast_font_reach_max);
                } else {
                    postFontSizeUpdate();
                }
            }
        }

    };

    /**
     * Applies the tapped theme. The "more" button skips the swatch re-selection because it is not
     * among the swatches.
     */
    public OnClickListener themeClickListener = new OnClickListener() {


        @Override
        public void onClick(View v) {

            StyleItem to = (StyleItem) v.getTag();
            if (v != themeMoreButton) {
                changeThemeSelected(to);
            }

            // Saves the auto-brightness flag before the theme is applied and writes it back
            // afterwards, so applying a theme leaves that setting as it was.
            boolean enableAutoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            if (styleItemListener != null) styleItemListener.onStyleItemClick(to, 1);

            // The next step casts the window's context to ActivityBase, so the window must be
            // hosted by one, and then applies the configured brightness.
            ConfigMgr.getInstance().getReadConfig().enableAutoBrightness(enableAutoBrightness);

            ((ActivityBase) getContext()).setBrightnessToConfig();
        }
    };

    /**
     * Applies the tapped style as type 2. The "more" button skips changeStyleSelected and is only
     * forwarded.
     */
    public OnClickListener styleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            StyleItem item = (StyleItem) v.getTag();
            if (v != styleMoreButton) {
                changeStyleSelected(item);
            }
            if (styleItemListener != null) styleItemListener.onStyleItemClick(item, 2);
        }
    };

    /**
     * Linear search of layoutSummaryMap for an item whose key equals item2, returning the first
     * match or null. The map must already be set.
     */
    public StyleItem getStyle2Layout(String item2) {

        Iterator<Entry<String, StyleItem>> iterator = layoutSummaryMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, StyleItem> entry = iterator.next();
            StyleItem item = entry.getValue();
            if (item2.equals(item.key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Build reads these maps once, so they must be set before build; changing them later does not
     * rebuild the tiles.
     */
    public void setSummaryMap(Map<String, StyleItem> themeSummaryMap,
                              Map<String, StyleItem> styleSummaryMap, Map<String, StyleItem> layoutSummaryMap) {
        this.styleSummaryMap = styleSummaryMap;
        this.themeSummaryMap = themeSummaryMap;
        this.layoutSummaryMap = layoutSummaryMap;
    }

    public void setListenerStyleItem(StyleItemListener l) {
        this.styleItemListener = l;
    }

    /**
     * Applies one step, then re-posts itself every 100 ms while the view stays pressed. On release
     * it queues one debounced update. The onAjust result is ignored here, so holding past a limit
     * keeps the value clamped without a toast.
     */
    private void adjustAndRepeat(final View t, final int u) {
        onAjust(u);
        if (t.isPressed()) {
            fontSizeHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    adjustAndRepeat(t, u);
                }

            }, 100);
        } else {
            // Only the final value after release goes to the listener, not each intermediate step.
            postFontSizeUpdate();
        }
    }

    @Override
    public void onEnterAnimation() {
        super.onEnterAnimation();
        enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setFillAfter(true);
        enterAnimation.setDuration(200);
    }

    @Override
    public void onCloseAnimation() {
        super.onCloseAnimation();
        AlphaAnimation closeAnimation = new AlphaAnimation(1.0f, 0.0f);
        closeAnimation.setFillAfter(true);
        closeAnimation.setDuration(200);
    }

    /**
     * 
     * @param add
     *            增量
     * @return 是否到达最大或最小处
     */
    public boolean onAjust(int add) {
        // The return value is true whenever clamping happened at either end. For example, fontSize
        // 42 with maxFontSize 42 plus 1 gives 43, which is clamped back to 42 and returns true.
        boolean isMax = false;
        int newFontSize = fontSize + add;
        if (newFontSize > maxFontSize) {
            newFontSize = maxFontSize;
            isMax = true;
        } else if (newFontSize < minFontSize) {
            newFontSize = minFontSize;
            isMax = true;
        }
        // The clamped value is stored and displayed even when the limit was hit.
        fontSize = newFontSize;
        setFontSizeText(fontSize);
        return isMax;
    }

    private void setFontSizeText(int fontSize) {
        currentFontSizeText.setText(String.valueOf(fontSize));
    }

    /**
     * Removing any pending message first means only the last call within 100 ms reaches the
     * listener; taps at 0, 50 and 90 ms produce a single update at 190 ms.
     */
    private void postFontSizeUpdate() {
        fontSizeHandler.removeMessages(MSG_APPLY_FONT_SIZE);
        fontSizeHandler.sendEmptyMessageDelayed(MSG_APPLY_FONT_SIZE, 100);
    }

    /**
     * Both values must be in place before build: fontSize is shown there and the listener is used
     * by every click path.
     */
    public void setListener(int fontSize, ListenerFont listener) {
        this.fontSize = fontSize;
        this.listener = listener;
    }

    /**
     * Returns the companion view created in the four-argument constructor, which build fills into
     * menu_read_type_ll.
     */
    public WindowReadType getWindowReadType() {
        return readTypeView;
    }
}
