/*
 * Shows the user's fragments toward each prize and lets them exchange fragments for the prize once
 * they hold enough. Each row shows the prize icon and the name followed by a second line of owned
 * and needed fragment counts, with the owned count coloured. A row tap compares the counts: short
 * of the target it shows a toast, otherwise a confirmation dialog, and only on confirm it passes
 * the item id and row position to the host's OnClickListener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.values.Global;

import java.util.List;

public class LotteryFragmentsListAdapter extends RecyclerView.Adapter<LotteryFragmentsListAdapter.FragmentsListViewHolder> {

    public List<LotteryBoxBean.DataBean.FragmentListBean> lists;
    public Context context;
    public ImageLoader mImageLoader = null;
    /**
     * Static and overwritten by each constructor; unlike the other lottery adapters these options
     * set no placeholder images.
     */
    public static DisplayImageOptions mOptions;
    public OnClickListener clickListener;

    public LotteryFragmentsListAdapter(Context context, List<LotteryBoxBean.DataBean.FragmentListBean> lists,OnClickListener clickListener) {
        this.context = context;
        this.lists = lists;
        this.clickListener = clickListener;
        mImageLoader = NsApp.getImageLoaderConfig();
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public void onBindViewHolder(FragmentsListViewHolder holder,  int position) {
        final LotteryBoxBean.DataBean.FragmentListBean bean = lists.get(position);
        // The icon address comes straight from the bean instead of being built from ids.
        mImageLoader.displayImage(bean.getIcon() , holder.iv_prize_icon , mOptions,null);
        holder.tv_prize_name.setText(bean.getGiftname());
        // Markup for the count line, e.g. mynum 3 and neednum 10 give "碎片: 3/10" with the 3 in the
        // accent colour.
        String tag = "碎片: <font color='#E4A232'>"+bean.getMynum()+"</font>/"+bean.getNeednum();
        // setText runs first and append second, so the name stays plain text and only the count
        // line is parsed as HTML; the br tag puts it on a new line.
        holder.tv_prize_name.append(Html.fromHtml("<br>"+tag));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exchange needs mynum at least equal to neednum: 10 of 10 opens the dialog,
                // while 9 of 10 only shows the toast.
                if(bean.getMynum()<bean.getNeednum())
                    MyToast.MakeSysToast(NsApp.applicationContext, "碎片还不够哦~");
                else {
                    // The dialog quotes the fragment cost; the host is called only from confirm,
                    // and cancel does nothing.
                    Utils.remindUserDialog(context, "确定花费" + bean.getNeednum() + "碎片兑换该物品?", Global.REMIND_USER_TYPE_SHOP, new Utils.CustomDialogListenner() {
                        @Override
                        public void confirm(String remindUserContent) {
                            // Passes both the fragment item id and the row position that was
                            // bound.
                            clickListener.onClick(bean.getId(),position);
                        }

                        @Override
                        public void cancle() {
                        }
                    });
                }
            }
        });
    }

    @Override
    public FragmentsListViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lottery_fragments_item , parent , false);
        return new FragmentsListViewHolder(view);
    }

    public class FragmentsListViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_prize_name;
        public ImageView iv_prize_icon;

        public FragmentsListViewHolder(View itemView) {
            super(itemView);
            tv_prize_name = itemView.findViewById(R.id.tv_prize_name);
            iv_prize_icon = itemView.findViewById(R.id.iv_prize_icon);
        }
    }
    /**
     * Host callback for a confirmed exchange, given the item id and its row position.
     */
    public interface OnClickListener{
        void onClick(int id,int position);
    }
}
