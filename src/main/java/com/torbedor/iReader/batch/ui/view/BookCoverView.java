/*
 * Draws a book cover inside one view, in layers: a shadow background, a placeholder bitmap, the
 * loaded cover, a radial gradient, a voice icon, a right-edge spine and a bottom footer line.
 * onMeasure derives the height from the width using fixed aspect ratios. onLayout turns the view
 * size into coverRect and the smaller rectangles, and onDraw paints from those cached rectangles.
 * When a cover arrives it can fade in: CoverAnimation passes interpolated time to applyProgress,
 * which raises the cover paint's alpha as it lowers the placeholder's. setCoverFlags and
 * setCoverMode choose which layers appear.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cherry.entertainment.R;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

/**
 * 书籍封面view
 */
public class BookCoverView extends CoverView {

    /**
     * Values for mode: ACTIVE changes onMeasure's height, and ACTIVE or PLAYING makes
     * drawVoiceIcon draw the icon.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_ACTIVE = 1;
    public static final int MODE_PLAYING = 2;

    /**
     * In milliseconds; startFadeAnimation sets it on each new CoverAnimation.
     */
    public static final int ANIMATION_DURATION = 500; // 动画时长

    /**
     * Converted from dp once, when the class loads, using the application context, so every
     * instance shares these pixel sizes.
     */
    public static int SPINE_WIDTH = Util.dipToPixel(PluginRely.getAppContext(), 1.3f);
    public static int BORDER_HEIGHT = Util.dipToPixel(PluginRely.getAppContext(), 0.2f);
    public static int STROKE_WIDTH_1DP = Util.dipToPixel(PluginRely.getAppContext(), 1);
    public static int CORNER_RADIUS_SMALL = Util.dipToPixel(PluginRely.getAppContext(), 3);

    public static int VOICE_ICON_MARGIN = Util.dipToPixel(PluginRely.getAppContext(), 4);
    public static int VOICE_ICON_SIZE = Util.dipToPixel(PluginRely.getAppContext(), 20);

