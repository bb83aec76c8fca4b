/*
 * Lists the prizes inside one box, each row showing the prize picture, name and description, with
 * no click handling. The constructor keeps the list and sets up image loading with the same
 * placeholder options as the box list; onBindViewHolder builds the picture address from the gift
 * type and gift id and fills the two texts.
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
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LotteryFragmentPopListAdapter extends RecyclerView.Adapter<LotteryFragmentPopListAdapter.PopupListViewHolder> {

    /**
     * May be null, in which case getItemCount returns 0 and no row is bound.
     */
    public List<LotteryBoxBean.DataBean.DiamondListBean.PrizeBean> lists;
    public Context context;
    public ImageLoader mImageLoader = null;
    /**
     * Static field shared by all instances; each constructor overwrites it with equal settings.
     */
    public static DisplayImageOptions mOptions;

    public LotteryFragmentPopListAdapter(Context context, List<LotteryBoxBean.DataBean.DiamondListBean.PrizeBean> lists) {
        this.context = context;
        this.lists = lists;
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
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public void onBindViewHolder( LotteryFragmentPopListAdapter.PopupListViewHolder holder, int position) {
        LotteryBoxBean.DataBean.DiamondListBean.PrizeBean bean = lists.get(position);
        // The file name joins gift type and gid with an underscore, e.g. type 2 and gid 15 give
        // 2_15.png.
        String url = "https://img.media.example/css-js/others/images/2018pk/gift/"+bean.getGifttype()+"_"+bean.getGid()+".png";
        // There is no tag check here, so every bind asks the loader again; the disc cache set in
        // mOptions may serve repeats.
        mImageLoader.displayImage(url , holder.iv_fragment_prize , mOptions,null);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        holder.tv_name.setText(bean.getGiftname()+"");
        holder.tv_describe.setText(bean.getDes());
    }

    @Override
    public LotteryFragmentPopListAdapter.PopupListViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lottery_box_fragment_item , parent , false);
        return new PopupListViewHolder(view);
    }

    /**
     * Holds the three views found once per row, so binding does not search the layout again.
     */
    public class PopupListViewHolder extends RecyclerView.ViewHolder {

       public TextView tv_name;
       public ImageView iv_fragment_prize;
       public TextView tv_describe;


        public PopupListViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_fragment_prize = itemView.findViewById(R.id.iv_fragment_prize);
            tv_describe = itemView.findViewById(R.id.tv_describe);
        }
    }
}
