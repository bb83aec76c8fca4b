/*
 * Builds one page of a gift grid by copying the slice from page*rowCount up to (page+1)*rowCount
 * of the full gift list and padding it with blank GiftInfo objects. getView uses a flower layout
 * for the gift whose gid is 2000424 and a normal layout for every other entry. The flower cell
 * shows a count, a countdown bar or a finished state, driven by the have, remaintime and remain
 * values. The flower methods all read and write index 0, so the flower gift is expected to be
 * first on the page. Stock-mode selection lives in static fields shared by every adapter instance:
 * updateItem records a comma-separated index and the highlighted layout, setStockSeclection splits
 * that index, and getView compares it with clazz, page and position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R.color;
import com.ixvavel.sixninexiu.R.drawable;
import com.ixvavel.sixninexiu.R.id;
import com.ixvavel.sixninexiu.R.layout;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.CircleGressBar;

import java.util.ArrayList;
import java.util.List;

public class MBLiveHorizontalGiftAdapter extends BaseAdapter {

	public Context mContext;
	public GridView giftGv;
	public List<GiftInfo> mGiftList;
	public DisplayImageOptions mOptions;
	public ImageLoader mImageLoader;
	/**
	 * Static, so one selection spans every page and every adapter instance; empty means nothing is
	 * selected yet, otherwise it holds comma-separated clazz, page and position values.
	 */
	public static String lastSelectIndex = "";
	/**
	 * Layout currently drawn with the pressed background, remembered so it can be reset to normal
	 * when a different cell is selected.
	 */
	public static LinearLayout lastSelect_item_ll;
	public int giftClazz;
	public int page;
	public boolean isStock = false;
	/**
	 * Parts of lastSelectIndex; getView parses elements 0, 1 and 2 as integers, so the saved index
	 * needs at least three integer fields.
	 */
	public static String[] stockselectGiftDate;
	public static final int FLOWER_ITEM = 2;
	public static final int NORMAL_ITEM = 1;
	public static final int NULL_ITEM = 4;
	/**
	 * Screen width minus 2dp, divided by 7 with integer division; for example 1080px at density 3
	 * gives (1080 - 6) / 7 = 153.
	 */
	public int itemhight;

	public MBLiveHorizontalGiftAdapter(Context context, GridView giftGv, int clazz, int page, List<GiftInfo> list, int rowCount) {
		mContext = context;
		this.giftGv = giftGv;
		this.giftClazz = clazz;
		this.page = page;
		mImageLoader = ImageLoader.getInstance();
		// Shows a default gift drawable while loading, decodes in RGB_565 to use less memory per
		// pixel than ARGB_8888, and caches in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(drawable.ns_live_gift_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		mGiftList = new ArrayList<GiftInfo>();
		itemhight =  (NsApp.getScreenWidth(mContext) - Utils.dip2px(mContext, 2)) / 7;
		// Example: rowCount 8 and page 2 cover indices 16 to 23; with a 20-entry list, 16 to 19
		// are copied and four blank GiftInfo are appended, so the page always holds exactly
		// rowCount entries.
		for (int i = page * rowCount; i < (page + 1) * rowCount; i++) {
			if(i < list.size()) {
				mGiftList.add(list.get(i));
			}else {
				mGiftList.add(new GiftInfo());
			}
		}
		// Stock mode changes how normal cells show price, count and selection.
		if (clazz == Global.KuCunIndex) {
			isStock = true;
		}
	}

	/**
	 * False on an empty page or when the first entry has no flowers left.
	 */
	public boolean getClickStatus(){
		if(mGiftList == null || mGiftList.size() == 0)
			return false;
		if(mGiftList.get(0).getHave() == 0 )
			return false;
		return true;
	}

	/**
	 * Overwrites the first entry's count and timers and redraws; an empty page is ignored.
	 */
	public void notifyFlowerCount(int count,int time,int remain){
		if(mGiftList == null || mGiftList.size() == 0)
			return;
		mGiftList.get(0).setHave(count);
		mGiftList.get(0).setRemaintime(time);
		mGiftList.get(0).setRemain(remain);
		this.notifyDataSetChanged();
	}

	/**
	 * Decrements the first entry's remaintime by one; while the result is positive it is stored
	 * and true is returned. When it reaches zero, have is set to 1 and false is returned without
	 * storing the new time. Example: remaintime 3 becomes 2 and true; remaintime 1 leaves
	 * remaintime at 1, sets have to 1 and returns false.
	 */
	public boolean notifyFlowerTime(){
		if(mGiftList == null || mGiftList.size() == 0)
			return false;
		int ptime = mGiftList.get(0).getRemaintime();
		ptime = ptime -1;
		if(ptime > 0){
			mGiftList.get(0).setRemaintime(ptime);
			this.notifyDataSetChanged();
			return true;
		}else{
			mGiftList.get(0).setHave(1);
			this.notifyDataSetChanged();
			return false;
		}
	}
	
	//返回当前鲜花的数量
	public int getCurrentFlowerCount(){
		if(mGiftList == null || mGiftList.size() == 0)
			return 0;
		return mGiftList.get(0).getHave();
	}
	
	/**
	 * Replaces the first entry with all of clist, so the page grows by clist.size() - 1; mGiftList
	 * must not be empty, because remove(0) throws on an empty list.
	 */
	public void notifyFlower(List<GiftInfo> clist) {
		if (clist == null || clist.size() == 0)
			return;
		mGiftList.remove(0);
		mGiftList.addAll(0, clist);
		this.notifyDataSetChanged();
	}

	private void displayImage(ImageView typeIv, String imageUrl) {
		mImageLoader.displayImage(imageUrl, typeIv, mOptions, null);
	}

	@Override
	public int getCount() {
		return mGiftList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGiftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Positions past the end get NULL_ITEM; the gid 2000424 selects the flower layout.
	 */
	private int getFlowerItem(int position){
		if(mGiftList == null || mGiftList.size() <= position)
			return NULL_ITEM;
		
		if(mGiftList.get(position).getGid() == 2000424)
			return FLOWER_ITEM;
		return NORMAL_ITEM;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getFlowerItem(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is looked up by view type, so its tag holds a holder that was
		// built for the same layout.
		final GiftInfo giftInfo = mGiftList.get(position);
		int flowerType = getItemViewType(position);
		GiftViewHold giftViewHold = null;
		if (null == convertView) {
			giftViewHold = new GiftViewHold();
			if(flowerType == FLOWER_ITEM){
				convertView = View.inflate(mContext, layout.item_gift_flower, null);
				giftViewHold.gift_ll = (LinearLayout) convertView.findViewById(id.gift_ll);
				giftViewHold.fl_gift_item = (FrameLayout) convertView.findViewById(id.fl_gift_item);
				giftViewHold.giftThumb = (ImageView) convertView.findViewById(id.gift_thumb);
				giftViewHold.gift_tag = (ImageView) convertView.findViewById(id.gift_tag);
				giftViewHold.tvGiftName = (TextView) convertView.findViewById(id.gift_name);
				giftViewHold.tvGiftPrice = (TextView) convertView.findViewById(id.gift_price);
				giftViewHold.gift_num = (TextView) convertView.findViewById(id.gift_num);
				
				giftViewHold.circleGressBar = (CircleGressBar) convertView.findViewById(id.circle_bar);
				convertView.setTag(giftViewHold);
			}else if(flowerType == NORMAL_ITEM){
				convertView = View.inflate(mContext, layout.ns_mblive_gift_item, null);
				giftViewHold.gift_ll = (LinearLayout) convertView.findViewById(id.gift_ll);
				giftViewHold.fl_gift_item = (FrameLayout) convertView.findViewById(id.fl_gift_item);
				giftViewHold.giftThumb = (ImageView) convertView.findViewById(id.gift_thumb);
				giftViewHold.gift_tag = (ImageView) convertView.findViewById(id.gift_tag);
				giftViewHold.tvGiftName = (TextView) convertView.findViewById(id.gift_name);
				giftViewHold.tvGiftPrice = (TextView) convertView.findViewById(id.gift_price);
				giftViewHold.gift_num = (TextView) convertView.findViewById(id.gift_num);
				convertView.setTag(giftViewHold);
			}
		} else {
			giftViewHold = (GiftViewHold) convertView.getTag();
		}
		
		// The bar's maximum is the full length time and its progress is the remaining time, so the
		// ring shrinks as notifyFlowerTime counts down.
		if(flowerType == FLOWER_ITEM){
			giftViewHold.gift_num.setVisibility(View.GONE);
			giftViewHold.gift_tag.setVisibility(View.GONE);
			giftViewHold.tvGiftName.setText(giftInfo.getName());
			giftViewHold.tvGiftName.setTextColor(mContext.getResources().getColor(color.zodiac_history_black));
			giftViewHold.tvGiftName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			giftViewHold.tvGiftPrice.setText("免费");
			giftViewHold.tvGiftPrice.setTextColor(mContext.getResources().getColor(color.mb_live_sounds_red));
			giftViewHold.circleGressBar.setMaxProgress(giftInfo.getLengthtime());
			// Three states: flowers in hand show the count; a running timer shows the bar and a
			// shadowed icon; no timer and remain of 0 shows the finished bar.
			if(giftInfo.getHave() > 0){
				giftViewHold.gift_num.setText(String.valueOf(giftInfo.getHave()));
				giftViewHold.gift_num.setVisibility(View.VISIBLE);
				giftViewHold.circleGressBar.setVisibility(View.GONE);
				giftViewHold.giftThumb.setImageResource(drawable.pic_gift_flower);
			}else{
				if(giftInfo.getRemaintime() > 0){
					giftViewHold.circleGressBar.setTime(giftInfo.getRemaintime());
					giftViewHold.circleGressBar.setProgress(giftInfo.getRemaintime());
					giftViewHold.circleGressBar.setVisibility(View.VISIBLE);
					giftViewHold.gift_num.setVisibility(View.GONE);
					giftViewHold.giftThumb.setImageResource(drawable.pic_gift_flower_shadow);
				}else if(giftInfo.getRemain() == 0){//已发完
					giftViewHold.circleGressBar.setOverRemain();
					giftViewHold.circleGressBar.setProgress(0);
					giftViewHold.circleGressBar.setVisibility(View.VISIBLE);
					giftViewHold.gift_num.setVisibility(View.GONE);
					giftViewHold.giftThumb.setImageResource(drawable.pic_gift_flower_shadow);
				}
			}
		}else if(flowerType == NORMAL_ITEM){
			// Only the cell matching the saved clazz, page and position gets the pressed
			// background; it is also stored in lastSelect_item_ll so that updateItem can clear it
			// later. Example: a saved "3,1,5" highlights position 5 on page 1 of class 3.
			if (isStock) {
				if(null != stockselectGiftDate && Integer.parseInt(stockselectGiftDate[0]) == giftClazz && Integer.parseInt(stockselectGiftDate[1]) == page && Integer.parseInt(stockselectGiftDate[2]) == position){
					giftViewHold.gift_ll.setBackgroundResource(drawable.shape_mbgift_item_press);
					lastSelect_item_ll = giftViewHold.gift_ll;
				} else {
					giftViewHold.gift_ll.setBackgroundResource(drawable.shape_mbgift_item_normal);
				}
			}
			// Reset before binding, because a recycled view may still show the tag or count of an
			// earlier gift.
			giftViewHold.gift_num.setVisibility(View.GONE);
			giftViewHold.gift_tag.setVisibility(View.GONE);
			giftViewHold.tvGiftName.setText(giftInfo.getName());
			giftViewHold.tvGiftName.setTextColor(mContext.getResources().getColor(color.zodiac_history_black));
			giftViewHold.tvGiftName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// Badge choice: type 1 shows luck, replaced by weekstar when tab is 4; type 0 picks
			// vip, weekstar, guard, level8 or true love for tab 3, 4, 7, 8 or 14; any other
			// combination leaves the badge hidden.
			if (giftInfo.getType() == 1) {
				giftViewHold.gift_tag.setVisibility(View.VISIBLE);
				giftViewHold.gift_tag.setBackgroundResource(drawable.gift_tag_luck);
				if (giftInfo.getTab() == 4) {
					giftViewHold.gift_tag.setVisibility(View.VISIBLE);
					giftViewHold.gift_tag.setBackgroundResource(drawable.gift_tag_weekstar);
				}
			} else if (giftInfo.getType() == 0) {
				if (giftInfo.getTab() == 3) {
					giftViewHold.gift_tag.setVisibility(View.VISIBLE);
					giftViewHold.gift_tag.setBackgroundResource(drawable.gift_tag_vip);
				} else if (giftInfo.getTab() == 4) {
					giftViewHold.gift_tag.setVisibility(View.VISIBLE);
					giftViewHold.gift_tag.setBackgroundResource(drawable.gift_tag_weekstar);
				} else if (giftInfo.getTab() == 7) {
					giftViewHold.gift_tag.setVisibility(View.VISIBLE);
					giftViewHold.gift_tag.setBackgroundResource(drawable.gift_tag_guard);
				} else if (giftInfo.getTab() == 8) {
					giftViewHold.gift_tag.setVisibility(View.VISIBLE);
					giftViewHold.gift_tag.setBackgroundResource(drawable.gift_tag_level8);
				} else if (giftInfo.getTab() == 14) {
					giftViewHold.gift_tag.setVisibility(View.VISIBLE);
					giftViewHold.gift_tag.setBackgroundResource(drawable.gift_tag_true_love);
				}
			}

			// In stock mode a profit of 0 shows the fixed free label in red, while any other
			// profit shows the price. The owned count is shown in both cases.
			if (isStock) {
				if (giftInfo.getProfit() == 0) {
					giftViewHold.tvGiftPrice.setText("(免费)");
					giftViewHold.tvGiftPrice.setTextColor(mContext.getResources().getColor(color.mb_live_sounds_red));
				} else {
					giftViewHold.tvGiftPrice.setText("(" + giftInfo.getPrice() + "九币)");
					giftViewHold.tvGiftPrice.setTextColor(mContext.getResources().getColor(color.chat_input_hint));
				}
				String num = "" + giftInfo.getNum();
				giftViewHold.gift_num.setText(num);
				giftViewHold.gift_num.setVisibility(View.VISIBLE);
			} else {
				giftViewHold.tvGiftPrice.setText(giftInfo.getPrice() + "九币");
			}
			// Padding entries with gid 0 keep their grid slot but hide the image, price and count.
			if(giftInfo.getGid() == 0 ){
				giftViewHold.giftThumb.setVisibility(View.INVISIBLE);
				giftViewHold.tvGiftPrice.setVisibility(View.INVISIBLE);
				giftViewHold.gift_num.setVisibility(View.GONE);
			} else {
				giftViewHold.giftThumb.setVisibility(View.VISIBLE);
				giftViewHold.tvGiftPrice.setVisibility(View.VISIBLE);
			}
			// When a gift version code is set and is not "-1", it is appended as a query
			// parameter. The image URL then changes with the code, so images cached under the old
			// URL are not reused.
			if (TextUtils.isEmpty(NsApp.GiftVertionCode) || NsApp.GiftVertionCode.equals("-1")) {
				displayImage(giftViewHold.giftThumb, "https://img.cdn.example/resource/mobile/image/gift/mgift" + giftInfo.getGid() + ".png");
			} else {
				displayImage(giftViewHold.giftThumb, "https://img.cdn.example/resource/mobile/image/gift/mgift" + giftInfo.getGid() + ".png?v=" + NsApp.GiftVertionCode);
			}
			// Free stock gifts keep the red set above; every other normal cell gets the hint
			// color.
			if (!isStock || giftInfo.getProfit() != 0) {
				giftViewHold.tvGiftPrice.setTextColor(mContext.getResources().getColor(color.chat_input_hint));
			}

		}

		return convertView;
	}

	/**
	 * Must run before the grid is redrawn for getView to see a new selection; an empty index
	 * leaves the previous array in place.
	 */
	public void setStockSeclection() {
		if (!TextUtils.isEmpty(lastSelectIndex)) {
			stockselectGiftDate = lastSelectIndex.split(",");
		}
	}

	/**
	 * getChildAt counts visible children, so position matches the adapter position only while the
	 * first cell is on screen. Selecting the same index again does nothing; a new index resets the
	 * previous layout and records the new one, but only when a previous layout is held.
	 */
	public void updateItem(String cIndex, int position) {
			LinearLayout ll = (LinearLayout) giftGv.getChildAt(position).findViewById(id.gift_ll);
			if (ll != null) {
				ll.setBackgroundResource(drawable.shape_mbgift_item_press);
			}
			if (TextUtils.isEmpty(lastSelectIndex)) {
				lastSelectIndex = cIndex;
				lastSelect_item_ll = ll;
			} else {
				if (!lastSelectIndex.equals(cIndex)) {
					if (null != lastSelect_item_ll) {
						lastSelect_item_ll.setBackgroundResource(drawable.shape_mbgift_item_normal);
						lastSelectIndex = cIndex;
						lastSelect_item_ll = ll;
					}
				}
			}
	}

	/**
	 * Caches the child views of one cell; circleGressBar is set only for the flower layout.
	 */
	public final class GiftViewHold {
		public LinearLayout gift_ll;
		public FrameLayout fl_gift_item;
		public ImageView giftThumb;
		public ImageView gift_tag;
		public TextView tvGiftName;
		public TextView tvGiftPrice;
		public TextView gift_num;
		public CircleGressBar circleGressBar;

		private GiftViewHold() {}
	}
}
