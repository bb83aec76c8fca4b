/*
 * Lays out a list of videos two per row: row r shows the videos at indexes 2r and 2r+1, looked up
 * by getHost, and any cell with no video is hidden. getView inflates a row once and fills a
 * ChildViewHolder with two ChildSingleHolders through initChildViews. On every call it then
 * rebinds both cells with initItem, which loads the thumbnail through the shared image loader at a
 * height from getImageHeight. The state value given at construction decides whether the stats bar
 * under each thumbnail shows and whether tapping a cell opens the video detail screen; only state
 * 0 enables both.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 主播视频列表适配器，每行显示两个视频
 */
public class AnchorVideoAdapter extends BaseAdapter {

    /**
     * Selectors passed to getHost, whose switch matches the literal values 1 and 2, so these
     * constants must keep those values.
     */
    public static final int ITEM_LEFT = 1;
    public static final int ITEM_RIGHT = 2;

    public Context context;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mOptions;
    public List<AnchorVideo> videoList;
    /**
     * Floor on the row count reported by getCount, so the list always shows at least three rows;
     * rows past the data get null from getHost and their cells are hidden.
     */
    public final int MIN_COUNT = 3;
    /**
     * 0 shows the stats bar and wires click handlers; any other value hides the bar, and getView
     * sets no click handlers.
     */
    public int state = 0;

