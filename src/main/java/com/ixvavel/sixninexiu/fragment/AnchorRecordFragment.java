/*
 * Shows one anchor's profile record: the uid set through setFragment is sent to the archives
 * endpoint when the view is first built, and the parsed result fills the nine profile TextViews.
 * onCreateView inflates and binds the views only once and caches them in rootView, so the request
 * is made once per fragment instance. onDestroyView detaches rootView from its parent so the same
 * view can be returned again. The response handler shows the loading view in onStart and hides it
 * on both success and failure. It hands the data of a code-200 result to setDataView, which only
 * overwrites fields whose values are present.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.bean.AnchorRecord;
import com.ixvavel.sixninexiu.bean.AnchorRecordResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.concurrent.ThreadPoolExecutor;

public class AnchorRecordFragment extends BasePagerFragment {

	public String TAG ="AnchorRecordFragment";
	/**
	 * Built on the first onCreateView and kept for the fragment's lifetime; being non-null is what
	 * stops later onCreateView calls from inflating again and re-requesting.
	 */
	public View rootView;
	/**
	 * Read when the request is built, so setFragment must run before the first onCreateView; a uid
	 * set later is never fetched because the request is made only once.
	 */
	public String uid;
	/**
	 * Passed to the client's setThreadPool each time getAnchorRecordData runs.
	 */
	public ThreadPoolExecutor executor;
	/**
	 * Made visible in onStart and hidden on both success and failure; each callback checks it for
	 * null first.
	 */
	public View loadingView;
	/**
	 * 性别
	 */
	public TextView tv_sex;
	/**
	 * 生日
	 */
	public TextView tv_birthday;
	/**
	 * 星座
	 */
	public TextView tv_constellation;
	/**
	 * 家乡
	 */
	public TextView tv_city;
	/**
	 * 特长
	 */
	public TextView tv_speciality;
	/**
	 * 喜欢的颜色
	 */
	public TextView tv_like_color;
	/**
	 * 喜欢的音乐
	 */
	public TextView tv_like_music;
	/**
	 * 崇拜的明星
	 */
	public TextView tv_like_star;
	/**
	 * 爱吃的美食
	 */
	public TextView tv_like_food;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView ==null){
			rootView = inflater.inflate(R.layout.anchor_record_fragment_layout, container, false);
			loadingView = rootView.findViewById(R.id.loading_layout);
			/**
			 * 找到控件
			 */
			tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
			tv_birthday = (TextView) rootView.findViewById(R.id.tv_birthday);
			tv_constellation = (TextView) rootView.findViewById(R.id.tv_constellation);
			tv_city = (TextView) rootView.findViewById(R.id.tv_city);
			tv_speciality = (TextView) rootView.findViewById(R.id.tv_speciality);
			tv_like_color = (TextView) rootView.findViewById(R.id.tv_like_color);
			tv_like_music = (TextView) rootView.findViewById(R.id.tv_like_music);
			tv_like_star = (TextView) rootView.findViewById(R.id.tv_like_star);
			tv_like_food = (TextView) rootView.findViewById(R.id.tv_like_food);
			// Issued only inside the first-inflation branch, so coming back to this fragment
			// reuses the filled views without a new request.
			getAnchorRecordData();
		}
		
		return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	/** 获取主播档案数据 */
	public void getAnchorRecordData() {
		NSAsyncHttpClient mNSAsyncHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams mRequestParams = new NSRequestParams();
		mRequestParams.put("uid", uid);
		mNSAsyncHttpClient.get("http://api.live.example/dynamic/archives/getArchives", mRequestParams,
				new BaseJsonHttpResponseHandler<AnchorRecordResult>() {

					@Override
					public AnchorRecordResult parseResponse(
							String paramString, boolean paramBoolean) {
						// When the body is not valid JSON for AnchorRecordResult, a toast is shown
						// and null is returned, so onSuccess gets a null response and only hides
						// the loading view.
						Gson mGson = new GsonBuilder().create();
						AnchorRecordResult mAnchorRecordResult = null;
						try {
							mAnchorRecordResult = mGson
									.fromJson(paramString, AnchorRecordResult.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
						}
						return mAnchorRecordResult;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							AnchorRecordResult errorResponse) {
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,
							AnchorRecordResult response) {
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						// Only code 200 with non-null data fills the views; any other code shows a
						// toast with the code and message, and a null response is ignored.
						if (response != null && response.getCode() == 200 ) {
							if (response.getData() != null ) {
								setDataView(response.getData());
							}
						} else if(response!=null){
							MyToast.MakeToast(getActivity(), "服务器异常   code = "+response.getCode()+"  "+response.getMessage());
						}
					}

					@Override
					public void onStart() {
						if (loadingView != null) {
							loadingView.setVisibility(View.VISIBLE);
						}
						super.onStart();
					}
				});
		mNSAsyncHttpClient.setThreadPool(executor);
		// The timeout is in milliseconds: 8 * 1000 = 8000.
		mNSAsyncHttpClient.setTimeout(8 * 1000);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 // rootView outlives the view hierarchy, so it is removed from its old parent here;
		 // Android refuses to add a view that still has a parent when onCreateView returns it
		 // again.
		 ViewGroup vp = (ViewGroup)rootView.getParent();
		 if(vp !=null)
         {
             vp.removeView(rootView);
         }
	}
	public void setFragment(String uid) {
		this.uid = uid;
	}
	@Override
	public String getFragmentTag() {
		return "主播ARecordFragment";
	}
	
	/**
	 * Only fields with a value overwrite the layout's defaults: the birthday must be above 0,
	 * strings must be non-empty and sex must be non-zero.
	 */
	public void setDataView(AnchorRecord data) {
		if (data.getBirthday() > 0) {
			tv_birthday.setText(Utils.getFormatDate(data.getBirthday()));
		}
		if (!TextUtils.isEmpty(data.getHometown()))
			tv_city.setText(data.getHometown());
		if (!TextUtils.isEmpty(data.getHoroscope()))
			tv_constellation.setText(data.getHoroscope() + "座");
		if (data.getSex() != 0) {
			// Sex 1 shows 男 and every other non-zero value shows 女.
			tv_sex.setText(data.getSex() == 1 ? "男" : "女");
		}
		if (!TextUtils.isEmpty(data.getSpeciality()))
			tv_speciality.setText(data.getSpeciality());
		if (!TextUtils.isEmpty(data.getFavColor()))
			tv_like_color.setText(data.getFavColor());
		if (!TextUtils.isEmpty(data.getFavMusic()))
			tv_like_music.setText(data.getFavMusic());
		if (!TextUtils.isEmpty(data.getFavStar()))
			tv_like_star.setText(data.getFavStar());
		if (!TextUtils.isEmpty(data.getFavFood()))
			tv_like_food.setText(data.getFavFood());
	}

}
