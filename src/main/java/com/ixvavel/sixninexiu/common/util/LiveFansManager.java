/*
 * Shows a room's fan ranking panel, lazily inflated from a ViewStub, with a day list and a month
 * list paged in a ViewPager and switched by two tab headers. The shared instance is configured by
 * initFansManager with context, stub and room id before showLiveFansView is called. The first show
 * inflates the stub, binds the header views and starts initContent. initContent fetches both lists
 * with one GET keyed by the room id, and on a "200" code builds adapters and calls initView, so
 * the pager has no adapter until a load succeeds. goneGiftView hides the panel and resets it to
 * the day tab.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.LiveFansAdapter;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明:粉丝status  管理
 */
public class LiveFansManager implements View.OnClickListener {
	/**
	 * Must be an Activity, since findViewByFans and the progress dialog cast it to one.
	 */
	public Context mContext;
    public ViewStub mFansStub;
    public View mFansView;
    public RelativeLayout btnClose; 
    public List<UserBase> dayFansList;
    public List<UserBase> monthFansList;
    public LinearLayout thistime,thismonth;
    public ViewPager fansPage;
    public ListView thistimeView,thismonthView;
    public ImageView dayTab,monthTab;
    public TextView dayText,monthText;
    public LiveFansAdapter dayAdapter,monthAdapter;
    public ArrayList<ListView> childViews;
    public Dialog mDialog;
    public String rid;
    /**
     * Shared across callers until exit clears it; getInstance then builds a fresh, unconfigured
     * manager that needs initFansManager again before it can show anything.
     */
    public static LiveFansManager instance;
    public static LiveFansManager getInstance(){
		if(instance == null) instance = new LiveFansManager();
		return instance;
	}
    /**
     * Only drops the static reference; views, dialog and lists stay with any object that still
     * holds this manager.
     */
    public void exit(){
    	instance = null;
    }
    /**
     * Returns true only when the panel was visible and got hidden, so a caller can treat the event
     * as consumed; a hidden or never-inflated panel returns false. Resetting to tab 0 makes the
     * next show open on the day list.
     */
    public boolean goneGiftView() {
		if(mFansView!=null && mFansView.getVisibility()==View.VISIBLE){
			mFansView.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.live_hostinfo_close));
			mFansView.setVisibility(View.GONE);
			changeTabBg(0);
			fansPage.setCurrentItem(0);
			return true;
		}
		return false;
	}
    private void initContent() {
    	// New lists on each call, so a repeated load replaces earlier results rather than
    	// appending to them; the adapters built later wrap these new lists.
    	dayFansList = new ArrayList<UserBase>();
    	monthFansList = new ArrayList<UserBase>();
    	NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams requestParams = new NSRequestParams();
		requestParams.put("rid", rid);
		client.get("http://api.fansroom.example/room/getroomfans", requestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						// One progress dialog is reused across loads; it is created on the first
						// start with the context cast to Activity.
						if (mDialog != null) {
							mDialog.show();
						} else {
							mDialog = Utils.showProgressDialog((Activity) mContext,
									"加载粉丝信息……", true);
							mDialog.show();
						}
					}
					public void onSuccess(int status,
							Header[] headers,
							String res) {
						Logger.i("LiveFansManager", "responseString" + res);
						// mDialog is set in onStart, which runs before this callback.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						
						if (res != null) {
							try {
								JSONObject reponseObject = new JSONObject(res);
								// The code is read as a string, so a numeric 200 and a string
								// "200" both pass the equals check.
								String msg = reponseObject.optString("code");
								if ("200".equals(msg)) {
									JSONObject reponseData = reponseObject.optJSONObject("data");
									// Each array entry becomes a UserBase in server order. A
									// missing data object or array makes the loop throw, the catch
									// below swallows it, and the pager stays without an adapter.
									JSONArray dayArray = reponseData.optJSONArray("day");
									for(int i = 0;i<dayArray.length();i++){
										JSONObject userObject = dayArray.getJSONObject(i);
										UserBase user = parseUser(userObject);
										dayFansList.add(user);
									}
									JSONArray monthArray = reponseData.optJSONArray("month");
									for(int j = 0;j<monthArray.length();j++){
										JSONObject userObject = monthArray.getJSONObject(j);
										UserBase user = parseUser(userObject);
										monthFansList.add(user);
									}
									// Adapters are built only after both lists are filled;
									// initView then attaches them to the list views.
									dayAdapter = new LiveFansAdapter(mContext, dayFansList);
									monthAdapter = new LiveFansAdapter(mContext, monthFansList);
									initView();
								}else{
									Utils.MakeToast("初始化信息失败，请重试");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String responseString, Throwable throwable) {
						// Closes the dialog and shows a toast. The lists stay empty and no adapter
						// is set, so the next showLiveFansView loads again.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Utils.MakeToast("网络连接超时,请重试");
					}
				});
		
    }
    /**
     * Looks up the panel views in the whole Activity, so it must run after the stub is inflated.
     * The two ListViews are inflated detached and are added later by the pager adapter. The load
     * starts before the close button is bound.
     */
    private void findViewByFans() {
    	Activity activity = (Activity) mContext;
    	thistime = (LinearLayout) activity.findViewById(R.id.thistime);
    	thismonth = (LinearLayout) activity.findViewById(R.id.thismonth);
    	thistime.setOnClickListener(this);
    	thismonth.setOnClickListener(this);
    	fansPage = (ViewPager) activity.findViewById(R.id.fansviewpager);
    	dayTab = (ImageView) activity.findViewById(R.id.dayimage);
    	monthTab = (ImageView) activity.findViewById(R.id.monthimage);
		dayText = (TextView) activity.findViewById(R.id.daytext);
		monthText = (TextView) activity.findViewById(R.id.monthtext);
		thistimeView = (ListView)LayoutInflater.from(mContext)
				.inflate(R.layout.live_room_fans_listview, null);
		thismonthView = (ListView)LayoutInflater.from(mContext)
				.inflate(R.layout.live_room_fans_listview, null);
		initContent();
        btnClose = (RelativeLayout) activity.findViewById(R.id.view_close_btn);
        btnClose.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		goneGiftView();
        	}
        });
    }
    /**
     * Page 0 is the day list and page 1 the month list; this order must match the indices used by
     * changeTabBg and onClick.
     */
    private void initView(){
    	childViews = new ArrayList<ListView>();
    	thistimeView.setAdapter(dayAdapter);
    	thismonthView.setAdapter(monthAdapter);
    	childViews.add(thistimeView);
    	childViews.add(thismonthView);
    	fansPage.setAdapter(new PagerAdapter() {
    		 @Override
    	        public void destroyItem(ViewGroup container, int position, Object object) {
    	            // Pages are the two fixed ListViews, added on instantiate and removed on
    	            // destroy. The same view object serves as the page key, so isViewFromObject
    	            // can compare by identity.
    	            container.removeView(childViews.get(position));
    	        }

    	        @Override
    	        public int getCount() {
    	            return childViews.size();
    	        }

    	        @Override
    	        public Object instantiateItem(ViewGroup container, int position) {
    	            container.addView(childViews.get(position));
    	            return childViews.get(position);
    	        }

    	        @Override
    	        public boolean isViewFromObject(View arg0, Object arg1) {
    	            return arg0 == arg1;
    	        }
		});
    	fansPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				changeTabBg(arg0);
			}
		});
    }
    /**
     * Missing fields fall back to 0 from optLong and optInt and an empty string from optString, so
     * a partial entry still yields a user.
     */
    private UserBase parseUser(JSONObject userObject){
    	UserBase user = new UserBase();
    	user.setUid(userObject.optLong("uid"));
    	user.setTotalprice(userObject.optLong("totalprice"));
    	user.setNickname(userObject.optString("nickname"));
    	user.setAvatarUrl120(userObject.optString("headimage120"));
    	user.setWealth(userObject.optLong("wealth"));
    	user.setWealthlevel(userObject.optInt("wealth_level"));
    	user.setStar(userObject.optInt("star"));
    	return user;
    }
    /**
     * Index 0 highlights the day tab and index 1 the month tab; any other index changes nothing.
     */
    private void changeTabBg(int index) {
		switch (index) {
		case 0:
			dayTab.setImageResource(R.drawable.fans_checked);
			monthTab.setImageResource(R.drawable.fans_unchecked);
			dayText.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
			monthText.setTextColor(mContext.getResources().getColor(R.color.text_color_title));

			break;
		case 1:
			dayTab.setImageResource(R.drawable.fans_unchecked);
			monthTab.setImageResource(R.drawable.fans_checked);
			dayText.setTextColor(mContext.getResources().getColor(R.color.text_color_title));

			monthText.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));

			break;

		}

	}
	@Override
	public void onClick(View v) {
		// A tab tap sets the highlight and then moves the pager; the page listener then applies
		// the same highlight again.
		if(v.getId() == R.id.thistime){
			changeTabBg(0);
			fansPage.setCurrentItem(0);
		}else if(v.getId() == R.id.thismonth){
			changeTabBg(1);
			fansPage.setCurrentItem(1);
		}
	}
	public void showLiveFansView() {
		// A ViewStub can inflate only once, so only the first call inflates it and loads data.
		// Later calls just replay the show animation. The list data is fetched again only while
		// no earlier load has filled the pager.
		if (mFansView == null) {
			// setLayoutResource must come before inflate; inflate replaces the stub in its parent
			// and returns the panel root.
			mFansStub.setLayoutResource(R.layout.live_room_fans);
			mFansView = mFansStub.inflate();
			findViewByFans();
		} else {
			mFansView.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.live_hostinfo_show));
			mFansView.setVisibility(View.VISIBLE);
			if (fansPage.getAdapter() == null) {
				initContent();
			}
		}
	}
    /**
     * Must be called before showLiveFansView, because the stub, context and room id are read there
     * and in the request.
     */
    public void initFansManager(Context context, ViewStub stub, String rid)
	{
		this.mContext = context;
		this.mFansStub = stub;
		this.rid = rid;
	}
}
