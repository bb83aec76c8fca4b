/*
 * Hosts the song-request screen. It reads level, nickname and room id from the arguments, builds
 * the title bar, and sets up a two-tab ViewPager. The 点歌 tab holds a PlayListFragment and the 已点歌
 * tab holds a SongListFragment, with PagerSlidingTabStrip as the tab bar. The right button shows
 * only on the first tab, and a tap opens the play-list fragment's add-song dialog. Through
 * instantiateItem, playFragment and songFragment always point to the instances the pager actually
 * holds.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

/**
 * 点歌界面
 */
@SuppressLint("SimpleDateFormat")
public class SongFragment extends BasePagerFragment implements View.OnClickListener {

    public Fragment playFragment;
    public Fragment songFragment;
    public ViewPager songPager;
    public TextView title;
    public ImageView left_btn,rightBtn;
    public PagerSlidingTabStrip indicator;
    
    public View floatLayout;
    public int level;
    public String nickName = "";
    public String roomId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_song_layout, container, false);
        return view;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments, or getArguments returns null here. A
        // missing LEVEL gives -1, and a missing NICKNAME replaces the "" default with null.
        level = getArguments().getInt("LEVEL", -1);
        nickName = getArguments().getString("NICKNAME");
        roomId = getArguments().getString("ROOMID");
        initViews(getView());
    }

    private void initViews(View view) {
        rightBtn = (ImageView) view.findViewById(R.id.right_btn);
        left_btn = (ImageView) view.findViewById(R.id.left_btn);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("点歌");
        rightBtn.setVisibility(View.VISIBLE);
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.tab_song);
        left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(getActivity() != null){
					getActivity().finish();
				}
			}
		});
        
        floatLayout = view.findViewById(R.id.float_layout);
        songPager = (ViewPager) view.findViewById(R.id.songviewpager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.ns_song_tab);
        indicator.setShouldExpand(true);
        indicator.setTextColorResource(R.color.public_selece_textcolor, R.color.text_color_navigate);
        indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        // Tab indicator padding is a tenth of the screen width; for example, a 1080 px wide
        // display gives 108.
        int itemWidth = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / 10f);
        indicator.setIndicatorPadding(itemWidth);

		// Both children are built and given their data before the adapter is set, because getItem
		// hands out these fields.
		playFragment = new PlayListFragment();
		((PlayListFragment)playFragment).setDatas(level, nickName, roomId);
		songFragment = new SongListFragment();
		((SongListFragment)songFragment).setDatas(roomId);
		
		// 注册pager改变的监听事件
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int i) {
				// Index 0 is the 点歌 tab, the only one that shows the add-song button.
				if (i == 0) {
					rightBtn.setVisibility(View.VISIBLE);
				} else {
					rightBtn.setVisibility(View.GONE);
				}
			}
		});

        songPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            public final String[] TITLES = {"点歌", "已点歌"};

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentStatePagerAdapter may return a restored fragment rather than calling
                // getItem, so the field is rebound to whatever instance the pager returns.
                Fragment f = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    playFragment = f;
                } else {
                    songFragment = f;
                }
                return f;
            }

            @Override
            public Fragment getItem(int position) {
            	// Called only when the pager has no existing fragment for the position.
            	if (position == 0) {
					return playFragment;
				}else{
					return songFragment;
				}
            }
            
        });
        indicator.setViewPager(songPager);
        // The same view as rightBtn, registered with this fragment's onClick.
        View iv = view.findViewById(R.id.right_btn);
        iv.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        // The cast relies on position 0 always holding a PlayListFragment.
        if (view.getId() == R.id.right_btn) {
        	((PlayListFragment)playFragment).updateAddSongDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	/**
	 * Can only be called after initViews has run, since floatLayout is null until then.
	 */
	public void setFloatVisibility(int visibility) {
		floatLayout.setVisibility(visibility);
	}
}
