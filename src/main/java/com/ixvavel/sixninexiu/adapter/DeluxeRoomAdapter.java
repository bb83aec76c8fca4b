/*
 * Shows a list of anchors as a grid of two per row: each adapter position covers two consecutive
 * list entries. getView fills the left and right cells of a row through initItem, and uses getHost
 * to turn a row position and side into a list index. A click on a filled cell shows the optional
 * dialog and posts the anchor to the supplied Handler after a delay. The context must be an
 * Activity, because the poster height is worked out from its window width.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DeluxeRoomAdapter extends BaseAdapter {
	
    /**
     * Side keys used only as switch cases in getHost, not as list offsets; the right cell's index
     * comes from position * 2 + 1.
     */
    public static final int ITEM_LEFT = 0;
    public static final int ITEM_RIGHT = 2;
	
	public Context context;
	public List<AnchorInfo> anchorList;
	public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;
    /**
     * Receives message code 1000 carrying the tapped AnchorInfo as its obj; it must be non-null
     * before any cell is clicked.
     */
    public Handler mHandler;
    public Dialog mDialog;
	
    @SuppressWarnings("deprecation")
	public DeluxeRoomAdapter(Context context, List<AnchorInfo> list, Dialog dialog, Handler handler) {
		this.context = context;
		this.anchorList = list;
		this.mHandler = handler;
		this.mDialog = dialog;
		mImageLoader = NsApp.getImageLoaderConfig();
    	mOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.anthor_moren)
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.showImageOnLoading(R.drawable.anthor_moren)
		.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	
	/**
	 * Row count is the list size divided by two, rounded up: 5 anchors give 2 + 1 = 3 rows, 4 give
	 * 2, an empty list gives 0.
	 */
	@Override
	public int getCount() {
		if(anchorList.size() % 2 == 0)
			return anchorList.size()/2;
		return anchorList.size()/2 + 1;
	}

	/**
	 * Rows hold two anchors, so there is no single item or id per position; callers must use
	 * getDatas and getHost's indexing.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public List<AnchorInfo> getDatas() {
		return anchorList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder cViewHolder = null;
		if (convertView == null) {
			cViewHolder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.ns_deluxeroom_list_childitem2, null);
			// The holder's two cell holders are filled only when a row view is first inflated;
			// recycled views reuse them through the tag.
			initChildViews(cViewHolder.left, convertView.findViewById(R.id.item_left), getHost(position, ITEM_LEFT));
			initChildViews(cViewHolder.right, convertView.findViewById(R.id.item_right), getHost(position, ITEM_RIGHT));
			convertView.setTag(cViewHolder);
		} else {
			cViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind, because a recycled row now stands for a different
		// position and the closures capture it.
		convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getHost(position, ITEM_LEFT) == null) {
					return;
				}
				AnchorInfo host = getHost(position, ITEM_LEFT);
				sentMessage(host);
			}
		});
		convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getHost(position, ITEM_RIGHT) == null) {
					return;
				}
				AnchorInfo host = getHost(position, ITEM_RIGHT);
				sentMessage(host);
			}
		});
		AnchorInfo left = getHost(position, ITEM_LEFT);
		initItem(left, cViewHolder.left);
		AnchorInfo right = getHost(position, ITEM_RIGHT);
		initItem(right, cViewHolder.right);
		// The padding is set in pixels, so the 8dp row gap is converted with dip2px first.
		convertView.setPadding(0, 0, 0, Utils.dip2px(context, 8));
		return convertView;
	}
	
	private void initChildViews(DeluxeRoomViewHolder dViewHolder, View view, AnchorInfo item) {
		dViewHolder.parent = view;
		if (view == null)
			return;
		dViewHolder.iv_deluxeroom_icon = (ImageView) view.findViewById(R.id.iv_deluxeroom_icon);
		dViewHolder.tv_deluxeroom_name = (TextView) view.findViewById(R.id.tv_deluxeroom_name);
		dViewHolder.tv_deluxeroom_attention_num = (TextView) view.findViewById(R.id.tv_deluxeroom_attention_num);
		dViewHolder.iv_playstate = (ImageView) view.findViewById(R.id.icon_live_status);
		dViewHolder.tv_deluxeroom_title = (TextView) view.findViewById(R.id.tv_deluxeroom_title);
	}
	
	/**
	 * An empty right cell is made INVISIBLE rather than GONE, so it still takes its half of the
	 * row and the left cell keeps its width.
	 */
	@SuppressWarnings("deprecation")
	private void initItem(AnchorInfo host, DeluxeRoomViewHolder dViewHolder) {
		if (host == null) {
			dViewHolder.parent.setVisibility(View.INVISIBLE);
			return;
		}
		// Visibility is set back to VISIBLE on every filled bind, since a recycled cell may have
		// been hidden for an odd last row.
		dViewHolder.parent.setVisibility(View.VISIBLE);
		dViewHolder.tv_deluxeroom_attention_num.setText(host.getUsercount());
		dViewHolder.tv_deluxeroom_name.setText(host.getOwnernickname());
		// Only the exact string "1" counts as playing; null or any other value hides the
		// live-status icon.
		if ("1".equals(host.getIsplay())) {
			dViewHolder.iv_playstate.setVisibility(View.VISIBLE);
		} else {
			dViewHolder.iv_playstate.setVisibility(View.GONE);
		}
		dViewHolder.tv_deluxeroom_title.setText(host.getNickname());
		mImageLoader.displayImage(host.getPhonehallposter(), dViewHolder.iv_deluxeroom_icon, mOptions, null);
		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams)dViewHolder.iv_deluxeroom_icon.getLayoutParams();
		// Every poster gets the same height, worked out from the screen width rather than from the
		// image, so cells stay aligned across rows.
		laParams.height = getImageHeight();
		dViewHolder.iv_deluxeroom_icon.setLayoutParams(laParams);
	}
	
	private int getImageHeight() {
		// The cast fails with a ClassCastException if the adapter was built with a non-Activity
		// context.
		WindowManager wm = ((Activity)context).getWindowManager();
		int mWidth = wm.getDefaultDisplay().getWidth();
		int bg_width = mWidth - Utils.dip2px(context, 10);
		// Height is 3/8 of the screen width less 10dp, in integer math: with a 1080px screen and
		// 10dp = 30px, (1080 - 30) * 3 / 8 = 393.
		int bg_height = bg_width * 3/8;
		return bg_height;
	}
	
	private AnchorInfo getHost(int position, int item) {
		AnchorInfo temp = null;
		switch (item) {
		case ITEM_LEFT:
			// No bounds check is needed here, because getCount keeps position * 2 below the list
			// size.
			temp = anchorList.get(position * 2);
			break;
		case ITEM_RIGHT:
			// With an odd count the last row has no right anchor: for 5 anchors, row 2 asks for
			// index 5, the check fails, and null is returned.
			if (anchorList.size() > position * 2 + 1) {
				temp = anchorList.get(position * 2 + 1);
			}
			break;
		default:
			break;
		}
		return temp;
	}
    
    private void sentMessage(AnchorInfo obj) {
    	if (null != mDialog) {
    		mDialog.show();
    	}
    	Message msg = new Message();
    	msg.what = 1000;
    	msg.obj = obj;
    	// Earlier pending 1000 messages are removed before the new one is queued, so within the
    	// 800ms window only the last tapped anchor is delivered.
    	mHandler.removeMessages(1000);
 		mHandler.sendMessageDelayed(msg, 800L);
		Logger.i("222222",  "3333333333333333");
    }

	public final class ChildViewHolder {
		public DeluxeRoomViewHolder left = new DeluxeRoomViewHolder();
		public DeluxeRoomViewHolder right = new DeluxeRoomViewHolder();

		private ChildViewHolder() {}
	}
	
	public class DeluxeRoomViewHolder {
		/**父View，方便隐藏用*/
		public View parent;
		/**壁纸*/
		public ImageView iv_deluxeroom_icon;
		/**名字*/
		public TextView tv_deluxeroom_name;
		/**关注数*/
		public TextView tv_deluxeroom_attention_num;
		/**直播状态*/
		public ImageView iv_playstate;
		/**标题*/
		public TextView tv_deluxeroom_title;

		private DeluxeRoomViewHolder() {}
	}

}
