/*
 * Fills a ListView of live anchors, each row with a square cover image, avatar, name, location,
 * optional title line, styled online count and a status tag. getView reuses convertView together
 * with the ViewHolder stored in its tag, so findViewById runs only when a row is first inflated.
 * Images load through NsApp.displayImage, and the address last loaded is kept in each ImageView's
 * tag so a reused row reloads only when the address changes.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.List;

/**
 * 移动直播主播列表的AnchorListAdapter
 * 
 */
public class MBAnchorListAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Must not be null: getCount, getItem and getView use it directly.
	 */
	public List<AnchorInfo> mAnchors;

	public MBAnchorListAdapter(Context context, List<AnchorInfo> anchors) {
		this.mContext = context;
		this.mAnchors = anchors;
	}

	@Override
	public int getCount() {
		return mAnchors.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AnchorInfo info = mAnchors.get(position);
		if (convertView != null) {
			// A recycled row already carries the ViewHolder attached by setTag in the branch
			// below, which is what makes this cast valid.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.mb_item_anchorlist, null);
			holder.mAnchorAvatar = (ImageView) convertView.findViewById(R.id.iv_player_header);
			holder.mAnchorCover = (ImageView) convertView.findViewById(R.id.iv_player_cover);
			holder.mAnchorName = (TextView) convertView.findViewById(R.id.iv_player_name);
			holder.mAnchorLocation = (TextView) convertView.findViewById(R.id.iv_player_location);
			holder.mAnchorViewerCount = (TextView) convertView.findViewById(R.id.iv_player_viewer_count);
			holder.mAnchorDesc = (TextView) convertView.findViewById(R.id.tv_player_content_desc);
			holder.mAnchorStatus = (ImageView) convertView.findViewById(R.id.recommend_anthor_Tag);
			convertView.setTag(holder);
		}
		// 根据屏幕大小修改封面尺寸，目前缩略图展示完整性为1:1;
		ViewGroup.LayoutParams params = holder.mAnchorCover.getLayoutParams();
		// Width and height both equal the screen width, giving a square cover, e.g. 1080 by 1080
		// pixels on a screen 1080 pixels wide.
		params.width = NsApp.getScreenWidth(mContext);
		params.height = params.width;
		holder.mAnchorCover.setLayoutParams(params);
		// The mobile live image is preferred; the hall poster is used only when it is null or
		// empty.
		if (TextUtils.isEmpty(info.getMobileliveimg())) {
			// Matching the tag skips reloading when the recycled row already shows this address;
			// the tag is updated after displayImage starts the load.
			if (holder.mAnchorCover.getTag() == null || !holder.mAnchorCover.getTag().equals(info.getPhonehallposter())) {
				NsApp.displayImage(holder.mAnchorCover, info.getPhonehallposter());
				holder.mAnchorCover.setTag(info.getPhonehallposter());
			}
		} else if (holder.mAnchorCover.getTag() == null || !holder.mAnchorCover.getTag().equals(info.getMobileliveimg())) {
			NsApp.displayImage(holder.mAnchorCover, info.getMobileliveimg());
			holder.mAnchorCover.setTag(info.getMobileliveimg());
		}
		// Same tag check for the avatar, so scrolling back to a row does not restart its load.
		if (holder.mAnchorAvatar.getTag() == null || !holder.mAnchorAvatar.getTag().equals(info.getHeadimage120())) {
			NsApp.displayImage(holder.mAnchorAvatar, info.getHeadimage120());
			holder.mAnchorAvatar.setTag(info.getHeadimage120());
		}
		holder.mAnchorName.setText(info.getNickname());
		// An empty title hides the line with GONE so it takes no space; a filled one sets VISIBLE
		// again because the row may be a recycled one hidden earlier.
		if (TextUtils.isEmpty(info.getMobilelivetitle())) {
			holder.mAnchorDesc.setVisibility(View.GONE);
		} else {
			holder.mAnchorDesc.setVisibility(View.VISIBLE);
			holder.mAnchorDesc.setText(info.getMobilelivetitle());
		}
		holder.mAnchorLocation.setText(info.getProvince());
		// 用StringBuilder修改一部分的大小
		SpannableStringBuilder builder = new SpannableStringBuilder(info.getUsercount() + "在线");
		// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.public_selece_textcolor));
		// AbsoluteSizeSpan 设置字体大小 ，RelativeSizeSpan相对默认大小的倍数
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Utils.dip2px(mContext, 16.0F));
		// Both spans cover only the count characters, e.g. usercount "1234" gives "1234在线" with
		// colour and 16dp size on indexes 0 to 4 and the suffix left plain.
		builder.setSpan(foregroundSpan, 0, info.getUsercount().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.setSpan(sizeSpan, 0, info.getUsercount().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.mAnchorViewerCount.setText(builder);
		// Status 0 hides the tag and status 1 shows it.
		if (info.getStatus() == 0) {
			holder.mAnchorStatus.setVisibility(View.GONE);
		} else if (info.getStatus() == 1) {
			holder.mAnchorStatus.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Row views kept as the row's tag, so recycling skips the lookups.
	 */
	public class ViewHolder {

		public ImageView mAnchorCover;
		public ImageView mAnchorAvatar;
		public TextView mAnchorName;
		public TextView mAnchorLocation;
		public TextView mAnchorViewerCount;
		public TextView mAnchorDesc;
		public ImageView mAnchorStatus;
	}

}
