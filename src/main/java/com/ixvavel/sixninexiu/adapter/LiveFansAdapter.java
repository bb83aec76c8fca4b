/*
 * Binds a ranked list of UserBase fans to rows showing rank, avatar, wealth-level icon, nickname
 * and total price. List order is the ranking: position 0 shows a highlight drawable in place of a
 * number, and later rows show position+1. setData swaps in a new list and refreshes. getCount
 * treats a null list as empty, but getItem and getView expect a non-null list.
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
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class LiveFansAdapter extends BaseAdapter {
	public Context context;
	public List<UserBase> mFansList;
	
	public LiveFansAdapter(Context context,List<UserBase> mFansList) {
		this.context=context;
		this.mFansList=mFansList;
	}
	@Override
	public int getCount() {
		if (mFansList != null) {
			return mFansList.size();
		}
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return mFansList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	
	public class Holder {
		public TextView rank;
		public CircularImageView userIcon;
		public TextView nickName;
		public ImageView wealthLevel;
		public TextView totalPrice;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserBase userBase = mFansList.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.live_room_fans_listview_item, null);
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.userIcon=(CircularImageView) convertView.findViewById(R.id.fans_icon);
			holder.wealthLevel=(ImageView) convertView.findViewById(R.id.fans_wealth);
			holder.nickName=(TextView) convertView.findViewById(R.id.fans_nickname);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.fans_totalprice);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// Both branches reset the background and the text, since a recycled row may have been the
		// first-place row; for example, position 4 shows "5" with no background.
		if (position==0) {
			holder.rank.setBackgroundResource(R.drawable.fans_checked); //设置第一名背景icon
			holder.rank.setText("");
		}else {
			holder.rank.setBackgroundDrawable(null); 			//设置其他名次背景为空
			holder.rank.setText((position+1)+"");
		}
		NsApp.displayImage(holder.userIcon, userBase.getAvatarUrl120());
		Utils.setUserLevelByIntTwo(userBase.getWealth()+"", holder.wealthLevel, userBase.getUid()+"", context);
		holder.nickName.setText(userBase.getNickname());
		// Total price is shown as its plain string form, with no formatting.
		holder.totalPrice.setText(userBase.getTotalprice()+"");
		return convertView;
	}
	
	/**
	 * Keeps the passed list by reference and asks the ListView to redraw from it.
	 */
	public void setData(List<UserBase> mFansList) {
		this.mFansList=mFansList;
		notifyDataSetChanged();
	}

}
