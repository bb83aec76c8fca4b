/*
 * Lists shop cars as an expandable list with one group per category. onActivityCreated creates a
 * main-thread handler, then either binds datas already held by this instance or calls showCarList.
 * showCarList posts to a fixed URL and, for code 200, treats each key of the "data" object as a
 * group title and its value as a JSON array of Car parsed by fromJson. The groups are sorted with
 * CarDatasComparator and MSG_RESULT_OK is sent to the handler, which builds the adapter, expands
 * every group and hides the indicators. The handler must exist before showCarList runs, since the
 * response reaches the list only through it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.adapter.CarListAdapter;
import com.ixvavel.sixninexiu.bean.Car;
import com.ixvavel.sixninexiu.bean.CarDatas;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarFragment extends BasePagerFragment
{
    public ExpandableListView carListView;
    public ArrayList<CarDatas> datas;
    /**
     * The only message the handler acts on; it signals that datas has been rebuilt from the
     * server.
     */
    public static final int MSG_RESULT_OK = 1;
    public Handler handler;

    @Override
    public String getFragmentTag() {
        return "商城座驾";
    }

    /**
     * Turns one group's JSON array into cars; returns null for an empty string or malformed JSON
     * (the exception is only printed), so a group's car list may be null.
     */
    private ArrayList<Car> fromJson(String jsonStr) {
        if (!Utils.isNotEmptyString(jsonStr))
            return null;
        Gson gson = new GsonBuilder().create();
        // The TypeToken keeps the generic ArrayList<Car> type, which Gson needs to build Car
        // elements instead of maps.
        java.lang.reflect.Type t = new TypeToken<ArrayList<Car>>() {
        }.getType();
        ArrayList<Car> cars = null;
        try {
            cars = gson.fromJson(jsonStr, t);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return cars;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Created on the thread running onActivityCreated, so handleMessage runs there and can
        // touch carListView.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == MSG_RESULT_OK) {
                    if(getActivity() != null){
                        CarListAdapter adapter = null;
                        adapter = new CarListAdapter(getActivity(), datas);
                        carListView.setAdapter(adapter);

                        // Expanding every group shows all cars without requiring a tap on each
                        // header.
                        for (int i = 0; i < datas.size(); i++) {
                            carListView.expandGroup(i);
                        }
                    }
                    // 去掉分组指示器
                    carListView.setGroupIndicator(null);
                }
            }
        };
        // When this instance already holds groups, for example after its view was recreated, the
        // cached list is bound and no request is made.
        if (datas != null && datas.size() > 0 && getActivity() != null) {
            CarListAdapter adapter = null;
            adapter = new CarListAdapter(getActivity(), datas);
            carListView.setAdapter(adapter);
            for (int i = 0; i < datas.size(); i++) {
                carListView.expandGroup(i);
            }
            // 去掉分组指示器
            carListView.setGroupIndicator(null);
        }
        else
        {
            showCarList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.shop_car_layout2, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        carListView = (ExpandableListView) v.findViewById(R.id.shop_car_listView);
    }

    private void showCarList() {
        // Skips the request when groups are already loaded.
        if (datas != null && datas.size() > 0)
            return;
        String url = "http://api.example/shop/getCarList";
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.post(url, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header headers[],
                                  String responseString, Throwable throwable) {
                if(getActivity() != null)
                    Utils.MakeToast("网络连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {

                try {
                    JSONObject object = new JSONObject(responseString);
                    // optInt returns 0 when "code" is missing; any code other than 200 sends no
                    // message, so the list stays empty.
                    int code = object.optInt("code");
                    if (code == 200) {
                        ArrayList<Car> cars;
                        // A missing "data" yields an empty string, and new JSONObject("") throws
                        // JSONException, which the catch below only prints.
                        String data = object.optString("data");
                        JSONObject dataObject = new JSONObject(data);
                        // A fresh list replaces the field so the result never mixes with earlier
                        // groups.
                        datas = new ArrayList<CarDatas>();
                        // Key order from JSONObject is not defined, which is why the groups are
                        // sorted afterward.
                        for (Iterator<String> iter = dataObject.keys(); iter
                                .hasNext();) {
                            String key = iter.next();
                            String value = dataObject.getString(key);
                            cars = fromJson(value);
                            CarDatas group = new CarDatas();
                            group.setTitle(key);
                            group.setData1(cars);
                            datas.add(group);
                            //使用旧版归并排序
                            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                            // Sorting inside the loop re-sorts after every add; the final order
                            // equals one sort after the loop.
                            Collections.sort(datas, new CarDatasComparator());
                        }

                        // Sent only after every key has been processed, so the handler always sees
                        // the complete, sorted list.
                        handler.sendEmptyMessage(MSG_RESULT_OK);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Raw Comparator; each argument is cast to CarDatas.
     */
    public class CarDatasComparator implements Comparator //利用这个Comparator类来构建比较器
    {
        public int compare(Object o1, Object o2) {
            //按各分组第一辆座驾的类型排序
            CarDatas s1 = (CarDatas) o1;
            CarDatas s2 = (CarDatas) o2;
            // Ascending by the type of each group's first car. Groups without cars sort last.
            boolean e1 = s1.getData1() == null || s1.getData1().isEmpty();
            boolean e2 = s2.getData1() == null || s2.getData1().isEmpty();
            // Two empty groups compare as 0, and since Collections.sort is stable they keep the
            // order in which they were added.
            if (e1 || e2)
                return e1 == e2 ? 0 : (e1 ? 1 : -1);
            // Types 1 and 3 give 1 - 3 = -2, so the group led by a type 1 car comes first.
            return s1.getData1().get(0).getType() - s2.getData1().get(0).getType();
        }
    }
}
