/*
 * Holds process-wide state for the app in static fields and sets it up in one pass. The
 * Application calls init on the single instance from getInstance, and init stores the application
 * context, opens shared managers, measures the screen, starts a location request, configures the
 * image loaders and the anti-fraud SDK, reads a device id and launches a background version and
 * device check. Most other static members are flag getters and setters over SharedPreferences
 * files, or lists replaced wholesale by their setters. Those files are opened lazily from
 * applicationContext, so init has to run before any of them. The location listener writes city,
 * province and coordinates into statics and stops the client after its first result.
 */
package com.ixvavel.sixninexiu.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixvavel.sixninexiu.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ishumei.smantifraud.SmAntiFraud;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.EggImageResult;
import com.ixvavel.sixninexiu.bean.GetAnchorGameInfo;
import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserCustomLevel;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.BigResourcesDownManage;
import com.ixvavel.sixninexiu.common.ConfigSpHelper;
import com.ixvavel.sixninexiu.common.net.NetUtils;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;
import com.ixvavel.sixninexiu.common.statistics.NSTracker;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AccountManager;
import com.ixvavel.sixninexiu.common.util.AutoUtils;
import com.ixvavel.sixninexiu.common.util.EggImageUtils;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.login.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is one instance, created by getInstance, but nearly all state is static so any code can
 * reach it without holding the instance. Only the location client and its listener are instance
 * fields, because the inner listener class reads the client through the enclosing instance.
 */
public class NsApp {

	public static final String SP_SHOW_GUIDE_TAG = "showGuideTag";
	public static final String SP_SHOW_GUIDE_OVER_TAG = "SP_SHOW_GUIDE_OVER_TAG";
	public static int showGiftIdent;
	public static UserBase mUserBase;
	public static AccountManager mAccountManager;
	/**
	 * startLoc replaces this field, and the listener stops whatever client the field holds when a
	 * result arrives.
	 */
	public LocationClient mLocationClient;
	public NineShowLocationListener mLocationListener;
	public static NsApp instance;
	/**
	 * Empty until initDelayConstant runs during init.
	 */
	public static String IMEIcode = "";
	public static int is_black = 0;
	/**
	 * Set as the first step of init. Every lazy SharedPreferences getter and setter below
	 * dereferences it, so calling one before init throws NullPointerException.
	 */
	public static Context applicationContext;
	public static Application mApp;
	public static String city;//城市
	public static String province;//省
	/**
	 * Both coordinates stay 0 until the first location callback arrives.
	 */
	public static double mLongitude=0;//经度
	public static double mLatitude=0;//纬度
	public static boolean isLogin = false;
	/**
	 * Zero means not yet measured, and the getters re-measure while a value is still 0.
	 * initScreenSize always stores the shorter side as the width.
	 */
	public static int screenWidth,screenHeight,statusBarHeight;
	public static UserManager manager;
	// 框架变量：
	public static DisplayImageOptions mOptions;

	public static boolean isChangeCity = false; //是否切换城市
	public static final int TYPE_ANCHOR = 0x00;//主播
	public static final int TYPE_ACTIVITY = 0x02;//活动
	/**
	 * These two shared lists and the two unread counters are reset together by clearNotifications.
	 */
	public static List<AnchorNotification> anchorNotifications = new ArrayList<AnchorNotification>();
	public static List<ActivityNotification> activityNotifications = new ArrayList<ActivityNotification>();
	public static int unreadAnchors = 0,unreadActivities = 0;

	public static ImageLoader mImageLoader;
	public static ImageLoaderConfiguration configuration;
	/**
	 * The IS_FIRST_USED file holds several keys: "first", "isFirstIntoDeluxe", "isCharged",
	 * "useOnkeyRegist", "onkeyRegistChangePwd" and the key named by ASSIGN_VER. init opens it
	 * eagerly, and the other accessors open it only if it is still null.
	 */
	public static SharedPreferences isfirstUsedSpf;
	public static SharedPreferences isShowGuidePicLive;
	public static SharedPreferences isShowFirstPayGiftTips;
	public static SharedPreferences isShowGuidePicMBLive;
	public static SharedPreferences isShowGuidePicOperation;
	public static SharedPreferences signDateSp ;
	public static SharedPreferences setUserNameAndUrl ;

