package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * The pages of the font window (size, theme, layout, font family). Inflated with child views and
 * no adapter, its children are its pages.
 */
public class IreaderViewPager extends ViewPager {

    public IreaderViewPager(Context context) {
        super(context);
    }

    public IreaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getAdapter() != null || getChildCount() == 0) {
            return;
        }
        final ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            pages.add(getChildAt(i));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                if (page.getParent() == null) {
                    container.addView(page);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
