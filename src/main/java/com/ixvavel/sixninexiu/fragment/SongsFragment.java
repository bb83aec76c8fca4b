/*
 * Builds a two-page song panel: the container is sized to 3/5 of the screen height, and two child
 * list fragments are created and handed the level, nickname and room id. A tab strip drives the
 * pager, and the song-name input row is shown only while the first page is selected. The confirm
 * button passes the trimmed input text to the first page's fragment. onActivityCreated must read
 * the arguments before it calls initViews, because the child fragments receive those values when
 * they are built.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

@SuppressLint("SimpleDateFormat")
public class SongsFragment extends BasePagerFragment {

    /**
     * Cached root view, inflated once and returned again on each later onCreateView.
     */
    public View view;

    /**
     * 点歌，已点
     */
    public ViewPager songPager;
    public PagerSlidingTabStrip indicator;
    public Fragment playFragment;
    public Fragment songFragment;

    public View input_song_view;
    public EditText et_input_song;

    public String nickName = "";

    public String roomId;

    public int level;

    public View ll_songs;

    private void initViews(View view) {

        ll_songs = (View) view.findViewById(R.id.ll_songs);
        ViewGroup.LayoutParams layoutParams = ll_songs.getLayoutParams();
        // Multiplying before the integer division keeps precision: a 1920 px screen gives 1920*3 =
        // 5760, and 5760/5 = 1152 px.
        layoutParams.height = NsApp.getScreenHeight(getActivity()) * 3 / 5;
        ll_songs.setLayoutParams(layoutParams);

        songPager = (ViewPager) view.findViewById(R.id.vp_content);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.pager_title_tab_strip);
        indicator.setShouldExpand(true);
        indicator.setTextColorResource(R.color.mb_live_float_tab_select, R.color.mb_live_float_tab_default);
        indicator.setTextSize(getResources()
                .getDimensionPixelSize(R.dimen.mb_live_float_tab_text));
        indicator.setTextSelectSize(UIUtils.getPixelSize(getActivity(),
                R.dimen.mb_live_float_tab_text));
        float screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // One fifth of the display width, so a 1080 px wide screen gives 216 px of indicator
        // padding.
        indicator.setIndicatorPadding((int) (screenWidth / 5));

        // setDatas receives the fields set in onActivityCreated; if called earlier it would get
        // level 0, nickname "" and a null room id.
        playFragment = new NewPlayListFragment();
        ((NewPlayListFragment)playFragment).setDatas(level,nickName,roomId);
        songFragment = new NewSongListFragment();
        ((NewSongListFragment)songFragment).setDatas(roomId);

        // The adapter uses this fragment's child fragment manager.
        FragmentStatePagerAdapter songPagerAdapter = new FragmentStatePagerAdapter(
                getChildFragmentManager()) {

            // The array length (2) is the page count, and each title's index is its page position.
            public final String[] TITLES = {"点歌", "已点"};

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 maps to the first list and every other position maps to the second;
                // the same two instances are returned on every call.
                switch (position) {
                    case 0:
                        return  playFragment;
                    default:
                        return songFragment;
                }
            }


            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

        };
        songPager.setAdapter(songPagerAdapter);

        input_song_view = view.findViewById(R.id.input_song_view);
        // Binds the strip after setAdapter, so the pager already has its adapter and page titles
        // when the strip attaches.
        indicator.setViewPager(songPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // GONE rather than INVISIBLE, so the hidden input row takes no layout space on the
                // second page.
                if(pos == 0){
                    input_song_view.setVisibility(View.VISIBLE);
                }else{
                    input_song_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        et_input_song = (EditText) input_song_view.findViewById(R.id.et_input_songName);

        input_song_view.findViewById(R.id.btn_input_song_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is passed on even when it is empty; no check is made here.
                String songName = et_input_song.getText().toString().trim();
                ((NewPlayListFragment)playFragment).onClickListener(songName);
            }
        });

    }


    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set before this runs: a missing LEVEL yields -1, and a missing
        // NICKNAME or ROOMID yields null.
        level = getArguments().getInt("LEVEL",-1);
        nickName = getArguments().getString("NICKNAME");
        roomId = getArguments().getString("ROOMID");

        initViews(getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.pager_sliding_layout, container, false);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