	/**
	 * Each guide or first-use getter opens its own file on first use (mode 0 is MODE_PRIVATE) and
	 * defaults to true when the key is absent, so a fresh install reports true until the matching
	 * setter writes false.
	 */
	public static boolean isFirstUsed() {
		if(isfirstUsedSpf ==null)
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		return isfirstUsedSpf.getBoolean("first", true);
	}
	public static boolean isShowFirstPayGiftTips() {
		if(isShowFirstPayGiftTips ==null)
		isShowFirstPayGiftTips = applicationContext.getSharedPreferences("IS_FIRST_SHOW_PAY_GIFT_TIP", 0);
		return isShowFirstPayGiftTips.getBoolean("first", true);
	}


	public static SharedPreferences isShowDeluxeGuidePic;
	public static boolean isShowDeluxeGuidePic() {
		if(isShowDeluxeGuidePic ==null)
			isShowDeluxeGuidePic = applicationContext.getSharedPreferences("IS_FIRST_SHOW_DELUXE_PIC", 0);
		return isShowDeluxeGuidePic.getBoolean("first", true);//第一次显示豪华用户提示图 :true
	}
	public static boolean isShowGuidePicLive() {
		if(isShowGuidePicLive ==null)
			isShowGuidePicLive = applicationContext.getSharedPreferences("IS_FIRST_SHOW_LIVE", 0);
		return isShowGuidePicLive.getBoolean("first", true);
	}

	public static boolean isShowGuidePicMBLive() {
		if(isShowGuidePicMBLive == null)
			isShowGuidePicMBLive = NsApp.applicationContext.getSharedPreferences("IS_FIRST_SHOW_MBLIVE",0);
		return isShowGuidePicMBLive.getBoolean("first", true);
	}
	public static boolean isShowGuidePicOperation() {
		if(isShowGuidePicOperation == null)
			isShowGuidePicOperation = NsApp.applicationContext.getSharedPreferences("IS_FIRST_SHOW_OPERATION",0);
		return isShowGuidePicOperation.getBoolean("first", true);
	}
	
	/**
	 * The setters write with commit(), which saves to disk synchronously on the calling thread
	 * before returning. The boolean result of commit() is ignored.
	 */
	public static void setFirstPayGiftTips(boolean first) {
		if(isShowFirstPayGiftTips ==null)
		isShowFirstPayGiftTips = applicationContext.getSharedPreferences("IS_FIRST_SHOW_PAY_GIFT_TIP", 0);
		SharedPreferences.Editor editor = isShowFirstPayGiftTips.edit();
		editor.putBoolean("first", first);
		editor.commit();
	}
	public static void setShowDeluxeGuidePic(boolean isShow) {
		if(isShowDeluxeGuidePic ==null)
			isShowDeluxeGuidePic = applicationContext.getSharedPreferences("IS_FIRST_SHOW_DELUXE_PIC", 0);
		SharedPreferences.Editor editor = isShowDeluxeGuidePic.edit();
		editor.putBoolean("first", isShow);
		editor.commit();
	}
	public static void setShowGuidePicLive(boolean isShow) {
		if(isShowGuidePicLive ==null)
			isShowGuidePicLive = applicationContext.getSharedPreferences("IS_FIRST_SHOW_LIVE", 0);
		SharedPreferences.Editor editor = isShowGuidePicLive.edit();
		editor.putBoolean("first", isShow);
		editor.commit();
	}

