/*
 * Pager page that shows a tabbed list of activities for one room inside a panel sized to three
 * fifths of the screen. newInstance stores the room id in the arguments, and onCreate reads it
 * back. onCreateView inflates the root view once and keeps it, then runs initView and initData
 * each time. initData sizes the panel, attaches an adapter built from the child fragment manager
 * and the room id, styles the tab strip, and binds the strip to the pager last.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.MBLiveActivityListsAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;

public class MBLiveActivityListslFragment extends BasePagerFragment{

    public View mRootView;
    public LinearLayout mLlFans;
    public DiscoveryPagerTipsTabSrip mMoretabIndicator;
    public ViewPager mMoretabViewPager;
    public String mRid ;
    public static final String RID = "rid";


    public static MBLiveActivityListslFragment newInstance(String rid){

        MBLiveActivityListslFragment fragment = new MBLiveActivityListslFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RID,rid);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Falls back to "0" only when there are no arguments. Arguments without the rid key yield
        // null.
        mRid = bundle == null ? "0" : bundle.getString(RID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once, with no parent, and reused on later view creations. initView
        // and initData still run every time, so a new adapter is attached each time.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_activity_list_layout,null);
        }
        initView();
        initData();
        return mRootView;
    }

    public void initView() {
        mMoretabIndicator = (DiscoveryPagerTipsTabSrip) mRootView.findViewById(R.id.moretab_indicator);
        mMoretabViewPager = (ViewPager) mRootView.findViewById(R.id.moretab_viewPager);
        mLlFans = (LinearLayout) mRootView.findViewById(R.id.ll_fans);
    }

    public void initData() {
        android.view.ViewGroup.LayoutParams layoutParams = mLlFans.getLayoutParams();
        // Multiplies before dividing in integer math. For a 1920-pixel screen, the height is
        // 1920*3/5 = 1152.
        layoutParams.height = NsApp.getScreenHeight(getActivity())*3/5;
        mLlFans.setLayoutParams(layoutParams);

        // Keeps up to four pages on each side of the current one alive instead of recreating them
        // on swipe.
        mMoretabViewPager.setOffscreenPageLimit(4);
        MBLiveActivityListsAdapter adapter=new MBLiveActivityListsAdapter(getChildFragmentManager(),mRid);
        mMoretabViewPager.setAdapter(adapter);
        mMoretabIndicator.tipsScroll(0);
        mMoretabIndicator.setItemWidthAndInterWidth(0, 10, 0);
        mMoretabIndicator.setTextColorResource(R.color.attention_list_live_red, R.color.hall_tab_selece_textcolor);
        mMoretabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        mMoretabIndicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_15));
        // Bound after the text colours and sizes are set, so the strip is set up with its final
        // style when it reads the pager.
        mMoretabIndicator.setViewPager(mMoretabViewPager);
    }

}
