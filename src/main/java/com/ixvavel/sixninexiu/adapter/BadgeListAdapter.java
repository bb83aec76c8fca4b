/*
 * Shows badge images, one row per URL in the given list, which is kept by reference. getView
 * inflates a row or reuses one, caches its ImageView in a ViewHolder and passes the URL at that
 * position to NsApp.displayImage.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.NSLog;

import java.util.List;

/**
 *  徽章列表适配器
 */
public class BadgeListAdapter extends BaseAdapter{
	public Context ctx;
	public List<String> badgeUrls;
	public BadgeListAdapter(Context ctx,List<String> badgeUrls) {
		this.ctx = ctx;
		this.badgeUrls = badgeUrls;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem likewise returns null instead of reading it.
		return badgeUrls==null?0:badgeUrls.size();
	}

	@Override
	public Object getItem(int positon) {
		return badgeUrls==null?null:badgeUrls.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int positon, View convertContentView, ViewGroup parent) {
		// Every row bind is logged with its position under the "badges" tag.
		NSLog.e("badges", "getView:positon="+positon);
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its ImageView; a reused row takes it from the tag.
		if (convertContentView == null) {
			holder = new ViewHolder();
			convertContentView = LayoutInflater.from(ctx).inflate(R.layout.mbop_hlv_badge_listitem, null);
			holder.badge = (ImageView) convertContentView.findViewById(R.id.iv_badge_item);
			convertContentView.setTag(holder);
		} else {
			holder = (ViewHolder) convertContentView.getTag();
		}
		String url = badgeUrls.get(positon);
		NsApp.displayImage(holder.badge,url);
		return convertContentView;
	}

	public class ViewHolder{
		public ImageView badge ;
	}
}
