/*
 * Holds the shape and color settings of a rounded view and turns them into its background. The
 * constructor reads the RoundTextView styleable attributes once. setBgSelector then builds either
 * a RippleDrawable or a StateListDrawable around two reused GradientDrawables, installs it on the
 * view, and for a TextView also sets a pressed text color. Every setter stores its value and calls
 * setBgSelector at once, and the owning views call it again on layout, so changes show on the next
 * rebuild.
 */
package com.ixvavel.sixninexiu.view.shape;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class RoundViewDelegate {

    public View mView;
    public Context mContext;
    /**
     * Created once and changed in place on each rebuild; the installed background wraps these same
     * instances.
     */
    public GradientDrawable mGdBackground = new GradientDrawable();
    public GradientDrawable mGdBackgroundPress = new GradientDrawable();

    public int mBackgroundColor;
    public int mBackgroundPressColor;
    public int mCornerRadius;
    public int mStrokeWidth;
    public int mStrokeColor;
    public int mStrokePressColor;
    public int mTextPressColor;
    public boolean mIsRadiusHalfHeight;
    public boolean mIsWidthHeightEqual;
    public int mStartColor;
    public int mEndColor;

    public int mCornerRadiusTL;
    public int mCornerRadiusTR;
    public int mCornerRadiusBL;
    public int mCornerRadiusBR;
    /**
     * Scratch buffer for setCornerRadii: four x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    public float[] mRadiusArr = new float[8];
    /**
     * Values 0 to 7 pick a gradient direction in getOrientationType; any other value falls back to
     * left-to-right.
     */
    public int mOrientationr;

    public boolean mIsRippleEnable;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.mView = view;
        this.mContext = context;
        obtainAttributes(context, attrs);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        // The RoundTextView styleable is read for every owner, including RoundLinearLayout, so
        // both views share one attribute set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        // Start and end colors default to 0, which leaves the gradient off. The press colors below
        // default to Integer.MAX_VALUE, which setBgSelector reads as unset.
        mStartColor = ta.getColor(R.styleable.RoundTextView_rv_startColor, 0x00000000);
        mEndColor = ta.getColor(R.styleable.RoundTextView_rv_endColor, 0x00000000);
        mBackgroundColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0x00000000);
        mBackgroundPressColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundPressColor, Integer.MAX_VALUE);
        mCornerRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius, 0);
        mStrokeWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        mStrokeColor = ta.getColor(R.styleable.RoundTextView_rv_strokeColor, 0x00000000);
        mStrokePressColor = ta.getColor(R.styleable.RoundTextView_rv_strokePressColor, Integer.MAX_VALUE);
        mTextPressColor = ta.getColor(R.styleable.RoundTextView_rv_textPressColor, Integer.MAX_VALUE);
        mIsRadiusHalfHeight = ta.getBoolean(R.styleable.RoundTextView_rv_isRadiusHalfHeight, false);
        mIsWidthHeightEqual = ta.getBoolean(R.styleable.RoundTextView_rv_isWidthHeightEqual, false);
        mCornerRadiusTL = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_TL, 0);
        mCornerRadiusTR = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_TR, 0);
        mCornerRadiusBL = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_BL, 0);
        mCornerRadiusBR = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_BR, 0);
        mOrientationr = ta.getInteger(R.styleable.RoundTextView_rv_orientationr, 0);
        // Ripple is on unless the attribute says false, and it only takes effect on API 21 and
        // above.
        mIsRippleEnable = ta.getBoolean(R.styleable.RoundTextView_rv_isRippleEnable, true);
        ta.recycle();
    }

    public void setBgSelector() {
        StateListDrawable bg = new StateListDrawable();
        // On the ripple path the normal GradientDrawable is the content and the ripple color comes
        // from getPressedColorSelector. mStrokePressColor and mGdBackgroundPress are not used
        // here.
        if (Build.VERSION.SDK_INT >= 21 && mIsRippleEnable) {
            //设置背景
            setDrawable(mGdBackground, mBackgroundColor, mStrokeColor);
            RippleDrawable rippleDrawable = new RippleDrawable(getPressedColorSelector(mBackgroundColor, mBackgroundPressColor), mGdBackground, null);
            mView.setBackground(rippleDrawable);
        } else {
            //设置背景
            setDrawable(mGdBackground, mBackgroundColor, mStrokeColor);
            //设置非按压状态
            bg.addState(new int[]{-android.R.attr.state_pressed}, mGdBackground);

            //设置按下状态
            if (mBackgroundPressColor != Integer.MAX_VALUE || mStrokePressColor != Integer.MAX_VALUE) {
                // A pressed state is added only if at least one press color is set, and the unset
                // one falls back to its normal color. For example, setting only a stroke press
                // color gives the normal fill with that stroke.
                setDrawable(mGdBackgroundPress, mBackgroundPressColor == Integer.MAX_VALUE ? mBackgroundColor : mBackgroundPressColor,
                        mStrokePressColor == Integer.MAX_VALUE ? mStrokeColor : mStrokePressColor);
                bg.addState(new int[]{android.R.attr.state_pressed}, mGdBackgroundPress);
            }

            //设置背景
            if (Build.VERSION.SDK_INT >= 16) {
                // setBackground exists from API 16; older versions need setBackgroundDrawable.
                mView.setBackground(bg);
            } else {
                mView.setBackgroundDrawable(bg);
            }
        }

        //设置文字
        if (mView instanceof TextView) {
            // Only TextView-based owners such as RoundTextView get a text selector. The current
            // default text color becomes the unpressed color.
            if (mTextPressColor != Integer.MAX_VALUE) {
                ColorStateList textColor = ((TextView) mView).getTextColors();
                int[][] states = new int[][]{new int[]{-android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_pressed}};
                int[] colors = new int[]{textColor.getDefaultColor(), mTextPressColor};
                ColorStateList csl = new ColorStateList(states, colors);
                ((TextView) mView).setTextColor(csl);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ColorStateList getPressedColorSelector(int normalColor, int pressedColor) {
        // The pressed, focused and activated states all use the press color. The empty set matches
        // every other state, so it has to stay last.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        pressedColor,
                        pressedColor,
                        pressedColor,
                        normalColor
                }
        );
    }

    @SuppressLint("NewApi")
    private void setDrawable(GradientDrawable gd, int color, int strokeColor) {

        // The gradient needs both start and end to be non-zero. Otherwise the solid color argument
        // is used, so a single zero end color turns the gradient off.
        if (mStartColor != 0x00000000 && mEndColor != 0x00000000) {
            gd.setOrientation(getOrientationType());
            gd.setColors(new int[]{mStartColor, mEndColor});
        } else {
            gd.setColor(color);
        }

        // Any positive per-corner radius makes the per-corner values apply to all four corners.
        // mCornerRadius is then ignored, including a radius set from half the height.
        if (mCornerRadiusTL > 0 || mCornerRadiusTR > 0 || mCornerRadiusBR > 0 || mCornerRadiusBL > 0) {
            mRadiusArr[0] = mCornerRadiusTL;
            mRadiusArr[1] = mCornerRadiusTL;

            mRadiusArr[2] = mCornerRadiusTR;
            mRadiusArr[3] = mCornerRadiusTR;

            mRadiusArr[4] = mCornerRadiusBR;
            mRadiusArr[5] = mCornerRadiusBR;

            mRadiusArr[6] = mCornerRadiusBL;
            mRadiusArr[7] = mCornerRadiusBL;
            gd.setCornerRadii(mRadiusArr);
        } else {
            gd.setCornerRadius(mCornerRadius);
        }
        gd.setStroke(mStrokeWidth, strokeColor);
    }

    /**
     * Maps 0 to 7 to the listed directions; out-of-range values get LEFT_RIGHT, the same as 0.
     */
    private GradientDrawable.Orientation getOrientationType() {
        if (mOrientationr == 0)
            return GradientDrawable.Orientation.LEFT_RIGHT;
        else if (mOrientationr == 1)
            return GradientDrawable.Orientation.TOP_BOTTOM;
        else if (mOrientationr == 2)
            return GradientDrawable.Orientation.RIGHT_LEFT;
        else if (mOrientationr == 3)
            return GradientDrawable.Orientation.BOTTOM_TOP;
        else if (mOrientationr == 4)
            return GradientDrawable.Orientation.TR_BL;
        else if (mOrientationr == 5)
            return GradientDrawable.Orientation.BR_TL;
        else if (mOrientationr == 6)
            return GradientDrawable.Orientation.BL_TR;
        else if (mOrientationr == 7)
            return GradientDrawable.Orientation.TL_BR;
        else
            return GradientDrawable.Orientation.LEFT_RIGHT;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        setBgSelector();
    }

    /**
     * Passing 0 for either color turns the gradient off and brings back the solid background
     * color.
     */
    public void setBackgroundColorStartEnd(int start, int end) {
        mStartColor = start;
        mEndColor = end;
        setBgSelector();
    }

    public int getBackgroundPressColor() {
        return mBackgroundPressColor;
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        mBackgroundPressColor = backgroundPressColor;
        setBgSelector();
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    /**
     * Takes dp and stores pixels through dp2px; the per-corner setters below store their argument
     * unchanged as pixels.
     */
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = dp2px(cornerRadius);
        setBgSelector();
    }

    public void setCornerRadius_TL(int topLeftRadius) {
        mCornerRadiusTL = topLeftRadius;
        setBgSelector();
    }

    public void setCornerRadius_TR(int topRightRadius) {
        mCornerRadiusTR = topRightRadius;
        setBgSelector();
    }

    public void setCornerRadius_BL(int bottomLeftRadius) {
        mCornerRadiusBL = bottomLeftRadius;
        setBgSelector();
    }

    public void setCornerRadius_BR(int bottomRightRadius) {
        mCornerRadiusBR = bottomRightRadius;
        setBgSelector();
    }

    public void setOrientation(int orientation) {
        mOrientationr = orientation;
        setBgSelector();
    }

    public int getCornerRadius_TL() {
        return mCornerRadiusTL;
    }

    public int getCornerRadius_TR() {
        return mCornerRadiusTR;
    }

    public int getCornerRadius_BL() {
        return mCornerRadiusBL;
    }

    public int getCornerRadius_BR() {
        return mCornerRadiusBR;
    }

    public int getOrientation() {
        return mOrientationr;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        // Converted from dp like setCornerRadius, while getStrokeWidth returns pixels.
        this.mStrokeWidth = dp2px(strokeWidth);
        setBgSelector();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        setBgSelector();
    }

    public int getStrokePressColor() {
        return mStrokePressColor;
    }

    public void setStrokePressColor(int strokePressColor) {
        mStrokePressColor = strokePressColor;
        setBgSelector();
    }

    public int getTextPressColor() {
        return mTextPressColor;
    }

    public void setTextPressColor(int textPressColor) {
        mTextPressColor = textPressColor;
        setBgSelector();
    }

    public boolean isRadiusHalfHeight() {
        return mIsRadiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return mIsWidthHeightEqual;
    }

    /**
     * RoundLinearLayout and RoundTextView read this flag in onLayout, so the half-height radius
     * appears on their next layout pass.
     */
    public void setIsRadiusHalfHeight(boolean isRadiusHalfHeight) {
        mIsRadiusHalfHeight = isRadiusHalfHeight;
        setBgSelector();
    }

    /**
     * Read in onMeasure, and only once the view has a non-zero size, so it takes effect on a later
     * measure pass.
     */
    public void setIsWidthHeightEqual(boolean isWidthHeightEqual) {
        mIsWidthHeightEqual = isWidthHeightEqual;
        setBgSelector();
    }

    public int getBackgroundColorStart() {
        return mStartColor;
    }

    public int getBackgroundColorEnd() {
        return mEndColor;
    }

    public int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public int sp2px(float sp) {
        final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding, but with scaledDensity, which follows the user's font scale.
        return (int) (sp * scale + 0.5f);
    }
}
