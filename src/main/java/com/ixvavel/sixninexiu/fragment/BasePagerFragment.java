/*
 * Base for pager pages that subscribes the fragment to the app's data broadcast and reports page
 * statistics by visibility, without handling views. Registration in onCreate and removal in
 * onDestroy both call registerReceiver, so a subclass must return the same value each time.
 * Statistics run only for a non-empty getFragmentTag: onResume and onPause report while the hint
 * is visible, and setUserVisibleHint reports hint changes while resumed.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;

public class BasePagerFragment extends Fragment implements NSDataBroadcast.DataBroadcasterListener {


    public BroadcastReceiver receiver;


    private NSDataBroadcast getDataBroadcase() {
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
    public void setBroadcastFilter(IntentFilter intentFilter) {


    }

    /**
     * fragment 是否监听广播
     *
     * @return - {@code true}监听
     */
    public boolean registerReceiver() {
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is initialized before getDataBroadcase is used below.
        if (getActivity() != null) {
            //初始化广播接收者
            AppBroadcastHelper.initialize(NsApp.applicationContext);
        }

        if (registerReceiver()) {
            //获取当前这个fragment 的广播接收者
            receiver = getDataBroadcase().getReceiver(this);
            //监听filter
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            getDataBroadcase().registerReceiver(receiver, filter);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same check as onCreate, so only a registered receiver is removed.
        if (registerReceiver()) {
            getDataBroadcase().unregisterReceiver(receiver);
        }
    }

    public String getFragmentTag() {
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible page of a pager is reported on resume and pause.
        if (getUserVisibleHint() && !TextUtils.isEmpty(getFragmentTag())) {
            StatisticsUtil.onPageEnd(getFragmentTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !TextUtils.isEmpty(getFragmentTag())) {
            StatisticsUtil.onPageStart(getFragmentTag());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes are reported only while resumed, since onResume and onPause handle the
        // other cases.
        if (isResumed() && !TextUtils.isEmpty(getFragmentTag())) {
            if (isVisibleToUser) {
                StatisticsUtil.onPageStart(getFragmentTag());
            } else {
                StatisticsUtil.onPageEnd(getFragmentTag());
            }
        }
    }
}
