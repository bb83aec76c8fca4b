/*
 * Binds recommended anchors for a BaseQuickAdapter list, where each cell shows the anchor's hall
 * poster and a formatted viewer count.
 */
package com.ixvavel.sixninexiu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.List;

public class EndRecommedAdapter extends BaseQuickAdapter<AdviseAnchorInfo, BaseViewHolder> {
    public List<AdviseAnchorInfo> anchorInfoList;
    public EndRecommedAdapter(int resId, @Nullable List<AdviseAnchorInfo> data) {
        super(resId, data);
        anchorInfoList = data;
    }

    @Override
    public void convert(BaseViewHolder helper, AdviseAnchorInfo item) {
        // The user count is concatenated into a string because formatViewerCount takes its count
        // as a string.
        NsApp.displayImage((ImageView) helper.getView(R.id.icon), item.getPhonehallposter());
        ((TextView) helper.getView(R.id.anchor_count)).setText(Utils.formatViewerCount(""+item.getUsercount()));
    }
}
