/*
 * Feeds a grid of in-room mini games from a list of Version entries. Each cell shows an icon and a
 * name, plus a countdown number when the game has time left. How many cells appear depends on the
 * two static flags: landscape caps the grid at three, otherwise isHide caps it at six, otherwise
 * every entry is shown. Each cell's layout carries its position as a tag and the shared click
 * listener, so a click can be mapped back to gameVersionList.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.List;

/**
 * 直播间小游戏
 *
 */
public class MBLiveMoreGameAdapter extends BaseAdapter{
	
	public List<Version> gameVersionList ;
	
	public Context mContext;
	
	/**
	 * Static, so this value is shared by every instance of the adapter rather than kept per grid.
	 */
	public static boolean isHide;		// 是否只显示部分游戏

	public static boolean isLandscape; // 是否是横屏


	/**
	 * 回调监听器
	 */
	public ScaleLinearLayout.OnLayoutClickListener mOnLayoutClickListener;

	public MBLiveMoreGameAdapter(Context context, List<Version> list) {
		this.mContext = context;
		this.gameVersionList = list;
		// Creating any adapter resets the shared flag, so a newly built grid starts collapsed to
		// at most six entries.
		isHide = true;
	}

	@Override
	public int getCount() {
		if (isLandscape) {
			// Landscape is checked first and wins over isHide: with 8 games this returns 3
			// whatever isHide holds.
			return gameVersionList.size() < 3 ? gameVersionList.size() : 3;
		}
		if (isHide) {
			// With 8 games and isHide true this returns 6; with 4 games it returns 4.
			return gameVersionList.size() < 6 ? gameVersionList.size() : 6;
		} else {
			return gameVersionList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.live_more_grid_item_bottom, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
			viewHolder.text = (TextView) convertView.findViewById(R.id.more_text);
			viewHolder.mScaleLinearLayout = (ScaleLinearLayout) convertView
					.findViewById(R.id.more_item);
			viewHolder.notice = (TextView) convertView.findViewById(R.id.tv_count_down);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The position tag lets the click listener find the tapped entry, and it is set on every
		// bind because cells are recycled between positions.
		viewHolder.mScaleLinearLayout.setTag(R.id.tag_live_more_game, position);

		Version version = gameVersionList.get(position);
		// The icon tag holds the URL last loaded into this cell, so the image and the name are
		// only refreshed when a recycled cell is shown with a different icon URL.
		if (viewHolder.icon.getTag()==null || !TextUtils.equals((String)viewHolder.icon.getTag(), version.getIcon_url())) {
			NsApp.displayImage(viewHolder.icon, version.getIcon_url());
			viewHolder.icon.setTag(version.getIcon_url());
			viewHolder.text.setText(version.getGame_name());
		}

		if (version.getRemainTime() > 0){
			Log.e("RRRRRR","name =="+version.getGame_name()+" time ="+version.getRemainTime()+" position ="+position);
			// bringToFront keeps the countdown drawn above its sibling views in the cell.
			viewHolder.notice.setVisibility(View.VISIBLE);
			viewHolder.notice.bringToFront();
			viewHolder.notice.setText(version.getRemainTime()+"");
		}else{
			// Hiding here is needed because a recycled cell may still show the countdown of the
			// entry it held before.
			viewHolder.notice.setVisibility(View.GONE);
		}



		viewHolder.mScaleLinearLayout.setOnLayoutClickListener(mOnLayoutClickListener);
		return convertView;
	}

	public static class ViewHolder {
		public ScaleLinearLayout mScaleLinearLayout;
		public ImageView icon;
		public TextView text;
		public TextView notice; //倒计时
	}

	/**
	 * 设置监听侦听器
	 * 
	 * @param mOnLayoutClickListener
	 */
	public void setOnLayoutClickListenear(ScaleLinearLayout.OnLayoutClickListener mOnLayoutClickListener) {
		// The listener is only stored here; cells already bound keep the previous one until
		// getView binds them again.
		this.mOnLayoutClickListener = mOnLayoutClickListener;
	}

}
