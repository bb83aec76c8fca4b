/*
 * Binds a list of UserBase audience entries to the rows of a list view, one inflated row per
 * entry. getView reuses rows through a Holder stored in the view tag. Because rows are recycled,
 * every badge is set to visible or hidden on every bind, so no state from an earlier user is left
 * behind. The role passed to the constructor decides the avatar border: in USER role the first
 * three rows get their own colours, and every other row, like every row in any other role, gets
 * white.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * List adapter for audience rows, whose item id is simply the row position.
 */
public class MBAudienceAdapter extends BaseAdapter {
	
	public Context context;

	public List<UserBase> listData;

	/**
	 * Neither role constant is final, and getView compares currentRole only with USER.
	 */
	public static int MANAGER = 1;// 管理员

	public static int USER = 0;// 普通用户

	/**
	 * Any value other than USER, such as MANAGER, gives every row a white avatar border.
	 */
	public int currentRole = 0;// 判断此listview是否为管理员页面

	public MBAudienceAdapter(Context context, List<UserBase> listData, int role) {
		this.context = context;
		this.listData = listData;
		this.currentRole = role;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. getItem and getView do not check for null, so they rely on
		// being called only for positions below this count.
		if(listData != null)
			return listData.size();
		else
			return 0;
	}
	
	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		final UserBase users = listData.get(position);
		// A fresh row is inflated and its child views are looked up once; a recycled row gets its
		// cached views back from the tag.
		if (null == convertView) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.mblive_audience_item, null);
			holder.avatar = (CircularImageView)convertView.findViewById(R.id.mb_audience_avatar);
			holder.rankName = (TextView)convertView.findViewById(R.id.mb_audience_nickname);
			holder.level = (ImageView)convertView.findViewById(R.id.mb_audience_level);
			holder.rankLevel = convertView.findViewById(R.id.iv_user_rank_level);
			holder.badge = (TextView)convertView.findViewById(R.id.mb_audience_badge);
			holder.vipLevel = (ImageView) convertView.findViewById(R.id.mb_audience_vip);
			holder.platform = (ImageView) convertView.findViewById(R.id.mb_audience_mobile);
			holder.userManager = (ImageView) convertView.findViewById(R.id.mb_audience_manager);
			holder.userAccount = (ImageView) convertView.findViewById(R.id.mb_audience_useraccount);
			holder.userAccountNum = (TextView) convertView.findViewById(R.id.mb_audience_usernum);
			holder.mb_audience_operater = (ImageView) convertView.findViewById(R.id.mb_audience_operater);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		// The rank icon shows only when dan and grade are non-zero and Utils maps the dan, grade
		// and star to a resource other than -1; that lookup runs twice.
		if (users.getDan() != 0 && users.getGrade() != 0 && Utils.getUserRankLevelId(users.getDan(), users.getGrade(), users.getGradeStar()) != -1) {
			holder.rankLevel.setVisibility(View.VISIBLE);
			holder.rankLevel.setImageResource(Utils.getUserRankLevelId(users.getDan(), users.getGrade(), users.getGradeStar()));
		} else {
			holder.rankLevel.setVisibility(View.GONE);
		}
		
		// VIP levels 1 to 4 each map to their own drawable, and any other value hides the icon.
		if (users.getViplevel() == 1) {
			holder.vipLevel.setVisibility(View.VISIBLE);
			holder.vipLevel.setImageResource(R.drawable.ns_live_audience_vip_one);
		} else if (users.getViplevel() == 2) {
			holder.vipLevel.setVisibility(View.VISIBLE);
			holder.vipLevel.setImageResource(R.drawable.ns_live_audience_vip_two);
		} else if (users.getViplevel() == 3) {
			holder.vipLevel.setVisibility(View.VISIBLE);
			holder.vipLevel.setImageResource(R.drawable.ns_live_audience_vip_three);
		} else if (users.getViplevel() == 4) {
			holder.vipLevel.setVisibility(View.VISIBLE);
			holder.vipLevel.setImageResource(R.drawable.ns_live_audience_vip_four);
		} else {
			holder.vipLevel.setVisibility(View.GONE);
		}
		
		// An os of 1 shows the Android icon, 2 shows the iPhone icon, and anything else hides it.
		if (users.getOs() == 1) {
			holder.platform.setVisibility(View.VISIBLE);
			holder.platform.setImageResource(R.drawable.android);
		} else if (users.getOs() == 2) {
			holder.platform.setVisibility(View.VISIBLE);
			holder.platform.setImageResource(R.drawable.iphone);
		} else {
			holder.platform.setVisibility(View.GONE);
		}
		
		if (users.getManagerLevel() <= 0) {
			holder.userManager.setVisibility(View.GONE);
		} else {
			holder.userManager.setVisibility(View.VISIBLE);
		}
		
		
		// TextUtils.equals also accepts a null identity, which counts as not equal.
		if (TextUtils.equals("3", users.getIdentity())) {
			holder.mb_audience_operater.setVisibility(View.VISIBLE);
		} else {
			holder.mb_audience_operater.setVisibility(View.GONE);
		}
		
		// The account number shows only for ids of 3 to 7 characters: "12345" is shown, while "12"
		// or "12345678" hide both the icon and the text.
		if (users.getAccountid() != null && users.getAccountid().length() > 2 && users.getAccountid().length() <= 7) {
			holder.userAccount.setVisibility(View.VISIBLE);
			holder.userAccountNum.setVisibility(View.VISIBLE);
			holder.userAccountNum.setText(users.getAccountid());
		} else {
			holder.userAccount.setVisibility(View.GONE);
			holder.userAccountNum.setVisibility(View.GONE);
		}
		
		NsApp.displayImage(holder.avatar, users.getHeadimage120());
		// Anchors get a level from their credit and other users from their wealth level; both
		// numbers are passed to Utils as strings.
		if (users.getIs_anchor() == 1)
			Utils.setHostLevelByCredit(users.getCredit()+"", holder.level);
		else
			Utils.setUserLevelByIntTwo(users.getWealthlevel()+"", holder.level, users.getUid()+"", context);
		Utils.setUserBadge(users.getMemberType(), holder.badge, users.getFamilyBadge());
		
		holder.rankName.setText(users.getNickname());
		
		// In USER role, positions 0, 1 and 2 get the first, second and third colours; position 3
		// and later fall back to white.
		if (currentRole == USER) {
			if (position == 0) {
				holder.avatar.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_first));
			} else if (position == 1) {
				holder.avatar.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_second));
			} else if (position == 2) {
				holder.avatar.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_third));
			} else {
				holder.avatar.setBorderColor(context.getResources().getColor(R.color.white));
			}
		} else {
			holder.avatar.setBorderColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	/**
	 * Returns the adapter's own list reference, not a copy.
	 */
	public List<UserBase> getmAudienceList() {
		return listData;
	}
	
	/**
	 * Caches one row's child views so they are not looked up again on each bind.
	 */
	public class Holder{
		public CircularImageView avatar;
		public ImageView wealthLevel;
		public ImageView level;
		public TextView name;
		public TextView badge;
		public ImageView vipLevel, platform, userManager, userAccount, mb_audience_operater;
		public TextView userAccountNum;
		public TextView rankName;
		public ImageView rankLevel;
	}
}
