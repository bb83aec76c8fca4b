/*
 * Shows the love-support fan ranking in the order of the given list, one row per fan with rank,
 * avatar, nickname, love level and score. The first three positions show medal images in place of
 * a number, and every later row shows its one-based rank on a transparent background.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
*
* 魅币直播 恋爱助威 粉丝排行榜
*
*/

public class MBLoveFansListAdapter extends BaseAdapter{

	public List<UserBase> mFansList;
	public Context mContext;
	public MBLoveFansListAdapter(Context context,List<UserBase> fansList) {
		mContext = context;
		mFansList = fansList;
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty ranking instead of failing.
		if(mFansList != null){
			return mFansList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mFansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		UserBase fansBase = mFansList.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.mb_lovefans_rank_item, null);
			holder.rankCount = (TextView) convertView.findViewById(R.id.mb_rank_count);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.mb_rank_avatar);
			holder.rankName = (TextView) convertView.findViewById(R.id.mb_nickname);
			holder.level = (ImageView) convertView.findViewById(R.id.mb_lovelevel);
			holder.score = (TextView) convertView.findViewById(R.id.mb_rank_score);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each branch sets both background and text because rows are recycled; a medal row reused
		// at a later position must lose its medal and regain a number.
		if(position==0){
			holder.rankCount.setBackgroundResource(R.drawable.mblive_rank_1);
			holder.rankCount.setText("");
		}else if(position==1){
			holder.rankCount.setBackgroundResource(R.drawable.mblive_rank_2);
			holder.rankCount.setText("");
		}else if(position==2){
			holder.rankCount.setBackgroundResource(R.drawable.mblive_rank_3);
			holder.rankCount.setText("");
		}else{
			// Ranks are one-based: position 3 shows "4".
			holder.rankCount.setText(""+(position + 1));
			holder.rankCount.setBackgroundResource(R.drawable.transparent);
		}
		NsApp.displayImage(holder.avatar, fansBase.getHeadimage120());
		// The love level and uid are passed as strings to the shared level helper, which fills the
		// level image.
		Utils.setUserLevelByIntTwo(""+fansBase.getLoveLevel(), holder.level, ""+fansBase.getUid(), mContext);
		holder.rankName.setText(fansBase.getNickname());
		holder.score.setText(""+fansBase.getScore());
		
		return convertView;
	}

	public class Holder {
		public TextView rankCount; // 排行
		public CircularImageView avatar; // 头像
		public TextView rankName; // 昵称
		public ImageView level; // 等级
		public TextView score; // 恋爱分数
	}
}
