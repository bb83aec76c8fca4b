package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cherry.entertainment.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.LoginFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import readingserver.ReadingBackEnd;

/** The login screen against the reading stand-in's account "reader" (13800000000, 123456). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static LoginActivity activity;

    static LoginFragment open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        login.switchLoginTypeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    static void submit(LoginFragment login, String phone, String password) {
        login.passwordView.phoneEdit.setText(phone);
        login.passwordView.passwordEdit.setText(password);
        login.passwordView.submitButton.performClick();
    }

    static String nextToast() throws InterruptedException {
        ShadowToast.reset();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void thePasswordSignsInAndTheScreenCloses() throws Exception {
        LoginFragment login = open();
        submit(login, "13800000000", "123456");

        assertEquals(APP.getString(R.string.login_success), nextToast());
        assertTrue(Account.getInstance().isLoggedIn());
        assertEquals("reader", Account.getInstance().getUserName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordAndAnEmptyPhoneShowTheirMessages() throws Exception {
        LoginFragment login = open();
        ShadowToast.reset();
        submit(login, "", "123456");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());

        submit(login, "13800000000", "654321");
        assertEquals("账号或密码错误", nextToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCodeSentToANewPhoneSignsInItsNewAccount() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final LoginFragment login = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        login.pcodeView.phoneEdit.setText("13600000006");
        login.pcodeView.pcodeButton.performClick();
        LoginForgetpwdFragmentTest.await(() -> !login.pcodeView.pcodeButton.isEnabled());
        login.pcodeView.pcodeEdit.setText(LoginForgetpwdFragmentTest.sentCode("13600000006"));
        login.pcodeView.submitButton.performClick();

        assertEquals(APP.getString(R.string.login_success), nextToast());
        assertTrue(Account.getInstance().isLoggedIn());
        assertEquals("13600000006", Account.getInstance().getPhone());
        assertTrue(activity.isFinishing());
    }
}
