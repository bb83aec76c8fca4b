/*
 * Shows a province picker: on first view creation it reads province names through SqliteHandler,
 * wraps each in a QuickData, sorts them and binds them to a list beside an A–Z index bar. Touching
 * a letter on the bar jumps the list to the first matching row, and scrolling the list highlights
 * the letter of the top row. Both paths depend on datas keeping its sorted order. A location
 * client is configured up front but only started by tapping the relocate text; the first result
 * carrying a province is written to NsApp, shown in a toast, and the activity is finished.
 * onDestroy stops the client, unregisters the listener and closes the database helper.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixvavel.sixninexiu.adapter.SelectCityAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.QuickData;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.db.SqliteHandler;
import com.ixvavel.sixninexiu.view.QuickIndexbarView;

import java.util.ArrayList;
import java.util.Collections;

public class SelectCityAnchorFragment extends BaseFragment implements View.OnClickListener
{

    public TextView show_city;
    public TextView location_position;
    public TextView showLargeIndex;
    /**
     * First letter last pushed to the index bar, so onScroll only updates the bar when the top
     * row's letter actually changes.
     */
    public String showWord;
    public LocationClient mLocationClient;
    public NineShowLocationListener mLocationListener;
    public ListView mQuickListView;
    public QuickIndexbarView mQuickIndexbarView;
    /**
     * Created with the fragment and used only by showRemindView to hide the large letter after a
     * delay.
     */
    public Handler handler = new Handler();
    public ArrayList<String> mProvices;
    /**
     * Row data shared by the adapter, the index bar listener and the scroll listener; positions
     * here must match adapter positions, so it is sorted before the adapter is built.
     */
    public ArrayList<QuickData> datas = new ArrayList<QuickData>();
    public SqliteHandler sqliteHandler;
    public ProgressBar progressBar;

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_anchor_city_position, null, false);
    }

    @Override
    public String getFragmentTag() {
        return "城市选择";
    }
    /**
     * Bar letters in order; a letter's position in this array is the index passed to
     * setChangeIndex.
     */
    public String[] indexArr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @Override
    public void onClick(View v) {
        // Only the relocate text registers this listener; a running client is not restarted, and
        // the spinner replaces the city text until a result with a province arrives.
        if (v.getId() == R.id.again_location_tv) {
            if (mLocationClient.isStarted() == false) {
                mLocationClient.start();
                progressBar.setVisibility(View.VISIBLE);
                show_city.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Setup runs only while view is null, so a later call returns the same view without
        // creating a second location client or re-querying the database.
        if (view == null)
        {
            view = super.onCreateView(inflater, container, savedInstanceState);

            if (getActivity() == null)
                return null;
            // The client is built on the application context; InitLocation must follow
            // construction because it sets options on mLocationClient.
            mLocationClient = new LocationClient(NsApp.applicationContext);
            mLocationListener = new NineShowLocationListener();
            mLocationClient.registerLocationListener(mLocationListener);
            InitLocation();
            TextView title = (TextView)view.findViewById(R.id.title);
            title.setText("更改城市");
            show_city = (TextView)view.findViewById(R.id.show_city_tv);
            location_position = (TextView)view.findViewById(R.id.again_location_tv);
            location_position.setOnClickListener(this);
            mQuickIndexbarView = (QuickIndexbarView)view.findViewById(R.id.quick_indexbar_view);
            mQuickListView = (ListView)view.findViewById(R.id.quick_listview_noSwipe);
            showLargeIndex = (TextView)view.findViewById(R.id.index_word);

            progressBar = (ProgressBar)view.findViewById(R.id.loading_morepage_progress);
            progressBar.setVisibility(View.GONE);

            // Clearing first means the list holds exactly one row per province name returned by
            // queryProvince.
            sqliteHandler = new SqliteHandler(getActivity());
            mProvices = sqliteHandler.queryProvince();
            datas.clear();
            for (int i = 0; i < mProvices.size(); i++)
            {
                datas.add(new QuickData(mProvices.get(i)));
            }
            // initData sorts datas and builds the adapter, so datas has to be filled before this
            // call.
            initData();
        }
        return view;
    }

    /**
     * Wires the index bar and the list scroll to each other through datas, then sorts datas and
     * binds the adapter.
     */
    private void initData()
    {
        mQuickIndexbarView.setmTouchIndexListener(new QuickIndexbarView.OnTouchIndexListener() {
            @Override
            public void onTouchIndex(String str) {
                // 1. 自己内部业务需求 显示屏幕中心的提示
                showRemindView(str);
                // 2. 快速滑动ListView
                for (int i = 0; i < datas.size(); i++) {
                    // Linear search for the first row whose pinyin starts with the touched letter;
                    // since datas is sorted, that row opens the letter's group. For "B" the list
                    // jumps to the first B row, and a letter with no province leaves the list
                    // where it is.
                    if(str.equals(datas.get(i).getPinyin().charAt(0)+"")){
                        //滑动listView
                        mQuickListView.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void isShowBackground(boolean isShow) {
                Logger.i("isShow", "isShow" + isShow);
                if (isShow) {
                    mQuickIndexbarView
                            .setBackgroundResource(R.drawable.city_first_letter_shape);
                } else {
                    mQuickIndexbarView
                            .setBackgroundResource(R.drawable.city_first_letter_shape_transparent);
                }
            }
        });
        mQuickListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards an index past the data, such as firstVisibleItem 0 with an empty list.
                if (datas == null || datas.size() <= firstVisibleItem)
                    return;
                String name = datas.get(firstVisibleItem).getPinyin();
                String pingYin = name.charAt(0) + "";
                // onScroll fires many times per scroll; returning early keeps the bar from being
                // reset while the top letter stays the same.
                if (pingYin.equals(showWord))
                    return;
                showWord = pingYin;
                // No break is needed because the letters are distinct; a first character outside
                // A–Z matches nothing and the bar keeps its old index.
                for (int index = 0; index < indexArr.length; index++) {
                    if (showWord.equals(indexArr[index])) {
                        mQuickIndexbarView.setChangeIndex(index);
                    }
                }
            }
        });
        //使用旧版归并排序
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorts by QuickData's own compareTo; the property set just before is process-wide, not
        // limited to this list.
        Collections.sort(datas);

        //----------添加数据适配器-------------
        if (getActivity() != null) {
            SelectCityAdapter adapter = new SelectCityAdapter(getActivity(), datas);
            mQuickListView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping and unregistering here ends any scan still running with its 5 s span, and the
        // database helper is released with the fragment.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mLocationListener);
        sqliteHandler.close();
    }

    /**
     * class 为location 服务专门提供的listener
     * 用来定位服务后,返回地址信息
     */
    public class NineShowLocationListener implements BDLocationListener {
        //接收异步返回的定位结果，多次执行会多次回执地址信息
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Called on each scan result until the client is stopped, which may be several times.
            if (location == null)
                return;
            //省份不为空时显示定位地址
            if (location.getProvince() != null) {
                String str = location.getProvince();
                // If detached, scanning stops and no view is touched.
                if (getActivity() == null) {
                    mLocationClient.stop();
                    return;
                }
                show_city.setVisibility(View.VISIBLE);
                show_city.setText(str);
                progressBar.setVisibility(View.GONE);
                // Writes the chosen province and the change flag into NsApp statics, which outlive
                // this fragment once the activity finishes.
                NsApp.province = str;
                getActivity().finish();
                NsApp.isChangeCity = true;
                MyToast.MakeToast(getActivity(),"定位成功" + str);
                // Stopping after the first good result prevents the scan span from delivering more
                // callbacks to a finished activity.
                mLocationClient.stop();
            }
        }
    }

    private void InitLocation()
    {
        // Options must be set before start; setIsNeedAddress(true) is required because the
        // listener reads getProvince.
        LocationClientOption localLocationClientOption = new LocationClientOption();
        localLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        localLocationClientOption.setCoorType("bd09ll");
        // A scan span of 5000 ms makes the client report every 5 seconds until stop is called.
        localLocationClientOption.setScanSpan(5000);
        localLocationClientOption.setIsNeedAddress(true);
        this.mLocationClient.setLocOption(localLocationClientOption);
    }

    /**
     * Shows the touched letter large in the center and hides it 500 ms after the last touch.
     */
    public void showRemindView(String str) {
        showLargeIndex.setVisibility(View.VISIBLE);
        showLargeIndex.setText(str);
        // Dropping pending posts means fast touches keep the letter shown; touching at 0 ms and
        // 300 ms hides it at 800 ms, not 500 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLargeIndex.setVisibility(View.GONE);
            }
        }, 500);
    }
}
