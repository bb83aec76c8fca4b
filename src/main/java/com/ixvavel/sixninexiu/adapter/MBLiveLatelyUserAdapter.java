package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R.drawable;
import com.ixvavel.sixninexiu.R.id;
import com.ixvavel.sixninexiu.R.layout;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * Holds the caller's list directly, so it shows changes to that list after notifyDataSetChanged.
 */
public class MBLiveLatelyUserAdapter extends BaseAdapter {
	public Context mContext;
	public List<UserBase> usBList;
	public Drawable mysteryDrawable;

	public MBLiveLatelyUserAdapter(Context context, List<UserBase> list) {
		this.mContext = context;
		this.usBList = list;
		mysteryDrawable =  mContext.getResources().getDrawable(drawable.mystery_level_icon);
	}

	
	@Override
	public int getCount() {
		return usBList.size();
	}

	@Override
	public Object getItem(int position) {
		return usBList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserBase cBaseUserFriend=usBList.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder= new Holder();
			convertView = View.inflate(mContext, layout.mblive_latelyuser_list_item, null);
			holder.headIcon = (CircularImageView) convertView.findViewById(id.iv_header);
			holder.userName =  (TextView) convertView.findViewById(id.user_nickname);
			holder.msgContent =  (TextView) convertView.findViewById(id.lately_msgContent);
			holder.msgTime =  (TextView) convertView.findViewById(id.msg_time);
			holder.tv_unreader =  (TextView) convertView.findViewById(id.tv_unreader);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.userName.setText(cBaseUserFriend.getNickname());
		holder.tv_unreader.setText(cBaseUserFriend.getUnRead()+"");
		// INVISIBLE rather than GONE keeps the badge's space when there are no unread messages.
		holder.tv_unreader.setVisibility(cBaseUserFriend.getUnRead()>0 ? View.VISIBLE : View.INVISIBLE);
		// For a stealth card of 1, displayImage runs first and then the fixed mystery head icon is
		// set, so this icon is what the row ends up with. The name also gets the mystery level
		// drawable.
		if(cBaseUserFriend.getStealthCard() == 1) {
			NsApp.displayImage(holder.headIcon,"");
			holder.headIcon.setImageResource(drawable.mystery_head_icon);
			holder.userName.setCompoundDrawables(mysteryDrawable, null, null, null);
		}else {
			NsApp.displayImage(holder.headIcon,cBaseUserFriend.getHeadimage120());
		}
		return convertView;
	}
	
	public class Holder {
		public CircularImageView headIcon;
		public TextView userName,msgContent,msgTime,tv_unreader;
	}
}
