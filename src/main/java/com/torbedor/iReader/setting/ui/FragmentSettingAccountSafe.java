/*
 * Shows the account security screen with bind phone, change password and security center items.
 * onCreate creates a ShareHelper and calls initPreferences, which inflates the XML, looks up the
 * items, registers click listeners and starts a phone-bind query. That query's result sets
 * phoneBound and the bind item's summary on the UI thread. Security center opens the login screen
 * when logged out and a web page otherwise, and both report back through onActivityResult, where
 * 28672 is the request code of the login launches and 8450 that of the web page. reloadPreferences
 * clears the screen and runs initPreferences again, so every reload, including the one on each
 * logged-in resume, repeats the phone-bind query.
 */
package com.torbedor.iReader.setting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import launch.LauncherSource;

import phonebind.PhoneBindHelper;
import phonebind.PhoneBindListener;

import app.bookdownload.ShareHelper;

public class FragmentSettingAccountSafe extends AbsFragmentSetting implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    /**
     * Built from URL.URL_BASE_PHP. openLoginOrWeb adds the common parameters through
     * URL.appendURLParam and then a pk parameter before loading it in ActivityOnline.
     */
    public static final String SECURE_CENTER_URL = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=User_SecureCenter.Index";
    public PreferenceRightIcon safetyCenterPreference;
    public PreferenceItem bindPhonePreference;
    public PreferenceRightIcon changePwdPreference;

    /**
     * Set only by the phone-bind result; onPreferenceClick reads it to tag the event and to decide
     * whether a tap starts binding.
     */
    public boolean phoneBound;
    /**
     * Set when a login result comes back with LauncherSource.AppLock as its source.
     */
    public boolean fromAppLock;
    public ShareHelper shareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = new ShareHelper();
        initPreferences();
    }

    private void initPreferences() {
        addPreferencesFromResource(R.xml.setting_account_safe);
        findPreferences();
        registerListeners();
        checkLoginAndFetch();
    }

    private void findPreferences() {
        bindPhonePreference = (PreferenceItem) findPreference(getString(R.string.setting_key_setting_bind_phone));
        changePwdPreference = (PreferenceRightIcon) findPreference(getString(
                R.string.setting_key_login_change_pwd));
        safetyCenterPreference = (PreferenceRightIcon) findPreference(getString(
                R.string.setting_key_setting_safety_center));
    }

    private void openLoginOrWeb() {
        // When logged out, the login screen opens with ACCOUNTSAFE as its source. On a successful
        // login, onActivityResult sees that source and calls this method again, which then opens
        // the web page.
        if (!Account.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LauncherBy", LauncherSource.ACCOUNTSAFE);
            startActivityForResult(intent, 28672);
            Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
        }
        else {
            Intent intent2 = new Intent(getActivity(), ActivityOnline.class);
            intent2.putExtra("url", URL.appendURLParam(SECURE_CENTER_URL) + "&pk=client_secCenter");
            intent2.putExtra("hideRightIcon", true);
            startActivityForResult(intent2, 8450);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    private void openSwitchUser() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherSource.SwitchUser);
        startActivityForResult(intent, 28672);
        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    private void fetchPhoneBindState() {
        PhoneBindHelper phoneBindHelper = new PhoneBindHelper();
        phoneBindHelper.setListener(new PhoneBindListener() {
            @Override
            public void onResult(boolean success, Bundle data) {
                // The progress dialog opened in onStart is closed first, so it goes away on
                // failure as well.
                APP.hideProgressDialog();
                String summary;
                // A successful query with an empty phone counts as unbound, the same as a failed
                // query; only a non-empty phone sets phoneBound and becomes the summary.
                if (success) {
                    String phone = data.getString("phone");
                    if (TextUtils.isEmpty(phone)) {
                        phoneBound = false;
                        summary = APP.getString(R.string.setting_bind_phone_tip);
                    }
                    else {
                        phoneBound = true;
                        summary = phone;
                    }
                }
                else {
                    phoneBound = false;
                    summary = APP.getString(R.string.setting_bind_phone_tip);
                }

                // A bound phone replaces both title and summary; otherwise only the bind tip is
                // set as summary.
                if (phoneBound) {
                    updateBindPhoneItem(summary);
                }
                else {
                    showBindPhoneTip();
                }
            }

            @Override
            public void onStart() {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        });
        phoneBindHelper.request();
    }

    private void reloadPreferences() {
        // Clearing all items first keeps initPreferences from adding the XML's items a second
        // time; the fields are then rebound to the new instances.
        getPreferenceScreen().removeAll();
        initPreferences();
    }

    private void checkLoginAndFetch() {
        // The tip is shown at once for a user with no account or not logged in, but the query
        // below still runs in every case and may overwrite it.
        if (!Account.getInstance().hasAccount() || !Account.getInstance().isLoggedIn()) {
            showBindPhoneTip();
        }
        fetchPhoneBindState();
    }

    private void registerListeners() {
        bindPhonePreference.setOnPreferenceClickListener(this);
        changePwdPreference.setOnPreferenceClickListener(this);
        safetyCenterPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // No item here has this fragment as change listener, so this only rejects any change that
        // reaches it.
        return false;
    }

    private void showBindPhoneTip() {
        Activity activity = getActivity();
        // Skipped when the fragment is detached, because getActivity() is then null. runOnUiThread
        // lets the phone-bind callback call this from any thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                @SuppressLint("RtlHardcoded")
                public void run() {
                    String tip = APP.getString(R.string.setting_bind_phone_tip);
                    bindPhonePreference.setSummary(tip);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 28672:
                // Only a successful login result is handled. It refreshes the phone state first,
                // then acts on the source stored under "LauncherBy" in the returned data.
                if (resultCode == Activity.RESULT_OK) {
                    fetchPhoneBindState();
                    if (data != null) {
                        LauncherSource from = (LauncherSource) data.getSerializableExtra("LauncherBy");
                        if (from == LauncherSource.ACCOUNTSAFE) {
                            openLoginOrWeb();
                        }
                        else if (from == LauncherSource.AppLock) {
                            fromAppLock = true;
                        }
                        // When the login left a logged-in account, the whole list is rebuilt,
                        // which also queries the phone state again.
                        if (Account.getInstance().hasAccount() && Account.getInstance().isLoggedIn()) {
                            reloadPreferences();
                        }
                    }
                }
                break;
            case 8450:
                // Returning from the security center web page always rebuilds the list, whatever
                // the result code.
                reloadPreferences();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (bindPhonePreference == preference) {
            ArrayMap<String, String> param = new ArrayMap<>();
            // The event records the bind state before the tap. Binding through ShareHelper starts
            // only when no phone is bound, so a tap on a bound item sends just the event.
            param.put("tg", phoneBound ? "1" : "0");
            BEvent.event("phoBind", param);
            // 绑定手机
            if (!phoneBound) {
                shareHelper.bindPhone(getActivity(), null);
            }
        }
        else if (changePwdPreference == preference) {
            // 修改密码
            shareHelper.changePassword(getActivity(), null);
            BEvent.event("chaPas");
        }
        else if (safetyCenterPreference == preference) {
            // 进入安全中心
            openLoginOrWeb();
            BEvent.event("secCenter");
        }
        // Returning false reports the click as not handled.
        return false;
    }

    private void updateBindPhoneItem(final String text) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                @SuppressLint("RtlHardcoded")
                public void run() {
                    bindPhonePreference.setTitle(APP.getString(R.string.setting_bind_phone));
                    bindPhonePreference.setSummary(text);
                }
            });
        }
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged in means an account exists and is logged in, the same test that
        // checkLoginAndFetch negates.
        boolean logged = Account.getInstance().hasAccount() && Account.getInstance().isLoggedIn();
        if (logged) {
            reloadPreferences();
        }
        else {
            // For a logged-out user the change password item is removed and the bind item made
            // inactive, and no reload happens.
            removePreferenceByKey(getString(R.string.setting_key_login_change_pwd));
            bindPhonePreference.setActive(false);
        }
    }

    /**
     * Returns true at once when logged in. Otherwise it shows a login prompt dialog and returns
     * false, so callers must not go on.
     */
    public boolean requireLogin(final LauncherSource launcherSource) {
        if (!Account.getInstance().isLoggedIn()) {
            AlertDialogController controller = new AlertDialogController();
            String title = getActivity().getString(R.string.login_tip);
            String msg = getActivity().getString(R.string.app_lock_bind_phone_msg);
            controller.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object msg) {
                    // Button code 1 closes without action, and 11 opens the login screen with the
                    // given source under request code 28672. Any other code does nothing.
                    boolean isBtnLeft = which == 1;
                    if (isBtnLeft) {
                        return;
                    }
                    boolean isBtnCenter = which == 11;
                    if (isBtnCenter) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("LauncherBy", launcherSource);
                        getActivity().startActivityForResult(intent, 28672);
                        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
                        return;
                    }
                }
            });
            controller.showDialog(getActivity(), msg, title, R.layout.alert_cloud_login);
            return false;
        }
        return true;
    }
}
