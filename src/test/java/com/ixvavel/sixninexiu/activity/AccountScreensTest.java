package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** Registering with a mobile number, changing the password and setting an account name, with their input rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits for the toast that the screen's answer shows. */
    static String clickForToast(android.app.Activity activity, int id) throws Exception {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registeringWithAMobileNumberAndItsSmsCodeLogsTheNewUserIn() throws Exception {
        initSdk();
        MobileRegisterActivity screen = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();

        type(screen, R.id.login_account, "13911112222");
        assertEquals("获取手机验证码成功！", clickForToast(screen, R.id.get_vercation_code));
        type(screen, R.id.ed_anthcode, Accounts.smsCode("13911112222"));
        type(screen, R.id.login_password, "pass1234");
        assertTrue(screen.findViewById(R.id.register_regist_btn).isEnabled());
        assertEquals("手机注册成功", clickForToast(screen, R.id.register_regist_btn));

        assertTrue(screen.isFinishing());
        assertEquals(20, shadowOf(screen).getResultCode());
        assertEquals("13911112222", NsApp.mUserBase.getUsername());
        NsApp.mUserBase = null;
        assertEquals("13911112222", Accounts.login("13911112222", "pass1234").getPhone());
    }

    @Test
    public void registrationRefusesABadNumberAWrongCodeAndAShortPassword() throws Exception {
        initSdk();
        MobileRegisterActivity screen = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();

        type(screen, R.id.login_account, "1391111");
        assertEquals("手机号码输入错误,请核对后从新输入", clickForToast(screen, R.id.get_vercation_code));
        type(screen, R.id.login_account, "13800000002");
        assertEquals("该手机号已注册", clickForToast(screen, R.id.get_vercation_code));

        type(screen, R.id.login_account, "13933334444");
        assertEquals("获取手机验证码成功！", clickForToast(screen, R.id.get_vercation_code));
        String code = Accounts.smsCode("13933334444");
        type(screen, R.id.ed_anthcode, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.login_password, "pass1234");
        assertEquals("短信验证码错误", clickForToast(screen, R.id.register_regist_btn));
        type(screen, R.id.login_password, "abc");
        assertEquals("连接失败", clickForToast(screen, R.id.register_regist_btn));
        assertNull(NsApp.mUserBase);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changingThePasswordLogsOutAndTheNewOneLogsIn() throws Exception {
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
        Accounts.login("13800000003", "abc123");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();

        type(screen, R.id.et_old_pwd, "abc123");
        type(screen, R.id.et_new_pwd, "newpass1");
        type(screen, R.id.et_new_pwd_twice, "newpass2");
        assertEquals("两次输入的密码不一致", clickForToast(screen, R.id.bt_ok));
        type(screen, R.id.et_new_pwd, "new1");
        type(screen, R.id.et_new_pwd_twice, "new1");
        assertEquals("连接失败", clickForToast(screen, R.id.bt_ok));
        type(screen, R.id.et_old_pwd, "not-it");
        type(screen, R.id.et_new_pwd, "newpass1");
        type(screen, R.id.et_new_pwd_twice, "newpass1");
        assertEquals("旧密码错误", clickForToast(screen, R.id.bt_ok));

        type(screen, R.id.et_old_pwd, "abc123");
        assertEquals("修改成功,请重新登录", clickForToast(screen, R.id.bt_ok));
        assertTrue(screen.isFinishing());
        assertEquals("[stratLogin]", calls.toString());
        assertNull(NsApp.mUserBase);
        assertEquals(10000003L, Accounts.login("13800000003", "newpass1").getUid());
    }

    @Test
    public void anAccountNameIsSetOnceItFollowsTheRulesAndIsFree() throws Exception {
        initSdk();
        Accounts.login("13800000001", "abc123");
        ChangeAccountActivity first = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
        type(first, R.id.et_set_accountname, "star_fan");
        type(first, R.id.et_set_accountpwd, "fan12345");
        assertEquals("修改成功", clickForToast(first, R.id.bt_ok));
        assertTrue(first.isFinishing());
        assertEquals("star_fan", NsApp.mUserBase.getUsername());

        NsApp.mUserBase = null;
        Accounts.login("13800000002", "abc123");
        ChangeAccountActivity second = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
        type(second, R.id.et_set_accountname, "9lives");
        type(second, R.id.et_set_accountpwd, "fan12345");
        assertEquals("连接失败", clickForToast(second, R.id.bt_ok));
        type(second, R.id.et_set_accountname, "star_fan");
        assertEquals("该用户名已被占用", clickForToast(second, R.id.bt_ok));
        assertFalse(second.isFinishing());

        NsApp.mUserBase = null;
        assertEquals(10000001L, Accounts.login("star_fan", "fan12345").getUid());
    }
}
