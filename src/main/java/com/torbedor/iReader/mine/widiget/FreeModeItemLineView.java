/*
 * Draws one list row as a single View: a left icon with small eye and mouse glyphs over it, a
 * title, a description after it, an optional accent dot and "NEW" badge, and a right icon.
 * onMeasure turns the measured size and the dot and badge flags into bounds for every piece, and
 * onDraw only paints inside those bounds. Setters that change text, size, drawables or flags
 * therefore request layout, while color setters only invalidate. playTiltAnimationStart runs a
 * repeating ValueAnimator that writes rotation, which drawEyeIcon and drawMouseIcon read each
 * frame to tilt the glyphs about the X axis. stopAnimation or detaching from the window cancels
 * it.
 */
package com.torbedor.iReader.mine.widiget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.mine.model.LineItemData;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;

import com.cherry.entertainment.R;
import textlayout.TextLayoutHelper;

public class FreeModeItemLineView extends View implements View.OnClickListener {
    public Context context;
    public Drawable leftDrawable;
    public Drawable rightDrawable;
    public Drawable eyeDrawable;
    public Drawable mouseDrawable;
    public Drawable badgeDrawable;

    public TextLayoutHelper titleText;
    public TextLayoutHelper descText;
    public String content;
    public Paint dotPaint;
    public Paint badgePaint;
    public String desc;
    public boolean hasDot = false;
    public boolean hasBadge = false;
    public String badgeText;
    public int textSize;
    public int descSize;
    public int textColor;
    public int descColor;
    public LineItemData itemData;
    public int iconSize;
    public int rightIconHeight;
    public int rightIconWidth;
    public int gap;
    /**
     * Eye and mouse glyph bounds, recomputed on every onMeasure; eyeTop and mouseTop double as the
     * y of each glyph's tilt pivot.
     */
    public int eyeLeft;
    public int eyeTop;
    public int eyeBottom;
    public int eyeRight;
    public int mouseLeft;
    public int mouseTop;
    public int mouseBottom;
    public int mouseRight;
    public int dotRadius;
    public int badgeSize;
    /**
     * Set in onMeasure as the x just left of the right icon and its padding; the dot is centered
     * here and the badge ends here.
     */
    public int dotCenterX;
    public int textBaselineY;
    public int textCenterX;
    public ClickListener listener;
    /**
     * One camera and one matrix serve every frame of both glyphs: each draw method brackets its
     * rotation in camera.save/restore, and getMatrix replaces the matrix contents, so nothing
     * carries over between glyphs or frames.
     */
    public Camera camera;
    public Matrix matrix;
    /**
     * Current eye tilt in degrees, written by the animator's update listener and read by both draw
     * methods; 0 draws the glyphs flat.
     */
    public float rotation;
    public ValueAnimator animator;
    /**
     * Only half of this is used: the mouse glyph tilts 30 degrees less than the eye.
     */
    public float maxTilt = 60;
    /**
     * Peak eye tilt in degrees that each tilt of the animation reaches.
     */
    public float animTarget = 85;
    public static final int ANIMATION_DURATION = 3000;

    public FreeModeItemLineView(Context context) {
        super(context);
        init(context, null);
    }

