/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more. The first load
 * runs from onCreate, a pull resets pageNum to 0 and requests with the refresh flag, and load-more
 * requests the current pageNum. Each successful page is appended to the shared blackItems list and
 * advances pageNum. Load-more stays on only while a returned page holds at least pageSize items.
 * The adapter is built on the first non-empty result and reused after that, and it gets the
 * handler so it can ask for a redraw.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BlackListAdapter;
import com.ixvavel.sixninexiu.bean.BlackItem;
import com.ixvavel.sixninexiu.bean.BlackListResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;

public class BlackListActivity extends BaseActivity {
	public ListView blacklist;
	public TextView title;
	public LinearLayout ll_nothing;
	public View loadingView;
	public PtrClassicFrameLayout ptrClassicFrameLayout;
	/**
	 * Next page to request: starts at 0, goes up only after a non-empty page is appended, and is
	 * reset to 0 when a pull-to-refresh starts.
	 */
	public int pageNum = 0;
	/**
	 * Backing list shared with the adapter; a refresh clears it only in onSuccess, so old rows
	 * stay visible until new data arrives and a failed refresh keeps them.
	 */
	public ArrayList<BlackItem> blackItems = new ArrayList<BlackItem>();
	public BlackListAdapter adapter;
	/**
	 * Compared with the length of each returned page to decide whether load-more stays enabled.
	 */
	public int pageSize = 20;
	/**
	 * Given to the adapter; any message it receives only triggers notifyDataSetChanged on the
	 * thread that created the activity.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public String getActStatisticsTag() {
		return BlackListActivity.class.getSimpleName();
	}

	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		title.setText("黑名单");
		blacklist = (ListView) findViewById(R.id.blacklist_lv);
		ll_nothing = (LinearLayout) findViewById(R.id.no_data);
		loadingView = findViewById(R.id.loading_layout);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrpFrameLayout);
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// After a successful page pageNum already points at the next page, so load-more
				// asks for that page.
				getBlackList(false,pageNum);
			}
		});
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Reset before the request so the next page counted is 1, while the refresh flag
				// keeps the full-screen loading view hidden.
				pageNum = 0;
				getBlackList(true, pageNum);
			}
		});
	}

	public void setListener() {

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.blacklist_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		// First load: pageNum is 0 and the refresh flag is false, so onStart shows the loading
		// view.
		getBlackList(false, pageNum);
	}

	/**
	 * Sends the page request and merges the result into blackItems; page is captured so the
	 * callbacks know which page was requested, while pageNum may change in between.
	 */
	private void getBlackList(final boolean pullToRefresh,final int page) {
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.put("page", page);
		client.get("http://api.liveshow.example/user/getUserBlackList", params, new BaseJsonHttpResponseHandler<BlackListResultInfo>() {
			@Override
            public void onStart() {
                super.onStart();
                // Example: the onCreate call (page 0, not refreshing) shows the loading view,
                // while a pull or a load-more of page 2 hides it.
                if(pageNum == 0 && !pullToRefresh)
                	loadingView.setVisibility(View.VISIBLE);
                else
                	loadingView.setVisibility(View.GONE);
            }
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String errorResponse, BlackListResultInfo response) {
				// On failure both indicators stop, and load-more is left enabled so the user can
				// try again.
				if (ptrClassicFrameLayout != null) {
					ptrClassicFrameLayout.refreshComplete();
					ptrClassicFrameLayout.loadMoreComplete(true);
				}
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonData, BlackListResultInfo response) {
				loadingView.setVisibility(View.GONE);
				if(ptrClassicFrameLayout != null)
					ptrClassicFrameLayout.refreshComplete();
				// Only code 200 with a parsed body counts as success; a null body from a parse
				// failure goes to the else branch.
				if (response != null && response.getCode() == 200) {
					try {
						if(pullToRefresh){
							blackItems.clear();
							pageNum = 0;
						}
						if (response.getData() != null
								&& response.getData().size() > 0) {
							NSLog.e("AttentionFragment", "response.getData().size()="+response.getData().size());
							// a page shorter than pageSize means there is nothing more to load
							if(response.getData().size() < pageSize)
								ptrClassicFrameLayout.loadMoreComplete(false);
							else
								ptrClassicFrameLayout.loadMoreComplete(true);
							blackItems.addAll(response.getData());
							pageNum++;
						}else{
							// A null or empty page means there is nothing further to load.
							ptrClassicFrameLayout.loadMoreComplete(false);
						}
						if (blackItems.size() == 0) {
							// The empty view is shown only when page 0 came back with nothing; an
							// empty later page leaves the current view unchanged.
							if(page == 0)
								ll_nothing.setVisibility(View.VISIBLE);
						} else {
							ll_nothing.setVisibility(View.GONE);
							if(adapter != null){
								adapter.setList(blackItems);
								adapter.notifyDataSetChanged();
							}else{
								adapter = new BlackListAdapter(
										BlackListActivity.this, blackItems,
										handler);
								blacklist.setAdapter(adapter);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.MakeToast(BlackListActivity.this, "数据解析异常，请重试");
					}
				} else {
					// A null or non-200 result re-enables load-more; a toast with the server code
					// appears only when a body was parsed.
					if(ptrClassicFrameLayout != null)
						ptrClassicFrameLayout.loadMoreComplete(true);
					if(response != null)
						MyToast.MakeToast(BlackListActivity.this,"服务器异常   code = " + response.getCode() + "  " + response.getMessage());
				}
			}

			@Override
			public BlackListResultInfo parseResponse(String rawJsonData,
					boolean isOnCache) throws Throwable {
				// Returns null after a toast if the JSON is malformed, so onSuccess then takes its
				// non-200 path.
				NSLog.e("AttentionFragment", "page="+page+";rawJsonData" + rawJsonData);
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				BlackListResultInfo re = null;
				try {
					re = gson.fromJson(rawJsonData,
							BlackListResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					MyToast.MakeToast(BlackListActivity.this, "数据解析异常，请重试");
				}
				return re;
			}
		});
		client.setTimeout(8000);
	}
}
