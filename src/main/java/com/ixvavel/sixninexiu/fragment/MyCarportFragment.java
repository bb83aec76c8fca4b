/*
 * Lists the current user's cars that have not yet expired. When the host activity is created,
 * getUserCars shows a progress dialog and requests the user's cars, sending the token if a user is
 * logged in. It keeps only entries whose endtime lies in the future, turns each into a GarageItem,
 * and hands the list to MyCarportAdapter. An empty result swaps the list for a no-car panel whose
 * link opens the shop's car page. The dialog is dismissed in both request callbacks and in
 * onDestroy, and onResume/onPause bracket the page statistics.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MyCarportAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GarageItem;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.Constants;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：该Fragment显示用户所属的车辆
 */

public class MyCarportFragment extends Fragment {
    public Dialog mDialog;

    public ListView myCarportLv;   // 展示用户拥有的车辆
    public LinearLayout linear_content;    // 显示用户没有购买车辆的界面
    public TextView toShop_car;    // 点击跳转到商城买车
    public View titleBottomSpliteView;  // 标题的底部分割线,当没有购买车辆或数据为空时,隐藏该View

    public String mBaseCarImgUrl = "http://static.carshop.example/public/img/car/big/"; // 车辆的基本的网络链接
    /**
     * Replaced with a new list on each getUserCars call. The adapter is given this same list.
     */
    public ArrayList<GarageItem> cars;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_my_carport_layout, container, false);
        initTitleBar(view);     // 初始化ActionBar
        initView(view);
        setOnClick(view);
        return view;
    }

    // 初始化ActionBar
    private void initTitleBar(View view) {
        ((TextView) view.findViewById(R.id.title)).setText("车库");
        // Shows the shadow line under the title bar.
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        titleBottomSpliteView = view.findViewById(R.id.title_bottom_splite_view);
    }

    private void initView(View view) {
        myCarportLv = (ListView) view.findViewById(R.id.lv_my_carport);
        linear_content = (LinearLayout) view.findViewById(R.id.no_data_car);
        toShop_car = (TextView) view.findViewById(R.id.to_carport_guide);
    }

    private void setOnClick(View view) {
        // 标题返回按钮
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a click that arrives after the fragment has left its activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // 设置无车的情况下,点击"到车辆商城看看去"
        toShop_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getActivity(), SubPageActivity.class);
                mIntent.putExtra("CLASSFRAMENT", ShopFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("toPage", 2);     // toPage = 2, 表示直接跳转到"车"页面
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                // Finishes this screen after starting the shop, so going back does not return to
                // the garage.
                getActivity().finish();
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once each time the host activity is created, after onCreateView, so the callbacks
        // can use the views found there.
        getUserCars();
    }

    /*
        获取用户购买的车辆
     */
    public void getUserCars() {
        // Shown before the request starts; each callback and onDestroy dismiss it.
        mDialog = Utils.showProgressDialog(getActivity(), "加载中..", true);
        mDialog.show();
        cars = new ArrayList<GarageItem>();
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        UserBase userBase = NsApp.mUserBase;
        // With no logged-in user, the request goes out without a token.
        if (userBase != null) {
            params.put("token", userBase.getToken());
        }
        client.get(Constants.HTTP_GET_USRER_CARS, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Dismisses the dialog first, before any parsing, so a parse failure cannot leave
                // it showing.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A null body ends the callback with no message, since the dialog is already
                // dismissed.
                if (null != responseString) {
                    NSLog.e("MyCarportFragment", "responseString = =" + responseString);
                    try {
                        JSONObject jsObj = new JSONObject(responseString);
                        // optInt gives 0 when "code" is missing, so such a reply takes the
                        // failure-toast branch.
                        int code = jsObj.optInt("code");
                        if (code == 200) {
                            JSONArray dataArray = jsObj.optJSONArray("data");
                            // A missing or non-array "data" gives null, so the loop is skipped and
                            // the list stays empty.
                            for (int i = 0; dataArray != null && i < dataArray.length(); ++i) {
                                JSONObject object = dataArray.getJSONObject(i);
                                // Remaining lifetime in seconds is endtime minus now in whole
                                // seconds. For example, an endtime 3600 s after now gives 3600 and
                                // the car is kept; an endtime at or before now gives 0 or less and
                                // the car is dropped.
                                long second = object.optLong("endtime") - System.currentTimeMillis() / 1000;

                                if (second > 0) {
                                    GarageItem car = new GarageItem();
                                    car.setCarName(object.optString("carname"));
                                    car.setCarId(object.optInt("id"));
                                    // 把获取到的gid与基础链接和文件后缀拼接起来,获取车辆的网络图片
                                    car.setCarIconUrl(mBaseCarImgUrl + object.optString("gid") + ".png");
                                    // Only isactive equal to 1 marks the car active; any other
                                    // value, including a missing one, marks it inactive.
                                    if (object.optInt("isactive") == 1) {
                                        // 激活
                                        car.setActive(true);
                                    } else {
                                        // 未激活
                                        car.setActive(false);
                                    }
                                    car.setDeadlineBySecond(second);
                                    cars.add(car);
                                }

                            }
                            // When no unexpired car remains, the list is hidden and the no-car
                            // panel takes its place.
                            if (null == cars || 0 == cars.size()) {
                                // 表示没有购买车辆或者车辆已过期
                                myCarportLv.setVisibility(View.GONE);
                                linear_content.setVisibility(View.VISIBLE);
                                // 设置标题的底部分割线不可见
                                titleBottomSpliteView.setVisibility(View.GONE);
                            }
                            // The response can arrive after the fragment has left its activity, so
                            // the adapter is set only while it is attached. An empty list is still
                            // set.
                            if (getActivity() != null) {
                                MyCarportAdapter carportAdapter = new MyCarportAdapter(getActivity(), cars);
                                myCarportLv.setAdapter(carportAdapter);
                                // Shows the title divider again when there are cars, reversing the
                                // empty-case hiding above.
                                if (cars.size() > 0) {
                                    titleBottomSpliteView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (getActivity() != null) {
                                Utils.MakeToast("获取信息失败");
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a bad array entry ends parsing, and any cars parsed
                        // before the error are not shown.
                        e.printStackTrace();
                        if (getActivity() != null) {
                            Utils.MakeToast("获取信息失败");
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // Every failure, whatever its status code, dismisses the dialog and shows the same
                // connection-timeout toast.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (getActivity() != null) {
                    Utils.MakeToast("连接超时");
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the request is still pending when the fragment is destroyed.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing; onPause ends it with the same page name.
        StatisticsUtil.onPageStart("我的车库");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("我的车库");
    }
}
