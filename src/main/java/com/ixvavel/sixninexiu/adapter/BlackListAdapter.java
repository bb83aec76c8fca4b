/*
 * Binds a list of blacklisted users to rows in a list view, and lets the user remove an entry
 * after confirming in a dialog. Each row shows whether the user is a live anchor, is offline or is
 * not an anchor at all. Tapping an anchor row opens the live room or the personal home page. The
 * removal button calls doRemoveBlackItem, which sends the request, removes the entry from the
 * shared list only when the server answers with code 200, and then posts message 0 to the caller's
 * Handler so the screen can refresh.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BlackItem;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.TimeUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import java.util.ArrayList;

import org.json.JSONObject;

public class BlackListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read resources and start activities from click handlers.
	 */
	public Context context;
	/**
	 * This list is shared with the caller and may be null. doRemoveBlackItem removes from this
	 * same list, so the caller sees the change.
	 */
	public ArrayList<BlackItem> blackItems;
	/**
	 * Receives an empty message with what = 0 after a successful removal. It must be non-null when
	 * removal can succeed.
	 */
	public Handler handler;

	public BlackListAdapter(Context context,ArrayList<BlackItem> blackItems,Handler handler) {
		this.context=context;
		this.blackItems=blackItems;
		this.handler=handler;
		// Sets up mImageLoader and mOptions, which getView needs, so this has to run before the
		// adapter is attached.
		init();
	}

	private void init(){

		mImageLoader = NsApp.getImageLoaderConfig();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. The default avatar drawable
		// covers the stub, empty-URI, failure and loading states, and images are cached on disk
		// and downsampled by integer factors.
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren)
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// Null-safe, so a null list shows as empty rather than throwing.
		return blackItems==null?0:blackItems.size();
	}

	@Override
	public Object getItem(int position) {
		return blackItems==null?null:blackItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BlackItem item=blackItems.get(position);
		ViewHolder holder;
		// Rows are recycled through the ViewHolder tag. Every field set below must therefore be
		// reset on each bind, or it keeps the previous item's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.blacklist_item, null);
			holder.swipeView = (SwipeView) convertView.findViewById(R.id.swipeView);
			holder.cacel_black = (TextView) convertView.findViewById(R.id.cacel_black);
			holder.content = (LinearLayout) convertView.findViewById(R.id.context_layout);
			holder.anthor_level = (ImageView)convertView.findViewById(R.id.anthor_level);
			holder.anchor_name = (TextView)convertView.findViewById(R.id.anchor_name);

			{
				holder.ll_online = (LinearLayout)convertView.findViewById(R.id.ll_online);
				holder.ll_subscribe_btn = (LinearLayout)convertView.findViewById(R.id.ll_subscribe_btn);
				holder.ns_live_subscribe_btn = (TextView)convertView.findViewById(R.id.ns_live_subscribe_btn);
				holder.anchor_start_time = (TextView)convertView.findViewById(R.id.anchor_start_time);
				holder.anchor_account_num = (TextView)convertView.findViewById(R.id.anchor_account_num);
				holder.tv_anthor_notice = (TextView)convertView.findViewById(R.id.tv_anthor_notice);
			}

			{
				holder.imageView = (CircularImageView)convertView.findViewById(R.id.ns_live_subscribe_avatar);
			}
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}


		if(item.getIsanchor() == 0){
			// Clears any listener left from a recycled anchor row, so tapping a non-anchor row
			// does nothing.
			holder.content.setOnClickListener(null);
			holder.ll_online.setVisibility(View.GONE);
			holder.tv_anthor_notice.setVisibility(View.VISIBLE);
			holder.tv_anthor_notice.setText("  ");
		}else{
			if(item.getStatus() == 1){
				holder.ll_online.setVisibility(View.VISIBLE);
				holder.tv_anthor_notice.setVisibility(View.GONE);
				// getTimeLength() must be non-null for live items, because longValue() is called
				// on it.
				holder.anchor_start_time.setText("开播"+TimeUtil.getAnchorPlayTime(item.getTimeLength().longValue()));
				holder.anchor_account_num.setText(item.getUsercount());
			}else{
				holder.ll_online.setVisibility(View.GONE);
				holder.tv_anthor_notice.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(item.getPublicnotice())){
					holder.tv_anthor_notice.setText(item.getPublicnotice());
				}else{
					holder.tv_anthor_notice.setText(context.getResources().getString(
							R.string.anthor_describe_moren));
				}
			}

			Utils.setHostLevel(item.getCreditlevel() + "", holder.anthor_level);

			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The status is re-read from the captured item when tapped. Status 1 opens the
					// live room; any other status opens the profile page by uid.
					if(item.getStatus() == 1){
						AnchorInfo anchorInfo = new AnchorInfo();
						anchorInfo.setRoomType(item.getRoom_type());
						anchorInfo.setStatus(item.getStatus());
						anchorInfo.setRid(item.getRid());
						anchorInfo.setPhonehallposter(item.getPhonehallposter());
						anchorInfo.setHeadimage(item.getHeadimage());
						// The same head image is used for both the normal and the 120 size fields.
						anchorInfo.setHeadimage120(item.getHeadimage());
						Utils.openLiveRoom(context, anchorInfo);
					}else{
						Intent intent=new Intent(context,SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
						Bundle bundle=new Bundle();
						bundle.putString("uid",item.getUid());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}

		mImageLoader.displayImage(item.getHeadimage(), holder.imageView, mOptions, null);

		holder.anchor_name.setText(item.getNickName());
		// Swiping is turned off for every row, so removal goes only through the button below.
		holder.swipeView.setCanSwipe(false);
		holder.ll_subscribe_btn.setVisibility(View.VISIBLE);
		{
			holder.ll_subscribe_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.remindUserDialog(context, "确定移出黑名单？", 1, false, new Utils.CustomDialogListenner(){
						@Override
						public void confirm(String content) {
							// The row's position at bind time and type 0 are passed on, and the
							// adapter's current list and handler are used.
							doRemoveBlackItem(0,position,blackItems,handler);
						}
						@Override
						public void cancle() {
						}
					});

				}
			});

		}



		return convertView;
	}

	public class ViewHolder {
		public SwipeView swipeView;
		public TextView cacel_black;
		public LinearLayout content;
		public ImageView anthor_level;
		public TextView anchor_name;
		public LinearLayout ll_online;
		public TextView anchor_start_time;
		public TextView anchor_account_num;
		public TextView tv_anthor_notice;
		public CircularImageView imageView;
		public LinearLayout ll_subscribe_btn;
		public TextView ns_live_subscribe_btn;
	}


	/**
	 * This only swaps the reference. The list view redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setList(ArrayList<BlackItem> blackItems) {

		this.blackItems = blackItems;
	}
	public DisplayImageOptions mOptions;
	public ImageLoader mImageLoader = null;

	/**
	 * Static, so it can be called without an adapter. The target is read from the list before the
	 * request is sent, so position must be valid at call time.
	 */
	public static void doRemoveBlackItem(int type, final int position,final ArrayList<BlackItem> blackItems,final Handler handler) {

		// Without a logged-in user, no request is made and the list is left unchanged.
		if (NsApp.mUserBase == null) {
			MyToast.MakeToast(NsApp.applicationContext, "请先登录！");
			return;
		}
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		final BlackItem target = blackItems.get(position);
		params.put("uid", target.getUid());
		params.put("type", type);
		client.get("http://api.liveapp.example/user/setBlack", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								   String content, Throwable e) {
				// Any transport failure shows the same timeout toast, and the list stays
				// unchanged.
				Utils.MakeToast("网络连接超时");
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String content) {
				if (null != content) {
					try {
						JSONObject json = new JSONObject(content);
						String code = json.optString("code");
						// Only code 200 changes the list. Codes 4403 and 400 show a toast, and any
						// other code is ignored silently.
						if ("200".equals(code)) {
							Utils.MakeToast("移出成功！");
							// This removes the entry that was at position when the request
							// was sent.
							blackItems.remove(target);
							handler.sendEmptyMessage(0);
						} else if ("4403".equals(code)) {
							Utils.MakeToast("用户不存在！");
						}else if ("400".equals(code)) {
							Utils.MakeToast("操作失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.MakeToast("数据解析出错！");
					}
				} else {
					Utils.MakeToast("服务端异常！");
				}

			}
		});

	}

}
