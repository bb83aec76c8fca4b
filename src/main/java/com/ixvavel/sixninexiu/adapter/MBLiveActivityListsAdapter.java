/*
 * Pages five ranking tabs for one room id. The title array sets both the page count and the tab
 * labels, and getItem builds a fresh fragment for each position, with MBLiveAnchorMikeFragment for
 * the first tab and MBLiveAnchorFragment for the rest.
 */
package com.ixvavel.sixninexiu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixvavel.sixninexiu.fragment.MBLiveAnchorFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveAnchorMikeFragment;

public class MBLiveActivityListsAdapter extends FragmentStatePagerAdapter{
	
	/**
	 * Adding a title adds a page; any position past 3 falls into getItem's last branch unless a
	 * matching branch is added.
	 */
	public String[] mTitile = {"出场主播", "今日主播榜单", "今日粉丝榜单", "主播月榜", "粉丝月榜"};
	public String mRid;
	
	public MBLiveActivityListsAdapter(FragmentManager fm, String rid) {
		super(fm);
		this.mRid = rid;
	}
	
	@Override
	public int getCount() {
		return mTitile.length;
	}

	@Override
	public Fragment getItem(int position) {
		if(position == 0){
			return MBLiveAnchorMikeFragment.newInstance(mRid);
		}else if(position == 1){
			return MBLiveAnchorFragment.newInstance(mRid, 1, 0);
		}else if(position == 2){
			return MBLiveAnchorFragment.newInstance(mRid, 3, 1);
		}else if(position == 3){
			return MBLiveAnchorFragment.newInstance(mRid, 2, 0);
		}else{
			return MBLiveAnchorFragment.newInstance(mRid, 4, 1);
		}
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mTitile[position];
	}
}
