/*
 * Backs a list view of the users in a room, one row per UserBase, using a list the caller supplies
 * and that this adapter edits in place. addAudience and addManager append a user only when no
 * entry has the same uid. removeAudience and removeManager drop a user by uid. After each change
 * the list is re-sorted with ComparatorAudience and notifyDataSetChanged is called, so rows redraw
 * in that order. getView maps each user's fields to icons and text, reusing recycled rows through
 * a Holder stored as the view's tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ComparatorAudience;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

/**
 *观众列表适配器
 */
public class AudienceAdapter extends BaseAdapter {
	public Context mContext;
	public List<UserBase> mAudienceList;
	public LiveBaseInterface  fragment;

	/**
	 * The row context comes from the fragment, and the list is kept by reference, so the caller
	 * and the adapter see every add or remove.
	 */
	public AudienceAdapter(LiveBaseInterface fragment, List<UserBase> mAudienceList){
		this.fragment = fragment;
		this.mContext = fragment.getContext();
		this.mAudienceList = mAudienceList;
	}
	
	public void addAudience(UserBase audience){
		if(mAudienceList != null){
			// Duplicates are detected by uid alone; a user whose uid is already present is ignored
			// with no sort or refresh.
			for(UserBase base : mAudienceList){
				if(audience.getUid() == base.getUid()){
					return;
				}
			}
			mAudienceList.add(audience);
			// Requests the legacy merge sort just before ordering by ComparatorAudience; the same
			// pair of lines precedes every sort in this class.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        	Collections.sort(mAudienceList, ComparatorAudience.getInstance());
			notifyDataSetChanged();
		}
	}

	public void addManager(UserBase audience){
		if (mAudienceList != null){
			int managerLevel = audience.getManagerLevel();
			// Users with a manager level of zero or below are skipped, so this only adds managers;
			// the stored item is the value copyUserBase returns, not the passed object.
			if (managerLevel>0){
				for(UserBase base : mAudienceList){
					if(audience.getUid() == base.getUid()){
						return;
					}
				}
				mAudienceList.add(audience.copyUserBase(audience));
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(mAudienceList, ComparatorAudience.getInstance());
				notifyDataSetChanged();
			}

		}
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks for no items.
		return mAudienceList != null ? mAudienceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAudienceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		UserBase audience = mAudienceList.get(position);
		// A null convertView means there is no row to reuse; child views are looked up once and
		// cached in the Holder through setTag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.ns_live_audience_alluser_list_item, null);
			holder.headIcon = (CircularImageView) convertView.findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.user_nick_name);
			holder.platform = (ImageView) convertView.findViewById(R.id.room_user_tag);
			holder.wealthLevel = (ImageView) convertView.findViewById(R.id.iv_user_level);
			holder.vipLevel = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.userManager =  (ImageView) convertView.findViewById(R.id.room_user_manager);
			holder.userAccount = (ImageView) convertView.findViewById(R.id.room_user_account);
			holder.userAccountNum = (TextView) convertView.findViewById(R.id.room_user_account_num);
			holder.line = (View) convertView.findViewById(R.id.line);

			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each indicator is made visible first and hidden only where needed, because a reused row
		// may still hide it from the user it showed before; os 1 gets the Android icon, 2 the
		// mobile icon, and any other value hides it.
		holder.platform.setVisibility(View.VISIBLE);
		if (audience.getOs() == 1){
			holder.platform.setImageResource(R.drawable.ns_live_audience_user_icon_android);
		}else if (audience.getOs() == 2){
			holder.platform.setImageResource(R.drawable.ns_live_audience_user_mobile);
		}else{
			holder.platform.setVisibility(View.GONE);
		}

		holder.name.setText(audience.getNickname());

