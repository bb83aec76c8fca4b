package com.ixvavel.sixninexiu.login;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.login.Accounts.callBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.UserDataBase;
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

/** Logging in: the login popup, LoginRequest's login and SMS-code requests, and how their server errors show. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    @Test
    public void theLoginPopupAsksTheHostToLogInAndClosesOnTheLoginResult() throws Exception {
        initSdk();
        final List<String> calls = new ArrayList<>();
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void LoginResult(int state, String message) {
                calls.add(state + " " + message);
            }

            @Override
            public void stratLogin() {
                calls.add("stratLogin");
                NsLive.loginIxvaVel("reader-openid-2", "reader-access-2", activityView());
            }
        });
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();

        Utils.startLogin(room, "登录后才能送礼物");
        Intent popup = shadowOf(room).getNextStartedActivity();
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, popup).setup().get();
        assertEquals("登录后才能送礼物", ((TextView) dialog.findViewById(R.id.tv_login_tips)).getText().toString());
        dialog.findViewById(R.id.login_nineshow_btn).performClick();
        waitUntil(dialog::isFinishing);

        assertEquals("[stratLogin, 200 登录成功]", calls.toString());
        assertEquals(10000002L, NsApp.mUserBase.getUid());
        assertEquals(20, shadowOf(dialog).getResultCode());

        Utils.startLogin(room, "");
        LoginDialogActivity plain = Robolectric.buildActivity(LoginDialogActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        assertEquals(plain.getString(R.string.live_login_more),
                ((TextView) plain.findViewById(R.id.tv_login_tips)).getText().toString());
    }

    @Test
    public void anAccountLogsInAndTheServersRefusalsShowThroughServerException() throws Exception {
        initSdk();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> results = new ArrayList<>();

        LoginRequest.loginUser("13800000001", "wrong-1", callBack(results));
        LoginRequest.loginUser("13899999999", "abc123", callBack(results));
        waitUntil(() -> results.size() == 2);
        assertTrue(results.toString(), results.contains("neterror 4111 密码错误"));
        assertTrue(results.toString(), results.contains("neterror 4110 账号不存在"));
        assertNull(NsApp.mUserBase);
        ServerException.showErrorToast(screen, 4111, "密码错误");
        assertEquals("错误码 ：4111   错误信息 = 密码错误", ShadowToast.getTextOfLatestToast());
        ServerException.showErrorToast(screen, ServerException.ERROR_CODE_4201);
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());

        UserBase user = Accounts.login("13800000001", "abc123");
        assertEquals(10000001L, user.getUid());
        assertEquals("小鱼", user.getNickname());
        assertEquals(user.getToken(), UserDataBase.getInstance(NsApp.applicationContext).getUserBase().getToken());
    }

    @Test
    public void smsCodesGoOnlyWhereTheirRulesAllow() throws Exception {
        initSdk();
        List<Object> results = new ArrayList<>();

        LoginRequest.phoneNumberAuthInterface(LoginRequest.AuthCodeType.REGISTER, "13800000001", callBack(results));
        waitUntil(() -> results.size() == 1);
        LoginRequest.phoneNumberAuthInterface(LoginRequest.AuthCodeType.FIND, "13912345678", callBack(results));
        waitUntil(() -> results.size() == 2);
        LoginRequest.phoneNumberAuthInterface(LoginRequest.AuthCodeType.BINDING, "13912345678", callBack(results));
        waitUntil(() -> results.size() == 3);
        LoginRequest.phoneNumberAuthInterface(LoginRequest.AuthCodeType.REGISTER, "13912345678", callBack(results));
        waitUntil(() -> results.size() == 4);

        assertEquals("[neterror 4120 该手机号已注册, neterror 4110 该手机号未注册, neterror 4101 登录已失效，请重新登录, 200]",
                results.toString());
        assertEquals(6, Accounts.smsCode("13912345678").length());
    }
}