    /**
     * Shadow insets, in pixels, that layoutCover subtracts from the view bounds while background
     * is non-null; SHADOW_RIGHT is subtracted only while shadowEnabled is true.
     */
    public static int SHADOW_RIGHT = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_r);
    public static int SHADOW_LEFT_RIGHT = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_lr);
    public static int SHADOW_TOP = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_top);
    public static int SHADOW_BOTTOM = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_bottom);

    public boolean hasSpine;      // 是否有spine
    public boolean hasLeftShadow; // 是否有左侧阴影
    public boolean voiceVisible = true;      // 是否显示朗读小图标
    public boolean hasReflection; // 是否有反光
    public boolean hasFooter;     // 是否有底部
    public boolean wideRatio = false; // 加宽
    public boolean shadowEnabled = true; // 是否启用背景阴影
    /**
     * Set to true and false by the listener that CoverAnimation installs; onDetachedFromWindow
     * reads it.
     */
    public boolean animating = false;
    /**
     * When false, drawGradient draws nothing and drawCoverImage stops drawing the placeholder once
     * a cover bitmap exists.
     */
    public boolean animateEnabled = true;

    public Paint coverBitmapPaint;  //cover Bitmap画笔
    public Paint coverPaint;        // 封面画笔
    public Paint gradientPaint;     // 径向渐变画笔
    public Paint spinePaint;        // spine画笔
    public Paint footerPaint;       // 底部画笔
    public Paint voiceTextPaint;

    public Rect boundsRect;         // view占用样式
    public Rect paddingRect;
    public RectF coverRect;         // cover样式 去除阴影
    public RectF defaultCoverRect;  // 默认cover样式
    public RectF spineRect;         // spine样式
    public RectF leftShadowRect;    // 左侧阴影样式
    public RectF reflectionRect;    // 反光样式
    public RectF footerRect;        // 底部item样式

    public Resources resources;
    public Bitmap coverBitmap;
    public CoverAnimation animation;
    public RadialGradient radialGradient;
    /**
     * Fade position, from 0 to 1. At exactly 1, with a cover present, the placeholder is no longer
     * drawn.
     */
    public float progress;
    public int mode = MODE_IDLE;

    // cahce res
    public int gradientStartColor;
    public int gradientEndColor;
    /**
     * Gradient geometry that layoutCover computes and drawGradient consumes.
     */
    public float gradientCenterX;
    public float gradientCenterY;
    public float gradientRadius;
    public Drawable roundBackground;
    public int measuredWidth;
    public int measuredHeight;
    public Drawable background;
    public int rankWidth;
    public int rankHeight;
    public int rankRightMargin;
    public Bitmap leftShadowBitmap;
    public Bitmap defaultBitmap;
    public Drawable voiceIcon;

    public BookCoverView(Context context) {
        this(context, null);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Creates the paints, rectangles and drawables once per view, so drawing reuses them; the
     * bitmap lookups are skipped when getDrawable returns null.
     */
    private void initViews() {
        resources = getResources();
        coverBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        spinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        voiceTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        voiceTextPaint.setTextSize(Util.dipToPixel(getContext(), 10));
        voiceTextPaint.setColor(resources.getColor(R.color.item_book_tv_tag_operation_color));
        roundBackground = createRoundDrawable(0, resources.getColor(R.color.transparent),
                resources.getDimensionPixelSize(R.dimen.round_corner_radius_2), Color.parseColor("#CCE8554D"));
        BitmapDrawable localDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cover_default);
        if (localDrawable != null) {
            defaultBitmap = localDrawable.getBitmap();
        }
        localDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.book_left_shadow);
        if (localDrawable != null) {
            leftShadowBitmap = localDrawable.getBitmap();
        }
        background = getResources().getDrawable(R.drawable.base_shadow_bg);
        voiceIcon = getResources().getDrawable(R.drawable.cover_voice);
        footerPaint.setColor(resources.getColor(R.color.color_book_bottom_line));
        spinePaint.setColor(resources.getColor(R.color.color_book_bottom_shadow));
        boundsRect = new Rect();
        coverRect = new RectF();
        defaultCoverRect = new RectF();
        spineRect = new RectF();
        leftShadowRect = new RectF();
        reflectionRect = new RectF();
        footerRect = new RectF();
        paddingRect = new Rect();

        gradientStartColor = resources.getColor(R.color.item_book_cover_gradient_start_color);
        gradientEndColor = resources.getColor(R.color.item_book_cover_gradient_end_color);

        rankWidth = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_width);
        rankHeight = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_height);
        rankRightMargin = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_right_margin);
    }

    /**
     * While this is true, onMeasure sets the height to width*1240/970 and ignores hasReflection
     * and shadowEnabled.
     */
    public void setWideRatio(boolean wideRatio) {
        this.wideRatio = wideRatio;
        requestLayout();
    }


    public void setVoiceVisible(boolean voiceVisible) {
        this.voiceVisible = voiceVisible;
        invalidate();
    }

    /**
     * SRC_ATOP tints only the pixels that the placeholder and cover paints draw; background,
     * gradient, spine and footer keep their colors.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            coverBitmapPaint.setColorFilter(new PorterDuffColorFilter(resources.getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
            coverPaint.setColorFilter(new PorterDuffColorFilter(resources.getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
        } else {
            coverBitmapPaint.setColorFilter(null);
            coverPaint.setColorFilter(null);
        }
        invalidate();
    }

    public void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
        requestLayout();
    }

    /**
     * Animates no view transform; each frame only feeds the interpolated time into applyProgress.
     * cancel jumps to progress 1, so a stopped fade leaves the cover fully opaque.
     */
    public class CoverAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            applyProgress(interpolatedTime);
        }

        @Override
        public void cancel() {
            super.cancel();
            applyProgress(1.0f);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
            });
        }

    }

    /**
     * Cancelling first routes through CoverAnimation.cancel, which sets progress to 1, before the
     * reference is dropped.
     */
    public void cancelAnimation() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * The old fade is cancelled first, which snaps progress to 1. The new animation then restarts
     * from interpolated time 0, showing the placeholder again.
     */
    public void startFadeAnimation() {
        cancelAnimation();
        animation = new CoverAnimation();
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(animation);
    }

    /**
     * 封面透明度
     *
     * @param progress
     */
    private void applyProgress(float progress) {
        this.progress = progress;
        coverPaint.setAlpha((int) ((1.0f - progress) * 255));
        coverBitmapPaint.setAlpha((int) (255 * progress));
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutCover(getWidth(), getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY || mode == MODE_ACTIVE) {
            if (wideRatio) {
                // Integer math, left to right: width 300 gives 372000/970 = 383.
                int ratio = width * 1240 / 970;
                height = ratio;
            } else {
                // Width 300 with shadow and no reflection gives 372000/920 = 404, or 432 with 860
                // when the shadow is off. With reflection, 300*4/5 = 240 first, then 297600/920 =
                // 323.
                height = hasReflection ? width * 4 / 5 * 1240 / (!shadowEnabled ? 860 : 920) : width * 1240 / (!shadowEnabled ? 860 : 920);
                // ACTIVE makes the view square, but only on this non-wide branch.
                if (mode == MODE_ACTIVE) height = width;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * coverRect is the view bounds minus the shadow insets, or the whole bounds when background is
     * null. Every other rectangle is derived from coverRect, so it must be set first.
     */
    private void layoutCover(int width, int height) {
        boundsRect.set(0, 0, width, height);
        if (background != null) {
            coverRect.set(
                    boundsRect.left + SHADOW_LEFT_RIGHT,
                    boundsRect.top + SHADOW_TOP,
                    boundsRect.right - (shadowEnabled ? SHADOW_RIGHT : 0),
                    boundsRect.bottom - SHADOW_BOTTOM);
        } else {
            coverRect.set(boundsRect);
        }

        if (hasSpine) {
            // The spine takes its width out of the cover's right edge. spineRect below then covers
            // the last SPINE_WIDTH pixels of this narrowed rectangle.
            coverRect.right -= SPINE_WIDTH;
        }

        if (hasReflection) {
            // The top edge scales the bottom coordinate rather than the height: a bottom of 380
            // puts the top at 320.
            reflectionRect.set(coverRect.left, coverRect.bottom * 16 / 19,
                    coverRect.right, coverRect.bottom);
        }

        if (hasLeftShadow) {
            // The left shadow spans the left tenth of the cover's width and its full height.
            leftShadowRect.set(coverRect.left, coverRect.top, coverRect.left + coverRect.width() / 10, coverRect.bottom);
        }

        if (hasSpine) {
            spineRect.set(coverRect.right - SPINE_WIDTH, coverRect.top, coverRect.right, coverRect.bottom);
        }

        if (hasFooter) {
            footerRect.set(coverRect.left, coverRect.bottom - BORDER_HEIGHT, coverRect.right, coverRect.bottom);
        }

        // The placeholder box is 15/23 of the cover width and 20/31 of its height, centred on the
        // cover. A 230x310 cover gives a 150x200 box, and the halves use integer division.
        int width1 = (int) (coverRect.width() * 15 / 23f);
        int height1 = (int) (coverRect.height() * 20 / 31f);
        defaultCoverRect.set(
                coverRect.centerX() - width1 / 2,
                coverRect.centerY() - height1 / 2,
                coverRect.centerX() + width1 / 2,
                coverRect.centerY() + height1 / 2);

        // Both centre coordinates scale the cover width. The radius is the distance from that
        // centre to the point (width, height), so for a 200x270 cover the centre is (60, 55) and
        // the radius is sqrt(140²+215²) ≈ 256.6.
        gradientCenterX = coverRect.width() * 0.3f;
        gradientCenterY = coverRect.width() * 0.275f;
        gradientRadius = (float) Math.sqrt((coverRect.width() - gradientCenterX) * (coverRect.width() - gradientCenterX) + (coverRect.height() - gradientCenterY) * (coverRect.height() - gradientCenterY));
    }

    @Override
    public void requestLayout() {
    }
    @Override
    public void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawCoverImage(canvas);
        drawCover(canvas);
        drawGradient(canvas);
        drawVoiceIcon(canvas);
        drawOverlay(canvas);

        drawSpine(canvas);
        drawFooter(canvas);
    }

    private void drawCover(Canvas canvas) {
        if (coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, null, coverRect, coverBitmapPaint);
            drawLeftShadow(canvas);
        }
    }

    private void drawLeftShadow(Canvas canvas) {
        if (hasLeftShadow && leftShadowBitmap != null) {
            canvas.drawBitmap(leftShadowBitmap, null, leftShadowRect, null);
        }
    }

    /**
     * gradientRadius stays 0 until a layout has run. The shader is built on the first draw after
     * that; radialGradient is never reset here, so later layouts do not rebuild it.
     */
    private void drawGradient(Canvas canvas) {
        if (animateEnabled && gradientRadius > 0) {
            if (radialGradient == null) {
                radialGradient = new RadialGradient(gradientCenterX, gradientCenterY, gradientRadius, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
                gradientPaint.setShader(radialGradient);
            }
            canvas.drawRect(coverRect, gradientPaint);
        }
    }

    private void drawOverlay(Canvas canvas) {
    }

    private void drawSpine(Canvas canvas) {
        if (hasSpine) {
            canvas.drawRect(spineRect, spinePaint);
        }
    }



    /**
     * Places a VOICE_ICON_SIZE square in the cover's bottom-left corner, inset by
     * VOICE_ICON_MARGIN on the left and bottom.
     */
    private void drawVoiceIcon(Canvas canvas) {
        if ((mode == MODE_PLAYING || mode == MODE_ACTIVE) && voiceVisible) {
            voiceIcon.setBounds((int) (coverRect.left + VOICE_ICON_MARGIN), (int) (coverRect.bottom - VOICE_ICON_MARGIN - VOICE_ICON_SIZE), (int) (coverRect.left + VOICE_ICON_MARGIN + VOICE_ICON_SIZE), (int) (coverRect.bottom - VOICE_ICON_MARGIN));
            voiceIcon.draw(canvas);
        }
    }

    private void drawFooter(Canvas canvas) {
        if (hasFooter) {
            canvas.drawRect(footerRect, footerPaint);
        }
    }

    private void drawCoverImage(Canvas canvas) {
        // && binds tighter than ||, so the placeholder is drawn either when there is no cover, or
        // mid-fade when animation is enabled.
        if (coverBitmap == null || defaultBitmap != null && progress != 1.0f && animateEnabled) {
            if (coverBitmap == null) {
                // With no cover, any alpha left by a fade is overridden, so the placeholder draws
                // fully opaque.
                coverPaint.setAlpha(255);
            }
            if (defaultBitmap != null) {
                canvas.drawBitmap(defaultBitmap, null, defaultCoverRect, coverPaint);
            }
        }
    }

    /**
     * Covers the whole view, shadow insets included, beneath the cover rectangle.
     */
    private void drawBackground(Canvas canvas) {
        if (background != null) {
            background.setBounds(boundsRect);
            background.draw(canvas);
        }
    }

    /**
     * Replaces the shadow drawable held in the field, not the View's own background. Whether
     * coverRect is inset for the shadow is decided at the next layout.
     */
    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        invalidate();
    }

    @Override
    public void setDefaultCover(Bitmap bitmap) {
        defaultBitmap = bitmap;
        invalidate();
    }

    @Override
    public void setCoverBitmap(Bitmap bitmap) {
        setCoverBitmapAnimated(bitmap, false);
    }

    /**
     * With animated false, progress goes straight to 1: the cover is drawn at full alpha and the
     * placeholder is hidden.
     */
    @Override
    public void setCoverBitmapAnimated(Bitmap bitmap, boolean animated) {
        coverBitmap = bitmap;
        if (animated) {
            startFadeAnimation();
        } else {
            applyProgress(1.0f);
            invalidate();
        }
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    /**
     * Progress 0 leaves the placeholder opaque and the cover paint transparent, ready for the next
     * fade.
     */
    @Override
    public void clearCover() {
        coverBitmap = null;
        clearAnimation();
        applyProgress(0.0f);
    }

    /**
     * 设置左侧阴影、spine、反光、底部的显示
     *
     * @param showLeftShadow
     * @param showSpine
     * @param showReflection
     */
    public void setCoverFlags(boolean showLeftShadow, boolean showSpine, boolean showReflection, boolean showFooter) {
        setCoverFlags(showLeftShadow, showSpine, showReflection, showFooter, true);
    }

    /**
     * Only invalidates. The rectangles these flags shape are computed in layoutCover, so they take
     * effect once a layout pass runs.
     */
    public void setCoverFlags(boolean showLeftShadow, boolean showSpine, boolean showReflection, boolean showFooter, boolean animateEnabled) {
        hasLeftShadow = showLeftShadow;
        hasSpine = showSpine;
        hasReflection = showReflection;
        hasFooter = showFooter;
        this.animateEnabled = animateEnabled;
        invalidate();
    }

    /**
     * Builds a filled rectangle with rounded corners; a strokeWidth of 0 draws no border.
     */
    public Drawable createRoundDrawable(int strokeWidth, int strokeColor, float corner, int bgColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(corner);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public void setCoverMode(int mode) {
        this.mode = mode;
        // forceLayout marks this view for remeasure, and super.requestLayout schedules the pass,
        // since this class's requestLayout override does nothing. The mode changes the measured
        // height and the voice icon.
        forceLayout();
        super.requestLayout();
        invalidate();
    }

    /**
     * 取消
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animating && animation != null) {
            animation.cancel();
        }
    }
}
