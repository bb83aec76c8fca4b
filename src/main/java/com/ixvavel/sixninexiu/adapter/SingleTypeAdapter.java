/*
 * Shows a list of anchors as one expandable group. Its header shows typeName and a sort label
 * chosen by hotType, and its children are rows of two anchor cards. getChildrenCount rounds the
 * anchor count up to pairs, and getHost maps a row and a side to a list index. getChildView
 * resolves both sides through getHost to fill the cards and to open a live room on click. The
 * context must be an Activity, because the click handling and the image height both cast it to
 * one.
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SingleTypeAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<AnchorInfo> hotLists;
    /**
     * Picks the header's sort label in getGroupView, where values 1 to 4 map to fixed texts.
     */
    public int hotType;
    /**
     * ITEM_LEFT and ITEM_RIGHT only select a side in getHost, and any other value makes getHost
     * return null.
     */
    public static final int ITEM_LEFT = 0;
    public static final int ITEM_RIGHT = 2;
    /**
     * Set in init from NsApp, and initItem loads each poster through it using mOptions.
     */
    public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;
    public String typeName;

    @Override
    public boolean hasStableIds() {
       return false;
    }

    public SingleTypeAdapter(Context context,String typeName,int hotType,List<AnchorInfo> hotLists) {
        this.context = context;
        this.hotLists = hotLists;
        this.hotType = hotType;
        this.typeName = typeName;
        init();
    }

    private void init() {
        mImageLoader = NsApp.getImageLoaderConfig();
        // One placeholder drawable covers empty URIs, failures and loading. Resetting before the
        // load clears a recycled poster while the new one downloads.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(200)) //图片加载好后渐入的动画时间
                .showImageForEmptyUri(R.drawable.anthor_moren)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.anthor_moren) //设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.anthor_moren) //设置图片在下载期间显示的图片
                .resetViewBeforeLoading(true) //设置图片在下载前是否重置，复位
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片以如何的编码方式显示
                .build();

    }

    public final class GroupViewHolder {
        public TextView groupEnter;
        public TextView group_title;

        private GroupViewHolder() {}
    }

    /**
     * Views of one card, where parent is the card root that initItem shows or hides.
     */
    public class ChildSingleHolder {
        public View parent;
        public ImageView icon;
        public TextView  name;
        public TextView  count;
        public TextView mLiveStatusIcon;

        private ChildSingleHolder() {}
    }

    public final class ChildViewHolder {
        public ChildSingleHolder left = new ChildSingleHolder();
        public ChildSingleHolder right = new ChildSingleHolder();

        private ChildViewHolder() {}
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
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupCount() {
        // Only one group is ever shown, and getHost never uses groupPosition to pick data.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Anchors are placed two per row, rounded up. Five anchors give 5/2+1 = 3 rows, with the
        // last row holding only a left card, and four anchors give 2 rows.
        if(hotLists.size()%2 == 0) {
            return hotLists.size()/2;
        }else {
            return hotLists.size()/2+1;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if(convertView ==null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
            holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            holder.groupEnter = (TextView) convertView.findViewById(R.id.group_enter);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.group_title.setText(typeName);
        // The arrow drawable and the sort label are set on every bind. For a hotType outside 1 to
        // 4, the label keeps whatever text the layout or an earlier bind left.
        holder.groupEnter.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_more_down), null);
        switch (hotType) {
            case 1:
                holder.groupEnter.setText("综合推荐");
                break;
            case 2:
                holder.groupEnter.setText("在线人数");
                break;
            case 3:
                holder.groupEnter.setText("播主等级");
                break;
            case 4:
                holder.groupEnter.setText("最近开播");
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Row childPosition holds list index 2*childPosition on the left and 2*childPosition+1 on the
     * right. An index past the end, or a null list, gives null. With five anchors, row 2 maps left
     * to index 4 and right to index 5, which returns null.
     */
    private AnchorInfo getHost(int groupPosition ,int childPosition,int location) {
        switch (location) {
            case ITEM_LEFT:
                if(hotLists != null && hotLists.size() > childPosition*2) {
                    return hotLists.get(childPosition*2);
                }
                break;
            case ITEM_RIGHT:
                if(hotLists != null && hotLists.size() > (childPosition*2+1)) {
                    return hotLists.get(childPosition*2+1);
                }
                break;
            default:
                return null;
        }
        return null;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if(convertView==null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
            // The card views are looked up only when the row layout is inflated, and are then kept
            // in the tagged holder for reuse.
            initChildViews(holder.left, convertView.findViewById(R.id.item_left),getHost(groupPosition,childPosition,ITEM_LEFT));
            initChildViews(holder.right, convertView.findViewById(R.id.item_right),getHost(groupPosition,childPosition,ITEM_RIGHT));
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The listeners are replaced on every bind, so the positions they capture match the row
        // now shown in this recycled view.
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is dropped when Utils.isNotClickable returns true, when the no-login
                // check fails, or when the cell has no anchor.
                if (Utils.isNotClickable()) {
                    return;
                }
                if (!RoomUtils.viewLiveRoomNoLogin((Activity) context)) {
                    return;
                }
                if(getHost(groupPosition ,childPosition,ITEM_LEFT) == null){
                        return;
                }
                AnchorInfo hostInfo = getHost(groupPosition, childPosition, ITEM_LEFT);
                Utils.openLiveRoom(context, hostInfo);
            }
        });

        convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotClickable()) {
                    return;
                }
                if (!RoomUtils.viewLiveRoomNoLogin((Activity) context)) {
                    return;
                }

                if(getHost(groupPosition ,childPosition,ITEM_RIGHT) == null){
                    return;
                }

                AnchorInfo hostInfo = getHost(groupPosition, childPosition, ITEM_RIGHT);
                // The right card opens the room by rid, status and nickname, while the left card
                // passes the whole AnchorInfo.
                Utils.openLiveRoom(context, 0, hostInfo.getRid(), hostInfo.getStatus(), hostInfo.getNickname());
            }
        });
        // Filling runs after the listeners are set on each bind, and it hides any side for which
        // getHost returns null.
        initItem(getHost(groupPosition,childPosition,ITEM_LEFT), holder.left);
        initItem(getHost(groupPosition,childPosition,ITEM_RIGHT), holder.right);
        return convertView;
    }

    /**
     * 填充view
     * @param holder
     * @param view
     * @param info
     */
    private void initChildViews(ChildSingleHolder holder, View view, AnchorInfo info) {
        // The views are looked up even for an empty cell: initItem hides it through parent, and a
        // recycled row may later show an anchor in it.
        holder.parent = view;
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.name = (TextView) view.findViewById(R.id.anchor_name);
        holder.count = (TextView) view.findViewById(R.id.anchor_count);
        holder.mLiveStatusIcon = (TextView) view.findViewById(R.id.recommend_anthor_Tag);
    }
    /**
     * 初始化item
     * @param info
     * @param holder
     */
    private void initItem(AnchorInfo info, ChildSingleHolder holder) {
        // INVISIBLE rather than GONE keeps the empty cell's space in the row.
        if (info == null) {
            holder.parent.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.parent.setVisibility(View.VISIBLE);
        }
        holder.count.setText(info.getUsercount() + "在线");
        holder.name.setText(info.getNickname());

        // 显示直播状态
        holder.mLiveStatusIcon.setVisibility(View.VISIBLE);
        // Labels 1, 2 and 3 each get their own colour and text. Any other value, including 0,
        // falls to the fourth colour with 直播.
        if (info.getLabel() == 1){
            // 抢星
            holder.mLiveStatusIcon.setVisibility(View.VISIBLE);
            holder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape1));
            holder.mLiveStatusIcon.setText("抢星");
        } else if (info.getLabel() == 2){
            // 魅力
            holder.mLiveStatusIcon.setVisibility(View.VISIBLE);
            holder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape2));
            holder.mLiveStatusIcon.setText("魅力");
        } else if (info.getLabel() == 3){
            // 好声音
            holder.mLiveStatusIcon.setVisibility(View.VISIBLE);
            holder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
            holder.mLiveStatusIcon.setText("好声音");
        } else {
            holder.mLiveStatusIcon.setVisibility(View.VISIBLE);
            holder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
            holder.mLiveStatusIcon.setText("直播");
        }

        // The tag holds the poster URL last loaded into this ImageView. A rebind with the same URL
        // therefore skips both the reload and the height update.
        if (holder.icon.getTag() == null || !holder.icon.getTag().equals(info.getPhonehallposter())) {
            mImageLoader.displayImage(info.getPhonehallposter(), holder.icon, mOptions, null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
            layoutParams.height = getImageHeight();
            holder.icon.setLayoutParams(layoutParams);
            holder.icon.setTag(info.getPhonehallposter());
        }
    }

    /**
     * Takes the screen width less 10dp and multiplies it by 3/8 in integer maths. On a 1080px
     * screen where 10dp converts to 30px, this gives (1080-30)*3/8 = 393px.
     */
    private int getImageHeight(){
        int gweith =((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - Utils.dip2px(context,10);
        return gweith*3/8;
    }
}
