/*
 * Lays out photos in a grid, three per ListView row, mapping row position p to list indices 3p,
 * 3p+1 and 3p+2. In VIEW mode a tap opens AlbumBrowerActivity at that photo. In DELETE mode a tap
 * toggles the photo's select flag, its marker image and its id in selectedIds, then reports the
 * selected count through Change. setFlag switches mode, but getView reads flag only when binding,
 * so rows change only once they are bound again.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;

public class PhotoAlbumAdapter extends BaseAdapter {
    public static final int VIEW = 0x00;
    public static final int DELETE = 0x01;
    /**
     * Static, so one refresh flag is shared by all instances and outlives any single adapter; only
     * the getter and setter here touch it.
     */
    public static boolean toRefresh = false;
    public Context mContext;
    public ArrayList<AnchorPhotoInfo> datas;
    /**
     * Width of one grid cell: the screen width minus Utils.dip2px(mContext, 20), split three ways.
     * If the screen is 1080 px and that subtraction leaves 1020 px, ivWidth is 340 and each image
     * is 255 px high in showView.
     */
    public int ivWidth = 0;
    public int flag = VIEW;
    /**
     * Ids of photos picked in DELETE mode, in the order they were picked; getSelectedIds returns
     * this same list, not a copy made here.
     */
    public ArrayList<Long> selectedIds = new ArrayList<Long>();


    public Change changeSelectedNum;
    public String uid;

    public PhotoAlbumAdapter(Context mContext, ArrayList<AnchorPhotoInfo> datas, int f, Change changeSelectedNum,String uid) {
        this.mContext = mContext;
        this.datas = datas;
        this.flag = f;
        this.changeSelectedNum = changeSelectedNum;
        this.uid = uid;
        ivWidth = (NsApp.getScreenWidth(mContext) - Utils.dip2px(mContext, 20)) / 3;
    }

    public static boolean isToRefresh() {
        return toRefresh;
    }

    public static void setToRefresh(boolean toRefresh) {
        PhotoAlbumAdapter.toRefresh = toRefresh;
    }

    @Override
    public int getCount() {
        if (datas != null) {
            // Rows are the photo count divided by three, rounded up. With 7 photos, 7 / 3 = 2 full
            // rows plus one partial row gives 3; 6 photos give exactly 2; an empty or null list
            // gives 0.
            if (datas.size() % 3 == 0) {
                return datas.size() / 3;
            } else {
                return datas.size() / 3 + 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AnchorViewHolder holder;
        if (convertView == null) {
            holder = new AnchorViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.anchor_pic, null);
            holder.icon1 = (ImageView) convertView.findViewById(R.id.anchor_iv1);
            holder.icon2 = (ImageView) convertView.findViewById(R.id.anchor_iv2);
            holder.icon3 = (ImageView) convertView.findViewById(R.id.anchor_iv3);
            holder.delete_icon1 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon1);
            holder.delete_icon2 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon2);
            holder.delete_icon3 = (ImageView) convertView.findViewById(R.id.photo_delete_iv_delete_icon3);
            holder.anchor_ll1 = (RelativeLayout) convertView.findViewById(R.id.anchor_ll1);
            holder.anchor_ll2 = (RelativeLayout) convertView.findViewById(R.id.anchor_ll2);
            holder.anchor_ll3 = (RelativeLayout) convertView.findViewById(R.id.anchor_ll3);
            convertView.setTag(holder);
        } else {
            holder = (AnchorViewHolder) convertView.getTag();
        }
        // Slots 2 and 3 are made visible first because a recycled view may have hidden them when
        // it last showed a partial final row.
        holder.anchor_ll2.setVisibility(View.VISIBLE);
        holder.anchor_ll3.setVisibility(View.VISIBLE);

        if (flag == DELETE) {
            setDeleteEnable(true, holder.delete_icon1, holder.delete_icon2, holder.delete_icon3);
        } else {
            setDeleteEnable(false, holder.delete_icon1, holder.delete_icon2, holder.delete_icon3);
        }

        showView(holder.icon1, position * 3, holder.delete_icon1);
        // datas.size() / 3 equals position only for a partial last row. When the size is a
        // multiple of three no row index reaches that value, so every row fills all three slots.
        // With 7 photos, row 2 is the last one and holds only index 6.
        if (datas.size() / 3 != position) {
            showView(holder.icon2, position * 3 + 1, holder.delete_icon2);
            showView(holder.icon3, position * 3 + 2, holder.delete_icon3);
        } else {//最后一项
            // A remainder of 1 leaves slots 2 and 3 empty; a remainder of 2 fills slot 2 with
            // index 3p+1 and hides slot 3.
            if (datas.size() % 3 == 1) {
                holder.anchor_ll2.setVisibility(View.INVISIBLE);
                holder.anchor_ll3.setVisibility(View.INVISIBLE);
            } else if (datas.size() % 3 == 2) {
                showView(holder.icon2, position * 3 + 1, holder.delete_icon2);
                holder.anchor_ll3.setVisibility(View.INVISIBLE);
            }
        }

        // Listeners are attached to all three slots even when a slot is hidden; onClickIcon's
        // bounds check drops taps whose index is past the end.
        holder.icon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickIcon(position * 3, holder.delete_icon1);
            }
        });

        holder.icon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickIcon(position * 3 + 1, holder.delete_icon2);
            }
        });

        holder.icon3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickIcon(position * 3 + 2, holder.delete_icon3);
            }
        });

        return convertView;
    }

    public void onClickIcon(int position, ImageView delete_icon) {
        // Indices at or past datas.size() are ignored, which covers the empty slots in the last
        // row.
        if (datas.size() > position) {
            if (flag == VIEW) {
                startAlbumBrowserActivity(position);
            } else {
                if (datas.get(position).isSelect()) {
                    datas.get(position).setSelect(false);
                    setImageResource(false, delete_icon);
                    // Boxing to Long makes this call remove(Object), which removes the id by
                    // value; a primitive int argument would select remove(int) and remove by
                    // index.
                    selectedIds.remove(Long.valueOf(datas.get(position).getId()));
                } else {
                    datas.get(position).setSelect(true);
                    setImageResource(true, delete_icon);
                    selectedIds.add(Long.valueOf(datas.get(position).getId()));
                }
                // The owner gets the new count after every toggle, so its title tracks each tap.
                changeSelectedNum.changeTittle(selectedIds.size());
            }
        }
    }

    public void setDeleteEnable(boolean enabled, View... views) {
        int visible = View.VISIBLE;
        if (enabled) {
            for (int i = 0; i < views.length; i++) {
                views[i].setVisibility(visible);
            }
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so cells keep the same layout
            // in both modes.
            visible = View.INVISIBLE;
            for (int i = 0; i < views.length; i++) {
                views[i].setVisibility(visible);
            }
        }
    }

    public void setFlag(int f) {
        this.flag = f;
    }

    public void setImageResource(boolean enable, ImageView delete_icon1) {
        if (enable) {
            delete_icon1.setImageResource(R.drawable.photo_select_pic);
        } else {
            delete_icon1.setImageResource(R.drawable.photo_unselect_pic);
        }
    }

    private void showView(ImageView iv, int position, ImageView delete_iv) {
        NsApp.displayImage(iv, datas.get(position).getPhotothumburl());
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // The height is fixed at three quarters of the cell width, giving a 4:3 thumbnail. The
        // marker image is also set from the photo's current select flag, so recycled rows show the
        // right state.
        layoutParams.height = ivWidth * 3 / 4;
        iv.setLayoutParams(layoutParams);
        setImageResource(datas.get(position).isSelect(), delete_iv);
    }

    public class AnchorViewHolder {
        public ImageView icon1;
        public ImageView icon2;
        public ImageView icon3;
        public ImageView delete_icon1;
        public ImageView delete_icon2;
        public ImageView delete_icon3;
        public RelativeLayout anchor_ll1;
        public RelativeLayout anchor_ll2;
        public RelativeLayout anchor_ll3;
    }

    private void startAlbumBrowserActivity(int curPosition) {
        Intent intent = new Intent(mContext, AlbumBrowerActivity.class);
        // The extras carry the uid, the tapped index and the whole list; both eId and owerId are
        // set to the tapped photo's own id.
        intent.putExtra("uid", uid);
        intent.putExtra("curPosition", curPosition);
        intent.putExtra("dynamicType", 2);
        intent.putExtra("eId", datas.get(curPosition).getId());
        intent.putExtra("owerId", datas.get(curPosition).getId());
        intent.putExtra("datas", datas);
        // The transition call after startActivity casts mContext to Activity, so the adapter must
        // be built with an Activity context.
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * 回调的更新顶部头的数量
     */
    public interface Change {
        /**
         * Called with the number of selected photos after each selection change in DELETE mode.
         */
        public void changeTittle(int num);
    }
}
