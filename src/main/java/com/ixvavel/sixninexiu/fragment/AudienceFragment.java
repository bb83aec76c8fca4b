/*
 * Shows a live room's audience in a two-page pager, online users and room managers, loaded page by
 * page from a user-list endpoint. onCreateView inflates and wires the views once through
 * initViews, and then onActivityCreated reads the room, anchor and robot users from the arguments
 * and starts the first fetch. Each response updates the shared roomUser and roomManager lists,
 * drops stealth users in setListView, notifies the adapters and, through refreshPage, shows or
 * hides the empty-state layout for the visible page. Tapping a row opens an operation dialog whose
 * role and target type depend on whether the viewer and the tapped user are the room's anchor.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MBAudienceAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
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

@SuppressLint("SimpleDateFormat")
public class AudienceFragment extends BasePagerFragment implements
		View.OnClickListener {

	public Activity activity;
	public  View view;
	public ListView audienceListView;
	public MBAudienceAdapter audienceAdapter,managerAdapter;
	/**
	 * Backing list for the online-users adapter: cleared on refresh, appended on load-more, then
	 * stripped of stealth users in setListView.
	 */
	public List<UserBase> roomUser = new ArrayList<UserBase>();
	public LinearLayout ll_audience;
	public Context mContext;
	/**
	 * Robot users taken from the arguments; they are appended only by the response that sets
	 * pageNum to 1.
	 */
	public List<UserBase> roomUserRobot;
	/**
	 * Backing list for the manager adapter, replaced whole by each non-empty response.
	 */
	public List<UserBase> roomManager = new ArrayList<UserBase>();
	public ListView managerListView;
	public LinearLayout ll_nodata;
	public String roomId;
	public RoomInfo roomInfo;
	public PtrClassicFrameLayout ptrClassicFrameLayout;
	public AnchorInfo anchorInfo;
	public MBOperationManager operationManager;
	public LiveBaseInterface fragment;
	public int roomType;
	public ArrayList<View> childViews;
	public int currentTab;
	public int num;
	public int ll_width = 0;
	/**
	 * Stays true until the first response arrives, so page switches skip refreshPage and the
	 * no-data layout is not shown before any data exists.
	 */
	public boolean isLoading = true;
	public View loadingView;
	/**
	 * Page index sent with the next request. It is 0 before the first successful load and after a
	 * pull-to-refresh starts, and each successful load-more adds one.
	 */
	public int pageNum=0;
	public List<String> titles = new ArrayList<>();
	/**
	 * Holds the pager's page views, not fragments; index 0 is the audience list and index 1 the
	 * manager list, matching titles.
	 */
	public List<View> mFragment = new ArrayList<>();
	public ViewPager mAudienceStubPager;
	public ViewStub mAudienceStub;

	public boolean isLandSpace = false;
	public AudienceFragment() {
	}

	/**
	 * Fetches one page of viewers for roomId and merges it into the shared lists; isPullToRefresh
	 * chooses between replacing roomUser and appending to it.
	 */
	private void getViewerList(final boolean isPullToRefresh){
		NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
		instance.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid",roomId);
		params.put("os","1");
		params.put("page",pageNum);

		instance.get("http://api.videoapp.example/v2/room_userlist/getUserList", params, new BaseJsonHttpResponseHandler<MBUserBaseResult>()  {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, MBUserBaseResult res) {
				// Failure ends both pull indicators and passes true to loadMoreComplete, as
				// success does; only the empty-page branch passes false. loadingView and isLoading
				// are left as they were.
				if(ptrClassicFrameLayout!=null){
					ptrClassicFrameLayout.refreshComplete();
					ptrClassicFrameLayout.loadMoreComplete(true);
				}
			}

			@Override
			public MBUserBaseResult parseResponse(String responseBody, boolean isFailure) throws Throwable {
				// Malformed JSON is caught here and yields null, which onSuccess then ignores
				// entirely.
				MBUserBaseResult userBaseResult = null;
				Gson gson = new GsonBuilder().create();
				try {
					userBaseResult = gson.fromJson(responseBody, MBUserBaseResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return userBaseResult;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content, MBUserBaseResult res) {
				if(ptrClassicFrameLayout!=null){
					ptrClassicFrameLayout.refreshComplete();
					ptrClassicFrameLayout.loadMoreComplete(true);
				}
				 // Lists fill only on code 200 with a non-empty user list. An empty page marks
				 // loading-more as finished, hides loadingView and clears isLoading, and an empty
				 // refresh empties the user list.
				 if(res != null ){
					 if(res.getCode()==200){
						 if(res.getData()!=null && res.getData().getUser()!=null && res.getData().getUser().size()>0) {
							 if(res.getData()!=null&&res.getData().getUser()!=null) {
								 // The page already sent is pageNum, so the counter moves after
								 // the reply: a first load sends page 0 and becomes 1, the next
								 // load-more sends 1 and becomes 2, and a refresh sends 0 and
								 // resets to 1.
								 if(isPullToRefresh){
									 roomUser.clear();
									 pageNum = 1;
								 }else {
									 pageNum++;
								 }
								 roomUser.addAll(res.getData().getUser());
								 //添加机器人
								 if(roomUserRobot!=null && pageNum == 1){
									 roomUser.addAll(roomUserRobot);
								 }
							 }
							 if(res.getData()!=null&&res.getData().getManager()!=null){
								 roomManager.clear();
								 roomManager.addAll(res.getData().getManager());
							 }

							 loadingView.setVisibility(View.GONE);
							 isLoading = false;
								setListView();
								// Uses the pager's current item so the no-data layout matches the
								// tab the user is looking at.
								refreshPage(mAudienceStubPager.getCurrentItem());
						 }else{
							 if(isPullToRefresh){
								 roomUser.clear();
							 }
							 loadingView.setVisibility(View.GONE);
							 isLoading = false;
							 setListView();
							 refreshPage(mAudienceStubPager.getCurrentItem());
							 // Passing false tells the load-more footer there is nothing more to
							 // fetch after an empty page.
							 ptrClassicFrameLayout.loadMoreComplete(false);
						 }
					 }
				 }
			}
		});
	}
	


	private void initData() {
		// Needs the arguments bundle to be set; without a roomInfo, roomId stays null and the
		// request is sent without a room id.
		roomInfo = (RoomInfo) getArguments().getSerializable("roomInfo");
		if (roomInfo != null) {
			roomId = roomInfo.getRid() + "";
		}
		anchorInfo = (AnchorInfo) getArguments().getSerializable("anchorInfo");
		roomUserRobot = (ArrayList<UserBase>) getArguments().getSerializable("roomUserRobot");
		// The first fetch is not a refresh, so a non-empty reply to page 0 appends to the empty
		// list and moves pageNum to 1.
		getViewerList(false);
	}

	private void initViews(final View view) {
		// Asks the parent not to intercept touches so the lists can scroll inside an enclosing
		// scrolling container; returning false lets the event continue to the children.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		activity = getActivity();
		mContext = activity;
		ll_audience = (LinearLayout) view.findViewById(R.id.ll_audience);
		ll_nodata = (LinearLayout) view.findViewById(R.id.mb_audience_nodata);
		loadingView = view.findViewById(R.id.loading_layout);
		// Both lists are inflated without a parent because the pager attaches them later in
		// instantiateItem.
		managerListView = (ListView)LayoutInflater.from(mContext).inflate(R.layout.mb_live_audience_listview, null);
		ptrClassicFrameLayout = (PtrClassicFrameLayout)LayoutInflater.from(mContext).inflate(R.layout.mb_live_audience_loadmore_listview, null);
		audienceListView = (ListView) ptrClassicFrameLayout.findViewById(R.id.audienceListView);
		titles.clear();
		titles.add("在线用户");
		titles.add("管理员");
		mFragment.clear();
		mFragment.add(audienceListView);
		mFragment.add(managerListView);
		// mAudienceStubPager, loadingView and the lists must exist before initData runs, since the
		// network callback uses them.
		mAudienceStubPager = view.findViewById(R.id.mblive_audience_pager);

		MagicIndicator indicator = view.findViewById(R.id.magic_indicator);
		CommonNavigator navigator = new CommonNavigator(getActivity());
		navigator.setAdjustMode(true);
		navigator.setAdapter(new CommonNavigatorAdapter() {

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
				ColorFlipPagerTitleView titleView = new ColorFlipPagerTitleView(context);
				titleView.setTextSize(15);
				titleView.setPadding(45,0,55,0);
				titleView.setNormalColor(getActivity().getResources().getColor(R.color.hall_tab_selece_textcolor));
				titleView.setSelectedColor(getActivity().getResources().getColor(R.color.attention_list_live_red));
				titleView.setText(titles.get(index));
				// Clicking a tab title moves the pager, and the pager's page listener then moves
				// the indicator.
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAudienceStubPager.setCurrentItem(index);
					}
				});
				return titleView;
			}
		});
		indicator.setNavigator(navigator);

		//初始化分割线
		navigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

		// Drives the indicator animation from pager selections, with an overshoot curve over 300
		// ms.
		final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(indicator);
		fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
		fragmentContainerHelper.setDuration(300);

		mAudienceStubPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				fragmentContainerHelper.handlePageSelected(position);
				if (isLoading){//加载中
					return;
				}
				refreshPage(position);
			}
		});
		// With only two pages, a limit of 2 keeps both list views attached while switching.
		mAudienceStubPager.setOffscreenPageLimit(2);

		ptrClassicFrameLayout.setLoadMoreEnable(true);
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				getViewerList(false);
			}
		});


		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to 0 makes the refresh request ask for the first page again.
				pageNum = 0;
				getViewerList(true);
			}
		});
		setPagerData();

		// Built with the isLandSpace value at this moment, so setIsLandspace must be called before
		// the view is created to take effect.
		operationManager =  new MBOperationManager(isLandSpace);
		operationManager.setFragmentColseReceiver(true);
	}



	/**
	 * One shared no-data layout serves both pages: position 0 checks roomUser and position 1
	 * checks roomManager, and any other position leaves it unchanged.
	 */
	private void refreshPage(int position) {
		switch (position){
			case 0:
				if (roomUser.isEmpty()) {
					ll_nodata.setVisibility(View.VISIBLE);
				} else {
					ll_nodata.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (roomManager.isEmpty()) {
					ll_nodata.setVisibility(View.VISIBLE);
				} else {
					ll_nodata.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Removes stealth users in place and then refreshes both adapters. After each removal i steps
	 * back so the element shifted into slot i is checked: for [hidden A, B], removing A at i=0
	 * sets i to -1, and the next pass checks B at 0.
	 */
	private void setListView() {
		int roomSize = roomUser.size();
		if(roomSize>0){
			for(int i= 0 ;i< roomUser.size();i++){
				UserBase userBase = roomUser.get(i);
				if (userBase.getStealthCard() == 1 || userBase.getStealthState() == 1) {
					roomUser.remove(i);
					i--;
				}
			}
		}
		 roomSize = roomManager.size();
		if(roomSize>0){
			for(int i= 0 ;i< roomManager.size();i++) {
				UserBase userBase = roomManager.get(i);
				if (userBase.getStealthCard() == 1 || userBase.getStealthState() == 1) {
					roomManager.remove(i);
					i--;
				}
			}
		}


		// Adapters are created lazily on the first response and bound to the same list objects;
		// later calls only notify them.
		if(audienceAdapter==null){
			audienceAdapter = new MBAudienceAdapter(mContext, roomUser,MBAudienceAdapter.USER);
			audienceListView.setAdapter(audienceAdapter);
		}
		if(managerAdapter==null){
			managerAdapter = new MBAudienceAdapter(mContext, roomManager,MBAudienceAdapter.MANAGER);
			managerListView.setAdapter(managerAdapter);
		}
		audienceAdapter.notifyDataSetChanged();
		managerAdapter.notifyDataSetChanged();

	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView in the fragment lifecycle, so the views used by the fetch
		// callback are already set up.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so initViews and its listeners run once per fragment
		// instance even if the view is requested again.
		if(view==null){
			view = inflater.inflate(R.layout.mblive_audience_layout, null, false);
			initViews(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		NSLog.i("NSLocalBroadcastManager", "AudienceFragment   onDestroy()");
		// Announces the fragment's closing to listeners registered with the app broadcast helper.
		AppBroadcastHelper.getInstance().sendBroadcast("action_closeing_fragment");
		super.onDestroy();
	}

	public void setActivity(Activity activity) {
		// initViews later overwrites activity and mContext with getActivity().
		this.activity = activity;
		mContext = this.activity;
	}

	/**
	 * Installs a pager adapter that adds and removes the prepared views from mFragment;
	 * isViewFromObject compares identity because instantiateItem returns the view itself.
	 */
	private void setPagerData() {
		mAudienceStubPager.setAdapter(new PagerAdapter() {
			public final String[] TITLES = {"在线用户", "管理员"};

			@Override
			public int getCount() {
				return mFragment.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mFragment.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mFragment.get(position));
				return mFragment.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}
		});
		mAudienceStubPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				if (isLoading){//加载中
					return;
				}
				refreshPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Operation dialog role: 1 anchor, 2 admin, 3 normal, 8 super admin; type: 4 anchor info, 5 user info
		audienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Drops the tap when Utils.isNotClickable() reports true.
				if (Utils.isNotClickable()) {
					return;
				}
				// Guards the position against roomUser before reading the adapter's list.
				if(position < roomUser.size()){
					UserBase userBase = audienceAdapter.getmAudienceList().get(position);
					// Viewer is the anchor. Tapping the anchor's own row opens the anchor-info
					// dialog (type 4) with roomInfo and anchorInfo; tapping anyone else opens the
					// user-info dialog (type 5) for that user.
					if(NsApp.mUserBase.getUid() == roomInfo.getArtistuid() ){
						//如果是主播
						if(roomInfo!=null && roomInfo.getArtistuid() == userBase.getUid()){
							//如果是主播自己
							operationManager.showOperationDialog((Activity)mContext,
									1, 4,
									roomInfo,null, roomId, "",null,anchorInfo,null,fragment,roomType);
						}else {
							// In the anchor branch, the tapped user's identity "3" chooses role 8;
							// otherwise the role is 1.
							if(TextUtils.equals(userBase.getIdentity(),"3")){
								//如果是超管
								operationManager.showOperationDialog((Activity) mContext, 8,
										5, null, userBase, roomId, "", null,
										null, null, fragment,roomType);
							}else {
								operationManager.showOperationDialog((Activity) mContext,
										1, 5, null, userBase, roomId, "", null,null,null,fragment,roomType);
							}
						}
					}else{
						//如果不是主播
						if(roomInfo!=null && roomInfo.getArtistuid() == userBase.getUid()){
							//如果是主播
							operationManager.showOperationDialog((Activity)mContext,
									NsApp.mUserBase.getManagerLevel()>0?2: 3, 4,
									roomInfo,null, roomId, "",null,anchorInfo,null,fragment,roomType);
						}else{
							// In the non-anchor branch it is the viewer's own identity "3" that
							// chooses role 8; otherwise a positive manager level gives role 2 and
							// zero gives role 3.
							if(TextUtils.equals(NsApp.mUserBase.getIdentity(),"3")){
								//如果是超管   不是房间主
								operationManager.showOperationDialog((Activity) mContext, 8,
										5, null, userBase, roomId, "", null,
										null, null, fragment,roomType);
							}else {
								operationManager.showOperationDialog((Activity) mContext,
										NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3, 5, null, userBase, roomId, "", null, null, null, fragment,roomType);
							}
						}
					}
				}
			}
		});
		// Same dispatch as the audience list but over roomManager, and without the identity "3"
		// branch: the anchor always acts with role 1, others with role 2 or 3 by manager level.
		managerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (Utils.isNotClickable()) {
					return;
				}
				if(position < roomManager.size()){
					UserBase userBase = managerAdapter.getmAudienceList().get(position);
					if(NsApp.mUserBase.getUid() == roomInfo.getArtistuid() ){
						//如果是主播
						if(roomInfo!=null && roomInfo.getArtistuid() == userBase.getUid()){
							//如果是主播自己
							operationManager.showOperationDialog((Activity)mContext,
									1, 4,
									roomInfo,null, roomId, "",null,anchorInfo,null,fragment,roomType);
						}else {
								operationManager.showOperationDialog((Activity) mContext,
										1, 5, null, userBase, roomId, "", null,null,null,fragment,roomType);;
						}
					}else{
						//如果不是主播
						if(roomInfo!=null && roomInfo.getArtistuid() == userBase.getUid()){
							//如果是主播
							operationManager.showOperationDialog((Activity)mContext,
									NsApp.mUserBase.getManagerLevel()>0?2: 3, 4,
									roomInfo,null, roomId, "",null,anchorInfo,null,fragment,roomType);
						}else{
								operationManager.showOperationDialog((Activity) mContext,
										NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3, 5, null, userBase, roomId, "", null, null, null, fragment,roomType);
						}
					}
				}
			}
		});
	}

	/**
	 * Must be set before onCreateView, because initViews builds operationManager from this flag.
	 */
	public void setIsLandspace(boolean isLandspace) {
		this.isLandSpace = isLandspace;
	}

	//设置 js跳转接口
	public void setLiveBaseInterface(LiveBaseInterface fragment,int roomType) {
		// Both values are only passed through to every operation dialog opened from the lists.
		this.fragment = fragment;
		this.roomType = roomType;
	}
}
