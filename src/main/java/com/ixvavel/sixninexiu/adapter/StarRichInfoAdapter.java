/*
 * Fills a ranking list from StarRichInfo entries, one row per entry, with a head image, a level
 * icon, a nickname and a total price. The row layout is inflated only when no view is recycled,
 * and its lookups are kept in a ViewHolder stored as the view's tag. The type field decides
 * whether the level icon comes from the wealth level or the credit level.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.StarRichInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class StarRichInfoAdapter extends BaseAdapter {
	
	public Context context;
	public List<StarRichInfo> starRichInfoList;
	// 1：星力榜 2：财富榜
	public int type;

	public StarRichInfoAdapter(Context context,
			List<StarRichInfo> starRichInfoList, int type) {
		super();
		this.context = context;
		this.starRichInfoList = starRichInfoList;
		this.type = type;
	}

	@Override
	public int getCount() {
		// The list is read directly on each call, so starRichInfoList must not be null.
		return starRichInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return starRichInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public class ViewHolder{
		public CircularImageView headIcon;
		public ImageView level_index;
		public TextView nick_name;
		public TextView wealth_total;

		private ViewHolder() {}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		StarRichInfo starRichInfo = starRichInfoList.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ns_live_starrich_listitem, null);
			holder.headIcon = (CircularImageView) convertView.findViewById(R.id.iv_header);
			holder.level_index = (ImageView) convertView.findViewById(R.id.level_index);
			holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			holder.wealth_total = (TextView) convertView.findViewById(R.id.wealth_total);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 2 draws the wealth level and also passes the uid. Every other type, not only 1,
		// draws the credit level as a host level.
		if(type == 2){
			Utils.setUserLevelByIntTwo(starRichInfo.getWealth_level()+"", holder.level_index,starRichInfo.getUid()+"",context);
		}else{
			Utils.setHostLevel(starRichInfo.getCredit_level()+"", holder.level_index);
		}
		// 昵称
		holder.nick_name.setText(starRichInfo.getNickname());
		holder.wealth_total.setText(starRichInfo.getTotalprice()+"");
		// 在此显示头像
		NsApp.displayImage(holder.headIcon, starRichInfo.getHeadimage());
		return convertView;
	}

}
