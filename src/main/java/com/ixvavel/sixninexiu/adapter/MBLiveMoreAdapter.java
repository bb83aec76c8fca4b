/*
 * Feeds a grid of extra actions built from two parallel lists, where each icon resource id matches
 * the label at the same index. getView reuses cells through ViewHolder and shows a dot on the task
 * item when the user's task status is 1. Two toggle items, the audio/video switch and the chat
 * filter, keep their current state as a tag on the ScaleLinearLayout under id.tag_live_more, and
 * each bind draws whichever state that tag holds. Every cell gets the shared click listener and
 * has long click enabled.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R.drawable;
import com.ixvavel.sixninexiu.R.id;
import com.ixvavel.sixninexiu.R.layout;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout.OnLayoutClickListener;

import java.util.List;

public class MBLiveMoreAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Parallel to moreTextID; getCount uses only this list, so moreTextID needs at least as many
	 * entries.
	 */
	public List<Integer> moreIconID;
	public List<String> moreTextID;
	/**
	 * Starting state of the chat toggle, used only while a layout has no tag yet.
	 */
	public boolean isShowAllChat = true;
	public OnLayoutClickListener mOnLayoutClickListener;

	public MBLiveMoreAdapter(Context context, List<Integer> mMoreIconID, List<String> mMoreTextID,boolean hasPW) {
		this.mContext = context;
		this.moreIconID = mMoreIconID;
		this.moreTextID = mMoreTextID;
		this.isShowAllChat = hasPW;
	}

	@Override
	public int getCount() {
		return moreIconID.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are identified by the icon id stored as the layout tag, not through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mContext, layout.live_more_grid_item, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(id.more_icon);
			vh.text = (TextView) convertView.findViewById(id.more_text);
			vh.hasCommplete = (TextView) convertView.findViewById(id.tv_has_commplete);
			vh.mScaleLinearLayout = (ScaleLinearLayout) convertView.findViewById(id.more_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The dot is cleared in every other case, because a recycled cell may have shown it for
		// the task item.
		if(moreIconID.get(position) == drawable.live_more_task){//任务上面显示一个红点
			UserBase mUserBase = NsApp.mUserBase;
			if(mUserBase != null && mUserBase.getTaskStatus() == 1) {
				vh.hasCommplete.setVisibility(View.VISIBLE);
			}else {
				vh.hasCommplete.setVisibility(View.GONE);
			}
		} else {
			vh.hasCommplete.setVisibility(View.GONE);
		}
		// The state is stored on the view rather than per position. A missing tag or the audio id
		// shows the listed icon and label, and any other tag value switches the cell to the video
		// icon with a fixed label.
		if(moreIconID.get(position) == drawable.live_more_switch_audio) {//音频视频切换的布局改变
			Object tag =  vh.mScaleLinearLayout.getTag(id.tag_live_more);
			if(tag==null) {
				vh.mScaleLinearLayout.setTag(id.tag_live_more, drawable.live_more_switch_audio);
				vh.icon.setImageResource(moreIconID.get(position));
				vh.text.setText(moreTextID.get(position));
			}else {
				int mTage = (Integer) tag;
				if(mTage ==drawable.live_more_switch_audio){//视频
					vh.mScaleLinearLayout.setTag(id.tag_live_more, drawable.live_more_switch_audio);//视频
					vh.icon.setImageResource(moreIconID.get(position));
					vh.text.setText(moreTextID.get(position));
				}else{//音频
					vh.mScaleLinearLayout.setTag(id.tag_live_more, drawable.live_more_switch_video);//音频
					vh.icon.setImageResource(drawable.live_more_switch_video);
					vh.text.setText("视频");
				}
			}
		}else if(moreIconID.get(position) == drawable.mb_live_only_chat_btn){
			// With no tag yet, isShowAllChat picks the starting state; after that the stored tag
			// decides between the listed chat icon and the show-all icon.
			Object tag =  vh.mScaleLinearLayout.getTag(id.tag_live_more);
			if(tag==null) {
				if(isShowAllChat){
					vh.mScaleLinearLayout.setTag(id.tag_live_more, drawable.mb_live_only_chat_btn);
					vh.icon.setImageResource(moreIconID.get(position));
					vh.text.setText(moreTextID.get(position));
				}else{
					vh.mScaleLinearLayout.setTag(id.tag_live_more, drawable.mb_live_show_all_btn);
					vh.icon.setImageResource(drawable.mb_live_show_all_btn);
					vh.text.setText("显示全部");
				}
			} else {
				int mTage = (Integer) tag;
				if(mTage ==drawable.mb_live_only_chat_btn){//只看文字
					vh.mScaleLinearLayout.setTag(id.tag_live_more, drawable.mb_live_only_chat_btn);
					vh.icon.setImageResource(moreIconID.get(position));
					vh.text.setText(moreTextID.get(position));
				}else{//显示全部
					vh.mScaleLinearLayout.setTag(id.tag_live_more, drawable.mb_live_show_all_btn);
					vh.icon.setImageResource(drawable.mb_live_show_all_btn);
					vh.text.setText("显示全部");
				}
			}
		}else{
			// Plain items tag their own icon id, which also overwrites any toggle state a recycled
			// view carried.
			vh.mScaleLinearLayout.setTag(id.tag_live_more, moreIconID.get(position));
			vh.icon.setImageResource(moreIconID.get(position));
			vh.text.setText(moreTextID.get(position));
		}
		// Set on every bind, so a listener assigned after the grid is drawn reaches the cells on
		// their next getView.
		vh.mScaleLinearLayout.setOnLayoutClickListener(mOnLayoutClickListener);
		vh.mScaleLinearLayout.setLongClick(true);
		return convertView;
	}



	public void setOnLayoutClickListenear(OnLayoutClickListener mOnLayoutClickListener){
		this.mOnLayoutClickListener = mOnLayoutClickListener;
	}

	/**
	 * Caches the views looked up once per inflated cell.
	 */
	public static class ViewHolder {
		public ImageView icon;
		public TextView text;
		public TextView hasCommplete;
		public ScaleLinearLayout mScaleLinearLayout;
	}

}
