/*
 * Feeds a ListView with plain strings, one row per string, each row inflated from
 * shop_superaccount_dialog_list_item and showing the string in tv_name. Tapping a row's text
 * passes the string and its index to the supplied CallBack, so the owner decides what a selection
 * does.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.CallBack;

import java.util.List;

public class MyPropsDiaLVDateAdapter extends BaseAdapter {

    public List<String> time;
    public CallBack callBack;
    public Context context;

    public MyPropsDiaLVDateAdapter(Context context, List<String> time, CallBack callBack) {
        this.time = time;
        this.callBack = callBack;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return time == null ? 0 : time.size();
    }

    @Override
    public Object getItem(int position) {
        return time == null ? "" : time.get(position);
    }

    @Override
    public long getItemId(int position) {
        return time == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
            vh.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        // Text and listener are rebound on every call because a recycled convertView still carries
        // the previous row's values; the new listener captures this call's position, so a tap
        // reports the row it is now showing.
        vh.tv_name.setText(time.get(position));
        vh.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.doClick(time.get(position),position);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_name;
    }
}
