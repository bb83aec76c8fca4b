/*
 * Draws one bottom tab button: an icon centred above a text label, an optional badge dot, and an
 * animated selected state. setIcons supplies the normal and selected icon pair and setLabel the
 * text; onDraw returns early until a label is set and then dereferences the icon pair, so setIcons
 * must be called before that first draw. setSelected(true) starts a TabAnimation whose frames
 * write the 0–1 progress field and invalidate. onDraw then crossfades or rotates the icon pair
 * from that progress, and drawIcon layers a per-type overlay built from the theme drawables that
 * loadIcons chose for tabType. Deselecting clears the animation and resets progress to 0 at once.
 */
package app.shelf.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cherry.entertainment.R;

import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

/**
 * 首页底部 Tab item 按钮
 */
public class ShelfTabView extends View {

    /**
     * 文字小画笔
     */
    public Paint   textPaint         = new Paint();
    /**
     * Fills the badge dot; its accent colour is set in initTheme.
     */
    public Paint   badgePaint        = new Paint();
    public boolean showBadge;
    public boolean selected;// 是否被选中
    public String     label;         // 文字
    public Drawable[] iconDrawables  = new Drawable[2];// 图标资源
    public int        iconResId;
    public int        selectedResId;
    public Drawable   iconDrawable;
    public Drawable   bottomIconDrawable;
    /**
     * 文字框
     */
    public Rect       textBounds     = new Rect();
    /**
     * icon框
     */
    public Rect       iconBounds     = new Rect();
    /**
     * Index 0 colours the unselected label and icon, index 1 the selected ones; the selected
     * colour depends on the theme's is_wood flag.
     */
    public int[] tintColors = new int[2];
    /**
     * Picks the overlay drawables in loadIcons, the overlay animation in drawIcon and the select
     * duration; only values 0 to 5 have cases.
     */
    public int tabType;               // tab的类型
    public Rect       spareRect      = new Rect();
    public Rect       spareRect2     = new Rect();
    /**
     * Written each animation frame through setProgress and reset to 0 on deselect, so 0 means idle
     * or unselected and 1 means the select animation has finished.
     */
    public float progress = 0.0f;             // 选中时icon动画进度
    /**
     * Field initializers run after the View constructor has stored the context, so getContext() is
     * usable here; each size is converted from dp to pixels once per view.
     */
    public int bounceOffset    = Util.dipToPixel(getContext(), 2);   // 选中时icon的弹动上限
    public int textGap         = Util.dipToPixel(getContext(), 3);    // 文字框上下边缘间隙
    public int topOffset       = Util.dipToPixel(getContext(), 6);;   // 选中时icon上沿偏移
    public int bottomOffset    = Util.dipToPixel(getContext(), 7);;
    public int iconSize        = Util.dipToPixel(getContext(), 8);;           // 选中时icon以长度为标准的大小
    public int growSize        = Util.dipToPixel(getContext(), 11);               // 选中时icon增长的长度
    public int smallIconSize   = Util.dipToPixel(getContext(), 14);;  // 选中时icon的边长
    public int wideIconWidth   = Util.dipToPixel(getContext(), 17);;            // 选中时icon宽度
    public int offset1         = Util.dipToPixel(getContext(), 2.7f);;           // 选中时icon纵向上边界偏移
    public int offset2         = Util.dipToPixel(getContext(), 3.7f);;           // 选中时第二条icon纵向偏移
    public int offset3         = Util.dipToPixel(getContext(), 4.3f);;           // 选中时icon边界偏移
    public int offset4         = Util.dipToPixel(getContext(), 4.7f);;           // 选中时icon横向左边界偏移
    public int offset5         = Util.dipToPixel(getContext(), 5.7f);;           // 选中时icon纵向下边界偏移
    /**
     * Side of the square icon box computed in onDraw, taken from a theme dimension.
     */
    public int tabSize;               // 图标边长
    /**
     * Set only for type 5; onDraw then skips the default-icon crossfade and the alpha ramp, and
     * drawIcon animates two quadrant pieces instead.
     */
    public boolean isSplitIcon;
    /**
     * Replaced in initTheme by a theme flag: true draws the per-type overlay animations, false
     * draws the selected icon rotating instead.
     */
    public boolean animEnabled   = true;
    /**
     * Only changes the select duration of type 3 when animEnabled is true; it does not switch
     * animation on or off.
     */
    public boolean animateOnSelect = true;
    public Paint indicatorPaint;
    public TabAnimation selectAnimation;

