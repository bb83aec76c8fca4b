package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Gift;

import java.util.List;

/**
 * The rows of a gift rank below its podium: entries from the fourth on, with the place, the
 * gift's picture, the receiver's name and the count.
 */
public class GiftRankAdapter extends BaseAdapter {

    public Context context;
    public List<Gift> data;

    public GiftRankAdapter(Context context, List<Gift> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : Math.max(0, data.size() - 3);
    }

    @Override
    public Gift getItem(int position) {
        return data.get(position + 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lhall_rank_item, parent, false);
        }
        Gift gift = getItem(position);
        ((TextView) convertView.findViewById(R.id.rank_place)).setText(String.valueOf(position + 4));
        NsApp.displayImage((ImageView) convertView.findViewById(R.id.rank_head), gift.getIconUrl());
        ((TextView) convertView.findViewById(R.id.rank_name)).setText(gift.getReceiveName());
        ((TextView) convertView.findViewById(R.id.rank_value)).setText(gift.getGiftCount());
        return convertView;
    }
}
