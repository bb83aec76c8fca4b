/*
 * Backs the "mine" page fragment. It loads the account's MineData through a MineDataLoader, keeps
 * the latest copy, refreshes the view and avatar from it, and opens the page's destinations,
 * sending some of them through login first. The lifecycle order matters: onCreate builds the
 * loader and registers the account callback, onViewCreated does a cache-only load, onResume does a
 * network load, and onDestroy unregisters the callback. It also sends click and exposure events
 * and keeps per-user records in shared preferences that decide whether the card and medal badges
 * show.
 */
package app.reading.fee;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.mine.model.MineData;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.HostMineFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import app.stats.EventTracker;
import cache.CacheIo;
import loader.MineDataLoader;
import app.http.HttpRequest;
import util.StringUtil;

/**
 * Loader, handler and image callbacks can run after the fragment has gone, so the callbacks and
 * posted runnables here check isViewAttached again before touching the view.
 */
public class MinePresenter extends FragmentPresenter<HostMineFragment> {

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    /**
     * Receives loader results. A cache-only result fills mineData only when nothing is held yet,
     * so it never replaces data that is already there. For example, if the network result from
     * onResume arrives before the cache result from onViewCreated, the cache result is ignored.
     */
    private MineDataLoader.DataCallback dataCallback = new MineDataLoader.DataCallback() {
        @Override
        public void onDataLoaded(MineData data, HttpRequest.CachePolicy policy) {
            if (!isViewAttached()) {
                return;
            }
            if (policy == HttpRequest.CachePolicy.CACHE_ONLE) {
                if (mineData == null) {
                    // 本地
                    mineData = data;
                }
            } else {
                mineData = data;
            }
            // The view is refreshed on the UI thread and attachment is checked again inside,
            // because the fragment can detach between posting and running.
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().refreshMineData(null);
                    // Runs after mineData has been stored, so the avatar comes from the fresh
                    // userInfo.avatar when the server supplies one.
                    loadAvatar();
                }
            });
        }

        @Override
        public void onError(HttpRequest.CachePolicy policy, Exception e) {
            if (!isViewAttached()) {
                return;
            }
            if (e != null) {
                if (e instanceof JSONCodeException) {
                    // Code 50000 is handled as a forced logout: the account is logged out, the
                    // logged-out state is posted to the fragment's handler, and a re-login toast
                    // is shown. Any other code toasts the exception's own message.
                    if (((JSONCodeException) e).mCode == 50000) {
                        MineRely.logout();
                        getView().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                getView().showLogoutState();
                            }
                        });
                        PluginRely.showToast("账号已下线，请重新登录");
                    } else {
                        PluginRely.showToast(e.getMessage());
                    }
                } else if (e instanceof NetworkErrorException) {
                    PluginRely.showToast("您的网络状态不好");
                }
            }
        }
    };
    /**
     * Watches global account changes while the presenter is between onCreate and onDestroy. Every
     * path in both methods returns false.
     */
    private IAccountChangeCallback accountCallback = new IAccountChangeCallback() {
        @Override
        public boolean onBeforeAccountChange(String cookie, String userName) {
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String cookie, String userName) {
            if (!isViewAttached()) {
                return false;
            }
            // The refresh is skipped only when cookie and userName are equal non-null strings. A
            // null cookie still refreshes.
            if ((cookie != null && cookie.equals(userName))) {
                return false;
            }
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().refreshMineData(null);
                }
            });
            return false;
        }
    };
    private String cachedUserName;
    /**
     * Captured in onCreate and used by openSetting.
     */
    private Activity activity;

    /**
     * Latest account data, or null before the first load and after loadData finds the user logged
     * out. Many open methods prefer a URL from here and fall back to a constant when the field,
     * the sub-object or its url is empty.
     */
    private MineData mineData;

    /**
     * Created in onCreate, so loadData, onResume and the data callbacks depend on onCreate having
     * run first.
     */
    private MineDataLoader loader;

    public MinePresenter(HostMineFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getView().getActivity();
        // dataCallback must already exist here, because the loader receives it at construction.
        loader = new MineDataLoader(dataCallback, this);
        MineRely.addGlobalAccountChangeCallback(accountCallback);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the account callback stops reaching this
        // presenter. It pairs with the registration in onCreate.
        MineRely.removeGlobalAccountChangeCallback(accountCallback);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case 910030:
                if (!isViewAttached()) {
                    // When detached, 910030 returns false straight away and is not passed to
                    // super.
                    return false;
                }
                getView().refreshView();
                ret = true;
                break;
            case 910031:
                ret = true;
                break;
            default:
                break;
        }
        return ret ? ret : super.handleMessage(msg);
    }

    @Override
    public void onResume() {
        // A network load on every resume. When logged out, loadData shows the logged-out state
        // instead and clears the account data and cachedUserName.
        loadData(HttpRequest.CachePolicy.NET_ONLY);
        MineRely.uploadTasks();
        loader.refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache-only load lets saved data show before onResume's network load, and the data
        // callback's rule keeps that cache result from overwriting newer data.
        loadData(HttpRequest.CachePolicy.CACHE_ONLE);
    }

    /**
     * 打开个人主页
     */
    public void openHomepage() {
        // When logged in but mineData has no homepage URL, nothing happens.
        if (PluginRely.isLoginSuccess()) {
            Bundle bundle = new Bundle();
            bundle.putString("userName", PluginRely.getUserName());
            if (mineData != null && mineData.userInfo != null && !TextUtils.isEmpty(mineData.userInfo.homepageUrl)) {
                PluginRely.startActivityOrFragment(mView.getActivity(), mineData.userInfo.homepageUrl, bundle);
            }
        } else {
            login();
        }
    }

    /**
     * 打开个人主页，未登录时上报登录点击
     */
    public void openHomepageOrLogin() {
        openHomepage();
        // Checked after openHomepage, so the login report depends on the login state at that
        // moment.
        if (!PluginRely.isLoginSuccess()) {
            reportMineClick("login");
        }
    }

    public void finishActivity() {
        if (getView() != null && getView().getActivity() != null) {
            getView().getActivity().finish();
        }
    }

    public MineData getMineData() {
        return mineData;
    }

    /**
     * When logged out it loads nothing. It shows the logged-out view, drops mineData and
     * cachedUserName, and sets the load state to no cache with state 0.
     */
    public void loadData(HttpRequest.CachePolicy policy) {
        if (!isViewAttached()) {
            return;
        }
        if (PluginRely.isLoginSuccess()) {
            loader.load(policy);
        } else {
            getView().showLogoutState();
            mineData = null;
            cachedUserName = null;
            updateLoadState(false, 0);
        }
    }

    /**
     * 登陆
     */
    public void login() {
        if (!isViewAttached()) {
            return;
        }
        PluginRely.login(getView().getActivity());
    }

    private void updateLoadState(boolean hasCache, int loadState) {
        if (isViewAttached()) {
            getView().setLoadState(hasCache, loadState);
        }
    }

    /**
     * 我的余额
     */
    public void openAccount() {
        // The account page sits behind login. The recharge page below opens without a login check.
        openUrlAfterLogin(Util.pinUrlParam(URL.URL_ACCOUNT, "pk=CLI_MyProperty&pca=mine"));
        reportMineClick("my_account");
    }

    /**
     * 打开充值中心
     */
    public void openRecharge() {
        openUrl(Util.pinUrlParam(PluginRely.appendURLParam(URL.URL_RECHARGE), "pk=CLI_recharge&pca=mine"));
        reportMineClick("recharge");
    }

    /**
     * 跳转设置
     */
    public void openSetting() {
        // Sends a plain event and a mine-page click report for the same tap.
        PluginRely.event("mu05");
        PluginRely.startSetting(activity);
        reportMineClick("setting");
    }

    /**
     * 登陆之后跳转页面(已登录则直接跳转)
     */
    private void openUrlAfterLogin(final String url) {
        // Wraps openUrl in runWithLogin, so the URL opens at once when logged in, or is handed to
        // the login flow otherwise.
        runWithLogin(new Runnable() {
            @Override
            public void run() {
                openUrl(url);
            }
        });
    }

    /**
     * 进入书单
     */
    public void openBookList() {
        runWithLogin(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                String url = PluginRely.appendURLParam(URL.URL_BOOKLIST);
                openUrl(url);
            }
        });
        // The click is reported right away, whether or not login is needed or completes.
        reportMineClick("my_bl");
    }

    /**
     * 进入我的书架
     */
    public void openMyBook() {
        runWithLogin(new Runnable() {
            @Override
            public void run() {
                openUrl("page://main/CloudFragment");
            }
        });
        reportMineClick("my_book");
    }

    /**
     * 我的帖子
     */
    public void openMyPost() {
        runWithLogin(new Runnable() {
            @Override
            public void run() {
                String url = Util.makePluginUrl("pluginwebdiff_mine") + "/FeedBackGroupFragment";
                openUrl(url);
            }
        });
        reportMineClick("my_post");
    }


    /**
     * 积分
     */
    public void openSign() {
        String url;
        // A server-provided sign URL wins over URL.URL_SIGN. Either one then gets the app's URL
        // parameters and the tracking parameter string.
        if (mineData != null && mineData.sign != null && !TextUtils.isEmpty(mineData.sign.url)) {
            url = mineData.sign.url;
        } else {
            url = URL.URL_SIGN;
        }
        url = Util.pinUrlParam(PluginRely.appendURLParam(url), "pk=CLI_my_sign&pca=mine");
        // Checked only after the URL is built, so a detached view opens nothing and the click is
        // not reported.
        if (!isViewAttached()) {
            return;
        }
        openUrl(url);
        reportMineClick("my_sign");
    }

    /**
     * VIP
     */
    public void openVip() {
        String url;
        // Same preference as openSign: mineData.vip.url if present, otherwise URL.URL_VIP. No
        // login is required.
        if (mineData != null && mineData.vip != null && !TextUtils.isEmpty(mineData.vip.url)) {
            url = mineData.vip.url;
        } else {
            url = URL.URL_VIP;
        }

        openUrl(Util.pinUrlParam(PluginRely.appendURLParam(url), "pk=CLI_my_vip&pca=mine"));
        reportMineClick("my_vip");
    }

    /**
     * 兴趣圈
     */
    public void openBookClub() {
        openUrl(PluginRely.appendURLParam(URL.URL_CIRCLE));
        reportMineClick("bookClub");
    }

    /**
     * 我的卡券
     */
    public void openVoucher() {
        // Records the visit before opening. hasCard then finds a same-day record and hides the
        // badge. For example, a record saved at 15:00 keeps hasCard false until the window that
        // starts at that day's start timestamp has passed.
        saveCardRecord();
        String url;
        if (mineData != null && mineData.card != null && !TextUtils.isEmpty(mineData.card.url)) {
            url = mineData.card.url;
        } else {
            url = URL.URL_CARD;
        }
        // Built before login so the runnable uses the URL chosen from the mineData present at tap
        // time.
        final String voucherUrl = Util.pinUrlParam(PluginRely.appendURLParam(url), "pk=CLI_my_vip&pca=mine");
        runWithLogin(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                openUrl(voucherUrl);
            }
        });
        reportMineClick("my_voucher");
    }

    /**
     * 跳转赠送会员页面
     */
    public void openFreeVip() {
        String freeVipUrl;
        if (mineData != null && mineData.freeVip != null && !TextUtils.isEmpty(mineData.freeVip.url)) {
            freeVipUrl = mineData.freeVip.url;
        } else {
            freeVipUrl = PluginRely.getFreeAdUrl();
        }
        freeVipUrl = PluginRely.appendURLParam(freeVipUrl);
        if (!isViewAttached()) {
            return;
        }
        openUrl(freeVipUrl);
    }

    /**
     * Opens the card page with its act parameter rewritten to upgrade. It records the visit first,
     * as openVoucher does.
     */
    public void openVoucherUpgrade() {
        saveCardRecord();
        String url = "";
        if (mineData != null && mineData.card != null && !TextUtils.isEmpty(mineData.card.url)) {
            url = mineData.card.url;
        } else {
            url = URL.URL_CARD;
        }
        url = Util.pinUrlParam(PluginRely.appendURLParam(url), "pk=CLI_my_vip&pca=mine");
        String upgradeUrl = url;
        if (!TextUtils.isEmpty(url)) {
            // Only rewrites an act or Act value made of lowercase letters that has "&" on both
            // sides. For example, "&act=list&p=1" becomes "&act=upgrade&p=1". A trailing
            // "&act=list" with no following "&" is left unchanged.
            upgradeUrl = url.replaceAll("&act=[a-z]+&", "&act=upgrade&")
                    .replaceAll("&Act=[a-z]+&", "&Act=upgrade&");
        }
        final String url1 = upgradeUrl;
        runWithLogin(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                openUrl(url1);
            }
        });
        reportMineClick("my_voucher");
    }

    /**
     * Always goes through PluginRely.login, even when already logged in, passing the runnable
     * along.
     */
    public void loginThen(Runnable runnable) {
        if (!isViewAttached()) {
            return;
        }
        PluginRely.login(getView().getActivity(), runnable);
    }

    /**
     * Runs the task immediately when logged in. Otherwise the task is passed to the login flow.
     */
    private void runWithLogin(Runnable runnable) {
        if (PluginRely.isLoginSuccess()) {
            runnable.run();
        } else {
            PluginRely.login(getView().getActivity(), runnable);
        }
    }

    /**
     * Like runWithLogin, but the caller supplies the login state instead of it being queried.
     */
    private void runAfterLogin(Runnable runnable, boolean isLogin) {
        if (isLogin) {
            runnable.run();
        } else {
            PluginRely.login(getView().getActivity(), runnable);
        }
    }

    /**
     * 已登录时直接跳转，否则登录后跳转
     *
     * @param url
     * @param isLogin
     */
    private void openUrlWithLogin(final String url, boolean isLogin) {
        runAfterLogin(new Runnable() {
            @Override
            public void run() {
                openUrl(url);
            }
        }, isLogin);
    }

    /**
     * 打开页面
     *
     * @param url
     */
    public void openUrl(String url) {
        openUrl(url, null);
    }

    /**
     * The bundle may be null. The one-argument overload passes null.
     */
    public void openUrl(String url, Bundle bundle) {
        if (!isViewAttached()) {
            return;
        }
        PluginRely.startActivityOrFragment(getView().getActivity(), url, bundle);
    }

    /**
     * 打开个人主页
     */
    public void openPersonal() {
        openHomepage();
        reportMineClick("personal");
    }

    /**
     * 免费模式
     */
    public void toggleFreeMode() {
        // A network type of -1 is treated as no connection: a toast is shown and nothing else
        // happens, including no report.
        if (-1 == PluginRely.getNetTypeImmediately()) {
            PluginRely.showToast("请检查网络连接是否正常");
            return;
        }
        reportSwitchClick();
        // When getCurrentMode returns 1 the mode is switched in place. Any other value opens the
        // free-mode page instead.
        if (PluginRely.getCurrentMode() == 1) {
            PluginRely.switchFreeMode();
        } else {
            openFreeModel();
        }
    }

    /**
     * Static, so it needs no presenter state. page_key is sent as an empty string.
     */
    public static void reportSwitchClick() {
        EventMapData event = new EventMapData();
        event.page_type = "mine";
        event.page_name = "我的首页";
        event.page_key = "";
        event.cli_res_type = "switch";
        PluginRely.clickEvent(event);
    }

    /**
     * 全版免费模式
     */
    public void openFreeModel() {
        String url;
        // A server-provided free-mode URL is preferred. Otherwise PluginRely.getFreeAdUrl is used,
        // the same fallback as openFreeVip.
        if (mineData != null && mineData.freeModel != null && !TextUtils.isEmpty(mineData.freeModel.url)) {
            url = mineData.freeModel.url;
        } else {
            url = PluginRely.getFreeAdUrl();
        }
        url = PluginRely.appendURLParam(url);
        if (!isViewAttached()) {
            return;
        }
        openUrl(url);
    }

    /**
     * 是否开启了全版免费
     *
     * @return
     */
    public boolean isFreeModeOpen() {
        return false;
    }

    /**
     * 帮助与反馈
     */
    public void openHelp() {
        // When the feedback switch is off, a toast replaces the help page. The click is reported
        // either way.
        if (PluginRely.getFeedBackSwitch()) {
            openUrl(Util.pinUrlParam(URL.URL_HELPER_CENTER, "pk=CLI_myFeedback&pca=mine"));
        } else {
            PluginRely.showToast("根据定制厂商的要求做跳转");
        }
        reportMineClick("help");
    }

    /**
     * obj must be a String, because any other non-null type fails the cast. Null returns before
     * anything is opened or sent.
     */
    public void openUrlAndRefresh(Object obj) {
        if (obj == null) {
            return;
        }
        String url = (String) obj;
        url = PluginRely.appendURLParam(url);
        openUrl(url);
        // Sends 910031, which handleMessage consumes without further action.
        Message msg = getView().getHandler().obtainMessage();
        msg.what = 910031;
        getView().getHandler().sendMessage(msg);
        reportDataCentreClick();
    }

    private void reportDataCentreClick() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "personal");
        params.put("page_name", "个人中心");
        params.put("page_key", PluginRely.getUserName());
        params.put("cli_res_type", "data_centre");
        EventTracker.sendClickEvent(params, true, null);
    }

    /**
     * Inner class so it can reach the presenter's view. One instance is created lazily in
     * loadAvatar and reused.
     */
    public class AvatarListener implements ZyImageLoaderListener {

        @Override
        public void onResponse(final Bitmap arg0, String arg1, final boolean fromCache) {
            if (!isViewAttached()) {
                return;
            }
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    // A bitmap that CacheIo reports as invalid is dropped and the current avatar
                    // stays.
                    if (CacheIo.isInvalid(arg0)) {
                        return;
                    }
                    getView().setAvatar(arg0, fromCache);
                }
            });
        }

        /**
         * Load errors are ignored, so the existing avatar remains.
         */
        @Override
        public void onError(Exception e, String arg1, Drawable drawable) {

        }

    }

    public void loadAvatar() {
        if (!isViewAttached()) {
            return;
        }
        String avatar;
        // The server-provided avatar is preferred. Otherwise MineRely.getUserAvatar supplies it.
        if (mineData != null && mineData.userInfo != null && !TextUtils.isEmpty(mineData.userInfo.avatar)) {
            avatar = mineData.userInfo.avatar;
        } else {
            avatar = MineRely.getUserAvatar();
        }
        if (avatarListener == null) {
            avatarListener = new AvatarListener();
        }
        // Width and height 0 with RGB_565. The result arrives through AvatarListener, which posts
        // to the UI thread.
        ZyImageLoader.getInstance().get(avatar, avatarListener, 0, 0, Bitmap.Config.RGB_565);
        // The frame is set straight away, independent of whether the image load succeeds.
        getView().setAvatarFrame(MineRely.getAvatarFrameUrl());
    }

    private AvatarListener avatarListener;

    public static final String LABEL_1 = "退出免费模式";
    public static final String LABEL_2 = "开通去广告特权";
    public static final String LABEL_3 = "我的特权";
    public static final String LABEL_4 = "纯净阅读无广告";


    public static final String FREE_AD_BROADCAST_CLASS = "com.torbedor.iReader.free.FreeAdBroadCast";
    public static final String FREE_AD_TYPE = "free_ad";

    /**
     * Holds a JSON array of strings of the form localTime_serverTimestamp_userName, trimmed by
     * saveCardRecord to at most five entries.
     */
    public static final String SP_KEY_MINE_CARD = "sp_key_mine_card";
    /**
     * Read by hasNewMedal in the same localTime_serverTimestamp_userName format. Its second field
     * is compared with medal.lastReceivedTime.
     */
    public static final String SP_KEY_MINE_MEDAL = "sp_key_mine_medal";

    /**
     * 卡券保存记录
     */
    private void saveCardRecord() {
        if (mineData == null || mineData.card == null) {
            return;
        }
        // A record is written only while hasCard is true, so visits made with no badge showing
        // leave the stored list untouched.
        if (!hasCard()) {
            return;
        }
        String tidStr = PluginRely.getSPString(SP_KEY_MINE_CARD, "");
        // time(时间戳)_timestamp(后台存的)_userName
        String record = System.currentTimeMillis() + "_" + mineData.card.timestamp + "_" + PluginRely.getUserName();
        List<String> tidList = new ArrayList<>();
        if (!TextUtils.isEmpty(tidStr)) {
            tidList = JSON.parseArray(tidStr, String.class);
            // The oldest entries are removed until fewer than five remain, and one is then added.
            // A list of five becomes four and then five again.
            while (tidList.size() >= 5) {
                tidList.remove(0);
            }
        }
        tidList.add(record);
        PluginRely.setSPString(SP_KEY_MINE_CARD, JSON.toJSONString(tidList));
    }

    /**
     * 按钮点击上报
     */
    private void reportMineClick(String resType) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "mine");
        params.put("page_name", "我的首页");
        params.put("cli_res_type", resType);
        EventTracker.sendClickEvent(params, true, null);
    }

    /**
     * 卡券、勋章上报
     */
    private void reportRedVoucherExpose() {
        // Shared by checkCardAndReport and checkMedalAndReport, so both send the same red_voucher
        // exposure event.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "mine");
        params.put("page_name", "我的首页");
        params.put("cli_res_type", "expose");
        params.put("block_type", "red_voucher");
        params.put("block_name", "我的卡券");
        EventTracker.sendShowEvent(params, true, null);

    }

    /**
     * 判断卡券是否有更新
     *
     * @return true：卡券有更新
     */
    public boolean hasCard() {
        // Decides whether the card badge shows by comparing the server card data with the newest
        // stored record for the current user. It returns false when there is no user name or no
        // card data.
        String currentUserName = PluginRely.getUserName();
        if (mineData == null || mineData.card == null || TextUtils.isEmpty(currentUserName)) {
            return false;
        }

        String tidStr = PluginRely.getSPString(SP_KEY_MINE_CARD, "");

        // This is a substring test on the raw JSON text. The per-entry search below is also a
        // substring test.
        if (!TextUtils.isEmpty(tidStr) && tidStr.contains(currentUserName)) {
            List<String> tidList = null;
            // 获取username对应的已存的时间戳
            try {
                tidList = JSON.parseArray(tidStr, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The default used when no entry matches or parsing failed. It parses as zero for both
            // times, so only the expiry and timestamp checks below can make the result true.
            String find = "0_0_0";
            if (tidList != null) {
                // Searches from the end, because saveCardRecord appends. The newest matching
                // record therefore wins.
                for (int i = tidList.size() - 1; i >= 0; i--) {
                    if (tidList.get(i).contains(currentUserName)) {
                        find = tidList.get(i);
                        break;
                    }
                }
            }
            String[] array = find.split("_");
            long recordTime; // 保存记录时的本地时间
            long recordTimestamp; // 已保存的服务器时间戳
            try {
                recordTime = Long.valueOf(array[0]);
                recordTimestamp = Long.valueOf(array[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }

            // 记录时间与当前时间在同一天内，不展示红点
            long recordAll = Util.getStartTimestamp(recordTime);
            long localAll = System.currentTimeMillis();
            // The badge is hidden for 86400000 ms (one day) after the start timestamp of the
            // record's day. For example, if the start is S, any time strictly between S and S +
            // 86400000 returns false.
            if (localAll > recordAll && localAll < recordAll + 86400000L) {
                return false;
            }
            if (!TextUtils.isEmpty(mineData.card.expiring) && Double.valueOf(mineData.card.expiring) > 0.0) {
                // 有效期大于0，气泡展示有效期
                return true;
            }
            // A server timestamp newer than the recorded one shows the badge. Recorded 100 with
            // server 120 gives true; equal values give false.
            if (mineData.card.timestamp - recordTimestamp > 0L) {
                return true;
            }
            return false;
        }

        // Reached when no stored entry mentions the user. Any positive expiring value or positive
        // timestamp then shows the badge.
        if (!TextUtils.isEmpty(mineData.card.expiring) && Double.valueOf(mineData.card.expiring) > 0.0) {
            return true;
        }
        if (mineData.card.timestamp > 0L) {
            return true;
        }
        return false;
    }

    /**
     * 判断卡券是否显示红点，并进行卡券曝光上报
     *
     * @return
     */
    public boolean checkCardAndReport() {
        // The exposure event is sent only when the badge will show, and on every call that returns
        // true.
        boolean hasNew = hasCard();
        if (hasNew) {
            reportRedVoucherExpose();
        }
        return hasNew;
    }

    /**
     * 判断是否有新勋章，并进行曝光上报
     *
     * @return
     */
    public boolean checkMedalAndReport() {
        boolean hasNew = hasNewMedal();
        if (hasNew) {
            reportRedVoucherExpose();
        }
        return hasNew;
    }

    /**
     * Pending value that openMessageCenter passes to MineRely.setRedPointLastUpdateTime and then
     * clears, so it is applied at most once.
     */
    private String redPointTime;

    public static final String LABEL_5 = "开启免费阅读模式";

    /**
     * 点击按钮，处理作者排行跳转
     */
    public void openAuthorRank() {
        // Returns silently when there is no author-rank URL, even for a logged-out user.
        if (mineData == null || mineData.userInfo == null || mineData.userInfo.authorRank == null || StringUtil.isEmpty(mineData.userInfo.authorRank.url)) {
            return;
        }
        boolean login = PluginRely.isLoginSuccess();
        if (login) {
            openUrl(mineData.userInfo.authorRank.url);
        } else {
            login();
        }
    }

    /**
     * 点击按钮，处理阅读时长排行跳转
     */
    public void openReadRank() {
        boolean login = PluginRely.isLoginSuccess();
        if (login) {
            openUrl(PluginRely.appendURLParam(URL.URL_READ_RANK));
        } else {
            login();
        }
        // Reported in both branches, including when the tap only starts login.
        reportMineClick("readtime");
    }

    /**
     * 有新勋章来
     */
    private boolean hasNewMedal() {
        // A new medal means medal.lastReceivedTime is greater than the second field of the newest
        // stored entry for this user. For example, stored "T_50_user" with server value 60 gives
        // true. With no entry for the user, any positive lastReceivedTime gives true.
        String currentUserName = PluginRely.getUserName();
        if (mineData == null || mineData.medal == null || TextUtils.isEmpty(currentUserName)) {
            return false;
        }
        String tidStr = PluginRely.getSPString(SP_KEY_MINE_MEDAL, "");
        if (TextUtils.isEmpty(tidStr) || !tidStr.contains(currentUserName)) {
            if (mineData.medal.lastReceivedTime > 0) {
                return true;
            }
            return false;
        }
        List<String> tidList = JSON.parseArray(tidStr, String.class);
        String find = "0_0_0";
        for (int i = tidList.size() - 1; i >= 0; i--) {
            if (tidList.get(i).contains(currentUserName)) {
                find = tidList.get(i);
                break;
            }
        }
        String[] array = find.split("_");
        long lastTime = Long.valueOf(array[1]);
        long currentTime = mineData.medal.lastReceivedTime;
        boolean hasRed = currentTime - lastTime > 0;

        return hasRed;
    }

    /**
     * 点击进入消息中心
     */
    public void openMessageCenter() {
        // Inside the login-gated task it sends 910031, logs the event, opens the message page, and
        // then applies redPointTime once. The click report below fires immediately, whatever
        // happens with login.
        runWithLogin(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                Message msg = getView().getHandler().obtainMessage();
                msg.what = 910031;
                getView().getHandler().sendMessage(msg);
                PluginRely.event("msg_center");
                openUrl("page://main/MessageFragment");
                if (!TextUtils.isEmpty(redPointTime)) {
                    MineRely.setRedPointLastUpdateTime(redPointTime);
                    redPointTime = null;
                }
            }
        });
        reportMineClick("message");
    }

    /**
     * 开通引导页
     *
     * @param show true显示
     */
    public void setGuideShown(boolean show) {
        // Stores the flag under "guide_mine_books" in shared preferences.
        PluginRely.setSPBoolean("guide_mine_books", show);
    }

    /**
     * Sends a mine-page click event with a one-entry ext map built from key and value.
     */
    private void reportEvent(String cli_res_type, String key, String value) {
        EventMapData event = new EventMapData();
        event.page_type = "mine";
        event.page_name = "我的首页";
        event.cli_res_type = cli_res_type;
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put(key, value);
        event.ext = ext;
        PluginRely.clickEvent(event);
    }

}
