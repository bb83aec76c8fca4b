/*
 * Shows a live room's audience as a list of avatars, one per UserBase. addAudience and
 * removeAudience edit the same list in place, re-sort it with ComparatorAudience and refresh the
 * view. After each change, the order shown follows that comparator.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ComparatorAudience;

import java.util.Collections;
import java.util.List;

/**
 * Name: MBLiveViewerListAdapter.java
 * Description: 观众列表适配器
 */


public class MBLiveViewerListAdapter extends BaseAdapter{

    public List<UserBase> listData;
    public Context context;

    public MBLiveViewerListAdapter(Context context, List<UserBase> listData){
        this.context = context;
        this.listData = listData;
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        UserBase userBase = listData.get(position);
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.mb_item_liveroom_viewer_list,null);
            viewHolder.mViewerAvatarIV = (ImageView) convertView.findViewById(R.id.iv_viewer_avatar);
            convertView.setTag(viewHolder);
        }
        // The avatar is loaded on every bind, since a recycled row may still hold another viewer's
        // image.
        NsApp.displayImage(viewHolder.mViewerAvatarIV,userBase.getHeadimage120());
        return convertView;
    }

    public class ViewHolder{
        public ImageView mViewerAvatarIV;
    }

    public void addAudience(UserBase audience) {
        // A null list makes this a no-op; no list is created.
        if (listData == null) {
            return;
        }
        // Viewers are unique by uid: a uid that is already listed leaves the list unchanged and
        // triggers no refresh.
        for (UserBase userBase: listData){
            if (audience.getUid() == userBase.getUid()){
                return;
            }
        }
        listData.add(audience);
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(listData, ComparatorAudience.getInstance());
        notifyDataSetChanged();
    }

    /**
     * 用户退出房间,移除该用户
     */
    public void removeAudience(long uid) {
        if (listData == null) {
            return;
        }
        UserBase audience = null;
        // The loop does not stop at a match, so if a uid appears twice the last matching entry is
        // the one taken.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getUid() == uid) {
                audience = listData.get(i);
                Log.e("leave room notice", audience.getNickname() + "");
            }
        }
        // When no uid matched, audience is still null; the list is passed null here and is then
        // re-sorted and refreshed anyway.
        listData.remove(audience);
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(listData, ComparatorAudience.getInstance());
        notifyDataSetChanged();
    }


}
