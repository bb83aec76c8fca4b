/*
 * A fragment that shows two fan ranking lists for one room, a per-session "day" list and a "month"
 * list, as two ListView pages in a ViewPager under a tab indicator. onCreateView inflates the
 * layout once and initViews wires the pager, tabs and header clicks; onActivityCreated then calls
 * initData, which fetches both rankings for the "rid" argument. When the request succeeds, the
 * callback fills the two lists, attaches adapters, hides the loading view and updates the shared
 * empty-state view for the visible page. The callback uses views created in initViews, so the view
 * must be built before data arrives; the isLoading flag keeps page switches from changing the
 * empty-state view until then.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.adapter.MBLiveFansListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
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

/**
 * 直播间粉丝排行榜面板
 */
@SuppressLint("SimpleDateFormat")
public class MBLiveFansFragment extends BasePagerFragment implements View.OnClickListener {
	
	/**
	 * Set together with activity to getActivity() in initViews, and used as the context for
	 * inflating and for the adapters.
	 */
	public Context mContext;
	
	public Activity activity;

	/**
	 * Parallel to mFragment: index 0 is the day list and index 1 the month list; the tab
	 * navigator's count comes from this list and the pager's count from mFragment.
	 */
	public List<String> titles = new ArrayList<String>();
	public List<ListView> mFragment = new ArrayList<ListView>();
	
	public ViewPager fansPager;

	public ListView localFansListView;

	public ListView monthFansListView;

	public TextView fansNow;

	public TextView fansMonth;

	public ArrayList<ListView> childViews;
	
	public View loadingView;
	public String rid;
	
	/**
	 * Stays true until a successful response is parsed; while it is true, page changes skip
	 * refreshPage, so the still-empty lists don't show the no-data view over the loading view.
	 */
	public boolean isLoading = true;
	
	public LinearLayout ll_fans;
	
	public int ll_width;

	/**
	 * Cached so that onCreateView inflates and wires the layout only once per fragment instance;
	 * later calls return the same view.
	 */
	public View view;

	public LinearLayout noDataView;

	public List<UserBase> localFansList;

	public List<UserBase> monthFansList;

	public MBLiveFansListAdapter localRankAdapter;

	public MBLiveFansListAdapter monthRankAdapter;

	public LiveBaseInterface liveBaseInterface;

	/**
	 * Created by the first showProgressDialog call while it is null; a non-null dialog makes later
	 * show calls do nothing.
	 */
	public Dialog mDilaog;

	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views the response callback touches (loadingView,
		// fansPager, noDataView) already exist.
		initData();
	}