    public AnchorVideoAdapter(Context context, List<AnchorVideo> videoList, int state) {
        this.context = context;
        this.videoList = videoList;
        this.state = state;
        mImageLoader = NsApp.getImageLoaderConfig();
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and one default drawable covers
        // the empty-URL, failure and loading cases. resetViewBeforeLoading clears a recycled
        // ImageView so it doesn't briefly show another row's picture.
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(200))
                .showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // Rows are half the list size rounded up: 8 videos give 4 rows, and 5 give 3, the last
        // with only a left cell. A null list counts as 0 and is raised to MIN_COUNT, as is 1 video
        // giving 1 row.
        int size = 0;
        if (videoList != null) {
            if (videoList.size() % 2 == 0) {
                size = videoList.size() / 2;
            } else {
                size = videoList.size() / 2 + 1;
            }
        }
        if (size < MIN_COUNT) {
            return MIN_COUNT;
        }
        return size;

    }

    @Override
    public Object getItem(int arg0) {
        return videoList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ChildViewHolder();
            view = View.inflate(context, R.layout.ns_anchorvideo_childitem, null);
            // Child views are looked up only when a row is first inflated; the holder then travels
            // with the view as its tag.
            initChildViews(holder.left, view.findViewById(R.id.item_left), getHost(position, ITEM_LEFT));
            initChildViews(holder.right, view.findViewById(R.id.item_right), getHost(position, ITEM_RIGHT));
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
            view = convertView;
        }
        // Bound on every call, recycled views included, because a reused row now stands for this
        // position.
        initItem(getHost(position, ITEM_LEFT), holder.left);
        initItem(getHost(position, ITEM_RIGHT), holder.right);
        // The listeners are replaced on each bind so they capture the current position, and a
        // recycled row never opens the video it showed before.
        if (state == 0) {
            view.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable()) return;
                    // Padded rows and a missing right cell have no video, so the tap is ignored.
                    if (getHost(position, ITEM_LEFT) == null) return;
                    AnchorVideo anchorInfo = getHost(position, ITEM_LEFT);
                    Intent intent1 = new Intent(context, AnchorVideoInfoActivity.class);
                    // The activity learns which fragment to host from the CLASSFRAMENT extra. The
                    // video goes in as Serializable inside a nested Bundle under the key bundle,
                    // so the receiver must read it from there.
                    intent1.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoInfo", anchorInfo);
                    intent1.putExtra("bundle", bundle);
                    context.startActivity(intent1);
                }
            });
            view.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable()) return;
                    if (getHost(position, ITEM_RIGHT) == null) return;
                    AnchorVideo anchorInfo = getHost(position, ITEM_RIGHT);
                    Intent intent1 = new Intent(context, AnchorVideoInfoActivity.class);
                    intent1.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoInfo", anchorInfo);
                    intent1.putExtra("bundle", bundle);
                    context.startActivity(intent1);
                }
            });
        }
        return view;
    }

    private void initChildViews(ChildSingleHolder holder, View view, AnchorVideo anchorInfo) {
        holder.parent = view;
        // 视图会被复用，因此无论当前是否有数据都要查找子视图
        holder.videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        holder.videoTiltle = (TextView) view.findViewById(R.id.video_title);
        holder.ll_video_buttom = (LinearLayout) view.findViewById(R.id.ll_video_buttom);
        holder.watchNum = (TextView) view.findViewById(R.id.tv_watchNumber);
        holder.hotNum = (TextView) view.findViewById(R.id.tv_hotNumber);
        holder.commentNum = (TextView) view.findViewById(R.id.tv_commentNumber);
    }


    private void initItem(AnchorVideo anchorInfo, ChildSingleHolder holder) {
        // A null video means a padded row or an empty right cell. INVISIBLE keeps the cell's space
        // in the row, and the else branch must set VISIBLE again because a recycled cell may have
        // been hidden.
        if (anchorInfo == null) {
            holder.parent.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.parent.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams params = holder.videoIcon.getLayoutParams();
        // Recomputed on every bind from the current screen width.
        params.height = getImageHeight();
        holder.videoIcon.setLayoutParams(params);
        holder.videoIcon.setTag(anchorInfo.getImageurl());
        mImageLoader.displayImage(anchorInfo.getImageurl(), holder.videoIcon, mOptions);
        if (state == 0) {
            holder.ll_video_buttom.setVisibility(View.VISIBLE);
        } else {
            holder.ll_video_buttom.setVisibility(View.GONE);
        }
        holder.videoTiltle.setText(anchorInfo.getVideo_title());
        holder.watchNum.setText(anchorInfo.getViewnum() + "");
        holder.hotNum.setText(Utils.formatHotValue(anchorInfo.getVideoHot()));
        holder.commentNum.setText(anchorInfo.getReplynum() + "");
    }

    /**
     * 3/8 of the screen width less a 10 dp gap: on a 1080 px screen where 10 dp is 30 px, (1080 -
     * 30) * 3 / 8 = 393 after integer division. The context must be an Activity or the cast throws
     * ClassCastException.
     */
    private int getImageHeight() {
        int imageGridSpace = Utils.dip2px(context, 10.0F);
        int columnWidth = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - imageGridSpace);
        return columnWidth * 3 / 8;
    }

    /**
     * Stored as each row's tag so recycled rows reuse both cells' views without new lookups.
     */
    public final class ChildViewHolder {
        public ChildSingleHolder left = new ChildSingleHolder();
        public ChildSingleHolder right = new ChildSingleHolder();

        private ChildViewHolder() {}
    }

    public class ChildSingleHolder {
        public View parent;

        public ImageView videoIcon;
        public TextView videoTiltle;
        public LinearLayout ll_video_buttom;
        public TextView watchNum;
        public TextView hotNum;
        public TextView commentNum;

        private ChildSingleHolder() {}
    }

    /**
     * Returns index 2*row for ITEM_LEFT and 2*row+1 for ITEM_RIGHT, or null for a null list or an
     * index past the end. When the left check fails, control falls into case 2, whose check needs
     * a longer list and also fails, so null results.
     */
    private AnchorVideo getHost(int row, int item) {
        switch (item) {
            case 1:
                if (videoList != null && videoList.size() > row * 2) {
                    return videoList.get(row * 2);
                }
            case 2:
                if (videoList != null && videoList.size() > row * 2 + 1) {
                    return videoList.get(row * 2 + 1);
                }
            default:
                break;
        }
        return null;
    }

}
