/*
 * Pages a ViewPager through a fixed list of prebuilt views. instantiateItem adds the view at the
 * given position to the container and returns that same view as the page key, which lets
 * isViewFromObject compare by identity. destroyItem removes the view only while the position is
 * still inside the list.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class LiveFaceGiftPagerAdapter extends PagerAdapter {
    public List<View> views;
    
    public LiveFaceGiftPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(position<views.size())
        ((ViewPager)container).removeView(views.get(position));
    }
    @Override
    public int getCount() {
        return views.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
    

}
