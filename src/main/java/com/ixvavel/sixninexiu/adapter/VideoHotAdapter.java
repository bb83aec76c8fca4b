/*
 * Feeds a ranked list of hot-anchor entries into a list view, one row per entry. The constructor
 * keeps the caller's list by reference and builds one set of image options that every row shares.
 * getView reuses a row's view holder from the view tag when a recycled view is passed in. It then
 * styles the rank cell by position and fills the avatar, name, score and level from the entry at
 * that position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorVideoHot;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class VideoHotAdapter extends BaseAdapter {
	public Context context;
	public ImageLoader mImageLoader;
	public DisplayImageOptions mOptions;
	public List<AnchorVideoHot> hotList;
	public VideoHotAdapter(Context context, List<AnchorVideoHot> hotList) {
		super();
		this.context = context;
		this.hotList = hotList;
		mImageLoader = NsApp.getImageLoaderConfig();
		// The options are built once and reused for every row. RGB_565 uses two bytes per pixel,
		// and one default drawable stands in while loading, on failure and for an empty URI.
		// resetViewBeforeLoading clears a recycled avatar before the new image arrives.
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(200))
		.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).
		resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	
	@Override
	public int getCount() {
		return hotList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only keeps its meaning while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = null;
		ChildViewHolder holder = null;
		// Only fresh rows inflate the layout and look up children; recycled rows take the holder
		// stored in their tag.
		if(convertView==null){
			holder = new ChildViewHolder();
			view = View.inflate(context,R.layout.ns_anchorvideohot_item,null);
			holder.tv_index = (TextView) view.findViewById(R.id.tv_index);
			holder.hot_userIcon = (CircularImageView) view.findViewById(R.id.hot_userIcon);
			holder.hot_userName = (TextView) view.findViewById(R.id.hot_userName);
			holder.hot_userLevel = (ImageView) view.findViewById(R.id.hot_userLevel);
			holder.hot_value = (TextView) view.findViewById(R.id.hot_value);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ChildViewHolder) view.getTag();
		}
		// Clears any number left from a recycled row, because the top three cases only set a
		// background.
		holder.tv_index.setText("");
		
		// The first three ranks use medal backgrounds, the rest show their number
		switch (position) {
		case 0:
			holder.tv_index.setBackgroundResource(R.drawable.rank_one);
			break;
		case 1:
			holder.tv_index.setBackgroundResource(R.drawable.rank_two);
			break;
		case 2:
			holder.tv_index.setBackgroundResource(R.drawable.rank_three);
			break;
		default:
			// Shows the one-based rank; for example, position 5 shows "6".
			holder.tv_index.setText((position + 1)+"");
			holder.tv_index.setBackgroundResource(R.drawable.rank_four_to_six_background);
			break;
		}
		
		final AnchorVideoHot hotuser = hotList.get(position);
		// Null entries skip binding, so for them only the rank cell is updated.
		if(hotuser != null){
			mImageLoader.displayImage(hotuser.getHeadimage(), holder.hot_userIcon,mOptions);
			holder.hot_userName.setText(hotuser.getNickname());
			holder.hot_value.setText(hotuser.getScore()+"");
			// Utils maps the wealth level to a level badge drawable.
			holder.hot_userLevel.setImageResource(Utils.getUserLevelDrawable(hotuser.getWealthlevel()));
		}
		return view;
	}
	
	/**
	 * Caches the five child views of one row so getView can rebind without searching the layout
	 * again.
	 */
	public class ChildViewHolder{
		public TextView tv_index;
		public CircularImageView hot_userIcon;
		public TextView hot_userName;
		public ImageView hot_userLevel;
		public TextView hot_value;

		private ChildViewHolder() {}
	}

}
