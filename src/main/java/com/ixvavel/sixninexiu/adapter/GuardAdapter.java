package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GuardEntity;

import java.util.List;

/**
 * The deluxe room's guards: the name in the given colour, dimmed while the guard is not in the
 * room; a guard entering (addGuard) or leaving (subtractGuard) changes its row.
 */
public class GuardAdapter extends BaseAdapter {

    public static final int ONLINE = 1;
    public static final int OFFLINE = 2;

    public Context mContext;
    public List<GuardEntity> mGuards;
    public int mType;
    public int mNameColorId;

    public GuardAdapter(Context context, List<GuardEntity> guards, int type, int nameColorId) {
        mContext = context;
        mGuards = guards;
        mType = type;
        mNameColorId = nameColorId;
    }

    public void addGuard(long uid) {
        setOnline(uid, ONLINE);
    }

    public void subtractGuard(long uid) {
        setOnline(uid, OFFLINE);
    }

    private void setOnline(long uid, int online) {
        for (GuardEntity guard : mGuards) {
            if (guard.uid == uid) {
                guard.online = online;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGuards == null ? 0 : mGuards.size();
    }

    @Override
    public Object getItem(int position) {
        return mGuards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_dynamic_love, null);
        }
        GuardEntity guard = mGuards.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_love_name);
        name.setText(guard.nickname);
        name.setTextColor(mContext.getResources().getColor(mNameColorId));
        convertView.setAlpha(guard.online == OFFLINE ? 0.5f : 1f);
        convertView.findViewById(R.id.tv_love_content).setVisibility(View.GONE);
        return convertView;
    }
}
