/*
 * Feeds a RecyclerView with image URIs from a string list, loading each into the holder's spirit
 * image view through the shared image loader. getItemCount reports Integer.MAX_VALUE and
 * onBindViewHolder wraps the position with a modulo, so the list repeats endlessly while
 * scrolling. Every bound image is resized to two thirds of the display width with a 459:272
 * width-to-height ratio, which initSize computes in the constructor.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.viewholder.CupidSpiritHolder;
import com.ixvavel.sixninexiu.application.NsApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 丘比特 精灵
 */

public class CupidAdapter extends RecyclerView.Adapter<CupidSpiritHolder> {
    public int imageWidth = 0;   //图片宽度
    public int imageHeight = 0;  //图片高度
    /**
     * Only a starting value; initSize overwrites it with the real display width during
     * construction.
     */
    public int width = 1080;  //屏幕宽度 默认
    public boolean isLongBmpRes;

    public final Context mContext;
    public final List<String> mData;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mOptions;

    public CupidAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
        this.mImageLoader = NsApp.getImageLoaderConfig();
        this.mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        initSize(mContext);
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
        width = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        imageWidth = width * 2 / 3;

        // Keeps the 459:272 ratio using integer division: a 1080px display gives imageWidth 720
        // and imageHeight 195840 / 459 = 426.
        imageHeight = imageWidth * 272 / 459;

    }

    @Override
    public void onBindViewHolder(CupidSpiritHolder holder, int position) {
        // Wraps the near-infinite position onto the list, so with 3 URIs position 7 reads index 1.
        // An empty list makes the modulo throw ArithmeticException, so the list needs at least one
        // entry.
        String spiritMode = mData.get(position % mData.size());
        mImageLoader.displayImage(spiritMode, holder.mSpiritIv, mOptions);
        ViewGroup.LayoutParams layoutParams = holder.mSpiritIv.getLayoutParams();
        layoutParams.width = getImageWidth();
        layoutParams.height = getImageHeight();
        holder.mSpiritIv.setLayoutParams(layoutParams);
    }

    @Override
    public CupidSpiritHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gm_cupid_item, parent, false);
        return new CupidSpiritHolder(view);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