	public static void setShowGuidePicMBLive(boolean isShow) {
		if(isShowGuidePicMBLive == null)
			isShowGuidePicMBLive = NsApp.applicationContext.getSharedPreferences("IS_FIRST_SHOW_MBLIVE",0);
		SharedPreferences.Editor editor = isShowGuidePicMBLive.edit();
		editor.putBoolean("first", isShow);
		editor.commit();
	}
	public static void setShowGuidePicOperation(boolean isShow) {
		if(isShowGuidePicOperation == null)
			isShowGuidePicOperation = NsApp.applicationContext.getSharedPreferences("IS_FIRST_SHOW_OPERATION",0);
		SharedPreferences.Editor editor = isShowGuidePicOperation.edit();
		editor.putBoolean("first", isShow);
		editor.commit();
	}
	
	public static void setFirstUsed(boolean first) {
		if(isfirstUsedSpf ==null)
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		SharedPreferences.Editor editor = isfirstUsedSpf.edit();
		editor.putBoolean("first", first);
		editor.commit();
	}

	/**
	 * Shares the IS_FIRST_USED file with isFirstUsed but uses its own key, so the two flags change
	 * independently.
	 */
	public static boolean isFirstIntoDeluxe() {
		if(isfirstUsedSpf ==null)
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		return isfirstUsedSpf.getBoolean("isFirstIntoDeluxe", true);
	}
	
	public static void setFirstIntoDeluxe(boolean isfirst) {
		if(isfirstUsedSpf ==null)
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		SharedPreferences.Editor editor = isfirstUsedSpf.edit();
		editor.putBoolean("isFirstIntoDeluxe", isfirst);
		editor.commit();
	}
	public static void setCharged(boolean isCharged) {
		if(isfirstUsedSpf ==null)
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		SharedPreferences.Editor editor = isfirstUsedSpf.edit();
		editor.putBoolean("isCharged", isCharged);
		editor.commit();
	}

	/**
	 * Defaults to false, unlike the first-use flags above, so a user counts as charged only after
	 * setCharged(true) has been called.
	 */
	public static boolean isCharged(){
		if(isfirstUsedSpf ==null)
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		return isfirstUsedSpf.getBoolean("isCharged",false);
	}
	
	public static void setuseOnkeyRegist(boolean isuseOnkeyRegist) {
		if(isfirstUsedSpf ==null)
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		SharedPreferences.Editor editor = isfirstUsedSpf.edit();
		editor.putBoolean("useOnkeyRegist", isuseOnkeyRegist);
		editor.commit();
	}
	
	public static void setOnkeyRegisterChangePwd(boolean isOnkeyRegisterChangePwd){
		if(isfirstUsedSpf ==null)
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		SharedPreferences.Editor editor = isfirstUsedSpf.edit();
		editor.putBoolean("onkeyRegistChangePwd", isOnkeyRegisterChangePwd);
		editor.commit();
	}
	/**
	 * Both one-key-register flags default to false when the key has never been written.
	 */
	public static boolean isChangeOnekeyReisterPwd(){
		if(isfirstUsedSpf == null){
			isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		}
		return isfirstUsedSpf.getBoolean("onkeyRegistChangePwd", false);
	}
	
	public static boolean isUseOnekeyReister(){
		if(isfirstUsedSpf == null){
			isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		}
		return isfirstUsedSpf.getBoolean("useOnkeyRegist", false);
	}
	
	
	
	/**
	 * Used as a key in IS_FIRST_USED, not only as a label. Changing it, for example from "89" to
	 * "90", makes isAssignVerFirst return true again for every user, because getBoolean("90",
	 * true) finds no stored entry.
	 */
	public static final String ASSIGN_VER = "89";//指定版本号
	/**
	 * Returned as-is until getDensity measures the real value.
	 */
	public static float density = 2.0f;//屏幕密度

	/**
	 * Synchronized so two threads calling this for the first time cannot each create an instance.
	 */
	public static synchronized NsApp getInstance() {
		if (instance == null) {
			instance = new NsApp();
		}
		return instance;
	}
	
	public static Fragment tmp = null;

	public static boolean isAssignVerFirst(){
		if(isfirstUsedSpf == null)
			isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
			// This return runs whether or not the if above opened the file; the indentation does
			// not place it inside the if.
			return isfirstUsedSpf.getBoolean(ASSIGN_VER, true);
	}

