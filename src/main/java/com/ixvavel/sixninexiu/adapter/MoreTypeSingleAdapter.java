/*
 * Shows the anchors the user follows and recommended anchors as an expandable list with up to two
 * groups. The constructor and init() remove any group whose list is null or empty. typeName and
 * typeImage then map each position to a label and an id, and getChildList() resolves that id to a
 * list. Each row shows either live status or the anchor's notice, and tapping it opens a live room
 * or a profile page. Only rows of the followed group get an unfollow button, and a successful
 * unfollow removes the anchor from attentionList and redraws the list.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.TimeUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class MoreTypeSingleAdapter extends BaseExpandableListAdapter {

	/**
	 * attentionList backs group id 0 and recommentList backs group id 1; unfollow removes entries
	 * from attentionList in place.
	 */
	public List<AnchorInfo> attentionList;
	public List<AnchorInfo> recommentList;
	
	/**
	 * Labels and ids are matched by index; id 0 is the followed group and id 1 the recommended
	 * group.
	 */
	public String[] typeNames = { "已经关注", "推荐关注" };
	public int[] typeImageId = { 0, 1 };
	public Context context;
	public ImageLoader mImageLoader = null;
	public DisplayImageOptions mOptions;
	/**
	 * The groups actually shown; both lists are filled and trimmed together, so one position names
	 * the same group in each.
	 */
	public List<String> typeName = new ArrayList<String>();
	public List<Integer> typeImage = new ArrayList<Integer>();

	public MoreTypeSingleAdapter(Context c, List<AnchorInfo> list,
			List<AnchorInfo> sub) {
		super();
		for (int i = 0; i < typeNames.length; i++) {
			typeName.add(typeNames[i]);
			typeImage.add(typeImageId[i]);
		}
		this.context = c;
		this.attentionList = list;
		this.recommentList = sub;
		// init() reads both list fields, so it runs only after they are set.
		init();
	}

	private void dealWithLists(List<AnchorInfo> list, String innerType,
			int imgId) {
		// A null or empty list loses its group; an empty list is also cleared.
		if (list == null || list.size() < 1) {
			if (list != null) {
				list.clear();
			}
			typeName.remove(innerType);
			// The Integer cast selects remove(Object), which removes the id value; without it
			// remove(int) would remove by index.
			typeImage.remove((Integer) imgId);
		}

	}

	private void init() {
		dealWithLists(attentionList, typeNames[0], typeImageId[0]);
		dealWithLists(recommentList, typeNames[1], typeImageId[1]);
		mImageLoader = NsApp.getImageLoaderConfig();
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Returns null for ids other than 0 and 1; callers pass only ids stored in typeImage.
	 */
	private List<AnchorInfo> getChildList(int id) {
		switch (id) {
		case 0:
			return attentionList;
		case 1:
			return recommentList;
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

		final ViewHolder holder;
		View view;
		// Group position goes to a list through its id; with no followed anchors typeImage is [1],
		// so position 0 reads recommentList.
		final AnchorInfo anchorInfo = getChildList(
				typeImage.get(groupPosition)).get(childPosition);
		// Recycled rows reuse the holder stored in the tag and skip the view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.ns_attentandrecomment_item, null);
			holder.swipeView = (SwipeView) view.findViewById(R.id.swipeView);
			holder.cacel_attention = (TextView) view.findViewById(R.id.cacel_attention);
			holder.content = (LinearLayout) view.findViewById(R.id.context_layout);
			holder.anthor_level = (ImageView) view.findViewById(R.id.anthor_level);
			holder.anchor_name = (TextView) view.findViewById(R.id.anchor_name);
			holder.ll_online = (LinearLayout) view.findViewById(R.id.ll_online);
			holder.ll_subscribe_btn = (LinearLayout) view.findViewById(R.id.ll_subscribe_btn);
			holder.ns_live_subscribe_btn = (TextView) view.findViewById(R.id.ns_live_subscribe_btn);
			holder.anchor_start_time = (TextView) view.findViewById(R.id.anchor_start_time);
			holder.anchor_account_num = (TextView) view.findViewById(R.id.anchor_account_num);
			holder.tv_anthor_notice = (TextView) view.findViewById(R.id.tv_anthor_notice);
			holder.imageView = (CircularImageView) view.findViewById(R.id.ns_live_subscribe_avatar);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		// Status 1 shows the live block with time since start and audience count, and hides the
		// notice; any other status hides the live block and shows the notice, or a default text
		// when the notice is empty.
		if (anchorInfo.getStatus() == 1) {
			holder.ll_online.setVisibility(View.VISIBLE);
			holder.tv_anthor_notice.setVisibility(View.GONE);
			holder.anchor_start_time.setText("开播"
					+ TimeUtil.getAnchorPlayTime(anchorInfo.getTimeLength()));
			holder.anchor_account_num.setText(anchorInfo.getUsercount());
		} else {
			holder.ll_online.setVisibility(View.GONE);
			holder.tv_anthor_notice.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(anchorInfo.getPublicnotice())) {
				holder.tv_anthor_notice.setText(anchorInfo.getPublicnotice());
			} else {
				holder.tv_anthor_notice.setText(context.getResources().getString(R.string.anthor_describe_moren));
			}
		}

		mImageLoader.displayImage(anchorInfo.getPhonehallposter(),
				holder.imageView, mOptions, null);
		holder.anchor_name.setText(anchorInfo.getNickname());
		// 主播等级
		Utils.setHostLevel("" + anchorInfo.getCreditLevel(),
				holder.anthor_level);
		// Swiping is turned off for every row, so only the unfollow button is used here.
		holder.swipeView.setCanSwipe(false);
		holder.ns_live_subscribe_btn.setText("取消关注");
		// The unfollow button appears only in the followed group. With one group left it depends
		// on that group's id (0 shows it); with both groups the followed group is at position 0,
		// so position 0 shows it.
		if (typeImage.size() == 1) {
			if (typeImage.get(0) == 0) {
				holder.ll_subscribe_btn.setVisibility(View.VISIBLE);
			} else {
				holder.ll_subscribe_btn.setVisibility(View.GONE);
			}
		} else if (typeImage.size() == 2) {
			if (groupPosition == 0) {
				holder.ll_subscribe_btn.setVisibility(View.VISIBLE);
			} else {
				holder.ll_subscribe_btn.setVisibility(View.GONE);
			}
		}
		// 取消关注
		holder.ll_subscribe_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the anchor's follow flag, uid and the current user's token; the result
				// comes back in onSuccess.
				Utils.ClickToUnAtt(context, anchorInfo.getIs_love(),
						anchorInfo.getUid(), NsApp.mUserBase.getToken(), false, new Utils.UnAtt() {

							@Override
							public void onSuccess(BaseResultInfo info) {
								if (info != null) {
									// On code 200 the anchor is removed from attentionList and the
									// adapter is told to redraw; any other code shows the server
									// message as a toast.
									if (info.getCode() == 200) {
										if(attentionList != null){
											attentionList.remove(anchorInfo);
											notifyDataSetChanged();
										}
									}else if(info.getCode() != 200){
										String msgString = info.getMessage();
										// When the server gives no message, the toast shows a
										// generic failure text with the numeric code.
										msgString = TextUtils.isEmpty(msgString) ? "操作失败！ 错误码 = " + info.getCode() : msgString;
										MyToast.MakeToast(context, msgString);
									}
								}
							}
				});
			}
		});
		// 开播中进入直播间，否则打开主播主页
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A live anchor opens the live room; otherwise a SubPageActivity opens that hosts
				// the profile fragment named in the CLASSFRAMENT extra, with the anchor's uid in
				// the bundle.
				if (anchorInfo.getStatus() == 1) {
					Utils.openLiveRoom(context, anchorInfo);
				} else {
					Intent viIntent = new Intent(context, SubPageActivity.class);
					viIntent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle bd = new Bundle();
					bd.putString("uid", anchorInfo.getUid());
					viIntent.putExtras(bd);
					context.startActivity(viIntent);
				}
			}
		});

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rows per group come from the list behind the group's id, so the count follows removals
		// from attentionList.
		return getChildList(typeImage.get(groupPosition)).size();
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
		return typeImage.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = View.inflate(context,
					R.layout.ns_livehall_mainpage_list_groupitem, null);
			groupViewHolder.groupText = (TextView) convertView
					.findViewById(R.id.group_title);
			groupViewHolder.groupEnter = (TextView) convertView
					.findViewById(R.id.group_enter);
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

	/**
	 * Caches every view a row needs, so binding does not search the layout again.
	 */
	public class ViewHolder {
		public SwipeView swipeView;
		public TextView cacel_attention;
		public LinearLayout content;
		public ImageView anthor_level;
		public TextView anchor_name;
		public TextView anchor_start_time;
		public TextView anchor_account_num;
		public TextView tv_anthor_notice;
		public TextView ns_live_subscribe_btn;
		public CircularImageView imageView;
		public LinearLayout ll_online;//在线人数布局
		public LinearLayout ll_subscribe_btn;//取消关注按钮布局
	}

	 public final class GroupViewHolder {
	 public TextView groupText;
	 public ImageView groupImage;
	 public TextView groupEnter;

	 private GroupViewHolder() {}
	 }

}
