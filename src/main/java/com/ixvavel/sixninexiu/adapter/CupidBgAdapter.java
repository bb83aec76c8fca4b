/*
 * Supplies an endlessly repeating strip of background images to a RecyclerView: getItemCount
 * returns Integer.MAX_VALUE and binding maps each position onto the URI list by modulo. Each image
 * is loaded through the shared image loader and resized to the full display width with a 4:3
 * width-to-height ratio. The size is computed lazily on first bind and cached in bgWidth and
 * bgHeight.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.viewholder.CupidSpiritHolder;
import com.ixvavel.sixninexiu.application.NsApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CupidBgAdapter extends RecyclerView.Adapter<CupidSpiritHolder> {

    public int width = 1080;
    public int bgWidth = 0;
    public int bgHeight = 0;

    public final Context mContext;
    public final List<String> mData;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mOptions;

    public CupidBgAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;

        // Reads the display width up front; the size getters read it again when they compute the
        // image size.
        this.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        this.mImageLoader = NsApp.getImageLoaderConfig();
        this.mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Both getters fill bgWidth and bgHeight together, so whichever runs first primes both; a
     * 1080px display gives 1080 by 810. They recompute only while the cached value is still 0.
     */
    private int getBgHeight() {
        if (bgHeight == 0) {
            this.width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            bgWidth = this.width;
            bgHeight = bgWidth * 3 / 4;
        }
        return bgHeight;
    }

    private int getBgWidth() {
        if (bgWidth == 0) {
            this.width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            bgWidth = this.width;
            bgHeight = bgWidth * 3 / 4;
        }
        return bgWidth;
    }

    @Override
    public void onBindViewHolder(CupidSpiritHolder holder, int position) {
        // With 4 URIs, position 10 shows index 2; an empty list makes the modulo throw
        // ArithmeticException.
        String spiritMode = mData.get(position % mData.size());
        mImageLoader.displayImage(spiritMode, holder.mSpiritIv, mOptions);
        ViewGroup.LayoutParams layoutParams = holder.mSpiritIv.getLayoutParams();
        layoutParams.width = getBgWidth();
        layoutParams.height = getBgHeight();
        holder.mSpiritIv.setLayoutParams(layoutParams);
    }

    @Override
    public CupidSpiritHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gm_cupid_bg_item, parent, false);
        return new CupidSpiritHolder(view);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
