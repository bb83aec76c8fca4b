/*
 * Shows the user's followed anchors and recommended anchors as two always-open groups of an
 * expandable list, fetched page by page from an HTTP endpoint and parsed with Gson. The root view
 * is inflated once and kept across view recreation, so the first request is made only when it is
 * built. Pull-down asks for page 0 and replaces both lists with a new adapter, while load-more
 * asks for pageNum and appends to the same lists. pageNum is the shared paging state between these
 * two paths and the response handler. When the static IsChangeLoginStatus flag is true, onResume
 * clears it and reloads from page 0.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MoreTypeSingleAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AttentionRecommendedResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注页面
 */
public class PersonalAttentionFragment extends BasePagerFragment implements View.OnClickListener{

	//标记是否改变了登录状态。
	public static boolean IsChangeLoginStatus;
	public String TAG = "AttentionFragment";

	public View rootView;

	/**
	 * Both lists go to MoreTypeSingleAdapter on refresh; load-more appends to these same lists and
	 * calls notifyDataSetChanged instead of building a new adapter.
	 */
	public List<AnchorInfo> attentionList=new ArrayList<AnchorInfo>();
	public List<AnchorInfo> recommentList=new ArrayList<AnchorInfo>();
	public MoreTypeSingleAdapter mainPageAdapter;
	public ExpandableListView expandableListView;
	/**
	 * Page that load-more requests next: 0 until a refresh succeeds with data, then 1, then one
	 * higher after each non-empty append (refresh gives 1, load-more fetches page 1 and moves it
	 * to 2).
	 */
	public int pageNum = 0;

	public PtrClassicFrameLayout ptrClassicFrameLayout;//下拉加载的frameLayout

	public View loadingView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Non-null rootView means the view was built before and detached in onDestroyView, so it
		// is returned as is with its data and no new request.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list,container,false);
			ptrClassicFrameLayout=(PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			expandableListView=(ExpandableListView) rootView.findViewById(R.id.expand_listview);

			//上拉加载更多
			ptrClassicFrameLayout.setLoadMoreEnable(true);
			loadingView=rootView.findViewById(R.id.loading_layout);
			ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void loadMore() {
					getAttentionData(false,pageNum);
				}
			});

			//下拉刷新
			ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Pull-down always asks for page 0 with isRefresh true, so a success replaces
					// both lists.
					getAttentionData(true,0);
				}
			});

			// pageNum is still 0 here, so this is a refresh of page 0.
			getAttentionData(true,pageNum);
		}


		return rootView;
	}


	private void getAttentionData(final boolean isRefresh, final int pageIndex) {
		NSAsyncHttpClient httpClient=new NSAsyncHttpClient();
		NSRequestParams params=new NSRequestParams();
		String url="https://api.live.example/channel/follow";
		// The token is added only when a user is logged in; otherwise the request still goes out
		// without it.
		params.put("page",pageIndex);
		if (NsApp.mUserBase!=null){
			params.put("token",NsApp.mUserBase.getToken());//登陆用
		}
		httpClient.get(url, params, new BaseJsonHttpResponseHandler<AttentionRecommendedResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading view shows only for page 0 without refresh, e.g. load-more before
				// any refresh has returned data; every refresh hides it, since pull-down shows its
				// own header.
				if(pageIndex==0&&!isRefresh) {
					loadingView.setVisibility(View.VISIBLE);
				}else{
					loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AttentionRecommendedResultInfo attentionInfo) {
				// Both pull-down and load-more indicators are ended on failure, whichever action
				// started the request.
				if(ptrClassicFrameLayout!=null){
					ptrClassicFrameLayout.refreshComplete();
					ptrClassicFrameLayout.loadMoreComplete(true);
				}
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AttentionRecommendedResultInfo attentionInfo) {
				loadingView.setVisibility(View.GONE);
				if(ptrClassicFrameLayout!=null) {
					ptrClassicFrameLayout.refreshComplete();
					ptrClassicFrameLayout.loadMoreComplete(true);
				}
				// A null body here means parseResponse already failed and showed its own toast, so
				// no second toast is shown.
				if ((attentionInfo != null) && (attentionInfo.getCode() == 200)) {

					if((attentionInfo.getData()!=null)&&(attentionInfo.getData().getFollow()!=null)&&(attentionInfo.getData().getRecommend()!=null)){
						// When both lists are empty only a toast appears; pageNum stays the same,
						// so the next load-more asks for the same page again.
						if((attentionInfo.getData().getFollow().size()!=0)||(attentionInfo.getData().getRecommend().size()!=0)){
									   if (isRefresh){
										   // Page 0 has just been loaded, so load-more continues
										   // from page 1.
										   pageNum=1;
										   attentionList.clear();
										   recommentList.clear();

										   attentionList.addAll(attentionInfo.getData().getFollow());
										   recommentList.addAll(attentionInfo.getData().getRecommend());
										   mainPageAdapter = new MoreTypeSingleAdapter(getActivity(), attentionList,recommentList);
										   expandableListView.setAdapter(mainPageAdapter);
										   expandableListView.setGroupIndicator(null);

										   // Expanding every group and consuming group clicks
										   // keeps both sections open for good; both steps run
										   // again after appends.
										   for (int i = 0; i < mainPageAdapter.getGroupCount(); i++) {
											   expandableListView.expandGroup(i);
										   }
										   expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
											   @Override
											   public boolean onGroupClick(ExpandableListView parent, View v,
																		   int groupPosition, long id) {
												   return true;
											   }
										   });

									   }else{
										   // A load-more result that arrives before any refresh
										   // built the adapter is dropped, and pageNum does not
										   // move.
										   if (mainPageAdapter==null){
											   return;
										   }
										   pageNum++;
									   	   attentionList.addAll(attentionInfo.getData().getFollow());
									   	   recommentList.addAll(attentionInfo.getData().getRecommend());
										   mainPageAdapter.notifyDataSetChanged();

										   for (int i = 0; i < mainPageAdapter.getGroupCount(); i++) {
											   expandableListView.expandGroup(i);
										   }
										   expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
											   @Override
											   public boolean onGroupClick(ExpandableListView parent, View v,
																		   int groupPosition, long id) {
												   return true;
											   }
										   });
									   }
						}else{
							MyToast.MakeToast(getActivity(),"暂没有更多数据");
						}

					}
				}else {
					if(attentionInfo!=null) {
						MyToast.MakeToast(getActivity(), "服务器异常   code = " + attentionInfo.getCode()+"  "+attentionInfo.getMessage());
					}
				}
			}
			@Override
			public AttentionRecommendedResultInfo parseResponse(String rawJsonData, boolean isFromCache) {

				// Runs before onSuccess or onFailure; malformed JSON gives a toast and null, which
				// onSuccess then skips.
				Gson gsons = new GsonBuilder().create();
				AttentionRecommendedResultInfo attentionInfo=null;
				try {
					attentionInfo = gsons.fromJson(rawJsonData, AttentionRecommendedResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					MyToast.MakeToast(getActivity(),"数据解析异常，请重试");
				}
				return attentionInfo;
			}
		});
		//设置请求的超时时间
		httpClient.setTimeout(8000);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloading from page 0 replaces the lists on success, and pageNum then ends at 1 from the
		// handler.
		if(IsChangeLoginStatus){
			IsChangeLoginStatus = false;
			getAttentionData(true,0);
			pageNum=0;
		}
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept rootView must leave its old parent before onCreateView returns it again, since
		// Android throws when a view that already has a parent is added to another.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public String getFragmentTag() {
		return "个人中心关注";
	}
}
