package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.login.Accounts;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** RegisterActivity's three types: register (1), find the password (2), bind or unbind the phone (3). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static RegisterActivity open(int type) {
        Intent intent = new Intent(NsApp.applicationContext, RegisterActivity.class);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** A click after the screen's double-click guard has passed, then the toast it leads to. */
    static String tap(RegisterActivity screen, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String title(RegisterActivity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aNewNumberRegistersWithItsCode() throws Exception {
        initSdk();
        RegisterActivity screen = open(1);
        assertEquals("注册账号", title(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.regist_protocol_tv).performClick();
        assertEquals("http://www.liveshow.example/activity/activity_useragreement",
                shadowOf(screen).getNextStartedActivity().getStringExtra("url"));

        type(screen, R.id.regist_account, "13977778888");
        assertEquals("获取手机验证码成功！", tap(screen, R.id.get_vercation_code));
        type(screen, R.id.regist_verifyCode, "12345");
        type(screen, R.id.regist_password, "pass5678");
        assertEquals("您输入的验证码长度不正确", tap(screen, R.id.register_regist_btn));
        type(screen, R.id.regist_verifyCode, Accounts.smsCode("13977778888"));
        assertEquals("手机注册成功", tap(screen, R.id.register_regist_btn));
        assertTrue(screen.isFinishing());
        assertEquals("13977778888", NsApp.mUserBase.getPhone());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToTheNumber() throws Exception {
        initSdk();
        RegisterActivity screen = open(2);
        assertEquals("找回密码", title(screen));
        assertEquals(screen.getString(R.string.find_tips), ((TextView) screen.findViewById(R.id.to_service_tv)).getText().toString());

        type(screen, R.id.regist_account, "13800000002");
        assertEquals("获取手机验证码成功！", tap(screen, R.id.get_vercation_code));
        type(screen, R.id.regist_verifyCode, Accounts.smsCode("13800000002"));
        type(screen, R.id.regist_password, "reset999");
        assertEquals("密码已重置，请重新登录", tap(screen, R.id.register_regist_btn));
        assertTrue(screen.isFinishing());
        assertEquals(10000002L, Accounts.login("13800000002", "reset999").getUid());
    }

    @Test
    public void aPhoneIsBoundAndUnboundWithItsCodes() throws Exception {
        initSdk();
        Accounts.login("13800000003", "abc123");
        RegisterActivity bind = open(3);
        assertEquals("绑定手机号", title(bind));
        type(bind, R.id.regist_account, "13966667777");
        assertEquals("获取手机验证码成功！", tap(bind, R.id.get_vercation_code));
        type(bind, R.id.regist_verifyCode, "000");
        assertEquals("短信验证码长度不正确", tap(bind, R.id.register_regist_btn));
        type(bind, R.id.regist_verifyCode, Accounts.smsCode("13966667777"));
        assertEquals("绑定成功", tap(bind, R.id.register_regist_btn));
        assertTrue(bind.isFinishing());
        assertEquals("13966667777", NsApp.mUserBase.getPhone());

        RegisterActivity unbind = open(3);
        assertEquals("解绑手机号", title(unbind));
        assertEquals("139****7777", ((TextView) unbind.findViewById(R.id.regist_account)).getText().toString());
        assertFalse(unbind.findViewById(R.id.regist_account).isEnabled());
        assertEquals("获取手机验证码成功！", tap(unbind, R.id.get_vercation_code));
        type(unbind, R.id.regist_verifyCode, Accounts.smsCode("13966667777"));
        assertEquals("解绑成功", tap(unbind, R.id.register_regist_btn));
        assertEquals("", NsApp.mUserBase.getPhone());
        assertTrue(Accounts.userInfo(NsApp.mUserBase.getToken()).get("phone") == null);
    }
}
