/*
 * Shows the users who guard the current user, loaded from one HTTP endpoint and reloaded by
 * pull-to-refresh. The view tree is inflated once and cached in rootView. The first load runs at
 * creation, and each pull calls getData(true). The response is parsed with Gson into MyGuardInfo.
 * On code 200 with a non-empty list, a new GuardMeAdapter replaces the old one; otherwise an empty
 * state with a role-dependent tip is shown. guardData is shared by the request's start hook, which
 * empties it on a pull, and the success path, which replaces it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.GuardMeAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MyGuardInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuardMeFragment extends BasePagerFragment{

	/**
	 * Kept across onCreateView calls, so the layout is inflated and the first request sent only
	 * once per fragment instance.
	 */
	public View rootView;
	public ListView guardList;
	public LinearLayout noDataLayout;
	public TextView tips;
	public PtrClassicFrameLayout ptrpFrameLayout;
	/**
	 * Starts as an empty list and is replaced by the response list on each non-empty success; that
	 * list is also handed to the new adapter.
	 */
	public List guardData = new ArrayList<>();
	public GuardMeAdapter guardMeAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);
			guardList = (ListView)rootView.findViewById(R.id.guard_me_list);
			noDataLayout = (LinearLayout)rootView.findViewById(R.id.no_data);
			tips = (TextView)rootView.findViewById(R.id.no_data_tips);
			ptrpFrameLayout = (PtrClassicFrameLayout)rootView.findViewById(R.id.ptrpFrameLayout);
			ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
					getData(true);
				}
			});
			// The initial load is not a pull, so onStart keeps the current list instead of
			// clearing it.
			getData(false);
		}
		return rootView;
	}

	private void getData(final boolean isPull){
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		client.get("http://api.liveshow.example/ucenter/my/myGuardUser", null, new BaseJsonHttpResponseHandler<MyGuardInfo>(){

			@Override
			public MyGuardInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Stays null when the body is not valid JSON for MyGuardInfo, after a toast;
				// onSuccess treats a null result as a failed fetch and shows the empty state.
				MyGuardInfo info = null;
				Gson gson = new GsonBuilder().create();
				try{
					info = gson.fromJson(rawJsonData, MyGuardInfo.class);
				}catch (JsonSyntaxException ex){
					ex.printStackTrace();
					MyToast.MakeToast(NsApp.applicationContext,"数据解析异常，请重试");
				}
				return info;
			}

			@Override
			public void onStart() {
				super.onStart();
				// Only a pull clears the rows before the request runs. The adapter is still null
				// if no load has succeeded yet, hence the check.
				if(isPull && guardData != null){
					guardData.clear();
					if(guardMeAdapter != null)guardMeAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyGuardInfo response) {
				// The refresh indicator is stopped first on every outcome, including a null or
				// non-200 response.
				if(ptrpFrameLayout != null)ptrpFrameLayout.refreshComplete();
				if(response != null){
					// A non-200 code only shows a toast with the code and message; the current
					// rows and the empty-state view are left unchanged.
					if(200 == response.getCode()){
						if(response.getData() != null && response.getData().size()>0){
							guardData = response.getData();
							guardMeAdapter = new GuardMeAdapter(getActivity(), guardData);
							guardList.setAdapter(guardMeAdapter);
							noDataLayout.setVisibility(View.GONE);
						}else{
							showNodata();
						}
					}else{
						MyToast.MakeToast(getActivity(),"服务器异常   code = "+response.getCode()+"  "+response.getMessage());
					}
				}else{
					MyToast.MakeToast(getActivity(),"获取守护我的列表失败,请重试!");
					showNodata();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable exception, String rawJsonData,
					MyGuardInfo errorResponse) {
				if(ptrpFrameLayout != null)ptrpFrameLayout.refreshComplete();
				MyToast.MakeToast(getActivity(),"获取守护我的列表失败,请重试!");
				showNodata();
			}
		});
	}

	private void showNodata(){
		noDataLayout.setVisibility(View.VISIBLE);
		// An is_anchor value of 1 gets the encouragement tip; any other value gets the
		// become-an-anchor tip.
		if (NsApp.mUserBase.getIs_anchor() == 1) {
			tips.setText("努力直播,让更多粉丝守护你吧~");
		} else {
			tips.setText("您还不是主播,做主播才有机会被守护哦~");
		}
	}

	@Override
	public String getFragmentTag() {
		return "守护我的";
	}

}
