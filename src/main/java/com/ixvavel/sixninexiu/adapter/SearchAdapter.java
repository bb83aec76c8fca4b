/*
 * Backs a list of anchor search results, where each row shows the poster, nickname, a label, a
 * count line and the public notice. A status of 1 selects the live layout, which shows the online
 * user count and a colored label chosen by the label code; any other status shows the fan count
 * with no label. Tapping a row opens the live room for live anchors or room type 2. Otherwise it
 * starts SubPageActivity hosting PersonalHomePageFragment with the anchor's uid. addList and
 * resetList change the data without notifying, so callers must redraw.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"WrongViewCast"})
public class SearchAdapter extends BaseAdapter {

    // The constructor keeps the caller's reference, so addList and resetList also change the
    // caller's list. resetList calls clear directly and needs a non-null list.
    public List<AnchorInfo> infos = new ArrayList<AnchorInfo>();
    public Activity context;
    public Dialog mDialog;


    public SearchAdapter(List<AnchorInfo> infos, Activity context) {
        this.infos = infos;
        this.context = context;
    }


    // Creates a list first when none exists, then appends in order.
    public void addList(List<AnchorInfo> list) {
        if (infos == null) infos = new ArrayList<AnchorInfo>();
        infos.addAll(list);
    }


    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (infos == null) return 0;
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<AnchorInfo> getDatas() {
        return infos;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and reused through the tag afterwards.
        ViewHolder holde = null;
        if (convertView == null) {
            holde = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ns_livehall_attentionlist_item, null);
            holde.headImage = (ImageView) convertView.findViewById(R.id.recommend_anthor_poster);
            holde.anchor_name = (TextView) convertView.findViewById(R.id.recommend_anthor_name);
            holde.anchor_lable = (TextView) convertView.findViewById(R.id.recommend_anthor_Tag);
            holde.anchor_announcement = (TextView) convertView.findViewById(R.id.recommend_anthor_describe);
            holde.anchor_fans_num = (TextView) convertView.findViewById(R.id.recommend_anthor_online);
            holde.contextLayout = convertView.findViewById(R.id.context_layout);
            convertView.setTag(holde);
        } else {
            holde = (ViewHolder) convertView.getTag();
        }

        final AnchorInfo info = infos.get(position);
        holde.contextLayout.setVisibility(View.VISIBLE);
        holde.anchor_name.setText(info.getNickname());
        // Label codes 1, 2 and 3 each get their own color and text; any other code falls back to a
        // generic live label with the fourth color. E.g. label 2 shows the second color.
        if (info.getStatus() == 1) {
            holde.anchor_fans_num.setText("在线:" + info.getUsercount());
            if (info.getLabel() == 1) {
                holde.anchor_lable.setVisibility(View.VISIBLE);
                holde.anchor_lable.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape1));
                holde.anchor_lable.setText("抢星");
            } else if (info.getLabel() == 2) {
                holde.anchor_lable.setVisibility(View.VISIBLE);
                holde.anchor_lable.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape2));
                holde.anchor_lable.setText("魅力");
            } else if (info.getLabel() == 3) {
                holde.anchor_lable.setVisibility(View.VISIBLE);
                holde.anchor_lable.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
                holde.anchor_lable.setText("好声音");
            } else {
                // Visibility is restored on every live branch because the non-live branch hides
                // the label, and the view may be recycled from such a row.
                holde.anchor_lable.setVisibility(View.VISIBLE);
                holde.anchor_lable.setText("直播");
                holde.anchor_lable.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
            }
        } else {
            holde.anchor_fans_num.setText("粉丝:" + info.getFanscount());
            holde.anchor_lable.setVisibility(View.GONE);
        }

        // A null or empty notice falls back to the default description string.
        if (TextUtils.isEmpty(info.getPublicnotice())) {
            holde.anchor_announcement.setText(context.getResources().getString(R.string.anthor_describe_moren));
        } else {
            holde.anchor_announcement.setVisibility(View.VISIBLE);
            holde.anchor_announcement.setText(info.getPublicnotice());
        }
        holde.contextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Live anchors and room type 2 open the room directly; every other case goes to
                // the personal home page.
                if (info.getStatus() == 1 || info.getRoomType() == 2) {
                    Utils.openLiveRoom(context, info);
                } else {
                    Intent intent = new Intent(context, SubPageActivity.class);
                    // The target fragment class and a bundle holding the uid travel as extras on
                    // the intent.
                    intent.putExtra("CLASSFRAMENT",
                            PersonalHomePageFragment.class);
                    Bundle args = new Bundle();
                    args.putString("uid", info.getUid());
                    intent.putExtras(args);
                    context.startActivity(intent);
                }
            }
        });
        NsApp.displayImage(holde.headImage,
                info.getPhonehallposter());
        return convertView;
    }

    public class ViewHolder {
        public ImageView headImage;
        public TextView anchor_name;
        public TextView anchor_fans_num;
        public TextView anchor_lable;
        public TextView anchor_announcement;
        public View contextLayout;
    }
    // Clears and refills the existing list in place rather than replacing the reference; no redraw
    // is triggered here.
    public void resetList(List<AnchorInfo> list){
        infos.clear();
        infos.addAll(list);
    }
}
