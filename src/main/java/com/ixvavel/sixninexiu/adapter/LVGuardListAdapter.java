/*
 * Binds a list of GuardEntity records to ListView rows, each showing an avatar with a border
 * colour chosen from the guard's gid, a guard-type icon, the nickname, a wealth-level icon and an
 * optional badge text. Each row is inflated once, and its child views are cached in a Holder
 * stored as the row's tag, so recycled rows skip the lookups. The list is held by reference, so a
 * caller that changes it needs notifyDataSetChanged for the ListView to redraw.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class LVGuardListAdapter extends BaseAdapter {

	public Context ctx;
	public List<GuardEntity> guards;
	public LayoutInflater inflater;

	public final int OFFLINE = 2;
	public final int ONLINE = 1;

	public LVGuardListAdapter(Context ctx, List<GuardEntity> list, LayoutInflater inflater) {
		super();
		this.ctx = ctx;
		this.guards = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be attached before any data arrives.
		return guards == null ? 0 : guards.size();
	}

	@Override
	public Object getItem(int position) {
		return guards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			// With a null root, the layout_ attributes on the layout's root view are not applied
			// when inflating.
			convertView = inflater.inflate(R.layout.mbop_lv_guard_listitem, null);
			holder.headImage = (CircularImageView) convertView.findViewById(R.id.iv_guard_item);
			holder.type = (ImageView) convertView.findViewById(R.id.iv_guard_item_type);
			holder.name = (TextView) convertView.findViewById(R.id.tv_guard_item);
			holder.wealthLevel = (ImageView) convertView.findViewById(R.id.mbop_lv_guard_listitem_wealthlevel);
			holder.fbadge = (TextView) convertView.findViewById(R.id.mbop_lv_guard_listitem_fbadge);
			convertView.setTag(holder);
		}
		// If the position is past the list's end, binding is skipped and a recycled row keeps its
		// previous content.
		if(position < guards.size())
		{
			GuardEntity item = guards.get(position);
			NsApp.displayImage(holder.headImage, item.getHeadimage());

			Utils.setGuardLevel(item.getLevel(),item.getGid(),holder.type);
			// Every branch sets a border colour, so a recycled row never keeps the previous
			// guard's colour: gid 90003 or 90004 uses diamond_guard_border, 90001 or 90002 uses
			// normal_guard_border, and any other gid uses white.
			if (item.getGid() == 90003 || item.getGid() == 90004) {

				holder.headImage.setBorderColor(ctx.getResources().getColor(R.color.diamond_guard_border));
			}else if (item.getGid() == 90001 || item.getGid() == 90002) {

				holder.headImage.setBorderColor(ctx.getResources().getColor(R.color.normal_guard_border));
			}else{
				holder.headImage.setBorderColor(ctx.getResources().getColor(R.color.white));
            }
			holder.name.setText(item.getNickname());
			// Wealth level and uid are passed as strings built by concatenation; for example,
			// wealth level 12 becomes "12".
			Utils.setUserLevelByIntTwo(item.getWealthlevel()+"",holder.wealthLevel,item.getUid()+"",ctx);

            // Visibility is set in both branches because a recycled row may have shown a badge; a
            // null or empty badge uses GONE so the view takes no space.
            if(!TextUtils.isEmpty(item.getFbadge())){
                holder.fbadge.setVisibility(View.VISIBLE);
                holder.fbadge.setText(item.getFbadge());
            }else{
                holder.fbadge.setVisibility(View.GONE);
            }
		}

		return convertView;
	}

	/**
	 * Holds the row's child views; it is attached with setTag and read back with getTag when a row
	 * is recycled.
	 */
	public class Holder {
		public CircularImageView headImage;
		public ImageView type;
		public TextView name,fbadge;
		public ImageView wealthLevel;
	}
}
