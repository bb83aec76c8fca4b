/*
 * Shows a pull-to-refresh list of anchors for the user's current city inside a pager, fetched page
 * by page from a city channel endpoint. A header row shows the city name and opens a city picker,
 * and onResume reloads the list when NsApp.isChangeCity is set. First-page loads
 * (initTypePageData) and load-more calls (getTypePageData) both send their outcome through
 * handleMsg to the main-thread handler. That handler routes message 1 to handleInitdataResponse
 * and message 2 to handleGetdataResponse. These share anchorList, which the adapter also reads,
 * and pageNum, which the first-page handler resets and the load-more handler advances.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends BasePagerFragment {

	public NSAsyncHttpClient asyncHttpClient;
	public ListView listView;
	public View rootView;
	public String type;
	
	public PtrClassicFrameLayout ptrClassicFrameLayout;
	
	/**
	 * Page number the next load-more request asks for. It is set to 1 after each first-page
	 * result, since that request asks for page 0, and raised by one after each non-empty load-more
	 * page.
	 */
	public int pageNum=1;
	
	
	public TypePageAdapter typePageAdapter;
	/**
	 * City id that Utils.dealAddress derives from NsApp.province, sent as the "id" request
	 * parameter. It is recomputed in onCreateView and again when onResume sees a city change.
	 */
	public int province=0;
	
	/**
	 * The adapter is built on this same list instance, so clear and addAll here change what the
	 * list shows once setAdapter or notifyDataSetChanged runs.
	 */
	public List<AnchorInfo> anchorList=new ArrayList<AnchorInfo>();
	public TextView righttv;
	
	
	/**
	 * Page-size threshold: a response with exactly this many items counts as a full page, after
	 * which more pages may follow.
	 */
	public int numPerPage=20;
	
	public static final int DEFAULT_COREPOOLSIZE = 2;
	public static final int DEFAULT_MAXIMUM_POOLSIZE = 20;
	public static final long DEFAULT_KEEP_ALIVE_TIME = 30L;
	
	
	
	public View loadingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncHttpClient=NSAsyncHttpClient.getInstance();
		// An 8000 ms timeout is set on the client returned by getInstance, which every request in
		// this fragment uses.
		asyncHttpClient.setTimeout(8000);
		
	}
	
	// what 1: result of the first page request, what 2: result of a load-more request
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				Bundle bundle1 = msg.getData();
				boolean isSuccess1=bundle1.getBoolean("isSuccess");
				boolean pullToRefresh=bundle1.getBoolean("pullToRefresh");
				AnchorPositionInfo mainPageInfo1=(AnchorPositionInfo) bundle1.getSerializable("response");
				handleInitdataResponse(isSuccess1,pullToRefresh,mainPageInfo1);
				break;
			case 2:
				Bundle bundle2 = msg.getData();
				boolean isSuccess2=bundle2.getBoolean("isSuccess");
				AnchorPositionInfo mainPageInfo2=(AnchorPositionInfo) bundle2.getSerializable("response");
				handleGetdataResponse(isSuccess2,mainPageInfo2);
				
				break;
			}
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
			// Views are inflated and the first request is started only on the first call. Later
			// calls return the kept rootView, which onDestroyView detached from its old parent, so
			// the loaded list survives view recreation.
			if (rootView == null) {
				rootView = inflater.inflate(
						R.layout.ns_livehall_typepage_list, container, false);
				
				ptrClassicFrameLayout=(PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
				loadingView=rootView.findViewById(R.id.loading_layout);
				
				listView=(ListView) rootView.findViewById(R.id.listview);
				ptrClassicFrameLayout.setLoadMoreEnable(true);
				
				View headView = getActivity().getLayoutInflater().inflate(R.layout.ns_livehall_mainpage_list_groupitem, null);
				initForHeadView(headView);
				listView.addHeaderView(headView);
				
				
				
				// Computed before the first request because initTypePageData reads province for
				// the "id" parameter.
				province = Utils.dealAddress(NsApp.province);
				
				initTypePageData(false);
				
				ptrClassicFrameLayout.setLoadMoreEnable(true);
				ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
					@Override
					public void loadMore() {
							// Passes the field pageNum, so the request asks for the page after the
							// last one loaded.
							getTypePageData(pageNum);
					}

				});

				ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						// A pull-to-refresh reloads page 0 and replaces the whole list instead of
						// appending.
						initTypePageData(true);

					}
				});
				
			}

		return rootView;
	}
	
	
	
	/**
	 * Wires the header row: a click opens SubPageActivity with SelectCityAnchorFragment passed as
	 * the "CLASSFRAMENT" extra. The right label shows NsApp.province, or a default city name when
	 * it is null.
	 */
	private void initForHeadView(View headView) {
		RelativeLayout cityView = (RelativeLayout) headView
				.findViewById(R.id.group_layout);

		cityView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click can arrive after the fragment is detached, when getActivity returns
				// null and no Intent can be built.
				if(getActivity()!=null){
					Intent in = new Intent(getActivity(), SubPageActivity.class);
					in.putExtra("CLASSFRAMENT", SelectCityAnchorFragment.class);
					startActivity(in);
				}
			}
		});
		TextView group_title = (TextView) headView
				.findViewById(R.id.group_title);
		righttv = (TextView) headView.findViewById(R.id.group_enter);
		
		group_title.setText("城市");
		if (NsApp.province == null) {
			righttv.setText("北京");
		} else {
			righttv.setText(NsApp.province);
		}
	}

	
	/**
	 * Requests one later page for the current province. The parameter shadows the pageNum field.
	 * Results arrive as message 2 with pullToRefresh always false.
	 */
	private void getTypePageData(final int pageNum) {
		asyncHttpClient.setURLEncodingEnabled(false);
		String url="http://api.live.example/channel/main/city";
		NSRequestParams params=new NSRequestParams();
		params.put("id", province);
		params.put("page", pageNum);
		
		
		 asyncHttpClient.get(url, params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {
			 
			 
			 

				@Override
				public void onStart() {
					super.onStart();
				
					
				}

			
				@Override
				public AnchorPositionInfo parseResponse(String responseBody,boolean isResult) {
					
					  Gson gson=new GsonBuilder().create();
					  AnchorPositionInfo response=null;
					
					  try {
						response=gson.fromJson(responseBody, AnchorPositionInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
					}
					
					  
					return response;
				}
			 
			

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						AnchorPositionInfo errorResponse) {
					
					throwable.printStackTrace();
					// errorResponse may be null here; handleGetdataResponse ignores resp on
					// failure.
					handleMsg(false,false, errorResponse,2);
					
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
						AnchorPositionInfo resp) {
					 
					handleMsg(true, false, resp,2);
					
				}
			});
		
		
	}

	/**
	 * Requests page 0 for the current province and reports the result as message 1, carrying
	 * pullToRefresh so the handler knows which progress state to clear.
	 */
	private void initTypePageData(final boolean pullToRefresh) {
		    Logger.i("CityFragment", "城市id"+province);
		    
			asyncHttpClient.setURLEncodingEnabled(false);
			String url="http://api.live.example/channel/main/city";
			NSRequestParams params=new NSRequestParams();
			params.put("id", province);
			params.put("page", 0);
			
			 asyncHttpClient.get(url, params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {
				 
					@Override
					public void onStart() {
						super.onStart();
						Logger.i("CityFragment", "onStart");
								// The full-screen loading view is shown only for non-pull loads,
								// and handleInitdataResponse hides it again only for those loads.
								if(pullToRefresh){
									loadingView.setVisibility(View.GONE);
								}else{
									loadingView.setVisibility(View.VISIBLE);
								}

					}

				
					@Override
					public AnchorPositionInfo parseResponse(String responseBody,boolean isResult) {
						
						  Gson gson=new GsonBuilder().create();
						  AnchorPositionInfo response=null;
						
						  try {
							response=gson.fromJson(responseBody, AnchorPositionInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
						}
						
						  
						return response;
					}
				 
				

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							AnchorPositionInfo errorResponse) {
						
						throwable.printStackTrace();
						handleMsg(false,pullToRefresh, errorResponse,1);
						
						
						
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							AnchorPositionInfo resp) {
						  handleMsg(true, pullToRefresh, resp,1);
						
					}
				});
			
		

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The parent is read first. Detaching rootView lets the same view be added to a new
		// container when onCreateView returns it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelAllRequests(true);
		}
		if (handler != null) {
			// Pending messages are cleared. The handler stays for the kept rootView, which is
			// returned again from onCreateView, and is set to null in onDestroy.
			handler.removeCallbacksAndMessages(null);
		}
		// Pending work posted on the frame layout's own handler is also removed, so nothing queued
		// there runs after the view is gone.
		if(ptrClassicFrameLayout!=null && ptrClassicFrameLayout.getHandler()!=null){
			ptrClassicFrameLayout.getHandler().removeCallbacksAndMessages(null);
		}
		if (parent != null) {
			parent.removeView(rootView);
		}
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			// Once the handler is null, handleMsg drops any network result that arrives later.
			handler = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// After a city change the province id and header label are refreshed and page 0 is
		// reloaded. The flag is reset below, so each change triggers a single reload.
		if(NsApp.isChangeCity){
			province = Utils.dealAddress(NsApp.province);
			if(righttv!=null){
				righttv.setText(NsApp.province);
			}
			initTypePageData(false);
		}
		NsApp.isChangeCity=false;

	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public String getFragmentTag() {
		return "首页同城";
	}
	
	 
			/**
			 * Replaces the list with a first-page result. For example, 20 items fill the list, set
			 * pageNum to 1 and call loadMoreComplete(true), while 13 items call
			 * loadMoreComplete(false). A non-null but empty response shows an empty list with
			 * false, and a null response from a parse failure shows an empty list with true. On a
			 * failed request only the progress state is cleared and a toast is shown, so the old
			 * list stays.
			 */
			private void handleInitdataResponse(boolean success,boolean pullToRefresh,AnchorPositionInfo resp){
				
				if(success){
				if(resp!=null&&resp.getData()!=null&&resp.getData().size()>0){
					
					if(anchorList!=null&&anchorList.size()>0){
						anchorList.clear();
					}

					if(typePageAdapter==null){
						// The adapter is created once, with the parent fragment's activity, and
						// reused afterward. setAdapter below re-attaches it after each reload.
						typePageAdapter=new TypePageAdapter(getParentFragment().getActivity(),anchorList,false);
						
					}
					
					// The next load-more asks for page 1, because this result came from page 0.
					pageNum=1;
					
					if(resp.getData().size()==numPerPage){
						
						anchorList.addAll(resp.getData());
						listView.setAdapter(typePageAdapter);
						if(!pullToRefresh){
							loadingView.setVisibility(View.GONE);
						}
						
						if(ptrClassicFrameLayout!=null){
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(true);
						}
						
					}else{
						
						
						anchorList.addAll(resp.getData());
						listView.setAdapter(typePageAdapter);
						if(!pullToRefresh){
							loadingView.setVisibility(View.GONE);
						}
						if(ptrClassicFrameLayout!=null){
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(false);
						}
						
					}
					
					
				}else{

					if(resp!=null){

						if(anchorList!=null&&anchorList.size()>0){
							anchorList.clear();
						}
						
						if(typePageAdapter==null){
							typePageAdapter=new TypePageAdapter(getParentFragment().getActivity(),anchorList,false);
						}
						anchorList.addAll(new ArrayList<AnchorInfo>());
						listView.setAdapter(typePageAdapter);
						if(!pullToRefresh){
							loadingView.setVisibility(View.GONE);
						}
						if(ptrClassicFrameLayout!=null){
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(false);
						}
						
					}else if(resp==null){
						
						if(anchorList!=null&&anchorList.size()>0){
							anchorList.clear();
						}
						
						if(typePageAdapter==null){
							typePageAdapter=new TypePageAdapter(getParentFragment().getActivity(),anchorList,false);
							
						}
						anchorList.addAll(new ArrayList<AnchorInfo>());
						listView.setAdapter(typePageAdapter);
						if(!pullToRefresh){
							loadingView.setVisibility(View.GONE);
							
						}
						if(ptrClassicFrameLayout!=null){
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(true);
						}
						
					}
					
				}
				}else{
					
					if(pullToRefresh){
						if(ptrClassicFrameLayout!=null){
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(true);
						}
						

					}else{
						loadingView.setVisibility(View.GONE);
						
					}
					MyToast.MakeToast(getActivity(), "网络连接超时,请重试");
				}

			}
			
			
			
			/**
			 * Appends a load-more page. After a first load pageNum is 1: a page of 20 items is
			 * appended, pageNum becomes 2 and loadMoreComplete(true) is called, while 7 items give
			 * false. pageNum changes only on a non-empty success, so after a failed or empty page
			 * the next attempt asks for the same page again.
			 */
			private void handleGetdataResponse(boolean success,AnchorPositionInfo resp){
				if(success){
				if(resp!=null&&resp.getData()!=null&&resp.getData().size()>0&&getActivity()!=null){
					boolean isLoadMore=false;
					
					if(resp.getData().size()==numPerPage){
						isLoadMore=true;
						
					}
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(typePageAdapter!=null){
								anchorList.addAll(resp.getData());
								typePageAdapter.notifyDataSetChanged();
								
							}
							
						}
					});
					
					pageNum++;
					
					if(ptrClassicFrameLayout!=null){
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(isLoadMore);
					}
			
				}else{
						
					// A null response, as from a parse failure, passes true, and a non-null empty
					// page passes false, matching handleInitdataResponse.
					if(resp==null){
						if(ptrClassicFrameLayout!=null){
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(true);
						}
						
					}else{
						
						if(ptrClassicFrameLayout!=null){
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(false);
						}
					}
					
				}
				}else{
					
					// On a failed request the list is left as it was and only the refresh and
					// load-more states are ended.
					if(ptrClassicFrameLayout!=null){
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
					
					
					MyToast.MakeToast(getActivity(), "网络连接超时,请重试");
				}

			}
			

			/**
			 * Posts a request result to the main thread handler. Drops it when onDestroy has
			 * already nulled the handler, so late network callbacks never touch a destroyed view.
			 * Bundle keys must match those read in handleMessage.
			 */
			private void handleMsg(boolean success, boolean pullToRefresh, AnchorPositionInfo response,
					int what) {
				
				if(handler==null){
					return ;
				}
				
				// Message.obtain takes a Message from the shared pool instead of allocating a new
				// one.
				Message msg=Message.obtain();
				Bundle bundle=new Bundle();
				bundle.putBoolean("isSuccess", success);
				bundle.putBoolean("pullToRefresh", pullToRefresh);
				bundle.putSerializable("response", response);
				msg.setData(bundle);
				msg.what=what;
				handler.sendMessage(msg);
				
				
			}
	

}
