/*
 * Binds a list of manager entries to rows showing an avatar, a nickname, a level icon and a cancel
 * control. Cancel taps are handed to the caller through ManagerClickListener with the row's uid
 * and nickname, and avatars load through the app's shared ImageLoader.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MyManagerInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class MyManagerAdapter extends BaseAdapter{
	public Context context;
	/**
	 * Each element must be a MyManagerInfo.DataBean.ListBean, since getView casts it; the list
	 * must not be null for getCount.
	 */
	public List<?> data;
	public ImageLoader mImageLoader = null;
	public DisplayImageOptions mOptions;
	public ManagerClickListener managerClickListener;
	public MyManagerAdapter(Context context, List<?> data, ManagerClickListener  managerClickListener) {
		this.context = context;
		this.data = data;
		mImageLoader = NsApp.getImageLoaderConfig();
		// RGB_565 stores 2 bytes per pixel instead of 4; the default avatar covers loading, empty
		// URLs and failures, and images are cached on disk and downsampled by an integer factor.
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		this.managerClickListener = managerClickListener;
	}

	/**
	 * The caller decides what cancel means; the adapter only reports which row was tapped.
	 */
	public interface ManagerClickListener {
		void onManagerClick(String uid, String nickname);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int pos) {
		return null;
	}
	@Override
	public long getItemId(int pos) {
		return 0;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		final MyManagerInfo.DataBean.ListBean info = (MyManagerInfo.DataBean.ListBean) data.get(pos);
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ns_my_manager_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.ns_manager_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.manager_name);
			holder.level = (ImageView) convertView.findViewById(R.id.manager_level);
			holder.cancel = (LinearLayout) convertView.findViewById(R.id.ll_cancel_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cancel.setVisibility(View.VISIBLE);
		// Re-set on every bind so a recycled row reports its current entry.
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				managerClickListener.onManagerClick(info.getUid(), info.getNickname());
			}
		});
		holder.name.setText(info.getNickname());
		// The avatar's tag keeps the last requested URL, so rebinding a row with the same URL
		// skips a reload and the flicker it would cause.
		if (holder.avatar.getTag() == null
				|| !holder.avatar.getTag().equals(info.getHeadimage120())) {
			mImageLoader.displayImage(info.getHeadimage120(), holder.avatar,mOptions );
			holder.avatar.setTag(info.getHeadimage120());
		}
		// The wealth level becomes a string through concatenation before it is passed to
		// Utils.setHostLevel.
		Utils.setHostLevel(""+info.getWealthlevel(), holder.level);
		return convertView;
	}
	
	public class ViewHolder{
		public CircularImageView avatar;
		public TextView name;
		public ImageView level;
		public LinearLayout cancel;
	}
	
}
