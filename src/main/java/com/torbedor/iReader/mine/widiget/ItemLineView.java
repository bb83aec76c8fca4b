/*
 * Draws one list row as a single View: a left icon, a title, a description after it, an optional
 * accent dot and "NEW" badge, and a right icon. onMeasure turns the measured size and the dot and
 * badge flags into bounds for every piece, and onDraw only paints inside those bounds. Setters
 * that change text, size, drawables or flags therefore request layout, while color setters just
 * invalidate. Badge and dot paints are created lazily and then kept, and clicks reach the
 * ClickListener given to setItemClickListener.
 */
package com.torbedor.iReader.mine.widiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.mine.model.LineItemData;
import com.torbedor.iReader.tools.Util;

import com.cherry.entertainment.R;
import textlayout.TextLayoutHelper;

public class ItemLineView extends View implements View.OnClickListener {
    public Drawable leftDrawable;
    public Drawable rightDrawable;
    public TextLayoutHelper titleText;
    public TextLayoutHelper descText;
    public String content;
    public Paint textPaint;
    public Paint dotPaint;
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
    public int dotRadius;
    public Drawable badgeDrawable;
    public int badgeSize;
    public int dotCenterX;
    public int textBaselineY;
    public int textCenterX;
    public ClickListener listener;

    public ItemLineView(Context context) {
        super(context);
        init(context, null);
    }

