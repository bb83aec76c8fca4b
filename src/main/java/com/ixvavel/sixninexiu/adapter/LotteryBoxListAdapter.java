/*
 * Shows each diamond box as a list row with its picture and the prices for one and ten draws, and
 * hands row actions back to the host through OnItemClickListener. onCreateViewHolder inflates a
 * row and BoxListViewHolder looks up its views once; onBindViewHolder then fills them from the
 * bean at that position and sets three click handlers. The two draw buttons first show a
 * confirmation dialog and call openBox only when the user confirms, passing the box id and a count
 * of 1 or 10. Images come from the application-wide ImageLoader, with one default drawable shown
 * while loading, for an empty address and on failure.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.values.Global;

import java.util.List;

public class LotteryBoxListAdapter extends RecyclerView.Adapter<LotteryBoxListAdapter.BoxListViewHolder> {

    /**
     * Row data; a null list makes getItemCount report zero rows.
     */
    public List<LotteryBoxBean.DataBean.DiamondListBean> lists;
    public Context context;
    public ImageLoader mImageLoader = null;
    /**
     * Static, so every adapter constructed replaces the options used by all instances; each
     * constructor builds the same values.
     */
    public static DisplayImageOptions mOptions;
    public OnItemClickListener clickListener;

    public LotteryBoxListAdapter(Context context, List lists, OnItemClickListener clickListener) {
        this.context = context;
        this.lists = lists;
        this.clickListener = clickListener;
        mImageLoader = NsApp.getImageLoaderConfig();
        // RGB_565 stores no alpha and uses two bytes per pixel, half of ARGB_8888; IN_SAMPLE_INT
        // decodes at a power-of-two reduction to fit the view.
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
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public void onBindViewHolder( LotteryBoxListAdapter.BoxListViewHolder holder, int position) {
        final LotteryBoxBean.DataBean.DiamondListBean prizeBean = lists.get(position);
        // The picture address is built from the box id alone, so rows with the same id share one
        // picture.
        String url = "https://img.media.example/css-js/others/images/2018pk/box/"+prizeBean.getId()+".png";
        // The address is kept in the view's tag, so a recycled row already showing this box does
        // not start a second load; only a changed address calls displayImage.
        if (holder.iv_box.getTag() == null || !url.equals(holder.iv_box.getTag()))
        {
            holder.iv_box.setTag(url);
            mImageLoader.displayImage(url , holder.iv_box , mOptions,null);
        }
        holder.tv_once.setText("抽1次/"+prizeBean.getNeednum()+"钻");
        // The ten-draw price is the single price times ten, e.g. a neednum of 20 shows 200.
        holder.tv_ten_time.setText("抽10次/"+prizeBean.getNeednum()*10+"钻");
        holder.iv_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture tap reports the adapter position rather than the box id, so the host
                // looks the box up in its own list.
                clickListener.showDetail(position);
            }
        });

        holder.ll_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog quotes the single-draw cost; openBox runs only from confirm, and
                // cancel does nothing.
                Utils.remindUserDialog(context, "确定花费" + prizeBean.getNeednum() + "钻石开启该宝箱?", Global.REMIND_USER_TYPE_SHOP, new Utils.CustomDialogListenner() {
                    @Override
                    public void confirm(String remindUserContent) {
                        clickListener.openBox(prizeBean.getId(),1);
                    }

                    @Override
                    public void cancle() {
                    }
                });
            }
        });

        holder.ll_ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the single draw, with both the quoted cost and the draw count
                // multiplied by ten.
                Utils.remindUserDialog(context, "确定花费" + prizeBean.getNeednum()*10 + "钻石开启该宝箱?", Global.REMIND_USER_TYPE_SHOP, new Utils.CustomDialogListenner() {
                    @Override
                    public void confirm(String remindUserContent) {
                        clickListener.openBox(prizeBean.getId(),10);
                    }

                    @Override
                    public void cancle() {
                    }
                });
            }
        });
    }

    @Override
    public LotteryBoxListAdapter.BoxListViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lottery_box_item , parent , false);
        return new BoxListViewHolder(view);
    }

    public class BoxListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_ten;
        public LinearLayout ll_single;
        public ImageView iv_box;
        public TextView tv_once;
        public TextView tv_ten_time;

        public BoxListViewHolder(View itemView) {
            super(itemView);
            ll_ten = itemView.findViewById(R.id.ll_ten);
            ll_single = itemView.findViewById(R.id.ll_single);
            iv_box = itemView.findViewById(R.id.iv_box);
            tv_once = itemView.findViewById(R.id.tv_once);
            tv_ten_time = itemView.findViewById(R.id.tv_ten_time);
        }
    }

    /**
     * Host callbacks: showDetail receives a row position, openBox receives a box id and a draw
     * count of 1 or 10.
     */
    public interface OnItemClickListener{
        void showDetail(int position);
        void openBox(int boxId,int openTimes);
    }
}
