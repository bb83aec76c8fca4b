package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.TimeUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * Rows of a dynamic's detail: who liked it (type 0: avatar, name, time) or who commented (type 1:
 * the comment, "回复 name：" before a reply, with its smileys).
 */
public class AnchorDynamicLoveAdapter extends BaseAdapter {

    public Context context;
    public List<CommentData> list;
    public SmileyParser mSmileyParser;
    public int type;

    public AnchorDynamicLoveAdapter(Context context, List<CommentData> list, SmileyParser smileyParser, int type) {
        this.context = context;
        this.list = list;
        this.mSmileyParser = smileyParser;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ns_dynamic_love_item, null);
        }
        CommentData data = list.get(position);
        NsApp.displayImage((CircularImageView) convertView.findViewById(R.id.anthor_icon), data.headimage);
        ((TextView) convertView.findViewById(R.id.anthor_name)).setText(data.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_dynamic_sendTime))
                .setText(TimeUtil.getDescriptionTimeFromTimestamp2(data.curtime));
        TextView content = (TextView) convertView.findViewById(R.id.reply_content);
        if (type == 0) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            String text = data.touid != 0 && !TextUtils.isEmpty(data.tonickname)
                    ? "回复 " + data.tonickname + "：" + data.content : data.content;
            CharSequence shown = text == null ? "" : text;
            content.setText(mSmileyParser == null ? shown : mSmileyParser.addSmileySpans1(new SpannableStringBuilder(shown)));
        }
        return convertView;
    }
}
