/*
 * Fills the live-room "more" options grid from two parallel lists, icon resource IDs and labels,
 * matched by position. Each cell's ScaleLinearLayout gets its icon ID as a tag under
 * R.id.tag_live_more, together with the shared click listener, so the listener can tell from the
 * tag which option was pressed. The listener is read on each bind, so set it before the grid is
 * shown or follow it with notifyDataSetChanged.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.List;

/**直播间更多选项Adapter
 *
 */
public class LivemoreAdapter extends BaseAdapter {
	public Context mContext;
	public List<Integer> moreIconID;
	public List<String> moreTextID;
	public ScaleLinearLayout.OnLayoutClickListener mOnLayoutClickListener;

	public LivemoreAdapter(Context context, List<Integer> moreIconID,List<String> moreTextID) {
		mContext=context;
		this.moreIconID=moreIconID;
		this.moreTextID=moreTextID;
	}

	@Override
	public int getCount() {
		// The icon list sets the count, so the label list needs at least as many entries or
		// moreTextID.get fails in getView.
		return moreIconID.size();
	}

	@Override
	public Object getItem(int position) {
		// There are no item objects; each position maps straight into the two lists.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.live_room_more_griditem, null);
			holder=new ViewHolder();
			holder.mScaleLinearLayout=(ScaleLinearLayout) convertView.findViewById(R.id.more_item);
			holder.imageView=(ImageView) convertView.findViewById(R.id.more_icon);
			holder.textView=(TextView) convertView.findViewById(R.id.more_text);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The icon ID doubles as the option's identifier, so two options sharing an icon could not
		// be told apart by the listener.
		holder.mScaleLinearLayout.setTag(R.id.tag_live_more, moreIconID.get(position));
		holder.mScaleLinearLayout.setOnLayoutClickListener(mOnLayoutClickListener);
		
		holder.imageView.setImageResource(moreIconID.get(position));
		holder.textView.setText(moreTextID.get(position));
		
		return convertView;
	}
	
	public static class ViewHolder {
		public ScaleLinearLayout mScaleLinearLayout;
		public ImageView imageView;
		public TextView textView;
	}
	
	/**
	 * Only stores the listener; cells bound earlier keep whatever listener they were given.
	 */
	public void setOnLayoutClickListenear(ScaleLinearLayout.OnLayoutClickListener mOnLayoutClickListener) {
		this.mOnLayoutClickListener=mOnLayoutClickListener;
	}

}
