/*
 * Shows the user's guard list. A progress dialog covers a GET request, Gson parses the JSON reply
 * into GuardItemInfo, and its items fill a ListView. When there are none, or the load fails, an
 * empty-state layout with a shop button appears instead. The first load runs from
 * onActivityCreated once views are bound, and each "action_refersh" action passed to onReceive
 * runs the same load again. The guards list is shared between the load callbacks and the row click
 * handler, so a tapped position indexes the same data the adapter shows.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MyGuradAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.bean.GuardItemInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Constants;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyGuardFragment extends BaseFragment {
    /**
     * Empty-state layout. It is hidden when a load starts and shown for an empty list, a failed
     * request or an unreadable reply.
     */
    public LinearLayout linear_content;
    public Button toShop_noble;
    public ListView guardView;
    /**
     * Cleared and refilled in place on each successful load, so the click handler and the adapter
     * read the same list object.
     */
    public List<GuardItem> guards = new ArrayList<GuardItem>();
    /**
     * Kept so that a new load and onDestroy can dismiss a dialog that is still showing.
     */
    public Dialog mDialog;

    @Override
    public String getFragmentTag() {
        return "我的守护";
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.ns_mygurad_layout, null);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view built by inflate(). Views must be bound before getGuard,
        // because its callbacks touch guardView and linear_content.
        View inflate = getView();

        initView(inflate);
        getGuard();
        setOnClick(inflate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // This action string must match the one checked in onReceive exactly, spelling included.
        filter.addAction("action_refersh");
    }

    private void initView(View v) {
        guardView = (ListView) v.findViewById(R.id.subscribe_list);
        linear_content = (LinearLayout) v.findViewById(R.id.no_data_noble);
        toShop_noble = (Button) v.findViewById(R.id.bt_go_shop);
    }

    private void setOnClick(View v) {
        toShop_noble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                // A Class object is Serializable, so putExtra stores it as a Serializable extra
                // for SubPageActivity to read.
                intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                Bundle bd = new Bundle();
                bd.putInt("toPage", 1);
                intent.putExtras(bd);
                getActivity().startActivity(intent);

            }
        });
        guardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while the list is empty. Position is used directly as an index into
                // guards because the adapter was built from this same list.
                if ((guards != null) && (guards.size() > 0)) {
                    GuardItem item = guards.get(position);
                    // room_type and anchor_isplay arrive as strings and are converted to ints for
                    // Utils.openLiveRoom.
                    int room_type = Integer.parseInt(item.getRoom_type());
                    String rid = item.getRid();
                    int anchor_isplay = Integer.parseInt(item.getAnchor_isplay());
                    Utils.openLiveRoom(view.getContext(), room_type, rid, anchor_isplay, item.getAnchor_nickname());
                }
            }
        });
    }

    @Override
    public void onReceive(String action, int rescode, Bundle data) {
        if (action.equals("action_refersh")) {
            getGuard();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 获取守护列表
     */
    public void getGuard() {
        // Dismissing any dialog still open keeps repeated refreshes from stacking dialogs before a
        // new one is created and shown.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = Utils.showProgressDialog(getActivity(), "加载中..", true);
        mDialog.show();

        NSAsyncHttpClient httpAsy = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        UserBase userBase = NsApp.mUserBase;
        // The token is added only when a user record exists; otherwise the request goes out
        // without it.
        if (userBase != null) {
            params.put("token", userBase.getToken());
        }
        httpAsy.get(Constants.HTTP_GET_GUARD, params, new BaseJsonHttpResponseHandler<GuardItemInfo>() {
            @Override
            public GuardItemInfo parseResponse(String rawJsonData, boolean isFinal) throws Throwable {
                Log.i("LiveOccupySeatManager", "rawJsonData  ==  " + rawJsonData);
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                GuardItemInfo item = null;
                try {
                    // On malformed JSON the exception is caught, a toast is shown and null is
                    // returned, which onSuccess treats as a failed load.
                    item = gson.fromJson(rawJsonData, GuardItemInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }

                return item;
            }

            @Override
            public void onStart() {
                super.onStart();

                // Hides the empty-state layout while the request is in flight, so an earlier empty
                // or error state does not linger.
                linear_content.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, GuardItemInfo arg4) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                linear_content.setVisibility(View.VISIBLE);
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, GuardItemInfo item) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A null reply, or one without data, falls to the else branch, which toasts and
                // shows the empty layout. For example, data with 3 items replaces guards, shows
                // the list and builds a new adapter; data with 0 items hides the list and shows
                // the empty layout.
                if (item != null && item.getData() != null) {
                    guards.clear();
                    guards.addAll(item.getData());
                    if (guards.size() == 0) {
                        guardView.setVisibility(View.GONE);
                        linear_content.setVisibility(View.VISIBLE);
                    } else {
                        // The adapter needs an attached activity as its context. If the fragment
                        // is detached, guards is still updated but the adapter is not rebuilt.
                        if (getActivity() != null) {
                            guardView.setVisibility(View.VISIBLE);
                            linear_content.setVisibility(View.GONE);
                            MyGuradAdapter adapter = new MyGuradAdapter(guards, getActivity(), null);
                            guardView.setAdapter(adapter);
                        }
                    }
                } else {
                    MyToast.MakeSysToast(NsApp.applicationContext, "获取失败请重试!");
                    linear_content.setVisibility(View.VISIBLE);
                }


            }


        });
    }
}
