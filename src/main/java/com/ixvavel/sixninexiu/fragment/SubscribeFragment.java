/*
 * Shows the signed-in user's followed anchors in a pull-to-refresh list. The root view is inflated
 * once and reused. When NsApp.mUserBase is set, the list is fetched over HTTP with the user's
 * token and parsed with Gson; otherwise the list is emptied. setData creates the adapter on its
 * first call and refills it on later calls, and it always ends the refresh. Loads run on first
 * view creation, on each resume and on each pull. notifySubscribe edits the adapter's list in
 * place, without a refetch.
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
import com.ixvavel.sixninexiu.adapter.SubscribeListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.bean.SubscribeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SubscribeFragment extends Fragment{

	public View rootView;
	public View titleBar;
	public ListView listView;
	public PtrClassicFrameLayout ptrClassicFrameLayout;
	public SubscribeListAdapter subscribeAdapter;
	/**
	 * A single client shared by every subscription request this fragment makes.
	 */
	public NSAsyncHttpClient asyncHttpClient = new NSAsyncHttpClient();

	public View loadingView;
	/**
	 * Handed to the adapter only when setData first creates it, so it must be set before the view
	 * is first created to take effect.
	 */
	public SubscribeListAdapter.SubscribeChangeListener subscribeChangeListener;
	
	
	private void initViews(View view,LayoutInflater inflater){
		titleBar = view.findViewById(R.id.title_bar);
		titleBar.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.title)).setText("我的关注");
		view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips finish() when the fragment is detached or the activity is already closing.
				if(getActivity() == null || getActivity().isFinishing()){
					return;
				}
				getActivity().finish();
			}
		});
		view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) view.findViewById(R.id.subscribe_list);

		View headerView = (View) inflater.inflate(R.layout.title_bottom_splite_view_layout,null);
		listView.addHeaderView((headerView));
		// Pauses image loading while the user drags the list but not during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				
				// With no signed-in user, the list is emptied locally; setData still ends the
				// refresh animation.
				if (NsApp.mUserBase == null) {
					setData(null);
				}else{
					getSubscribe();
				}
			}

		});
	}
	
	private void getSubscribe(){
		// Turns off URL encoding of the request parameters.
		asyncHttpClient.setURLEncodingEnabled(false); 
		NSRequestParams params = new NSRequestParams();
		// Dereferences mUserBase, so callers must check that it is non-null first, as every caller
		// here does.
		params.put("token", NsApp.mUserBase.getToken());
		asyncHttpClient.get("https://api.example/index.php/user/getSubscribeList?token=", params, new BaseJsonHttpResponseHandler<SubscribeResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode,Header[] headers, Throwable throwable, String rawJsonData, SubscribeResultInfo errorResponse) {
				// Failure clears the list through setData(null), which also stops the
				// pull-to-refresh spinner.
				loadingView.setVisibility(View.GONE);
				setData(null);
				throwable.printStackTrace();
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers, String rawJsonResponse, SubscribeResultInfo response) {
				loadingView.setVisibility(View.GONE);
				// A null response, such as from malformed JSON, is treated like an empty result.
				setData(response==null ? null : response.getData());
			}

			@Override
			public SubscribeResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Log.i("getSubscribe","SubscribeResultInfo"+rawJsonData);
				Gson gson = new GsonBuilder().create();
				SubscribeResultInfo result = null; 
				try {
					result = gson.fromJson(rawJsonData, SubscribeResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}
		});
	}

	/**
	 * datas may be null. refreshComplete runs on both branches, so the refresh indicator stops
	 * whether the list was created, refilled or emptied.
	 */
	private void setData(List<SubscribeAnchorInfo> datas) {
		if(subscribeAdapter == null){
			// Requires rootView and loadingView to exist already; the adapter receives loadingView
			// as well.
			subscribeAdapter = new SubscribeListAdapter(datas,rootView.getContext(),loadingView);
			listView.setAdapter(subscribeAdapter);
			subscribeAdapter.setSubscribeChangeListener(subscribeChangeListener);
		}else{
			subscribeAdapter.resetList(datas);
			subscribeAdapter.notifyDataSetChanged();
		}
		ptrClassicFrameLayout.refreshComplete();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.e("SubscribeFragment", "onCreateView");
		// Only the first creation inflates, wires the views and starts a load; later calls return
		// the cached view unchanged.
		if (rootView == null) {
			rootView = (View) inflater.inflate(R.layout.ns_subscribe_layout,
					null);
			loadingView = (View) rootView.findViewById(R.id.loading_layout);
			initViews(rootView,inflater);
			
			if (NsApp.mUserBase == null) {
				setData(null);
			} else {
				// Stays visible until the response handler hides it on success or failure.
				loadingView.setVisibility(View.VISIBLE);
				getSubscribe();
			}
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached rootView is detached from its old parent so it can be returned again from
		// onCreateView. Android rejects adding a view that still has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the statistics page that onResume started, using the same tag.
		StatisticsUtil.onPageEnd(getFragmentTag());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(getFragmentTag());

		// Refetches on every resume; on first display, onCreateView also starts a request, so two
		// loads run.
		if (NsApp.mUserBase == null) {
			setData(null);
		} else {
			getSubscribe();
		}
	}

	public void setSubscribeChangeListener(SubscribeListAdapter.SubscribeChangeListener subscribeChangeListener){
		this.subscribeChangeListener = subscribeChangeListener;
	}
	
	/**
	 * Requires the adapter to exist, meaning the view has been created, and its data list to be
	 * mutable.
	 */
	public void notifySubscribe(ReadAnchorInfo anchorInfo,boolean isActionAdd){


		if(isActionAdd){
			SubscribeAnchorInfo subscribeInfo = new SubscribeAnchorInfo();
			// Appending "" turns each numeric field into a String, e.g. a level of 5 becomes "5".
			subscribeInfo.setCreditlevel(anchorInfo.getCreditlevel()+"");
			subscribeInfo.setFollowuid(anchorInfo.getArtistuid()+"");
			subscribeInfo.setHeadimage(anchorInfo.getHeadimage());
			subscribeInfo.setNickname(anchorInfo.getNickname());
			subscribeInfo.setRid(anchorInfo.getRid()+"");
			// An empty opentime means offline ("0") and any other value means online ("1").
			// opentime must not be null.
			boolean isOnline = anchorInfo.getOpentime().equals("") ? false : true;
			subscribeInfo.setStatus(isOnline? "1" : "0");
			subscribeInfo.setUsercount(anchorInfo.getUsercount());
			// Appended at the end with no duplicate check, so adding an anchor that is already
			// listed adds a second row.
			subscribeAdapter.getDatas().add(subscribeInfo);
			subscribeAdapter.notifyDataSetChanged();
		}else{
			// Removal goes through the iterator, which avoids ConcurrentModificationException.
			// Every entry whose followuid equals the artist uid string is removed, including
			// duplicates.
			Iterator<SubscribeAnchorInfo> iterator = subscribeAdapter.getDatas().iterator();
			while (iterator.hasNext()) {
				SubscribeAnchorInfo subscribeAnchorInfo = iterator.next();
				if(subscribeAnchorInfo.getFollowuid().equals(anchorInfo.getArtistuid()+"")){
					iterator.remove();
				}
			}
			subscribeAdapter.notifyDataSetChanged();
		}
	}
	
	private String getLastUpdateTimeStamp() {
		// Pattern: month and day without padding, then three spaces and 24-hour time.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("M月d日   HH:mm");
		Date date = new Date(System.currentTimeMillis());
		return mDateFormat.format(date);
	}

	/**
	 * The same name is reported as both page start and page end to StatisticsUtil.
	 */
	public  String getFragmentTag() {
		return "首页关注";
	}
}
