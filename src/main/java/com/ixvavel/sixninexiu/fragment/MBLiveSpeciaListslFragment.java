/*
 * A bottom-sheet-style panel for one room, whose id comes from the "rid" argument, with three
 * swipeable list pages: the mic queue, a "fans" ranking and an "anchor" ranking. onActivityCreated
 * starts three independent HTTP requests. Each success callback fills its own list, binds a fresh
 * adapter to its ListView, hides the shared loading view, clears isLoading and calls refreshPage
 * to show or hide the single no-data view for the visible page. The first mic entry's countdown is
 * driven by message 1 on the handler, which decrements it once per second, and the
 * "action_sounds_room_list" broadcast refetches only the mic list. setLiveBaseInterface must be
 * called before a gift button is tapped, because that tap hands the user to the LiveBaseInterface
 * and opens its gift panel 200 ms later.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.MBLiveFansListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;
import com.ixvavel.sixninexiu.view.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.view.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MBLiveSpeciaListslFragment extends BasePagerFragment {

	/**
	 * Root view cached across onCreateView calls, so the layout is inflated and initViews runs
	 * only once per fragment instance.
	 */
	public View view;
	public View loadingView;
	public ViewPager fansPager;
	
	public MBContentFloatManager mbContentFloatManager;

	/**
	 * Page 1 data, filled from the "fans" ranking request.
	 */
	public List<UserBase> localRichList = new ArrayList<UserBase>();
	/**
	 * Page 0 data; getSoundsList replaces it with the response list, and the handler countdown
	 * edits its first element in place, which the adapter sees because it holds the same list.
	 */
	public List<SoundsRoomRankInfo.DataBean> micsList = new ArrayList<>();
	/**
	 * Page 2 data, filled from the "anchor" ranking request.
	 */
	public List<UserBase> starList = new ArrayList<UserBase>();

	/**
	 * Bound to starListView (page 2), while richRankAdapter below is bound to localRichListView
	 * (page 1).
	 */
	public MBLiveFansListAdapter localRankAdapter;
	public MBliveSoudsListAdapter micAdapter;
	public MBLiveFansListAdapter richRankAdapter;
	public Context mContext;
	public MagicIndicator indicator;
	public ListView localRichListView;

	public ListView micListView;
	public LinearLayout noDataView;
	public TextView tv_nodata_content;

	/**
	 * Non-null while a progress dialog from showProgressDialog exists, which stops a second dialog
	 * from being stacked on top.
	 */
	public Dialog mDilaog;
	
	// 礼物界面
	public LiveBaseInterface fragment;

	public LinearLayout ll_fans;

	public ListView starListView;

	public ArrayList<ListView> childViews;

	public String[] titles;

	/**
	 * Stays true until the first successful response of any of the three lists; until then a page
	 * swipe does not call refreshPage.
	 */
	public boolean isLoading = true;

	public String rid;

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The three requests run in parallel and their callbacks may arrive in any order; each
		// touches only its own list, adapter and ListView.
		getSoundsList(rid);
		getStarList();
		getRichList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before inflation so that initViews sees it when it picks the mic header;
		// getArguments() must be non-null.
		rid = getArguments().getString("rid");
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_special_list_layout, null);
			initViews(view, inflater);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending countdown ticks and any delayed showGift runnable, so neither runs against
		// views that are no longer attached.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		// Only the mic list is refreshed on this broadcast; the two rankings are loaded once.
		if (action.equals("action_sounds_room_list")) {
			getSoundsList(rid);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean registerReceiver() {
		// Answers the base class's query with true; setBroadcastFilter supplies the single action
		// handled in onReceive.
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("action_sounds_room_list");
	}

	/**
	 * Fetches the "fans" ranking and parses it by hand with org.json. A room id of null or "" is
	 * left out of the query entirely.
	 */
	private void getRichList() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		String url = "https://api.voicelive.example/voiceroom/roomRankList?";
		if (!TextUtils.isEmpty(rid)) {
			params.put("rid", rid);
		}
		params.put("type", "fans");
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The list is emptied before parsing, so a non-200 code or a JSON error leaves
				// page 1 empty rather than showing old rows.
				if (localRichList == null) {
					localRichList = new ArrayList<UserBase>();
				} else {
					localRichList.clear();
				}
				JSONObject soundsRoomData;
				try {
					soundsRoomData = new JSONObject(responseString);
					// optString turns a numeric code into text, so {"code":200} and {"code":"200"}
					// both yield "200" and pass the check below.
					String code = soundsRoomData.optString("code");
					if ("200".equals(code)) {
						// getJSONArray throws when "data" is missing or is not an array, which
						// ends in the catch block and its toast.
						JSONArray roomsData = soundsRoomData.getJSONArray("data");
						if (roomsData != null) {
							for (int i = 0; i < roomsData.length(); i++) {
								UserBase userBase = parseUser(roomsData.getJSONObject(i));
								localRichList.add(userBase);
							}
						}
						loadingView.setVisibility(View.GONE);
						isLoading = false;
						// A new adapter is built on every success instead of notifying the old
						// one.
						richRankAdapter = new MBLiveFansListAdapter(mContext, localRichList);
						localRichListView.setAdapter(richRankAdapter);
						// refreshPage only affects the no-data view when the visible page is this
						// list's page (1); other pages are recomputed on swipe.
						refreshPage(fansPager.getCurrentItem());
					} else {
						MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值失败!错误代码:" + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
				}
			}
		});
	}

	/**
	 * Loads the mic queue. Gson maps the body onto SoundsRoomRankInfo in parseResponse, and the
	 * resulting entity (possibly null) reaches onSuccess.
	 */
	private void getSoundsList(String rid) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		String url = "http://api.voicelive.example/voiceroom/anchorMicList";
		if (!TextUtils.isEmpty(rid)) {
			params.put("rid", rid);
		}
		client.get(url, params, new BaseJsonHttpResponseHandler<SoundsRoomRankInfo>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String responseString, SoundsRoomRankInfo entity) {
				MyToast.MakeSysToast(getActivity(), "获取麦序信息出错,请重试!");
			}

			@Override
			public SoundsRoomRankInfo parseResponse(String responseString, boolean isFromCache)
					throws Throwable {
				Gson gson = new GsonBuilder().create();
				SoundsRoomRankInfo soundsRoomRankInfo = null;
				try {
					// A JsonSyntaxException is swallowed here, so malformed JSON yields a null
					// entity instead of an onFailure call.
					soundsRoomRankInfo = gson.fromJson(responseString, SoundsRoomRankInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return soundsRoomRankInfo;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString,
					SoundsRoomRankInfo entity) {
				// A finishing activity is skipped. A null entity means parseResponse could not read
				// the JSON, which is reported like a failed request.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (entity == null) {
					MyToast.MakeSysToast(getActivity(), "获取麦序信息出错,请重试!");
					return;
				}
				if (entity.getCode() == 200) {
					if (micsList == null) {
						micsList = new ArrayList<>();
					} else {
						micsList.clear();
					}
					// The response list replaces the field, so the adapter, the countdown handler
					// and refreshPage all read this same list.
					micsList = entity.getData();
					micAdapter = new MBliveSoudsListAdapter(getActivity(), micsList);
					micAdapter.notifyDataSetChanged();
					micListView.setAdapter(micAdapter);
					refreshPage(fansPager.getCurrentItem());
					// Removing queued ticks first keeps a broadcast refetch from starting a second
					// tick chain, which would count down twice per second.
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);
					loadingView.setVisibility(View.GONE);
					isLoading = false;
				} else {
					MyToast.MakeSysToast(getActivity(), "获取麦序信息出错 code ==" + entity.getCode());
				}
			}
		});
	}

	/**
	 * Same flow as getRichList, but with type "anchor", filling starList and binding
	 * localRankAdapter to starListView for page 2.
	 */
	private void getStarList() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		String url = "https://api.voicelive.example/voiceroom/roomRankList?";
		if (!TextUtils.isEmpty(rid)) {
			params.put("rid", rid);
		}
		params.put("type", "anchor");
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (starList == null) {
					starList = new ArrayList<UserBase>();
				} else {
					starList.clear();
				}
				JSONObject soundsRoomData;
				try {
					soundsRoomData = new JSONObject(responseString);
					String code = soundsRoomData.optString("code");
					if ("200".equals(code)) {
						JSONArray roomsData = soundsRoomData.getJSONArray("data");
						if (roomsData != null) {
							for (int i = 0; i < roomsData.length(); i++) {
								UserBase userBase = parseUser(roomsData.getJSONObject(i));
								starList.add(userBase);
							}
						}
						loadingView.setVisibility(View.GONE);
						isLoading = false;
						localRankAdapter = new MBLiveFansListAdapter(mContext, starList);
						starListView.setAdapter(localRankAdapter);
						refreshPage(fansPager.getCurrentItem());
					} else {
						MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值失败!错误代码:" + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
				}
			}
		});
	}

	/**
	 * 显示礼物界面
	 */
	private void showGift() {
		// Posted through the handler, so onDestroyView cancels it if the view goes away within the
		// 200 ms delay that follows hiding the float.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				fragment.showGift();
			}
		}, 200);
	}

	/**
	 * Non-static inner class, so its gift button can reach the fragment's LiveBaseInterface,
	 * mbContentFloatManager and showGift.
	 */
	public class MBliveSoudsListAdapter extends BaseAdapter {
		public Context mContext;
		public List<SoundsRoomRankInfo.DataBean> mFansList;

		public MBliveSoudsListAdapter(Context context, List<SoundsRoomRankInfo.DataBean> list) {
			mFansList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			if (mFansList != null) {
				return mFansList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return mFansList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// View-holder pattern: child views are looked up once per inflated row and reused
			// through the row's tag.
			Holder holder;
			final SoundsRoomRankInfo.DataBean soudsUserBase = mFansList.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(mContext, R.layout.mb_sounds_room_list_item, null);

				holder.rankCount = (TextView) convertView.findViewById(R.id.mb_rank_count);
				holder.avatar = (CircularImageView) convertView.findViewById(R.id.mb_rank_avatar);
				holder.rankName = (TextView) convertView.findViewById(R.id.mb_rank_nickname);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.subscribe = (TextView) convertView
						.findViewById(R.id.mb_live_sounds_subscribe);
				holder.mb_live_sounds_gift = (TextView) convertView
						.findViewById(R.id.mb_live_sounds_gift);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The rank is 1-based and counts from the first data row. ListView subtracts the
			// header before calling the adapter, so position 0 shows "1".
			holder.rankCount.setText((position + 1) + "");

			// Only the top row shows a countdown, matching the handler, which only decrements
			// element 0; an outtime of 0 hides it.
			if (position == 0) {
				if (soudsUserBase.getOuttime() != 0) {
					holder.time.setVisibility(View.VISIBLE);
					Utils.setDownTimeText(holder.time, soudsUserBase.getOuttime());
				} else {
					holder.time.setVisibility(View.GONE);
				}
			} else {
				holder.time.setVisibility(View.GONE);
			}

			// The avatar's tag remembers the URL last loaded into it, so a recycled row reloads
			// the image only when the URL differs. getHeadimage() must be non-null for the equals
			// call.
			if (holder.avatar.getTag() == null
					|| !soudsUserBase.getHeadimage().equals(holder.avatar.getTag())) {
				NsApp.displayImage(holder.avatar, soudsUserBase.getHeadimage());
				holder.avatar.setTag(soudsUserBase.getHeadimage());
			}
			// The listener is set again on every bind so it captures this row's item rather than
			// the item the recycled view showed before.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.isNotClickable()) {
						return;
					}
					Intent intent = new Intent(mContext, TranslucentSubPageActivity.class);
					// The fragment class itself is passed as a Serializable extra for
					// TranslucentSubPageActivity to open, with the chosen uid in the bundle.
					intent.putExtra("CLASSFRAMENT",
							PersonalHomePageFragment.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("uid", soudsUserBase.getUid());
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				}
			});
			holder.rankName.setText(soudsUserBase.getNickname());
			holder.subscribe.setVisibility(View.GONE);
			holder.mb_live_sounds_gift.setVisibility(View.VISIBLE);
			holder.mb_live_sounds_gift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The uid string must be a decimal number for Long.valueOf, and
					// setLiveBaseInterface must already have set both fragment and
					// mbContentFloatManager.
					UserBase user = new UserBase(Long.valueOf(soudsUserBase.getUid()), soudsUserBase.getNickname());
					fragment.addToSendGiftData(user);
					mbContentFloatManager.goneFloat();
					showGift();
				}
			});
			return convertView;
		}

		public class Holder {
			public CircularImageView avatar;
			public TextView rankCount;
			public TextView rankName;
			public TextView time;
			public TextView subscribe;
			public TextView mb_live_sounds_gift;
		}
	}

	private void initViews(View v, final LayoutInflater inflater) {

		// Asks the parent not to intercept touches so gestures inside this panel stay with it;
		// returning false lets the event continue normally.
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		mContext = getActivity();
		ll_fans = (LinearLayout) v.findViewById(R.id.ll_fans);
		ViewGroup.LayoutParams para = ll_fans.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a 1920 px screen gives 1920*3/5 =
		// 1152 px.
		para.height = NsApp.getScreenHeight(mContext) * 3 / 5;
		ll_fans.setLayoutParams(para);

		fansPager = (ViewPager) v.findViewById(R.id.mblive_fans_pager);
		loadingView = v.findViewById(R.id.loading_layout);
		indicator = (MagicIndicator) v.findViewById(R.id.ns_song_tab);
		// The three ListViews are inflated without a parent because they become ViewPager pages in
		// setPagerData.
		localRichListView = (ListView) LayoutInflater.from(mContext).inflate(
				R.layout.mb_live_fans_listview, null);
		micListView = (ListView) LayoutInflater.from(mContext).inflate(
				R.layout.mb_live_fans_listview, null);
		// One no-data view is shared by all three pages; refreshPage toggles it for whichever page
		// is current.
		noDataView = (LinearLayout) v.findViewById(R.id.mb_live_fans_nodata);
		tv_nodata_content = (TextView) v.findViewById(R.id.tv_nodata_content);
		tv_nodata_content.setText("暂无数据");
		noDataView.setVisibility(View.GONE);
		starListView = (ListView) LayoutInflater.from(mContext).inflate(
				R.layout.mb_live_fans_listview, null);
		View header = inflater.inflate(R.layout.mblive_sounds_room_list_header, null);
		ImageView soundsRoomLogo = (ImageView) header.findViewById(R.id.sounds_room_logo);
		TextView soundsRoomContent = (TextView) header.findViewById(R.id.sounds_room_content);
		// The header goes only on the mic list. These two room ids pick a specific logo and text;
		// any other rid keeps the header layout's defaults.
		if("666".equals(rid)){
			soundsRoomLogo.setImageResource(R.drawable.mb_live_sounds_room_logo);
			soundsRoomContent.setText(R.string.sounds_room_title);
		}else if("999".equals(rid)){
			soundsRoomLogo.setImageResource(R.drawable.mb_live_xuanwu_room_logo);
			soundsRoomContent.setText(R.string.xuanwu_room_title);
		}
		micListView.addHeaderView(header);
		// Must run after the three ListViews exist, because it puts them into childViews.
		setPagerData();
	}

	/**
	 * 解析排行榜用户信息
	 */
	private UserBase parseUser(JSONObject jsonobject) {
		// opt getters never throw: missing numeric fields become 0 and missing strings become "".
		// Note that the JSON key "wealth_level" feeds setWealthlevel.
		UserBase userBase = new UserBase();
		userBase.setUid(jsonobject.optLong("uid"));
		userBase.setTotalprice(jsonobject.optLong("totalprice"));
		userBase.setNickname(jsonobject.optString("nickname"));
		userBase.setHeadimage120(jsonobject.optString("headimage120"));
		userBase.setWealth(jsonobject.optLong("wealth"));
		userBase.setWealthlevel(jsonobject.optInt("wealth_level"));
		userBase.setStar(jsonobject.optInt("star"));
		userBase.setFamilyBadge(jsonobject.optString("familyBadge"));
		userBase.setMemberType(jsonobject.optInt("memberType"));
		return userBase;
	}

	private void refreshPage(int position) {
		// Positions follow the childViews order: 0 is the mic list, 1 the fans ranking, 2 the
		// anchor ranking; any other value leaves the no-data view as it is.
		switch (position) {
		case 0:
			if (micsList == null || micsList.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (localRichList == null || localRichList.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (starList == null || starList.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void setPagerData() {

		childViews = new ArrayList<>();
		// The titles must stay in the same order as childViews; the tab strip counts titles while
		// the pager counts childViews.
		titles = new String[] { "麦序", "富豪榜", "明星榜" };
		childViews.add(micListView);
		childViews.add(localRichListView);
		if (starListView != null) {
			childViews.add(starListView);
		}
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
				linePagerIndicator.setMode(2);
				linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 16));
				linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
				linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
				linePagerIndicator.setColors(NsApp.applicationContext.getResources().getColor(
						R.color.public_selece_textcolor));

				return linePagerIndicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(
						context);
				colorFlipPagerTitleView.setTextSize(15);
				colorFlipPagerTitleView.setPadding(62, 0, 62, 0);
				colorFlipPagerTitleView.setNormalColor(NsApp.applicationContext.getResources()
						.getColor(R.color.hall_tab_selece_textcolor));
				colorFlipPagerTitleView.setSelectedColor(NsApp.applicationContext.getResources()
						.getColor(R.color.attention_list_live_red));
				colorFlipPagerTitleView.setText(titles[index]);
				colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fansPager.setCurrentItem(index);
					}
				});
				return colorFlipPagerTitleView;
			}
		});
		indicator.setNavigator(commonNavigator);
		// Title taps call setCurrentItem, and the page listener below moves the indicator, so tabs
		// and pages stay in step either way.
		commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(
				indicator);
		// Length in milliseconds of the indicator's move animation between tabs.
		fragmentContainerHelper.setDuration(240);

		// 设置页面切换效果
		fansPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				fragmentContainerHelper.handlePageSelected(position);
				// Skipped while the first load is pending, so the no-data view does not flash
				// before any data has arrived.
				if (!isLoading) {
					refreshPage(position);
				}
			}
		});
		// A limit of 4 is larger than the two neighbours three pages can have, so every list page
		// stays attached once created.
		fansPager.setOffscreenPageLimit(4);
		fansPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return childViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its ListView itself, as returned by instantiateItem.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(childViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(childViews.get(position));
				return childViews.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (micsList == null || micsList.isEmpty() || micAdapter == null) {
					return;
				}
				long time = micsList.get(0).getOuttime();
				if (time > 0) {
					// setOuttime takes an int, so the decremented long is narrowed back.
					micsList.get(0).setOuttime((int) (time - 1));
					micAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	};
	
	/**
	 * Supplies the gift panel host and the float manager that the mic rows' gift buttons need.
	 */
	public void setLiveBaseInterface(LiveBaseInterface fragment, MBContentFloatManager mbContentFloatManager){
		this.fragment = fragment;
		this.mbContentFloatManager = mbContentFloatManager;
	}

	/**
	 * 展示等待dialog, 加载进度dialog
	 */
	public void showProgressDialog() {
		// Does nothing before initViews has set mContext, or while a dialog already exists.
		if (mDilaog == null && mContext != null) {
			mDilaog = Utils.showProgressDialog(mContext, "加载中...", false);
			mDilaog.show();
		}
	}

	/**
	 * 关闭等待dialog
	 */
	public void dismissProgressDialog() {
		if (mDilaog != null && mDilaog.isShowing()) {
			mDilaog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showProgressDialog call builds
		// a new one.
		mDilaog = null;
	}

}
