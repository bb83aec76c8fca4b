/*
 * Loads the praise list for one dynamic, identified by id, into an inner list that sits inside a
 * parent AnchorDynamicDetailFragment. setFragment supplies the parent, the smiley parser, the
 * parent's pull-to-refresh layout, the id and toPage. It must run before onCreateView because the
 * adapter is built there with the parser. Each successful page updates the list and reports the
 * list's new height to the parent through reset, and updateDadas adds a single new praise to the
 * top in the same way.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorDynamicLoveAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorDetailPraiseResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.view.InnerListView;

import java.util.ArrayList;
import java.util.List;

public class AnchorDynamicLoveFragment extends Fragment {

	public NSAsyncHttpClient asyncHttpClient;
	public AnchorDynamicDetailFragment fragment;
	public View view;
	public ListView listView;
	/**
	 * Next page to request; 0 marks that the next success replaces the list, after which it counts
	 * up from 1.
	 */
	public int pageNum = 0;
	public LinearLayout no_data;
	public List<CommentData> praiseDataInfos = new ArrayList<CommentData>();
	public AnchorDynamicLoveAdapter anchorDynamicLoveAdapter;
	public View loadingView;
	public SmileyParser mSmileyParser;
	public PtrClassicFrameLayout ptrClassicFrameLayout;
	public long id;
	/**
	 * When non-zero, onActivityCreated skips the initial load, leaving it to be triggered
	 * elsewhere.
	 */
	public int toPage = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept so later calls return it without building another adapter.
		if (view == null) {
			view = inflater.inflate(R.layout.ns_live_anchor_dynamic_layout, container, false);
			initView(view);
		}
		return view;
	};
	
	private void initView(View view) {
		asyncHttpClient = new NSAsyncHttpClient();
		listView = (InnerListView) this.view.findViewById(R.id.listview);

		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		listView.setFocusable(false);
		// The adapter is created here but only attached to the list once data arrives, so until
		// then the list view has no adapter.
		anchorDynamicLoveAdapter = new AnchorDynamicLoveAdapter(getActivity(), praiseDataInfos, mSmileyParser, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pageNum = 0;
		if(toPage == 0)
			getAnchorDynamicLoveDatas(false);
	}
	
	public void getAnchorDynamicLoveDatas(final boolean isClear) {
		// Returns early when detached, since the views and adapter updates depend on an activity.
		if (getActivity() == null)
			return;
		if (isClear) {
			pageNum = 0;
		}
		NSRequestParams params = new NSRequestParams();
		// The dynamic id set by setFragment; 0 if it was never set.
		params.put("id", id);
		params.put("page", pageNum);
		if(NsApp.mUserBase!=null)
			params.put("token", NsApp.mUserBase.getToken());
		asyncHttpClient.get("https://api.showlive.example/dynamic/praise/getPraiseList", params, new BaseJsonHttpResponseHandler<AnchorDetailPraiseResult>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public AnchorDetailPraiseResult parseResponse(String responseString, boolean isok) {
				Logger.i("AnchorDynamicLoveFragment", "123123rawJsonData"+ responseString);
				Gson gson = new GsonBuilder().create();
				AnchorDetailPraiseResult result = null;
				try {
					result = gson.fromJson(responseString, AnchorDetailPraiseResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// The parse error is rethrown after printing rather than returned as a null
					// result.
					throw e;
				}
				return result;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, AnchorDetailPraiseResult response) {
				// Only the shared refresh header is ended; no load-more state is touched here.
				if (ptrClassicFrameLayout != null) {
					ptrClassicFrameLayout.refreshComplete();
				}
				Utils.MakeToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, AnchorDetailPraiseResult response) {
				Logger.i("AnchorDynamicFragment", "onSuccess" + responseString);
				
				if (ptrClassicFrameLayout != null) {
					ptrClassicFrameLayout.refreshComplete();
				}
				
				// Without a parent there is nowhere to report the height, so the page is ignored
				// even though the request finished.
				if (fragment == null) {
					return;
				}
				
				if (response != null && response.getData() != null) {
					if (response.getData().size() > 0) {
						if (pageNum == 0) {
							pageNum = 1;
							praiseDataInfos.clear();
							no_data.setVisibility(View.GONE);
							praiseDataInfos.addAll(response.getData());
							listView.setAdapter(anchorDynamicLoveAdapter);
							fragment.setFristSatate2Praise(false);
							// After the rows change, the parent is given the list's measured
							// height from Utils.getListViewHeight.
							fragment.reset(0, Utils.getListViewHeight(listView));
						} else {
							if (anchorDynamicLoveAdapter == null) {
								return;
							}
							praiseDataInfos.addAll(response.getData());
							anchorDynamicLoveAdapter.notifyDataSetChanged();
							fragment.reset(0, Utils.getListViewHeight(listView));
							pageNum++;
						}
					} else {
						// The empty view appears only for a first-page load that was not a
						// refresh; e.g. a pull refresh that returns nothing keeps the old rows and
						// leaves pageNum at 0.
						if (pageNum == 0 && !isClear) {
							fragment.reset(0, 0);
							no_data.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (pageNum == 0 && !isClear) {
						fragment.reset(0, 0);
						no_data.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	public void updateDadas(CommentData temp) {
		NSLog.i("doPraiseTask", "开始更新数据");
		if (temp != null && anchorDynamicLoveAdapter != null) {
			// With rows already shown, the praise is prepended; otherwise the list is reset to
			// just this item and the adapter is attached, since it may never have been set on the
			// list.
			if(praiseDataInfos.size() != 0){
				no_data.setVisibility(View.GONE);
				praiseDataInfos.add(0, temp);
				anchorDynamicLoveAdapter.notifyDataSetChanged();
				anchorDynamicLoveAdapter.notifyDataSetInvalidated();
				fragment.reset(0, Utils.getListViewHeight(listView));
				NSLog.i("doPraiseTask", "更新数据完成");
			}else{
				no_data.setVisibility(View.GONE);
				praiseDataInfos.clear();
				praiseDataInfos.add(temp);
				listView.setAdapter(anchorDynamicLoveAdapter);
				fragment.reset(0, Utils.getListViewHeight(listView));
				
			}
		}  
	}
	
	/**
	 * Must be called before onCreateView and before the first request, since both the adapter and
	 * onSuccess read these values.
	 */
	public void setFragment(AnchorDynamicDetailFragment f, SmileyParser parser, PtrClassicFrameLayout ptrClassicFrameLayout, long id, int toPage) {
		this.fragment = f;
		this.mSmileyParser = parser;
		this.ptrClassicFrameLayout = ptrClassicFrameLayout;
		this.id = id;
		this.toPage = toPage;
	}
}
