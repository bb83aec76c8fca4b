/*
 * Lists TimePeriod entries in the same row layout as the string adapter, showing each entry's time
 * text. Entries whose status is 1 are drawn in grey_2 and ignore taps. All others are drawn in
 * black and, when tapped, pass their time string and index to the CallBack.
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
import com.ixvavel.sixninexiu.bean.TimePeriod;

import java.util.List;

public class MyPropsDiaLVPeriodAdapter extends BaseAdapter {

    public List<TimePeriod> time;
    public Context context;
    public CallBack callBack;

    public MyPropsDiaLVPeriodAdapter(Context context, List<TimePeriod> time, CallBack callBack) {
        this.time = time;
        this.context = context;
        this.callBack = callBack;
    }


    @Override
    public int getCount() {
        return time == null ? 0 : time.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry's time string rather than the TimePeriod itself, or an empty string
        // when the list is null.
        return time == null ? "" : time.get(position).getTime();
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
        vh.tv_name.setText(time.get(position).getTime());
        // Both colour branches are needed because a recycled row keeps its last text colour.
        // Without the else branch, a row first used for a status-1 entry would stay grey when
        // reused for a selectable one.
        if(time.get(position).getStatus()==1){
            vh.tv_name.setTextColor(context.getResources().getColor(R.color.grey_2));
        }else{
            vh.tv_name.setTextColor(context.getResources().getColor(R.color.black));
        }
        vh.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at tap time, so a status changed on the same object
                // after binding still decides whether the tap reaches the CallBack.
                if(time.get(position).getStatus()==1)
                    return;
                callBack.doClick(time.get(position).getTime(),position);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_name;
    }
}
