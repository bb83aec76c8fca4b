/*
 * Builds an expandable list of host categories. Each group is a category heading with a fixed "更多"
 * label, and each child row shows two hosts side by side. The constructor fills parallel lists of
 * category names and ids, then init trims each host list to an even length, or drops the category
 * when it has fewer than two hosts. Because categories can be dropped, a group position is first
 * mapped to a category id through typeImage, and only then to its host list by getChildList; child
 * row k reads hosts 2k and 2k+1. A click on either half opens that host's live room after the
 * click throttle and a login check.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MoreTypeAdapter extends BaseExpandableListAdapter {

	/**
	 * Parallel arrays: the id at index i belongs to the category named at index i and is the key
	 * getChildList uses.
	 */
	public String typeNames[] = { "好声音","脱口秀", "舞蹈", "PK", "新人"};
	public int typeImageId[] = { 0,  1, 2, 3, 4};
	public Context context;		// 上下文
	/**
	 * Half selectors for getHost; only these two values return a host.
	 */
	public static final int ITEM_LEFT=0;
	public static final int ITEM_RIGHT=2;
	public ImageLoader mImageLoader = null;
	public DisplayImageOptions mOptions;
	/**
	 * Categories still shown, kept in step with typeImage so the same index gives a group's name
	 * and its id.
	 */
	public List<String> typeName;
	public List<Integer> typeImage;
	public List<AnchorInfo> mengMeiZiLists;		// 脱口秀
	public List<AnchorInfo> jingBaoLists;			// 舞蹈
	public List<AnchorInfo> haoShengYinLists; 		// 好声音
	public List<AnchorInfo> nvShenLists;			// 女神
	public List<AnchorInfo> xinrenLists;			// 新人
	public List<AnchorInfo> pkLists;				// pk

	/**
	 * The host lists are stored as passed and trimmed in place by init, so the caller's lists
	 * change too.
	 */
	public MoreTypeAdapter(Context context,List<AnchorInfo> nv,List<AnchorInfo> jing,List<AnchorInfo> sheng,List<AnchorInfo> meng,List<AnchorInfo> xin,List<AnchorInfo> pk) {
		typeName = new ArrayList<String>();		// 显示的分类名称
		typeImage = new ArrayList<Integer>();	// 显示的分类id
		for (int i = 0; i < typeNames.length; i++) {
			typeName.add(typeNames[i]);
			typeImage.add(typeImageId[i]);
		}
		this.context = context;
		mengMeiZiLists = meng;
		jingBaoLists = jing;
		haoShengYinLists = sheng;
		nvShenLists = nv;
		xinrenLists = xin;
		pkLists  = pk;
		init();
	}

	/**
	 * A category with two or more hosts keeps them in pairs: five hosts lose the last one and give
	 * two rows. With zero or one host, or a null list, the list is emptied and the category's name
	 * and id leave the visible lists.
	 */
	private void dealWithLists(List<AnchorInfo> lists,String name,int img){
		if ( null != lists && lists.size() > 1 ) {	// 当主播大于1个时
			int size = lists.size();
			if ( size % 2 == 1) {			// 当主播为奇数时
				lists.remove(size-1);	// 删除最后一个主播
			}
		}else {
			if (null!=lists) {
				lists.clear();
			}
			typeName.remove(name);
			// Boxing the id makes this remove by value; remove(int) would remove by index and drop
			// the wrong entry once earlier categories had been removed.
			typeImage.remove(Integer.valueOf(img));
		}
	}
	/**通过像素算出首页高度
	 * @return 返回的是设置的自定义的高度
	 */
	private int getImageHeight(){
		// 算出像素
		int width =  ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()-Utils.dip2px(context, 10);
		// Width is the screen width minus 10dp, halved. A 1080px screen at density 3 gives (1080 −
		// 30) / 2 = 525px. The context must be an Activity.
		return width/2;			// 高度占屏幕宽的2分之1
	}
	private void init(){
		// Categories are processed in id order; each removal shifts later group positions down
		// while the ids stay fixed.
		dealWithLists(haoShengYinLists, typeNames[0], typeImageId[0]);
		dealWithLists(mengMeiZiLists, typeNames[1], typeImageId[1]);
		dealWithLists(jingBaoLists, typeNames[2], typeImageId[2]);
		dealWithLists(pkLists, typeNames[3], typeImageId[3]);
		dealWithLists(xinrenLists, typeNames[4], typeImageId[4]);
		
		mImageLoader = NsApp.getImageLoaderConfig();
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.showStubImage(R.drawable.anthor_moren)
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.showImageOnLoading(R.drawable.anthor_moren)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Takes a category id, not a group position; ids outside 0–4 yield null.
	 */
	private List<AnchorInfo> getChildList(int groupPosition){
		switch (groupPosition) {
			case 0: return  haoShengYinLists;
			case 1: return mengMeiZiLists;
			case 2: return jingBaoLists;
			case 3: return pkLists;
			case 4: return xinrenLists;
			default:
				return null;
		}
	}

	/**
	 * @param groupPosition	分组位置
	 * @param childPosition	行位置
	 * @return 按左右获取主播
	 * @param position		 ITEM_LEFT 时左；ITEM_RIGHT 时右
	 */
	private AnchorInfo getHost(int groupPosition, int childPosition,int position){
		// If the 脱口秀 category was dropped, group 1 maps to id 2 and reads jingBaoLists.
		List<AnchorInfo> temps = getChildList(typeImage.get(groupPosition));
		switch (position) {
			case ITEM_LEFT:
				// Row k's left host is at index 2k and its right host at 2k+1, so row 3 reads
				// indices 6 and 7; an out-of-range index gives null.
				if (null!=temps&&temps.size()>childPosition*2) {
					return temps.get(childPosition*2);
				}
				break;
			case ITEM_RIGHT:
				if (null!=temps&&temps.size()>childPosition*2+1) {
					return temps.get(childPosition*2+1);
				}
				break;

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
	public class ChildSingleHolder{
		public View parent;				// 刷新数据时隐藏这个 view
		public ImageView icon;				// 图片
		public TextView mLiveStatusIcon;	// 是否直播
		public TextView count;				// 在线人数
		public TextView name;				// 主播昵称

		private ChildSingleHolder() {}
	}
	/**
	 * 初始化item控件
	 * @param holder	ChildSingleHolder
	 * @param parent	其父控件
	 * @param anchorInfo	该位置的主播，为空时不查找子控件
	 */
	private  void initChildViews(ChildSingleHolder holder,View parent,AnchorInfo anchorInfo){
		// The half's container is always kept so initItem can hide it; its child views are looked
		// up only when a host exists at creation time.
		holder.parent = parent;
		if (anchorInfo == null) {
			return;
		}
		holder.icon = (ImageView)parent.findViewById(R.id.icon);
		holder.name = (TextView)parent.findViewById(R.id.anchor_name);
		holder.count = (TextView)parent.findViewById(R.id.anchor_count);
		holder.mLiveStatusIcon = (TextView)parent.findViewById(R.id.recommend_anthor_Tag);
	}
	public final class ChildViewHolder {
		public ChildSingleHolder left =  new ChildSingleHolder();
		public ChildSingleHolder right =  new ChildSingleHolder();

		private ChildViewHolder() {}
	}
	/**
	 * @param anchorInfo	要获取数据的主播
	 * @param holder		设置数据控件
	 */
	private void initItem(AnchorInfo anchorInfo,ChildSingleHolder holder){

		if (anchorInfo == null) {
			// INVISIBLE rather than GONE keeps the empty half's space, so the other host stays in
			// its column.
			holder.parent.setVisibility(View.INVISIBLE);
			return;
		}
		holder.parent.setVisibility(View.VISIBLE);
		holder.count.setText(anchorInfo.getUsercount() + "在线");
		holder.name.setText(anchorInfo.getNickname());
		// Status 1 shows a "直播" label with its colour; any other status hides the label.
		if (anchorInfo.getStatus() == 1) {
			holder.mLiveStatusIcon.setVisibility(View.VISIBLE);
			holder.mLiveStatusIcon.setText("直播");
			holder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
		}else {
			holder.mLiveStatusIcon.setVisibility(View.GONE);
		}
		// The tag caches the poster URL. On a new URL the image loads and the view height is set
		// to half the usable screen width.
		if (holder.icon.getTag() == null || !holder.icon.getTag().equals(anchorInfo.getPhonehallposter())) {
			mImageLoader.displayImage(anchorInfo.getPhonehallposter(),holder.icon,mOptions,null);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
			lp.height=getImageHeight();
			holder.icon.setLayoutParams(lp);
			holder.icon.setTag(anchorInfo.getPhonehallposter());
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
			initChildViews(holder.left, convertView.findViewById(R.id.item_left), getHost(groupPosition, childPosition, ITEM_LEFT));
			initChildViews(holder.right, convertView.findViewById(R.id.item_right), getHost(groupPosition, childPosition, ITEM_RIGHT));
			convertView.setTag(holder);
		}else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Listeners are set on every bind because the captured group and child positions change
		// when a view is recycled.
		convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isNotClickable()) {
					return;
				}
				// Stops when viewLiveRoomNoLogin returns false; the context is cast to Activity
				// for this check.
				if(!RoomUtils.viewLiveRoomNoLogin((Activity) context)){
					return;
				}
				if (getHost(groupPosition, childPosition, ITEM_LEFT)==null) {
					return;
				}
				AnchorInfo host = getHost(groupPosition, childPosition, ITEM_LEFT);
				Utils.openLiveRoom(context, host);
			}
		});
		  convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isNotClickable()) {
					return;
				}
				if(!RoomUtils.viewLiveRoomNoLogin((Activity) context)){
					return;
				}
				if (getHost(groupPosition, childPosition, ITEM_RIGHT) == null) {
					return;
				}
				AnchorInfo host = getHost(groupPosition, childPosition, ITEM_RIGHT);
				Utils.openLiveRoom(context, host);
			}
		});
		// Both halves are refreshed on every call, hiding whichever side has no host.
		initItem(getHost(groupPosition, childPosition, ITEM_LEFT), holder.left);
		initItem(getHost(groupPosition, childPosition, ITEM_RIGHT), holder.right);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rows are pairs of hosts, so six hosts give three rows. After init, every shown category
		// has an even count of at least two.
		return getChildList(typeImage.get(groupPosition)).size() / 2;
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
		// Group ids are category ids, so a category keeps its id even after others are removed.
		return typeImage.get(groupPosition);
	}

	public final class GroupViewHolder {
		public ImageView groupImage;
		public TextView groupText;
		public TextView groupEnter;

		private GroupViewHolder() {}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
			holder.groupText = (TextView) convertView.findViewById(R.id.group_title);
			holder.groupEnter = (TextView) convertView.findViewById(R.id.group_enter);
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.groupText.setText(typeName.get(groupPosition));
		holder.groupEnter.setText("更多");
		return convertView;
	}

	/**
	 * Maps a group to its category id for ids 0–4, and to -1 for any other id.
	 */
	public int getJumpToPageNum(int groupPosition){
		int num = -1;
		switch (typeImage.get(groupPosition)) {
			case 0: num=0;break;
			case 1: num=1;break;
			case 2: num=2;break;
			case 3: num=3;break;
			case 4: num=4;break;
			default: break;
		}
		return num;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