	private void initData() {
		// Requires the fragment arguments to be set and to carry the room id under "rid".
		rid = getArguments().getString("rid");
		// New list objects are created here, and setListView later wraps these same objects in
		// adapters.
		localFansList = new ArrayList<>();
		monthFansList = new ArrayList<>();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		NSAsyncHttpClient.getInstance().get("http://api.fansrank.example/room/getroomfans",
				params, new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						MyToast.MakeSysToast(NsApp.applicationContext, "获取粉丝排行榜信息失败!");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject object = new JSONObject(responseString);
							final String code = object.optString("code");
							// optString turns a numeric code into text, so either a JSON number
							// 200 or the string "200" passes.
							if ("200".equals(code)) {
								JSONObject data = object.optJSONObject("data");
								// With no data object, both arrays read as null, both lists stay
								// empty, and the no-data view is shown for whichever page is
								// current.
								if (data == null) {
									data = new JSONObject();
								}
								// now rank
								JSONArray dayArray = data.optJSONArray("day");
								if (dayArray != null) {
									for (int i = 0; i < dayArray.length(); i++) {
										// getJSONObject throws if an element is not an object; the
										// catch below then shows a toast, and the loading view
										// stays visible with isLoading still true.
										JSONObject object2 = dayArray.getJSONObject(i);
										UserBase rankBean = parseUser(object2); // 解析对象
										localFansList.add(rankBean);
									}
								}
								// month rank
								JSONArray monthArray = data.optJSONArray("month");
								if (monthArray != null) {
									for (int i = 0; i < monthArray.length(); i++) {
										JSONObject object2 = monthArray.getJSONObject(i);
										UserBase rankBean = parseUser(object2); // 解析对象
										monthFansList.add(rankBean);
									}
								}

								// The order matters: hide loading, clear the flag so page switches
								// refresh again, attach adapters, then set the empty state for the
								// page already on screen.
								loadingView.setVisibility(View.GONE);
								isLoading = false;
								setListView();
								refreshPage(fansPager.getCurrentItem());
							} else {
								// On a non-200 code nothing is hidden or attached, so the loading
								// view remains.
								MyToast.MakeSysToast(NsApp.applicationContext, "获取信息失败!错误代码:" + code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.MakeSysToast(NsApp.applicationContext, "获取粉丝排行榜信息失败!");
						}
					}
				});
	}

	/**
	 * Missing keys fall back to opt defaults, 0 for numbers and an empty string for text; the JSON
	 * key "wealth_level" feeds setWealthlevel.
	 */
	private UserBase parseUser(JSONObject userObject) {
		UserBase rankBean = new UserBase();
		rankBean.setUid(userObject.optLong("uid"));
		rankBean.setTotalprice(userObject.optLong("totalprice"));
		rankBean.setNickname(userObject.optString("nickname"));
		rankBean.setHeadimage120(userObject.optString("headimage120"));
		rankBean.setWealth(userObject.optLong("wealth"));
		rankBean.setWealthlevel(userObject.optInt("wealth_level"));
		rankBean.setStar(userObject.optInt("star"));
		rankBean.setFamilyBadge(userObject.optString("familyBadge"));
		rankBean.setMemberType(userObject.optInt("memberType"));
		 return rankBean;
	}

	private void initViews(View view) {
		// On any touch, the listener tells the parent not to intercept the gesture, so swipes
		// reach the pager and lists. It returns false, so normal handling of the event goes on.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mContext = activity = getActivity();
		ll_fans = (LinearLayout) view.findViewById(R.id.ll_fans);
		fansPager = (ViewPager) view.findViewById(R.id.mblive_fans_pager);
		loadingView = view.findViewById(R.id.loading_layout);
		// Both lists come from the same layout and are inflated without a parent; the pager
		// adapter attaches and detaches them.
		localFansListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);
		monthFansListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);

		noDataView = (LinearLayout) view.findViewById(R.id.mb_live_fans_nodata);
		noDataView.setVisibility(View.GONE);
		fansNow = (TextView) view.findViewById(R.id.mblive_fans_now);
		fansNow.setOnClickListener(this);
		fansMonth = (TextView) view.findViewById(R.id.mblive_fans_month);
		fansMonth.setOnClickListener(this);

		// Clearing before adding keeps exactly two titles and two pages.
		titles.clear();
		titles.add("本场粉丝榜");
		titles.add("本月粉丝榜");

		mFragment.clear();
		mFragment.add(localFansListView);
		mFragment.add(monthFansListView);
		
		MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
		
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles.size();
			}
			
			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				indicator.setLineWidth(UIUtil.dip2px(context, 16));
				indicator.setLineHeight(UIUtil.dip2px(context, 3));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
				return indicator;
			}
			
			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorFlipPagerTitleView pagerTitleView = new ColorFlipPagerTitleView(context);
				pagerTitleView.setTextSize(15);
				pagerTitleView.setPadding(45, 0, 55, 0);
				pagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.hall_tab_selece_textcolor));
				pagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.attention_list_live_red));
				pagerTitleView.setText(titles.get(index));
				pagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fansPager.setCurrentItem(index);
					}
				});
				return pagerTitleView;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// Animates the indicator with an overshoot over 300 ms; it is driven only by
		// handlePageSelected in the page listener below.
		final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
		fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
		fragmentContainerHelper.setDuration(300);
		
		fansPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				fragmentContainerHelper.handlePageSelected(position);
				if (!isLoading) {
					refreshPage(position);
				}
			}
		});
		
		// With two pages, a limit of 2 keeps both lists attached, so switching pages doesn't
		// normally detach them.
		fansPager.setOffscreenPageLimit(2);
		fansPager.setAdapter(new PagerAdapter() {
			// Page titles come from this array, separate from the titles list used by the tab
			// navigator.
			public final String[] TITLES = { "本场粉丝榜", "本月粉丝榜" };

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}

			@Override
			public int getCount() {
				return mFragment.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// Each page's key object is the ListView itself, so an identity check matches a
				// page to its view.
				return view == o;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mFragment.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the prebuilt list for this position and returns it as its own key, which
				// matches isViewFromObject.
				container.addView(mFragment.get(position));
				return mFragment.get(position);
			}
		});
	}
	
	/**
	 * A single noDataView is shared by both pages and toggled for the selected one. For example,
	 * an empty month list with a filled day list shows it on page 1 and hides it on page 0. Other
	 * positions leave it unchanged.
	 */
	private void refreshPage(int position) {
		switch (position) {
		case 0:
			if (localFansList.isEmpty()) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (monthFansList.isEmpty()) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Called once from the success callback, after both lists are filled.
	 */
	private void setListView() {
		localRankAdapter = new MBLiveFansListAdapter(mContext, localFansList);
		monthRankAdapter = new MBLiveFansListAdapter(mContext, monthFansList);

		localFansListView.setAdapter(localRankAdapter);
		monthFansListView.setAdapter(monthRankAdapter);
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		// After the first call, the same view is returned without running initViews again.
		if (view == null) {
			view = inflater.inflate(R.layout.mblive_more_fans, null);
			initViews(view);
		}
		return view;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The two header text views mirror the tabs: "now" goes to page 0 and "month" to page 1.
		if (id == R.id.mblive_fans_now) {
			fansPager.setCurrentItem(0);
		} else if (id == R.id.mblive_fans_month) {
			fansPager.setCurrentItem(1);
		}
	};

	/***
	 * 进度框
	 */
	public void showProgressDialog() {
		// Does nothing without a context or when a dialog already exists.
		if (mDilaog == null && mContext != null) {
			mDilaog = Utils.showProgressDialog(mContext, "加载中...", false);
			mDilaog.show();
		}
	}

	public void dismissProgressDialog() {
		// Dismisses the dialog but keeps the reference, so mDilaog stays non-null afterward.
		if (mDilaog != null && mDilaog.isShowing()) {
			mDilaog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
