/*
 * Feeds an Android ExpandableListView with up to two groups of anchors: a followed group shown two
 * per row and a recommended group shown one per row. The constructor fills the paired lists
 * typeName and typeImage. Each group's id (0 for followed, 1 for recommended) picks its backing
 * list through getChildList. A null or empty followed list drops that group, leaving only the
 * recommended one. getChildView builds or reuses a row through newView, fills it with initItem or
 * initRecommentAttentionItem, and attaches click listeners that open a live room once the click
 * and login checks pass.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.TimeUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DifferentStyleAdapter extends BaseExpandableListAdapter{
	public Context context;
	/**
	 * Group titles in display order; entry i pairs with typeImageId[i], the id that getChildList
	 * maps to a list.
	 */
	public String[] typeNames = {"已经关注","推荐关注"};
	public int[] typeImageId={0,1};
	/**
	 * Titles and ids of the groups actually shown, kept in step so one index gives both a group's
	 * title and its id; dealWithLists shrinks both together.
	 */
	public List<String> typeName = new ArrayList<String>();
	public List<Integer> typeImage = new ArrayList<Integer>();
	/**
	 * Stored as passed, so getChildList reads these same list objects at bind time and again when
	 * a row is clicked.
	 */
	public List<AnchorInfo> recommendLists;
	public List<AnchorInfo> attentionLists;
	
	/**
	 * Side selectors for getHost: left takes index 2*row and right takes 2*row+1; the values only
	 * need to differ.
	 */
	public static final int ITEM_LEFT = 0;
	public static final int ITEM_RIGHT = 2;
	public ImageLoader mImageLoader = null;
	public DisplayImageOptions mOptions;
	
	public DifferentStyleAdapter(Context context, List<AnchorInfo> attentionLists, List<AnchorInfo> recommendLists) {
		for (int i = 0; i < typeNames.length; i++) {
			typeName.add(typeNames[i]);
			typeImage.add(typeImageId[i]);
		}
		
		this.context = context;
		this.recommendLists = recommendLists;
		this.attentionLists = attentionLists;
		// Only the followed list is checked, so the recommended group stays even when its list is
		// empty.
		dealWithLists(attentionLists, typeNames[0], typeImageId[0]);
		mImageLoader = NsApp.getImageLoaderConfig();
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * When the list is null or empty, drops the group's title by value and its id as an Integer
	 * object, so typeName and typeImage stay aligned.
	 */
	private void dealWithLists(List<AnchorInfo> lists, String type, int typeName2) {
		if(lists == null || lists.size()==0){
			if(lists != null){
				lists.clear();
			}
			typeName.remove(type);
			typeImage.remove(Integer.valueOf(typeName2));   // 注意这点 ，否则remove掉的就是角标
		}
	}

	/**
	 * Maps a group position to its id: 0 or 1 for the groups built here, -1 for any other id; the
	 * position must be below getGroupCount or the list lookup throws.
	 */
	public int getJumpToPageNum(int week) {
		switch (typeImage.get(week)) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		default:
			return -1;
		}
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
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		View  itemView  = convertView;
		if (convertView == null) {
			holder = new ChildViewHolder();
			itemView = newView(groupPosition, childPosition, holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
			// A recycled row is rebuilt when its holder.type differs from groupPosition; newView
			// sets type 0 for the two-column layout and 1 for the single-column one.
			if (holder.type != groupPosition) {
				holder = new ChildViewHolder();
				itemView = newView(groupPosition, childPosition, holder);
			}
		}
		
		// Only the followed group can be removed, so a lone remaining group is the recommended one
		// with id 1, shown one anchor per row.
		if(typeImage.size() == 1 ){
			if (typeImage.get(0)== 1) {
				AnchorInfo child =getChildList(typeImage.get(groupPosition)).get(childPosition);
				initRecommentAttentionItem(child, holder.single);
				// The listener looks the anchor up again by position at click time instead of
				// capturing the object bound now.
				itemView.findViewById(R.id.context_layout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (Utils.isNotClickable()) {
							return ;
						}
						// The cast requires context to be an Activity, and the room opens only
						// when this check returns true.
						if (!RoomUtils.viewLiveRoomNoLogin((Activity) context)) {
							return ;
						}
						
						Object child =getChildList(typeImage.get(groupPosition)).get(childPosition);
						Utils.openLiveRoom(context,(AnchorInfo)child);
						
					}
				});
			}	
		}else if (typeImage.size() == 2 ) {
			if(groupPosition == 0){ //第一组为已经关注，双列显示
				itemView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Utils.isNotClickable()) {
							return ;
						}
						if (!RoomUtils.viewLiveRoomNoLogin((Activity)context)) {
							return ;
						}
						// When the followed count is odd, the last row has no anchor on one side,
						// so getHost can return null here.
						if (getHost(groupPosition, childPosition, ITEM_LEFT) == null) {
							return  ;
						}
						AnchorInfo child = getHost(groupPosition, childPosition, ITEM_LEFT);
						Utils.openLiveRoom(context,child);
					}
				});
				
				itemView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Utils.isNotClickable()) {
							return ;
						}
						if (!RoomUtils.viewLiveRoomNoLogin((Activity)context)) {
							return ;
						}
						if (getHost(groupPosition, childPosition, ITEM_RIGHT) == null) {
							return ;
						}
						AnchorInfo child = getHost(groupPosition, childPosition, ITEM_RIGHT);
						Utils.openLiveRoom(context,child);
					}
				});
				// A null host makes its cell INVISIBLE, so the cell keeps its space in the row.
				initItem(getHost(groupPosition, childPosition, ITEM_LEFT), holder.left);
				initItem(getHost(groupPosition, childPosition, ITEM_RIGHT),holder.right);
			}else {
				AnchorInfo child =getChildList(typeImage.get(groupPosition)).get(childPosition);
				initRecommentAttentionItem(child, holder.single);
				itemView.findViewById(R.id.context_layout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (Utils.isNotClickable()) {
							return ;
						}
						if (!RoomUtils.viewLiveRoomNoLogin((Activity) context)) {
							return  ;
						}
						Object child =getChildList(typeImage.get(groupPosition)).get(childPosition);
						Utils.openLiveRoom(context,(AnchorInfo)child);
					}
				});
				
			}
		}
		
		// Recycled rows may carry the 5dp top padding of a first row, so every other row resets it
		// to zero.
		int pt = Utils.dip2px(context, 5);
		if (childPosition == 0) {
			itemView.setPadding(0, pt, 0, 0);
		} else {
			itemView.setPadding(0, 0, 0, 0);
		}

		return itemView;	
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The two-column group needs ceil(n/2) rows: 5 followed anchors give 5/2+1 = 3 rows, and 4
		// give 4/2 = 2.
		int children=0;
		if(typeImage.size() == 1 ){
			children= getChildList(typeImage.get(0)).size();
		}else if (typeImage.size() == 2 ) {
			if(groupPosition == 0){
				if (getChildList(typeImage.get(groupPosition)).size() % 2 == 1) {
					children=getChildList(typeImage.get(groupPosition)).size()/2+1;
				}else {
					children=getChildList(typeImage.get(groupPosition)).size()/2;
				}
			}else {
				children=getChildList(typeImage.get(groupPosition)).size();
			}
		}
		return children;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// One or two, depending on whether dealWithLists removed the followed group.
		return typeName.size();
	}

	@Override
	public long getGroupId(int groupPosition) {		
		// Returns the group's id (0 or 1), not its position; with only the recommended group left,
		// position 0 has id 1.
		return typeImage.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();			
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
			holder.groupText = (TextView) convertView.findViewById(R.id.group_title);
			holder.groupEnter = (TextView) convertView.findViewById(R.id.group_enter);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.groupText.setText(typeName.get(groupPosition));
		// The "全部" label appears only on the first group when both groups are shown; a lone group
		// hides it.
		if(typeImage.size() == 1 ){
			holder.groupEnter.setVisibility(View.GONE);
		}else if (typeImage.size() == 2 ) {
			if(groupPosition == 0){
				holder.groupEnter.setVisibility(View.VISIBLE);
				holder.groupEnter.setText("全部");
			}else {
				holder.groupEnter.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Returns null for id 2 and for any unknown id, and callers other than getHost index the
	 * result directly.
	 */
	private List<AnchorInfo> getChildList(int mdl) {
		switch (mdl) {
		case 2:			
			return null;
		case 1:
			return recommendLists;
		case 0:
			return attentionLists;
		default:
			return null;
		}
	}

	/**
	 * Picks one cell of a two-column row. Example with 5 anchors and row 2: the left index 4 is
	 * below size 5 and is returned, while the right index 5 is not below 5, so the result is null.
	 */
	private AnchorInfo getHost(int groupPosition, int childPosition, int side) {
		List<AnchorInfo> lists = getChildList(typeImage.get(groupPosition));

		switch (side) {
		case ITEM_LEFT:
			if (lists != null && lists.size() > childPosition * 2) {
				return lists.get(childPosition * 2);
			}
			break;
		case ITEM_RIGHT:
			if (lists != null && lists.size() > childPosition * 2 + 1) {
				return lists.get(childPosition * 2 + 1);
			}
			break;
		default:
			break;
		}
		return null;
	}

	public final class GroupViewHolder {
		public ImageView groupImage;
		public TextView groupText;
		public TextView groupEnter;

		private GroupViewHolder() {}
	}

	/**
	 * type records which layout the row was inflated with; left and right serve the two-column
	 * row, single serves the one-column row.
	 */
	public final class ChildViewHolder {
		public int type;
		public ChildSingleHolder left = new ChildSingleHolder();
		public ChildSingleHolder right = new ChildSingleHolder();
		public ChildSingleHolder single = new ChildSingleHolder();

		private ChildViewHolder() {}
	}

	public class ChildSingleHolder {
		public View parent;
		public ImageView icon;
		public TextView name;
		public TextView describe;
		public TextView count;
		public TextView Tag;
		public TextView mLiveStatusIcon;

		private ChildSingleHolder() {}
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Fills one cell of a two-column row; a null anchor makes the cell INVISIBLE and skips all
	 * binding.
	 */
	private void initItem(AnchorInfo anchorinfo, ChildSingleHolder holder) {
		
		if (anchorinfo == null) {
			holder.parent.setVisibility(View.INVISIBLE);
			return;
		}
		holder.parent.setVisibility(View.VISIBLE);
		
		holder.name.setText(anchorinfo.getNickname());
		
		// Status 1 shows the viewer count and the tag; any other status shows the fan count and
		// hides the tag.
		if (1 == anchorinfo.getStatus()) {
			holder.mLiveStatusIcon.setVisibility(View.VISIBLE);
			holder.count.setText(anchorinfo.getUsercount() + "在线");
		} else {
			holder.mLiveStatusIcon.setVisibility(View.GONE);
			holder.count.setText(anchorinfo.getFanscount() + "粉丝");
		}
		
		// The tag text and colour are set even when the tag is hidden, so a reused cell shows
		// current values once it becomes visible.
		if (anchorinfo.getIs_love() ==1 ) {
			holder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.lovefans_theme));
			holder.mLiveStatusIcon.setText("真爱");
		}else{
			holder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
			holder.mLiveStatusIcon.setText(TimeUtil.getAnchorPlayTime(anchorinfo.getTimeLength()));
		}
		
		mImageLoader.displayImage(anchorinfo.getPhonehallposter(), holder.icon, mOptions, null);
		
		// The cast needs the icon's parent to be a RelativeLayout; only the height is changed, to
		// half the usable screen width.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
		layoutParams.height = getImageHeight();
		holder.icon.setLayoutParams(layoutParams);
	}
	
	// 视图会被复用，所以即使当前没有主播也要查找全部子控件
	private void  initChildViews(ChildSingleHolder holder, View parent, AnchorInfo anchorinfo){	
		 holder.parent = parent;
		 holder.icon = (ImageView) parent.findViewById(R.id.icon);
		 holder.name = (TextView) parent.findViewById(R.id.anchor_name);
		 holder.count= (TextView) parent.findViewById(R.id.anchor_count);
		 holder.mLiveStatusIcon = (TextView) parent.findViewById(R.id.recommend_anthor_Tag);
	}
	
	/**
	 * Binds the single-column layout, including describe and Tag, which the two-column cells do
	 * not use.
	 */
	private void initChildViews4Single(ChildSingleHolder interestHolder, View footerView) {
		interestHolder.parent = footerView;
		
		interestHolder.icon = (ImageView) footerView.findViewById(R.id.recommend_anthor_poster);
		interestHolder.name = (TextView) footerView.findViewById(R.id.recommend_anthor_name);
		interestHolder.describe = (TextView) footerView.findViewById(R.id.recommend_anthor_describe);
		interestHolder.count = (TextView) footerView.findViewById(R.id.recommend_anthor_online);
		interestHolder.Tag = (TextView) footerView.findViewById(R.id.recommend_anthor_Tag);
	}
	
	// 两个分组时第一组用双列布局，其余用单列布局
	private View newView(int groupPosition, int childPosition,ChildViewHolder holder) {
			// Only the two-group case with group 0 inflates the two-column layout; every other
			// case it handles uses the single-column item layout.
			View footerView = null;
			if(typeImage.size() == 1 ){
				footerView = View.inflate(context, R.layout.ns_livehall_attentionlist_item, null);
				initChildViews4Single(holder.single,footerView);
				holder.type = 1;
			}else if (typeImage.size() == 2 ) {
				if(groupPosition == 0){
					footerView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
					initChildViews(holder.left, footerView.findViewById(R.id.item_left),(AnchorInfo) getHost(groupPosition, childPosition, ITEM_LEFT));
					initChildViews(holder.right, footerView.findViewById(R.id.item_right),(AnchorInfo) getHost(groupPosition, childPosition, ITEM_RIGHT));
					holder.type = 0;
				}else if(groupPosition == 1){
					footerView = View.inflate(context, R.layout.ns_livehall_attentionlist_item, null);
					initChildViews4Single(holder.single,footerView);
					holder.type = 1;
				}
			}
			// The holder rides on the view's tag so getChildView can read holder.type when the
			// view is recycled.
			footerView.setTag(holder);
			return footerView;
	}
	
	// 单列主播条目
	private void initRecommentAttentionItem(AnchorInfo inFo, ChildSingleHolder holder) {
	
		// Fills a single-column row, using a string resource as the description when the anchor's
		// notice is empty.
		if (inFo == null) {
			holder.parent.setVisibility(View.INVISIBLE);
			return;
		}
		holder.parent.setVisibility(View.VISIBLE);
		
		holder.count.setText(inFo.getUsercount() + "在线");
		holder.name.setText(inFo.getNickname());
		if (TextUtils.isEmpty(inFo.getPublicnotice())) {
			holder.describe.setText(context.getResources().getString(R.string.anthor_describe_moren));
		} else {
			holder.describe.setText(inFo.getPublicnotice());
		}
		
		// The tag is visible in every branch below; label 1, 2 and 3 get their own colour and
		// text, and any other value falls back to "直播".
		holder.Tag.setVisibility(View.VISIBLE);
		
		if (inFo.getLabel() == 1) {
			holder.Tag.setVisibility(View.VISIBLE);
			holder.Tag.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape1));
			holder.Tag.setText("抢星");
		} else if (inFo.getLabel() == 2) {
			holder.Tag.setVisibility(View.VISIBLE);
			holder.Tag.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape2));
			holder.Tag.setText("魅力");
		}else if (inFo.getLabel() ==3) {
			holder.Tag.setVisibility(View.VISIBLE);
			holder.Tag.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
			holder.Tag.setText("好声音");
		}else{
			holder.Tag.setVisibility(View.VISIBLE);
			holder.Tag.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
			holder.Tag.setText("直播");
		}
		
		mImageLoader.displayImage(inFo.getPhonehallposter(),holder.icon, mOptions, null);
	}
	
	/**
	 * Example: a 1080px-wide display at density 3 gives 10dp = 30px, so the width is 1050 and the
	 * height is 525; context must be an Activity.
	 */
	private int getImageHeight() {
		int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - Utils.dip2px(context, 10);
		int height = width / 2;
		return height;
	}
}
