/*
 * Fills a fans ranking list from UserBase rows, using a single layout whose views are cached in a
 * Holder stored as the view tag. Positions 0 to 2 show a crown image and a coloured avatar border
 * in place of a number, and later positions show their 1-based rank with a white border. Every row
 * also loads the avatar, sets a level icon from wealth and uid, shows or clears a member badge,
 * and prints the nickname and total price.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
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

public class MBLiveFansListAdapter extends BaseAdapter {

    public Context mContext;
    public List<UserBase> mFansList;

    public MBLiveFansListAdapter(Context mContext, List<UserBase> mFansList) {
        this.mContext = mContext;
        this.mFansList = mFansList;
    }

    @Override
    public int getCount() {
        return mFansList != null ? mFansList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mFansList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A final copy of position, used by the rank branches below.
        final int pos = position;
        View view;
        final UserBase userBase = mFansList.get(position);
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.mb_fans_rank_item, null);
            holder = new Holder();
            holder.rankCount = (TextView) view.findViewById(R.id.mb_rank_count);
            holder.avatar = (CircularImageView) view.findViewById(R.id.mb_rank_avatar);
            holder.rankName = (TextView) view.findViewById(R.id.mb_rank_nickname);
            holder.level = (ImageView) view.findViewById(R.id.mb_rank_level);
            holder.badge = (TextView) view.findViewById(R.id.mb_rank_badge);
            holder.coin = (TextView) view.findViewById(R.id.mb_rank_coin);
            holder.iv_crown = (ImageView) view.findViewById(R.id.iv_crown);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        // The first three positions each get their own crown drawable and border colour, and the
        // rank text is emptied because the crown stands in for the number.
        if (pos == 0) {
            holder.iv_crown.setVisibility(View.VISIBLE);
            holder.iv_crown.setBackgroundResource(R.drawable.ic_live_auditorium_1);
            holder.rankCount.setText("");
            holder.avatar.setBorderColor(mContext.getResources().getColor(R.color.mb_audience_list_first));

        } else if (pos == 1) {
            holder.iv_crown.setVisibility(View.VISIBLE);
            holder.iv_crown.setBackgroundResource(R.drawable.ic_live_auditorium_2);
            holder.rankCount.setText("");
            holder.avatar.setBorderColor(mContext.getResources().getColor(R.color.mb_audience_list_second));

        } else if (pos == 2) {
            holder.iv_crown.setVisibility(View.VISIBLE);
            holder.iv_crown.setBackgroundResource(R.drawable.ic_live_auditorium_3);
            holder.rankCount.setText("");
            holder.avatar.setBorderColor(mContext.getResources().getColor(R.color.mb_audience_list_third));

        } else {
            holder.iv_crown.setVisibility(View.GONE);
            // The number shown is 1-based: position 3 shows "4".
            holder.rankCount.setText("" + (pos + 1));
            holder.avatar.setBorderColor(mContext.getResources().getColor(R.color.white));
            holder.rankCount.setBackgroundResource(R.drawable.transparent);
            holder.rankCount.setTextColor(mContext.getResources().getColor(R.color.mb_live_float_tab_default));
        }
        NsApp.displayImage(holder.avatar, userBase.getHeadimage120());
        // Wealth and uid are turned into strings before the level icon lookup.
        Utils.setUserLevelByIntTwo("" + userBase.getWealth(), holder.level, "" + userBase.getUid(), mContext);
        // A member type of 0 clears both the badge text and its background, so a reused view shows
        // no badge from an earlier row. Any other type is drawn by setUserBadge together with the
        // family badge.
        if (userBase.getMemberType() == 0) {
            holder.badge.setText("");
            holder.badge.setBackgroundDrawable(NsApp.applicationContext.getResources().getDrawable(R.drawable.transparent));
        } else {
            Utils.setUserBadge(userBase.getMemberType(), holder.badge, userBase.getFamilyBadge());
        }
        holder.rankName.setText(userBase.getNickname());
        // The total price is shown as plain text, with no formatting.
        holder.coin.setText(userBase.getTotalprice() + "");
        return view;
    }

    /**
     * Views of one row are looked up once when the row is inflated and reused on later binds.
     */
    public class Holder {
        public TextView rankCount;
        public CircularImageView avatar;
        public TextView rankName;
        public ImageView level;
        public TextView badge;
        public TextView coin;
        public ImageView iv_crown;
    }
}
