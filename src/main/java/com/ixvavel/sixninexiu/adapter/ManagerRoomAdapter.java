/*
 * Shows the rooms a user manages, one row per entry cast from an untyped list to a room-list bean.
 * Each row's text depends on the status string. Status "1" shows the start time, follower count
 * and enter button; "2" marks the room closed and hides the button; any other value shows the raw
 * time string. Avatars load through the shared image loader with a placeholder, and taps on the
 * row or button open the live room unless the status is "2".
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
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class ManagerRoomAdapter extends BaseAdapter{

	public Context context;
	public List<?> data;

	public ManagerRoomAdapter(Context context, List<?> list) {
		super();
		this.context = context;
		this.data = list;
		mImageLoader = NsApp.getImageLoaderConfig();
		// Decodes images in RGB_565 and shows the same default avatar while loading, for empty
		// URLs and on failure. Images are cached on disk and scaled by whole-number sampling.
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.showStubImage(R.drawable.anthor_moren)
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.showImageOnLoading(R.drawable.anthor_moren)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}


	@Override
	public int getCount() {
		// The row count is the size of the list passed to the constructor, which must be non-null
		// here.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; the click handlers read the bean straight from data
		// inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public class ViewHolder{
		public CircularImageView imageView;		// 主播头像
		public LinearLayout ll_online;				// 是否在线
		public TextView anchor_name;				// 主播昵称
		public ImageView anthor_level;				// 主播等级
		public TextView cacel_attention;			// 取消关注
		public TextView anchor_start_time;			// 开播时间
		public TextView anchor_account_num;			// 关注人数
		public LinearLayout content;
		public LinearLayout ll_subscribe_btn;		// 订阅按钮
	}

	public DisplayImageOptions mOptions;
	/**
	 * Field initializers run before the constructor body, so this null is replaced by the loader
	 * the constructor assigns.
	 */
	public ImageLoader mImageLoader = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Every element must be a RoomListBean, or this cast throws ClassCastException.
		final MyManagerRoomInfo.DataBean.RoomListBean anchorInfo = (MyManagerRoomInfo.DataBean.RoomListBean) data.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.ns_manager_room_item , null);

			holder.cacel_attention = (TextView) convertView.findViewById(R.id.cacel_attention);
			holder.content = (LinearLayout) convertView.findViewById(R.id.context_layout);
			holder.anthor_level = (ImageView) convertView.findViewById(R.id.anthor_level);
			holder.anchor_name = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.ll_online = (LinearLayout) convertView.findViewById(R.id.ll_online);

			holder.anchor_start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.anchor_account_num = (TextView) convertView.findViewById(R.id.account_num);
			holder.ll_subscribe_btn = (LinearLayout) convertView.findViewById(R.id.subscribe_btn);

			holder.imageView = (CircularImageView) convertView.findViewById(R.id.ns_managr_room_avatar);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Status is compared as a string and must be non-null; the follower count is set in all
		// three branches.
		if (anchorInfo.getStatus().equals("1")) {		//开播时间
			holder.ll_online.setVisibility(View.VISIBLE);
			holder.anchor_start_time.setText("开播时间："+anchorInfo.getTimestr());
			holder.anchor_account_num.setText(""+anchorInfo.getFollownum());
			holder.ll_subscribe_btn.setVisibility(View.VISIBLE);
		}else if (anchorInfo.getStatus().equals("2")) {	//房间已关闭
			holder.ll_online.setVisibility(View.VISIBLE);
			holder.anchor_start_time.setText("房间已关闭");
			holder.anchor_account_num.setText(""+anchorInfo.getFollownum());
			holder.ll_subscribe_btn.setVisibility(View.GONE);
		}else {
			holder.ll_online.setVisibility(View.VISIBLE);
			holder.anchor_start_time.setText(""+anchorInfo.getTimestr());
			holder.anchor_account_num.setText(""+anchorInfo.getFollownum());
			holder.ll_subscribe_btn.setVisibility(View.GONE);
		}
		// The image view's tag caches the loaded URL, so a recycled row reloads only when the head
		// image differs.
		if (holder.imageView.getTag() == null || !holder.imageView.getTag().equals(anchorInfo.getHeadimage())) {
			NsApp.mImageLoader.displayImage(anchorInfo.getHeadimage(),holder.imageView,mOptions,null);
			holder.imageView.setTag(anchorInfo.getHeadimage());
		}
		holder.anchor_name.setText(anchorInfo.getNickname());
		Utils.setHostLevel(""+anchorInfo.getLevel(), holder.anthor_level);
		holder.ll_subscribe_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 		// Opens the room with its type, its rid as text, 0 when the status is "0"
				 		// and 1 otherwise, and the nickname; the status "2" check keeps a closed
				 		// room from opening.
				 		if(!anchorInfo.getStatus().equals("2")){
						Utils.openLiveRoom(context, anchorInfo.getRoomtype(), ""+anchorInfo.getRid(), anchorInfo.getStatus().equals("0") ? 0 : 1, anchorInfo.getNickname());
					}
			}
		});
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A closed room gets a toast instead of navigation; every other status opens the
				// room the same way the button does.
				if(anchorInfo.getStatus().equals("2")) {
					MyToast.MakeSysToast(context,"该房间已关闭!");
				}else {
					Utils.openLiveRoom(context, anchorInfo.getRoomtype(), ""+anchorInfo.getRid(), anchorInfo.getStatus().equals("0")?0:1, anchorInfo.getNickname());
				}
			}
		});
		return convertView;
	}


}
