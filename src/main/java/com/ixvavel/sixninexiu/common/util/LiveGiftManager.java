/*
 * Builds and runs a bottom popup gift panel for a live room: it fetches gift categories from the
 * server, turns each category into one page of an outer ViewPager whose inner ViewPager holds
 * grids of up to eight gifts, and lets the user pick a gift, a recipient and a count before
 * sending a request. showLiveGiftView is the entry point; on first use it inflates the popup,
 * binds its views in findViewByGift and starts loadGiftList, whose success callback calls
 * initContent to build the pages. The current selection is spread over selectGiftInfo,
 * selectGiftItemView, the static selectGiftId and static fields of LiveGiftAdapter, which
 * updateStokeData and clearDate reset together. The stock page at STOREINDEX is refetched each
 * time that tab is selected and rebuilt locally by refreshStock and addStock. Sending goes through
 * giftGiving2Anchor, then doChocieGiftTask, then doSendGiftTask, started by the send button or by
 * tapping the same gift twice.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.adapter.LiveFaceGiftPagerAdapter;
import com.ixvavel.sixninexiu.adapter.LiveGiftAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDPayListener;
import com.ixvavel.sixninexiu.values.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGiftManager implements View.OnClickListener{
	public static String LOG_TAG = "LiveGiftManager";
	/**
	 * Written only by doGetStockTask, which clears it and adds one empty GridView when the server
	 * returns no stock gifts.
	 */
	public List<View> views = new ArrayList<>();
	/**
	 * Supplies the context, room info, room id, recipient list and the view that every popup in
	 * this class is anchored to.
	 */
	public LiveBaseInterface fragment;
	public View root;
	public Context mContext;
	/**
	 * Sent as the roomType parameter of the gift list request; when it is 0, dismissing the panel
	 * resets the recipient to the room's artist.
	 */
	public int roomType;
	public InputMethodManager im;
	public TextView mTabHot;
	public TextView mTabFun;
	public TextView mTabLuxury;
	public TextView mTabSuper;
	public TextView mTabspecial;
	public TextView mTabStore;
	public View iv_index;//当前选中TAB下滑线
	public ViewPager viewPager;
	public TextView mGiftCount;
	public TextView mGiftSendNickname;
	public PopupWindow popupWindow;
	public Button giftGiveing_button; 
	public LinearLayout ll_view;
	public CheckBox isRunway_btn;
	
	/**
	 * Read from ll_view on the first changeGiftTabBg call, because a view's width is 0 before
	 * layout; while it stays 0, startAnimation moves the underline by 0 pixels.
	 */
	public int ll_width;//LinearLayout 宽度
	public int currentTab = 0;//初始化当前选中的tab


	/**
	 * Number of gifts sent per request; starts at 1, is set from the count list or the custom
	 * input, and updateStokeData puts it back to 1.
	 */
	public int mGroupCount = 1;
	/**
	 * Recipient of sends; doChocieGiftTask and showDialog refuse to send while it is null.
	 */
	public UserBase giftObject;
	public List<GiftInfo> mGiftList;
	/**
	 * Keys are the positions of the category arrays in the server response (0, 1, 2 …), so
	 * initContent can walk them by index and each key matches a tab index.
	 */
	public Map<Integer, List<GiftInfo>> mGiftpMap;//礼物的map
	/**
	 * Adapter of the grid whose item was tapped last; doSendGiftTask refreshes it when a stock
	 * gift runs out.
	 */
	public LiveGiftAdapter currentAdapter;
	public GiftInfo selectGiftInfo;
	public View selectGiftItemView;//选中了哪个gridview的view
	public ArrayList<GiftInfo> giftsKunCun = new ArrayList<>();//库存礼物列表

	/**
	 * Static, so it is shared by every instance; an index of -1 means nothing is selected, and
	 * giftGiving2Anchor reads the first field to tell stock gifts from purchased ones.
	 */
	public static String selectGiftId = "0,0,-1";//保存的是选择了那个礼物，clazz，page，index
	/**
	 * A tap on a gift whose gid equals this value sends it; only clearDate resets it, so after a
	 * send, one more tap on the same gift sends again.
	 */
	public int lastSelectGid = -1;//上次所点击礼物的Gid


	///////////////////赠送数量提示框///////////////////
	public View giftNumInputView;
	/**
	 * Inflated on the first showInputView call only; later calls just toggle the visibility of
	 * giftNumInputView.
	 */
	public ViewStub giftNumInputStub;
	public EditText giftNum;
	public TextView confirmGiftNumBtn;
	/**
	 * Outer page, tab and offscreen-limit index of the stock page; changeStorageGift reads
	 * parentView.get(STOREINDEX), so the stock page that initContent appends last sits here only
	 * when the server sent five categories.
	 */
	public final int STOREINDEX = 5;
	/**
	 * Number of tabs sharing ll_width; each tab gets a sixth of it, e.g. 720 px wide gives 120 px
	 * per tab.
	 */
	public final int CLAZZSIZE = 6;
	public int popHight;
	/**
	 * Sent as isrunway 1 or 0; the checkbox shows the inverse, so a checked box means 0.
	 */
	public boolean isRunway = true;
	/**
	 * True while the custom count input is visible; set by showInputView, cleared when the input
	 * closes.
	 */
	public boolean isShowingInputView = false;

	public LiveGiftManager(LiveBaseInterface fragment,View root,int roomType,ViewStub giftNumInputStub){
		this.fragment = fragment;
		mContext = this.fragment.getContext();
		this.root = root;
		this.roomType = roomType;
		this.giftNumInputStub = giftNumInputStub;
		// Panel height is the screen height minus a 4:3 area of screen width minus the status bar,
		// e.g. 1920 − 1080·3/4 − 72 = 1920 − 810 − 72 = 1038 px; no views are touched here, they
		// are bound on the first showLiveGiftView.
		popHight = NsApp.getScreenHeight(mContext) - NsApp.getScreenWidth(mContext) * 3/4 - NsApp.getStatusBarHeight(mContext);
	}

	//初始化礼物信息
	private void loadGiftList(){
		Log.e(LOG_TAG, "加载加载礼物**********************");
		// Tabs stay disabled from here until initContent enables them after a successful parse; on
		// a failed request or a parse error they remain disabled.
		disableTabSpec();

		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.put("roomType", roomType);
		// Parameters are sent as given, without URL encoding.
		client.setURLEncodingEnabled(false);
		client.get("http://api.gifts.example/index.php/common/getNewGiftList", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.e(LOG_TAG, "礼物"+response);
				if(response !=null){
					try {
						JSONObject json = new JSONObject(response);
						//礼物列表对象
						JSONArray data_array =json.optJSONArray("data");
						JSONArray array = null;
						JSONObject object = null;
						// A new map is built for each response, replacing the one from any earlier
						// load.
						mGiftpMap = new HashMap<>();
						for (int j = 0; j < data_array.length(); j++) {
							array = data_array.getJSONArray(j);
							List<GiftInfo> giftList = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								object = array.getJSONObject(i);
								GiftInfo info = parseGiftJson(object);
								giftList.add(info);
							}
							mGiftpMap.put(j, giftList);
						}
						initContent();
					} catch (Exception e) {
					}
                   
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response,
					Throwable error) {

			}

		});
	}

	private void initContent(){
		// Enables the tabs, then builds one outer page per category followed by the empty stock
		// page, and wires the outer pager to the tab styling.
		enableTabSpec();

		// Both lists are recreated, so an item's position in them equals the order of
		// changeGiftContent calls: categories first, stock last.
		childViewpager = new ArrayList<>();
		parentView = new ArrayList<>();

		// Walks keys 0 to size − 1, which works because loadGiftList inserts contiguous keys;
		// mGiftList ends up holding the last category.
		for (int i = 0; i < mGiftpMap.size(); i++) {
			mGiftList = mGiftpMap.get(i);
			changeGiftContent(i,mGiftList);
		}
		// The stock page starts empty; doGetStockTask fills it when the stock tab is selected.
		giftsKunCun = new ArrayList<>();
		changeGiftContent(Global.KuCunIndex, giftsKunCun);
		// Pages are built up front, so this adapter just adds and removes the stored views and
		// never creates new ones.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return parentView.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(parentView.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(parentView.get(position));
				return parentView.get(position);
			}
		};

		viewPager.setAdapter(mPagerAdapter);
		// With six pages, a limit of five keeps every page attached whichever page is current.
		viewPager.setOffscreenPageLimit(STOREINDEX);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeGiftTabBg(position);
				currentTab = position;//赋值给当前tab

				//如果点击是去到库存礼物中, 设置库存礼物列表
				if (position == STOREINDEX) {
					// The stock list is fetched again on every visit to the stock page, by swipe
					// or by tab click.
					doGetStockTask();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Styles tab 0 as selected and slides the underline to it from the last recorded
		// currentIndex.
		changeGiftTabBg(0);
	}

	/**
	 * One inner pager per outer page, in the same order as parentView; null until initContent
	 * runs, and showLiveGiftView uses its emptiness to decide whether to bind views and load
	 * gifts.
	 */
	public List<ViewPager> childViewpager;//viewpager
	public List<LinearLayout> parentView;//存放显示礼物的页面view

	//初始化显示内页版的礼物
	private void changeGiftContent(int index, List<GiftInfo> gifts) {
		// Builds one outer page: an inner pager with one grid per group of eight gifts plus its
		// dot indicator, then appends the pager and page to the shared lists.
		List<View> list = new ArrayList<>();
		LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.ns_live_gift_page, null);
		ViewPager vp = (ViewPager) layout.findViewById(R.id.viewpager);
		CirclePageIndicator indicator = (CirclePageIndicator) layout.findViewById(R.id.live_room_gift_viewpager_indicator);
		// Rounds up: 17 gifts give 17/8 = 2 plus 1 for the remainder, so 3 grids; 16 give 2; an
		// empty list gives none and leaves the inner pager without pages.
		int size = gifts.size() / 8 + (gifts.size() % 8 == 0 ? 0 : 1);
		for (int i = 0; i < size; i++) {
			View vGrid = View.inflate(mContext, R.layout.ns_live_gift_gridfview, null);
			GridView grid = (GridView) vGrid.findViewById(R.id.live_room_gift_gridview);
			// Every grid's adapter gets the whole gift list together with the category index and
			// its page number.
			LiveGiftAdapter gridAdapter = new LiveGiftAdapter(mContext, grid, index, i, gifts);
			grid.setAdapter(gridAdapter);
			// Pages built here are never marked as stock; changeStorageGift builds the stock grids
			// with isStock true.
			setGridViewItemListener(grid, index, i, false);
			list.add(grid);
		}
		LiveFaceGiftPagerAdapter adapter = new LiveFaceGiftPagerAdapter(list);
		vp.setAdapter(adapter);
		indicator.setViewPager(vp);
		childViewpager.add(vp);
		parentView.add(layout);
	}

	private void changeGiftTabBg(int index){
		// Highlights only the tab whose index matches, slides the underline there from
		// currentIndex, then records the new index.
		if (ll_width == 0) {
			ll_width = ll_view.getWidth();
		}
		mTabHot.setTextColor(mContext.getResources().getColor(index == 0?R.color.public_selece_textcolor:R.color.text_color_title));
		mTabFun.setTextColor(mContext.getResources().getColor(index == 1?R.color.public_selece_textcolor:R.color.text_color_title));
		mTabLuxury.setTextColor(mContext.getResources().getColor(index == 2?R.color.public_selece_textcolor:R.color.text_color_title));
		mTabSuper.setTextColor(mContext.getResources().getColor(index == 3?R.color.public_selece_textcolor:R.color.text_color_title));
		mTabspecial.setTextColor(mContext.getResources().getColor(index == 4?R.color.public_selece_textcolor:R.color.text_color_title));
		mTabStore.setTextColor(mContext.getResources().getColor(index == 5?R.color.public_selece_textcolor:R.color.text_color_title));
		// currentIndex tracks where the underline was drawn last, separately from currentTab,
		// which records the selected page.
		startAnimation(currentIndex, index);
		currentIndex = index;
	}

	private void findViewByGift(View v) {
		// Binds every panel view from the popup content and routes clicks to onClick; it must run
		// before loadGiftList, which disables tabs bound here.
		Log.i("LiveGiftManager", "点击事件");
		viewPager = (ViewPager) v.findViewById(R.id.live_room_gift_viewpager);
		mTabHot = (TextView) v.findViewById(R.id.live_room_gift_tab_hot);
		mTabFun = (TextView) v.findViewById(R.id.live_room_gift_tab_fun);
		mTabLuxury = (TextView) v.findViewById(R.id.live_room_gift_tab_luxury);
		mTabSuper = (TextView) v.findViewById(R.id.live_room_gift_tab_super);
		mTabspecial = (TextView) v.findViewById(R.id.live_room_gift_tab_special);
		mTabStore = (TextView) v.findViewById(R.id.live_room_gift_tab_store);

		isRunway_btn = (CheckBox)v.findViewById(R.id.is_runway_btn);
		// The box is checked when runway is off, and the listener keeps isRunway the inverse of
		// the box.
		isRunway_btn.setChecked(!isRunway);
		isRunway_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				isRunway = !b;
			}
		});

		ll_view = (LinearLayout) v.findViewById(R.id.ll_view);
		iv_index = v.findViewById(R.id.iv_index);
		mGiftCount = (TextView) v.findViewById(R.id.live_room_gift_count);
		mGiftSendNickname = (TextView)v.findViewById(R.id.live_room_gift_sendname);
		giftGiveing_button = (Button)v.findViewById(R.id.iv_giftGiveing_button);

		v.findViewById(R.id.ll_wallet_layout).setOnClickListener(this);  //钱包布局
		chargeBtn = (LinearLayout)v.findViewById(R.id.ll_charge_layout); //充值布局
		chargeBtn.setOnClickListener(this);						//设置充值按钮监听

		mTabHot.setOnClickListener(this);
		mTabFun.setOnClickListener(this);
		mTabSuper.setOnClickListener(this);
		mTabLuxury.setOnClickListener(this);
		mTabspecial.setOnClickListener(this);
		mTabStore.setOnClickListener(this);
		giftGiveing_button.setOnClickListener(this);

		//赠送对象布局
		v.findViewById(R.id.send_name_layout).setOnClickListener(this);
		//礼物赠送个数的布局
		v.findViewById(R.id.count_layout).setOnClickListener(this);
	}

	private void setGridViewItemListener(GridView grid, final int clazz, final int page, final boolean isStock) {
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Item and view are recorded before the login check, so giftGiving2Anchor can see
				// them even when the user is not logged in.
				selectGiftInfo = (GiftInfo) (parent.getAdapter().getItem(position));
				selectGiftItemView = itemView;
				if (NsApp.mUserBase != null) {
					currentAdapter = (LiveGiftAdapter)parent.getAdapter();
					// Encodes category, grid page and position, e.g. category 2, page 1, item 3
					// gives "2,1,3".
					selectGiftId = clazz + "," + page + "," +position;
					currentAdapter.updateItem(selectGiftId, position);
					// Stock grids mark their selection on the adapter; other grids clear the
					// static stock selection so it cannot linger from the stock tab.
					if (isStock) {
						currentAdapter.setStockSeclection();
					} else {
						LiveGiftAdapter.stockselectGiftDate = null;
					}
				} else {
					Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_gift));
					// Returns before the double-tap check, so lastSelectGid keeps its previous
					// value.
					return;
				}

				//点击两次相同礼物，赠送礼物
				if (selectGiftInfo.getGid() == lastSelectGid) {
					giftGiving2Anchor();
				} else {
					lastSelectGid = selectGiftInfo.getGid();
				}
			}
		});
	}

	public void showLiveGiftView(){
		// Opens the panel, first building the popup and loading gifts if needed; the recipient
		// name is refreshed on each call.
		if(mContext == null)
			return;

		Utils.hiddenKeyBoard(mContext);
		// The popup is built once and reused; the height check only forces a rebuild if its height
		// ever exceeds popHight.
		if (popupWindow == null || popupWindow.getHeight() > popHight) {
			View popView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.ns_live_gift, null);
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setHeight(popHight);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// In roomType 0 each dismissal makes the room's artist the recipient again, dropping
			// any recipient chosen in the panel.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (roomType == 0) {
						giftObject = new UserBase(Long.valueOf(fragment.getRoomInfo().getArtistuid()), fragment.getRoomInfo().getNickname());
					}
				}
			});
			popupWindow.setAnimationStyle(R.style.bottomAnimation);
			popupWindow.update();
		}
		// childViewpager is only set by initContent, so until a load succeeds, every open binds
		// the views again and starts another load.
		if (childViewpager == null || childViewpager.size()<1) {
			findViewByGift(popupWindow.getContentView());
			loadGiftList();
		}

		if (giftObject != null) {
			mGiftSendNickname.setText(giftObject.getNickname());
		} else {
			mGiftSendNickname.setText("");
		}

		// The underline is animated from tab 0 to currentIndex on each show so it appears under
		// the tab that was current when the panel closed.
		startAnimation(0, currentIndex);
		popupWindow.showAtLocation(fragment.getCurrentView(), Gravity.BOTTOM, 0, 0);
	}

	//显示钱包弹框
	private void showWalletPopwindow() {
		// Needs the gift popup, because the wallet popup's position is derived from the gift
		// popup's height.
		if (mContext == null || popupWindow == null) {
			return;
		}

		if (wealthWindow == null) {
			View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.live_giftview_wealthpop_layout, null);
			int w = NsApp.getScreenWidth(mContext);
			// A quarter of the screen width, at least 104 dp, with a 182:108 aspect; e.g. 1080 px
			// wide gives 270 × 270·108/182 = 270 × 160 px.
			int wwidth = w / 4;
			if (wwidth < Utils.dip2px(mContext, 104.0F)) {
				wwidth = Utils.dip2px(mContext, 104.0F);
			}
			wealthWindow = new PopupWindow(v, wwidth, wwidth*108/182, true);
			wealthWindow.setTouchable(true);
			wealthWindow.setOutsideTouchable(true);
			wealthWindow.setFocusable(true);
			wealthWindow.setBackgroundDrawable(new ColorDrawable(0));
			wealthWindow.setAnimationStyle(R.style.dialogWindowAnim);
			wealthWindow.update();

			mGiftMoney = (TextView) v.findViewById(R.id.live_room_gift_money);
			mGiftCoin = (TextView) v.findViewById(R.id.live_room_gift_coin);
		}

		// Balances are reread from the logged-in user every time the popup opens.
		setMoney();
		int windowHeight = popupWindow.getHeight();
		windowHeight = windowHeight - Utils.dip2px(mContext, 41.5F);
		// Offset above the bottom is (panel height − 41.5 dp)·9/67 + 38.5 dp − 3 dp; e.g. if the
		// height minus 41.5 dp is 670 px, the first term is 90 px.
		int offsetY = windowHeight * 9/67 + Utils.dip2px(mContext, 38.5F);
		offsetY = offsetY - Utils.dip2px(mContext, 3.0F);
		int offsetX = Utils.dip2px(mContext, 5.0F);
		wealthWindow.showAtLocation(fragment.getCurrentView(), Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY);
	}

	private void updateStokeData() {
		// Clears the selection once a stock gift runs out, and also resets the count to 1; unlike
		// clearDate it leaves lastSelectGid as it is.
		selectGiftInfo = null;//置空
		selectGiftItemView = null;
		selectGiftId = "0,0,-1";
		LiveGiftAdapter.lastSelect_item_fl = null;
		LiveGiftAdapter.lastSelectIndex = "";
		LiveGiftAdapter.stockselectGiftDate = null;
		mGiftCount.setText("1");
		mGroupCount = 1;
	}

	public int currentIndex = 0;
	public TranslateAnimation animation;
	//小箭头跳转动画
	private void startAnimation(int index,int newIndex){
		// Offsets are index·ll_width/6 with the multiply done first, e.g. width 720 and tabs 1 to
		// 4 move from 120 to 480 px.
		animation = new TranslateAnimation(index * ll_width/CLAZZSIZE, newIndex* ll_width/CLAZZSIZE, 0, 0);
		animation.setDuration(100);
		animation.setFillEnabled(true);
		// Keeps the underline at the end position after the 100 ms slide; the translation does not
		// move the view's layout.
		animation.setFillAfter(true);
		iv_index.startAnimation(animation);
	}

	/**
	 * 设置礼物tab支持点击
	 */
	private void enableTabSpec() {
		mTabHot.setEnabled(true);
		mTabFun.setEnabled(true);
		mTabLuxury.setEnabled(true);
		mTabSuper.setEnabled(true);
		mTabspecial.setEnabled(true);
		mTabStore.setEnabled(true);
	}

	/**
	 * 设置礼物tab不可点击
	 */
	private void disableTabSpec() {
		// Called by loadGiftList before the request, so tab clicks do nothing until the pages
		// exist.
		mTabHot.setEnabled(false);
		mTabFun.setEnabled(false);
		mTabLuxury.setEnabled(false);
		mTabSuper.setEnabled(false);
		mTabspecial.setEnabled(false);
		mTabStore.setEnabled(false);
	}

	private GiftInfo parseGiftJson(JSONObject json){
		// Returns null for null input; the opt getters turn missing keys into 0 or an empty
		// string, and the stock count num is not read here.
		GiftInfo mGift = null;
		if(json != null){
			mGift = new GiftInfo();
			mGift.setGid(json.optInt("gid"));
			mGift.setName(json.optString("name"));
			mGift.setType(json.optInt("type"));
			mGift.setPrice(json.optInt("price"));
			mGift.setProfit(json.optInt("profit"));
			mGift.setTab(json.optInt("tab"));
			mGift.setNewtab(json.optInt("newtab"));
			mGift.setRestype(json.optInt("restype"));
			mGift.setIsshow(json.optInt("isshow"));
			mGift.setAddtime(json.optLong("addtime"));
			mGift.setDesc(json.optString("desc"));
			mGift.setStreamer_num(json.optInt("streamer_num"));
			mGift.setStreamer_level(json.optInt("streamer_level"));
			mGift.setX(json.optInt("x"));
			mGift.setY(json.optInt("y"));
			mGift.setTarget(json.optInt("target"));
			mGift.setUsemeans(json.optInt("usemeans"));
			mGift.setQuantity(json.optInt("quantity"));
			mGift.setPosition(json.optInt("position"));
		}
		return mGift;
	}

	/**
	 * Filled when the wallet popup is first built; until then setMoney returns early because
	 * mGiftMoney and mGiftCoin are null.
	 */
	public LinearLayout chargeBtn;
	public TextView mGiftMoney;//礼物余额信息
	public TextView mGiftCoin;//礼物心币信息
	public PopupWindow wealthWindow;

	/**
	 * 设置用户余额
	 * */
	private void setMoney() {
		NSLog.e("setMoney", "setMoney");

		if (mGiftMoney == null || mGiftCoin ==null) {
			return;
		}

		String consumption = "";
		String charge = "";
		// When nobody is logged in both fields are set to empty text.
		if(NsApp.mUserBase != null){
			consumption = NsApp.mUserBase.getMoney()+"";
			charge = NsApp.mUserBase.getTokencoin()+"";
		}
		mGiftMoney.setText(consumption);
		mGiftCoin.setText(charge);
	}

	private void showBuyWindow() {
		MyDialogs.showBuyWindow((Activity)mContext, 0);
	}

	//更新库存
	public void refreshStock(int gid, int num) {
		// Finds the gift by gid; a count of 0 removes it, any other value replaces its count, and
		// an unknown gid changes nothing.
		for (GiftInfo gift:giftsKunCun) {
			if (gift.getGid() == gid) {
				if (num == 0) {
					giftsKunCun.remove(gift);
					changeStorageGift(giftsKunCun);
					// Breaking right after remove stops the for-each from stepping over the
					// changed list, which would throw a ConcurrentModificationException.
					break;
				}
				gift.setNum(num);
				changeStorageGift(giftsKunCun);
				break;
			}
		}
	}

	//点击赠送按钮
	public void doSendGiftTask(final GiftInfo gift, final String count, String to, final boolean isStock, final View giftView){
		// Sends count copies of gift to user id to; for stock gifts it first checks the count
		// shown on the tapped item and, after success, lowers that count on screen.
		if (giftView == null) {
			return;
		}
		final TextView textView = (TextView) giftView.findViewById(R.id.gift_num);
		int surplusCount = 0;
		if (isStock && textView != null && !TextUtils.isEmpty(textView.getText())) {
			// The item shows counts such as "x3"; removing "x" leaves 3, and 0 or less stops with
			// an out-of-stock message.
			surplusCount = Integer.valueOf(textView.getText().toString().replace("x", ""));
			if (surplusCount <= 0) {
				showMessage(textView, "库存道具不足");
				return;
			}
		}

		NSAsyncHttpClient client = new NSAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", to);
		params.put("rid", fragment.getRoomId());
		params.put("gid", gift.getGid()+"");
		params.put("count", count);
		params.put("isrunway", isRunway?1:0);
		NSLog.e("setMoney", "isRunway=" + isRunway);
		// The server tells stock sends from purchased sends by isstock "1" or "2".
		if (isStock) {
			params.put("isstock", "1");
		} else {
			params.put("isstock", "2");
		}
		client.get(Constants.LIVE_NEW_SEND_GIFT, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						int code = obj.optInt("code");
						switch (code) {
							case 200:
								JSONObject data = obj.optJSONObject("data");
								// On success the global user's money, token coins and wealth level
								// are replaced with the values the server returns.
								long userMoney = data.optLong("srcmoney");
								long userTokenCoin = data.optLong("srctokencoin");
								int wealthlevel = data.optInt("srcwealthlevel");
								NSLog.e("setMoney", "userMoney=" + userMoney + "; userTokenCoin=" + userTokenCoin);
								NsApp.mUserBase.setMoney(userMoney);
								NsApp.mUserBase.setTokencoin(userTokenCoin);
								NsApp.mUserBase.setWealthlevel(wealthlevel);

								// Shown "x5" with count 2 becomes "3"; when nothing remains, the
								// adapter is refreshed and the selection reset through
								// updateStokeData.
								if (popupWindow.isShowing() && isStock) {
									long remind = Long.valueOf(textView.getText().toString().replace("x", ""));
									if (remind - Integer.valueOf(count) > 0) {
										textView.setText((remind - Integer.valueOf(count)) + "");
									} else {
										if (currentAdapter != null) {
											currentAdapter.notifyDataSetChanged();
										}
										updateStokeData();
									}
								}
								showMessage(textView, "赠送成功");
								break;
							// Each known error code maps to one toast; any code not listed here
							// shows nothing.
							case 4205:
								showMessage(textView, "用户已经在房间中");
								break;
							case 4206:
								showMessage(textView, "此礼物为vip专属道具，请先购买vip");
								break;
							case 4211:
								showMessage(textView, "此礼物为家族专属道具，请先加入家族");
								break;
							case 4213:
								showMessage(textView, "此礼物为八富以上专属道具，请先升级");
								break;
							case 4214:
								showMessage(textView, "此礼物为真爱粉丝专属礼物，请先开通真爱团");
								break;
							case 4203:
								showMessage(textView, "库存道具不足");
								break;
							case 4204:
								showMessage(textView, "爱心不足");
								break;
							case 4209:
								showMessage(textView, "此类道具不能赠送");
								break;
							case 4210:
								showMessage(textView, "该房间没有接受礼物人，赠送失败");
								break;
							case 4212:
								showMessage(textView, "此礼物为主播守护专属道具，请先购买守护");
								break;
							case 4200:
								showMessage(textView, "房间不存在");
								break;
							case 4201:
								showMessage(textView, "赠送人不存在");
								break;
							case 4202:
								// The buy window is posted to the view's thread because it opens a
								// dialog from the response callback.
								textView.post(new Runnable() {
									@Override
									public void run() {
										showBuyWindow();
									}
								});

								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			}


		});
	}

	private void showMessage(final View view, final String msg) {
		// Posting to the view's queue puts the toast on the thread that runs that view.
		view.post(new Runnable() {
			@Override
			public void run() {
				MyToast.MakeToast(mContext, msg);
			}
		});
	}

	private void showDialog(final GiftInfo giftInfo, final boolean isStock, final View view, String message) {
		// The dialog is shown first so its window exists, then the window content is replaced with
		// a second inflated copy of the layout, whose buttons get the listeners.
		final android.app.AlertDialog dialog= new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
		dialog.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
		dialog.show();
		Window window = dialog.getWindow();//获得窗口对象
		View v = LayoutInflater.from(mContext).inflate(R.layout.ns_live_alert_dialog, null);
        
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        WindowManager m = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = m.getDefaultDisplay();
        // Dialog width is 80% of the display width, e.g. 1080 px gives 864 px.
        layoutParams.width = (int) ((display.getWidth() / 10.0F) *8.0F);
        dialog.getWindow().setAttributes(layoutParams);
		
		window.setContentView(v);
		
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView confirm = (TextView) v.findViewById(R.id.confirm);

		title.setText(message);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if(giftObject != null){
					doSendGiftTask(giftInfo, mGroupCount+"", String.valueOf(giftObject.getUid()), isStock, view);
				} else {
					showMessage(view, "请选择一个送礼对象");
				}
			}
		});
	}

	private void showRemindNumDialog(final GiftInfo giftInfo, final boolean isStock, final View view, String message) {
		// Same layout and width as showDialog; it is only called from doChocieGiftTask after
		// giftObject has been checked non-null, so the confirm button sends without checking
		// again.
		final android.app.AlertDialog dialog= new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
		dialog.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
		dialog.show();
		Window window = dialog.getWindow();//获得窗口对象
		View v = LayoutInflater.from(mContext).inflate(R.layout.ns_live_alert_dialog, null);

		android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		WindowManager m = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();
		layoutParams.width = (int) ((display.getWidth() / 10.0F) *8.0F);
		dialog.getWindow().setAttributes(layoutParams);

		window.setContentView(v);

		TextView title = (TextView) v.findViewById(R.id.title);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView confirm = (TextView) v.findViewById(R.id.confirm);

		title.setText(message);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				doSendGiftTask(giftInfo, mGroupCount+"", String.valueOf(giftObject.getUid()), isStock, view);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab click is ignored when that tab is already current or the pages are not built;
		// otherwise it switches the outer page, moves the inner pager back to its first grid and
		// restyles the tabs, and the page listener from initContent reacts to the change as well.
		if (v.getId() == R.id.live_room_gift_tab_hot) {
			if(currentTab == 0){
				return;
			}
			if(childViewpager == null){
				return;
			}
			currentTab = 0;
			viewPager.setCurrentItem(currentTab);
			childViewpager.get(currentTab).setCurrentItem(0);
			changeGiftTabBg(currentTab);
		} else if (v.getId() == R.id.live_room_gift_tab_fun) {
			if(currentTab == 1){
				return;
			}
			if(childViewpager == null){
				return;
			}
			currentTab = 1;
			viewPager.setCurrentItem(currentTab);
			childViewpager.get(currentTab).setCurrentItem(0);
			changeGiftTabBg(currentTab);
		} else if (v.getId() == R.id.live_room_gift_tab_luxury) {
			if (currentTab == 2) {
				return;
			}
			if(childViewpager == null){
				return;
			}
			currentTab = 2;
			viewPager.setCurrentItem(currentTab);
			childViewpager.get(currentTab).setCurrentItem(0);
			changeGiftTabBg(currentTab);
		} else if (v.getId() == R.id.live_room_gift_tab_super) {
			if (currentTab == 3) {
				return;
			}
			if(childViewpager == null){
				return;
			}
			currentTab = 3;
			viewPager.setCurrentItem(currentTab);
			childViewpager.get(currentTab).setCurrentItem(0);
			changeGiftTabBg(currentTab);
		} else if (v.getId() == R.id.live_room_gift_tab_special) {
			if (currentTab == 4) {
				return;
			}
			if(childViewpager == null){
				return;
			}
			currentTab = 4;
			viewPager.setCurrentItem(currentTab);
			childViewpager.get(currentTab).setCurrentItem(0);
			changeGiftTabBg(currentTab);
		} else if (v.getId() == R.id.live_room_gift_tab_store) {
			if (currentTab == STOREINDEX) {
				return;
			}
			if(childViewpager == null){
				return;
			}
			currentTab = STOREINDEX;
			viewPager.setCurrentItem(currentTab);
			childViewpager.get(currentTab).setCurrentItem(0);
			changeGiftTabBg(currentTab);
		} else if (v.getId() == R.id.iv_giftGiveing_button) {
			giftGiving2Anchor();
		}  else if (v.getId() == R.id.count_layout) {
			// The first entry opens the custom count input; every other entry is parsed as an
			// integer count.
			final String[] countArr = mContext.getResources().getStringArray(R.array.gift_group_count);
			View v2 = popupWindow.getContentView().findViewById(R.id.count_layout);

			View contentView = fragment.getContext()
					.getLayoutInflater().inflate(R.layout.room_pop_chat_to,
					null);

			ListView list = (ListView) contentView.findViewById(R.id.chat_list);
			//个数
			int popWidth = Utils.dip2px(mContext, 13.0F) * 6;
			int x = v2.getWidth();
			int x2;
			//弹框不窄于数量布局，否则以数量布局为中心
			if (x > popWidth) {
				x2 = v2.getLeft();
				popWidth = x;
			} else {
				x2 = v2.getLeft() - (popWidth - x) / 2;
			}
			final PopupWindow w = new PopupWindow(contentView, popWidth, (int)mContext.getResources().getDimension(R.dimen.pop_group_gift_height));

			list.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return countArr.length;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					Holder holder;
					View v = null;
					if (convertView == null) {
						holder = new Holder();
						v = View.inflate(mContext, R.layout.ns_live_pop_chat_to_item1, null);
						holder.text = (TextView) v.findViewById(R.id.text1);
						holder.image = (ImageView) v.findViewById(R.id.image);
						v.setTag(holder);
					} else {
						v = convertView;
						holder = (Holder) convertView.getTag();
					}
					holder.text.setTextColor(mContext.getResources().getColor(R.color.black));
					holder.text.setText(countArr[position]);
					holder.image.setVisibility(View.GONE);
					return v;
				}

				public class Holder {
					public TextView text;
					public ImageView image;
				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
					// Position 0 closes the gift panel and shows the count input; showLiveGiftView
					// reopens the panel when the input is confirmed or dismissed.
					if (position != 0) {
						mGiftCount.setText(countArr[position]);
						mGroupCount = Integer.valueOf(countArr[position]);
						w.dismiss();
					} else {
						w.dismiss();
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						showInputView();
					}
				}
			});

			w.setOutsideTouchable(true);
			w.setTouchable(true);
			w.setFocusable(true);
			w.setBackgroundDrawable(new ColorDrawable(0));
			View vtt = popupWindow.getContentView().findViewById(R.id.gift_count_layout);
			// Both list popups are placed just above gift_count_layout, measured from the bottom
			// of root.
			w.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, x2, vtt.getHeight() - vtt.getPaddingTop());
		} else if (v.getId() == R.id.send_name_layout) {
			View v2 = popupWindow.getContentView().findViewById(R.id.send_name_layout);
			View contentView = fragment.getContext().getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
			ListView list = (ListView) contentView.findViewById(R.id.chat_list);
			//赠送用户名
			final PopupWindow w = new PopupWindow(contentView, v2.getWidth(), -2);
			List<String> contents = new ArrayList<>();
			for (UserBase mToObj : fragment.getmToData()) {
				contents.add(mToObj.getNickname());
			}

			//加载送礼用户昵称
			list.setAdapter(new ArrayAdapter<String>(mContext, R.layout.ns_live_pop_chat_to_item, contents));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					w.dismiss();
					mGiftSendNickname.setText(fragment.getmToData().get(position).getNickname());
					// An entry with uid 0 stands for the room's artist, so the recipient is built
					// from the room info instead.
					if(fragment.getmToData().get(position).getUid() == 0){
						giftObject = new UserBase(Long.valueOf(fragment.getRoomInfo().getArtistuid()),
								fragment.getRoomInfo().getNickname());
					} else {
						giftObject = fragment.getmToData().get(position);
					}
				}
			});

			w.setOutsideTouchable(true);
			w.setTouchable(true);
			w.setFocusable(true);
			w.setBackgroundDrawable(new ColorDrawable(0));
			View vtt = popupWindow.getContentView().findViewById(R.id.gift_count_layout);
			NSLog.e("sch", "popupWindow.getWidth="+popupWindow.getWidth());
			// The list starts at the name layout's left edge plus a third of the content width
			// after 20 dp are removed.
			int offsetX = popupWindow.getContentView().findViewById(R.id.send_name_layout).getLeft() +
					((popupWindow.getContentView().getWidth() - Utils.dip2px(mContext, 20)) / 3);
			w.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, offsetX, vtt.getHeight() - vtt.getPaddingTop());
		} else if (v.getId() == R.id.ll_wallet_layout) {
			showWalletPopwindow();
		} else if (v.getId() == R.id.ll_charge_layout) {
			//充值布局点击，防止重复点击
			if (Utils.isNotClickable()) {
				return;
			}
			TDPayListener listener = NsLive.payListener;
			if (listener != null) {
				listener.nsPay();
			}
		}
	}

	//赠送当前选中的礼物
	private void giftGiving2Anchor() {
		// Does nothing unless both a gift and its item view are selected; the first field of
		// selectGiftId equals Global.KuCunIndex only for gifts chosen on the stock page.
		if(selectGiftInfo != null && selectGiftItemView != null){
			if (Integer.parseInt(selectGiftId.split(",")[0]) == Global.KuCunIndex) {
				//赠送库存礼物
				doChocieGiftTask(selectGiftInfo, true, selectGiftItemView);
			} else {
				//赠送购买的礼物
				doChocieGiftTask(selectGiftInfo, false, selectGiftItemView);
			}
		}
	}

	//点击了发送键
	public void doChocieGiftTask(final GiftInfo giftInfo, final boolean isStock, final View view) {
		// Four specific gift ids need a confirmation dialog when more than 5 are sent, e.g. count
		// 10 asks and count 5 sends at once; other gifts send directly.
		if(giftObject != null){
			if ((giftInfo.getGid() == 2000257 || giftInfo.getGid() == 2000084 || giftInfo.getGid() == 2000085 || giftInfo.getGid() == 2000086) && mGroupCount > 5) {
				String message = "您确定要在本房间发放"+mGroupCount+"个" + giftInfo.getName() + "?";
				showRemindNumDialog(giftInfo, isStock, view, message);
			} else {
				doSendGiftTask(giftInfo, mGroupCount+"", String.valueOf(giftObject.getUid()), isStock, view);
			}
		} else {
			showMessage(view, "请选择一个送礼对象");
		}
	}


	/**
	 * 获取当前用户礼物库存
	 */
	public void doGetStockTask(){
		// Skipped when nobody is logged in; the request carries no parameters of its own.
		if (NsApp.mUserBase == null) {
			return;
		}
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		client.get(Constants.LIVE_USER_GIFT, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					if (response != null){
						JSONObject rootObject = new JSONObject(response);
						int ret = rootObject.optInt("code");
						if (ret == 200) {
							JSONArray array = rootObject.optJSONArray("data");
							// The list is cleared in place because the stock grid adapters hold
							// this same list object.
							giftsKunCun.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								GiftInfo mGift = new GiftInfo();
								mGift.setGid(obj.optInt("gid"));
								mGift.setName(obj.optString("name"));
								mGift.setPrice(obj.optInt("price"));
								mGift.setNum(obj.optInt("num"));
								giftsKunCun.add(mGift);
							}
							if (giftsKunCun.size() > 0) {
								changeStorageGift(giftsKunCun);
							} else {
								// With no stock the page is not rebuilt here; a toast is shown and
								// the stock tab is restyled as selected.
								views.clear();
								views.add(new GridView(mContext));
								MyToast.MakeToast(mContext, "你没有库存礼物");
								changeGiftTabBg(STOREINDEX);
							}
						} else {
							// Non-200 responses show the server's msg text.
							String msg = rootObject.optString("msg");
							MyToast.MakeToast(mContext, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {

			}
		});
	}

	/**
	 * 更改库存礼物数据时，更新数据适配器
	 */
	public void changeStorageGift(ArrayList<GiftInfo> giftsStorage) {
		// Does nothing until initContent has built the pages; afterwards it replaces only the
		// stock page's inner pager with fresh grids.
		if(parentView == null || childViewpager == null)
			return;

		List<View> list = new ArrayList<>();
		LinearLayout layout = parentView.get(STOREINDEX);
		ViewPager viewpager = childViewpager.get(STOREINDEX);
		CirclePageIndicator indicator = (CirclePageIndicator) layout.findViewById(R.id.live_room_gift_viewpager_indicator);
		int size = 0;
		// Same round-up as changeGiftContent: 9 stock gifts give 1 full grid plus 1 for the
		// remainder, so 2.
		size = giftsStorage.size() / 8 + (giftsStorage.size() % 8 >0 ? 1 : 0);
		for (int i = 0; i < size; i++) {
			View vGrid = View.inflate(mContext, R.layout.ns_live_gift_gridfview, null);
			GridView grid = (GridView) vGrid.findViewById(R.id.live_room_gift_gridview);
			LiveGiftAdapter LiveGiftAdapter = new LiveGiftAdapter(mContext, grid, Global.KuCunIndex, i, giftsStorage);
			// Stock adapters are flagged, and their grid listeners pass isStock true, so a tap on
			// them records a stock selection.
			LiveGiftAdapter.setStock(true);
			grid.setAdapter(LiveGiftAdapter);
			setGridViewItemListener(grid, Global.KuCunIndex, i, true);
			list.add(grid);
		}
		LiveFaceGiftPagerAdapter adapter = new LiveFaceGiftPagerAdapter(list);
		viewpager.setAdapter(adapter);
		indicator.setViewPager(viewpager);
	}

	/**
	 * 删除用于送礼的礼物数据
	 */
	public void clearDate(){
		//清除对象
		selectGiftInfo = null;//置空
		// Clears the whole selection, including lastSelectGid so the next tap selects rather than
		// sends; the chosen count is kept.
		selectGiftItemView = null;
		selectGiftId = "0,0,-1";
		LiveGiftAdapter.lastSelect_item_fl = null;
		LiveGiftAdapter.lastSelectIndex = "";
		LiveGiftAdapter.stockselectGiftDate = null;
		lastSelectGid = -1;
	}

	public Map<Integer, List<GiftInfo>> getmGiftpMap() {
		return mGiftpMap;
	}

	public UserBase getGiftObject() {
		return giftObject;
	}

	public void setGiftObject(UserBase giftObject) {
		this.giftObject = giftObject;
		// Once the panel views exist, giftObject must be non-null because its nickname is shown at
		// once.
		if(mGiftSendNickname != null){
			mGiftSendNickname.setText(giftObject.getNickname());
		}
	}

	public void addStock(int gid, int num, String giftName){
		//判断库存礼物中是是否存在该礼物，有就增加数量，没有就新添加一个
		for (int i = 0; i < giftsKunCun.size(); i++) {
			GiftInfo storageGift = giftsKunCun.get(i);
			if (storageGift.getGid() == gid) {
				storageGift.setNum(storageGift.getNum() + num);
				changeStorageGift(giftsKunCun);
				return;
			}
		}
		GiftInfo gift = new GiftInfo();
		gift.setGid(gid);
		gift.setName(giftName);
		gift.setPrice(0);
		gift.setNum(num);
		giftsKunCun.add(gift);
		changeStorageGift(giftsKunCun);
	}

	public EditText inputEdit;

	//显示输入礼物赠送个数界面
	private void showInputView() {
		// Shows the custom count overlay, building it and its listeners from the stub on the first
		// call only.
		if(mContext == null || popupWindow == null)
			return;

		if (giftNumInputView == null) {
			giftNumInputStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
			giftNumInputView = giftNumInputStub.inflate();
			giftNum = (EditText) giftNumInputView.findViewById(R.id.et_gift_othernum);
			confirmGiftNumBtn = (TextView) giftNumInputView.findViewById(R.id.btn_giftnum_confirm);

			giftNum.addTextChangedListener(new TextWatcher() {
				// Holds the field's value before each edit, or -1 when it was empty.
				private int temp;
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count){
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
					if (TextUtils.isEmpty(s)) {
						temp = -1;
					} else {
						temp = Integer.valueOf(s.toString());
					}
					NSLog.e("sch", "temp=" + temp);
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Reacts when the field is emptied, holds a multi-digit zero, or its value
					// changed; calling setText re-enters this watcher, and the nested pass stops
					// because beforeTextChanged then records the value it sees.
					if (
							(TextUtils.isEmpty(s) && temp != -1)
									||
									(!TextUtils.isEmpty(s) &&
											(Integer.valueOf(s.toString()) == 0 && s.toString().length() > 1
													||
													temp != Integer.valueOf(s.toString())))
							) {
						// Leading zeros are dropped, e.g. "007" becomes "7".
						while (s.toString().length() > 1 && s.toString().startsWith("0")) {
							s.delete(0, 1);
						}
						// Six or more digits clamp to 99999, e.g. "123456" becomes "99999"; the
						// toast appears only when the value before the edit was already 99999.
						if (s.length() > 5) {
							if (temp == 99999) {
								Utils.MakeToast("已到最大数量99999个");
							}
							giftNum.setText("99999");
							giftNum.setSelection(5);
						} else {
							giftNum.setText(s);
							giftNum.setSelection(s.length());
						}
					}

				}
			});
			giftNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The Done key applies a positive count but keeps the overlay open; an empty
					// or zero value returns false and leaves the count as it was.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (im.isActive()) {
							im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						String choiceGiftNum = giftNum.getText().toString().trim();
						if (TextUtils.isEmpty(choiceGiftNum) || Integer.valueOf(choiceGiftNum) == 0) {
							return false;
						}
						mGiftCount.setText(choiceGiftNum);
						mGroupCount = Integer.valueOf(choiceGiftNum);
						return true;
					}
					return false;
				}
			});

			// Confirm applies a positive count, hides the overlay, reopens the gift panel and
			// clears the field; empty or zero input is ignored.
			confirmGiftNumBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String choiceGiftNum = giftNum.getText().toString().trim();
					if (TextUtils.isEmpty(choiceGiftNum) || Integer.valueOf(choiceGiftNum) == 0) {
						return;
					}
					giftNumInputView.setVisibility(View.INVISIBLE);
					showLiveGiftView();
					mGiftCount.setText(choiceGiftNum);
					mGroupCount = Integer.valueOf(mGiftCount.getText().toString().trim());
					giftNum.setText("");
					Utils.hiddenKeyBoard(mContext);
					isShowingInputView = false;


				}
			});

			// Tapping the overlay itself cancels: the field is cleared and the panel reopened
			// without changing the count.
			giftNumInputView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					giftNumInputView.setVisibility(View.INVISIBLE);
					giftNum.setText("");
					showLiveGiftView();
					Utils.hiddenKeyBoard(mContext);
					isShowingInputView = false;
				}
			});
		}
		giftNumInputView.setVisibility(View.VISIBLE);
		isShowingInputView = true;
		giftNum.setFocusable(true);
		giftNum.requestFocus();
		// The keyboard call runs 200 ms later on the timer's thread, giving the field time to take
		// focus; the timer cancels itself after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Utils.showAndHideKeyBoard(giftNum.getContext());
				timer.cancel();
			}
		}, 200);
	}

	public void hideGiftNumInputView() {
		// Assumes showInputView has run once, since the overlay and field are null before; it
		// reopens the panel without changing the count.
		giftNumInputView.setVisibility(View.INVISIBLE);
		giftNum.setText("");
		showLiveGiftView();
		isShowingInputView = false;
	}
}
