/*
 * Drives a paged ListView of videos through one request method, getAnchorVideoDatas, which
 * onActivityCreated, pull-to-refresh and load-more all call. The shared pageNum field is the next
 * page to fetch: callers set it to 0 to start over, each request snapshots it, and onSuccess
 * advances it only for non-empty pages. The view is inflated and wired once and cached in
 * rootView, then detached from its parent in onDestroyView so it can be returned again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.AnchorVideoAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorVideoDatas;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists videos for uid, or for the logged-in user when uid is empty. Pages come in through
 * pull-to-refresh and load-more. A successful response to a request for page 0 replaces the
 * whole list.
 */
public class AnchorUnauditVideoFragment extends BaseFragment {

	public ListView listView;
	public View rootView;
	public AnchorVideoAdapter videoAdapter;
	/**
	 * Rows behind videoAdapter: page 0 clears and refills it, later pages append to it, and a new
	 * adapter is built from it on every non-empty page-0 success.
	 */
	public List videoLists = new ArrayList();
	/**
	 * Next page to request. After a page-0 success it is 1, and each later non-empty page raises
	 * it by one; for example, loading pages 0, 1 and 2 leaves it at 3.
	 */
	public int pageNum =0;
	public PtrClassicFrameLayout ptrClassicFrameLayout ;
	/**
	 * Set through setFragment; an empty value falls back to the logged-in user's uid when a user
	 * exists.
	 */
	public String uid;
	public View no_data;
	public TextView no_data_text;
	public View loading_layout;
	
	
	 /**
     * 初始化View
     *
     * @param rootView
     */
	private void initView(View rootView) {
		ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView
				.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) rootView.findViewById(R.id.listview);
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		no_data = (LinearLayout)rootView.findViewById(R.id.no_data);
		no_data_text = (TextView)rootView.findViewById(R.id.no_data_text);
		loading_layout =rootView.findViewById(R.id.loading_layout);
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener(){

			@Override
			public void loadMore() {
				// Load-more sends the current pageNum without the first-load flag, so the
				// full-screen loading layout stays hidden.
				getAnchorVideoDatas(false);
			}
			
		});
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to 0 makes this request's success clear the list and build a new adapter,
				// not append to it.
				pageNum = 0;
				getAnchorVideoDatas(false);
			}
		});
	}
	public void getAnchorVideoDatas(final boolean isFristLoad) {
		// A first load always restarts from page 0, whatever earlier loads left in pageNum.
		if (isFristLoad) {
			pageNum = 0;
		}
		NSAsyncHttpClient mNSAsyncHttpClient = new NSAsyncHttpClient();
		mNSAsyncHttpClient.setURLEncodingEnabled(false);
		NSRequestParams mRequestParams = new NSRequestParams();
		// With no uid set, the logged-in user's uid is used; if nobody is logged in, the empty uid
		// is sent as it is.
		if (TextUtils.isEmpty(uid) && NsApp.mUserBase != null) {
			mRequestParams.put("uid", NsApp.mUserBase.getUid());
		} else {
			mRequestParams.put("uid", uid);
		}
		mRequestParams.put("page", pageNum);
		// Snapshot of the page this request asks for, because pageNum may change before the reply
		// arrives. For example, with pageNum 2 a load-more sends page 2, a refresh then resets
		// pageNum to 0, and the page-2 reply is ignored because 2 no longer matches.
		final int requestPage = pageNum;
		mRequestParams.put("type", 0);
		mRequestParams.put("sortType", 1);
		mNSAsyncHttpClient.get("http://api.live.example/dynamic/video/getVideos", mRequestParams,
				new BaseJsonHttpResponseHandler<AnchorVideoDatas>() {
					@Override
					public void onStart() {
						super.onStart();
						// Only the first load shows the full-screen loading layout.
						if (isFristLoad) {
							loading_layout.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public AnchorVideoDatas parseResponse(String arg0,
							boolean arg1) {
						Gson mGson = new GsonBuilder().create();
						AnchorVideoDatas mVideoDatas = null;
						try {
							mVideoDatas = mGson.fromJson(arg0,
									AnchorVideoDatas.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// Rethrown rather than returning null, so a malformed body never
							// reaches onSuccess as a null response.
							throw e;
						}
						return mVideoDatas;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable arg2, String arg3,
							AnchorVideoDatas arg4) {
						// Both the refresh and the load-more indicators are ended, because this
						// handler serves both kinds of request.
						if (ptrClassicFrameLayout != null) {
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(true);
						}
						 loading_layout.setVisibility(View.GONE);
						Utils.MakeToast("网络连接超时，请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String arg2, AnchorVideoDatas response) {
						if (ptrClassicFrameLayout != null) {
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(true);
						}
						loading_layout.setVisibility(View.GONE);
						// Reset on every success; only an empty page-0 reply shows it again.
						no_data.setVisibility(View.GONE);
						// Page-0 replies are applied whatever pageNum now holds; a non-empty one
						// replaces the list and sets pageNum to 1.
						if (requestPage == 0) {
							if (response != null && response.getData() != null
									&& response.getData().getVideo() != null && response.getData().getVideo().size() > 0 && getActivity()!=null) {
								pageNum = 1;
								videoLists.clear();
								videoLists.addAll(response.getData().getVideo());
								videoAdapter = new AnchorVideoAdapter(
										getActivity(), videoLists,1);
								listView.setAdapter(videoAdapter);
							}else{
								no_data.setVisibility(View.VISIBLE);
								no_data_text.setText("暂无数据");
							}
						} else if (requestPage == pageNum) {
							if (response != null && response.getData() != null
									&& response.getData().getVideo() != null
									&& response.getData().getVideo().size() != 0) {
								if (response != null
										&& response.getData() != null
										&& response.getData() != null
										&& response.getData().getVideo() != null
										&& response.getData().getVideo()
												.size() != 0) {
									pageNum++;
									if (videoAdapter != null) {
										videoLists.addAll(response.getData()
												.getVideo());
										videoAdapter.notifyDataSetChanged();
									}
								}
							} else {
								// An empty later page leaves pageNum unchanged, so the next
								// load-more asks for the same page again.
								MyToast.MakeToast(getActivity(), "没有更多数据啦！");
							}
						}
					}
				});
	}
	@Override
	public View inflate(LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.ns_anchorvideo_audit_layout, null,
				false);
		return layout;
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs on each activity creation even when onCreateView returned the cached view, so the
		// list reloads from page 0 with the loading layout shown.
		pageNum = 0;
		getAnchorVideoDatas(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its listeners are set up once; later calls return the cached rootView,
		// which onDestroyView has detached from its old parent.
		if(rootView ==null){
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		initView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 // rootView outlives the view hierarchy, so it is removed from its parent to let
		 // onCreateView return it again.
		 ViewGroup vp = (ViewGroup)rootView.getParent();
		 if(vp !=null)
         {
             vp.removeView(rootView);
         }
	}
	
	/**
	 * Must be called before onActivityCreated, which sends the first request with this uid.
	 */
	public void setFragment(String id)
	{
		uid = id;
	}
	
	@Override
	public void onReceive(String action, int viewId, Bundle bundle) {
		
	}
	@Override
	public boolean registerReceiver() {
		return false;
	}

	@Override
	public void setBroadcastFilter(IntentFilter broadcastFilter) {
		
	}
	
	@Override
	public String getFragmentTag() {
		return "正在审核";
	}

}
