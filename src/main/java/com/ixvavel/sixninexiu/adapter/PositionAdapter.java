package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** The rows of the location picker: one province or city name each. */
public class PositionAdapter extends ArrayAdapter<String> {

    public PositionAdapter(Context context, List<String> names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(0xFF333333);
        return view;
    }
}
