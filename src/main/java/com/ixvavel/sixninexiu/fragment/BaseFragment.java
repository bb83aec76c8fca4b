/*
 * Base for fragments that inflate their own view, can wire a title-bar back button, can listen to
 * the app's data broadcast and report page statistics. Subclasses opt in through overridable
 * switches: registerReceiver for the broadcast, containTitleBar for the back button and
 * getFragmentTag for statistics. Registration in onCreate and removal in onDestroy both call
 * registerReceiver, so its answer must stay the same for the fragment's life. onResume and onPause
 * report page start and end while the hint is visible, and setUserVisibleHint reports hint changes
 * while resumed.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.Utils;

public abstract class BaseFragment extends Fragment implements NSDataBroadcast.DataBroadcasterListener {
    public String Tag = "BaseFragment";

    public View view;
    public BroadcastReceiver receiver;


    private NSDataBroadcast getDataBroadcase()
    {
        return AppBroadcastHelper.getInstance().getBroadcast();
    }

    /**
     * 广播监听者接口
     */
    @Override
    public void onReceive(String action, int what, Bundle bundle) {


    }

    /**
     * 设置广播 Intent filter
     */
    public void setBroadcastFilter(IntentFilter intentFilter){


    }

    /**
     * fragment 是否监听广播
     * @return - {@code true}监听
     */
    public boolean registerReceiver(){
        return false;
    }

    public boolean containTitleBar(){

        return true;
    }

    private void setBackListener() {

        // Reads the view field, so it must run after inflate has set it in onCreateView.
        if (view.findViewById(R.id.left_btn) == null) {

            return;
        }

        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.exitActivityAnimation(getActivity());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is initialized before getDataBroadcase is used below.
        if(getActivity() != null)
        {
            //初始化广播接收者
            AppBroadcastHelper.initialize(NsApp.applicationContext);
        }

        if(registerReceiver()) {
            //获取当前这个fragment 的广播接收者
            receiver = getDataBroadcase().getReceiver(this);
            //监听filter
            IntentFilter filter = new IntentFilter();
            // Subclasses add their actions to the filter before it is registered.
            setBroadcastFilter(filter);
            getDataBroadcase().registerReceiver(receiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass builds the view; it is stored for setBackListener to search.
        view = inflate(inflater);

        if(containTitleBar()) {

            setBackListener();

        }
        return view;
    }

    public abstract View inflate(LayoutInflater inflater);


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onCreate check, so unregistering happens only if registering did.
        if(registerReceiver()) {
            getDataBroadcase().unregisterReceiver(receiver);
        }
    }

    public String getFragmentTag() {

        return "";
    }


    @Override
    public void onPause() {
        super.onPause();
        // An empty tag turns statistics off; the hint check keeps off-screen pager pages from
        // being counted.
        if (!TextUtils.isEmpty(getFragmentTag()) && getUserVisibleHint()) {
            StatisticsUtil.onPageEnd(getFragmentTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getFragmentTag()) && getUserVisibleHint()) {
            StatisticsUtil.onPageStart(getFragmentTag());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only while resumed; otherwise onResume and onPause do the reporting for the current
        // hint.
        if (isResumed() && !TextUtils.isEmpty(getFragmentTag())) {
            if (isVisibleToUser) {
                StatisticsUtil.onPageStart(getFragmentTag());
            } else {
                StatisticsUtil.onPageEnd(getFragmentTag());
            }
        }
    }
}
