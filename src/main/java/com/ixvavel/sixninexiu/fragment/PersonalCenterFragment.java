/*
 * Builds and keeps current the personal-center screen: the user's header (avatar, nickname, wealth
 * balances, level icon), a list of navigation rows, red-dot badges and a stealth on/off switch.
 * onActivityCreated fills the icon and title arrays and then wires every row to onClick. On each
 * resume the header is first drawn from the cached NsApp.mUserBase, then getuserinfo is fetched
 * and its fields are copied into that shared object before the wealth, stealth and homepage views
 * are redrawn. Stealth changes go to the userstatus endpoint, and the switch is set from each
 * response. Login and payment go through the NsLive listeners.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.MessageCenterActivity;
import com.ixvavel.sixninexiu.activity.NewerTaskActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.bean.SignGiftInfo;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AccountManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SignUtilNew;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.login.IUserManager;
import com.ixvavel.sixninexiu.login.TokenHelper;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.ixvavel.sixninexiu.sdk.TDPayListener;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance is the click listener for every row, so onClick dispatches on view id; the
 * BaseFragment hooks overridden below choose the layout, the title-bar mode and the broadcasts it
 * reacts to.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Progress dialog that startSignNew shows while it fetches sign info; both callbacks of that
     * request dismiss it.
     */
    public Dialog dialog;
    /**
     * Wall-clock milliseconds taken in onCreate.
     */
    public long time;
    public ImageView avatarImageView;
    /**
     * Static so the static refreshMsgCount can reach the message-center badge without an instance;
     * it holds whichever badge view initView bound last.
     */
    public static View newMsgFlag;
    public TextView mNickName;
    public ImageView mUserLevIv;
    public View mModifyUserNameIcon;
    /**
     * Placeholder shown instead of a balance when no user is logged in or a balance is negative.
     */
    public String mDefaultWealth = "----";
    public TextView mChargeTv;
    public TextView mNineGoldTv;
    public TextView mNineDotTv;
    /**
     * Parallel to itemTitles: initItem uses the same index into both, so icon N and title N
     * describe the same row.
     */
    public int[] iconResIDs;
    public String[] itemTitles;

    /**
     * Hint text in the stealth row, used for the remaining-days or expiry message.
     */
    public TextView tv_stealthDueTime;
    /**
     * Reflects stealth state only through setGiftStatus calls; onClick reads getStatus from it to
     * decide which way to switch.
     */
    public MyToggleButton mytogglebutton;
    public View mSignDotView;
    public View layout_homepage;
    public View layout_homepage_divider;
    public View layout_settings;
    public static final long A_HUNDRED_MILLION = 100000000L;
    public static final long TENTHOUSAND = 10000L;
    /**
     * Colours from character 4 to the end of the formatted string, so the first four characters
     * keep the default colour and only the amount part is tinted; format is expected to hold at
     * least four characters.
     */
    private SpannableStringBuilder getWealthBuilder(String format){
        SpannableStringBuilder wealthBuilder = new SpannableStringBuilder(format);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.ns_personal_center_nine_gold));
        wealthBuilder.setSpan(span,4,format.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wealthBuilder;
    }

    /**
     * Must run before initView, because initItem reads both arrays filled here.
     */
    private void initData(){
        iconResIDs = new int[] {
                R.drawable.icon_settings,
                R.drawable.icon_homepage,
                R.drawable.icon_personal_message_center,
                R.drawable.icon_personal_charge_center,
                R.drawable.icon_personal_shop_center,
                R.drawable.icon_personal_car_center,
                R.drawable.icon_personal_my_noble,
                R.drawable.icon_personal_manager,
                R.drawable.true_love_anchor,
                R.drawable.icon_personal_stealth,
                R.drawable.icon_personal_service_center,
                };
        // Titles come from a string-array resource; it needs an entry for every index initItem is
        // called with.
        itemTitles = getResources().getStringArray(R.array.personal_center_item_tilte);
    }

    /**
     * Gives a row its ripple, click listener, left icon and title; index 9 takes its icon and
     * title from fixed values instead of the arrays, and every other index reads position index of
     * both arrays.
     */
    private void initItem(View btnView,int index){
        if(index == 9) {//客服中心
            Utils.addRippleEffect(btnView);
            btnView.setOnClickListener(this);
            ImageView leftView = (ImageView) btnView.findViewById(R.id.iv_left_icon);
            leftView.setImageResource(R.drawable.icon_personal_service_center);
            TextView title_ServiceCenter = (TextView) btnView.findViewById(R.id.iv_cell_title);
            title_ServiceCenter.setText("客服中心");
        }else{
            Utils.addRippleEffect(btnView);
            btnView.setOnClickListener(this);
            ImageView leftView = (ImageView) btnView.findViewById(R.id.iv_left_icon);
            // index must be below iconResIDs.length; the calls in initView use 0 to 8 on this
            // path.
            leftView.setImageResource(iconResIDs[index]);
            TextView title_ServiceCenter = (TextView) btnView.findViewById(R.id.iv_cell_title);
            title_ServiceCenter.setText(itemTitles[index]);
        }
    }

    /**
     * Binds the stealth row; the two fields must be set before refershStealthView runs at the end,
     * since that method writes to both.
     */
    private void initStealthData(View layout){
        Utils.addRippleEffect(layout, true);
        layout.setOnClickListener(this);
        tv_stealthDueTime = (TextView)layout.findViewById(R.id.tv_cell_hint);
        mytogglebutton = (MyToggleButton)layout.findViewById(R.id.mytogglebutton);
        // The row turns stealth on or off through the server; a tap on the switch itself goes to the row.
        mytogglebutton.setClickable(false);
        // Draws the switch and hint from whatever user data is cached right now; onResume and
        // getUserInfo redraw them later.
        refershStealthView();
    }

    /**
     * Finds each view and registers this fragment as its click listener; the row indexes passed to
     * initItem pick entries from iconResIDs and itemTitles.
     */
    private void initView(View rootView){
        rootView.findViewById(R.id.left_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ll_username_layout).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.title)).setText("个人中心");
        avatarImageView = (ImageView) rootView.findViewById(R.id.imageButton_personal_icon);
        mNickName = ((TextView) rootView.findViewById(R.id.textView_personal_userName));
        mModifyUserNameIcon = rootView.findViewById(R.id.icon_modify_username);
        mNickName.setOnClickListener(this);
        avatarImageView.setOnClickListener(this);
        mNineGoldTv = (TextView)rootView.findViewById(R.id.tv_account_nine_gold);
        mNineDotTv = (TextView)rootView.findViewById(R.id.tv_account_nine_dot);
        mChargeTv = (TextView)rootView.findViewById(R.id.tv_charge);
        mChargeTv.setOnClickListener(this);
        mUserLevIv = (ImageView) rootView.findViewById(R.id.iv_user_level_icon);
        mSignDotView = rootView.findViewById(R.id.iv_sign_date_dot_flag);
        Utils.addRippleEffect(rootView.findViewById(R.id.rl_current_access));
        rootView.findViewById(R.id.rl_current_access).setOnClickListener(this);
        Utils.addRippleEffect(rootView.findViewById(R.id.rl_my_follow));
        rootView.findViewById(R.id.rl_my_follow).setOnClickListener(this);
        Utils.addRippleEffect(rootView.findViewById(R.id.rl_sign_date));
        rootView.findViewById(R.id.rl_sign_date).setOnClickListener(this);
        Utils.addRippleEffect(rootView.findViewById(R.id.rl_new_account_task));
        // Badge view for the new-account-task row, stored so it can be toggled.
        mNewTaskDotView = rootView.findViewById(R.id.iv_new_account_task_dot_flag);
        rootView.findViewById(R.id.rl_new_account_task).setOnClickListener(this);
        View btnView = rootView.findViewById(R.id.layout_message_center);
        initItem(btnView,2);
        // Taken from inside the message-center row just bound, which lets refreshMsgCount show or
        // hide it later.
        newMsgFlag = btnView.findViewById(R.id.iv_new_msg_flag);
        btnView = rootView.findViewById(R.id.layout_shop_center);
        initItem(btnView,4);
        btnView = rootView.findViewById(R.id.layout_myProps);
        initItem(btnView,5);
        btnView = rootView.findViewById(R.id.layout_my_noble_center);
        initItem(btnView,6);
        btnView = rootView.findViewById(R.id.layout_manage);
        initItem(btnView,7);

        //隐身布局
        View stealthView = rootView.findViewById(R.id.layout_my_stealth);
        // The stealth row uses its own binder instead of initItem because it carries a switch and
        // a hint instead of a plain title.
        initStealthData(stealthView);

        btnView = rootView.findViewById(R.id.layout_personal_pay);
        initItem(btnView, 3);
        btnView = rootView.findViewById(R.id.layout_personal_service);
        initItem(btnView, 9);

        btnView = rootView.findViewById(R.id.layout_truelove);
        initItem(btnView, 8);

        layout_homepage = rootView.findViewById(R.id.layout_homepage);
        layout_homepage_divider = rootView.findViewById(R.id.layout_homepage_divider);
        // Bound like the other rows, but whether it is visible is decided later by
        // refershHomepage.
        initItem(layout_homepage, 1);

        layout_settings = rootView.findViewById(R.id.layout_settings);
        initItem(layout_settings,0);

        // Shows the sign-in dot only when a user is logged in and today's formatted date differs
        // from the date NsApp stores; refershView repeats the same test on every resume.
        if(NsApp.mUserBase != null && !Utils.refFormatNowDate().equals(NsApp.getSignDate()))
        {
            mSignDotView.setVisibility(View.VISIBLE);
        }
        else {
            mSignDotView.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the badge when the unread anchor and activity counts add up to more than zero; for
     * example, 0 and 0 hide it and 2 and 0 show it.
     */
    public static void refreshMsgCount(){
        if(newMsgFlag != null)
        {
           // INVISIBLE instead of GONE keeps the badge's space, so the row layout does not shift
           // when it toggles.
           if(NsApp.unreadAnchors+NsApp.unreadActivities<=0)
            {
                newMsgFlag.setVisibility(View.INVISIBLE);
            }
            else{
                newMsgFlag.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Logged out falls back to the placeholder header; logged in draws avatar, nickname and edit
     * icon, then the wealth part.
     */
    private void setPersonalHeader() {
        NSLog.e("test","setPersonalHeader");
        if (NsApp.mUserBase == null) {
            initNotLoginHeaderView();
            return;
        }
        // With no 120-px avatar URL the image view keeps whatever it already showed.
        if(NsApp.mUserBase.getAvatarUrl120()!=null)
        {
            NsApp.displayImage(this.avatarImageView,NsApp.mUserBase.getAvatarUrl120());
        }
        NSLog.e("test","NineShowApplication.mUserBase.getNickname()="+NsApp.mUserBase.getNickname());
        mNickName.setText(NsApp.mUserBase.getNickname());
        NSLog.e("test","mNickName.setText(NineShowApplication.mUserBase.getNickname())="+NsApp.mUserBase.getNickname());
        mModifyUserNameIcon.setVisibility(View.VISIBLE);
        setWealthView();
    }
    /**
     * Formats both balances through string resources and tints them; a negative balance is treated
     * as unknown and shows mDefaultWealth instead.
     */
    private void setWealthView(){
        UserBase userBase = NsApp.mUserBase;
        if(userBase == null) {
            return;
        }
        String nineGoldString = mDefaultWealth;
        long money = NsApp.mUserBase.getMoney();
        // For example, money 1500 gives the gold string with "1500" inserted, while money -1
        // leaves "----" in place.
        if(money >= 0) {
            nineGoldString = getResources().getString(R.string.personal_nine_gold01,""+NsApp.mUserBase.getMoney());
        }
        String nineDotString = mDefaultWealth;

        long dot = NsApp.mUserBase.getTokencoin();

        if(dot >= 0) {
            nineDotString = getResources().getString(R.string.personal_nine_dot,""+NsApp.mUserBase.getTokencoin());
        }
        mNineGoldTv.setText(getWealthBuilder(nineGoldString));
        mNineDotTv.setText(getWealthBuilder(nineDotString));
        NsApp.mUserBase.getNextlevelvalues();

        NsApp.mUserBase.getWealth();
        mUserLevIv.setVisibility(View.VISIBLE);
        // The level drawable is looked up from the cached wealth level, so it follows whatever
        // getUserInfo last stored.
        mUserLevIv.setImageResource(Utils.getUserLevelDrawable(NsApp.mUserBase.getWealthlevel()));
    }


    /**
     * initData must come before initView, because the rows read the arrays; view is the root held
     * by the base class.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView(view);
    }

    @Override
    public void onClick(View view) {
        // Skips the tap whenever Utils.isNotClickable reports true.
        if (Utils.isNotClickable())
            return;
        // Every branch below either starts an activity or finishes one, and both need an attached
        // activity.
        if (getActivity() == null)
            return;

        int id = view.getId();
        if (id == R.id.imageButton_personal_icon) {
            if (NsApp.mUserBase == null) {
                Utils.MakeToast("请先登陆");
                startBDLoginActivity();
                return;
            }
            startEditUserInfoActivity();
        } else if (id == R.id.ll_username_layout) {
            startEditUserInfoActivity();
        } else if (id == R.id.tv_charge) {
            if (NsApp.mUserBase == null) {
                Utils.MakeToast("请先登陆");
                startBDLoginActivity();
                return;
            }
            // Payment is handed to the host through NsLive; if no pay listener is set, the tap
            // does nothing.
            TDPayListener tdPayListener = NsLive.payListener;
            if (tdPayListener != null){
                tdPayListener.nsPay();
            }
        } else if (id == R.id.layout_truelove) {

            if (NsApp.mUserBase == null) {
                Utils.MakeToast("请先登陆");
                startBDLoginActivity();
                return;
            }

            Intent intent_truelovel = new Intent(getActivity(), SubPageActivity.class);
            // SubPageActivity receives the fragment class to host under the "CLASSFRAMENT" extra;
            // the other sub-page launchers in this class use the same key.
            intent_truelovel.putExtra("CLASSFRAMENT", TrueLoveAnchorFragment.class);
            startActivity(intent_truelovel);
        } else if (id == R.id.rl_current_access) {
            startReadFragment();
        } else if (id == R.id.rl_my_follow) {
            startSubscribeFragment();
        } else if (id == R.id.rl_sign_date) {
            if (NsApp.mUserBase == null) {
                Utils.MakeToast("请先登陆");
                startBDLoginActivity();
                return;
            }
            // startSignNew decides between cached sign data and a fresh request.
            startSignNew();
        } else if (id == R.id.rl_new_account_task) {
            if (NsApp.mUserBase == null) {
                startBDLoginActivity();
                return;
            }
            startNewerTaskActivity();
        } else if (id == R.id.layout_homepage) {
            Intent homepage = new Intent(this.getActivity(), SubPageActivity.class);
            homepage.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
            Bundle bundle = new Bundle();
            // The homepage row is visible only when refershHomepage found a logged-in anchor, so
            // mUserBase is expected to be non-null when this branch runs.
            String uid = NsApp.mUserBase.getUid()+"";
            bundle.putString("uid",uid);
            homepage.putExtras(bundle);
            startActivity(homepage);
        } else if (id == R.id.layout_message_center) {
            this.startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            // Counters are cleared after launching the message center, so the next refreshMsgCount
            // on resume hides the badge.
            NsApp.unreadAnchors = 0;
            NsApp.unreadActivities = 0;
        } else if (id == R.id.layout_shop_center) {
            if (NsApp.mUserBase == null) {
                startBDLoginActivity();
                return;
            }
            startShopCenter();
        } else if (id == R.id.layout_myProps) {
            if (NsApp.mUserBase == null) {
                // Calls the login listener directly, which has the same effect as
                // startBDLoginActivity and shows no toast.
                TDLoginListener tdLoginListener = NsLive.loginListener;
                if (tdLoginListener != null){
                    tdLoginListener.stratLogin();
                }
                return;
            }
            startMyPropsFragment();
        } else if (id == R.id.layout_my_noble_center) {
            if (NsApp.mUserBase == null) {
                TDLoginListener tdLoginListener = NsLive.loginListener;
                if (tdLoginListener != null){
                    tdLoginListener.stratLogin();
                }
                return;
            }
            startMyGuardFragment();
        } else if (id == R.id.layout_manage) {
            if (NsApp.mUserBase == null) {
                TDLoginListener tdLoginListener = NsLive.loginListener;
                if (tdLoginListener != null){
                    tdLoginListener.stratLogin();
                }
                return;
            }
            startMyManagerFragment();
        } else if (id == R.id.layout_my_stealth) {//隐身
            if (NsApp.mUserBase == null) {
                Utils.MakeToast("请先登陆");
                startBDLoginActivity();
                return;
            }
            // The switch's current status tells stealthStateChange which way the user is trying to
            // switch.
            stealthStateChange(mytogglebutton.getStatus());//隐身状态切换

        } else if (id == R.id.layout_personal_pay) { //充值中心
            if (NsApp.mUserBase == null) {
                Utils.MakeToast("请先登陆");
                startBDLoginActivity();
                return;
            }

            TDPayListener tdPayListener1 = NsLive.payListener;
            if (tdPayListener1 != null){
                tdPayListener1.nsPay();
            }

        } else if (id == R.id.layout_personal_service) { //客服中心
            this.startActivity(new Intent(getActivity(), ServiceCenterActivity.class));
        } else if (id == R.id.left_btn) {
            // Closes the host activity, which works as the screen's back button.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.layout_settings) {
            this.startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTokenHelper = new TokenHelper();
        iUserManager = new IUserManager() {
            @Override
            public void IUserStateChanged() {
                // Only a logout is handled: when the account manager exists and reports not logged
                // in, the header falls back to its placeholder state.
                if(NsApp.mAccountManager!=null&&!AccountManager.isLogin) {
                    initNotLoginHeaderView();
                }
            }
        };
        if(NsApp.getManager()!=null&&iUserManager!=null){
            NsApp.getManager().add(iUserManager);
        }
        time = System.currentTimeMillis();

    }

    @Override
    public View inflate(LayoutInflater layoutinflater) {
        // Inflated with no parent; the base class decides where the view is attached.
        return layoutinflater.inflate(R.layout.fragment_personal, null);
    }

    /**
     * Resets the header to the logged-out look; the balance texts need resources, so they are set
     * only while the fragment is added.
     */
    public void initNotLoginHeaderView() {
        avatarImageView.setImageResource(R.drawable.icon_default_avatar);
        mNickName.setText("尚未登录");
        mModifyUserNameIcon.setVisibility(View.GONE);
        // This can be reached from the user-state listener at any time, and getResources requires
        // an attached fragment.
        if(isAdded()){
            mNineGoldTv.setText(getResources().getString(R.string.personal_nine_gold01,mDefaultWealth));
            mNineDotTv.setText(getResources().getString(R.string.personal_nine_dot,mDefaultWealth));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if(NsApp.getManager()!=null&&iUserManager!=null){
            NsApp.getManager().remove(iUserManager);
        }
        super.onDestroy();
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        if ("action_finish".equals(action)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (action.equals("com.nineshow.logout") && getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        // The header is drawn from cached data first so the screen is filled at once; getUserInfo
        // then refreshes it asynchronously, and refershView updates the badges and the stealth and
        // homepage rows.
        super.onResume();
        setPersonalHeader();
        getUserInfo();
        refershView();
    }

    private void refreshBindView(){

    }

    /**
     * Does nothing when logged out; otherwise it requests fresh account data with the user's token
     * and merges it into NsApp.mUserBase.
     */
    public void getUserInfo() {
        if (NsApp.mUserBase == null){
            return;
        }
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        // Short timeout; when it fails, onFailure just redraws the wealth views from cached
        // values.
        client.setTimeout(1000);
        NSRequestParams params = new NSRequestParams();
        params.put("token", NsApp.mUserBase.getToken());
        client.get("http://api.showroom.example/user/getuserinfo", params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The callback can arrive after the fragment is detached, and setWealthView needs
                // resources.
                if(isAdded()){
                    setWealthView();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    Gson gson = new Gson();
                    try {
                        UserInfoResult result = gson.fromJson(responseString, UserInfoResult.class);
                        if ((result != null) && (result.getData()!=null)){
                            // Code 4101 carries a replacement token: a non-empty token is saved
                            // through the account manager, and an empty one shows an error toast.
                            if(result.getCode()==4101){
                                if (!TextUtils.isEmpty(result.getData().getToken())) {
                                    NsApp.mAccountManager.updateAccountToken(result.getData().getToken());
                                } else {
                                    MyToast.MakeToast(NsApp.applicationContext, "token服务器异常");
                                }
                                // Leaves the whole callback, so the setWealthView call at the end
                                // is skipped for this case.
                                return;
                            }
                            NSLog.e("not  error-------");
                            // Only the listed fields are copied onto the existing user object, so
                            // values not listed here, such as the stored token and nickname, are
                            // kept.
                            UserBase userBase = result.getData();
                            NsApp.mUserBase.setMoney(userBase.getMoney());
                            NsApp.mUserBase.setWealth(userBase.getWealth());
                            NsApp.mUserBase.setTokencoin(userBase.getTokencoin());
                            NsApp.mUserBase.setNextlevelvalues(userBase.getNextlevelvalues());
                            NsApp.mUserBase.setStealthState(userBase.getStealthState());
                            NsApp.mUserBase.setStealthDueTime(userBase.getStealthDueTime());
                            NsApp.mUserBase.setWealthlevel(userBase.getWealthlevel());
                            NsApp.mUserBase.setRid(userBase.getRid());
                            NsApp.mUserBase.setIs_anchor(userBase.getIs_anchor());
                            NsApp.mUserBase.setVipId(userBase.getVipId());
                            NsApp.mUserBase.setPhone(userBase.getPhone());
                            NsApp.mUserBase.setIsCharge(userBase.getIsCharge());
                            // The avatar is replaced only when the response includes a 120-px
                            // image URL.
                            if (!TextUtils.isEmpty(userBase.getHeadimage120())){
                                NsApp.displayImage(PersonalCenterFragment.this.avatarImageView, userBase.getHeadimage120());
                            }
                            // Stealth and homepage views depend on the fields just copied, so they
                            // are redrawn at this point.
                            refershStealthView();
                            refershHomepage();
                        }
                    }catch (Exception e){
                        // A parse failure hands the raw response to the token helper, and the
                        // wealth redraw below still runs.
                        NSLog.e("error-------");
                        if(PersonalCenterFragment.this.mTokenHelper != null){
                            PersonalCenterFragment.this.mTokenHelper.handlerErrorResponse(getActivity(), responseString);
                        }
                    }
                }
                // Runs after both a successful merge and a parse error; an isAdded check guards
                // resource access.
                if(isAdded()){
                    setWealthView();
                }
            }
        });
    }

    /**
     * Recomputes every badge and row that depends on the cached user; it is called on each resume.
     */
    public void refershView() {
        if((NsApp.mUserBase != null) && !Utils.refFormatNowDate().equals(NsApp.getSignDate()))
        {
            mSignDotView.setVisibility(View.VISIBLE);
        }
        else {
            mSignDotView.setVisibility(View.GONE);
        }
        refreshBindView();
        refreshMsgCount();
        refershStealthView();
        refershHomepage();
    }
    /**
     * Returns early if initView has not bound the row yet.
     */
    public void refershHomepage(){
        if(layout_homepage == null)
            return;
        // Only a logged-in user whose is_anchor equals 1 sees the homepage row and its divider.
        if(NsApp.mUserBase!=null&&NsApp.mUserBase.getIs_anchor()==1) {
            layout_homepage.setVisibility(View.VISIBLE);
            layout_homepage_divider.setVisibility(View.VISIBLE);
        }else {
            layout_homepage.setVisibility(View.GONE);
            layout_homepage_divider.setVisibility(View.GONE);
        }
    }
    /**
     * Sets the switch and the hint from the cached stealthState and stealthDueTime; any state
     * without a branch of its own, and a logged-out user, get the switch off and no hint.
     */
    public void refershStealthView(){
        if(NsApp.mUserBase == null) {
            tv_stealthDueTime.setVisibility(View.GONE);
            mytogglebutton.setGiftStatus(false);
        } else if(NsApp.mUserBase.getStealthState() == 1) {  //开启
            mytogglebutton.setGiftStatus(true);
            // A due time of 0 or less means no expiry is known, so no hint is shown; when it is
            // positive, the remaining whole days must also be above 0 for the hint to appear.
            if(NsApp.mUserBase.getStealthDueTime() > 0){
                if(deadlineStealth(NsApp.mUserBase.getStealthDueTime()) <= 0) {
                    tv_stealthDueTime.setVisibility(View.GONE);
                } else {
                    tv_stealthDueTime.setVisibility(View.VISIBLE);
                    tv_stealthDueTime.setText("有效期：" + deadlineStealth(NsApp.mUserBase.getStealthDueTime()) + "天");
                }
            } else {
                tv_stealthDueTime.setVisibility(View.GONE);
            }
        } else if(NsApp.mUserBase.getStealthState() == 2){     //关闭
            tv_stealthDueTime.setVisibility(View.VISIBLE);
            // Here the hint is hidden only for a negative day count, so a due time less than a day
            // away still shows "0" days.
            if(deadlineStealth(NsApp.mUserBase.getStealthDueTime()) < 0){
                tv_stealthDueTime.setVisibility(View.GONE);
            }else{
                tv_stealthDueTime.setText("有效期：" + deadlineStealth(NsApp.mUserBase.getStealthDueTime()) + "天");
            }
            mytogglebutton.setGiftStatus(false);
        } else if(NsApp.mUserBase.getStealthState() == 3){                //过期了
            tv_stealthDueTime.setVisibility(View.VISIBLE);
            tv_stealthDueTime.setText("已过期,点击续费");
            mytogglebutton.setGiftStatus(false);
        } else {
            tv_stealthDueTime.setVisibility(View.GONE);
            mytogglebutton.setGiftStatus(false);
        }
    }
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("action_finish");
    }
    /**
     * Login is delegated to the host through NsLive; with no listener set, this does nothing.
     */
    public void startBDLoginActivity() {

        TDLoginListener tdLoginListener = NsLive.loginListener;
        if (tdLoginListener != null){
            tdLoginListener.stratLogin();
        }
    }
    public void startEditUserInfoActivity() {
        this.startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
    }
    public void startMyCarportFragment() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", MyCarportFragment.class);
        startActivity(intent);
    }

    public void startMyGuardFragment() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", NewMyGuardFragment.class);
        startActivity(intent);
    }

    public void startMyManagerFragment() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", MyManagementFragment.class);
        startActivity(intent);
    }
    public void startMyPropsFragment() {
        Intent intent = new Intent(this.getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", MyPropsFragment.class);
        startActivity(intent);

    }
    public void startNewerTaskActivity() {

        Intent intent = new Intent(this.getActivity(), NewerTaskActivity.class);
        startActivity(intent);
    }

    public void startReadFragment() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", ReadFragment.class);
        startActivity(intent);
    }
    public void startShopCenter(){
        Intent shopIntent = new Intent(this.getActivity(),SubPageActivity.class);
        shopIntent.putExtra("CLASSFRAMENT",ShopFragment.class);
        startActivity(shopIntent);
    }
    /**
     * Uses the cached sign data unless there is none or the last fetch failed; otherwise it
     * fetches with a progress dialog and opens the sign page on success.
     */
    public void startSignNew() {
        // sign_getSignInfo_flag is set by a failed fetch and forces a new request on the next tap
        // even if old data is cached.
        if(NsApp.mUserBase != null && NsApp.mUserBase.mSignDataNew != null && !NsApp.sign_getSignInfo_flag) {
            startSignNewActivity(NsApp.mUserBase.mSignDataNew);
        } else {
            // The dialog is stored in the field so both callbacks can dismiss it.
            dialog = Utils.showProgressDialog(getActivity(), "获取签到信息中..", true);
            dialog.show();
            SignUtilNew.getInstance().getSignInfo(
                    new SignUtilNew.RequestCallBack() {
                        @Override
                        public void onSuccess(SignInfoNew sin) {
                            if(dialog.isShowing())
                                dialog.dismiss();

                            if(sin != null && sin.data != null)
                            {
                                // The sign page is opened only if the fragment still has an
                                // activity when the response arrives; the fresh data is also
                                // cached on the user for the next tap.
                                if(getActivity()!= null)
                                {
                                    if(NsApp.mUserBase != null){
                                        NsApp.mUserBase.mSignDataNew = sin.data;
                                    }
                                    startSignNewActivity(sin.data);
                                }
                            }
                            // Reset after any successful response, even one without data, so the
                            // cache path is allowed again.
                            NsApp.sign_getSignInfo_flag = false;
                        }

                        @Override
                        public void onFailure() {
                            if(dialog.isShowing())
                                dialog.dismiss();
                            // Marks the fetch as failed, so the next tap requests again instead of
                            // using stale cached data.
                            NsApp.sign_getSignInfo_flag = true;
                        }
                    });
        }
    }
    /**
     * SignActivity gets the data as a Serializable under the "SignCellInfo" key.
     */
    public void startSignNewActivity(SignDataNew sdn)
    {
        Intent signIntent = new Intent(getActivity(), SignActivity.class);
        Bundle signBundle = new Bundle();
        signBundle.putSerializable("SignCellInfo", sdn);
        signIntent.putExtras(signBundle);
        startActivity(signIntent);
    }
    public void startSubscribeFragment() {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", SubscribeFragment.class);
        startActivity(intent);
    }

    /**
     * isStart is the switch's status at the time of the tap; NsApp.mUserBase must be non-null, and
     * onClick checks login before calling this. State 1 can only be switched off, state 2 only on
     * after confirmation, and any other state offers the shop.
     */
    public void stealthStateChange(final boolean isStart){
        // In state 1, a tap with the switch off sends nothing and leaves everything unchanged.
        if(NsApp.mUserBase.getStealthState() == 1) {
            if (isStart) {
                NSAsyncHttpClient client = new NSAsyncHttpClient();
                NSRequestParams params = new NSRequestParams();
                // "switchs" 0 asks the server to leave stealth; the same endpoint takes 1 to enter
                // it.
                params.put("switchs", 0);
                params.put("mac", NsApp.IMEIcode);
                if(NsApp.mUserBase != null) {
                    params.put("token", NsApp.mUserBase.getToken());
                }
                client.get("http://api.showroom.example/user/userstatus", params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A failed request puts the switch back to on, because the server state
                        // was not changed.
                        mytogglebutton.setGiftStatus(true);
                        Utils.MakeToast("网络连接超时");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        if (responseString != null) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                // The server reports success as the string "200" in "code"; any
                                // other value leaves the switch on and shows the server's message.
                                if (json.optString("code").equals("200")) {
                                    Utils.MakeToast("进入在线状态");
                                    // Fetches user info again so the cached stealth state and due
                                    // time follow the server.
                                    getUserInfo();
                                    mytogglebutton.setGiftStatus(false);
                                }else{
                                    mytogglebutton.setGiftStatus(true);
                                    Utils.MakeToast(json.optString("message"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                mytogglebutton.setGiftStatus(true);
                                Utils.MakeToast("状态切换失败，请重试");
                            }
                        }
                    }
                });
            }
        }else if(NsApp.mUserBase.getStealthState() == 2){
            // In state 2 a tap on a switch already showing on just resets it to off and sends
            // nothing.
            if(isStart){
                mytogglebutton.setGiftStatus(false);
            }else{
                // The request is sent only after the user confirms this dialog; cancelling leaves
                // the switch off.
                Utils.remindUserDialog(getActivity()," 隐身状态消费不进入榜单", 1, false,new Utils.CustomDialogListenner() {
                    @Override
                    public void cancle() {
                        mytogglebutton.setGiftStatus(false);
                    }

                    @Override
                    public void confirm(String inputmessage) {
                        NSAsyncHttpClient client = new NSAsyncHttpClient();
                        NSRequestParams params = new NSRequestParams();
                        // Same request as the state-1 branch but with "switchs" 1; on success the
                        // switch shows on and user info is fetched again.
                        params.put("switchs", 1);
                        params.put("mac", NsApp.IMEIcode);
                        if(NsApp.mUserBase != null) {
                            params.put("token", NsApp.mUserBase.getToken());
                        }
                        client.get("http://api.showroom.example/user/userstatus", params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                mytogglebutton.setGiftStatus(false);
                                Utils.MakeToast("网络连接超时");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                                if (responseString != null) {
                                    try {
                                        JSONObject json = new JSONObject(responseString);
                                        if (json.optString("code").equals("200")) {
                                            // The switch turns on only after the server confirms
                                            // with code "200".
                                            mytogglebutton.setGiftStatus(true);
                                            Utils.MakeToast("进入隐身状态");
                                            getUserInfo();
                                        }else{
                                            mytogglebutton.setGiftStatus(false);
                                            Utils.MakeToast(json.optString("message"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mytogglebutton.setGiftStatus(false);
                                        Utils.MakeToast("状态切换失败，请重试");
                                    }
                                }
                            }
                        });

                    }
                });

            }
        }else {
            // With no usable stealth card, the switch is always forced off whatever the tap did.
            if(isStart){
                mytogglebutton.setGiftStatus(false);
            }else {
                // This dialog offers a trip to the shop; confirming opens ShopFragment with
                // "toPage" 3 in its extras.
                Utils.remindUserDialog(getActivity(), "您的隐身卡没购买或者已经到期了，现在就去商城购买吧", 3,new Utils.CustomDialogListenner() {
                    @Override
                    public void cancle() {
                        mytogglebutton.setGiftStatus(false);
                    }

                    @Override
                    public void confirm(String inputmessage) {
                        mytogglebutton.setGiftStatus(false);
                        Intent shopIntent = new Intent(getActivity(),SubPageActivity.class);
                        shopIntent.putExtra("CLASSFRAMENT",ShopFragment.class);
                        Bundle b = new Bundle();
                        b.putInt("toPage", 3);
                        shopIntent.putExtras(b);
                        startActivity(shopIntent);
                    }

                });
        }
    }
    }
    @Override
    public boolean containTitleBar() {
        return false;
    }
    //计算隐身还剩几天过期
    public int deadlineStealth(long deadlineTime) {
        // deadlineTime is in seconds, so the current time is changed from milliseconds before
        // subtracting. Whole days come from integer division, which truncates toward zero: 259200
        // s left gives 3, 100000 s gives 1, -100 s gives 0 and -90000 s gives -1.
        long currentTimeMillis = System.currentTimeMillis();
        int i = (int) ((deadlineTime - currentTimeMillis / 1000));
        int result = i / 24 / 3600;
        return (result);
    }
    @Override
    public String getFragmentTag() {
        return "个人中心";
    }
    @Override
    public boolean registerReceiver() {
        return true;
    }
    /**
     * Created in onCreate; getUserInfo passes unparseable responses to it.
     */
    public TokenHelper mTokenHelper;
    /**
     * Badge on the new-account-task row, bound in initView.
     */
    public View mNewTaskDotView;
    /**
     * User-state listener created in onCreate, registered with NsApp's manager there and removed
     * in onDestroy.
     */
    public IUserManager iUserManager;
    public Dialog signDialog;
    public List<SignGiftInfo> gInfts = new ArrayList<SignGiftInfo>();

    public boolean isBinding = false;
}
