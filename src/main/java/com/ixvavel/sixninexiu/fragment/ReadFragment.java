/*
 * Shows the user's recently visited list in a pull-to-refresh ListView, fetched by a history
 * request that carries the user's token and device code. The view tree is inflated once and kept
 * in rootView, and onDestroyView detaches it so the next onCreateView can return it again. First
 * creation, pull-to-refresh and onResume each check NsApp.mUserBase. When it is null they call
 * setData(null) directly; otherwise getRead runs, and its callbacks hide loadingView and pass the
 * result to setData. setData builds the adapter once, afterwards only swaps its list, and on every
 * call ends the refresh indicator.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.ReadListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.ReadResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 最近访问
 */
public class ReadFragment extends Fragment {

	/**
	 * Non-null after the first onCreateView, which then skips all inflation and loading and
	 * returns this same tree.
	 */
	public View rootView = null;
	
	public PtrClassicFrameLayout ptrClassicFrameLayout;  // 下拉刷新

	public ListView listView;  // 列表
	
	public ReadListAdapter readAdapter;
	
	public NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();

	public View loadingView;
	
	/**
	 * Passed to the adapter only when setData first creates it; a listener set after that never
	 * reaches the existing adapter.
	 */
	public ReadListAdapter.SubscribeChangeListener subscribeChangeListener;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("SubscribeFragment", "onCreateView");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);
			loadingView = rootView.findViewById(R.id.loading_layout);
			initViews(rootView, inflater);
			// With no user there is no token to send, so the empty state is shown without a
			// request.
			if (NsApp.mUserBase == null) {  // 未登录
				setData(null);
			} else { //已登录
				loadingView.setVisibility(View.VISIBLE);
				getRead();
			}
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView returns this same instance, and Android refuses to add a view that still
		// has a parent, so it is detached here.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}
	
	private void initViews(View view, LayoutInflater inflater) {
		View title = view.findViewById(R.id.title_bar);
		title.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.title)).setText("最近访问");
		view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) view.findViewById(R.id.subscribe_list);
		View headView = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
		// Added before setData attaches the adapter.
		listView.addHeaderView(headView);
		
		// The two flags pause image loading while the list is touch-scrolled but not during a
		// fling.
		listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(
    			com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, false, null));
		
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {  //下拉刷新的监听
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	if (NsApp.mUserBase == null) {  // 未登录
    				setData(null);
    			} else { //已登录
    				getRead();
    			}
            }
        });
	}
	
	private void getRead() {
		asyncHttpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// Callers reach this only after checking that mUserBase is non-null.
		params.put("token", NsApp.mUserBase.getToken());
		params.put("mac", NsApp.IMEIcode);	
		asyncHttpClient.get("https://api.liveapp.example/channel/mobileuser/getHistoryList", params, new BaseJsonHttpResponseHandler<ReadResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, ReadResultInfo bean) {
				// Failure takes the same path as the logged-out state, so the list is cleared and
				// the refresh indicator still stops.
				loadingView.setVisibility(View.GONE);
				setData(null);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonData, ReadResultInfo bean) {
				loadingView.setVisibility(View.GONE);
				// A null bean, for example from unparsable JSON, is shown as an empty list rather
				// than left untouched.
				setData(bean == null ? null : bean.getData());
			}
			
			@Override
			public ReadResultInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				Log.i("getRead", "rawJsonData" + rawJsonData);
				Gson gson = new GsonBuilder().create();
				ReadResultInfo spageinfo = null;
				try {
					spageinfo = gson.fromJson(rawJsonData, ReadResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Log.i("getRead", "rawJsonData解析失败");
				}
				return spageinfo;
			}
		});
	}
	
	/**
	 * list may be null, either when logged out or after a failed load.
	 */
	private void setData(List<ReadAnchorInfo> list) {
		if (readAdapter == null) {
			readAdapter = new ReadListAdapter(list, rootView.getContext(), loadingView);
			listView.setAdapter(readAdapter);
			readAdapter.setSubscribeChangeListener(subscribeChangeListener);
		} else {
			// Reusing the adapter keeps the listener that was attached when it was created.
			readAdapter.resetList(list);
			readAdapter.notifyDataSetChanged();
		}
		ptrClassicFrameLayout.refreshComplete();
	}

	/**
	 * The loop stops at the first entry whose artist uid matches, so only that one entry is
	 * changed.
	 */
	public void notifySubscribe(int uid, boolean isSubscribe) {
		for (ReadAnchorInfo info : readAdapter.getDatas()) {
			if (info.getArtistuid() == uid) {
				info.setIssubscribe(isSubscribe);
				readAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("SubscribeReadFragment", "onActivityCreated");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("SubscribeReadFragment", "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reloads on every resume, on top of the first load started in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (NsApp.mUserBase == null) {  // 未登录
			setData(null);
		} else { //已登录
			getRead();
		}
	}

	public void setSubscribeChangeListener(ReadListAdapter.SubscribeChangeListener subscribeChangeListener) {
		this.subscribeChangeListener = subscribeChangeListener;
	}
	
	private String getLastUpdateTimeStamp() {
		// Month and day are not zero-padded and the time uses 24-hour format, so 5 March at 14:07
		// gives "3月5日   14:07".
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日   HH:mm");
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
}