	public static void setIsAssignVerFirst(boolean isFirst){
		if(isfirstUsedSpf ==null)
			isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);
		SharedPreferences.Editor editor = isfirstUsedSpf.edit();
		editor.putBoolean(ASSIGN_VER, isFirst);
		editor.commit();
	}

	public static void clearNotifications() {
		anchorNotifications.clear();
		activityNotifications.clear();
		unreadAnchors = 0;
		unreadActivities = 0;
	}
	
	/**
	 * applicationContext must be set before any other step, because every step after it reads it.
	 * The SDK and loader setup steps below do not depend on each other's results, but
	 * initShuMeiSDK runs after initDelayConstant and the background task is started last.
	 */
	public void init(Application mApp){
		applicationContext = mApp.getApplicationContext();
		NsApp.mApp = mApp;
		mAccountManager = AccountManager.getInstance();
		manager = new UserManager();
		// Opened eagerly here so later flag reads skip the lazy check.
		isfirstUsedSpf = applicationContext.getSharedPreferences("IS_FIRST_USED", 0);

		cid =  ConfigSpHelper.getInstance().getAppCid();

		// Measuring here means the screen getters normally return cached values without needing a
		// context.
		initScreenSize(applicationContext);
		AutoUtils.getInstance().init(applicationContext);
		AppBroadcastHelper.initialize(applicationContext);
		
		mLocationClient = new LocationClient(applicationContext); // 声明LocationClient类
		mLocationListener = new NineShowLocationListener(); // 注册监听函数
		// The listener is registered before start() so it is already in place when the first
		// asynchronous result arrives.
		mLocationClient.registerLocationListener(mLocationListener);
		// 异步获取经纬度信息----定位
		InitLocation();
		mLocationClient.start();// 调用此方法开始定位
		
		// imageLoader框架初始化
		configuration = new ImageLoaderConfiguration.Builder(applicationContext)
				.threadPoolSize(1)
				.memoryCache(new WeakMemoryCache())
				.build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(configuration);
		// Fresco draws the chat's picture colour bars (NSGifView); its views need it initialised
		Fresco.initialize(applicationContext);
		// Shared default options. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and
		// the same placeholder drawable covers the stub, empty URI, failure and loading states.
		// Images are cached on disk and downsampled by an integer factor.
		mOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.anthor_moren)
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.showImageOnLoading(R.drawable.anthor_moren)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		EggImageUtils.loadLuckDraw(applicationContext);
		// A one-time snapshot taken at startup; nothing in this class refreshes it.
		currentNetType = NetUtils.getCurrentNetType(applicationContext);
		initDelayConstant();
		initShuMeiSDK();

        BigResourcesDownManage.Companion.get().checkBigResources();
		initAppEnvTask();
	}
	

	
	/**
	 * An inner, non-static class so onReceiveLocation can reach the enclosing instance's current
	 * mLocationClient.
	 */
	public class NineShowLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// A null city or province keeps the earlier value, while longitude and latitude are
			// overwritten on every callback.
			if (bdLocation.getCity() != null) {
				city = bdLocation.getCity();
			}
			if (bdLocation.getProvince() != null) {
				province = bdLocation.getProvince();
			}
			mLongitude= bdLocation.getLongitude();
			mLatitude = bdLocation.getLatitude();

			// Stopping after the first result means the 5000 ms scan span never repeats. Each
			// start() yields one fix.
			mLocationClient.stop();

		}
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// Applied to whichever client mLocationClient holds at the time, so startLoc must assign
		// the new client before calling this.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	
	public static UserManager getManager() {
		return manager;
	}

	/** The image loader init() set up. */
	public static ImageLoader getImageLoaderConfig() {
		return mImageLoader;
	}

	public static boolean sign_getSignInfo_flag = false ;
	/** 软件版本名*/
	public static String VER_NAME;

	public static List<String> hotWordList = new ArrayList<>();

	//设置热词
	public static void setHotWordList(List<String> hotwords){
		if(hotwords!=null){
			hotWordList.clear();
			hotWordList.addAll(hotwords);
		}
	}

	public static List<String> getHotWordList(){
		return hotWordList;
	}

	public void initSecond(Context context) {
		
	}

	public static List<UserCustomLevel> userCustomLevelList = new ArrayList<UserCustomLevel>();
	/**
	 * 设置用户自定义等级
	 * @param list
	 */
	public static void setUserCustomLevelList(List<UserCustomLevel> list) {
		userCustomLevelList.clear();
		userCustomLevelList.addAll(list);
	}
	public static List<UserCustomLevel> getUserCustomLevelList() {
		return userCustomLevelList ;
	}
	public static String roomType;//记录进入房间类型

	public static EggImageResult eggImageData;

	public static boolean showFirstCharge = true;
	
	public static String GiftVertionCode = "-1";
	public static String cid;

	/**
	 * Returns every entry of USERNAME_AND_URL, keyed by username. The unchecked cast matches
	 * setUserNameAndUrl, which stores only strings.
	 */
	public static Map<String,String> getUserNameAndUrl(){
		if(setUserNameAndUrl == null)
			setUserNameAndUrl = applicationContext.getSharedPreferences("USERNAME_AND_URL", 0);
		return (Map<String, String>) setUserNameAndUrl.getAll();
	}
	
	/**
	 * The username is the key, so saving a username again overwrites its earlier URL instead of
	 * adding a second entry.
	 */
	public static void setUserNameAndUrl(String username ,String url) {
		if(setUserNameAndUrl == null)
			setUserNameAndUrl = applicationContext.getSharedPreferences("USERNAME_AND_URL", Context.MODE_APPEND);
		SharedPreferences.Editor editor = setUserNameAndUrl.edit();
		editor.putString(username, url);
		editor.commit();
	}
	
	//AR房代理主播头像id
	public static String arAgencyAnchorAvatar = "";

	public static GetAnchorGameInfo.DataBean gameInfo;

	public static List<RoomSystemMessage> roomSystemMessageList = new ArrayList<RoomSystemMessage>();

	public static int isShowNavice = 0;

	/**
	 * Replaces the contents in place, so the list returned by sgetRoomSystemMessageList reflects
	 * the latest messages.
	 */
	public static void setRoomSystemMessageList(List<RoomSystemMessage> systemMessageList){
		roomSystemMessageList.clear();
		roomSystemMessageList.addAll(systemMessageList);
	}
	
	public static List<RoomSystemMessage> sgetRoomSystemMessageList(){
		return roomSystemMessageList;
	}
	
