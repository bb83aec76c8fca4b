/*
 * Shows the reading settings screen built from setting_txt. onCreate binds each row to a field,
 * fills the rows from the read and general config, and then registers this fragment as their
 * listener. Switch and list changes go through ConfigChanger, and each one logs an event. A
 * bookshelf-recommend switch is added only for accounts with a non-empty user name. Its state is
 * queried from the server on each resume, cached in SPHelper under sp_bkshelf_recommend, and sent
 * back on stop only if the user changed it.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.http.HttpRequest;
import app.http.HttpEventListener;

import org.json.JSONObject;


/**
 * Acts as the click and change listener for its own rows, so the two callbacks below dispatch by
 * preference class or by field identity.
 */
public class FragmentSettingDefault extends AbsFragmentSetting implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Values for the type parameter of the recommend-state URL: 1 reads the server status, and 2
     * writes it and also adds a status parameter.
     */
    public static final int TYPE_QUERY_STATE = 1;
    public static final int TYPE_SET_STATE = 2;

    public PreferenceSwitch immersiveSwitch;
    public PreferenceSwitch sysBarSwitch;
    public PreferenceSwitch volumeKeySwitch;

    public PreferenceSwitch topBarSwitch;
    public PreferenceSwitch bottomBarSwitch;
    public PreferenceRightIcon autoBuyPreference;
    public PreferenceSwitch animationSwitch;
    public PreferenceSwitch twoPageSwitch;
    public PreferenceSwitch realBookSwitch;
    public PreferenceSwitch cloudSyncSwitch;
    public PreferenceSwitch sendIdeaSwitch;
    public PreferenceSwitch batteryNumberSwitch;

    public ListPreference screenCloseTimePreference;
    public ConfigChanger configChanger;
    public Preference myPlugPreference;

    public PreferenceSwitch recommendSwitch;
    /**
     * Set once a query response yields a status. From then on, failed queries leave the switch
     * showing the server's last answer instead of reverting it to the cached value.
     */
    public boolean recommendSynced = false;
    /**
     * Set when the user flips the recommend switch while a network is present; syncRecommendState
     * sends a request only when this is true.
     */
    public boolean recommendChanged = false;
    /**
     * Gate read by onAutoBuyClick; onActivityResult sets it back to true on a cancelled or empty
     * result for request 28672.
     */
    public boolean autoBuyEnabled = true;

    /**
     * Looks up each row by its string-resource key. Five rows are then taken off the screen, but
     * their fields keep the objects, so later setChecked and listener calls on them still work.
     * Subclasses call this first and then remove more rows.
     */
    public void bindPreferences() {
        myPlugPreference = findPreference(getString(R.string.setting_key_my_plug));
        immersiveSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_setting_show_immersive));
        sysBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_state));
        batteryNumberSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_battery_type));
        volumeKeySwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_sound_key));
        animationSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_use_open_book_animation));
        cloudSyncSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_cloud_sysch));
        autoBuyPreference = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_read_auto_buy));
        topBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_topbar));
        bottomBarSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_read_show_bottombar));
        realBookSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_book_bian));
        twoPageSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_cover_flower));
        sendIdeaSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_sendidea_onlyforself));
        screenCloseTimePreference = (ListPreference) findPreference(getString(R.string.setting_key_screen_close_time));

        removePreferenceByKey(getString(R.string.setting_key_my_plug));
        removePreferenceByKey(getString(R.string.setting_key_sendidea_onlyforself));
        removePreferenceByKey(getString(R.string.setting_key_read_auto_buy));
        removePreferenceByKey(getString(R.string.setting_key_read_cloud_sysch));
        removePreferenceByKey(getString(R.string.setting_key_cover_flower));

    }

    /**
     * Copies config values into the controls. It runs from onCreate, onResume and
     * onActivityResult, so repeated calls must be harmless; addRecommendSwitch therefore creates
     * its switch only once.
     */
    public void refreshPreferenceStates() {
        immersiveSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
        volumeKeySwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey);
        // The animation switch is checked when animation is disabled, which matches
        // configChanger.disableAnimation(value) in onSwitchChanged.
        animationSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation);
        sendIdeaSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself);

        sysBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
        topBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar);
        bottomBarSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar);
        batteryNumberSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber);

        realBookSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableRealBook);
        twoPageSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableTwoPage);
        cloudSyncSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud);

        // Sets the list value first and then its summary from the same config number. For example,
        // a mCustomLightUpTime of 5 selects value "5" and shows the entry at that value's index.
        updateScreenCloseSummary();
        updateListSummary(screenCloseTimePreference, "" + (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime));
        hideImmersiveIfUnsupported();
        addRecommendSwitch();

        // When the UGC switch is off, the send-idea row is removed from the screen; sendIdeaSwitch
        // still holds the object.
        boolean enable = PluginRely.getUGCSwitch();
        if (!enable) {
            removePreferenceByKey(getString(R.string.setting_key_sendidea_onlyforself));
        }
    }

    /**
     * Must run after bindPreferences. Only immersiveSwitch is null-checked here; every other field
     * is dereferenced directly, so each key must exist in setting_txt.
     */
    public void registerListeners() {
        if (immersiveSwitch != null) {
            immersiveSwitch.setOnPreferenceChangeListener(this);
        }

        myPlugPreference.setOnPreferenceClickListener(this);
        volumeKeySwitch.setOnPreferenceChangeListener(this);
        animationSwitch.setOnPreferenceChangeListener(this);
        sendIdeaSwitch.setOnPreferenceChangeListener(this);
        sysBarSwitch.setOnPreferenceChangeListener(this);
        topBarSwitch.setOnPreferenceChangeListener(this);
        bottomBarSwitch.setOnPreferenceChangeListener(this);
        batteryNumberSwitch.setOnPreferenceChangeListener(this);
        realBookSwitch.setOnPreferenceChangeListener(this);
        twoPageSwitch.setOnPreferenceChangeListener(this);
        autoBuyPreference.setOnPreferenceClickListener(this);
        cloudSyncSwitch.setOnPreferenceChangeListener(this);
        // The screen-close list gets both listeners: changes go to onListPreferenceChanged, and
        // clicks resync its value through onPreferenceClick.
        screenCloseTimePreference.setOnPreferenceChangeListener(this);
        screenCloseTimePreference.setOnPreferenceClickListener(this);
    }

    /**
     * Removes the immersive row when DeviceInfor reports no immersive support for the app context.
     */
    public void hideImmersiveIfUnsupported() {
        if (!DeviceInfor.isCanImmersive(APP.getAppContext())) {
            removePreferenceById(R.string.setting_key_setting_show_immersive);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than 28672, or 28672 returning RESULT_OK with data, refreshes the
        // controls. Only 28672 with a non-OK result or null data falls through; for example, 28672
        // with RESULT_CANCELED sets autoBuyEnabled to true without a refresh.
        if (requestCode != 28672 || resultCode == Activity.RESULT_OK && data != null) {
            refreshPreferenceStates();
            return;
        }

        autoBuyEnabled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be inflated before bindPreferences can find rows. configChanger is created
        // last, and it is used only from listener callbacks, which fire after onCreate.
        addPreferencesFromResource(R.xml.setting_txt);
        bindPreferences();
        refreshPreferenceStates();
        registerListeners();
        configChanger = new ConfigChanger();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // List rows and switches go to their own handlers; any other row returns false, so the
        // framework does not store its value.
        if (preference instanceof ListPreference) {
            return onListPreferenceChanged(preference, newValue);
        } else if (preference instanceof SwitchPreference) {
            return onSwitchChanged(preference, newValue);
        }

        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every click, whatever the row, resyncs the screen-close list from config. The return
        // value is onAutoBuyClick's, which is always true.
        updateScreenCloseSummary();
        return onAutoBuyClick(preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPreferenceStates();
        // Queries the server only if a recommend switch exists; the refresh above may just have
        // created it.
        requestRecommendState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the recommend state only if the user changed it during this visit.
        syncRecommendState();
    }

    /**
     * Each branch writes the new value into config and, for most rows, logs an event with tg "1"
     * or "0". The final return true lets the framework apply and persist the new checked state.
     */
    public boolean onSwitchChanged(Preference preference, Object newValue) {
        boolean value = ((Boolean) newValue).booleanValue();

        if (preference == animationSwitch) {

            configChanger.disableAnimation(value);
            Util.setContentDesc(preference, value ? "disable_animation/on" : "disable_animation/off");
            ArrayMap<String, String> map2 = new ArrayMap<>();
            map2.put("tg", value ? "1" : "0");
            BEvent.event("mu_animationEffect", map2);

        } else if (twoPageSwitch == preference) {
            ArrayMap<String, String> map2 = new ArrayMap<>();
            map2.put("tg", value ? "1" : "0");
            BEvent.event("hScreenTurning", map2);
            configChanger.enableTwoPage(value);
            Util.setContentDesc(preference, value ? "enable_two_page/on" : "enable_two_page/off");

        } else if (realBookSwitch == preference) {
            configChanger.enableGlobalRealBook(value);
            ArrayMap<String, String> map1 = new ArrayMap<>();
            map1.put("tg", value ? "1" : "0");
            BEvent.event("mu050806", map1);

            Util.setContentDesc(preference, value ? "real_book_edge/on" : "real_book_edge/off");

        } else if (volumeKeySwitch == preference) {
            ArrayMap<String, String> map2 = new ArrayMap<>();
            map2.put("tg", value ? "1" : "0");
            BEvent.event("volPageTurn", map2);
            Util.setContentDesc(preference, value ? "volume_key_turn_page/on" : "volume_key_turn_page/off");

            configChanger.enableVolumeKey(value);

        } else if (topBarSwitch == preference) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", value ? "1" : "0");
            BEvent.event("mu050808", map);
            configChanger.enableShowTopInfoBar(value);
            Util.setContentDesc(preference, value ? "show_top_bar/on" : "show_top_bar/off");

        } else if (bottomBarSwitch == preference) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", value ? "1" : "0");
            BEvent.event("mu050809", map);
            configChanger.enableShowBottomInfoBar(value);
            Util.setContentDesc(preference, value ? "show_bottom_bar/on" : "show_bottom_bar/off");

        } else if (batteryNumberSwitch == preference) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", value ? "1" : "0");
            BEvent.event("mu_ShowBattery", map);
            configChanger.enableShowBatteryNumber(value);
            Util.setContentDesc(preference, value ? "show_battery_number/on" : "show_battery_number/off");

        } else if (sysBarSwitch == preference) {
            ArrayMap<String, String> map2 = new ArrayMap<>();
            map2.put("tg", value ? "1" : "0");
            BEvent.event("systemState", map2);
            configChanger.enableShowSysBar(value);
            Util.setContentDesc(preference, value ? "show_system_bar/on" : "show_system_bar/off");

            // The system bar and immersive mode are exclusive. Turning the system bar on clears
            // immersive in both the UI and the config; turning it off leaves immersive as it is.
            if (value) {
                if (immersiveSwitch != null) {
                    immersiveSwitch.setChecked(false);
                    Util.setContentDesc(immersiveSwitch, "full_screen/off");
                }
                configChanger.enableShowImmersive(false);
            }

        } else if (immersiveSwitch == preference) {
            ArrayMap<String, String> map3 = new ArrayMap<>();
            map3.put("tg", value ? "1" : "0");
            BEvent.event("full_screen", map3);

            configChanger.enableShowImmersive(value);
            Util.setContentDesc(preference, value ? "full_screen/on" : "full_screen/off");

            // Mirror of the system-bar branch: turning immersive on switches the system bar off in
            // both the UI and the config.
            if (value) {
                sysBarSwitch.setChecked(false);
                configChanger.enableShowSysBar(false);
                Util.setContentDesc(sysBarSwitch, "show_system_bar/off");
            }

        } else if (cloudSyncSwitch == preference) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", value ? "1" : "0");
            BEvent.event("synProgress", map);
            configChanger.enableCloud(value);
            Util.setContentDesc(preference, value ? "auto_cloud/on" : "auto_cloud/off");

        } else if (sendIdeaSwitch == preference) {
            // Writes straight into the read config, with no ConfigChanger call and no event.
            ConfigMgr.getInstance().getReadConfig().changeSendIdeaOnlyForself(value);

        } else if (recommendSwitch == preference) {
            // A net type of -1 is treated as no network. The revert is posted because it must run
            // after this method returns true and the framework has applied the new value;
            // recommendChanged stays as it was.
            if (Device.getNetType() == -1) {
                APP.showToast("推荐书籍状态设置失败，请检查网络后重试");
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        recommendSwitch.setChecked(!value);
                    }
                });

            } else {
                // With a network present, this only marks the change and logs a click; the server
                // request waits for syncRecommendState in onStop.
                recommendChanged = true;

                EventMapData mapData = new EventMapData();
                mapData.page_type = "setting_reading";
                mapData.page_name = "阅读设置页";
                mapData.cli_res_type = value ? "book_open" : "book_close";
                mapData.cli_res_name = value ? "打开书架推荐" : "关闭书架推荐";
                Util.clickEvent(mapData);
            }
        }

        return true;
    }

    /**
     * newValue is the chosen entry value string. Each branch parses it as an int, so a non-numeric
     * value throws NumberFormatException. The sleep and progress-style keys are matched by key
     * string even though this class binds no field for them.
     */
    public boolean onListPreferenceChanged(Preference preference, Object newValue) {
        String key = (String) newValue;

        String customLightUpTimeKey = APP.getString(R.string.setting_key_screen_close_time);
        String restReadTimeKey = APP.getString(R.string.setting_key_title_sleep);
        String readProgStyleKey = APP.getString(R.string.setting_key_read_progress_show_type);

        if (customLightUpTimeKey.equals(preference.getKey())) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("set", key);
            BEvent.event("ScreenOffTime", map);
            int minute = Integer.parseInt(key);
            configChanger.customLightUpTimeTo(minute);

        } else if (restReadTimeKey.equals(preference.getKey())) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("set", key);
            BEvent.event("breakTips_mode", map);
            int second = Integer.parseInt(key);
            configChanger.restMindTimeTo(second);

        } else if (readProgStyleKey.equals(preference.getKey())) {
            ArrayMap<String, String> paramMap = new ArrayMap<String, String>();
            paramMap.put("set", "" + key);
            BEvent.event("proForm", paramMap);
            int index = Integer.parseInt(key);
            configChanger.restReadProgStyleTo(index);
        }

        // Runs for every list row, including rows whose key matched no branch above.
        updateListSummary((ListPreference) preference, key);
        return true;
    }

    /**
     * Pushes the config's light-up time into the list value, so the list matches the config even
     * when the value was changed elsewhere.
     */
    private void updateScreenCloseSummary() {
        screenCloseTimePreference.setValue("" + (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime));
    }

    /**
     * key must be one of the preference's entry values: findIndexOfValue returns -1 otherwise, and
     * indexing the entries with -1 throws.
     */
    public void updateListSummary(ListPreference preference, String key) {
        int index = preference.findIndexOfValue(key);
        preference.setSummary(preference.getEntries()[index]);
    }

    /**
     * Consumes every click. It opens auto-buy only when the gate is open and the click came from
     * autoBuyPreference.
     */
    public boolean onAutoBuyClick(Preference preference) {
        if (!autoBuyEnabled) {
            return true;
        }

        boolean result = true;
        if (autoBuyPreference == preference) {
            openAutoBuy();
        }

        return result;
    }

    private void openAutoBuy() {
        Intent i = new Intent(getActivity(), ActivitySettingAutoBuy.class);
        startActivity(i);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Resolves the resource id to its key and does nothing when the row is absent, so removing the
     * same row twice, as FragmentSettingPDF does, has no further effect.
     */
    public void removePreferenceById(int resId) {
        Preference preference = findPreference(getString(resId));
        if (preference != null) {
            getPreferenceScreen().removePreference(preference);
        }
    }

    /**
     * Builds a switch row, appends it to the end of the screen and attaches the given listener.
     */
    public PreferenceSwitch addSwitchPreference(String key, String title, Preference.OnPreferenceChangeListener changeListener) {
        PreferenceSwitch sp = new PreferenceSwitch(getActivity());
        sp.setKey(key);
        sp.setTitleText(title);
        getPreferenceScreen().addPreference(sp);
        sp.setOnPreferenceChangeListener(changeListener);
        return sp;
    }

    /**
     * For example, (1, -1) gives the base URL plus "?type=1", and (2, 0) gives "?type=2&status=0";
     * the result then passes through URL.appendURLParam.
     */
    private String buildRecommendUrl(int type, int status) {
        StringBuilder recommendSetURL = new StringBuilder();
        recommendSetURL.append(URL.URL_BKSHELF_RECOMMEND_STATE);
        recommendSetURL.append("?type=").append(type);

        if (type == TYPE_SET_STATE) {
            recommendSetURL.append("&status=").append(status);
        }

        return URL.appendURLParam(recommendSetURL.toString());
    }

    private void requestRecommendState() {
        if (recommendSwitch == null)
            return;
        // The dialog is hidden only on the event 0 and 5 paths below.
        showLoadingDialog();
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest channel, int event, Object obj) {
                // The response can arrive after the fragment has left its activity; no UI work is
                // done then.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                // 0: the request failed, 5: the response arrived
                if (event == 0) {
                    IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, unless an earlier query already succeeded, the switch
                            // shows the last cached status.
                            if (!recommendSynced) {
                                restoreRecommendSwitch();
                            }
                            hideLoadingDialog();
                        }
                    });

                } else if (event == 5) {
                    IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (obj != null) {
                                String resData = (String) obj;
                                try {
                                    JSONObject jsonObject = new JSONObject(resData);
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        JSONObject body = jsonObject.optJSONObject("body");
                                        // A missing body makes optInt throw, which the catch below
                                        // logs, so it is handled like a missing status. A status
                                        // of -1 leaves the switch and the cache untouched.
                                        int status = body.optInt("status", -1);
                                        if (status != -1) {
                                            // Status 1 checks the switch and any other value
                                            // unchecks it; either way the value is cached for
                                            // restoreRecommendSwitch.
                                            recommendSwitch.setChecked((status == 1));
                                            SPHelper.getInstance().setInt("sp_bkshelf_recommend", status);
                                            recommendSynced = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    LOG.e(e);
                                }
                            }

                            // Falls back to the cache when neither this response nor an earlier
                            // one produced a status.
                            if (!recommendSynced) {
                                restoreRecommendSwitch();
                            }

                            hideLoadingDialog();
                        }
                    });
                }
            }
        });

        request.get(buildRecommendUrl(TYPE_QUERY_STATE, -1));
    }

    private void restoreRecommendSwitch() {
        // Defaults to 1, so with nothing cached the switch shows as on.
        int status = SPHelper.getInstance().getInt("sp_bkshelf_recommend", 1);
        recommendSwitch.setChecked((status == 1));
    }

    private void showLoadingDialog() {
        APP.showProgressDialog("加载中");
    }

    private void hideLoadingDialog() {
        APP.hideProgressDialog();
    }

    /**
     * Only for accounts with a non-empty user name. The switch is created and appended once; its
     * listener is reattached on every refresh.
     */
    private void addRecommendSwitch() {
        if (!TextUtils.isEmpty(Account.getInstance().getUserName())) {
            if (recommendSwitch == null) {
                recommendSwitch = new PreferenceSwitch(getActivity());
                recommendSwitch.setTitleText(getString(R.string.setting_bookshelf_recommend));
                recommendSwitch.setKey(getString(R.string.setting_key_setting_bookshelf_recommend));
                getPreferenceScreen().addPreference(recommendSwitch);
            }

            recommendSwitch.setOnPreferenceChangeListener(this);
        }
    }

    private void syncRecommendState() {
        if (recommendSwitch == null || !recommendChanged) {
            return;
        }

        // Without a network this shows a toast and sends nothing.
        if (Device.getNetType() == -1) {
            APP.showToast("推荐书籍状态设置失败，请检查网络后重试");
            return;
        }

        HttpRequest request = new HttpRequest();
        // The status is captured when the request is built. The cache is updated only when the
        // server returns code 0; otherwise the server's msg is shown as a toast if it is
        // non-empty.
        final int status = recommendSwitch.isChecked() ? 1 : 0;
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest channel, int event, Object obj) {
                if (event == 5 && obj != null) {
                    String resData = (String) obj;
                    try {
                        JSONObject jsonObject = new JSONObject(resData);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            SPHelper.getInstance().setInt("sp_bkshelf_recommend", status);
                        } else {
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                APP.showToast(msg);
                            }
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }
        });

        request.get(buildRecommendUrl(TYPE_SET_STATE, status));
    }
}
