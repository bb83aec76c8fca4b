/*
 * Lays out anchors two per row: row n shows the anchors at indices 2n and 2n+1, and getCount
 * rounds up so an odd last anchor gets a row of its own. getHost maps a row and a side to an
 * anchor or null, and initItem fills a cell or hides it. isNeedChangle selects the badge mode:
 * label-based, or status, tag and PK-type based with an online or fans count. isShowPk adds a
 * win-count badge. Posters load through the shared ImageLoader, with one placeholder for stub,
 * empty, loading and failure, and are sized to half the screen width minus a margin.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 主播列表适配器，每行展示两个主播：
 * 如果正在播，显示直播状态标签和在线人数
 * 如果没有播，显示粉丝数
 */
public class TypePageAdapter extends BaseAdapter {
    /**
     * Must be an Activity, since the click handlers and getImageHeight cast it.
     */
    public Context context;
    public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;
    /**
     * These only select a side in getHost; they are not list offsets.
     */
    public static final int ITEM_LEFT = 0, ITEM_RIGHT = 2;

    /**
     * Consecutive pairs of entries form one row.
     */
    public List<AnchorInfo> anchorList = null;

    /**
     * When true, initItem picks the badge from getLabel; otherwise from tag, status and PK type.
     */
    public boolean isNeedChangle = false;
    /**
     * Enables the win-count badge in initItem.
     */
    public boolean isShowPk = false;

    /**
     * Holds both cells of a row and is stored as the row view's tag.
     */
    public final class ChildViewHolder {
        public ChildSingleHolder left = new ChildSingleHolder();
        public ChildSingleHolder right = new ChildSingleHolder();

        private ChildViewHolder() {}
    }

    public static final String TAG = "TypePageAdapter";

    public class ChildSingleHolder {
        public View parent;
        public ImageView icon;
        public ImageView icon_top;
        public TextView name;
        public TextView count;

        public TextView mLiveStatusIcon;
        public TextView tv_pk_record;

