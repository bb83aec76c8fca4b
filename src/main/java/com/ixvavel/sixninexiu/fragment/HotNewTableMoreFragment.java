/*
 * Shows a list of anchors for one channel type taken from the fragment arguments, with
 * pull-to-refresh and load-more. onCreateView reads the type and two lists, initView wires the
 * title and callbacks, and initData fills tableData and sets a new TypePageAdapter. For type 3,
 * load-more fetches further pages over HTTP and appends them to tableData. For other types,
 * load-more and refresh both go through the handler after a 500 ms delay. tableData, pageNum and
 * the random-index cache are shared by these paths, and a refresh rebuilds the list from the
 * argument lists.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Random;

public class HotNewTableMoreFragment extends Fragment implements View.OnClickListener {

	public View rootView;
	public View left_btn;//返回按钮
	public TextView title;
	public PtrClassicFrameLayout ptrpFrameLayout; 
	public ListView lv_hotTable;
	
	/**
	 * Channel type from the channelType argument: 0, 1 and 2 each get their own title, 3 shows the
	 * whole hot list with paging, and any other value gets the hot title without paging.
	 */
	public int table;
	public ArrayList<AnchorInfo> tableSrcData;//这个项目的本身去重
	public ArrayList<AnchorInfo> tableData=new ArrayList<AnchorInfo>();//每个项目的具体值
	/**
	 * Indices of hotAnchorData already drawn in the current fill; cleared at the start of each
	 * initData, so a refresh may draw them again.
	 */
	public ArrayList<Integer> tableCacheRandomIndex=new ArrayList<Integer>();//负责防止随机数重复生成相同的index数值
	public ArrayList<AnchorInfo> hotAnchorData;
	/**
	 * Next page to request for type 3; reset to 1 on create and on refresh, and raised only after
	 * a non-empty page is appended.
	 */
	public int pageNum;//分页
	
	public TypePageAdapter typePageAdapter;
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getIntent();
		table=getArguments().getInt("channelType");
		hotAnchorData=(ArrayList<AnchorInfo>) getArguments().getSerializable("table");
		tableSrcData=(ArrayList<AnchorInfo>) getArguments().getSerializable("table01");
		// The view is inflated once and reused, but views are looked up and data rebuilt on every
		// call.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.ns_hotnew_table, null);
		}
		pageNum=1;
		initView(rootView);
		initData();
		return rootView;
	}

	/**
	 * Rebuilds tableData from scratch and attaches a new adapter, so it must run after initView
	 * has set lv_hotTable.
	 */
	private void initData() {
		tableCacheRandomIndex.clear();
		tableData.clear();
		Random random=new Random();
		//如果是第三栏的热门才直接把所有数据显示在页面中
		if(table==3){
			tableData.addAll(hotAnchorData);
		}else{
			//如果出现list集合数据小于8的情况，最小限度取从hotAnchorData这个集合随机获取
			if(tableSrcData!=null&&tableSrcData.size()>=8){
				tableData.addAll(tableSrcData);
			}else{
				if(tableSrcData==null){
					tableSrcData=new ArrayList<AnchorInfo>();
				}
				//如果不够8个的话从hotAnchorData中补齐
				//1，去掉置顶的 主播列表
				if(table==1){
					// Type 1 removes the matching first own item from hotAnchorData when it is
					// marked top, so it is not drawn again as filler.
					peelTopcardData();
				}
				tableData.addAll(tableSrcData);
				//如果tableData有是8个但是刚好都是重复的，那么你就蛋疼了
				int seekIndex=0;
				for(int i=0;i<8+seekIndex-tableSrcData.size();i++){
					//所有可选的index都已取过时停止，避免死循环
					if(tableCacheRandomIndex.size()>=hotAnchorData.size()){
						break;
					}
					int randomInt=random.nextInt(hotAnchorData.size());
					if(!tableCacheRandomIndex.contains(randomInt)){
						Log.i(TAG, "热门标签页  randomInt="+randomInt);
						tableCacheRandomIndex.add(randomInt);
						tableData.add(hotAnchorData.get(randomInt));
					}else{
						seekIndex++;
					}
				}
			}
		}
		typePageAdapter=new TypePageAdapter(getActivity(), tableData,false);
		lv_hotTable.setAdapter(typePageAdapter);
	}

	private static final String TAG = "HotNewFragment";
	/**
	 * Reads table for the title, so table must be set before this runs.
	 */
	private void initView(View view) {
		left_btn = view.findViewById(R.id.left_btn);
		title = (TextView) view.findViewById(R.id.title);
		ptrpFrameLayout=(PtrClassicFrameLayout)view.findViewById(R.id.ptrpFrameLayout);
		lv_hotTable=(ListView)view.findViewById(R.id.lv_hotTable);//绑定数据
		//title栏处理
		if(table==0){
			title.setText("今日精选");
		}else if(table==1){
			title.setText("推荐主播");
		}else if(table==2){
			title.setText("优质新人");
		}else{
			title.setText("热门主播");
		}
		//ptrpFrameLayout处理
		ptrpFrameLayout.setLoadMoreEnable(true);
		ptrpFrameLayout.disableWhenHorizontalMove(true);
		ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			//分页只针对于table是3的情况下生效
			@Override
			public void loadMore() {
				if(table==3){//请求下一页
					// Requests the current pageNum; pageNum moves on only in the success callback.
					getHotPageData(pageNum);
				}else{
					// Other types have no server paging, so after 500 ms the handler reports that
					// there is no more data.
					Message msg=handler.obtainMessage();
					msg.what=2;
					handler.sendMessageDelayed(msg, 500);
				}
			}
		});
		ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// After 500 ms the handler rebuilds the list from the argument lists, which drops
				// any pages loaded so far.
				pageNum=1;
				Message msg=handler.obtainMessage();
				msg.what=1;
				handler.sendMessageDelayed(msg, 500);
			}
		});
		
		left_btn.setOnClickListener(this);
	}
	
	/**
	 * 数据源中去除置顶主播
	 */
	private void peelTopcardData(){
		if(tableSrcData.size()>0){
			if(tableSrcData.get(0).getIsTop()==1){
				hotAnchorData.remove(tableSrcData.get(0));
			}
		}
	}
	
	/**
	 * Runs the delayed refresh (1) and end-of-data (2) messages on the looper of the thread that
	 * created the fragment.
	 */
	public Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://刷新
				ptrpFrameLayout.refreshComplete();
				initData();
				break;
			case 2://加载更多
				MyToast.MakeToast(getActivity(), "没有更多的数据");
				ptrpFrameLayout.loadMoreComplete(false);//网络暂时没有数据了
				break;
			}
		}
		
	};

	/**
	 * 获取热门主播
	 */
	private void getHotPageData(final int pageNo) {
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("page", pageNo);
		client.get("http://api.liveshow.example/v2/main/getHotRoom", params,
				new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							MoreTypeResultInfo response) {
						if (ptrpFrameLayout != null) {
							ptrpFrameLayout.refreshComplete();
							// A failure reports true to loadMoreComplete, the same value a normal
							// page reports, unlike the false sent for a non-200 code.
							ptrpFrameLayout.loadMoreComplete(true);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,
							MoreTypeResultInfo response) {
						// Stays true for a null response or an empty page; only a non-200 code
						// sets it to false.
						boolean hasData = true;
						if (response != null && response.getCode() == 200
								&& response.getData() != null
								&& response.getData().getHot() != null
								&& response.getData().getHot().size() > 0) {
							// New pages go into tableData; pageNum advances only when a
							// non-empty page arrives and the adapter exists.
							tableData.addAll(response.getData().getHot());
							if (typePageAdapter != null) {
								typePageAdapter.notifyDataSetChanged();
								pageNum++;
							}
						} else if (response != null && response.getCode() != 200) {
							hasData = false;
							MyToast.MakeToast(getActivity(),
									"服务器异常   code = " + response.getCode() + "  "
											+ response.getMessage());
						}

						if (ptrpFrameLayout != null) {
							ptrpFrameLayout.refreshComplete();
							ptrpFrameLayout.loadMoreComplete(hasData);
						}

					}

					// Gson turns the body into MoreTypeResultInfo; a syntax error yields null
					// after a toast, and onSuccess treats that as neither data nor an error code.
					@Override
					public MoreTypeResultInfo parseResponse(
							String rawJsonResponse, boolean isFailure) {
						NSLog.i("HotNewFragment", "分页  parseResponse"+rawJsonResponse);
						MoreTypeResultInfo response = null;
						Gson gson = new GsonBuilder().create();
						try {
							response = gson.fromJson(rawJsonResponse,
									MoreTypeResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
						}
						return response;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached rootView from its old parent so that the next onCreateView can
		// return it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
