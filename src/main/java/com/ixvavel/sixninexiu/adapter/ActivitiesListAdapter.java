package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInfo;

import java.util.ArrayList;

/**
 * The activities of ActivitiesFragment: one group per list (running activities, then past ones,
 * told apart by state 0), a row per activity; a tap opens the activity's page.
 */
public class ActivitiesListAdapter extends BaseExpandableListAdapter {

    public Context mContext;
    public ArrayList<ArrayList<ActivityInfo>> mGroups;

    public ActivitiesListAdapter(Context context, ArrayList<ArrayList<ActivityInfo>> groups) {
        mContext = context;
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public ArrayList<ActivityInfo> getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public ActivityInfo getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activities_group_item, null);
        }
        ArrayList<ActivityInfo> group = getGroup(groupPosition);
        boolean past = !group.isEmpty() && group.get(0).getState() == 0;
        ((TextView) convertView.findViewById(R.id.tv_activities_group)).setText(past ? "往期活动" : "正在进行");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activities_child_item, null);
        }
        final ActivityInfo info = getChild(groupPosition, childPosition);
        NsApp.displayImage((ImageView) convertView.findViewById(R.id.iv_activity_img), info.getAct_img());
        ((TextView) convertView.findViewById(R.id.tv_activity_name)).setText(info.getAct_name());
        ((TextView) convertView.findViewById(R.id.tv_activity_time)).setText(info.getStart_time() + " - " + info.getEnd_time());
        ((TextView) convertView.findViewById(R.id.tv_activity_desc)).setText(info.getAct_desc());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.ixvavel.sixninexiu.advertiseactivity");
                intent.putExtra("url", info.getLink());
                intent.putExtra("title", info.getAct_name());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
