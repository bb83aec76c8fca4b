/*
 * Renders one of three PK ranking lists in a single row layout, chosen by type: 1 for anchor
 * rankings, 2 for family rankings, 3 for grand-PK anchors. getCount, getItem and getView all
 * branch on the same type value and read only the matching list. Rows of types 1 and 2 show a rank
 * badge, name, gift icon and value, with a placeholder for empty slots. Type 3 rows show a head
 * image, name and gift icon, plus a button that opens the host fragment's gift panel aimed at that
 * anchor.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.DeluxePKGrandPkAnchor;
import com.ixvavel.sixninexiu.bean.DeluxePKRankAnchor;
import com.ixvavel.sixninexiu.bean.DeluxePKRankFamily;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class PKRankAdapter extends BaseAdapter {
    /**
     * Shared image loader singleton and display options (loading placeholder, RGB_565 bitmaps,
     * memory and disk caching); images in getView are loaded through NsApp.displayImage.
     */
    public ImageLoader mImageLoader;
    public DisplayImageOptions mOptions;
    public LiveBaseInterface fragment;
    /**
     * Selects which list the adapter serves; any value other than 1, 2 or 3 gives zero rows and a
     * null item.
     */
    public int type;
    public Context context;
    /**
     * Only read for type 3, where it decides whether the family badge text is filled in and shown.
     */
    public boolean isFamilyAnchor;
    public List<DeluxePKRankAnchor> rankAnchorList;
    public List<DeluxePKRankFamily> rankFamilyList;
    public List<DeluxePKGrandPkAnchor> grandPkAnchor;

    public PKRankAdapter(LiveBaseInterface fragment, int type, List<DeluxePKRankAnchor> rankAnchorList, List<DeluxePKRankFamily> rankFamilyList, List<DeluxePKGrandPkAnchor> grandPkAnchor, boolean isFamilyAnchor) {
        // The context is taken from the fragment at construction, so the fragment must already
        // have a context when the adapter is built.
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.isFamilyAnchor = isFamilyAnchor;
        this.type = type;
        this.rankAnchorList = rankAnchorList;
        this.rankFamilyList = rankFamilyList;
        this.grandPkAnchor = grandPkAnchor;
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ns_live_gift_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        if (type == 1) {
            return rankAnchorList.size();
        } else if (type == 2) {
            return rankFamilyList.size();
        } else if (type == 3) {
            return grandPkAnchor.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (type == 1) {
            return rankAnchorList.get(position);
        } else if (type == 2) {
            return rankFamilyList.get(position);
        } else if (type == 3) {
            return grandPkAnchor.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't be used to tell rows apart.
        return 0;
    }

    public class ViewHolder {
        public TextView rank, tv_anchor_family, tv_rank_name, tv_value;
        public CircularImageView iv_header;
        public ImageView level_icon, gift_icon, iv_jiubi, iv_gift_up;
        public RelativeLayout rl_value;

        private ViewHolder() {}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent; the holder keeps every view lookup in the tag so a
            // recycled row skips findViewById.
            convertView = View.inflate(context, R.layout.ns_live_rank_listview_item, null);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.tv_anchor_family = (TextView) convertView.findViewById(R.id.tv_anchor_family);
            holder.iv_header = (CircularImageView) convertView.findViewById(R.id.iv_header);
            holder.level_icon = (ImageView) convertView.findViewById(R.id.level_icon);
            holder.gift_icon = (ImageView) convertView.findViewById(R.id.gift_icon);
            holder.tv_rank_name = (TextView) convertView.findViewById(R.id.tv_rank_name);
            holder.rl_value = (RelativeLayout) convertView.findViewById(R.id.rl_value);
            holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            holder.iv_jiubi = (ImageView) convertView.findViewById(R.id.iv_jiubi);
            holder.iv_gift_up = (ImageView) convertView.findViewById(R.id.iv_gift_up);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets the visibility of the views it depends on, because convertView may have
        // been bound earlier in another state, for example as a placeholder row with hidden icons.
        if (type == 1) {
            final DeluxePKRankAnchor deluxePKRankAnchor = rankAnchorList.get(position);
            holder.iv_header.setVisibility(View.GONE);
            holder.iv_gift_up.setVisibility(View.GONE);

            holder.tv_anchor_family.setVisibility(View.GONE);
            holder.level_icon.setVisibility(View.VISIBLE);
            holder.rank.setVisibility(View.VISIBLE);
            holder.rl_value.setVisibility(View.VISIBLE);
            // The text is cleared first so a recycled row that showed a number doesn't keep it
            // under a medal. Positions 0 to 2 get the pk_rank_01 to pk_rank_03 backgrounds. From
            // position 3 on, the text is position + 1, so position 3 shows "4" on the
            // ns_live_anthor_mic background.
            holder.rank.setText("");
            if (position == 0) {
                holder.rank.setBackgroundResource(R.drawable.pk_rank_01);
            } else if (position == 1) {
                holder.rank.setBackgroundResource(R.drawable.pk_rank_02);
            } else if (position == 2) {
                holder.rank.setBackgroundResource(R.drawable.pk_rank_03);
            } else {
                holder.rank.setText((position + 1) + "");
                holder.rank.setBackgroundResource(R.drawable.ns_live_anthor_mic);
            }
            // A uid of 0 marks an empty ranking slot, which shows a fixed placeholder name. Its
            // level, gift, value and iv_jiubi views turn INVISIBLE rather than GONE, keeping the
            // row aligned with filled rows.
            if (deluxePKRankAnchor.getUid() == 0) {
                holder.level_icon.setVisibility(View.INVISIBLE);
                holder.tv_rank_name.setText("虚位以待");
                holder.gift_icon.setVisibility(View.INVISIBLE);
                holder.tv_value.setVisibility(View.INVISIBLE);
                holder.iv_jiubi.setVisibility(View.INVISIBLE);
            } else {
                // The host level is passed as a string built from getClevel().getLevel(), so a
                // filled slot needs a non-null clevel.
                Utils.setHostLevel(deluxePKRankAnchor.getClevel().getLevel() + "", holder.level_icon);
                holder.level_icon.setVisibility(View.VISIBLE);
                holder.gift_icon.setVisibility(View.VISIBLE);
                holder.tv_value.setVisibility(View.VISIBLE);
                holder.iv_jiubi.setVisibility(View.VISIBLE);
                holder.tv_rank_name.setText(deluxePKRankAnchor.getNickname());
                holder.tv_value.setText(deluxePKRankAnchor.getValue() + "");
                // The gift image address is a fixed prefix followed by the gift id and ".png", so
                // only the id varies per row.
                NsApp.displayImage(holder.gift_icon, "https://img.img.9xiu.com/resource/mobile/image/gift/mgift" + deluxePKRankAnchor.getGid() + ".png");
            }
        } else if (type == 2) {
            // Family rows mirror anchor rows but hide the level icon and show the family badge in
            // tv_anchor_family; an empty slot (uid 0) hides the badge as well.
            final DeluxePKRankFamily deluxePKRankFamily = rankFamilyList.get(position);
            holder.iv_header.setVisibility(View.GONE);
            holder.iv_gift_up.setVisibility(View.GONE);
            holder.level_icon.setVisibility(View.GONE);

            holder.tv_anchor_family.setVisibility(View.VISIBLE);
            holder.rank.setVisibility(View.VISIBLE);
            holder.rl_value.setVisibility(View.VISIBLE);
            holder.rank.setText("");
            if (position == 0) {
                holder.rank.setBackgroundResource(R.drawable.pk_rank_01);
            } else if (position == 1) {
                holder.rank.setBackgroundResource(R.drawable.pk_rank_02);
            } else if (position == 2) {
                holder.rank.setBackgroundResource(R.drawable.pk_rank_03);
            } else {
                holder.rank.setText((position + 1) + "");
                holder.rank.setBackgroundResource(R.drawable.ns_live_anthor_mic);
            }

            if (deluxePKRankFamily.getUid() == 0) {
                holder.tv_anchor_family.setVisibility(View.INVISIBLE);
                holder.tv_rank_name.setText("虚位以待");
                holder.gift_icon.setVisibility(View.INVISIBLE);
                holder.tv_value.setVisibility(View.INVISIBLE);
                holder.iv_jiubi.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_anchor_family.setVisibility(View.VISIBLE);
                holder.gift_icon.setVisibility(View.VISIBLE);
                holder.tv_value.setVisibility(View.VISIBLE);
                holder.iv_jiubi.setVisibility(View.VISIBLE);
                holder.tv_rank_name.setText(deluxePKRankFamily.getFname());
                holder.tv_anchor_family.setText(deluxePKRankFamily.getFbadge());
                holder.tv_value.setText(deluxePKRankFamily.getValue() + "");
                NsApp.displayImage(holder.gift_icon, "https://img.img.9xiu.com/resource/mobile/image/gift/mgift" + deluxePKRankFamily.getGid() + ".png");
            }

        } else if (type == 3) {
            // Grand-PK rows hide the rank badge and value area and show the head image and the
            // iv_gift_up button in their place.
            final DeluxePKGrandPkAnchor deluxePKGrandPkAnchor = grandPkAnchor.get(position);
            holder.iv_header.setVisibility(View.VISIBLE);
            holder.iv_gift_up.setVisibility(View.VISIBLE);
            holder.level_icon.setVisibility(View.GONE);

            holder.rank.setVisibility(View.GONE);
            holder.rl_value.setVisibility(View.GONE);
            // When isFamilyAnchor is false, tv_anchor_family is not touched here, so its
            // visibility and text come from the inflated layout or from an earlier bind of the
            // recycled view.
            if (isFamilyAnchor){
                holder.tv_anchor_family.setVisibility(View.VISIBLE);
                holder.tv_anchor_family.setText(deluxePKGrandPkAnchor.getFbadge());
            }
            NsApp.displayImage(holder.iv_header, deluxePKGrandPkAnchor.getHeadimage());
            NsApp.displayImage(holder.gift_icon, "https://img.img.9xiu.com/resource/mobile/image/gift/mgift" + deluxePKGrandPkAnchor.getGiftId() + ".png");
            holder.tv_rank_name.setText(deluxePKGrandPkAnchor.getNickname());

            // Tapping builds a UserBase for this anchor from its account id (as a string), uid and
            // nickname. It then calls hitPkView on the fragment, sets the user as the gift
            // manager's target, adds it with addToData, and only then shows the gift view, so the
            // panel opens already aimed at this anchor. The cast means fragment must be a
            // DeluxeRoomLiveFragment whenever type is 3.
            holder.iv_gift_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserBase targetUser = new UserBase();
                    targetUser.setAccountid(deluxePKGrandPkAnchor.getAccountid() + "");
                    targetUser.setUid(deluxePKGrandPkAnchor.getUid());
                    targetUser.setNickname(deluxePKGrandPkAnchor.getNickname());
                    ((DeluxeRoomLiveFragment)fragment).hitPkView();
                    fragment.getLiveGiftManager().setGiftObject(targetUser);
                    fragment.addToData(targetUser);
                    fragment.getLiveGiftManager().showLiveGiftView();
                }
            });
        }

        return convertView;
    }
}