        private ChildSingleHolder() {}
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT decodes at a power-of-two
     * reduced size.
     */
    public TypePageAdapter(Context context, List<AnchorInfo> anchorList, boolean isNeedChangle) {
        this.context = context;
        this.isNeedChangle = isNeedChangle;
        this.anchorList = anchorList;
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
     * Same setup as the other constructor, which leaves isShowPk false.
     */
    public TypePageAdapter(Context context, List<AnchorInfo> anchorList, boolean isNeedChangle, boolean isShowPk) {
        this.context = context;
        this.isNeedChangle = isNeedChangle;
        this.isShowPk = isShowPk;
        this.anchorList = anchorList;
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

    @Override
    public int getCount() {
        // Example: 4 anchors give 2 rows; 5 give 5 / 2 + 1 = 3 rows, and the last row has only a
        // left cell.
        if (anchorList.size() % 2 == 0)
            return anchorList.size() / 2;//为偶数的话size = 实际size / 2即可

        //为奇数的话size = 实际size / 2 + 1
        return anchorList.size() / 2 + 1;
    }

    /**
     * A row stands for two anchors, so no single item or id is returned.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder mChildViewHolder = null;
        // A new row only looks up its child views here; the data is filled in by the initItem
        // calls below on every bind.
        if (convertView == null) {
            mChildViewHolder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
            initChildViews(mChildViewHolder.left, convertView.findViewById(R.id.item_left), getHost(position, ITEM_LEFT));
            initChildViews(mChildViewHolder.right, convertView.findViewById(R.id.item_right), getHost(position, ITEM_RIGHT));

            convertView.setTag(mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Listeners are reset per bind so position stays current. A click passes the click
        // throttle, then the login check, then the null-host check before the room opens.
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotClickable())
                    return;
                if (!RoomUtils.viewLiveRoomNoLogin((Activity) context)) {
                    return;
                }
                if (getHost(position, ITEM_LEFT) == null) {
                    return;
                }

                AnchorInfo host = getHost(position, ITEM_LEFT);
                Utils.openLiveRoom(context, host);
            }
        });
        convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotClickable())
                    return;
                if (!RoomUtils.viewLiveRoomNoLogin((Activity) context)) {
                    return;
                }

                // Null for the empty right cell on the last row of an odd-sized list.
                if (getHost(position, ITEM_RIGHT) == null)
                    return;

                AnchorInfo host = getHost(position, ITEM_RIGHT);
                Utils.openLiveRoom(context, host);
            }
        });

        // Both cells are rebound on every call, because recycled rows may hold other anchors.
        initItem(getHost(position, ITEM_LEFT), mChildViewHolder.left);
        initItem(getHost(position, ITEM_RIGHT), mChildViewHolder.right);
        return convertView;
    }

    private void initChildViews(ChildSingleHolder holder,
                                View parentView, AnchorInfo host) {
        holder.parent = parentView;
        holder.icon = (ImageView) parentView.findViewById(R.id.icon);
        holder.icon_top = (ImageView) parentView.findViewById(R.id.icon_top);
        holder.name = (TextView) parentView.findViewById(R.id.anchor_name);
        holder.count = (TextView) parentView.findViewById(R.id.anchor_count);
        holder.mLiveStatusIcon = (TextView) parentView.findViewById(R.id.recommend_anthor_Tag);
        holder.tv_pk_record = (TextView) parentView.findViewById(R.id.tv_pk_record);
    }

    /**
     * Example: position 2 gives left index 4 and right index 5; with 5 anchors the right side is
     * null because size 5 is not greater than 5.
     */
    private AnchorInfo getHost(int position, int itemPos) {
        AnchorInfo anchorInfo = null;
        switch (itemPos) {
            case ITEM_LEFT:
                if (anchorList != null && anchorList.size() > position * 2) {
                    anchorInfo = anchorList.get(position * 2);
                }
                break;

            case ITEM_RIGHT:
                if (anchorList != null && anchorList.size() > position * 2 + 1) {
                    anchorInfo = anchorList.get(position * 2 + 1);
                }
                break;

            default:
                break;
        }
        return anchorInfo;
    }

    /**
     * 初始化每个Item
     */
    private void initItem(AnchorInfo host, ChildSingleHolder singleHolder) {
        // INVISIBLE keeps the cell's space, so a lone left cell keeps its half width.
        if (host == null) {
            singleHolder.parent.setVisibility(View.INVISIBLE);
            return;
        } else {
            singleHolder.parent.setVisibility(View.VISIBLE);
        }

        singleHolder.name.setText(host.getNickname());
        NSLog.i(TAG, "host.getIsPlay()" + host.getStatus() + ":::" + isNeedChangle);

        // Label 1, 2 or 3 picks a named badge and colour; any other label shows the live badge.
        // This mode does not set count or icon_top.
        if (isNeedChangle) {
            singleHolder.mLiveStatusIcon.setVisibility(View.VISIBLE);
            if (host.getLabel() == 1) {
                singleHolder.mLiveStatusIcon.setVisibility(View.VISIBLE);
                singleHolder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape1));
                singleHolder.mLiveStatusIcon.setText("抢星");
            } else if (host.getLabel() == 2) {
                singleHolder.mLiveStatusIcon.setVisibility(View.VISIBLE);
                singleHolder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape2));
                singleHolder.mLiveStatusIcon.setText("魅力");
            } else if (host.getLabel() == 3) {
                singleHolder.mLiveStatusIcon.setVisibility(View.VISIBLE);
                singleHolder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
                singleHolder.mLiveStatusIcon.setText("好声音");
            } else {
                singleHolder.mLiveStatusIcon.setVisibility(View.VISIBLE);
                singleHolder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
                singleHolder.mLiveStatusIcon.setText("直播");
            }
        } else {
            // Tags 5 and 6 take priority over live status. For them, count follows live status and
            // icon_top is hidden.
            singleHolder.mLiveStatusIcon.setVisibility(View.VISIBLE);
            // Example: status 1 with usercount 120 gives "120在线"; any other status shows the fans
            // count.
            singleHolder.count.setText(host.getStatus() == 1 ? host.getUsercount() + "在线" : host.getFanscount() + "粉丝");
            singleHolder.icon_top.setVisibility(View.INVISIBLE);
            if (host.getTag() == 5) {
                singleHolder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
                singleHolder.mLiveStatusIcon.setText("天籁");
            } else if (host.getTag() == 6) {
                singleHolder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
                singleHolder.mLiveStatusIcon.setText("炫舞");
            } else if (host.getStatus() == 1) {
                singleHolder.count.setText(host.getUsercount() + "在线");
                if (host.getIsTop() == 1) {
                    singleHolder.mLiveStatusIcon.setText("置顶");

                    singleHolder.icon_top.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(host.getPktype()) && host.getPktype().equals("6")) {
                    singleHolder.icon_top.setVisibility(View.INVISIBLE);
                    singleHolder.mLiveStatusIcon.setText("PK排位中");
                } else if (!TextUtils.isEmpty(host.getPktype())
                        && (host.getPktype().equals("9") || host.getPktype().equals("10"))) {
                    singleHolder.mLiveStatusIcon.setText("游戏PK");
                    singleHolder.icon_top.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(host.getPktype()) && !host.getPktype().equals("0")) {
                    singleHolder.mLiveStatusIcon.setText("正在PK");
                    singleHolder.icon_top.setVisibility(View.INVISIBLE);
                } else {
                    singleHolder.mLiveStatusIcon.setText("直播");
                    singleHolder.icon_top.setVisibility(View.INVISIBLE);
                }
                singleHolder.mLiveStatusIcon.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
            } else {
                // Not live: the fans count is shown and the badge is removed from the layout.
                singleHolder.count.setText(host.getFanscount() + "粉丝");
                singleHolder.mLiveStatusIcon.setVisibility(View.GONE);
                singleHolder.icon_top.setVisibility(View.INVISIBLE);
            }
        }


