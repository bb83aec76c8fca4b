/*
 * Builds a 36 dp tall banner for a download list entirely in code, and switches it between three
 * looks. The looks are a count-and-storage summary with a manage button, a select-all checkbox
 * with a cancel button, and a pause/start-all control with a clear button. The mode field picks
 * MODE_NORMAL or MODE_EDIT through applyMode, while the shared isEditing flag means "select-all
 * shown" in MODE_NORMAL and "all paused" in MODE_EDIT. User taps flip that flag, restyle views
 * through animateEditMode or updatePauseButton, then call the matching ManageListener method. Host
 * calls such as setDisplayMode, setEditingState, toggleEditing and clearSelection change the views
 * without calling the listener.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import theme.ThemeColors;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import java.util.Locale;

/**
 * 下载页管理横幅
 */
public class ManageView extends RelativeLayout {
    /**
     * Assigned in initViews and read by later string lookups such as updateCountInfo; the click
     * handlers inside initViews use the method parameter of the same name instead.
     */
    public Context context;
    public TextView manageText;
    public ImageView manageIcon;
    public TextView bookCountText;
    public TextView storageText;
    public TextView selectAllText;
    /**
     * Holds pauseIcon and stopAllText; applyMode shows or hides those two children but never this
     * container itself.
     */
    public RelativeLayout pauseLayout;
    public ImageView pauseIcon;
    public TextView stopAllText;
    /**
     * Shares the left edge with bookCountText and pauseLayout, so visibility alone decides which
     * of them is seen.
     */
    public ThreeStateCheckBox selectAllBox;
    // 当前是否处于编辑状态
    public boolean isEditing = false;
    // 书籍、漫画数
    public int count;
    // 书籍、漫画占用空间
    public String storageSize = "";
    // 管理模式
    public static final int MODE_NORMAL = 0;
    // 暂停、清除模式
    public static final int MODE_EDIT = 1;
    // 按下时透明度
    public static final float ALPHA_PRESSED = 0.5f;
    // 正常透明度
    public static final float ALPHA_NORMAL = 1f;
    // 当前模式
    public int mode = MODE_NORMAL;

    /**
     * Fired only from taps inside the banner, and each call site checks listener for null first,
     * so an unset listener just drops the events.
     */
    public interface ManageListener {
        void onSelectAllChanged(boolean isChecked);

        void onStartDownload();

        void onStopDownload();

        void onClear();

        void onStartAll();

        void onPauseAll();
    }

    public ManageListener listener;

    public ManageView(Context context) {
        this(context, null);
    }

