package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cherry.entertainment.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.HostMineFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import readingserver.ReadingBackEnd;

/** The settings page that the mine page opens: its night switch, the log-out and the profile row. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMySettingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static ActivityMySetting open() {
        ActivityMySetting settings = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
        // rows are taken as quick repeats within 200 ms of the previous tap (the clock starts again each test)
        Util.resetLastClickTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return settings;
    }

    @Test
    public void theMinePageOpensTheSettingsWhoseNightSwitchIsKept() {
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        HostMineFragment mine = new HostMineFragment();
        host.getCoverFragmentManager().startFragment(mine);
        shadowOf(Looper.getMainLooper()).idle();
        mine.onEntryClick(R.string.mine_entry_setting);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityMySetting.class.getName(), next.getComponent().getClassName());

        FragmentSetting page = open().settingFragment;
        boolean before = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        assertEquals(before, page.nightModeSwitch.isChecked());

        page.onPreferenceChange(page.nightModeSwitch, !before);
        assertEquals(!before, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        assertEquals(!before, open().settingFragment.nightModeSwitch.isChecked());
    }

    @Test
    public void theLogOutAsksFirstThenEndsTheSession() throws Exception {
        ActivitySettingAccountSafetyTest.signInByPlatform("wxreader");
        ActivityMySetting settings = open();
        FragmentSetting page = settings.settingFragment;
        String exitKey = page.getString(R.string.setting_key_setting_exit_login);
        assertNotNull(page.findPreference(exitKey));

        AlertDialogController dialog = settings.getAlertDialogController();
        page.onPreferenceClick(page.exitLoginPreference);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(Account.getInstance().isLoggedIn());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.onPreferenceClick(page.exitLoginPreference);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Account.getInstance().isLoggedIn());
        assertNull(page.findPreference(exitKey));
    }

    @Test
    public void theProfileRowSignsInFirstThenOpensTheProfile() throws Exception {
        ActivityMySetting settings = open();
        settings.settingFragment.onPreferenceClick(settings.settingFragment.infoEditPreference);
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull("opened before the sign-in", settings.getCoverFragmentManager().getTopFragment());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) loginActivity.getCoverFragmentManager().getTopFragment();
        login.switchLoginTypeView.performClick();
        login.passwordView.phoneEdit.setText("13800000000");
        login.passwordView.passwordEdit.setText("123456");
        login.passwordView.submitButton.performClick();
        long end = System.currentTimeMillis() + 20000;
        while (settings.getCoverFragmentManager().getTopFragment() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(loginActivity.isFinishing());
        assertNotNull("the profile did not open after the sign-in", settings.getCoverFragmentManager().getTopFragment());
    }

    /** The row of the settings list that shows this title, the list scrolled to it. */
    public static android.view.View row(ActivityMySetting settings, String title) {
        android.widget.ListView list = (android.widget.ListView) settings.settingFragment.getView().findViewById(android.R.id.list);
        for (int at = 0; at < list.getCount(); at++) {
            list.setSelection(at);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView text = find(list.getChildAt(i), title);
                if (text != null && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(text)) return text;
            }
        }
        return null;
    }

    /** A finger on a row: the list clicks it once the row has shown pressed. */
    public static void finger(android.view.View row) throws Exception {
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static android.widget.TextView find(android.view.View view, String title) {
        if (view instanceof android.widget.TextView && title.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.widget.TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.TextView text = find(((android.view.ViewGroup) view).getChildAt(i), title);
            if (text != null) return text;
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theSignOutRowReadsAndSignsOutByFinger() throws Exception {
        Account.getInstance().saveLoginInfo("", "reader15", "phone", "reader15", "token15", "");
        ActivityMySetting settings = open();
        android.widget.TextView exit = (android.widget.TextView) row(settings, "退出登录");
        assertNotNull("no row reads 退出登录", exit);
        com.ixvavel.sixninexiu.LiveTestSupport.assertReads(exit);
        finger(exit);
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(settings.getAlertDialogController().getDialog().findViewById(R.id.btn_ok));
        assertFalse(Account.getInstance().isLoggedIn());
        assertNull(row(settings, "退出登录"));
    }
}
