package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (eight cells) of the deluxe room's gift panel: name and price, or the count held on the
 * stock page. The selected cell is highlighted; the selection ("class,page,position") is shared by
 * all pages through the static fields.
 */
public class LiveGiftAdapter extends BaseAdapter {

    public static String lastSelectIndex = "";
    public static FrameLayout lastSelect_item_fl;
    public static String[] stockselectGiftDate;

    public Context mContext;
    public GridView giftGv;
    public int giftClazz;
    public int page;
    public boolean isStock;
    public List<GiftInfo> mGiftList = new ArrayList<>();

    /** Takes the eight gifts of the page, padded with empty gifts (gid 0). */
    public LiveGiftAdapter(Context context, GridView gv, int giftClazz, int page, List<GiftInfo> list) {
        this.mContext = context;
        this.giftGv = gv;
        this.giftClazz = giftClazz;
        this.page = page;
        for (int i = page * 8; i < (page + 1) * 8; i++) {
            mGiftList.add(i < list.size() ? list.get(i) : new GiftInfo());
        }
    }

    public void setStock(boolean isStock) {
        this.isStock = isStock;
    }

    @Override
    public int getCount() {
        return mGiftList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ns_live_gift_item, null);
        }
        GiftInfo gift = mGiftList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.gift_name);
        TextView price = (TextView) convertView.findViewById(R.id.gift_price);
        name.setText(gift.getGid() == 0 ? "" : gift.getName());
        price.setText(gift.getGid() == 0 ? "" : isStock ? "x" + gift.getNum() : String.valueOf(gift.getPrice()));
        convertView.findViewById(R.id.fl_gift_item).setBackgroundResource(
                (giftClazz + "," + page + "," + position).equals(lastSelectIndex) ? R.drawable.shape_mbgift_item_press : R.drawable.shape_mbgift_item_normal);
        return convertView;
    }

    /** Keeps the stock selection, so it comes back when the stock page is rebuilt. */
    public void setStockSeclection() {
        if (!TextUtils.isEmpty(lastSelectIndex)) {
            stockselectGiftDate = lastSelectIndex.split(",");
        }
    }

    /** Highlights the cell at stockindex and clears the one selected before. */
    public void updateItem(String giftid, int stockindex) {
        View childView = giftGv.getChildAt(stockindex);
        FrameLayout item = childView == null ? null : (FrameLayout) childView.findViewById(R.id.fl_gift_item);
        if (item == null) {
            return;
        }
        if (lastSelect_item_fl != null && lastSelect_item_fl != item) {
            lastSelect_item_fl.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
        }
        item.setBackgroundResource(R.drawable.shape_mbgift_item_press);
        lastSelectIndex = giftid;
        lastSelect_item_fl = item;
    }
}
