/*
 * Lists cities grouped by the first letter of their pinyin, showing a letter header only on the
 * first row of each run of one letter. Choosing a city stores its name in NsApp.province, sets
 * NsApp.isChangeCity and finishes the hosting screen, so the context must be an Activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.QuickData;

import java.util.ArrayList;

public class SelectCityAdapter extends BaseAdapter {


    public ArrayList<QuickData> list;
    public Context context;

    public SelectCityAdapter(Context context, ArrayList<QuickData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Read before inflation; each city's pinyin must be non-empty, since its first character
        // is taken.
        final QuickData mQuickData = list.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.list_quickindex_item, null);
            holder.quick_index = (TextView) convertView.findViewById(R.id.quick_index);
            holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
            holder.city_item = (LinearLayout) convertView.findViewById(R.id.simple_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String nowValue = "" + mQuickData.getPinyin().charAt(0);
        // A header shows when the letter differs from the previous row's; e.g. for beijing,
        // baoding, chengdu the headers appear at rows 0 and 2 only. Letters form single runs only
        // when the list is ordered by pinyin.
        if (position > 0) {
            String befoValue = "" + list.get(position - 1).getPinyin().charAt(0);
            if (TextUtils.equals(nowValue, befoValue)) {
                holder.quick_index.setVisibility(View.GONE);
            } else {
                holder.quick_index.setVisibility(View.VISIBLE);
                holder.quick_index.setText(nowValue);
            }
        } else {
            holder.quick_index.setVisibility(View.VISIBLE);
            holder.quick_index.setText(nowValue);
        }
        holder.city_name.setText(mQuickData.getName());
        // The selection goes into shared fields on NsApp rather than an activity result, and the
        // screen closes right away.
        holder.city_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NsApp.isChangeCity = true;
                NsApp.province = mQuickData.getName();
                ((Activity) context).finish();
            }
        });
        return convertView;
    }

    public class Holder {
        public TextView quick_index;
        public TextView city_name;
        public LinearLayout city_item;
    }
}
