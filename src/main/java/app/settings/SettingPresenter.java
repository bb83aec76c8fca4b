/*
 * Handles taps on the main settings screen. Each public method opens a page, web link, plugin or
 * dialog, or changes a setting, and most then log a click with page_type "setting" through
 * reportEvent. Cache clearing runs in the background: clearCache starts a CacheCleaner that
 * reports back through the view's handler, and handleMessage code 900 drops it and confirms.
 * Logout reaches into the hosting activity and mView, so it needs the view attached to an
 * activity.
 */
package app.settings;

import android.content.Intent;
import android.os.Message;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.cherry.entertainment.R;
import app.bookshelf.BookShelfDataManager;
import app.account.login.LoginHelper;
import navigation.WebNavigator;
import router.ActivityRouter;
import app.bookdownload.ShareHelper;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.setting.ui.ActivityMessageNotification;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivitySettingAccountSafety;
import com.torbedor.iReader.setting.ui.ActivitySettingBackup;
import com.torbedor.iReader.setting.ui.FragmentSetting;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class SettingPresenter extends FragmentPresenter<FragmentSetting> {

    /**
     * Non-null while a clean is running; clearCache uses it to refuse a second run until message
     * 900 clears it.
     */
    public CacheCleaner cacheClearer;
    /**
     * Created on the first setNightMode call and reused after that.
     */
    public ConfigChanger configChanger;

    public SettingPresenter(FragmentSetting mView) {
        super(mView);
        // Also stored in mView, which the logout callback uses to hide the account items.
        this.mView = mView;
    }

    public void openPreference() {
        // Without a view or activity, nothing opens and no event is logged.
        if (getView() != null && getView().getActivity() != null) {
            // Builds the route of a plugin fragment; if no fragment is found, nothing opens, but
            // the event is still logged.
            String homePageUrl = ActivityRouter.getPluginPath("pluginwebdiff_bookstore3") + "/ModifyReadPreferenceFragment";
            BaseFragment baseFragment = ActivityRouter.findFragment(homePageUrl, null);
            if (baseFragment != null) {
                ((ActivityBase) getView().getActivity()).getCoverFragmentManager().startFragment(baseFragment);
            }
            reportEvent("preference");
        }
    }


    /**
     * 打开用户信息
     */
    public void openUserInfo() {
        // The runnable re-checks the view and activity because, after a login, it may run later,
        // when the fragment may be gone.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (getView() != null && getView().getActivity() != null) {
                    String informationUrl = URL.URL_USER_INFO;
                    String informationParam = Util.pinUrlParam(informationUrl, "");
                    ActivityRouter.open(getView().getActivity(), informationParam, null);
                }
            }

        };

        // Logged-in users go straight to the info page; others log in first, and the runnable is
        // run after login with a delay of 0.
        if (PluginRely.isLoginSuccess()) {
            runnable.run();
        } else {
            LoginHelper.startLoginWithDelay(getView().getActivity(), runnable, 0);
        }
        // Logged on every call, whether or not the page opens.
        reportEvent("data_edit");
    }

    /**
     * 打开备份页
     */
    public void openBackup() {
        Intent intent = new Intent(getView().getActivity(), ActivitySettingBackup.class);
        APP.startActivity(intent);//备份恢复
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        reportEvent("backup");
    }


    /**
     * Confirmation runs through the activity: the listener is registered first, then message 3103
     * is posted to the current handler with the title and tip in obj and the button array in arg1.
     * Only the right button logs out: downloads stop, the account logs out, the account items are
     * hidden and the bookshelf is told.
     */
    public void logout() {
        BEvent.event("exit_login");
        ((ActivityBase) getView().getActivity()).setDialogEventListener(new IDefaultFooterListener() {
            @Override
            public void onEvent(int type, Object data) {
                boolean yes = (type == IDefaultFooterListener.EVENT_RIGHT);
                if (yes) {
                    BatchDownloaderManager.instance().stopAllDownloads();
                    Account.getInstance().logout();
                    mView.hideAccountItems();
                    BookShelfDataManager.getInstance().onLogout();
                }
            }

        }, null);
        Message msg = new Message();
        String[] array = new String[]{APP.getString(R.string.logout_account), APP.getString(R.string.logout_account_tip)};
        msg.what = 3103;
        msg.arg1 = R.array.alert_btn_d;
        msg.arg2 = 0;
        msg.obj = array;
        APP.getCurrHandler().sendMessage(msg);
        // Logged when the dialog is requested, before the user answers.
        reportEvent("logoff");
    }


    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 900:
                // Dropping the cleaner lets the next clearCache call start a new one.
                cacheClearer = null;
                APP.sendEmptyMessage(4);
                APP.showToast(APP.getResources().getString(R.string.clean_cache_succ));
                handled = true;
                break;
        }

        return handled ? true : super.handleMessage(msg);
    }

    /**
     * 清缓存
     */
    public void clearCache() {
        // A second tap while a clean is running starts nothing new, but the click is still logged.
        if (cacheClearer == null) {
            cacheClearer = new CacheCleaner(getView().getHandler(), PATH.getCacheDir());
            cacheClearer.clean();
        }
        reportEvent("clear_cache");
    }

    /**
     * 用户协议
     */
    public void openUserAgreement() {
        String url = URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html";
        WebNavigator.openUrl(url);
    }

    /**
     * 隐私政策
     */
    public void openPrivacyPolicy() {
        String url = URL.URL_BASE_PHP + "/fe3/zybook/other/statement/privacyagreement.html";
        WebNavigator.openUrl(url);
    }

    /**
     * 读书设置
     */
    public void openReadSettings() {
        // Opens the reader settings with collection "default", then sets the slide-in transition.
        SettingNavigator.openReaderSetting(getView().getActivity(), "default");
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        reportEvent("read_set");
    }

    /**
     * 字体相关
     */
    public void openFontSettings() {
        Plugin.startFont(getView().getActivity(), null, 0);
        reportEvent("font");
    }


    /**
     * 关于我们
     */
    public void openAbout() {
        String aboutUrl = ActivityRouter.buildUrl("AboutFragment");
        ActivityRouter.open(APP.getCurrActivity(), aboutUrl, null);
        reportEvent("about");
    }


    public void openShareDialog() {
        new ShareHelper().showShareDialog(getView().getActivity(), null);
    }

    /**账号安全*/
    public void openAccountSafety() {
        Intent intent = new Intent(getView().getActivity(), ActivitySettingAccountSafety.class);
        APP.startActivity(intent);
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        reportEvent("safety");
    }

    public void openMessageNotification() {
        Intent intent = new Intent(getView().getActivity(), ActivityMessageNotification.class);
        APP.startActivity(intent);
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 夜间模式
     */
    public void setNightMode(boolean isOn) {
        // Created lazily; later calls reuse the same changer.
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }

        configChanger.enableNightMode(isOn, false);
        // The activity is updated only when it is an ActivityMySetting; the config change and the
        // event happen in either case.
        if (getView() != null && getView().getActivity() != null && getView().getActivity() instanceof ActivityMySetting) {
            ((ActivityMySetting) getView().getActivity()).setNightMode(isOn);
        }
        reportEventWithType("night_mode", isOn ? "open" : "close");

    }

    /**
     * Like reportEvent, but adds the given value under "type" in the ext map, for example "open"
     * when night mode is turned on.
     */
    private void reportEventWithType(String cliResType, String current) {
        EventMapData data = new EventMapData();
        data.page_type = "setting";
        data.cli_res_type = cliResType;
        SimpleArrayMap<String, String> etcMap = new ArrayMap<>();
        etcMap.put("type", current);
        data.ext = etcMap;
        Util.clickEvent(data);
    }

    private void reportEvent(String cliResType) {
        EventMapData data = new EventMapData();
        data.page_type = "setting";
        data.cli_res_type = cliResType;
        Util.clickEvent(data);
    }

}
