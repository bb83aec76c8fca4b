/*
 * Shows a numbered list of CARDInfo entries, each with its content, time and name, and reuses
 * recycled rows through a ViewHolder tag. The list must be non-null, since getCount and getView
 * use it directly.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.CARDInfo;

import java.util.List;

public class CARDInfoAdapter extends BaseAdapter{

	public Context context;
	public List<CARDInfo> CARDInfoList;
	
	public CARDInfoAdapter(Context context,List<CARDInfo> CARDInfoList){
		this.context = context;
		this.CARDInfoList = CARDInfoList;
	}
	
	@Override
	public int getCount() {
		return CARDInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return CARDInfoList.get(position);
	}

	@Override
	public long getItemId(int itemId) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		ViewHolder vh;
		CARDInfo info= CARDInfoList.get(index);
		if (contentView == null) {
			vh = new ViewHolder();
			contentView = View.inflate(context, R.layout.ns_live_card_listitem, null);
			
			vh.card_index = (TextView) contentView.findViewById(R.id.card_index);
			vh.card_content = (TextView) contentView.findViewById(R.id.card_content);
			vh.card_time = (TextView) contentView.findViewById(R.id.card_time);
			vh.card_name = (TextView) contentView.findViewById(R.id.card_name);
			
			contentView.setTag(vh);
		} else {

			vh = (ViewHolder)contentView.getTag();
		}

		
		// Evaluated left to right as (index + 1) + "", so index 2 shows "3" and the numbering
		// starts at 1.
		vh.card_index.setText(index+1 + "");
		vh.card_content.setText(info.getContent());
		vh.card_time.setText(info.getTime());
		vh.card_name.setText(info.getName());
		return contentView;
	}
	public class ViewHolder {
		public TextView card_index;//序号
		public TextView card_content;//内容
		public TextView card_time;//时间
		public TextView card_name;//姓名

		/**
		 * The constructor is private, but the enclosing adapter can still call it because it is a
		 * nested class.
		 */
		private ViewHolder() {}
	}


}
