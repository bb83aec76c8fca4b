/*
 * Builds the live hall screen: a title bar with search and personal-center entries above a
 * five-tab pager of child fragments, plus startup work that runs the first time the view is
 * created. That startup work is a daily sign-in prompt, an app-config fetch, a user-info refresh
 * and a second init stage in NsApp. Results are written into NsApp static fields such as mUserBase
 * and the message, hot-word and level lists, which other screens read. mHandler re-posts itself
 * every five minutes to refresh line-speed IPs until onDestroy removes the message. Selecting tab
 * index 4 runs the location-permission flow, and a denial is persisted so the request is not
 * repeated.
 */
package com.ixvavel.sixninexiu.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lib.player.RtmpUrlUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomSystemMsgResult;
import com.ixvavel.sixninexiu.bean.RoomSystemMsgResultInfo;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.AppCnfSpHelper;
import com.ixvavel.sixninexiu.common.ConfigSpHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SignUtilNew;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.view.PropertiesConfig;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives broadcasts through the BasePagerFragment hooks registerReceiver, setBroadcastFilter and
 * onReceive, and handles clicks and EasyPermissions results itself.
 */
public class LiveHallFragment extends BasePagerFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Cached across view re-creation: onCreateView inflates and wires it only while it is null,
     * and onDestroyView detaches it so it can be returned again.
     */
    public View rootView;
    public ViewPager viewPager;
    public PagerSlidingTabStrip indicator;
    public TypePagerAdapter adapter;
    public ConfigSpHelper mConfigSpHelper;
    public LinearLayout login_layout;
    public ImageView login_nineshow_btn;
    public ImageView rightBtn;//右上button
    public View mMineNewFlag;//我的 新标记

    /**
     * Message code for the line-IP refresh loop in mHandler; onDestroy removes pending messages
     * with this same code.
     */
    public static final int MSG_UPDATE_LINE_IP = 1;

    /**
     * 定位权限
     */
    public String[] locPermissionList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * 是否拒绝过定位权限请求
     */
    public boolean hasDenyReqLocPer = false;
    @Override
    public String getFragmentTag() {
        return "LiveHallFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initTitleBar reads isFirstUse from this helper to
        // decide whether the new-flag dot is shown.
        mConfigSpHelper = ConfigSpHelper.getInstance();
    }

    /**
     * viewId is a tab index in TITLES order (0 to 4), not a view id. Calls made before the pager
     * exists are ignored.
     */
    public void changePage(int viewId){
        if (viewPager != null) {
            viewPager.setCurrentItem(viewId);
        }
    }

    @SuppressLint("ResourceAsColor") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Everything inside this block runs once per fragment instance. Later calls after a view
        // teardown skip it and only restart the refresh message and the game-list load below.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.ns_livehall, null);
            initTitleBar();
            login_layout = (LinearLayout)rootView.findViewById(R.id.login_layout);
            login_nineshow_btn = (ImageView)rootView.findViewById(R.id.login_nineshow_btn);
            login_nineshow_btn.setOnClickListener(this);
            viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
            // With five tabs, a limit of 4 on each side keeps every page fragment alive once it
            // has been created.
            viewPager.setOffscreenPageLimit(4);
            indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.moretab_indicator);
            adapter = new TypePagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            indicator.setTextColorResource(R.color.public_selece_textcolor,R.color.livehall_tab_text_unselected);
            indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
            indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));

            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                @Override
                public void onPageSelected(int position) {
                    // Location is requested only when the page at index 4 is selected. Reordering
                    // TITLES or the getItem switch changes which tab triggers it.
                    if(position==4) {
                        toDoAccessibility();
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) { }
            });
            // The hall opens on index 1, the second title, rather than on the first tab.
            viewPager.setCurrentItem(1);//config viewPager

            //读取用户是否拒绝过定位权限请求
            hasDenyReqLocPer = AppCnfSpHelper.getInstance().isDenyRequestLoc();

            String source = PropertiesConfig.getInstance().getProperty("RCN");
            // The sign prompt is skipped only when all four hold: first use, empty RCN property, a
            // non-null account manager, and no logged-in user. Any single failing condition shows
            // it.
            if(!NsApp.isFirstUsed() || !TextUtils.isEmpty(source) || NsApp.mAccountManager==null || NsApp.mAccountManager.isUserLogin()) isShowSign();
            // Cleared after the test above, so the first-use condition can suppress the sign
            // prompt only on this pass.
            NsApp.setFirstUsed(false);
            NsApp.setIsAssignVerFirst(false);
            getRoomSystemMessage();//拉取应用相关信息

            // 获取用户个人信息
            getUserInfo();
            // initSecond needs an Activity, so it is skipped while the fragment is not attached.
            if(getActivity() != null) {
                NsApp.getInstance().initSecond(getActivity());
            }
        }

        // Sent on every onCreateView, including when the cached view is reused. The first refresh
        // runs at once, and handleMessage schedules the following ones.
        mHandler.sendEmptyMessage(MSG_UPDATE_LINE_IP);
        // 拉取游戏列表数据
        GameCenterHelper.loadVersionList(null);
        return rootView;
    }

    /**
     * Sets the placeholder view's height to the status-bar height, hides the left button and logo,
     * and shows the personal-center and search entries. The new-flag dot stays visible while the
     * config says first use; onClick clears it.
     */
    private void initTitleBar() {
        rootView.findViewById(R.id.left_btn).setVisibility(View.GONE);
        View title_temp = rootView.findViewById(R.id.livehall_title_view);
        ViewGroup.LayoutParams title_temp_params = title_temp.getLayoutParams();
        title_temp_params.height = NsApp.getStatusBarHeight(getActivity());
        title_temp.setLayoutParams(title_temp_params);

        ImageView title_view = (ImageView)rootView.findViewById(R.id.nineshow_logo);
        title_view.setVisibility(View.GONE);

        //右侧Person center btn
        View rightLayout = rootView.findViewById(R.id.right_layout);
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(this);
        mMineNewFlag = rootView.findViewById(R.id.mine_new_flag);
        if(mConfigSpHelper.isFirstUse()) {
            mMineNewFlag.setVisibility(View.VISIBLE);
        } else {
            mMineNewFlag.setVisibility(View.GONE);
        }
        //右侧搜索图标
        View tv_search = rootView.findViewById(R.id.tv_search);
        tv_search.setVisibility(View.VISIBLE);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                // SubPageActivity receives the fragment class to host through the CLASSFRAMENT
                // extra; startPersonalCenter uses the same key.
                intent.putExtra("CLASSFRAMENT", SearchFragment.class);
                startActivity(intent);
            }
        });
    }

    /**
     * getCount comes from TITLES.length, and getItem maps each index through its switch. Titles
     * and cases must stay aligned: a title without a matching case makes getItem return null for
     * that page.
     */
    public class TypePagerAdapter extends FragmentStatePagerAdapter {
        public String[] TITLES = { "关注","热门", "交友", "频道", "同城" };
        public String[] getTITLES() {
            return TITLES;
        }

        public TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Builds a new instance on each call. FragmentStatePagerAdapter may drop off-screen pages
         * and call this again to rebuild them.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle;
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new AttentionFragment();
                    break;
                case 1:
                    fragment = new HotNewFragment();
                    break;
                case 2:
                    fragment = new MakeFriendsFragment();
                    break;
                case 3:
                    fragment = new ChannelFragment();
                    break;
                case 4:
                    bundle = new Bundle();
                    fragment = new CityFragment();
                    // The province argument is computed from NsApp.province when the page is
                    // built. A later change to NsApp.province reaches only a newly built
                    // CityFragment.
                    bundle.putInt("province", Utils.dealAddress(NsApp.province));
                    fragment.setArguments(bundle);
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached root from its old container lets the next onCreateView return it
        // into a new one; a view can have only one parent.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent!=null)
            parent.removeView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the five-minute refresh loop. Without this, mHandler would keep re-posting and
        // running the IP refresh after the fragment is gone.
        mHandler.removeMessages(MSG_UPDATE_LINE_IP);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }

    //注册相关Action
    @Override
    public boolean registerReceiver() {
        // Returning true makes the base class register a receiver using the filter built in
        // setBroadcastFilter.
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // Both actions lead onReceive to hide the login bar; the base filter actions are kept by
        // the super call.
        intentFilter.addAction("nslive_loginresult");
        intentFilter.addAction("action_hotnew_canclereplace");
    }

    @Override
    public void onReceive(String action, int errorCode, Bundle mBundle) {
        // The super call runs first so the base class sees every action before the login bar is
        // handled here.
        super.onReceive(action, errorCode, mBundle);
        if("nslive_loginresult".equals(action)){
            login_layout.setVisibility(View.GONE);
        }else if("action_hotnew_canclereplace".equals(action)){
            login_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login bar is hidden in both branches. The only difference is that a logged-in user
        // also gets a fresh getUserInfo request on every resume.
        if(NsApp.mUserBase!=null){
            login_layout.setVisibility(View.GONE);
            //更新用户信息。
            getUserInfo();
        }else{
            login_layout.setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View v) {
        // The first tap on the personal-center entry clears the new-flag dot and stores isFirstUse
        // false, so the dot stays hidden in later sessions. Guests get a toast and the login
        // listener instead.
        if(v.getId()==R.id.right_layout){
            if(mMineNewFlag.getVisibility() == View.VISIBLE) {
                mMineNewFlag.setVisibility(View.GONE);
                mConfigSpHelper.setIsFirstUse(false);
            }
            if(NsApp.mUserBase!=null){

                startPersonalCenter();
            }else{
                Utils.MakeToast("请先登陆");
                startBDLoginActivity();
            }

        }else if(v.getId()==R.id.login_nineshow_btn){
            // Login is delegated to NsLive.loginListener; when it is null the tap does nothing.
            if(NsLive.loginListener!=null){
                NsLive.loginListener.stratLogin();
            }else {
                if (NsLive.loginListener != null) {
                    NsLive.loginListener.stratLogin();
                }

            }
        }
    }



    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //拒绝权限
        hasDenyReqLocPer = true;
        NSLog.e("deny = onPermissionsDenied = "+hasDenyReqLocPer);
        AppCnfSpHelper.getInstance().setDenyRequestLoc(hasDenyReqLocPer);
    }

    /**
     * Permission results pass to the Fragment superclass before the request-code check below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==101){
            int len = grantResults.length;
        }
    }

    /**
     * 检查是否有定位权限
     * @return 定位权限状态
     */
    public boolean checkLocPermisson() {
        // Reports false while the fragment is detached, because EasyPermissions needs a Context to
        // check the grant.
        if(getActivity() != null) {
            boolean flag = EasyPermissions.hasPermissions(getActivity(), locPermissionList);
            return flag;
        }else {
            return false;
        }
    }
    /**
     * 无权限则请求获取权限
     */
    public void toDoAccessibility(){
        //1 Android 6.0动态权限管理
        if(checkLocPermisson()){
            //2 有权限则定位
            NsApp.getInstance().startLoc();
        }else{
            //3 未拒绝过则请求权限
            if(!hasDenyReqLocPer) {
                // Uses request code 110 and the rationale text. This line is reached only when the
                // permission is missing and no denial has been recorded; once it is granted,
                // startLoc runs instead.
                EasyPermissions.requestPermissions(this, "为了使您App正常使用，需要获取以下权限", 110,locPermissionList);
            }
        }
    }

    /**
     * 获取最新的用户信息并更新本地账号
     */
    public void getUserInfo() {
        // Guests have no account to refresh, so nothing is requested. The request uses a 1000 ms
        // timeout and empty params.
        if(NsApp.mUserBase == null){ return ; }
        NSAsyncHttpClient mAsyncHttpClient = new NSAsyncHttpClient();
        mAsyncHttpClient.setTimeout(1000);
        mAsyncHttpClient.get("https://api.liveshow.example/user/getuserinfo", new NSRequestParams(), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if(content == null) {return;}
                Gson gson = new Gson();
                try {
                    UserInfoResult userinfo = gson.fromJson(content, UserInfoResult.class);
                    if(userinfo != null){
                        // Code 4101 is handled as a token renewal: the new token is stored and the
                        // method returns without copying any profile fields. An empty token only
                        // shows a toast.
                        if(userinfo.getCode()==4101){
                            if(!TextUtils.isEmpty(userinfo.getData().getToken())){//重新设置新的Token
                                NsApp.mAccountManager.updateAccountToken(userinfo.getData().getToken());
                            }else{
                                MyToast.MakeToast(NsApp.applicationContext, "token服务器异常");
                            }
                            return;
                        }
                        // The fields are copied one by one into the shared NsApp.mUserBase, then
                        // persisted through updateAccountInfo. Other screens reading mUserBase see
                        // the new values.
                        UserBase ui = userinfo.getData();

                        NsApp.mUserBase.setMoney(ui.getMoney());
                        NsApp.mUserBase.setPhone(ui.getPhone());
                        NsApp.mUserBase.setNickname(ui.getNickname());
                        // An empty avatar URL from the server keeps the previously stored one
                        // instead of clearing it.
                        if(!TextUtils.isEmpty(ui.getHeadimage120())){
                            NsApp.mUserBase.setAvatarUrl120(ui.getHeadimage120());
                        }
                        NsApp.mUserBase.setWealth(ui.getWealth());
                        NsApp.mUserBase.setWealthlevel(ui.getWealthlevel());
                        NsApp.mUserBase.setTokencoin(ui.getTokencoin());
                        NsApp.mUserBase.setNextlevelvalues(ui.getNextlevelvalues());
                        NsApp.mUserBase.setWealthlevel(ui.getWealthlevel());
                        NsApp.mUserBase.setSex(ui.getSex());
                        NsApp.mUserBase.setStealthState(ui.getStealthState());
                        NsApp.mUserBase.setStealthDueTime(ui.getStealthDueTime());
                        NsApp.mUserBase.setRid(ui.getRid());
                        NsApp.mUserBase.setIs_anchor(ui.getIs_anchor());
                        NsApp.mUserBase.setVipId(ui.getVipId());
                        NsApp.mUserBase.setIsCharge(ui.getIsCharge());
                        NsApp.mUserBase.setCredit(ui.getCredit());
                        NsApp.mUserBase.setIsCert(ui.getIsCert());
                        NsApp.mUserBase.setPictureState(ui.getPictureState());
                        NsApp.mUserBase.setPictureDueTime(ui.getPictureDueTime());
                        NsApp.mUserBase.setDt_ticket(ui.getDt_ticket());
                        // Persisting after all the setters means the stored account matches the
                        // in-memory user only when the whole copy succeeded.
                        NsApp.mAccountManager.updateAccountInfo(NsApp.mUserBase);
                    }
                } catch (Exception e1) {
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            }

        });
    }

    /**
     * 拉取系统公告
     */
    public void getRoomSystemMessage() {
        // Fetches app config with empty params. parseResponse turns the body into
        // RoomSystemMsgResultInfo, and onSuccess copies parts of it into NsApp statics.
        NSAsyncHttpClient mAsyncHttpClient = new NSAsyncHttpClient();
        mAsyncHttpClient.get("https://api.liveshow.example/v2/common/appConf", new NSRequestParams(),new BaseJsonHttpResponseHandler<RoomSystemMsgResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public RoomSystemMsgResultInfo parseResponse(String content, boolean isResp) throws Throwable {
                Gson gson = new GsonBuilder().create();
                RoomSystemMsgResultInfo mRoomSystemMsgResultInfo = null;
                try {
                    // Malformed JSON yields null here, and onSuccess then drops it through its
                    // null check.
                    mRoomSystemMsgResultInfo = gson.fromJson(content, RoomSystemMsgResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return mRoomSystemMsgResultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] arg1, String arg2, RoomSystemMsgResultInfo mRoomSystemMsgResultInfo) {
                // Only a parsed result with code 200 and non-null data is applied; every other
                // response leaves the NsApp values unchanged.
                if (mRoomSystemMsgResultInfo == null || mRoomSystemMsgResultInfo.getCode() != 200){ return ; }
                RoomSystemMsgResult mSystemMsgResult = mRoomSystemMsgResultInfo.getData();
                if (mSystemMsgResult == null) { return; }
                //AR主播头像
                NsApp.arAgencyAnchorAvatar = mRoomSystemMsgResultInfo.getData().getOneArAnchorImg();
                //系统公告
                if (mRoomSystemMsgResultInfo.getData() != null && mRoomSystemMsgResultInfo.getData().getPriv() != null && mRoomSystemMsgResultInfo.getData().getPriv().size() > 0) {
                    NsApp.setRoomSystemMessageList(mRoomSystemMsgResultInfo.getData().getPriv());
                }
                //热词
                if (mRoomSystemMsgResultInfo.getData() != null && mRoomSystemMsgResultInfo.getData().getChatWord() != null && mRoomSystemMsgResultInfo.getData().getChatWord().size() > 0) {
                    NsApp.setHotWordList(mRoomSystemMsgResultInfo.getData().getChatWord());
                }
                //保存用户发言自定义等级列表
                if (mSystemMsgResult.getTopUserLevel() != null && mSystemMsgResult.getTopUserLevel().size() > 0) {
                    NsApp.setUserCustomLevelList(mSystemMsgResult.getTopUserLevel());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] arg1, Throwable arg3, String arg2, RoomSystemMsgResultInfo arg4) {

            }

        });
    }

    /**
     * 每天首次进入时展示签到界面。
     * 已登录用户以用户名作为key，游客以IMEI作为key，记录当天日期。
     */
    private void isShowSign(){
        // Shows the sign-in flow at most once per calendar day per key. The key names a
        // SharedPreferences file: the username when logged in, otherwise the IMEI code.
        String username;

        if (NsApp.mUserBase != null) {// 已经登录
            username = NsApp.mUserBase.getUsername();
        }else {// 游客
            username = NsApp.IMEIcode;
        }
        // The stored "date" value is compared with this formatted string. Example: if stored
        // equals today's value, nothing happens; if it is empty or holds an earlier day, the flow
        // starts.
        String refFormatNowDate = Utils.refFormatNowDate();

        // Requires an attached Activity. It is called only from onCreateView, where the fragment
        // is attached.
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(username, getActivity().MODE_PRIVATE);
        String date = mySharedPreferences.getString("date", "");
        if (TextUtils.isEmpty(date) || !date.equals(refFormatNowDate)) { //为空或者不等于当前时间（签到）。
            // Today's date is stored right after the asynchronous sign flow starts. A failed
            // sign-info fetch therefore still counts as today's attempt.
            startSignActivity();
            if(NsApp.mUserBase == null){
                Utils.storeSharedPreferences(getActivity(), NsApp.IMEIcode, "date", Utils.refFormatNowDate());
            }else{
                Utils.storeSharedPreferences(getActivity(), NsApp.mUserBase.getUsername(), "date", Utils.refFormatNowDate());
            }
        }
    }

    /**
     * 启动个人中心
     */
    private void startPersonalCenter() {
        Intent mIntent = new Intent(getActivity(), SubPageActivity.class);
        mIntent.putExtra("CLASSFRAMENT",PersonalCenterFragment.class);
        startActivity(mIntent);
    }

    public void startBDLoginActivity(){
        if (NsLive.loginListener!= null) {
            NsLive.loginListener.stratLogin();
        }
    }

    /**
     * Cached sign data on a logged-in user is used directly; otherwise the sign info is fetched. A
     * signStatus of 1 means already signed, so no screen opens. Guests never cache data, so they
     * always trigger a fetch.
     */
    public void startSignActivity(){
        if(NsApp.mUserBase == null || NsApp.mUserBase.mSignDataNew == null) {
            //增加获取签到信息的接口获取数据
            SignUtilNew.getInstance().getSignInfo(new SignUtilNew.RequestCallBack() {
                @Override
                public void onSuccess(SignInfoNew signInfoNew) {
                    if (signInfoNew != null && signInfoNew.data != null) {
                        // The callback may arrive after the fragment has detached, so it returns
                        // before building an Intent without an Activity.
                        if (null == getActivity()) return;
                        if (NsApp.mUserBase != null){
                            // The data is cached only for logged-in users, so their next call
                            // takes the else branch without a request.
                            NsApp.mUserBase.mSignDataNew = signInfoNew.data;
                        }
                        if(signInfoNew.data.getSignStatus() == 1)//以签 不再重新拉起签到界面。
                            return;

                        Intent mIntent = new Intent(getActivity(), SignActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("SignCellInfo", signInfoNew.data);
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            if (NsApp.mUserBase.mSignDataNew != null){
                if(NsApp.mUserBase.mSignDataNew.getSignStatus() == 1)//以签 不再重新拉起签到界面。
                    return;
            }

            Intent mIntent = new Intent(getActivity(), SignActivity.class);
            Bundle mBundle = new Bundle();
            // SignActivity reads the data under the "SignCellInfo" key as a Serializable.
            mBundle.putSerializable("SignCellInfo", NsApp.mUserBase.mSignDataNew);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    }


    //每5分钟刷新一次线路测速IP
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        // Each MSG_UPDATE_LINE_IP refreshes both line-speed IP sets in RtmpUrlUtils, then
        // schedules the next run after 1000 * 60 * 5 = 300000 ms, which is five minutes. The loop
        // runs until onDestroy removes the pending message.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(msg.what == MSG_UPDATE_LINE_IP){
                RtmpUrlUtils.initSpeedWangSuIp();
                RtmpUrlUtils.initSpeedQiniuIp();
                if(mHandler != null) mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LINE_IP,1000 * 60 * 5);
            }

        };
    };
}
