package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cherry.entertainment.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.account.Login.ui.LoginViewSetPwd;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.account.login.LoginCallback;
import app.account.login.PlatformLogin;
import cloudtask.BookDeleteTaskTest;
import readingserver.ReadingBackEnd;

/**
 * Account safety as the settings page reaches it: the bound phone read from the stand-in, and the
 * binding of a phone through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingAccountSafetyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static void await(Callable<Boolean> shown) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!shown.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not shown in time", shown.call());
    }

    /** signs in through the third-party platform's form (an account of the stand-in's, made when new) */
    public static void signInByPlatform(String userName) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        PlatformLogin login = new PlatformLogin();
        login.setUserName(userName);
        login.setListener(new LoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAbort() {
                done.countDown();
            }

            @Override
            public void onResult(boolean success, int errorCode) {
                ok[0] = success;
                done.countDown();
            }
        });
        login.login("weixin", 1, "wx_" + userName, "wxtoken", "7200");
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the settings page as the mine page opens it, then its account-and-safety row */
    static FragmentSettingAccountSafe openAccountSafety() {
        ActivityMySetting settings = ActivityMySettingTest.open();
        settings.settingFragment.onPreferenceClick(settings.settingFragment.changePwdPreference);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivitySettingAccountSafety.class.getName(), next.getComponent().getClassName());
        ActivitySettingAccountSafety safety = Robolectric.buildActivity(ActivitySettingAccountSafety.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return safety.accountSafeFragment;
    }

    @Test
    public void anAccountWithoutAPhoneBindsOne() throws Exception {
        signInByPlatform("wxreader");
        final FragmentSettingAccountSafe page = openAccountSafety();
        await(() -> !page.phoneBound && APP.getString(R.string.setting_bind_phone_tip).equals(String.valueOf(page.bindPhonePreference.getSummary())));

        page.onPreferenceClick(page.bindPhonePreference);
        Intent bind = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, bind).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final LoginFragment login = (LoginFragment) loginActivity.getCoverFragmentManager().getTopFragment();
        assertEquals(View.VISIBLE, login.newDeviceTip.getVisibility());

        // a phone that another account holds is refused with the stand-in's message
        login.pcodeView.phoneEdit.setText("13800000000");
        login.pcodeView.pcodeButton.performClick();
        await(() -> !login.pcodeView.pcodeButton.isEnabled());
        login.pcodeView.pcodeEdit.setText(BookDeleteTaskTest.get("http://api.example/test/pcode?phone=13800000000"));
        login.pcodeView.submitButton.performClick();
        await(() -> login.pcodeView.errorTip.getVisibility() == View.VISIBLE);
        assertEquals("该手机号已绑定其他账号", login.pcodeView.errorTip.getText().toString());
        assertEquals("wxreader", Account.getInstance().getUserName());

        login.pcodeView.phoneEdit.setText("13700000007");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        login.pcodeView.pcodeButton.performClick();
        await(() -> !login.pcodeView.pcodeButton.isEnabled());
        login.pcodeView.pcodeEdit.setText(BookDeleteTaskTest.get("http://api.example/test/pcode?phone=13700000007"));
        login.pcodeView.submitButton.performClick();
        await(loginActivity::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wxreader", Account.getInstance().getUserName());
        assertEquals("13700000007", Account.getInstance().getPhone());

        shadowOf(page.getActivity()).receiveResult(bind, Activity.RESULT_OK, null);
        await(() -> page.phoneBound && "13700000007".equals(String.valueOf(page.bindPhonePreference.getSummary())));
    }

    static LoginActivity openChangePassword(FragmentSettingAccountSafe page) {
        page.onPreferenceClick(page.changePwdPreference);
        Intent change = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, change).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return loginActivity;
    }

    @Test
    public void thePasswordChangesByACodeAndThenByTheOldOne() throws Exception {
        signInByPlatform("reader");
        FragmentSettingAccountSafe page = openAccountSafety();

        final LoginActivity byCode = openChangePassword(page);
        final LoginFragment login = (LoginFragment) byCode.getCoverFragmentManager().getTopFragment();
        assertEquals("13800000000", login.pcodeView.getPhone());
        login.pcodeView.pcodeButton.performClick();
        await(() -> !login.pcodeView.pcodeButton.isEnabled());
        login.pcodeView.pcodeEdit.setText(BookDeleteTaskTest.get("http://api.example/test/pcode?phone=13800000000"));
        login.pcodeView.submitButton.performClick();
        await(() -> byCode.getCoverFragmentManager().getTopFragment() instanceof LoginSetpwdFragment);
        LoginViewSetPwd setPwd = byCode.getCoverFragmentManager().getTopFragment().getView().findViewById(R.id.setpwd);
        setPwd.passwordEdit.setText("newpass1");
        setPwd.confirmEdit.setText("newpass1");
        setPwd.submitButton.performClick();
        await(byCode::isFinishing);
        assertEquals(APP.getString(R.string.login_set_password_success), ShadowToast.getTextOfLatestToast());

        final LoginActivity byOld = openChangePassword(page);
        final LoginFragment again = (LoginFragment) byOld.getCoverFragmentManager().getTopFragment();
        again.switchLoginTypeView.performClick();
        again.changePwdView.oldPasswordEdit.setText("123456");
        again.changePwdView.newPasswordEdit.setText("newpass2");
        again.changePwdView.submitButton.performClick();
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(byOld.isFinishing());

        again.changePwdView.oldPasswordEdit.setText("newpass1");
        again.changePwdView.submitButton.performClick();
        await(byOld::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheSafetyCenterSignsInFirstThenOpens() throws Exception {
        FragmentSettingAccountSafe page = openAccountSafety();
        assertEquals(null, page.findPreference(page.getString(R.string.setting_key_login_change_pwd)));

        page.onPreferenceClick(page.safetyCenterPreference);
        Intent login = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        final LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final LoginFragment form = (LoginFragment) loginActivity.getCoverFragmentManager().getTopFragment();
        form.pcodeView.phoneEdit.setText("13500000005");
        form.pcodeView.pcodeButton.performClick();
        await(() -> !form.pcodeView.pcodeButton.isEnabled());
        form.pcodeView.pcodeEdit.setText(BookDeleteTaskTest.get("http://api.example/test/pcode?phone=13500000005"));
        form.pcodeView.submitButton.performClick();
        await(loginActivity::isFinishing);

        page.onActivityResult(28672, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
        Intent center = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        assertTrue(center.getStringExtra("url").contains("User_SecureCenter.Index"));
    }
}
