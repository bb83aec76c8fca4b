package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixvavel.sixninexiu.R;

import java.util.List;

/** The rows of PositionActivity: one province or city name each. */
public class PositionAdapter extends ArrayAdapter<String> {

    public PositionAdapter(Context context, List<String> names) {
        super(context, R.layout.ns_position_item, R.id.position_name, names);
    }
}