/*
 * 获取屏幕宽度
 * */
	public static int getScreenWidth(Context context) {
		if (screenWidth == 0) {
			initScreenSize(context);
		}
		return screenWidth;
	}
/*
 * 获取屏幕高度
 * */
	public static int getScreenHeight(Context context) {
		if (screenHeight == 0) {
			initScreenSize(context);
		}
		return screenHeight;
	}

	public static int getStatusBarHeight(Context context) {
		if(statusBarHeight == 0){
			initScreenSize(context);
		}
		return statusBarHeight;
	}
/*
 * 获取屏幕分辨率
 * */
	public static void initScreenSize(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		if (width > height) {
			screenHeight = width;
			screenWidth = height;
		} else {
			screenHeight = height;
			screenWidth = width;
		}
		if(statusBarHeight<=0){
			statusBarHeight = Utils.getStatusBarHeight(context);
		}
	}
	public static String oldBgImg = null;
	//注册数美信息
	public static String ORGANIZATION = "YOUR_SHUMEI_ORGANIZATION" ;
	public static String verifyId="";

	/**
	 * The organization must be set on the option before create(), and getDeviceId is read only
	 * after create() so the SDK exists when it is queried.
	 */
	private void initShuMeiSDK() {
		SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
		option.setOrganization(ORGANIZATION);
		SmAntiFraud.create(applicationContext, option);
		verifyId = SmAntiFraud.getDeviceId();
		
		NSLog.i("NineShowApplication", "数美SDK  deviceId = " + verifyId);
	}

	public static enum NetType{MOBILE,WIFI,NONET};
	
	/**
	 * Stays NONET until init reads the real network type.
	 */
	public static NetType currentNetType = NetType.NONET;


	/**
	 * All three overloads go through mImageLoader, so they need init to have run. The first and
	 * third overloads use the shared mOptions defaults.
	 */
	public static void displayImage(ImageView imageView , String url){
		mImageLoader.displayImage(url, imageView, mOptions, null);
	}

	public static void displayImage(ImageView imageView , String url,DisplayImageOptions options){
		mImageLoader.displayImage(url, imageView, options, null);
	}
	
	public static void displayImage(ImageView imageView , String url,ImageLoadingListener listener){
		mImageLoader.displayImage(url, imageView, mOptions, listener);
	}


	/**
	 * 设置签到当天日期
	 * @param signDate
	 */
	public static void setSignDate(String signDate) {
		if(signDateSp == null)
			signDateSp = applicationContext.getSharedPreferences("SIGN_DATE", 0);
		SharedPreferences.Editor editor = signDateSp.edit();
		editor.putString("sign_date", signDate);
		editor.commit();
	}

	public static String getSignDate() {
		if(signDateSp == null)
			signDateSp = applicationContext.getSharedPreferences("SIGN_DATE", 0);
		return	 signDateSp.getString("sign_date", "");
	}

	/**
	 * loadImageSync blocks the calling thread until the image loads or fails. A null result is
	 * replaced by defBitmap, which may itself be null.
	 */
	public static Bitmap displayImageBitmap(String uriString , Bitmap defBitmap){
		Bitmap bitmap =  mImageLoader.loadImageSync(uriString, mOptions);
		if(bitmap == null)
			bitmap = defBitmap;
		return bitmap;
	}

	public static StatisticsUtil mStatisticsManager;

	public void initDelayConstant(){
		// Fills IMEIcode, which holds "" until this runs.
		IMEIcode = new DeviceIdentityProvider().getDeviceID(applicationContext);
	}


	/**
	 * Replaces mLocationClient, so the listener's stop() acts on this newest client. Any earlier
	 * client is stopped first.
	 */
	public void startLoc() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(applicationContext);
		NineShowLocationListener listener = new NineShowLocationListener();
		mLocationClient.registerLocationListener(listener);
		// 异步获取经纬度信息----定位
		InitLocation();
		mLocationClient.start();
	}

	/**
	 * 后台读取版本名并校验设备
	 */
	public static void initAppEnvTask() {
		new Thread(new Runnable() {
			public void run() {

				NSLog.e("initAppEnvTask start = " + System.currentTimeMillis());
				try {
					VER_NAME = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
				} catch (Exception e) {
					e.printStackTrace();
				}
				NSTracker.getInstance().verifyDevice(applicationContext, UMENG_CHANNEL);
			}
		}).start();
	}

	/**
	 * Matches this process's pid against the running app processes and returns that process's
	 * name, or null if no entry matches.
	 */
	private String getCurProcessName(Context context) { int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public static String UMENG_CHANNEL = "yhread";

	public static boolean isShowDouTu =true;
	/**
	 * A plain HashMap held in a final field; the map object is never replaced, only its entries
	 * change.
	 */
	public static final Map<Integer, Boolean> mMineDouTuCache = new HashMap<>();


	private static boolean densityMeasured = false;

	/**
	 * Measures on the first call, or whenever density is 0. It starts at 2.0f, which is returned
	 * only to code that reads the field before any call here.
	 */
	public static float getDensity(Activity context) {
		// densityMeasured is set before measuring, so after the first call this re-measures only
		// if density has become 0. The value comes from the given Activity's display metrics.
		if( density==0 || !densityMeasured ){
			densityMeasured = true;
			DisplayMetrics metric = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metric);
			density = metric.density;
		}
		return density;
	}
}
