/*
 * Shows cars two to a row. Each list row has a left cell and a right cell, filled from the shared
 * car list at indexes 2·position and 2·position+1. The ChildViewHolder is stored in the row's view
 * tag, so a reused row skips the cell lookups. Car images load through the app-wide image loader,
 * with the default car drawable shown while loading, for an empty URL and on failure.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class UserCarListAdapter extends BaseAdapter
{
	public Activity activity;
	public List<MyProps> carlist;

	public LayoutInflater mInflater;
	public DisplayImageOptions mOptions;

	public UserCarListAdapter(Activity activity, List<MyProps> carlist) {
		this.activity = activity;
		this.carlist = carlist;
		this.mInflater = LayoutInflater.from(this.activity);
		// Images are decoded as RGB_565 and subsampled by a power-of-two factor (IN_SAMPLE_INT),
		// which lowers memory use per cell. Results are cached on disk between loads.
		this.mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.car_list_adapter_car_default)
				.showImageForEmptyUri(R.drawable.car_list_adapter_car_default)
				.showImageOnFail(R.drawable.car_list_adapter_car_default)
				.showImageOnLoading(R.drawable.car_list_adapter_car_default)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. Otherwise the count rounds up. For example, 5 cars give 5/2
		// + 1 = 3 rows, and the right cell of the last row maps to index 5, which is past the end.
		if (carlist == null) {
			return 0;
		}
		// two cars per row
		return carlist.size() % 2 == 0 ? (carlist.size() / 2) : (carlist.size() / 2 + 1);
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
		View view;
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			view = mInflater.inflate(R.layout.user_car_listview_item, null);
			// Both cells come from one inflated row layout. initChildViews fills the CarViewHolder
			// objects that ChildViewHolder's field initializers already created, so it never
			// receives null.
			initChildViews(viewHolder.carLeft, view.findViewById(R.id.car_left));
			initChildViews(viewHolder.carRight, view.findViewById(R.id.car_right));
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Row 2 binds cars 4 and 5. Both cells are rebound on every call, so a recycled row never
		// keeps a stale car.
		intCarData(carlist, position * 2, viewHolder.carLeft);
		intCarData(carlist, position * 2 + 1, viewHolder.carRight);
		return view;
	}

	private void initChildViews(CarViewHolder childHolder, View convertView) {
		childHolder.childView = convertView;
		childHolder.car_name = (TextView) convertView.findViewById(R.id.car_name);
		childHolder.car_img = (ImageView) convertView.findViewById(R.id.car_img);
	}

	private void intCarData(List<MyProps> list, int position,
							CarViewHolder carViewHolder) {
		// An index past the end makes the cell INVISIBLE, not GONE. The empty slot still takes up
		// its space in the row, and the next bind makes it VISIBLE again.
		if (list.size() > position) {
			carViewHolder.childView.setVisibility(View.VISIBLE);
			MyProps car = list.get(position);
			carViewHolder.car_name.setText(car.getCarname());
			NsApp.getImageLoaderConfig().displayImage(car.getImgurl(), carViewHolder.car_img, mOptions, null);
		} else {
			carViewHolder.childView.setVisibility(View.INVISIBLE);
		}
	}

	public static class ChildViewHolder {
		public CarViewHolder carLeft = new CarViewHolder();
		public CarViewHolder carRight = new CarViewHolder();

		private ChildViewHolder() {}
	}

	public static class CarViewHolder {
		public View childView;
		public TextView car_name;
		public ImageView car_img;

		private CarViewHolder() {}
	}
}
