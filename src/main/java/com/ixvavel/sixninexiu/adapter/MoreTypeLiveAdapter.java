/*
 * Shows the user's guard and super-fan lists as one two-level expandable list, with one group per
 * list and one row per fan. The constructor builds the group labels and group ids, then init()
 * drops each group whose list is null or empty before getting the shared image loader. From then
 * on typeName and typeImage give the group count, label and id for each position. A group's id
 * selects its backing list through getChildList(), and decides whether a row shows guard days left
 * or total spending.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SuperFans;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class MoreTypeLiveAdapter extends BaseExpandableListAdapter{

	public List<SuperFans> guardList;
	public List<SuperFans> superFansList;
	
	/**
	 * Labels and ids are matched by index: id 0 is the guard list and id 1 is the super-fan list,
	 * the same ids getChildList() and getJumpToPageNum() switch on.
	 */
	public String[] typeNames = {"我的守护","我的超级粉丝"};
	public int[] typeImageId={0,1};
	public Context context;
	public ImageLoader mImageLoader = null;
	public DisplayImageOptions mOptions;
	/**
	 * The groups actually shown, kept in step by index with typeImage; entries are added together
	 * and removed together, so a position means the same group in both lists.
	 */
	public List<String> typeName = new ArrayList<String>();
	public List<Integer> typeImage = new ArrayList<Integer>();
	
	
	public MoreTypeLiveAdapter(Context c,
			List<SuperFans> glist,
			List<SuperFans> slist) {
		super();
		for (int i = 0; i < typeNames.length; i++) {
			typeName.add(typeNames[i]);
			typeImage.add(typeImageId[i]);
		}
		this.context = c;
		this.guardList = glist;
		this.superFansList = slist;
		// init() reads the list fields, so it must run after they are assigned.
		init();
	}

	/**
	 * A null or empty list removes its group's label and id from the shown groups; an empty list
	 * is also cleared, a null one is left alone.
	 */
	private void dealWithLists(List<SuperFans> list, String innerType, int imgId){
		if(list==null || list.size()<1){
			if(list!=null){
				list.clear();
			}
			typeName.remove(innerType);
			// The Integer cast makes this remove(Object), which deletes the id value; with a plain
			// int it would call remove(int) and delete by index instead.
			typeImage.remove((Integer)imgId);
		}
		
	}

	private void init() {
		dealWithLists(guardList, typeNames[0], typeImageId[0]);
		dealWithLists(superFansList, typeNames[1], typeImageId[1]);
		mImageLoader = NsApp.getImageLoaderConfig();
		// Every image state (stub, empty URI, failure, loading) falls back to the same default
		// avatar; images are decoded as RGB_565 and cached on disk.
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Any id other than 0 or 1 gives null, so callers must only pass ids taken from typeImage.
	 */
	private List<SuperFans> getChildList(int id){
		switch (id) {
		case 0:
			return guardList;
		case 1:
			return superFansList;
		default:
			break;
		}
		return null;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The position is turned into a list through its id; for example, with an empty guard list
		// typeImage is [1], so position 0 reads superFansList.
		final SuperFans s = getChildList(typeImage.get(groupPosition)).get(childPosition);
		// A recycled row keeps its ViewHolder in the tag, so the view lookups run only when a row
		// is first inflated.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ns_super_guard_item, null);
			holder.user_level = (ImageView) convertView.findViewById(R.id.user_level);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.tv_user_notice = (TextView) convertView.findViewById(R.id.tv_user_notice);
			holder.imageView = (CircularImageView) convertView.findViewById(R.id.ns_live_usericon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.user_name.setText(s.getNickname());
		mImageLoader.displayImage(s.getHeadimage(), holder.imageView, mOptions, null);
		//用户等级
		Utils.setUserLevelByIntTwo(s.getWealth_level() + "", holder.user_level, s.getUid() + "", context);
		
		// Guard rows show days left or an expired notice, and super-fan rows show the total amount
		// sent.
		if(getJumpToPageNum(groupPosition)==0)
		{
			//倒计时天数
			if (s.getEndtime() > System.currentTimeMillis()/1000) {
				holder.tv_user_notice.setText(context.getString(R.string.lost_guard_time,deadlineGuard(s.getEndtime())));
			}
			//过期
			else{
				holder.tv_user_notice.setText("守护已到期");
			}
		}
		else
		{
			holder.tv_user_notice.setText(context.getString(R.string.send_wealth_time,s.getTotalprice()));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildList(typeImage.get(groupPosition)).size();
	}

	/**
	 * Maps a group position to 0 for the guard group, 1 for the super-fan group, and -1 for any
	 * other id.
	 */
	public int getJumpToPageNum(int groupPosition)
	{
		int num=-1;
		switch (typeImage.get(groupPosition)) {
		case 0:
			num = 0;
			break;
		case 1:
			num = 1;
			break;
		}
		return num;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return typeName.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is the list id, not the position, so it stays 0 or 1 even after a group is
		// dropped.
		return typeImage.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
			groupViewHolder.groupText = (TextView) convertView.findViewById(R.id.group_title);
			groupViewHolder.groupEnter = (TextView) convertView.findViewById(R.id.group_enter);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.groupText.setText(typeName.get(groupPosition));
		groupViewHolder.groupEnter.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
		public class ViewHolder {
			public ImageView user_level;
			public TextView user_name;
			public TextView tv_user_notice;
			public CircularImageView imageView;
		}
		public final class GroupViewHolder {
			public TextView groupText;
			public ImageView groupImage;
			public TextView groupEnter;

			private GroupViewHolder() {}
		}

		// 剩余守护天数，endtime 为秒级时间戳
		public int deadlineGuard(long endtime){
		int days=0;
		// Seconds left until endtime; a negative value gives zero or negative days.
		long time =(endtime-System.currentTimeMillis()/1000);
		// Integer division truncates: 200000 seconds gives 200000/24 = 8333, then 8333/3600 = 2
		// days.
		days = (int)time/24/3600;
		return days;
		}
}
