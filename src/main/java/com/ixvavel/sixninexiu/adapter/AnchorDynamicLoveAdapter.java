package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.util.SmileyParser;

import java.util.List;

/**
 * The praises (type 0) or comments (type 1) of a dynamic: the user's name, and for a comment its
 * text with faces (and whom it answers).
 */
public class AnchorDynamicLoveAdapter extends BaseAdapter {

    public Activity mActivity;
    public List<CommentData> mList;
    public SmileyParser mSmileyParser;
    public int mType;

    public AnchorDynamicLoveAdapter(Activity activity, List<CommentData> list, SmileyParser smileyParser, int type) {
        mActivity = activity;
        mList = list;
        mSmileyParser = smileyParser;
        mType = type;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_dynamic_love, null);
        }
        CommentData data = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_love_name)).setText(data.getNickname());
        TextView content = (TextView) convertView.findViewById(R.id.tv_love_content);
        if (mType == 0) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            String text = data.tonickname == null || data.tonickname.isEmpty() ? data.content : "回复 " + data.tonickname + "：" + data.content;
            content.setText(mSmileyParser == null || text == null ? text : mSmileyParser.addSmileySpans(text));
        }
        return convertView;
    }
}
