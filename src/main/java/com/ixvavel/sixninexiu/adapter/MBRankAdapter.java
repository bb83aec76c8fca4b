/*
 * Lists the room's ranking entries that come after the top three. Each row shows a rank number,
 * avatar, wealth level, nickname and total price. Avatars go through this adapter's own Universal
 * Image Loader options rather than the app-wide helper. When isHavaData is false, each bound row
 * has its views made invisible, so rows take up space but show nothing.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 *  直播间 财富榜、主播榜列表
 *
 */


public class MBRankAdapter extends BaseAdapter{

    public List<UserBase> data;
    public Context context;
    public Bitmap defaultBitmap;

    /**
     * Set once in the constructor; it decides for every row whether its content is filled in or
     * hidden.
     */
    public boolean isHavaData = false;

    public MBRankAdapter(Activity context, List<UserBase> data, boolean isHavaData) {
        this.context = context;
        this.data = data;
        this.isHavaData = isHavaData;
        mImageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four. The same default drawable covers the
        // stub, loading, empty-URL and failure states, and loaded images are also cached on disk.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.family_audit_default)
                .showImageForEmptyUri(R.drawable.family_audit_default)
                .showImageOnFail(R.drawable.family_audit_default)
                .showImageOnLoading(R.drawable.family_audit_default)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;
    /**
     * Every avatar in this list is loaded with mOptions through this helper.
     */
    private void displayImage(ImageView imageView, String url) {
        mImageLoader.displayImage(url, imageView, mOptions, null);
    }

    @Override
    public int getCount() {
        // A null or empty list yields no rows.
        if(data != null && data.size() > 0){
            return data.size();
        }
        return 0;
    }

    @Override
    public UserBase getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder viewHolder;
        UserBase userBase = data.get(position);
        if (convertView != null) {
            viewHolder = (RankViewHolder) convertView.getTag();
        } else {
            viewHolder = new RankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.host_att_list_item2, null);
            viewHolder.tvUserId = (TextView) convertView.findViewById(R.id.tv_userId);
            viewHolder.ivLevel = (ImageView) convertView.findViewById(R.id.iv_host_level);
            viewHolder.ivRank = (TextView) convertView.findViewById(R.id.tv_rank_num);
            viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_att_head);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.splite_line = (ImageView) convertView.findViewById(R.id.mb_rank_adapter_splite_line);
            convertView.setTag(viewHolder);
        }
        if (isHavaData) {
            // The first three rows here are ranks 4 to 6 and get their own badge background; every
            // later row gets a gray circle.
            if (position == 0 || position == 1 || position == 2) {
                viewHolder.ivRank.setBackgroundResource(R.drawable.rank_four_to_six_background);
            } else {
                viewHolder.ivRank.setBackgroundResource(R.drawable.gray_circle);
            }
            displayImage(viewHolder.ivHead, userBase.getHeadimage120());
            Utils.setUserLevelByIntTwo(userBase.getWealth() + "", viewHolder.ivLevel,
                    userBase.getUid() + "", context);
            viewHolder.tvUserId.setTextColor(context.getResources().getColor(R.color.mb_rank_total_price_red));
            // The total price is formatted into the mb_rank_hotprice string resource and shown in
            // red.
            viewHolder.tvUserId.setText(context.getResources().getString(R.string.mb_rank_hotprice,userBase.getTotalprice()));
            // Numbering starts at 4 because the list holds the entries after the top three:
            // position 0 shows "4", position 5 shows "9".
            viewHolder.ivRank.setText((position + 4) + "");
            viewHolder.tvName.setText(userBase.getNickname());
        } else {
            // INVISIBLE rather than GONE keeps each row's size while hiding its content.
            viewHolder.ivRank.setVisibility(View.INVISIBLE);
            viewHolder.ivHead.setVisibility(View.INVISIBLE);
            viewHolder.ivLevel.setVisibility(View.INVISIBLE);
            viewHolder.tvUserId.setVisibility(View.INVISIBLE);
            viewHolder.ivRank.setVisibility(View.INVISIBLE);
            viewHolder.tvName.setVisibility(View.INVISIBLE);
            viewHolder.splite_line.setVisibility(View.INVISIBLE);

        }
        return convertView;
    }

    /**
     * Views of one row, stored in the inflated view's tag so a reused row skips the findViewById
     * lookups.
     */
    public class RankViewHolder{
        public RelativeLayout item;
        public TextView tvRoomId;
        public ImageView ivHead;
        public TextView tvName;
        public TextView ivRank;
        public TextView tvUserId;
        public ImageView ivLevel;
        public TextView content;
        public ImageView splite_line;
    }
}