    public ManageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews ends by showing the select-all look, then applyMode(MODE_NORMAL) overrides texts
     * and visibilities, so a new banner shows the summary look while the select-all animation
     * still runs on the now hidden box.
     */
    public ManageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyMode(mode);
    }

    /**
     * 应用当前模式布局
     */
    private void applyMode(int mode) {
        // Sets visibilities for the chosen mode at once, with no animation; a value other than the
        // two constants changes nothing, and isEditing is never touched here.
        switch (mode) {
            case MODE_EDIT:
                stopAllText.setVisibility(VISIBLE);
                pauseIcon.setVisibility(VISIBLE);
                pauseIcon.setImageResource(R.drawable.icon_pause);
                storageText.setVisibility(GONE);
                bookCountText.setVisibility(GONE);
                selectAllBox.setVisibility(GONE);
                selectAllText.setVisibility(GONE);
                manageText.setText(context.getString(R.string.clear));
                manageIcon.setImageResource(R.drawable.icon_clear);
                manageIcon.setVisibility(VISIBLE);
                break;
            // Same end result as the summary branch of animateEditMode, but applied immediately
            // and without the delayed hide of selectAllBox.
            case MODE_NORMAL:
                manageText.setText(context.getString(R.string.manage));
                manageIcon.setImageResource(R.drawable.icon_manage);
                manageIcon.setVisibility(VISIBLE);
                storageText.setVisibility(VISIBLE);
                bookCountText.setVisibility(VISIBLE);
                selectAllBox.setVisibility(GONE);
                selectAllText.setVisibility(GONE);
                stopAllText.setVisibility(GONE);
                pauseIcon.setVisibility(GONE);
                break;
        }
    }

    /**
     * 初始化ui
     *
     * @param context
     */
    private void initViews(Context context) {
        // Text colours for the state lists below: the theme text colour, and the same colour with
        // alpha factors 0.5 and 0.3 applied through applyAlpha.
        int manageColor = getResources().getColor(R.color.item_h2_text_color);
        int disabledColor = ThemeColors.applyAlpha(manageColor, ALPHA_PRESSED);
        int pressedColor = ThemeColors.applyAlpha(manageColor, 0.3f);
        this.context = context;
        // Fixed 36 dp height and 20 dp side padding give every child the same vertical band to
        // centre in.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 36)));
        setPadding(Util.dipToPixel(context, 20), 0, Util.dipToPixel(context, 20), 0);
        setBackgroundColor(Color.parseColor("#fff5f5f5"));

        // 书籍、漫画数
        bookCountText = new TextView(context);
        // Ids are set before any sibling rule refers to them, because RIGHT_OF and LEFT_OF store
        // the id value at the moment addRule is called.
        bookCountText.setId(R.id.id_download_tv_album_count);
        // count is still 0 here, so the first text shows a zero count until updateCountInfo or
        // updateChapterInfo runs.
        bookCountText.setText(this.context.getString(R.string.download_book_count, count));
        bookCountText.setTextColor(PluginRely.getColor(R.color.item_h2_text_color));
        bookCountText.setTextSize(12f);
        // Rules go onto the params object just set; -1 is RelativeLayout.TRUE, which switches on
        // boolean rules like ALIGN_PARENT_LEFT and CENTER_VERTICAL.
        bookCountText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) bookCountText.getLayoutParams()).addRule(ALIGN_PARENT_LEFT, -1);
        ((LayoutParams) bookCountText.getLayoutParams()).addRule(CENTER_VERTICAL, -1);
        ((LayoutParams) bookCountText.getLayoutParams()).leftMargin = Util.dipToPixel(context, 3);

        // 占用空间
        storageText = new TextView(context);
        storageText.setId(R.id.id_download_tv_album_space);
        storageText.setText(this.context.getString(R.string.download_storage_space, storageSize));
        storageText.setTextColor(Color.parseColor("#59222222"));
        storageText.setTextSize(10f);
        storageText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) storageText.getLayoutParams()).addRule(RIGHT_OF, bookCountText.getId());
        ((LayoutParams) storageText.getLayoutParams()).addRule(CENTER_VERTICAL, -1);

        // "管理"文本
        manageText = new TextView(context) {
            // Mirrors this text's press state onto manageIcon, dimming it to ALPHA_PRESSED while
            // held and back to ALPHA_NORMAL on release, so text and icon look like one button.
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                if (pressed) {
                    getManageIcon(ManageView.this).setAlpha(ALPHA_PRESSED);
                    return;
                }
                getManageIcon(ManageView.this).setAlpha(ALPHA_NORMAL);
            }
        };
        manageText.setId(R.id.id_download_tv_manage);
        manageText.setText(context.getString(R.string.manage));
        manageText.setTextColor(Util.createColorStateList(manageColor, disabledColor, pressedColor));
        manageText.setTextSize(12f);
        manageText.setGravity(Gravity.CENTER);
        manageText.setPadding(Util.dipToPixel(context, 3), 0, Util.dipToPixel(context, 3), 0);
        // Full banner height, so the whole strip above and below the text counts as part of the
        // tap target.
        manageText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ((LayoutParams) manageText.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, -1);
        ((LayoutParams) manageText.getLayoutParams()).addRule(CENTER_VERTICAL, -1);

        // 管理图标
        manageIcon = new ImageView(context);
        manageIcon.setImageResource(R.drawable.icon_manage);
        // 16 dp wide and as tall as the banner, sitting 4 dp left of manageText; CENTER_INSIDE
        // keeps the drawable at its own size if it fits.
        manageIcon.setLayoutParams(new LayoutParams(Util.dipToPixel(context, 16), LayoutParams.MATCH_PARENT));
        manageIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((LayoutParams) manageIcon.getLayoutParams()).addRule(CENTER_VERTICAL, -1);
        ((LayoutParams) manageIcon.getLayoutParams()).addRule(LEFT_OF, manageText.getId());
        ((LayoutParams) manageIcon.getLayoutParams()).rightMargin = Util.dipToPixel(context, 4);
        // manageIcon repeats this handler, so any change here needs the same change there.
        // isEditing flips before the listener check, in MODE_NORMAL only: in MODE_EDIT it is the
        // flag the pause button toggles, which a clear leaves as it is.
        manageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MODE_NORMAL == mode) {
                    isEditing = !isEditing;
                }
                if (null != listener) {
                    switch (mode) {
                        case MODE_NORMAL:
                            // Runs only when a listener is set, while the flag flips regardless,
                            // so without a listener a tap toggles isEditing with no visual change;
                            // with one, true animates in the select-all look and calls
                            // onStartDownload, false returns to the summary and calls
                            // onStopDownload.
                            applyEditState(ManageView.this, context, isEditing);
                            if (isEditing) {
                                listener.onStartDownload();
                            } else {
                                listener.onStopDownload();
                            }
                            break;
                        case MODE_EDIT:
                            listener.onClear();
                            break;
                    }
                }
            }
        });
        manageIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MODE_NORMAL == mode) {
                    isEditing = !isEditing;
                }
                if (null != listener) {
                    switch (mode) {
                        case MODE_NORMAL:
                            applyEditState(ManageView.this, context, isEditing);
                            if (isEditing) {
                                listener.onStartDownload();
                            } else {
                                listener.onStopDownload();
                            }
                            break;
                        case MODE_EDIT:
                            listener.onClear();
                            break;
                    }
                }
            }
        });


        // 暂停按钮、"暂停全部"文本外层容器
        pauseLayout = new RelativeLayout(context);
        // No position rules, so it sits at the banner's top-left; its width wraps its two
        // children.
        pauseLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        pauseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isEditing in any mode, then restyles and notifies. For example, from the
                // starting false the first tap sets true, the label switches to start-all, and
                // onPauseAll is called. A second tap sets it back to false and calls onStartAll.
                isEditing = !isEditing;
                refreshPauseButton(ManageView.this, context, isEditing);
                if (null != listener) {
                    if (isEditing) {
                        listener.onPauseAll();
                    } else {
                        listener.onStartAll();
                    }
                }
            }
        });

        // 暂停图标
        pauseIcon = new ImageView(context){
            // Dims the icon itself while pressed, restoring full alpha on release.
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                if (pressed) {
                    getPauseIcon(ManageView.this).setAlpha(ALPHA_PRESSED);
                    return;
                }
                getPauseIcon(ManageView.this).setAlpha(ALPHA_NORMAL);
            }
        };
        pauseIcon.setId(R.id.id_download_tv_pause);
        pauseIcon.setImageResource(R.drawable.icon_pause);
        // 16 dp wide, aligned to pauseLayout's left with a 7 dp left and 8 dp right margin.
        pauseIcon.setLayoutParams(new LayoutParams(Util.dipToPixel(context, 16), LayoutParams.MATCH_PARENT));
        pauseIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((LayoutParams) pauseIcon.getLayoutParams()).addRule(CENTER_VERTICAL, -1);
        ((LayoutParams) pauseIcon.getLayoutParams()).addRule(ALIGN_PARENT_LEFT, -1);
        ((LayoutParams) pauseIcon.getLayoutParams()).rightMargin = Util.dipToPixel(context, 8);
        ((LayoutParams) pauseIcon.getLayoutParams()).leftMargin = Util.dipToPixel(context, 7);

        // 全部暂停文本
        stopAllText = new TextView(context){
            // Pressing the label dims pauseIcon rather than itself; the label's own pressed colour
            // comes from its colour state list.
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                if (pressed) {
                    getPauseIcon(ManageView.this).setAlpha(ALPHA_PRESSED);
                    return;
                }
                getPauseIcon(ManageView.this).setAlpha(ALPHA_NORMAL);
            }
        };
        stopAllText.setText(context.getString(R.string.download_stop_all));
        stopAllText.setTextColor(Util.createColorStateList(manageColor, disabledColor, pressedColor));
        stopAllText.setTextSize(12f);
        stopAllText.setGravity(Gravity.CENTER);
        stopAllText.setPadding(Util.dipToPixel(context, 3), 0, Util.dipToPixel(context, 3), 0);
        stopAllText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ((LayoutParams) stopAllText.getLayoutParams()).addRule(RIGHT_OF, pauseIcon.getId());
        ((LayoutParams) stopAllText.getLayoutParams()).addRule(CENTER_VERTICAL, -1);

        // Neither child has a click listener, so taps on them are handled by pauseLayout's
        // listener, and their rules are relative to pauseLayout rather than the banner.
        pauseLayout.addView(pauseIcon);
        pauseLayout.addView(stopAllText);

        // 全选
        selectAllBox = new ThreeStateCheckBox(context);
        selectAllBox.setId(R.id.id_download_ck_select_all);
        selectAllBox.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) selectAllBox.getLayoutParams()).addRule(ALIGN_PARENT_LEFT, -1);
        ((LayoutParams) selectAllBox.getLayoutParams()).addRule(CENTER_VERTICAL, -1);
        // Fires only after a tap on the box itself actually toggled it, passing the new checked
        // value straight to onSelectAllChanged.
        selectAllBox.setOnStateChangeListener(new ThreeStateCheckBox.OnStateChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (null != listener) {
                    listener.onSelectAllChanged(isChecked);
                }
            }
        });

        // 全选文本
        selectAllText = new TextView(context);
        selectAllText.setText("全选");
        selectAllText.setTextColor(Util.createColorStateList(manageColor, disabledColor, pressedColor));
        selectAllText.setTextSize(14f);
        selectAllText.setGravity(Gravity.CENTER);
        selectAllText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ((LayoutParams) selectAllText.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.slid_head_item_margin_bottom);
        ((LayoutParams) selectAllText.getLayoutParams()).addRule(RIGHT_OF, selectAllBox.getId());
        selectAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports selectAllBox.isChecked(), which reads the box's state field; when the
                // box is indeterminate toggleState changes nothing and the listener still receives
                // false.
                selectAllBox.toggleState();
                if (null != listener) {
                    listener.onSelectAllChanged(selectAllBox.isChecked());
                }
            }
        });

        // Children draw in this order, so pauseLayout and selectAllBox draw above bookCountText
        // where they overlap on the left edge.
        addView(bookCountText);
        addView(storageText);
        addView(manageText);
        addView(manageIcon);
        addView(pauseLayout);
        addView(selectAllBox);
        addView(selectAllText);

        // Must come after every addView above, since it changes text, visibility and animations on
        // most of the children.
        animateEditMode(context, true);//初始化展示编辑模式样式
    }

    public void setListener(ManageListener listener) {
        this.listener = listener;
    }

    /**
     * 应用全选ui
     */
    public static void applyEditState(ManageView view, Context context, boolean isEditing) {
        // Static entry used by the click handlers: true gives the animated select-all look, false
        // the animated summary look.
        view.animateEditMode(context, isEditing);
    }

    /**
     * 切换下载/暂停状态
     */
    public static void refreshPauseButton(ManageView view, Context context, boolean isEditing) {
        // Static entry used by pauseLayout's click handler to restyle the pause control.
        view.updatePauseButton(context, isEditing);
    }

    /**
     * 更新暂停、全部暂停/开始按钮状态
     */
    private void updatePauseButton(Context context, boolean isEditing) {
        // true means all downloads are paused: the label offers start-all in a fixed ARGB colour
        // with the start icon, while false restores the stop-all label in the theme colour with
        // the pause icon. Both branches derive pressed and disabled variants with the same 0.5 and
        // 0.3 factors as initViews, and both make pauseIcon visible.
        if (isEditing) {
            stopAllText.setText(context.getString(R.string.download_start_all));
            int manageColor = Color.parseColor("#FFE8554D");
            int disabledColor = ThemeColors.applyAlpha(manageColor, ALPHA_PRESSED);
            int pressedColor = ThemeColors.applyAlpha(manageColor, 0.3f);
            stopAllText.setTextColor(Util.createColorStateList(manageColor, disabledColor, pressedColor));
            pauseIcon.setVisibility(VISIBLE);
            pauseIcon.setImageResource(R.drawable.icon_start);
        } else {
            stopAllText.setText(context.getString(R.string.download_stop_all));
            int manageColor = APP.getResources().getColor(R.color.item_h2_text_color);
            int disabledColor = ThemeColors.applyAlpha(manageColor, ALPHA_PRESSED);
            int pressedColor = ThemeColors.applyAlpha(manageColor, 0.3f);
            stopAllText.setTextColor(Util.createColorStateList(manageColor, disabledColor, pressedColor));
            pauseIcon.setVisibility(VISIBLE);
            pauseIcon.setImageResource(R.drawable.icon_pause);
        }
    }

    /**
     * 更新章节数、占用空间
     * @param count
     * @param storageSize
     */
    public void updateChapterInfo(int count, String storageSize, int bookType) {
        // Stores both values, then formats with Locale.CHINESE so the number renders the same
        // whatever the device locale. bookType 28 selects download_cartoon_chapter_count and any
        // other value download_chapter_count. storageSize is inserted as given, so the caller
        // supplies the size already formatted.
        this.count = count;
        this.storageSize = storageSize;
        bookCountText.setText(String.format(Locale.CHINESE, (28 == bookType) ?
                context.getString(R.string.download_cartoon_chapter_count) :
                context.getString(R.string.download_chapter_count), this.count));
        storageText.setText(String.format(Locale.CHINESE, context.getString(R.string.download_storage_space), this.storageSize));
    }

    /**
     * 更新书籍数、占用空间
     * @param count
     * @param storageSize
     */
    public void updateCountInfo(int count, String storageSize, int bookType) {
        // Same flow as updateChapterInfo with per-item strings: bookType 28 selects
        // download_cart_count, any other value download_book_count.
        this.count = count;
        this.storageSize = storageSize;
        bookCountText.setText(String.format(Locale.CHINESE, (28 == bookType) ?
                context.getString(R.string.download_cart_count) :
                context.getString(R.string.download_book_count), this.count));
        storageText.setText(String.format(Locale.CHINESE, context.getString(R.string.download_storage_space), this.storageSize));
    }

    /**
     * Static accessors used by the anonymous handlers and callers; they read or write the public
     * fields directly, with no restyling or listener calls.
     */
    public static ImageView getManageIcon(ManageView view) {
        return view.manageIcon;
    }

    public static boolean isEditing(ManageView view) {
        return view.isEditing;
    }

    public static boolean setEditing(ManageView view, boolean isEditing) {
        // Returns the value just assigned, so a caller can set and test the flag in one
        // expression.
        return view.isEditing = isEditing;
    }

    public static ManageListener getListener(ManageView view) {
        return view.listener;
    }

    public static int getMode(ManageView view) {
        return view.mode;
    }

    public static ImageView getPauseIcon(ManageView view) {
        return view.pauseIcon;
    }

    public static ThreeStateCheckBox getSelectAllBox(ManageView view) {
        return view.selectAllBox;
    }

    public boolean isSelectAllChecked() {
        // Reads the inner CheckBox, not the box's state field; the two agree after a tap or
        // setState, but setSelectAll changes only the CheckBox.
        return selectAllBox.getCheckBox().isChecked();
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setSelectAll(boolean check) {
        // Changes the CheckBox only: the box's state field is left as it was and no listener runs,
        // so onSelectAllChanged is not called.
        selectAllBox.setChecked(check);
    }

    /**
     * 动画展示编辑模式样式
     *
     * @param context
     * @param showSelectAll 是否为展示全选展示，否为管理展示
     */
    private void animateEditMode(Context context, boolean showSelectAll) {
        // Both branches set final texts and visibilities at once and animate only scale and alpha,
        // so the layout is already in its end state while the 200 ms animations play.
        if (showSelectAll) {
            manageText.setText(context.getString(R.string.cancel));
            manageIcon.setVisibility(GONE);
            selectAllBox.setVisibility(VISIBLE);
            selectAllText.setVisibility(VISIBLE);
            bookCountText.setVisibility(GONE);
            storageText.setVisibility(GONE);
            // Alpha is zeroed first so the box stays invisible during the 100 ms start delay of
            // the animators below.
            selectAllBox.setAlpha(0f);
            ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(selectAllBox, "scaleX", new float[]{0f, 1f});
            ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(selectAllBox, "scaleY", new float[]{0f, 1f});
            ObjectAnimator alphaAnimator0 = ObjectAnimator.ofFloat(selectAllBox, "alpha", new float[]{0f, 1f});
            objectAnimatorScaleX.setStartDelay(100);
            objectAnimatorScaleY.setStartDelay(100);
            alphaAnimator0.setStartDelay(100);
            AnimatorSet animSet1 = new AnimatorSet();
            // The two play().with() calls join scaleX, scaleY and alpha into one group. All three
            // run together from 100 ms to 300 ms after start: the 100 ms delay plus the set's 200
            // ms duration.
            animSet1.play(objectAnimatorScaleX).with(objectAnimatorScaleY);
            animSet1.play(objectAnimatorScaleY).with(alphaAnimator0);
            animSet1.setDuration(200);
            animSet1.start();
        } else {
            // The summary texts are shown at once and grow in from scale 0, while selectAllBox
            // shrinks and fades; the box is set GONE only when the set ends, so the shrink stays
            // visible.
            manageText.setText(context.getString(R.string.manage));
            manageIcon.setImageResource(R.drawable.icon_manage);
            manageIcon.setVisibility(VISIBLE);
            selectAllText.setVisibility(GONE);
            bookCountText.setVisibility(VISIBLE);
            storageText.setVisibility(VISIBLE);
            ObjectAnimator alphaAnimator0 = ObjectAnimator.ofFloat(selectAllBox, "scaleX", new float[]{1f, 0f});
            ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(selectAllBox, "scaleY", new float[]{1f, 0f});
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(selectAllBox, "alpha", new float[]{0.5f, 0f});
            ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(storageText, "alpha", new float[]{0f, 1f});
            ObjectAnimator alphaAnimator4 = ObjectAnimator.ofFloat(storageText, "scaleX", new float[]{0f, 1f});
            ObjectAnimator alphaAnimator5 = ObjectAnimator.ofFloat(storageText, "scaleY", new float[]{0f, 1f});
            ObjectAnimator alphaAnimator6 = ObjectAnimator.ofFloat(bookCountText, "alpha", new float[]{0f, 1f});
            ObjectAnimator alphaAnimator7 = ObjectAnimator.ofFloat(bookCountText, "scaleX", new float[]{0f, 1f});
            ObjectAnimator alphaAnimator8 = ObjectAnimator.ofFloat(bookCountText, "scaleY", new float[]{0f, 1f});
            AnimatorSet animSet1 = new AnimatorSet();
            // The first two calls form one group on selectAllBox, and the next two form one group
            // each for storageText and bookCountText; with no before/after links, all nine
            // animators start together.
            animSet1.play(alphaAnimator0).with(alphaAnimator1);
            animSet1.play(alphaAnimator1).with(alphaAnimator2);
            animSet1.play(alphaAnimator3).with(alphaAnimator4).with(alphaAnimator5);
            animSet1.play(alphaAnimator6).with(alphaAnimator7).with(alphaAnimator8);
            animSet1.setDuration(200);
            animSet1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getSelectAllBox(ManageView.this).setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animSet1.start();
        }
    }

    /**
     * 设置指定下载模式
     * @param isNormal  true：正常下载模式，false：编辑模式
     */
    public void setDisplayMode(boolean isNormal) {
        // Switches mode and re-lays out immediately, with no animation or listener call. isEditing
        // keeps its value across the switch: after pausing all in MODE_EDIT (flag true) and
        // switching to MODE_NORMAL, the first manage tap flips it to false and calls
        // onStopDownload.
        mode = isNormal ? MODE_NORMAL : MODE_EDIT;
        applyMode(mode);
    }

    public void setEditingState(boolean isEditing) {
        // Syncs the flag and the pause control's look from outside without calling onPauseAll or
        // onStartAll; it does not check mode.
        this.isEditing = isEditing;
        updatePauseButton(context, isEditing);
    }

    public void toggleEditing() {
        // Same flip and animation as a manage tap in MODE_NORMAL but without the onStartDownload
        // or onStopDownload call; does nothing in MODE_EDIT.
        if (MODE_NORMAL == mode) {
            isEditing = !isEditing;
            applyEditState(this, context, isEditing);
        }
    }

    public void clearSelection() {
        // Only in MODE_NORMAL: setState fires no listener, so onSelectAllChanged is not called for
        // this reset.
        if (MODE_NORMAL == mode) {
            selectAllBox.setState(ThreeStateCheckBox.STATE_UNCHECKED);
        }
    }
}
