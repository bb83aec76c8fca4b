/*
 * Shows a list of anchors, each cell with a viewer count, a nickname, an optional sub-label, a
 * room tag icon and a poster image. The list comes from the constructor or from setDatas.
 * onCreateViewHolder inflates each cell and gives it the shared click callback, and
 * onBindViewHolder fills that cell from mData at the given position. All holders share one cached
 * poster height in mImageViewHeight. Each holder's ImageView tag remembers which poster URL it
 * already shows.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubLabelsAnchor;
import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 功能描述： 热门主播列表adapter
 */
public class HotDailyRecylerAdapter extends RecyclerView.Adapter<DailyAnchorViewHolder>{
	
	public Context mContext = null;
	public ArrayList<AnchorInfo> mData = null;
	public OnRecyclerViewItemClick onItemClick;
	/**
	 * Starts at -10, a value no real layout height matches, so the first bind always computes the
	 * height; after that it holds the height every holder is given.
	 */
	public int mImageViewHeight = -10;
	
	public HotDailyRecylerAdapter(Activity context,ArrayList<AnchorInfo> anchor,OnRecyclerViewItemClick _onItemClick) {
		this.mContext = context;
		mData = anchor;
		this.onItemClick = _onItemClick;
	}
	
	/**
	 * Loads through NsApp using a single default drawable for loading, empty URI and failure. It
	 * decodes as RGB_565, which uses two bytes per pixel, and scales the image exactly to the
	 * view.
	 */
	private void displayImage(ImageView holderIcon,String imageUrl) {
		 NsApp.displayImage(holderIcon, imageUrl, new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.showStubImage(R.drawable.anthor_moren_item) //设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.anthor_moren_item)//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.anthor_moren_item) //设置图片加载/解码过程中错误时候显示的图片
			.showImageOnLoading(R.drawable.anthor_moren_item)
			.cacheOnDisc()//设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY)//设置图片的缩放方式
			.build()); 
	}
	
	public ArrayList<AnchorInfo> getData(){
		return mData;
	}
	
	@Override
	public int getItemCount() {
		// A null list and an empty list both report zero items.
		return mData != null && mData.size() > 0?mData.size():0;
	}
	
	/**
	 * Stores the given list reference as it is and redraws every item.
	 */
	public void setDatas(ArrayList<AnchorInfo> listInfos){
		this.mData = listInfos;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(DailyAnchorViewHolder holder, int position) {
		if(null==mData)return ;
		AnchorInfo anchorInfo = mData.get(position);
		holder.count.setText(Utils.formatViewerCount(anchorInfo.getUsercount()==null?"0":anchorInfo.getUsercount()));
		holder.name.setText(anchorInfo.getNickname());
		// The left icon is always hidden here, so the check below depends only on the tag id.
		holder.mLiveStatusLeftIcon.setVisibility(View.GONE);
		SubLabelsAnchor subTag = anchorInfo.getSubTag();
		// The sub-label image has priority over the name, and the name is shown with the tag
		// colour as its background. Every branch sets both views, because recycled holders may
		// still show the previous row's label.
		if (subTag != null) {
			String sublabelName = subTag.getName();
			String sublabelImg = subTag.getTagImg();
			if (!TextUtils.isEmpty(sublabelImg)) {
				holder.mIvSublable.setVisibility(View.VISIBLE);
				holder.mTvSchoolName.setVisibility(View.GONE);
				GlideUtils.loadImageView(mContext, sublabelImg, holder.mIvSublable);
			}else if (!TextUtils.isEmpty(sublabelName)) {
				holder.mTvSchoolName.setText(sublabelName);
				holder.mTvSchoolName.getDelegate().setBackgroundColor(Color.parseColor(subTag.getColor()));
				holder.mIvSublable.setVisibility(View.GONE);
				holder.mTvSchoolName.setVisibility(View.VISIBLE);
			}else{
				holder.mTvSchoolName.setVisibility(View.GONE);
				holder.mIvSublable.setVisibility(View.GONE);
			}
		}else{
			holder.mTvSchoolName.setVisibility(View.GONE);
			holder.mIvSublable.setVisibility(View.GONE);
		}
		// A tag id of 0 means the anchor has no room tag icon.
		if (holder.mLiveStatusLeftIcon.getVisibility() == View.VISIBLE || anchorInfo.getTagId() == 0) {
			holder.mRoomTagIcon.setVisibility(View.GONE);
		}else{
			holder.mRoomTagIcon.setVisibility(View.VISIBLE);
			holder.mRoomTagIcon.setImageResource(UIUtils.getLableIcon(anchorInfo.getTagId()));
		}
		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		// A freshly inflated holder has its XML height, which differs from the cache, so the
		// height is recomputed and applied. A recycled holder that already has the cached height
		// skips this step.
		if (params.height != mImageViewHeight) {
			mImageViewHeight =  Utils.getHallAnchorIconHeight(mContext);
			params.height = mImageViewHeight;
			holder.icon.setLayoutParams(params);
		}
		// The tag keeps the last poster URL, so rebinding the same anchor does not reload the
		// image. A null URL leaves the tag null, so the load runs again on each bind.
		if (holder.icon.getTag() == null ||  !holder.icon.getTag().equals(anchorInfo.getPhonehallposter())) {
			displayImage(holder.icon, anchorInfo.getPhonehallposter());
			holder.icon.setTag(anchorInfo.getPhonehallposter());
		}
	}

	@Override
	public DailyAnchorViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		// The view is inflated against the parent for layout params but not attached, because
		// RecyclerView attaches it.
		return new DailyAnchorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragement_discovery_child_family_adapter_item, parent, false), onItemClick);
	}

}
