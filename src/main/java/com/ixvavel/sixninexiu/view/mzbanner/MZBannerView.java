package com.ixvavel.sixninexiu.view.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.view.mzbanner.holder.MZHolderCreator;
import com.ixvavel.sixninexiu.view.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: its pages come from a holder creator, one per data item, in a pager that shows the
 * edges of the neighbouring pages, with a row of dots under it for the current page.
 */
public class MZBannerView extends RelativeLayout {

    private final CustomViewPager mViewPager;
    private final LinearLayout mIndicatorContainer;
    private final List<View> mDots = new ArrayList<>();

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new CustomViewPager(context);
        int pad = (int) (30 * context.getResources().getDisplayMetrics().density);
        mViewPager.setPadding(pad, 0, pad, 0);
        mViewPager.setPageMargin(pad / 3);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicatorContainer, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public <T, VH extends MZViewHolder> void setPages(final List<T> datas, final MZHolderCreator<VH> creator) {
        mIndicatorContainer.removeAllViews();
        mDots.clear();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            mIndicatorContainer.addView(dot, params);
            mDots.add(dot);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MZViewHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, datas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateDots(0);
    }

    private void updateDots(int current) {
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.GRAY);
            mDots.get(i).setBackground(dot);
        }
    }
}