    public ItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLineView);
            rightDrawable = a.getDrawable(R.styleable.ItemLineView_ireader_v1_drawableRight);
            leftDrawable = a.getDrawable(R.styleable.ItemLineView_ireader_v1_drawableLeft);
            // These defaults apply only to attributes missing from the layout; getDimension yields
            // pixels, truncated to int.
            textColor = a.getColor(R.styleable.ItemLineView_ireader_v1_textColor, getResources().getColor(R.drawable.color_common_text_primary));
            descColor = a.getColor(R.styleable.ItemLineView_ireader_v1_descColor, getResources().getColor(R.drawable.color_common_text_secondary));
            textSize = (int) a.getDimension(R.styleable.ItemLineView_ireader_v1_textSize, Util.spToPixel(getContext(), 16));
            descSize = (int) a.getDimension(R.styleable.ItemLineView_ireader_v1_descSize, Util.spToPixel(getContext(), 12));
            content = a.getString(R.styleable.ItemLineView_ireader_v1_content);
            desc = a.getString(R.styleable.ItemLineView_ireader_v1_desc);
            a.recycle();
        } else {
            // Views built in code leave content and desc null, so nothing shows until setContent
            // or setDesc; this description color comes from a different resource than the layout
            // default.
            textColor = getResources().getColor(R.drawable.color_common_text_primary);
            descColor = getResources().getColor(R.drawable.theme_mefragment_item_text_desc_color);
            textSize = Util.spToPixel(getContext(), 16);
            descSize = Util.spToPixel(getContext(), 12);
        }

        // Icon, arrow and gap sizes are fixed in dp and not read from attributes.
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
        badgeText = "NEW";
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        // The argument must be non-null. These bounds use the current measured height, which is 0
        // before the first measure, so a later onMeasure recomputes them.
        leftDrawable.setBounds(getPaddingLeft(), (getMeasuredHeight() - iconSize) / 2,
                    getPaddingLeft() + iconSize, (getMeasuredHeight() + iconSize) / 2);
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public ItemLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order decides overlap: icons, then texts, then the dot and badge on top.
        if (leftDrawable != null) {
            leftDrawable.draw(canvas);
        }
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
        if (hasBadge) {
            // textPaint exists only after initBadge, which creates badgeDrawable in the same step.
            if (textPaint != null) {
                badgeDrawable.draw(canvas);
                canvas.drawText(badgeText, textCenterX, textBaselineY, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are computed after super.onMeasure so the measured size is current. Example:
        // height 56 and iconSize 24 place the left icon from y 16 to 40.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (leftDrawable != null) {
            leftDrawable.setBounds(getPaddingLeft(), (getMeasuredHeight() - iconSize) / 2,
                    getPaddingLeft() + iconSize, (getMeasuredHeight() + iconSize) / 2);
        }
        if (rightDrawable != null) {
            // The right icon is 6x10 dp, flush with the right padding and centered vertically.
            rightDrawable.setBounds(getMeasuredWidth() - getPaddingRight() - rightIconWidth,
                    (getMeasuredHeight() - rightIconHeight) / 2,
                    getMeasuredWidth() - getPaddingRight(),
                    (getMeasuredHeight() + rightIconHeight) / 2);
        }

        // The title always leaves room for a full icon plus gap, whether or not leftDrawable is
        // set.
        int textLeft = getPaddingLeft() + iconSize + gap;
        int textHeight = titleText.getTextHeight();

        // Example: width 360, right padding 12, right icon shown at 1 px per dp: 360 - 12 - 10 - 6
        // = 332. The title then ends here, or 10 dp earlier when the badge is shown.
        dotCenterX = getMeasuredWidth() - getPaddingRight() - getRightIconPadding() - getRightIconWidth();
        if (!TextUtils.isEmpty(content)) {
            titleText.setBounds(textLeft, (getMeasuredHeight() - textHeight) / 2,
                    dotCenterX - getBadgePadding(), (getMeasuredHeight() + textHeight) / 2);
        }
        // Initializing here also covers hasDot set directly on the public field, so the dot has a
        // paint and radius before drawing.
        if (hasDot) {
            initDot();
        }
        if (hasBadge) {
            initBadge();
            int badgeRight = getMeasuredWidth() - getPaddingRight() - getRightIconWidth() - getRightIconPadding();
            // The badge is exactly as wide as its text: badgeRight 332 and a 15 px text give left
            // 317 and a text center of 324.
            int badgeLeft = (int) (badgeRight - textPaint.measureText(badgeText));
            badgeDrawable.setBounds(badgeLeft, (getMeasuredHeight() - badgeSize) / 2,
                    badgeRight, (getMeasuredHeight() + badgeSize) / 2);
            textBaselineY = Util.getVerticalBaseLineY(this, textPaint);
            textCenterX = (badgeLeft + badgeRight) / 2;
        }

        if (!TextUtils.isEmpty(desc)) {
            // the description sits after the title and ends before the badge and dot
            int descLeft = textLeft + titleText.getContentSize().width + gap;
            // Example with the numbers above, badge 15 plus 10 and dot 8 plus 5: 360 - 12 - 6 - 10
            // - 15 - 10 - 8 - 5 = 294.
            int descRight = getMeasuredWidth() - getPaddingRight() - getRightIconWidth() - getRightIconPadding() - getBadgeTextWidth() - getBadgePadding() - getDotSpace() - getDotPadding();
            int descHeight = descText.getTextHeight();
            descText.setBounds(descLeft, (getMeasuredHeight() - descHeight) / 2, descRight, (getMeasuredHeight() + descHeight) / 2);
        }
    }

    public void setItemClickListener(ClickListener listener) {
        this.listener = listener;
        // Only a non-null listener registers this view for clicks; clearing it later leaves the
        // view clickable but silent.
        if (listener != null) {
            this.setOnClickListener(this);
        }
    }

    /**
     * Requests layout; the new drawable's bounds are assigned in onMeasure.
     */
    public void setRightDrawable(Drawable rightDrawable) {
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
        // The title's width decides where the description starts, so layout must run again.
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
        // A new description only changes its own bounds, which are set in onMeasure.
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
        // Kept for callers only; layout and drawing never read it.
        this.itemData = itemData;
    }

    public LineItemData getItemData() {
        return itemData;
    }

    public void setBadgeVisible(boolean hasBadge) {
        // The paint must exist before the next onMeasure measures the badge text; hiding the badge
        // keeps it for reuse.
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
        // Passes this view, which is the clicked view whenever the registration came from
        // setItemClickListener.
        if (listener != null) {
            listener.onClick(this);
        }
    }

    private void initBadge() {
        // Runs once per view: white 6 sp centered text on a rounded drawable 10 dp tall.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(getResources().getColor(R.drawable.white));
            textPaint.setTextSize(Util.spToPixel(getContext(), 6));
            textPaint.setTextAlign(Paint.Align.CENTER);

            badgeDrawable = getResources().getDrawable(R.drawable.shape_red_round_corner);
            badgeSize = Util.dipToPixel(getContext(), 10);
        }
    }

    private void initDot() {
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            // Util.isRunningInOppo() picks the context's resources; otherwise the color comes from
            // APP's resources.
            if (Util.isRunningInOppo()) {
                dotPaint.setColor(getContext().getResources().getColor(R.drawable.color_common_text_accent));
            } else {
                dotPaint.setColor(APP.getResources().getColor(R.drawable.color_common_text_accent));
            }
            dotRadius = Util.dipToPixel(getContext(), 3.5f);
        }
    }

    /**
     * Each spacing helper returns 0 when its element is hidden or absent, so the onMeasure sums
     * drop that element's space.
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
        return hasBadge ? Util.dipToPixel(getContext(), 10) : 0;
    }

    private int getBadgeTextWidth() {
        // Needs textPaint, which initBadge creates whenever hasBadge is turned on through
        // setBadgeVisible or onMeasure.
        return hasBadge ? (int) textPaint.measureText(badgeText) : 0;
    }

    private int getDotPadding() {
        return hasDot ? Util.dipToPixel(getContext(), 5) : 0;
    }

    /**
     * Reserves the dot's full diameter to the left of the description's end.
     */
    private int getDotSpace() {
        return hasDot ? dotRadius * 2 : 0;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }


    public void reset() {
        // Clears both flags and requests layout so the title and description regain the space; the
        // paints are kept for reuse.
        hasBadge = false;
        hasDot = false;
        requestLayout();
    }
}