        // The badge appears only at 3 or more wins; single digits get a leading space, so 7 shows
        // as " 7" and 12 as "12".
        if (isShowPk) {
            if (host.getWinnum() >= 3) {
                singleHolder.tv_pk_record.setVisibility(View.VISIBLE);
                if (host.getWinnum() >= 10) {
                    singleHolder.tv_pk_record.setText("" + host.getWinnum());
                } else {
                    singleHolder.tv_pk_record.setText(" " + host.getWinnum());
                }
            } else {
                singleHolder.tv_pk_record.setVisibility(View.GONE);
            }
        } else {
            singleHolder.tv_pk_record.setVisibility(View.GONE);
        }
        // The icon's tag holds the URL last requested for it, so rebinding the same poster skips
        // reloading and resizing; on a first bind the tag is null.
        if (singleHolder.icon.getTag() == null
                || !singleHolder.icon.getTag().equals(host.getPhonehallposter())) {
            mImageLoader.displayImage(host.getPhonehallposter(), singleHolder.icon,
                    mOptions, null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) singleHolder.icon.getLayoutParams();
            layoutParams.height = getImageHeight();
            singleHolder.icon.setLayoutParams(layoutParams);
            singleHolder.icon.setTag(host.getPhonehallposter());
        }
    }

    /**
     * 获取图片高度：屏幕宽度减去边距后的一半
     */
    private int getImageHeight() {
        // Example: if Utils.dip2px returns 30 for 10 dp, a 1080-px-wide screen gives (1080 - 30) /
        // 2 = 525 px.
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        return (screenWidth - Utils.dip2px(context, 10.0F)) / 2;
    }
}