		// A weight of 1000 shows the host level derived from credit; otherwise a wealth of -2
		// switches to the stored wealthlevel, and any other wealth value is passed on as the level
		// source.
		if (audience.getWeight() != 1000) {
				if (audience.getWealth() ==-2){
					Utils.setUserLevelByIntTwo(audience.getWealthlevel()+ "", holder.wealthLevel,""+audience.getUid(), mContext);
				}else {
					Utils.setUserLevel("" + audience.getUid(), "" + audience.getWealth(), holder.wealthLevel);
				}
		}else{
			Utils.setHostLevelByCredit(audience.getCredit() + "", holder.wealthLevel);
		}

		holder.vipLevel.setVisibility(View.VISIBLE);
		// Vip levels 1 to 4 each map to their own drawable; 0, negative values or anything above 4
		// hide the icon.
		if(audience.getViplevel() == 1){
			holder.vipLevel.setImageResource(R.drawable.ns_live_audience_vip_one);
		}else if(audience.getViplevel() == 2){
			holder.vipLevel.setImageResource(R.drawable.ns_live_audience_vip_two);
		}else if(audience.getViplevel() == 3){
			holder.vipLevel.setImageResource(R.drawable.ns_live_audience_vip_three);
		}else if (audience.getViplevel() == 4){
			holder.vipLevel.setImageResource(R.drawable.ns_live_audience_vip_four);
		}else{
			holder.vipLevel.setVisibility(View.GONE);
		}
		holder.userAccount.setVisibility(View.VISIBLE);
		holder.userAccountNum.setVisibility(View.VISIBLE);
		// Ids of up to seven characters are shown, e.g. "1234567"; an eight-character id such as
		// "12345678" hides both the account icon and its number.
		if (audience.getAccountid().length()<=7){
			holder.userAccountNum.setText(audience.getAccountid());
		}else{
			holder.userAccount.setVisibility(View.GONE);
			holder.userAccountNum.setVisibility(View.GONE);
		}
		holder.userManager.setVisibility(View.VISIBLE);
		if (audience.getManagerLevel()<=0){
			holder.userManager.setVisibility(View.GONE);
		}
		// A non-empty avatar URL is used; a null or empty one falls back to the head image URL.
		if(!TextUtils.isEmpty(audience.getAvatarUrl120())){
            NsApp.displayImage(holder.headIcon, audience.getAvatarUrl120());
        }else{
            NsApp.displayImage(holder.headIcon, audience.getHeadimage120());
        }
		
		return convertView;
	}

	public List<UserBase> getmAudienceList() {
		return mAudienceList;
	}

	public class Holder {
		public CircularImageView headIcon;
		public TextView name;
		public ImageView platform;
		public ImageView wealthLevel;
		public ImageView rankLevel;
		public ImageView vipLevel,userManager,userAccount;
		public TextView  userAccountNum;
		public View line;
	}

	public void removeAudience(long uid) {
		if(mAudienceList != null){
			UserBase audiencetemp = null;
			// The loop does not stop at a match, so the last entry with that uid is removed; the
			// list is re-sorted and refreshed even when nothing matched.
			for (int i = 0; i < mAudienceList.size(); i++) {
				if (mAudienceList.get(i).getUid() == uid) {
					audiencetemp = mAudienceList.get(i);
					Log.e("leave room notice", "" + audiencetemp.getNickname());
				}
			}
			mAudienceList.remove(audiencetemp);
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(mAudienceList, ComparatorAudience.getInstance());
			notifyDataSetChanged();
		}
	}

	public void removeManager(long uid) {
		if(mAudienceList != null){
			UserBase audiencetemp = null;
			for (int i = 0; i < mAudienceList.size(); i++) {
				if (mAudienceList.get(i).getUid() == uid) {
					audiencetemp = mAudienceList.get(i);
					Log.e("leave room notice", "" + audiencetemp.getNickname());
				}
			}
			// The list is left as it is, with no refresh, when the uid is absent or the matched
			// user has a manager level of zero or below.
			if (audiencetemp!=null){
				int managerLevel = audiencetemp.getManagerLevel();
				if (managerLevel>0){
					mAudienceList.remove(audiencetemp);
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
					Collections.sort(mAudienceList, ComparatorAudience.getInstance());
					notifyDataSetChanged();
				}

			}

		}
	}
}
