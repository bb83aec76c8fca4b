package com.torbedor.iReader.ui.view.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.Util;

/**
 * The title bar of the reading SDK's pages: a back (navigation) button, a title and the views
 * a page adds. Immersive bars reach under the status bar and keep their content below it.
 */
public class TitleBar extends Toolbar {

    public boolean mImmersive;
    public ColorStateList mTitleColor;
    public float mTitleSize;
    public int mTitlePadding = -1;
    public OnClickListener mTitleClickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(Util.dipToPixel(context, 48));
        setNavigationIconDefault();
    }

    /** The back arrow; a tap finishes the page's activity until another listener is set. */
    public void setNavigationIconDefault() {
        setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activity(getContext());
                if (activity != null) activity.onBackPressed();
            }
        });
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setImmersive(boolean immersive) {
        if (mImmersive == immersive) return;
        mImmersive = immersive;
        int statusBar = Util.getStatusBarHeight();
        setPadding(getPaddingLeft(), getPaddingTop() + (immersive ? statusBar : -statusBar), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView view = getTitleView();
        if (view == null) return;
        if (mTitleColor != null) view.setTextColor(mTitleColor);
        if (mTitleSize > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        if (mTitlePadding >= 0) view.setPadding(mTitlePadding, view.getPaddingTop(), mTitlePadding, view.getPaddingBottom());
        if (mTitleClickListener != null) view.setOnClickListener(mTitleClickListener);
    }

    private void restyleTitle() {
        if (getTitle() != null) setTitle(getTitle());
    }

    public void setTitleColor(ColorStateList color) {
        mTitleColor = color;
        restyleTitle();
    }

    /** The title's text size in sp. */
    public void setTitleSize(float size) {
        mTitleSize = size;
        restyleTitle();
    }

    public void setTitlePadding(int padding) {
        mTitlePadding = padding;
        restyleTitle();
    }

    /** A tap on the title, without the ripple of a button. */
    public void setTitleOnClickListenerWithoutWaterWave(OnClickListener listener) {
        mTitleClickListener = listener;
        restyleTitle();
    }

    /** The text view that shows the title (made when a title is first set); null before. */
    public TextView getTitleView() {
        CharSequence title = getTitle();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && !(child instanceof android.widget.Button)
                    && title != null && title.equals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** The navigation (back) button; null without a navigation icon. */
    public View getNavigationView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == getNavigationIcon()) return child;
        }
        return null;
    }

    public void setContentInsetLeft(int inset) {
        setContentInsetsAbsolute(inset, getContentInsetRight());
    }

    public void setContentInsetRight(int inset) {
        setContentInsetsAbsolute(getContentInsetLeft(), inset);
    }

    /** Puts the item's view at the end of the bar. */
    public void addMenu(Menu menu) {
        addView(menu.getView(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
    }

    public void setNavHorizontalPadding(int left, int right) {
        View nav = getNavigationView();
        if (nav != null) nav.setPadding(left, nav.getPaddingTop(), right, nav.getPaddingBottom());
    }
}
