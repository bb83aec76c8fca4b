/*
 * Generic PagerAdapter that turns a list into an endless run of pages when it has more than one
 * item. instantiateItem maps each virtual position to a data index, inflates the layout chosen by
 * the subclass's getType and getLayoutId, caches the view by virtual position and lets showContent
 * bind it, while destroyItem and notifyDataSetChanged drop cached views.
 */
package com.ixvavel.sixninexiu.view.banner.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixvavel.sixninexiu.common.util.AutoUtils;

import java.util.HashMap;
import java.util.List;

public abstract class BaseAdapter<T> extends PagerAdapter {

	public List<T> mDatas ;
	public Context mContext;
	/**
	 * Inflated page views keyed by virtual position, not data index.
	 */
	public HashMap<Integer, View> mViews;
	
	public BaseAdapter(List<T> datas,Context mContext) {
		super();
		this.mDatas = datas;
		this.mContext = mContext;
		mViews = new HashMap<Integer, View>(datas.size());
	}
	public abstract int getLayoutId(int mType) ;
	public abstract int getType(int position) ;
	public abstract void showContent(View mParentView,int mPosition);
	

	@Override
	public int getCount() {
		if(mDatas==null){
			return 0;
		}
		// With zero or one item the pager shows exactly that many pages; more items get an
		// effectively endless count so BannerView can loop by modulo.
		if(mDatas.size()<=1){
			return mDatas.size();
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
		// instantiateItem returns the page view itself, so identity comparison is enough.
		return arg0 == arg1;
	}
	public List<T> getData(){
		return mDatas;
	}
	@Override
	public void notifyDataSetChanged(){
		// The cache is replaced so every page is inflated again for the new data.
		mViews = new HashMap<Integer, View>(mDatas.size());
		super.notifyDataSetChanged();
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mViews.remove(position);
	}

	public View findChildViewForPosition(int postion){
		if(mDatas.size()==0){
			return null;
		}
		return mViews.get(postion);
	}
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// Type and binding use the data index while the cache and tag keep the virtual position,
		// e.g. position 302 with 3 items binds item 2.
		int index = position % mDatas.size();
		int type = getType(index);
		View mParentView = mViews.get(position);
		if(mParentView == null)
		{
			mParentView = LayoutInflater.from(mContext).inflate(getLayoutId(type), null);
			mViews.put(position,mParentView);
		}
		mParentView.setTag(position);
		showContent(mParentView, index);
		container.addView(mParentView);
		AutoUtils.getInstance().autoViewGroup((ViewGroup) mParentView);
		return mParentView;
	}
}
