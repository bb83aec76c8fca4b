package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cherry.entertainment.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.app.APP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloudtask.BookDeleteTaskTest;
import readingserver.ReadingBackEnd;

/**
 * The forgotten password from the password sign-in: a code sent to the phone opens the new-password
 * page, the new password is kept by the stand-in's account and signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginForgetpwdFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static Object top() {
        shadowOf(Looper.getMainLooper()).idle();
        return LoginActivityTest.activity.getCoverFragmentManager().getTopFragment();
    }

    /** waits until the main thread shows what the condition looks for */
    static void await(java.util.concurrent.Callable<Boolean> shown) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!shown.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not shown in time", shown.call());
    }

    static String sentCode(String phone) throws Exception {
        return BookDeleteTaskTest.get("http://api.example/test/pcode?phone=" + phone);
    }

    @Test
    public void aCodeFromThePhoneSetsANewPasswordThatSignsIn() throws Exception {
        LoginFragment login = LoginActivityTest.open();
        login.passwordView.forgetView.performClick();
        final LoginForgetpwdFragment forget = (LoginForgetpwdFragment) top();

        forget.pcodeView.phoneEdit.setText("13800000000");
        forget.pcodeView.pcodeButton.performClick();
        await(() -> !forget.pcodeView.pcodeButton.isEnabled());
        forget.pcodeView.pcodeEdit.setText(sentCode("13800000000"));
        forget.pcodeView.submitButton.performClick();
        await(() -> top() instanceof LoginSetpwdFragment);

        LoginViewSetPwd setPwd = ((LoginSetpwdFragment) top()).getView().findViewById(R.id.setpwd);
        setPwd.passwordEdit.setText("abcdef");
        setPwd.confirmEdit.setText("abcdeg");
        setPwd.submitButton.performClick();
        assertEquals(APP.getString(R.string.login_password_mismatch), setPwd.errorTip.getText().toString());

        setPwd.confirmEdit.setText("abcdef");
        setPwd.submitButton.performClick();
        assertEquals(APP.getString(R.string.login_set_password_success), LoginActivityTest.nextToast());
        assertTrue("the page does not go back to the sign-in", top() instanceof LoginFragment);
        assertEquals("13800000000", login.passwordView.phoneEdit.getText().toString());

        LoginActivityTest.submit(login, "13800000000", "abcdef");
        assertEquals(APP.getString(R.string.login_success), LoginActivityTest.nextToast());
        assertEquals("reader", Account.getInstance().getUserName());
    }

    @Test
    public void anEmptyPhoneAWrongCodeAndAnUnknownPhoneShowTheirMessages() throws Exception {
        LoginFragment login = LoginActivityTest.open();
        login.passwordView.forgetView.performClick();
        final LoginForgetpwdFragment forget = (LoginForgetpwdFragment) top();

        ShadowToast.reset();
        forget.pcodeView.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());

        forget.pcodeView.phoneEdit.setText("13800000000");
        forget.pcodeView.pcodeEdit.setText("000000");
        forget.pcodeView.submitButton.performClick();
        await(() -> forget.pcodeView.errorTip.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", forget.pcodeView.errorTip.getText().toString());
        assertEquals("", forget.pcodeView.pcodeEdit.getText().toString());
        assertTrue("a refusal leaves the code button unable to ask again", forget.pcodeView.pcodeButton.isEnabled());

        forget.pcodeView.phoneEdit.setText("12345");
        forget.pcodeView.pcodeButton.performClick();
        await(() -> "手机号格式不正确".equals(forget.pcodeView.errorTip.getText().toString()));
        assertTrue(forget.pcodeView.pcodeButton.isEnabled());

        forget.pcodeView.phoneEdit.setText("13900000009");
        forget.pcodeView.pcodeButton.performClick();
        await(() -> !forget.pcodeView.pcodeButton.isEnabled());
        forget.pcodeView.pcodeEdit.setText(sentCode("13900000009"));
        forget.pcodeView.submitButton.performClick();
        await(() -> "该手机号未注册".equals(forget.pcodeView.errorTip.getText().toString()));
        assertTrue(top() instanceof LoginForgetpwdFragment);
    }
}
