/*
 * Binds a list of treasure beans into rows that each show a formatted name and a preview image.
 * getView inflates a row only when no recycled view is given, keeps the row's views in a
 * MoreVoiceHolder stored as the view's tag, and points the shared moreVioiceHolder field at it
 * before calling initData, which reads that field to fill the row.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.FindCanGetTreasureInfo;
import com.ixvavel.sixninexiu.common.util.ImageLoaderUtils;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MoreVoicePhizAdapter extends BaseAdapter {

    /**
     * The empty default is replaced by the constructor argument, which may be null; getCount then
     * reports zero rows.
     */
    public List<FindCanGetTreasureInfo.TreasuresBean> items = new ArrayList<FindCanGetTreasureInfo.TreasuresBean>();

    /**
     * Holder of the row most recently bound by getView; initData reads it, so it only points at
     * the right row during a getView call.
     */
    public MoreVoiceHolder moreVioiceHolder;
    public MoreVoicePhizAdapter(List<FindCanGetTreasureInfo.TreasuresBean> items ){
        this.items=items;
        ImageLoaderUtils.getInstance(); // its loader, which displayImage uses

    }



    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in the tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (convertView == null) {
            convertView = View.inflate(NsApp.applicationContext, R.layout.adapter_phiz_adapter_item, null);
            moreVioiceHolder = new MoreVoiceHolder(convertView);
            convertView.setTag(moreVioiceHolder);
        } else {
            moreVioiceHolder = (MoreVoiceHolder) convertView.getTag();
        }
        initData(position);
        return convertView;
    }

    private void initData(int position) {
        FindCanGetTreasureInfo.TreasuresBean bean;
        // Positions past the end of the list show an empty bean
        if (position < items.size()) {
            bean = items.get(position);
        } else {
            bean = new FindCanGetTreasureInfo.TreasuresBean();
        }
        NSLog.d("MoreVioiceBaseAdapter----",bean.toString());

        // Concatenating with an empty string turns a null name into the text "null" before it is
        // formatted.
        moreVioiceHolder.tv_child.setText(Utils.formatViewerCount(bean.getName()+""));
        ImageLoaderUtils.displayImage(bean.getPreviewUrl(),moreVioiceHolder.iv_child);
    }

    public class MoreVoiceHolder {
        public MoreVoiceHolder(View view) {
            this.iv_child = view.findViewById(R.id.iv_child);
            this.tv_child = view.findViewById(R.id.tv_child);
        }

        public ImageView iv_child;
        public TextView tv_child;
    }
}
