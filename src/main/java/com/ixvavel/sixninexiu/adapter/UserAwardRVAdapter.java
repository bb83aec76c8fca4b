/*
 * Lists rank prizes in a RecyclerView. Each row shows an icon fetched by prize id, the first-reach
 * and final-settlement numbers, and a claim button. The button's image and enabled state follow
 * the prize status. Button clicks pass the prize id and position to OnClickListener.getPrize; the
 * adapter itself never changes a prize's status.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.DanPrizeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class UserAwardRVAdapter extends RecyclerView.Adapter<UserAwardRVAdapter.UserAwardHolder> {

    public Context context;
    public List<DanPrizeBean.DataBean.Prize> lists;
    /**
     * Static, so every constructor call replaces the options that all instances use.
     */
    public static DisplayImageOptions mOptions;
    public ImageLoader mImageLoader = null;
    public OnClickListener onClickListener;

    public UserAwardRVAdapter(Context context, List<DanPrizeBean.DataBean.Prize> lists, OnClickListener listener) {
        this.context = context;
        this.lists = lists;
        this.onClickListener = listener;
        mImageLoader = NsApp.getImageLoaderConfig();
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list view instead of an exception.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public void onBindViewHolder(UserAwardHolder holder, final int position) {
        final DanPrizeBean.DataBean.Prize prizeBean = lists.get(position);
        // The icon URL is a fixed base path plus the prize id and ".png"; the options set no
        // placeholder image.
        String imgUrl = "https://img.liveshow.example/css-js/others/images/2018pk/dan/" + prizeBean.getId() + ".png";
        mImageLoader.displayImage(imgUrl, holder.iv_level_icon, mOptions, null);
        holder.tv_first.setText("首次到达 :" + prizeBean.getNum());
        holder.tv_end.setText("最终结算 :" + prizeBean.getLastnum());

        // Status 0 (not reached) disables the button and 1 (reached, unclaimed) enables it; any
        // other value counts as claimed and disables it.
        if (prizeBean.getStatus() == 0) {
            holder.iv_btn.setImageResource(R.drawable.user_award_get);
            holder.iv_btn.setEnabled(false);
            //未达到
        } else if (prizeBean.getStatus() == 1) {
            holder.iv_btn.setImageResource(R.drawable.user_award_wait_get);
            holder.iv_btn.setEnabled(true);
            //已达到，未领取

        } else {
            holder.iv_btn.setImageResource(R.drawable.user_award_recived);
            holder.iv_btn.setEnabled(false);
            //已领取
        }

        // The listener is set on every row, but a disabled view does not fire clicks, so taps
        // reach getPrize only for status 1.
        holder.iv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.getPrize(prizeBean.getId(), position);
            }
        });

    }

    @Override
    public UserAwardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_user_award_item, parent, false);
        return new UserAwardHolder(itemView);
    }

    public class UserAwardHolder extends RecyclerView.ViewHolder {
        public ImageView iv_level_icon;
        public ImageView iv_btn;
        public TextView tv_first;
        public TextView tv_end;

        public UserAwardHolder(View itemView) {
            super(itemView);
            iv_level_icon = itemView.findViewById(R.id.iv_level_icon);
            iv_btn = itemView.findViewById(R.id.iv_btn);
            tv_first = itemView.findViewById(R.id.tv_first);
            tv_end = itemView.findViewById(R.id.tv_end);
        }

    }

    public interface OnClickListener {
        void getPrize(int id,int position);
    }

}
