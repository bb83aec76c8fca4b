/*
 * Binds a ranked list of fan entries to rows. Each row shows a 1-based rank badge, avatar and
 * nickname, a countdown on the first row only, and a follow button while the entry is unfollowed.
 * Row views are recycled through a Holder kept in the view tag, and each bind rewrites every
 * varying view so nothing carries over from a previous row. Tapping the avatar opens the entry's
 * live room by rid. Tapping follow sends a subscribe request and, on code 200, marks the bean as
 * followed and hides the button if the row still shows that bean.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.common.util.DensityUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * 粉丝排行列表
 */
public class MBliveAnchorMikeListAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Kept as the caller's list object, so rows reflect its contents at the time each view is
     * drawn.
     */
    public List<SoundsRoomRankInfo.DataBean> mFansList;

    public MBliveAnchorMikeListAdapter(Context context, List<SoundsRoomRankInfo.DataBean> fansList) {
        mContext = context;
        mFansList = fansList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list asks for none.
        return mFansList != null ? mFansList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFansList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder;
        if (v == null) {
            holder = new Holder();
            v = View.inflate(mContext, R.layout.mb_sounds_room_list_item, null);
            holder.rankCount = v.findViewById(R.id.mb_rank_count);
            holder.avatar = v.findViewById(R.id.mb_rank_avatar);
            holder.rankName = v.findViewById(R.id.mb_rank_nickname);
            holder.time = v.findViewById(R.id.tv_time);
            holder.subscribe = v.findViewById(R.id.mb_live_sounds_subscribe);
            holder.mb_live_sounds_gift = v.findViewById(R.id.mb_live_sounds_gift);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        SoundsRoomRankInfo.DataBean info = mFansList.get(position);

        //主播粉丝排行榜排名
        if (position + 1 < 100) {
            holder.rankCount.setWidth(DensityUtil.dp2px(mContext, 16));
            holder.rankCount.setHeight(DensityUtil.dp2px(mContext, 16));
        } else if (position + 1 < 1000) {
            holder.rankCount.setWidth(DensityUtil.dp2px(mContext, 21));
            holder.rankCount.setHeight(DensityUtil.dp2px(mContext, 16));
        } else {
            holder.rankCount.setWidth(DensityUtil.dp2px(mContext, 26));
            holder.rankCount.setHeight(DensityUtil.dp2px(mContext, 16));
        }
        holder.rankCount.setText(String.valueOf(position + 1));

        // Only the top entry can show a countdown, and only when its outtime is non-zero; every
        // other path sets GONE so a recycled view does not keep a visible timer.
        if(position==0){
            if (info.getOuttime()!=0) {
                holder.time.setVisibility(View.VISIBLE);
                Utils.setDownTimeText(holder.time, info.getOuttime());
            } else {
                holder.time.setVisibility(View.GONE);
            }
        }else {
            holder.time.setVisibility(View.GONE);
        }

        //头像
        if (holder.avatar.getTag() == null || !info.getHeadimage().equals(holder.avatar.getTag())) {
            NsApp.displayImage(holder.avatar, info.getHeadimage());
            holder.avatar.setTag(info.getHeadimage());
        }
        // Listeners are replaced on each bind so they capture this row's bean rather than the one
        // the recycled view showed before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNotClickable()) {
                    return;
                }
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(String.valueOf(info.getRid()));
                Utils.openLiveRoom(mContext, anchorInfo);
            }
        });
        holder.rankName.setText(info.getNickname());

        holder.mb_live_sounds_gift.setVisibility(View.GONE);
        if (info.getIsFollow()==0) {
            holder.subscribe.setVisibility(View.VISIBLE);
        } else {
            holder.subscribe.setVisibility(View.GONE);
        }
        // Tagging the button with the bean lets the asynchronous callback check that the view is
        // still bound to the same entry.
        holder.subscribe.setTag(info);
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNotClickable()) {
                    return;
                }
                RequestManager.create().getSubscribe(String.valueOf(info.getRid()), info.getUid(), new RequestManagerCallBack.RequestCodeCallBack() {
                    @Override
                    public void getData(int requestCode) {
                        // Only code 200 counts as success; any other code leaves the follow state
                        // and the button unchanged.
                        if (requestCode == 200) {
                            info.setIsFollow(1);
                            // Identity check: if the view was rebound to another entry in the
                            // meantime, the bean is still updated but the other row's button is
                            // left alone.
                            if (holder.subscribe.getTag() == info) {
                                holder.subscribe.setVisibility(info.getIsFollow() == 1 ? View.INVISIBLE : View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        return v;
    }
    public class Holder {
        public TextView rankCount; //主播粉丝排行榜排名
        public CircularImageView avatar; //头像
        public TextView rankName; //昵称
        public TextView time; //时间
        public TextView subscribe; //关注按钮
        public TextView mb_live_sounds_gift; //礼物
    }
}