    public FreeModeItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        camera = new Camera();
        matrix = new Matrix();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLineView);
            rightDrawable = a.getDrawable(R.styleable.ItemLineView_ireader_v1_drawableRight);
            leftDrawable = a.getDrawable(R.styleable.ItemLineView_ireader_v1_drawableLeft);
            // The color defaults apply only when the layout omits the attribute; getDimension
            // returns pixels, which are truncated to int.
            textColor = a.getColor(R.styleable.ItemLineView_ireader_v1_textColor, getResources().getColor(R.drawable.color_common_text_primary));
            descColor = a.getColor(R.styleable.ItemLineView_ireader_v1_descColor, getResources().getColor(R.drawable.color_common_text_secondary));
            textSize = (int) a.getDimension(R.styleable.ItemLineView_ireader_v1_textSize, Util.spToPixel(getContext(), 16));
            descSize = (int) a.getDimension(R.styleable.ItemLineView_ireader_v1_descSize, Util.spToPixel(getContext(), 12));
            content = a.getString(R.styleable.ItemLineView_ireader_v1_content);
            desc = a.getString(R.styleable.ItemLineView_ireader_v1_desc);
            a.recycle();
        } else {
            // Views created in code leave content and desc null, so neither text shows until
            // setContent or setDesc; the description color here comes from a different resource
            // than the layout default.
            textColor = getResources().getColor(R.drawable.color_common_text_primary);
            descColor = getResources().getColor(R.drawable.theme_mefragment_item_text_desc_color);
            textSize = Util.spToPixel(getContext(), 16);
            descSize = Util.spToPixel(getContext(), 12);
        }
        // The glyphs are loaded for every instance, unlike the attribute-driven side drawables,
        // and get their bounds in onMeasure.
        eyeDrawable = getContext().getResources().getDrawable(R.drawable.icon_eye);
        mouseDrawable = getContext().getResources().getDrawable(R.drawable.icon_mouse);

        iconSize = Util.dipToPixel(getContext(), 24);
        rightIconHeight = Util.dipToPixel(getContext(), 10);
        rightIconWidth = Util.dipToPixel(getContext(), 6);
        gap = Util.dipToPixel(getContext(), 10);
        if (listener != null) {
            setOnClickListener(this);
        }

        titleText = new TextLayoutHelper(this);
        titleText.setTextSize(0, textSize);
        titleText.setTextColor(textColor);
        titleText.setTextAlign(Paint.Align.LEFT);
        titleText.setMaxLines(1);
        if (!TextUtils.isEmpty(content)) {
            titleText.setText(content);
        }

        descText = new TextLayoutHelper(this);
        descText.setTextSize(0, descSize);
        descText.setTextColor(descColor);
        descText.setTextAlign(Paint.Align.RIGHT);
        descText.setMaxLines(1);
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
        }
        // Fixed badge label; its measured width sets both the badge width and how far the
        // description is pushed left.
        badgeText = "NEW";
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        // The argument must be non-null. Bounds use the current measured height, which is 0 before
        // the first measure and gives a top of -iconSize/2; the next onMeasure recomputes them.
        leftDrawable.setBounds(getPaddingLeft(), (getMeasuredHeight() - iconSize) / 2,
                    getPaddingLeft() + iconSize, (getMeasuredHeight() + iconSize) / 2);
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FreeModeItemLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public FreeModeItemLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint order sets stacking: the left icon goes first so the tilted eye and mouse glyphs
        // appear over it, with the right icon, texts, dot and badge on top.
        if (leftDrawable != null) {
            leftDrawable.draw(canvas);
        }
        drawEyeIcon(canvas);
        drawMouseIcon(canvas);
        if (rightDrawable != null) {
            rightDrawable.draw(canvas);
        }
        if (titleText != null) {
            titleText.draw(canvas);
        }
        if (descText != null) {
            descText.draw(canvas);
        }
        if (hasDot && dotPaint != null) {
            canvas.drawCircle(dotCenterX, getMeasuredHeight() / 2, dotRadius, dotPaint);
        }
        // badgePaint and badgeDrawable are created together in initBadge, so a non-null paint
        // means the drawable exists too.
        if (hasBadge) {
            if (badgePaint != null) {
                badgeDrawable.draw(canvas);
                canvas.drawText(badgeText, textCenterX, textBaselineY, badgePaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure must run first so getMeasuredWidth/Height hold this pass's size.
        // Example: height 48 and iconSize 24 give a left icon from y 12 to 36.
        if (leftDrawable != null) {
            leftDrawable.setBounds(getPaddingLeft(), (getMeasuredHeight() - iconSize) / 2,
                    getPaddingLeft() + iconSize, (getMeasuredHeight() + iconSize) / 2);
        }

        // The eye is 8x2 dp, 8 dp in from the icon's left and 7 dp below its top; at 1 px per dp
        // with icon top 12 it spans y 19 to 21.
        eyeLeft = getPaddingLeft() + Util.dipToPixel(context, 8);
        eyeTop = (getMeasuredHeight() - iconSize) / 2 + Util.dipToPixel(context, 7);
        eyeRight = eyeLeft + Util.dipToPixel(context, 8);
        eyeBottom = eyeTop + Util.dipToPixel(context, 2);
        eyeDrawable.setBounds(eyeLeft, eyeTop, eyeRight, eyeBottom);

        // The mouse is 8x5 dp, 11 dp below the icon top, so with the same numbers it spans y 23 to
        // 28, just under the eye.
        mouseLeft = getPaddingLeft() + Util.dipToPixel(context, 8);
        mouseTop = (getMeasuredHeight() - iconSize) / 2 + Util.dipToPixel(context, 11);
        mouseRight = mouseLeft + Util.dipToPixel(context, 8);
        mouseBottom = mouseTop + Util.dipToPixel(context, 5);
        mouseDrawable.setBounds(mouseLeft, mouseTop, mouseRight, mouseBottom);

        if (rightDrawable != null) {
            rightDrawable.setBounds(getMeasuredWidth() - getPaddingRight() - rightIconWidth,
                    (getMeasuredHeight() - rightIconHeight) / 2,
                    getMeasuredWidth() - getPaddingRight(),
                    (getMeasuredHeight() + rightIconHeight) / 2);
        }

        // The title always starts past a full icon width plus gap, even when leftDrawable is null.
        int textLeft = getPaddingLeft() + iconSize + gap;
        int textHeight = titleText.getTextHeight();

        // Example: width 400, no right padding, right icon present at 1 px per dp gives 400 - 10 -
        // 6 = 384; without a right icon it is 400. With a badge the title ends 10 dp earlier.
        dotCenterX = getMeasuredWidth() - getPaddingRight() - getRightIconPadding() - getRightIconWidth();
        if (!TextUtils.isEmpty(content)) {
            titleText.setBounds(textLeft, (getMeasuredHeight() - textHeight) / 2,
                    dotCenterX - getBadgePadding(), (getMeasuredHeight() + textHeight) / 2);
        }
        // Creating the paint here covers hasDot being set directly on the public field, so
        // dotRadius is known before drawing.
        if (hasDot) {
            initDot();
        }
        if (hasBadge) {
            initBadge();
            int badgeRight = getMeasuredWidth() - getPaddingRight() - getRightIconWidth() - getRightIconPadding();
            // The badge is exactly as wide as its text, with no side padding: with badgeRight 384
            // and a 15 px text, left is 369 and textCenterX is 376.
            int left = (int) (badgeRight - badgePaint.measureText(badgeText));
            badgeDrawable.setBounds(left, (getMeasuredHeight() - badgeSize) / 2,
                    badgeRight, (getMeasuredHeight() + badgeSize) / 2);
            textBaselineY = UiUtil.getVerticalBaseLineY(this, badgePaint);
            textCenterX = (left + badgeRight) / 2;
        }

        if (!TextUtils.isEmpty(desc)) {
            // the description sits after the title and ends before the badge and dot
            int descLeft = textLeft + titleText.getContentSize().width + gap;
            // Example: width 400, right icon 6 plus 10, badge text 15 plus 10, dotRadius 4 giving
            // 8, dot padding 5: 400 - 6 - 10 - 15 - 10 - 8 - 5 = 346.
            int descRight = getMeasuredWidth() - getPaddingRight() - getRightIconWidth() - getRightIconPadding() - getBadgeTextWidth() - getBadgePadding() - getDotSpace() - getDotPadding();
            int descHeight = descText.getTextHeight();
            descText.setBounds(descLeft, (getMeasuredHeight() - descHeight) / 2, descRight, (getMeasuredHeight() + descHeight) / 2);
        }
    }

    public void setItemClickListener(ClickListener listener) {
        // setOnClickListener is called only for a non-null listener; passing null later keeps the
        // view registered and onClick simply does nothing.
        this.listener = listener;
        if (listener != null) {
            this.setOnClickListener(this);
        }
    }

    public void setRightDrawable(Drawable rightDrawable) {
        // Layout is requested because the right icon's bounds, the dot x and the title and
        // description ends all depend on whether it exists.
        this.rightDrawable = rightDrawable;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        titleText.setTextColor(this.textColor);
        invalidate();
    }

    public void setContent(String content) {
        // A new title width moves the description's left edge, so a new layout pass is needed, not
        // just a redraw.
        this.content = content;
        titleText.setText(content);
        requestLayout();
    }

    public void setDescColor(int descColor) {
        this.descColor = descColor;
        descText.setTextColor(this.descColor);
        invalidate();
    }

    public void setDesc(String desc) {
        this.desc = desc;
        descText.setText(desc);
        requestLayout();
    }

    public void setDescText(String desc) {
        // Does the same as setDesc.
        this.desc = desc;
        descText.setText(desc);
        requestLayout();
    }

    public void setDescSize(int descSize) {
        this.descSize = descSize;
        descText.setTextSize(0, descSize);
        requestLayout();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        titleText.setTextSize(0, textSize);
        requestLayout();
    }

    public void setItemData(LineItemData itemData) {
        // Stored only for callers; measuring and drawing never read it.
        this.itemData = itemData;
    }

    public LineItemData getItemData() {
        return itemData;
    }

    public void setBadgeVisible(boolean hasBadge) {
        // The paint is created before requesting layout because onMeasure measures the badge text
        // with it; hiding the badge keeps the paint for reuse.
        this.hasBadge = hasBadge;
        if (hasBadge) {
            initBadge();
        }
        requestLayout();
    }

    /**
     * Requests layout because the dot spacing narrows the description.
     */
    public void setDotVisible(boolean hasDot) {
        this.hasDot = hasDot;
        if (hasDot) {
            initDot();
        }
        requestLayout();
        invalidate();
    }

    public boolean isDotShown() {
        return hasDot;
    }

    public interface ClickListener {
        void onStateChanged(View itemView, boolean isChecked);

        void onClick(View itemView);
    }

    @Override
    public void onClick(View view) {
        // Reports this view rather than the view argument; the two are the same when the
        // registration came from setItemClickListener.
        if (listener != null) {
            listener.onClick(this);
        }
    }

    private void initBadge() {
        // Runs once per view: a white, centered 6 sp text paint on a rounded drawable 10 dp tall.
        if (badgePaint == null) {
            badgePaint = new Paint();
            badgePaint.setAntiAlias(true);
            badgePaint.setColor(getResources().getColor(R.drawable.white));
            badgePaint.setTextSize(Util.spToPixel(getContext(), 6));
            badgePaint.setTextAlign(Paint.Align.CENTER);

            badgeDrawable = getResources().getDrawable(R.drawable.shape_red_round_corner);
            badgeSize = Util.dipToPixel(getContext(), 10);
        }
    }

    private void initDot() {
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            // Util.isRunningInOppo() selects the context's own resources; otherwise the color is
            // read through ThemeManager.
            if (Util.isRunningInOppo()) {
                dotPaint.setColor(getContext().getResources().getColor(R.drawable.color_common_text_accent));
            } else {
                dotPaint.setColor(ThemeManager.getInstance().getColor(R.drawable.color_common_text_accent));
            }
            // A 3.5 dp radius; getDotSpace reserves twice this for the description.
            dotRadius = Util.dipToPixel(getContext(), 3.5f);
        }
    }

    /**
     * The spacing helpers each return 0 when their element is absent, so the width sums in
     * onMeasure shrink by exactly that element's space.
     */
    private int getRightIconPadding() {
        return rightDrawable == null ? 0 : Util.dipToPixel(getContext(), 10);
    }

    private int getRightIconWidth() {
        return rightDrawable == null ? 0 : rightIconWidth;
    }

    private int getLeftIconSpace() {
        return getLeftIconPadding();
    }

    private int getLeftIconPadding() {
        return leftDrawable == null ? 0 : Util.dipToPixel(getContext(), 10);
    }

    private int getLeftIconWidth() {
        return leftDrawable == null ? 0 : iconSize;
    }

    private int getBadgePadding() {
        // Reads badgePaint whenever hasBadge is true, so initBadge must have run first, as
        // setBadgeVisible and onMeasure ensure.
        return hasBadge ? Util.dipToPixel(getContext(), 10) : 0;
    }

    private int getBadgeTextWidth() {
        return hasBadge ? (int) badgePaint.measureText(badgeText) : 0;
    }

    private int getDotPadding() {
        return hasDot ? Util.dipToPixel(getContext(), 5) : 0;
    }

    private int getDotSpace() {
        return hasDot ? dotRadius * 2 : 0;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation repeats forever, so it is cancelled here to stop it invalidating a view
        // that is no longer shown.
        cancelAnimation();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void playTiltAnimationStart() {
        playTiltAnimation();
    }

    public void reset() {
        // Only the flags change, and the animation keeps running; the created paints are kept, so
        // showing the dot or badge again reuses them.
        hasBadge = false;
        hasDot = false;
        requestLayout();
    }

    public void stopAnimation() {
        cancelAnimation();
    }

    /**
     * 播放倾斜动画
     */
    private void playTiltAnimation() {
        // A running animation is left alone, so repeated start calls do not stack animators.
        if (isAnimatorActive(animator)) {
            return;
        }
        // two tilts, then a rest until the next repeat
        animator = ValueAnimator.ofFloat(0, animTarget, 0, animTarget, 0, 0, 0, 0, 0, 0);
        // Ten keyframes over 3000 ms give nine equal steps of about 333 ms: four moving steps
        // (about 1333 ms) and five resting at 0 (about 1667 ms).
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame only stores the angle and invalidates; the tilt itself is applied in
                // onDraw.
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // The 500 ms delay comes before the first run only; repeats follow each other directly.
        animator.setStartDelay(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * 停止动画
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets the next playTiltAnimation build a fresh animator.
            animator = null;
        }
    }

    /**
     * 绘制眼睛图标
     */
    private void drawEyeIcon(Canvas canvas) {
        // canvas.save/restore confine the tilt matrix to this glyph, so the mouse, texts and badge
        // drawn later are not transformed.
        canvas.save();
        camera.save();
        camera.rotateX(rotation);
        camera.getMatrix(matrix);
        camera.restore();
        float centerX = getPaddingLeft() + iconSize / 2;
        float centerY = eyeTop;
        // Translating to the pivot, rotating, and translating back makes the glyph flip about the
        // horizontal line at its top edge, centered on the icon, instead of the canvas origin.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        canvas.concat(matrix);
        if (eyeDrawable != null) {
            eyeDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * 绘制鼠标图标，倾角比眼睛图标小 maxTilt 的一半，且不小于 0
     */
    private void drawMouseIcon(Canvas canvas) {
        canvas.save();
        camera.save();
        // Example: at rotation 85 the mouse tilts 55 degrees; at rotation 20 the result is -10, so
        // it stays flat.
        float tilt = rotation - (maxTilt / 2);
        float draggedTilt = tilt < 0 ? 0 : tilt;
        camera.rotateX(draggedTilt);
        camera.getMatrix(matrix);
        camera.restore();
        float centerX = getPaddingLeft() + iconSize / 2;
        float centerY = mouseTop;
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        canvas.concat(matrix);
        if (mouseDrawable != null) {
            mouseDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * 是否动画
     */
    private boolean isAnimatorActive(ValueAnimator animator) {
        // Reports true only for a non-null animator that is currently running; one that has
        // stopped is cancelled here first.
        if (animator != null && !animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        return animator != null && animator.isRunning();
    }
}
