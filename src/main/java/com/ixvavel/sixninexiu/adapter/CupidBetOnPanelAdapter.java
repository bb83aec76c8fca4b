/*
 * Lists the bet options of one Cupid spirit in a RecyclerView, binding each CupidView.BetOnItem's
 * coin image, optional gift image and description text into a BetOnItemHolder. The click listener
 * given to the constructor is handed to every holder created, and each row's root view carries its
 * current item as a tag. Rows are inflated at a fixed width of one quarter of the display width,
 * which initSize reads in the constructor.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.viewholder.BetOnItemHolder;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.game.CupidView;

import java.util.List;

/**
 * 丘比特 某个精灵的下注项列表
 */
public class CupidBetOnPanelAdapter extends RecyclerView.Adapter<BetOnItemHolder> {

    public final Context mContext;
    public final List<CupidView.BetOnItem> mData;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mOptions;
    public OnRecyclerViewItemClick onItemClick;

    public int imageWidth = 0;   //图片宽度
    public int imageHeight = 0;  //图片高度
    public int scWidth = 1080;  //屏幕宽度 默认
    public boolean isLongBmpRes;

    public CupidBetOnPanelAdapter(Context context, List<CupidView.BetOnItem> data, OnRecyclerViewItemClick listener) {
        this.mContext = context;
        this.mData = data;
        this.mImageLoader = NsApp.getImageLoaderConfig();
        this.mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Must run before any row is created, because onCreateViewHolder sizes rows from scWidth;
        // otherwise the 1080 default would be used.
        initSize(mContext);
        this.onItemClick = listener;
    }

    private int getImageHeight() {
        if (imageHeight == 0)
            initSize(mContext);
        return imageHeight;
    }

    private int getImageWidth() {
        if (imageWidth == 0)
            initSize(mContext);
        return imageWidth;
    }

    private void initSize(Context context) {
        scWidth = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        imageWidth = scWidth * 3 / 5;
        // For a 1080px display this gives imageWidth 648 and imageHeight 648 * 272 / 459 = 384.
        imageHeight = imageWidth * 272 / 459;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(BetOnItemHolder holder, int position) {
        if (mData != null) {
            CupidView.BetOnItem gift = mData.get(position);
            // The tag is replaced on every bind, so a recycled row always carries the item it
            // currently shows.
            holder.rootView.setTag(gift);
            holder.betOnGoldIv.setImageResource(gift.resId);
            // -1 marks an item with no gift image; the view is set to GONE so it does not keep
            // showing the image from an earlier bind of this recycled holder.
            if (gift.giftResId != -1) {
                holder.betOnGiftIv.setVisibility(View.VISIBLE);
                holder.betOnGiftIv.setImageResource(gift.giftResId);
            } else {
                holder.betOnGiftIv.setVisibility(View.GONE);
            }
            holder.betOnItemDescIv.setText(gift.desc);
        }
    }

    @Override
    public BetOnItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gm_cupid_bet_on_item, parent, false);
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        // Overrides the layout's width with a quarter of the display, e.g. 270px on a 1080px
        // screen; the height stays as inflated.
        layoutparams.width = scWidth / 4;
        view.setLayoutParams(layoutparams);
        return new BetOnItemHolder(view, onItemClick);
    }
}
