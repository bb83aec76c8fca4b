package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;

/**
 * Shows UserBase entries as rows that display only their nicknames. getItem returns that nickname,
 * and getData hands back the backing list itself, so callers can map a chosen position back to its
 * user.
 */
public class ToChatAdapter extends BaseAdapter {

    public ArrayList<UserBase> mData;
    public Context context;

    public ToChatAdapter(Context context, ArrayList<UserBase> list) {
        mData = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike the list adapters above, there is no placeholder row
        // for an empty list.
        return mData.size();
    }

    @Override
    public String getItem(int arg0) {
        return mData.get(arg0).getNickname();
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserBase base = mData.get(position);
        if (convertView == null) {
            // The row layout must contain a TextView with the platform id android.R.id.text1,
            // which is looked up on every bind rather than cached.
            convertView = LayoutInflater.from(context).inflate(R.layout.room_pop_chat_to_item, null);
        }
        TextView chatText1 = (TextView) convertView.findViewById(android.R.id.text1);
        chatText1.setText(base.getNickname());
        return convertView;
    }

    public ArrayList<UserBase> getData(){
        return mData;
    }
}
