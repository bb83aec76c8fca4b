/*
 * Feeds a ViewPager with poster pages for a room's activities, each one inflated from a layout and
 * loaded through the shared image loader. When there are two or more posters, getCount reports a
 * very large page count and instantiateItem maps each position back into the list with a modulo,
 * so paging appears endless. Tapping a poster requires a logged-in user. It then either hands the
 * tapped activity to the listener or opens an advert screen.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MBLiveActivityAdapter extends PagerAdapter {

	public ImageLoader mImageLoader =null;
	public List<ActivityInformation> list;
	public Context context;
	public RoomInfo roomInfo;
	public ActivityManagerUtils.ActivityManagerListener activityManagerListener;


	/**
	 * Static, so all instances share it, and each constructor call rebuilds it.
	 */
	public static DisplayImageOptions mOptions= null;

	public MBLiveActivityAdapter(List<ActivityInformation> list, Context context,
								 RoomInfo roomInfo, ActivityManagerUtils.ActivityManagerListener activityManagerListener) {
		this.list = list;
		this.context = context;
		this.roomInfo = roomInfo;
		this.activityManagerListener = activityManagerListener;
		mImageLoader= NsApp.getImageLoaderConfig();
		mOptions =new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Swaps in a new list. The redraw takes effect because getItemPosition makes every page be
	 * rebuilt.
	 */
	public void changeDateList(List<ActivityInformation> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 pages and a single poster gives 1 page, so it doesn't wrap. Any
		// other size gives Integer.MAX_VALUE.
		return null == list || list.isEmpty() ? 0 : (list.size()==1?1:Integer.MAX_VALUE);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
		// so new posters replace the old ones.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The context must be an Activity, because it is cast here and again in the click handler.
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.mblive_activity_pageitem, container, false);
		ImageView mImageView_poster = (ImageView) view.findViewById(R.id.iv_poster);

		// The modulo wraps large positions: position 7 with 3 posters shows index 1.
		final ActivityInformation activityInfo = list.get(position % list.size());
		String url = activityInfo.getPosterbg();
		// When there is a non-zero generation, the extension is replaced: "a/b.jpg" with
		// generation 2 becomes "a/b_2.png". The URL must contain a dot, because substring(0, -1)
		// throws.
		if(0 != activityInfo.getCurGeneration()){
			url = url.substring(0, url.lastIndexOf("."))+"_"+ activityInfo.getCurGeneration() +".png";
		}

		// A non-square poster is fixed at 68dp wide and its height keeps the aspect ratio, so
		// getPoster_w() must be non-zero here. For example, at 136px wide a 100x150 poster gets
		// 136*150/100 = 204px.
		if(activityInfo.getPoster_w() != activityInfo.getPoster_h()){
			ViewGroup.LayoutParams params = mImageView_poster.getLayoutParams();
			params.width= Utils.dip2px(context,68);
			params.height= params.width* activityInfo.getPoster_h()/ activityInfo.getPoster_w();
			mImageView_poster.setLayoutParams(params);
		}
		mImageLoader.displayImage(url, mImageView_poster, mOptions, null);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNotClickable()) {
					return;
				}
				if(!NsApp.mAccountManager.isUserLogin()){
					Utils.startLogin((Activity) context, context.getResources().getString(R.string.live_login_more));
					return;
				}
				// Whether the tap goes to the listener or opens AdvertiseActivity is decided by
				// open type 0 of the first entry in roomInfo's activity list; the advert URL also
				// comes from that entry.
				if (roomInfo != null && roomInfo.getActivity() != null && roomInfo.getActivity().size() > 0) {
					ActivityInformation information = roomInfo.getActivity().get(0);
					if (information.getOpenType() == 0) {
						activityManagerListener.onActivityClick(activityInfo);
					}else{
						Intent clickIntent = new Intent(context, AdvertiseActivity.class);
						clickIntent.putExtra("url", information.getPosterurl());
						context.startActivity(clickIntent);
					}
				}
			}
		});
		container.addView(view);
		return view;
	}

}
