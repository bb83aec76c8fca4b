/*
 * Binds hourly ranking entries to popup rows. Each row shows a rank badge or rank number, an
 * avatar, a nickname, a score and a status indicator, and a click opens that entry's room. The
 * constructor sets up what every bind reuses: the context, the list, the current room id rid, the
 * ImageLoader singleton and one set of display options. onBindViewHolder reads each HourListBean
 * entry by position and fills the views that HourListPopViewHolder looked up once when it was
 * created. balanceConversion and div format large numbers into 万 and 亿 units, and div does the
 * rounded division.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.bumptech.glide.Glide;
import com.ixvavel.sixninexiu.bean.HourListBean;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class HourListPopAdapter extends RecyclerView.Adapter<HourListPopAdapter.HourListPopViewHolder> {
    public Context context;
    @NotNull
    public DisplayImageOptions mOptions;
    @Nullable
    public ImageLoader mImageLoader;
    public ArrayList<HourListBean.DataBean.RankListBean> datas;
    /**
     * Compared with each entry's rid on click, so that tapping the room already in view does
     * nothing.
     */
    public String rid;

 
    public HourListPopAdapter(@NotNull Context context, @NotNull ArrayList<HourListBean.DataBean.RankListBean> datas, @NotNull String rid) {
        super();
        this.context = context;
        this.datas = datas;
        this.rid = rid;
        this.mImageLoader = ImageLoader.getInstance();
        // Built once and shared by every avatar load. IN_SAMPLE_INT lets the loader downsample by
        // an integer factor, and one default drawable covers the stub, empty, failure and loading
        // states.
        DisplayImageOptions options = (new DisplayImageOptions.Builder()).bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.family_audit_default).showImageForEmptyUri(R.drawable.family_audit_default).showImageOnFail(R.drawable.family_audit_default).showImageOnLoading(R.drawable.family_audit_default).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        this.mOptions = options;
    }

    @NotNull
    public final String balanceConversion(double much) {
        if (!Double.valueOf(much).equals(0.0D) && much < 10000.0D) {
            return String.valueOf(much);
        } else if (Double.valueOf(much).equals(1.0E4D)) {
            return "1万";
        } else if (much > 10000.0D && much < 1.0E8D) {
            return String.valueOf(this.div(much, 10000.0D, 2)) + "万";
        } else if (Double.valueOf(much).equals(1.0E8D)) {
            return "1亿";
        } else {
            return much > 1.0E8D ? String.valueOf(this.div(much, 1.0E8D, 2)) + "亿" : "0";
        }
    }

    /**
     * Going through Double.toString gives BigDecimal the short decimal text rather than the full
     * binary value. Rounding mode 4 is half-up, so 12.3456 becomes 12.35 at scale 2. Any
     * exception, such as dividing by zero, returns 0.0.
     */
    public final double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        try {
            return b1.divide(b2, scale, 4).doubleValue();
        } catch (Exception e) {
            return 0.0D;
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<HourListBean.DataBean.RankListBean> datas = this.datas;
        if (datas != null) {
            return datas.size();
        } else {
            return 0;
        }
    }

    @Nullable
    public final ImageLoader getMImageLoader() {
        return this.mImageLoader;
    }

    public final void setMImageLoader(@Nullable ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    @NotNull
    public final DisplayImageOptions getMOptions() {
        return this.mOptions;
    }

    public final void setMOptions(@NotNull DisplayImageOptions mOptions) {
        this.mOptions = mOptions;
    }

    @Override
    public void onBindViewHolder(@NotNull HourListPopViewHolder holder, int position) {
        ArrayList<HourListBean.DataBean.RankListBean> datas = this.datas;
        HourListBean.DataBean.RankListBean rankList = datas != null ? datas.get(position) : null;
        String rankText = rankList != null ? rankList.getRank() : null;
        Integer rankValue;
        if (rankText != null) {
            // The rank must be integer text, because a non-numeric value makes parseInt throw
            // NumberFormatException, which nothing here catches.
            rankValue = Integer.parseInt(rankText);
        } else {
            rankValue = null;
        }

        // Ranks 1 to 3 get medal backgrounds and empty text, and any other rank shows its text.
        if (rankValue != null && rankValue == 1) {
            holder.getTv_ranking$nineshowsdk_debug().setBackgroundResource(R.drawable.icon_hourlist_first);
            holder.getTv_ranking$nineshowsdk_debug().setText("");
        } else if (rankValue != null && rankValue == 2) {
            holder.getTv_ranking$nineshowsdk_debug().setBackgroundResource(R.drawable.icon_hourlist_second);
            holder.getTv_ranking$nineshowsdk_debug().setText("");
        } else if (rankValue != null && rankValue == 3) {
            holder.getTv_ranking$nineshowsdk_debug().setBackgroundResource(R.drawable.icon_hourlist_third);
            holder.getTv_ranking$nineshowsdk_debug().setText("");
        } else {
            TextView rankingView = holder.getTv_ranking$nineshowsdk_debug();
            // Clears any medal left on a recycled holder.
            rankingView.setBackgroundResource(0);
            String rankLabel;
            if (rankList != null) {
                rankLabel = rankList.getRank();
            } else {
                rankLabel = null;
            }

            rankingView.setText(String.valueOf(rankLabel));
        }

        ImageLoader imageLoader = this.mImageLoader;
        // Avatars load only while a loader is set, and the public setter can replace it with null.
        if (imageLoader != null) {
            imageLoader.displayImage(rankList != null ? rankList.getAnchor_headimage() : null, holder.getIv_head$nineshowsdk_debug(), this.mOptions, null);
        }

        holder.getTv_name$nineshowsdk_debug().setText(rankList != null ? rankList.getAnchor_nickname() : null);
        holder.getTv_number$nineshowsdk_debug().setText(rankList != null ? rankList.getScore() : null);
        // Only entries with status 1 show the indicator and react to clicks.
        if (rankList != null && rankList.getStatus() == 1) {
            if (holder.getIv_stautes$nineshowsdk_debug().getTag() == null) {
                // Failures from Glide are caught and ignored, so a failed indicator load never
                // stops the rest of the bind.
                try {
                    Context context = this.context;
                    if (context != null) {
                        Glide.with(context).load(R.drawable.attentandrecomment_item_being).into(holder.getIv_stautes$nineshowsdk_debug());
                    }
                } catch (Exception e) {
                    ;
                }

                holder.getIv_stautes$nineshowsdk_debug().setTag(R.id.item_hourlist_iv_stautes, rankList);
            }

            // 0 is VISIBLE and 4 is INVISIBLE. Invisible keeps the view's space, so rows stay
            // aligned when the indicator is hidden.
            holder.getIv_stautes$nineshowsdk_debug().setVisibility(0);
        } else {
            holder.getIv_stautes$nineshowsdk_debug().setVisibility(4);
        }

        // A new listener is set on each bind and captures this row's entry, so a recycled view
        // never opens the previous row's room. It records the visit with hourListSetPvUv before
        // opening the room.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (rankList != null && rankList.getStatus() == 1) {
                    // 已在该主播的直播间时不再跳转
                    if (!TextUtils.equals(rankList.getRid(), HourListPopAdapter.this.rid)) {
                        RequestManager.create().hourListSetPvUv(rankList != null ? rankList.getRid() : null);
                        Utils.openLiveRoom(HourListPopAdapter.this.context, 19, 19, rankList.getRid(), 1, "");
                    }
                }

            }
        });
    }

    @Override
    @NotNull
    public HourListPopAdapter.HourListPopViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        // Inflating with a null root means the item root's layout_* attributes from XML are not
        // applied, so RecyclerView supplies default layout params.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_recycle_hourlist, null, false);
        return new HourListPopAdapter.HourListPopViewHolder(view);
    }

    /**
     * Looks up the five child views once, so binds never repeat findViewById.
     */
    public static final class HourListPopViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final TextView tv_ranking;
        @NotNull
        public final CircularImageView iv_head;
        @NotNull
        public final TextView tv_name;
        @NotNull
        public final ImageView iv_stautes;
        @NotNull
        public final TextView tv_number;

        /**
         * These getters return the same views as the public fields, and onBindViewHolder reaches
         * the views only through them.
         */
        @NotNull
        public final TextView getTv_ranking$nineshowsdk_debug() {
            return this.tv_ranking;
        }

        @NotNull
        public final CircularImageView getIv_head$nineshowsdk_debug() {
            return this.iv_head;
        }

        @NotNull
        public final TextView getTv_name$nineshowsdk_debug() {
            return this.tv_name;
        }

        @NotNull
        public final ImageView getIv_stautes$nineshowsdk_debug() {
            return this.iv_stautes;
        }

        @NotNull
        public final TextView getTv_number$nineshowsdk_debug() {
            return this.tv_number;
        }

        public HourListPopViewHolder(@NotNull View itemView) {
            super(itemView);
            // Each cast must match the element type in item_recycle_hourlist. A mismatch throws
            // ClassCastException when the holder is created.
            View view = itemView.findViewById(R.id.item_hourlist_tv_ranking);
            this.tv_ranking = (TextView)view;
            view = itemView.findViewById(R.id.item_hourlist_iv_head);
            this.iv_head = (CircularImageView)view;
            view = itemView.findViewById(R.id.item_hourlist_tv_name);
            this.tv_name = (TextView)view;
            view = itemView.findViewById(R.id.item_hourlist_iv_stautes);
            this.iv_stautes = (ImageView)view;
            view = itemView.findViewById(R.id.item_hourlist_tv_number);
            this.tv_number = (TextView)view;
        }
    }
}
