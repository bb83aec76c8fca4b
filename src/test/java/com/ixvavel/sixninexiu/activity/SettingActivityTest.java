package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.fragment.EffectSettingFragment;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ServerProcess;

/** The settings screen: its entries open their pages, logging out ends the session on the server too. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** A tap after the screen's three-second guard against repeated taps. */
    static Intent open(SettingActivity settings, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsPageAndLoggingOutEndsTheSession() throws Exception {
        initSdk();
        String token = Accounts.login("13800000001", "abc123").getToken();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.title)).getText().toString());
        assertEquals("解绑手机号", ((TextView) settings.findViewById(R.id.tv_mobile_option)).getText().toString());

        assertEquals(ModifyPasswordActivity.class.getName(), open(settings, R.id.layout_modify_pwd).getComponent().getClassName());
        assertEquals(BlackListActivity.class.getName(), open(settings, R.id.layout_blacklist).getComponent().getClassName());
        assertEquals(EffectSettingFragment.class, open(settings, R.id.layout_effect).getSerializableExtra("CLASSFRAMENT"));
        assertEquals(3, open(settings, R.id.layout_mobile_register).getIntExtra("type", 0));

        open(settings, R.id.bt_login_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(settings::isFinishing);
        assertNull(NsApp.mUserBase);
        assertEquals(4101, Accounts.call("/user/getuserinfo?token=" + token).get("code").getAsInt());
    }

    @Test
    public void loggedOutTheAccountEntriesHideAndChangingThePasswordAsksForALogin() {
        initSdk();
        final List<String> calls = new ArrayList<>();
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void LoginResult(int state, String message) {
            }

            @Override
            public void stratLogin() {
                calls.add("stratLogin");
            }
        });
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.modify_linear).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_mobile_register).getVisibility());
        assertNull(open(settings, R.id.layout_modify_pwd));
        assertEquals("[stratLogin]", calls.toString());
        assertTrue(!settings.isFinishing());
    }
}
