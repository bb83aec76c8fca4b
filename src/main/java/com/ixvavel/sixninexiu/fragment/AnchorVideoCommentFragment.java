/*
 * Loads a video's comments page by page into a ListView; pull-to-refresh, load-more and
 * refershData all go through getVideoComment. videoInfo must be set first, since its id selects
 * the comments and a null value makes every request do nothing. The fragment field is passed to
 * each adapter built for page 0. pageNum holds the next page: replies whose page no longer matches
 * it are dropped, and non-empty pages advance it. onCreateView does not cache the view, so every
 * view creation wires new listeners and issues a fresh first load.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.VideoCommentAdapter;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.bean.AnchorViedoComment;
import com.ixvavel.sixninexiu.bean.AnchorViedoCommentDatas;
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

public class AnchorVideoCommentFragment extends BaseFragment {
	
	public View loadingView ;
	public PtrClassicFrameLayout ptrClassicFrameLayout ;//下拉刷新
	public ListView listView ;
	/**
	 * Next page to request: 0 until a non-empty first page arrives, then 1, then one more for each
	 * non-empty later page.
	 */
	public int pageNum = 0 ;
	public VideoCommentAdapter videoCommentAdapter;
	public List<AnchorViedoComment> videoCommentList = new ArrayList<AnchorViedoComment>();
	public AnchorVideo videoInfo ;
	/**
	 * Passed to VideoCommentAdapter on each non-empty page-0 reply, so setFragment must run before
	 * the first reply arrives.
	 */
	public AnchorVideoInfoFragment fragment;

	@Override
	public View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_anchorvideo_commentorhot_fragment_layout, null);
	}  
	
	public void setVideoInfo(AnchorVideo videoInfo) { 
		this.videoInfo = videoInfo;
	}

 	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		private void initView(View view) {
			ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
			listView = (ListView) view.findViewById(R.id.listview);
			loadingView = view.findViewById(R.id.loading_layout);
			ptrClassicFrameLayout.setLoadMoreEnable(true);
			ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void loadMore() {
					getVideoComment(false);
				}
			});
			ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Reset before the request so its reply is treated as page 0 and replaces the
					// list.
					pageNum = 0 ;
					getVideoComment(false);
				}
			});
			getVideoComment(true);
		}
	 	
	 	/**
	 	 * 获取视频评论
	 	 * @param isFristLoad 是否首次加载
	 	 */
	 	private void getVideoComment(final boolean isFristLoad) {
	 		// Without videoInfo nothing is sent, and a refresh or load-more indicator that is
	 		// already running is not completed.
	 		if (videoInfo == null) {
				return;
			}
			NSAsyncHttpClient mNSAsyncHttpClient = new NSAsyncHttpClient();
			mNSAsyncHttpClient.setURLEncodingEnabled(false);
			NSRequestParams mRequestParams = new NSRequestParams();
			mRequestParams.put("type", 3);
			mRequestParams.put("subid", videoInfo.getId());
			mRequestParams.put("page" , pageNum);
			// The page parameter above comes from pageNum, while requestPage is fixed at 0 for a
			// first load to match the reset that onStart makes to pageNum before the reply.
			final int requestPage = isFristLoad ? 0 : pageNum;
			mNSAsyncHttpClient.get(
					"http://api.live.example/dynamic/comment/getComment",
					mRequestParams, new BaseJsonHttpResponseHandler<AnchorViedoCommentDatas>() {
						@Override
						public void onStart() {
							if (isFristLoad) 
								pageNum = 0 ;
							super.onStart();
						}
						@Override
						public AnchorViedoCommentDatas parseResponse(
								String paramString, boolean paramBoolean) {
							Gson mGson = new GsonBuilder().create();
							AnchorViedoCommentDatas mAnchorViedoCommentDatas = null;
							try {
								mAnchorViedoCommentDatas = mGson
										.fromJson(paramString,
												AnchorViedoCommentDatas.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								// Rethrown rather than returning null, so a malformed body never
								// reaches onSuccess as a null response.
								throw e;
							}
							return mAnchorViedoCommentDatas;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								AnchorViedoCommentDatas errorResponse) {
							Utils.MakeToast("网络连接超时，请重试");
							// Both indicators are ended, because this handler serves both refresh
							// and load-more requests.
							ptrClassicFrameLayout.refreshComplete();
							ptrClassicFrameLayout.loadMoreComplete(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString,
								AnchorViedoCommentDatas response) {
							// Replies for a page that is no longer current are dropped before the
							// indicators are ended. For example, a load-more for page 2 that
							// returns after refershData reset pageNum to 0 is dropped.
							if (requestPage != pageNum) {
								return;
							}
							ptrClassicFrameLayout.refreshComplete();
			                ptrClassicFrameLayout.loadMoreComplete(true);
							// An empty page-0 reply leaves the existing list and adapter in place.
							if (pageNum == 0) {
								if (response != null && response.getData() != null
										&& response.getData().getCommentList() != null && response.getData().getCommentList().size() > 0) {
									pageNum = 1;
									videoCommentList.clear();
									videoCommentList.addAll(response
											.getData().getCommentList());
									videoCommentAdapter = new VideoCommentAdapter(fragment,
											getContext(), videoCommentList,response.getData().getIsowner());
									listView.setAdapter(videoCommentAdapter);
								}
							} else {
								if (response != null && response.getData() != null
										&& response.getData().getCommentList() != null && response.getData().getCommentList().size() > 0 ) {
									pageNum ++;
									videoCommentList.addAll(response.getData().getCommentList());
									if (videoCommentAdapter != null)
										videoCommentAdapter
												.notifyDataSetChanged();
								} else {
									MyToast.MakeToast(getContext(),
											"没有更多的评论数据");
								}
							}
						}
					});
	 	} 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}
	/**
	 * 刷新评论数据
	 */
	public void refershData() {
		pageNum = 0;
		getVideoComment(false);
	}

	public void setFragment(AnchorVideoInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public String getFragmentTag() {
		return "主播动态评论" ;
	}
}
