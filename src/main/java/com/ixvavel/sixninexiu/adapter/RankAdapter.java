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
import com.ixvavel.sixninexiu.bean.Anchor;

import java.util.List;

/**
 * The rows of a star or rich rank below its podium: entries from the fourth on (row 0 is entry
 * 3), with the place, the head, the name and the room number (star) or the account number (rich).
 */
public class RankAdapter extends BaseAdapter {

    public Context context;
    public List<Anchor> data;
    public boolean isStar;

    public RankAdapter(Context context, List<Anchor> data, boolean isStar) {
        this.context = context;
        this.data = data;
        this.isStar = isStar;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : Math.max(0, data.size() - 3);
    }

    @Override
    public Anchor getItem(int position) {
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
        Anchor anchor = getItem(position);
        ((TextView) convertView.findViewById(R.id.rank_place)).setText(String.valueOf(position + 4));
        NsApp.displayImage((ImageView) convertView.findViewById(R.id.rank_head), anchor.getAvatar120());
        ((TextView) convertView.findViewById(R.id.rank_name)).setText(anchor.getNickName());
        ((TextView) convertView.findViewById(R.id.rank_value)).setText(isStar
                ? context.getString(R.string.lhall_rank_room, anchor.getRoomId())
                : context.getString(R.string.lhall_rank_account, anchor.getUserNum()));
        return convertView;
    }
}
