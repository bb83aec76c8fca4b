/*
 * Feeds an Android ExpandableListView with up to five anchor categories, each shown as a group
 * whose child rows hold two anchors side by side. The constructor stores the lists and init()
 * trims each one to an even size or drops its group, which keeps typeName and typeImage as
 * parallel lists of the groups actually shown. The typeImage value is the key that getChildList
 * maps back to a data list. getChildView pairs items through getHost and binds each half with
 * initItem. When isReplace is true, the first row of group position 0 or 1 shows a Source entry in
 * one half and answers clicks on it with a toast.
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
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MoreTypeHotAdapter extends BaseExpandableListAdapter {
    /**
     * Picks which half of a row getHost reads; the values matter only as switch labels there, so
     * ITEM_RIGHT being 2 rather than 1 has no effect on indexing.
     */
    public static final int ITEM_LEFT = 0;
    public static final int ITEM_RIGHT = 2;
    /**
     * Parallel to typeImageId: index i names the group whose key is typeImageId[i], and that key
     * selects the data list in getChildList and the page in getJumpToPageNum.
     */
    public String[] typeNames = {"今日精选", "推荐主播", "优质新人", "正在PK", "热门主播"};
    public int[] typeImageId = {0, 1, 2, 3, 4};
    public Context context;
    public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;
    /**
     * True only when the constructor received a non-empty pkAnchorData; false means group key 3
     * holds the fallback pkData and getGroupView retitles it.
     */
    public boolean isShowPKing = false;
    public List<AnchorInfo> todaySelectionData;
    public List<AnchorInfo> recommendAnchorData;
    public List<AnchorInfo> highQualityData;
    public List<AnchorInfo> pkAnchorData;
    public List<AnchorInfo> hotAnchorData;
    /**
     * With isReplace set, replace 0 puts sourceList[0] on the left of group 0 row 0 and
     * sourceList[1] on the right of group 1 row 0; any other value mirrors both sides.
     */
    public boolean isReplace = false;
    public int replace = 0;
    /**
     * Groups still shown, in display order. dealWithLists removes from both lists together, so a
     * groupPosition indexes the same group in each.
     */
    public List<String> typeName = new ArrayList<>();
    public List<Integer> typeImage = new ArrayList<>();
    /**
     * Read at indexes 0 and 1 only while isReplace is true, so it must then hold at least two
     * entries.
     */
    public List<Source> sourceList;

    /**
     * A local entry whose nickname and drawable resource id replace a fetched anchor's name and
     * poster.
     */
    public class Source {
        public String nickName;
        public int phonehallposterId;
    }

    /**
     * Views for one half of a row; parent is always set, the rest only when an anchor existed for
     * that half when the row was inflated.
     */
    public class ChildSingleHolder {
        public TextView count;
        public ImageView icon;
        public ImageView icon_top;
        public TextView mLiveStatusIcon;
        public TextView mLiveStatusLeftIcon;
        public TextView name;
        public View parent;
        public TextView tv_pk_record;

        private ChildSingleHolder() {
        }
    }

    /**
     * Stored as the row view's tag so recycled rows reuse their looked-up views.
     */
    public final class ChildViewHolder {
        public ChildSingleHolder left = new ChildSingleHolder();
        public ChildSingleHolder right = new ChildSingleHolder();

        private ChildViewHolder() {
        }
    }

    public final class GroupViewHolder {
        public TextView groupEnter;
        public ImageView groupImage;
        public TextView groupText;

        private GroupViewHolder() {
        }
    }

    /**
     * pkData is used for the PK group only when pkAnchorData is null or empty. The passed lists
     * are changed in place by init, so callers see them trimmed or cleared.
     */
    public MoreTypeHotAdapter(Context context, List<AnchorInfo> todaySelectionData, List<AnchorInfo> recommendAnchorData, List<AnchorInfo> highQualityData, List<AnchorInfo> pkAnchorData, List<AnchorInfo> pkData, List<AnchorInfo> hotAnchorData) {
        // Copies the fixed arrays into mutable lists so dealWithLists can remove groups.
        for (int i = 0; i < this.typeNames.length; i++) {
            this.typeName.add(this.typeNames[i]);
            this.typeImage.add(Integer.valueOf(this.typeImageId[i]));
        }
        this.context = context;
        this.todaySelectionData = todaySelectionData;
        this.recommendAnchorData = recommendAnchorData;
        this.highQualityData = highQualityData;
        if (pkAnchorData == null || pkAnchorData.size() == 0) {
            this.pkAnchorData = pkData;
            this.isShowPKing = false;
        } else {
            this.pkAnchorData = pkAnchorData;
            this.isShowPKing = true;
        }
        this.hotAnchorData = hotAnchorData;
        // Must follow the field assignments, since dealWithLists works on the stored lists.
        init();
    }

    private void init() {
        dealWithLists(this.todaySelectionData, this.typeNames[0], this.typeImageId[0]);
        dealWithLists(this.recommendAnchorData, this.typeNames[1], this.typeImageId[1]);
        dealWithLists(this.highQualityData, this.typeNames[2], this.typeImageId[2]);
        dealWithLists(this.pkAnchorData, this.typeNames[3], this.typeImageId[3]);
        dealWithLists(this.hotAnchorData, this.typeNames[4], this.typeImageId[4]);
        this.mImageLoader = NsApp.getImageLoaderConfig();
        // RGB_565 uses two bytes per pixel instead of four; anthor_moren is shown while loading,
        // for an empty URI and on failure, and loaded images are cached on disk.
        this.mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    // Drops a group with fewer than two anchors; otherwise trims the list to an even size (two per row).
    private void dealWithLists(List<AnchorInfo> list, String typeName, int typeImageId) {
        // Example: a one-item list is cleared and its group removed; a five-item list loses its
        // last item and shows two rows.
        if (list == null || list.size() <= 1) {
            if (list != null) {
                list.clear();
            }
            this.typeName.remove(typeName);
            // Integer.valueOf makes this List.remove(Object), removing the key by value; a bare
            // int would call remove(int) and delete by index.
            this.typeImage.remove(Integer.valueOf(typeImageId));
            return;
        }
        int size = list.size();
        if (size % 2 == 1) {
            list.remove(size - 1);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Maps a group key from typeImage back to its data list; unknown keys give null.
     */
    private List<AnchorInfo> getChildList(int imageId) {
        switch (imageId) {
            case 0:
                return this.todaySelectionData;
            case 1:
                return this.recommendAnchorData;
            case 2:
                return this.highQualityData;
            case 3:
                return this.pkAnchorData;
            case 4:
                return this.hotAnchorData;
            default:
                return null;
        }
    }

    /**
     * Row c holds list items 2c and 2c+1, so row 2 reads indexes 4 and 5. Returns null past the
     * list's end, for an unknown item value, or when the key has no list.
     */
    private AnchorInfo getHost(int groupPosition, int childPosition, int item) {
        AnchorInfo anchorInfo = null;
        List<AnchorInfo> anchorList = getChildList(this.typeImage.get(groupPosition).intValue());
        switch (item) {
            case ITEM_LEFT:
                if (anchorList != null && anchorList.size() > childPosition * 2) {
                    anchorInfo = anchorList.get(childPosition * 2);
                }
                break;
            case ITEM_RIGHT:
                if (anchorList != null && anchorList.size() > childPosition * 2 + 1) {
                    anchorInfo = anchorList.get(childPosition * 2 + 1);
                }
                break;
        }
        return anchorInfo;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A new row looks up its views once; initChildViews skips the inner views of a half that
        // has no anchor at this moment.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(this.context, R.layout.ns_livehall_mainpage_list_childitem, null);
            initChildViews(holder.left, convertView.findViewById(R.id.item_left), getHost(groupPosition, childPosition, ITEM_LEFT));
            initChildViews(holder.right, convertView.findViewById(R.id.item_right), getHost(groupPosition, childPosition, ITEM_RIGHT));
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Listeners are set on every bind so they capture the current groupPosition and
        // childPosition; a recycled row would otherwise open the anchor it showed before. The
        // context is cast to Activity, so it must be one.
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click is dropped when Utils.isNotClickable() is true or
                // RoomUtils.viewLiveRoomNoLogin returns false.
                if (Utils.isNotClickable() || !RoomUtils.viewLiveRoomNoLogin((Activity) MoreTypeHotAdapter.this.context)) {
                    return;
                }
                if (MoreTypeHotAdapter.this.getHost(groupPosition, childPosition, MoreTypeHotAdapter.ITEM_LEFT) == null) {
                    return;
                }
                // The half showing a Source entry gets the remindlogin_toast_msg toast instead of
                // opening a room; these checks mirror the display choice further down.
                if (MoreTypeHotAdapter.this.isReplace) {
                    if (MoreTypeHotAdapter.this.replace == 0) {
                        if (groupPosition == 0 && childPosition == 0) {
                            MyToast.MakeToastSign(MoreTypeHotAdapter.this.context, MoreTypeHotAdapter.this.context.getResources().getString(R.string.remindlogin_toast_msg));
                            return;
                        }
                    } else if (groupPosition == 1 && childPosition == 0) {
                        MyToast.MakeToastSign(MoreTypeHotAdapter.this.context, MoreTypeHotAdapter.this.context.getResources().getString(R.string.remindlogin_toast_msg));
                        return;
                    }
                }
                Utils.openLiveRoom(MoreTypeHotAdapter.this.context, MoreTypeHotAdapter.this.getHost(groupPosition, childPosition, MoreTypeHotAdapter.ITEM_LEFT));
            }
        });
        convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotClickable() || !RoomUtils.viewLiveRoomNoLogin((Activity) MoreTypeHotAdapter.this.context)) {
                    return;
                }
                if (MoreTypeHotAdapter.this.getHost(groupPosition, childPosition, MoreTypeHotAdapter.ITEM_RIGHT) == null) {
                    return;
                }
                // Same mapping as the left listener with sides swapped: replace 0 blocks the right
                // half of group 1 row 0, otherwise that of group 0 row 0.
                if (MoreTypeHotAdapter.this.isReplace) {
                    if (MoreTypeHotAdapter.this.replace == 0) {
                        if (groupPosition == 1 && childPosition == 0) {
                            MyToast.MakeToastSign(MoreTypeHotAdapter.this.context, MoreTypeHotAdapter.this.context.getResources().getString(R.string.remindlogin_toast_msg));
                            return;
                        }
                    } else if (groupPosition == 0 && childPosition == 0) {
                        MyToast.MakeToastSign(MoreTypeHotAdapter.this.context, MoreTypeHotAdapter.this.context.getResources().getString(R.string.remindlogin_toast_msg));
                        return;
                    }
                }
                Utils.openLiveRoom(MoreTypeHotAdapter.this.context, MoreTypeHotAdapter.this.getHost(groupPosition, childPosition, MoreTypeHotAdapter.ITEM_RIGHT));
            }
        });
        // Group positions count shown groups after removals, so position 0 is the first surviving
        // category, not necessarily key 0.
        if (this.isReplace) {
            if (this.replace == 0) {
                if (groupPosition == 0 && childPosition == 0) {
                    initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_LEFT), holder.left, this.sourceList.get(0));
                    initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_RIGHT), holder.right, null);
                } else if (groupPosition == 1 && childPosition == 0) {
                    initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_LEFT), holder.left, null);
                    initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_RIGHT), holder.right, this.sourceList.get(1));
                } else {
                    initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_LEFT), holder.left, null);
                    initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_RIGHT), holder.right, null);
                }
            } else if (groupPosition == 0 && childPosition == 0) {
                initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_LEFT), holder.left, null);
                initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_RIGHT), holder.right, this.sourceList.get(0));
            } else if (groupPosition == 1 && childPosition == 0) {
                initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_LEFT), holder.left, this.sourceList.get(1));
                initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_RIGHT), holder.right, null);
            } else {
                initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_LEFT), holder.left, null);
                initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_RIGHT), holder.right, null);
            }
        } else {
            initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_LEFT), holder.left, null);
            initItem(groupPosition, getHost(groupPosition, childPosition, ITEM_RIGHT), holder.right, null);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Lists are even after init, so halving gives whole rows; groups whose list was null were
        // removed, so the list found here is not null.
        return getChildList(this.typeImage.get(groupPosition).intValue()).size() / 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return this.typeName.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Uses the category key, so ids follow the category rather than its position.
        return (long) this.typeImage.get(groupPosition).intValue();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(this.context, R.layout.ns_livehall_mainpage_list_groupitem, null);
            holder.groupText = (TextView) convertView.findViewById(R.id.group_title);
            holder.groupEnter = (TextView) convertView.findViewById(R.id.group_enter);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.groupText.setText(this.typeName.get(groupPosition));
        // Group key 3 holding fallback data with at least one item is retitled "PK达人".
        if (this.typeImage.get(groupPosition).intValue() == 3 && this.pkAnchorData.size() > 0 && !this.isShowPKing) {
            holder.groupText.setText("PK达人");
        }
        holder.groupEnter.setText("更多");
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
     * Caches the child views of one half of a row.
     */
    private void initChildViews(ChildSingleHolder holder, View view, AnchorInfo anchorInfo) {
        holder.parent = view;
        if (anchorInfo != null) {
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.icon_top = (ImageView) view.findViewById(R.id.icon_top);
            holder.name = (TextView) view.findViewById(R.id.anchor_name);
            holder.mLiveStatusLeftIcon = (TextView) view.findViewById(R.id.recommend_anthor_leftTag);
            holder.count = (TextView) view.findViewById(R.id.anchor_count);
            holder.mLiveStatusIcon = (TextView) view.findViewById(R.id.recommend_anthor_Tag);
            holder.tv_pk_record = (TextView) view.findViewById(R.id.tv_pk_record);
        }
    }

    private void initItem(int groupPosition, AnchorInfo host, ChildSingleHolder holder, Source source) {
        if (host == null) {
            // Visibility 4 is INVISIBLE, so the empty half keeps its space and the other half
            // stays at half width; 0 is VISIBLE and 8 is GONE.
            holder.parent.setVisibility(4);
            return;
        }
        holder.parent.setVisibility(0);
        holder.count.setText(host.getUsercount() + "在线");
        if (source != null) {
            holder.name.setText(source.nickName);
        } else {
            holder.name.setText(host.getNickname());
        }
        // Pinned takes priority over live status; a tag of 5 or 6 further down overwrites this
        // label and hides the pin icon.
        if (host.getIsTop() == 1) {
            holder.mLiveStatusIcon.setVisibility(0);
            holder.mLiveStatusIcon.setText("置顶");
            holder.mLiveStatusIcon.setBackgroundColor(this.context.getResources().getColor(R.color.anchor_lable_shape4));
            holder.icon_top.setVisibility(0);
        } else if (host.getStatus() == 1) {
            holder.mLiveStatusIcon.setVisibility(0);
            holder.mLiveStatusIcon.setText("直播");
            holder.mLiveStatusIcon.setBackgroundColor(this.context.getResources().getColor(R.color.anchor_lable_shape4));
            holder.icon_top.setVisibility(4);
        } else {
            holder.mLiveStatusIcon.setVisibility(8);
            holder.icon_top.setVisibility(4);
        }
        // The win count shows only in the PK group (key 3) and only from 3 wins.
        if (this.typeImage.get(groupPosition).intValue() != 3 || host.getWinnum() < 3) {
            holder.tv_pk_record.setVisibility(8);
        } else {
            holder.tv_pk_record.setVisibility(0);
            // Single digits get a leading space to match the width of two-digit counts: 7 shows as
            // " 7" and 12 as "12". The count appears only in the PK group and only from 3
            // wins.
            if (host.getWinnum() >= 10) {
                holder.tv_pk_record.setText("" + host.getWinnum());
            } else {
                holder.tv_pk_record.setText(" " + host.getWinnum());
            }
        }
        if (holder.icon.getTag() == null || !holder.icon.getTag().equals(host.getPhonehallposter())) {
            String url;
            if (source != null) {
                url = "drawable://" + source.phonehallposterId;
                this.mImageLoader.displayImage(url, holder.icon, this.mOptions);
                holder.icon.setTag(url);
            } else {
                url = host.getPhonehallposter();
                this.mImageLoader.displayImage(url, holder.icon, this.mOptions, null);
                holder.icon.setTag(url);
            }
            // Height is half the screen width less 10dp. Example: width 1080px with 10dp converted
            // to 30px gives (1080 − 30) / 2 = 525px.
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            params2.height = getImageHeight();
            holder.icon.setLayoutParams(params2);
        }
        switch (host.getTag()) {
            case 5:
                holder.mLiveStatusIcon.setText("天籁");
                holder.mLiveStatusIcon.setBackgroundColor(this.context.getResources().getColor(R.color.anchor_lable_shape3));
                holder.mLiveStatusIcon.setVisibility(0);
                holder.icon_top.setVisibility(4);
                break;
            case 6:
                holder.mLiveStatusIcon.setText("炫舞");
                holder.mLiveStatusIcon.setBackgroundColor(this.context.getResources().getColor(R.color.anchor_lable_shape3));
                holder.mLiveStatusIcon.setVisibility(0);
                holder.icon_top.setVisibility(4);
                break;
        }
        // Rid "666" or "999" shows a corner badge on the left; any other rid hides it.
        if ("666".equals(host.getRid())) {
            holder.mLiveStatusLeftIcon.setText("天籁666");
            holder.mLiveStatusLeftIcon.setBackgroundResource(R.drawable.icon_top_left);
            holder.mLiveStatusLeftIcon.setVisibility(0);
        } else {
            holder.mLiveStatusLeftIcon.setVisibility(4);
            if ("999".equals(host.getRid())) {
                holder.mLiveStatusLeftIcon.setText("炫舞999");
                holder.mLiveStatusLeftIcon.setBackgroundResource(R.drawable.icon_top_left);
                holder.mLiveStatusLeftIcon.setVisibility(0);
            } else {
                holder.mLiveStatusLeftIcon.setVisibility(4);
            }
        }
        // For a fetched anchor the block above has already tagged the icon with the poster URL, so
        // this runs only when that URL is null.
        if (source == null && (holder.icon.getTag() == null || !holder.icon.getTag().equals(host.getPhonehallposter()))) {
            this.mImageLoader.displayImage(host.getPhonehallposter(), holder.icon, this.mOptions, null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            params.height = getImageHeight();
            holder.icon.setLayoutParams(params);
            holder.icon.setTag(host.getPhonehallposter());
        }
    }

    /**
     * Reads the width from the Activity's default display, so context must be an Activity.
     */
    private int getImageHeight() {
        return (((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth() - Utils.dip2px(this.context, 10.0f)) / 2;
    }

    /**
     * Turns a group position into a page number equal to its category key 0 to 4, or -1 for any
     * other key.
     */
    public int getJumpToPageNum(int groupPosition) {
        switch (this.typeImage.get(groupPosition).intValue()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return -1;
        }
    }
}