    /**
     * tabType must be stored before initTheme, because loadIcons switches on it.
     */
    public ShelfTabView(Context context, int type) {
        super(context);
        tabType = type;
        initTheme();
    }

    private void initTheme() {
        setClickable(true);
        // Both tint colours come from the theme, so setIcons, which tints with them, relies on
        // initTheme having run first in the constructor.
        tintColors[0] = ThemeManager.getInstance().getColor(R.drawable.bottom_tab_color);
        tintColors[1] = ThemeManager.getInstance().getColor(ThemeManager.getInstance().getBoolean(R.bool.is_wood) ? R.drawable.theme_color_tab_select : R.drawable.theme_color_font);
        textPaint.setTextSize(Util.dipToPixel(getContext(), 11));
        textPaint.setAntiAlias(true);
        badgePaint.setColor(getResources().getColor(R.drawable.color_common_text_accent));
        badgePaint.setAntiAlias(true);
        tabSize = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_tab_size);
        indicatorPaint = new Paint();
        indicatorPaint.setColor(tintColors[0]);
        animEnabled = ThemeManager.getInstance().getBoolean(R.bool.shelf_tab_is_anim);
        loadIcons();
    }

    /**
     * 加载图标资源
     * 0 书架
     * 1 在线
     * 2 听书
     * 3 漫画
     * 4 我的
     * 5 分类
     */
    private void loadIcons() {
        // Types outside 0 to 5 leave iconDrawable null; drawIcon has no branch for them, so they
        // get no overlay.
        switch (tabType) {
            case 0 :
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_bookshelf_icon);
                break;
            case 1 :
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_online_icon);
                break;
            case 2 :
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_voice_icon);
                break;
            case 3 :
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_cartoon_icon);
                break;
            case 4 :
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_mine_icon);
                break;
            case 5 :
                // Type 5 needs two drawables, a top piece and a bottom piece, drawn in separate
                // quadrants.
                isSplitIcon = true;
                iconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_t_icon);
                bottomIconDrawable = ThemeManager.getInstance().getDrawable(R.drawable.book_shelf_main_tab_classify_b_icon);
                break;
        }
    }

    @Override
    public boolean isSelected() {
        // Reports the field set by the setSelected override below, which does not call the
        // superclass method.
        return selected;
    }

    /**
     * 绘制ui
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int len = iconDrawables.length;
        if (len == 0)
            return;

        if (label == null)
            return;

        // The local iconDrawable shadows the field: here it is the selected or normal icon of the
        // pair, while drawIcon draws the theme overlay held in the field.
        int labelColor = tintColors[selected ? 1 : 0];
        Drawable iconDrawable = iconDrawables[selected ? 1 : 0];

        //计算文字与图标框
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        // Icon and label are centred as one block. Example: height 56, tabSize 24, text height 11,
        // textGap 3 gives top (56-24-11-3)/2 = 9 and bottom 33.
        iconBounds.left = (getWidth() - tabSize) / 2;
        iconBounds.top = (getHeight() - tabSize - textBounds.height() - textGap) / 2;
        iconBounds.right = (getWidth() - tabSize) / 2 + tabSize;
        iconBounds.bottom = iconBounds.top + tabSize;
        // 绘制 Icon
        if (animEnabled && progress < 1 && !isSplitIcon || progress == 0) {// 动画未结束时,或者没被选中, 绘制默认 icon
            Drawable drawable = iconDrawables[0];
            drawable.setBounds(iconBounds);
            drawable.setAlpha(0xFF);
            drawable.draw(canvas);
        }
        // The selected icon fades in over the first part of the animation. Example: diff 0.6 and
        // progress 0.3 give alpha 127; type 3 with diff 0.17 reaches 255 by progress 0.17.
        float diff = 0.6f;
        if (tabType == 3)
            diff = 0.17f;
        int alpha = (int) (0xFF * progress / diff);
        if (alpha > 0xFF)
            alpha = 0xFF;
        if (animEnabled && !isSplitIcon){
            iconDrawable.setAlpha(alpha);
        }
        // Without overlay animations the selected icon turns half a revolution about the icon
        // centre as progress goes from 0 to 1.
        if (progress > 0) {// 动画进行中绘制 选中 icon
            if (animEnabled) {
                iconDrawable.setBounds(iconBounds);
                iconDrawable.draw(canvas);
            }else {
                canvas.save();
                canvas.rotate(progress * 180, getWidth()/2, iconBounds.top + iconBounds.height()/2);
                iconDrawable.setBounds(iconBounds);
                iconDrawable.draw(canvas);
                canvas.restore();
            }
        }

        // The overlay is drawn after the selected icon so it sits on top of it.
        if (animEnabled){
            drawIcon(canvas);
        }

        // 绘制文字
        textBounds.left = (getWidth() - textBounds.width()) / 2;
        // textBounds is reused as the draw position; top becomes the baseline, and subtracting the
        // negative ascent puts the text's top textGap below the icon.
        textBounds.top = (int) (iconBounds.bottom + textGap - textPaint.ascent());
        textPaint.setColor(labelColor);
        canvas.drawText(label, textBounds.left, textBounds.top, textPaint);

        //绘制角标
        if (showBadge) {
            // Radius textGap, centred on the icon box's top-right corner.
            canvas.drawCircle(iconBounds.right, iconBounds.top, textGap, badgePaint);
        }
    }

    /**
     * 按下状态变化时重绘
     */
    @Override
    public void setPressed(boolean pressed) {
        // Skips redundant redraws when the pressed state is unchanged.
        if (isPressed() == pressed)
            return;
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * 设置是否被选择
     * @param selected 是否被选中
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            if (animEnabled) {
                if (selectAnimation == null) {
                    selectAnimation = new TabAnimation();
                }
                // Clearing first makes a reselect restart the animation from progress 0.
                clearAnimation();
                // Durations in ms: 700 for type 0, 1200 for type 3 when animateOnSelect is false,
                // otherwise 500.
                if (tabType == 0) {
                    selectAnimation.setDuration(700);
                }else if (!animateOnSelect && tabType == 3){
                        selectAnimation.setDuration(1200);
                }
                else {
                    selectAnimation.setDuration(500);
                }
                startAnimation(selectAnimation);
            }else {
                // The rotation path uses a shorter 300 ms run.
                if (selectAnimation == null)
                    selectAnimation = new TabAnimation();
                clearAnimation();
                selectAnimation.setDuration(300);
                startAnimation(selectAnimation);
            }
        } else {
            // The visual drops straight back to the unselected icon with no reverse animation.
            clearAnimation();
            progress = 0.0f;
        }
        this.selected = selected;
        invalidate();
    }

    public void setIcons(int iconId, int selectedIconId) {
        iconResId = iconId;
        selectedResId = selectedIconId;

        // Each call reloads both drawables from the theme; the stored ids are kept alongside them.
        iconDrawables[0] = ThemeManager.getInstance().getDrawable(iconResId);
        iconDrawables[1] = ThemeManager.getInstance().getDrawable(selectedResId);

        // SRC_ATOP keeps each icon's alpha shape and paints it in the tint colour.
        if (!ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
            iconDrawables[0].setColorFilter(tintColors[0], PorterDuff.Mode.SRC_ATOP);// 非木纹主题下为图标着色
            iconDrawables[1].setColorFilter(tintColors[1], PorterDuff.Mode.SRC_ATOP);
        }

        invalidate();
    }

    public void setLabel(String content) {
        label = content;
        invalidate();
    }

    /**
     * 是否显示角标
     */
    public boolean hasBadge() {
        return showBadge;
    }

    private void drawIcon(Canvas canvas) {
        // Two bars grow in width one after the other. Example: progress 0.5 gives p1 = 0.5, so the
        // first bar is half of iconSize wide, and p2 is negative, so the second bar is not drawn
        // yet; p2 reaches 1 only at progress 1.
        if (tabType == 0) {
            // 动画百分比
            float p1 = (progress - 0.28f) / 0.44f;
            float p2 = (progress - 0.56f) / 0.44f;
            if (p1 > 1) {
                p1 = 1;
            }
            if (p2 > 1) {
                p2 = 1;
            }
            Rect ra = new Rect();
            // 确定icon位置大小
            ra.left = iconBounds.left + textGap;
            ra.top = iconBounds.top + topOffset;
            ra.right = (int) (ra.left + iconSize * p1);
            ra.bottom = ra.top + textGap;

            if (p1 > 0) {
                iconDrawable.setBounds(ra);
                iconDrawable.draw(canvas);
            }

            ra.right = (int) (ra.left + iconSize * p2);
            ra.top += offset2;
            ra.bottom = ra.top + textGap;
            if (p2 > 0) {
                iconDrawable.setBounds(ra);
                iconDrawable.draw(canvas);
            }
        } else if (tabType == 1) {
            // 动画百分比
            float percent = (progress - 0.4f) / 0.6f;
            // Percent is negative until progress 0.4 and reaches 1 at progress 1; the bar keeps
            // its width and grows downward by growSize*percent, e.g. progress 0.7 gives half of
            // growSize.
            Rect ra = new Rect();

            // 确定icon位置大小
            ra.left = iconBounds.left + offset3;
            ra.top = iconBounds.top + offset1;
            ra.right = ra.left + iconSize;
            ra.bottom = (int) (ra.top + growSize * percent);
            if (percent > 0) {
                iconDrawable.setBounds(ra);
                iconDrawable.draw(canvas);
            }
        } else if (tabType == 2) {
            // 动画百分比
            float percent = (progress - 0.4f) / 0.6f;
            // The fixed smallIconSize square is scaled by the same 0.4-based percent about its own
            // centre, so it grows out from the middle.
            Rect ra = new Rect();
            // 确定icon位置大小
            ra.left = iconBounds.left + offset4;
            ra.top = iconBounds.top + offset3;
            ra.right = ra.left + smallIconSize;
            ra.bottom = ra.top + smallIconSize;
            if (percent > 0) {
                canvas.save();
                canvas.scale(percent, percent, ra.left + ra.width() / 2, ra.top + ra.height() / 2);
                iconDrawable.setBounds(ra);
                iconDrawable.draw(canvas);
                canvas.restore();
            }
        } else if (tabType == 3) {// 漫画 选中时的“自定义”动画实现
            // Unlike the other types, the piece shows as soon as progress is above 0; it rests
            // until percent turns positive at progress 0.17 and then bounces twice.
            float percent = (progress - 0.17f) / 0.83f;
            if (progress > 0) {
                Rect ra = new Rect();
                // 确定icon位置大小
                ra.left = iconBounds.left + Util.dipToPixel(getContext(), 3f);
                ra.top = iconBounds.top + Util.dipToPixel(getContext(), 7.2f);
                ra.right = ra.left + wideIconWidth;
                ra.bottom = ra.top + iconSize;
                canvas.save();
                if (percent > 0) {
                    // Negative y moves the piece up. Example: percent 0.25 falls in the second
                    // segment, p = 0.15, so it is lifted bounceOffset*(1-0.5), half the peak.
                    if (percent <= 0.1f) {// 0.0f - 0.1f 动画的值从0变到bounceOffset
                        float p = percent * 10f;
                        canvas.translate(0, -bounceOffset * p);
                    } else if (percent > 0.1f && percent <= 0.4f) {// 0.1f - 0.4f 动画的值从bounceOffset变到0
                        float p = percent - 0.1f;
                        canvas.translate(0, -bounceOffset * (1 - p / 0.3f));
                    } else if (percent > 0.4f && percent <= 0.7f) {// 0.4f - 0.7f 动画的值从0变到bounceOffset
                        float p = percent - 0.4f;
                        canvas.translate(0, -bounceOffset * (p / 0.3f));
                    } else {// 0.7f - 1.0f 动画的值从bounceOffset变到0
                        float p = percent - 0.7f;
                        canvas.translate(0, -bounceOffset * (1 - p / 0.3f));
                    }
                }
                iconDrawable.setBounds(ra);
                iconDrawable.draw(canvas);
                canvas.restore();
            }
        } else if (tabType == 5) {
            // The top piece fills the upper-right quadrant and the bottom piece the lower-left;
            // both shrink and fade to nothing by progress 0.5, then grow back to full size and
            // opacity.
            if (progress > 0) {
                Rect topRect = new Rect();
                topRect.left = iconBounds.left + iconBounds.width() / 2;
                topRect.top = iconBounds.top;
                topRect.right = iconBounds.right;
                topRect.bottom = iconBounds.top + iconBounds.height() / 2;
                canvas.save();
                if (progress <= 0.5f) {
                    // Example: progress 0.25 gives value 0.5, so both pieces are at half scale and
                    // alpha 127.
                    float value = 1 - progress * 2;
                    canvas.scale(value, value, iconBounds.left + iconBounds.width() / 2, iconBounds.top + iconBounds.height() / 2);
                    iconDrawable.setAlpha((int) (value * 255));
                    bottomIconDrawable.setAlpha((int) (value * 255));
                } else {
                    float value = (progress - 0.5f) * 2;
                    canvas.scale( value, value, iconBounds.left + iconBounds.width() / 2, iconBounds.top + iconBounds.height() / 2);
                    iconDrawable.setAlpha((int) (value * 255));
                    bottomIconDrawable.setAlpha((int) (value * 255));
                }
                iconDrawable.setBounds(topRect);
                iconDrawable.draw(canvas);
                Rect bottomRect = new Rect();
                bottomRect.left = iconBounds.left;
                bottomRect.top = iconBounds.top + iconBounds.height() / 2;
                bottomRect.right = iconBounds.left + iconBounds.width() / 2;
                bottomRect.bottom = iconBounds.bottom;
                bottomIconDrawable.setBounds(bottomRect);
                bottomIconDrawable.draw(canvas);
                canvas.restore();
            }
        } else if (tabType == 4) {
            // 动画百分比
            float percent = (progress - 0.4f) / 0.6f;
            Rect ra = new Rect();
            // 确定icon位置大小
            ra.left = iconBounds.left + offset4;
            // The top edge rises from smallIconSize below its resting place to iconBounds.top +
            // offset3 as percent goes from 0 to 1, while the bottom stays fixed, so the piece
            // grows upward.
            ra.top = (int) (iconBounds.top + offset3 + smallIconSize * (1 - percent));
            ra.right = ra.left + smallIconSize;
            ra.bottom = iconBounds.bottom - offset5;
            if (percent > 0) {
                iconDrawable.setBounds(ra);
                iconDrawable.draw(canvas);
            }
        }
    }

    /**
     * 设置角标
     * @param showTip
     */
    public void setShowBadge(boolean showTip) {
        showBadge = showTip;
        invalidate();
    }


    /**
     * 为 false 时，漫画tab选中动画使用较长时长
     */
    public void setAnimEnabled(boolean enabled) {
        // Sets only animateOnSelect; animEnabled still comes from the theme.
        animateOnSelect = enabled;
    }

    /**
     * Reports animation frames back to the enclosing view: each frame stores the interpolated time
     * as progress and requests a redraw, so onDraw reads the new value.
     */
    public class TabAnimation extends Animation {
        public TabAnimation() {
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            setProgress(interpolatedTime);
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }

    private float setProgress(float progress) {
        this.progress = progress;
        return progress;
    }
}
