/*
 * Hosts a two-page ViewPager of followed anchors and followed users, and both pages receive the
 * uid taken from the hosting activity's intent extras. Tab taps and page swipes both go through
 * setTabSelect, which recolors the two labels, shows the matching underline and moves the pager,
 * so tab state and page stay in step. The view tree and child fragments are built once, on the
 * first onCreateView.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

public class AttentionManagementFragment extends BasePagerFragment {
	/** 顶部切换索引 */
	public int currentIndex;
	public ViewPager viewPager;
	public TextView tv_attention_anchor, tv_attention_user;
	public View my_guard_line, guard_me_line;
	public RelativeLayout rl_attention_anchor, rl_attention_user;
	public RippleImageButton exitBtn;
	public TextView tittle;
	public List<Fragment> fragmentList;
	public AttentionAnchorFragment myManagerFragment;
	public AttentionUserFragment attentionUserFragment;
	public View rootView;
	public String uid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.userpage_fans_attention_layout, container,
					false);
			// uid must be read before initViews, which copies it into both child fragments'
			// arguments. With no extras it stays null; with extras lacking the key it becomes "0".
			Bundle b = getActivity().getIntent().getExtras();
			if (b != null) {
				uid = b.getString("uid", "0");
			}
			initViews(rootView);
		}
		return rootView;
	}

	private void initViews(View view) {
		tv_attention_anchor = (TextView) view
				.findViewById(R.id.tv_attention_anchor);
		tv_attention_user = (TextView) view
				.findViewById(R.id.tv_attention_user);
		guard_me_line = view.findViewById(R.id.guard_me_line);
		my_guard_line = view.findViewById(R.id.my_guard_line);
		rl_attention_anchor = (RelativeLayout) view
				.findViewById(R.id.rl_attention_anchor);
		rl_attention_user = (RelativeLayout) view
				.findViewById(R.id.rl_attention_user);
		viewPager = (ViewPager) view
				.findViewById(R.id.content_viewpager);
		exitBtn = (RippleImageButton) view.findViewById(R.id.left_btn);
		tittle = (TextView) view.findViewById(R.id.title);
		tittle.setText("关注管理");
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		rl_attention_anchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelect(0);
			}
		});
		rl_attention_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelect(1);
			}
		});

		// Index 0 is the anchor list and 1 the user list, matching the indices the tab listeners
		// pass to setTabSelect.
		fragmentList = new ArrayList<Fragment>();
		// 关注的主播
		myManagerFragment = new AttentionAnchorFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("uid", uid);
		myManagerFragment.setArguments(bundle1);
		attentionUserFragment = new AttentionUserFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("uid", uid);
		attentionUserFragment.setArguments(bundle2);
		fragmentList.add(myManagerFragment);
		fragmentList.add(attentionUserFragment);
		// The child fragment manager makes the pages owned by this fragment rather than by the
		// activity.
		viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
				fragmentList));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// setTabSelect then calls setCurrentItem with the page already selected. ViewPager
				// does not fire onPageSelected again for an unchanged item, so this does not loop.
				setTabSelect(i);
			}

			@Override
			public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Selecting the first tab at startup makes the labels and underlines agree with page 0.
		setTabSelect(0);
	}

	public void setTabSelect(int index) {
		// Each label gets the selected color only when index equals its position; for index 1 the
		// anchor label is plain and the user label is selected.
		tv_attention_anchor.setTextColor(getResources().getColor(index == 0 ? R.color.hall_tab_selece_textcolor : R.color.livehall_mainpage_title_color));
		tv_attention_user.setTextColor(getResources().getColor(index == 1 ? R.color.hall_tab_selece_textcolor : R.color.livehall_mainpage_title_color));
		// 改变顶部索引线的位置
		currentIndex = index;
		calculateIndexLength(index);
		// 改变viewpager选中的位置
		viewPager.setCurrentItem(index);
	}

	@SuppressLint("NewApi")
	public void calculateIndexLength(int index) {
		// Only 0 and 1 are handled; any other index leaves both underlines unchanged.
		switch (index) {
		case 0:
			my_guard_line.setVisibility(View.VISIBLE);
			guard_me_line.setVisibility(View.INVISIBLE);
			break;
		case 1:
			my_guard_line.setVisibility(View.INVISIBLE);
			guard_me_line.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Keeps the caller's list itself, so page order and count follow fragmentList.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public List<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
