/*
 * Shows the audience list of a live room. onCreateView inflates the layout and initViews binds the
 * list and loading views. The caller sets the room through setLiveFragment and the expected size
 * in audienceCount, then calls initAudienceList, which fetches users over HTTP, filters and sorts
 * them, pads them with robertList entries and attaches a fresh AudienceAdapter. enterRoom,
 * exitRoom and kickUser then change that adapter in place. Tapping a row opens an operation
 * dialog, or the login screen when nobody is signed in.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.adapter.AudienceAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ComparatorAudience;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ZodiacFansFragment extends Fragment {
	/**
	 * Expected total audience size, set by the caller; initAudienceList pads the fetched users
	 * with robertList entries up to this count.
	 */
	public int audienceCount;
	public ArrayList<UserBase> audiences = new ArrayList<UserBase>();
	/**
	 * Padding users appended after the real audience when the server returns fewer than
	 * audienceCount; this class only reads it.
	 */
	public ArrayList<UserBase> robertList = new ArrayList<UserBase>();
	public AudienceAdapter audienceAdapter;
	public MBOperationManager operationManager;
	/**
	 * Host room set through setLiveFragment; it supplies the room id for the request and the
	 * dialog, and is handed to AudienceAdapter.
	 */
	public LiveBaseInterface fragment;
	public View audienceLoading;
	 
	public ListView audienceListView;
	@Override
	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ns_live_audience_listview, container, false);
		initViews(view);
		
		return view;
	}
	 
	/**
	 * Runs from onCreateView, so these views stay null until the view exists;
	 * showOrGoneLoadingView checks for that.
	 */
	private void initViews(View view) {
		operationManager = new MBOperationManager();
		audienceListView = (ListView) view.findViewById(R.id.listview);
		audienceLoading = view.findViewById(R.id.loading_layout);
	}
 
 

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Missing keys fall back to the opt defaults of 0 or an empty string, so a sparse entry still
	 * yields a UserBase; the weight read here from "identity" is replaced by the caller with the
	 * entry's own "weight".
	 */
	private UserBase parseAudience(JSONObject jsonObj) throws JSONException {
		UserBase audience = new UserBase();
		audience.setUid(jsonObj.optLong("uid"));
		audience.setAccountid(jsonObj.optString("accountid"));
		audience.setNickname(jsonObj.optString("nickname"));
		audience.setAvatarUrl120(jsonObj.optString("headimage120"));
		audience.setMoney(jsonObj.optInt("money"));
		audience.setTokencoin(jsonObj.optInt("tokencoin"));
		audience.setVipId(jsonObj.optInt("vipId"));
		audience.setViplevel(jsonObj.optInt("viplevel"));
		audience.setCarId(jsonObj.optInt("carId"));
		audience.setWealth(jsonObj.optLong("wealth"));
		audience.setOs(jsonObj.optInt("os"));
		audience.setStealthCard(jsonObj.optInt("stealthCard"));
		audience.setManagerLevel(jsonObj.optInt("managerlevel"));
		audience.setWeight(jsonObj.optInt("identity"));

		audience.setCredit(jsonObj.optString("credit"));
		
		return audience;
	}
	
   
	
	/**
	 * Sends a GET with os=1 and offset=0, adding rid only when the host is set and token only when
	 * a user is signed in; the callbacks toggle the loading view and, on code "200", rebuild the
	 * adapter.
	 */
	public void initAudienceList() {
		NSAsyncHttpClient mbAsyncHttpClient = NSAsyncHttpClient.getInstance();
		mbAsyncHttpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		
		if (null != fragment) {
			params.put("rid", fragment.getRoomId());
		}
		params.put("os", "1");
		params.put("offset", "0");
		if (null != NsApp.mUserBase){
			params.put("token", NsApp.mUserBase.getToken());
		}
		mbAsyncHttpClient.get("https://api.liveroom.example/room/getuserlist", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showOrGoneLoadingView(true);
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showOrGoneLoadingView(false);
				MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				showOrGoneLoadingView(false);
				// Cleared before parsing so repeated loads never pile up earlier results.
				audiences.clear();
				if (null != responseString) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						String code = jsonObject.optString("code");
						if ("200".equals(code)) {
							JSONObject dataObject = jsonObject.optJSONObject("data");
							JSONObject audiencesObj = null == dataObject ? null : dataObject.optJSONObject("user");
							// The "user" object maps arbitrary keys to entries that each hold a
							// nested "user" object and a sibling "weight"; a missing nested object
							// makes getJSONObject throw, and the catch below then stops building
							// the list.
							if (null != audiencesObj && null != audiencesObj.names()) {
								for (int i = 0; i < audiencesObj.names().length(); i++) {
									JSONObject object = audiencesObj.getJSONObject(audiencesObj.names().get(i).toString());
									JSONObject audienceObject = object.getJSONObject("user");
									int weight = object.optInt("weight");
									UserBase audience = parseAudience(audienceObject);
									// Users whose stealthCard is 1 are left out of the list.
									if (1 != audience.getStealthCard()) {
										audience.setWeight(weight);
										audiences.add(audience);
									}
								}
							}
							System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
							Collections.sort(audiences,ComparatorAudience.getInstance());
							// Example: audienceCount 10 with 7 fetched users gives 3; with 12
							// fetched it gives 0, and subList(0, 0) then adds nothing.
							int replaceUserCount = audienceCount - audiences.size() > 0 ? audienceCount
									- audiences.size() : 0;
							if (robertList != null && robertList.size() != 0) {
								// Capped at the padding list's size so subList stays in bounds:
								// with 3 needed and 2 available, 2 are appended.
								replaceUserCount = replaceUserCount > robertList.size() ? robertList.size()
										: replaceUserCount;
								List<UserBase> subList = robertList.subList(0, replaceUserCount);
								audiences.addAll(subList);
							}
							audienceAdapter = new AudienceAdapter(fragment, audiences);
							audienceListView.setAdapter(audienceAdapter);
							audienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
									// Posted to the list's queue, so the login screen or dialog
									// opens after the click dispatch has finished.
									audienceListView.post(new Runnable() {
										@Override
										public void run() {
											if (NsApp.mUserBase == null) {
												Utils.startLogin(getActivity(), NsApp.applicationContext.getResources()
														.getString(R.string.live_login_audience));
											} else {
												UserBase audience = audienceAdapter.getmAudienceList().get(position);
												// Dialog mode is 2 when the signed-in user's manager
												// level is above 0, otherwise 3.
												operationManager.showOperationDialog(getActivity(),
														NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3, 5, null,
														audience, fragment.getRoomId(), "", null, null, null, fragment, 0);
											}
										}
									});
								}
							});
						} else {
							MyToast.MakeToast(getActivity(), "初始化信息失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	
	public void setLiveFragment(LiveBaseInterface fragment) {
		this.fragment = fragment;
	}

	/**
	 * This method and the two after it do nothing until a successful load has created
	 * audienceAdapter.
	 */
	public void enterRoom(ChatMessage chatMessage) {
		if (null != audienceAdapter)
			audienceAdapter.addAudience(chatMessage);
	}

	public void exitRoom(ChatMessage chatMessage) {
		if (null != audienceAdapter)
			audienceAdapter.removeAudience(chatMessage.getUid());
	}

	/**
	 * Removes the kicked target by its dstuid rather than the message's uid.
	 */
	public void kickUser(ChatMessage chatMessage) {
		if (null != audienceAdapter)
			audienceAdapter.removeAudience(Long.valueOf(chatMessage.getDstuid()));
	}
	
	public void showOrGoneLoadingView(boolean show){
		if (audienceLoading == null) {
			return;
		}
		if (show) {
			audienceLoading.setVisibility(View.VISIBLE);
		}else{
			audienceLoading.setVisibility(View.GONE);
		}
	}
	
}
