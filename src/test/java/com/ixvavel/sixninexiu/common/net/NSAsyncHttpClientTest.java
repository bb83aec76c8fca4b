package com.ixvavel.sixninexiu.common.net;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** The live SDK's requests: the common parameters and headers, and the answer rules of NSJsonResponseHandler. */
@RunWith(RobolectricTestRunner.class)
public class NSAsyncHttpClientTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** What /stub/echo answers: the parameters and headers it received. */
    public static class Echo extends BaseResultInfo {
        public Data data;

        public static class Data {
            public String method;
            public Map<String, String> params;
            public Map<String, String> headers;
        }
    }

    @Test
    public void getAndPostCarryTheSignedCommonParametersAndHeaders() throws Exception {
        initSdk();
        login();
        final List<Echo> echoes = new ArrayList<>();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", 5);
        new NSAsyncHttpClient().get("https://api.liveshow.example/stub/echo", params, echoHandler(echoes));
        NSRequestParams form = new NSRequestParams();
        form.put("content", "你好");
        new NSAsyncHttpClient().post("https://api.liveshow.example/stub/echo", form, echoHandler(echoes));
        waitUntil(() -> echoes.size() == 2);

        for (Echo echo : echoes) {
            Map<String, String> p = echo.data.params;
            String token = NsApp.mUserBase.getToken();
            assertEquals("1", p.get("os"));
            assertEquals(NsApp.IMEIcode, p.get("imei"));
            assertEquals(token, p.get("token"));
            assertEquals(Utils.getAuthValue(token + NsApp.IMEIcode + "1" + p.get("reqtime")), p.get("ncode"));
            assertEquals("3.9.19", echo.data.headers.get("versionname"));
            assertEquals(String.valueOf(NsApp.mUserBase.getUid()), echo.data.headers.get("uid"));
            assertEquals(NsApp.IMEIcode, echo.data.headers.get("deviceid"));
            assertTrue(echo.data.headers.get("user-agent").startsWith("NSandroid_"));
        }
        Echo get = echoes.get(0).data.method.equals("GET") ? echoes.get(0) : echoes.get(1);
        Echo post = get == echoes.get(0) ? echoes.get(1) : echoes.get(0);
        assertEquals("5", get.data.params.get("rid"));
        assertEquals("POST", post.data.method);
        assertEquals("你好", post.data.params.get("content"));
    }

    @Test
    public void code200GivesTheTypedBeanAnd4101StartsTheTokenCheck() throws Exception {
        initSdk();
        final List<String> asked = login();
        final List<UserInfoResult> infos = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        NSJsonResponseHandler<UserInfoResult> handler = new NSJsonResponseHandler<UserInfoResult>() {
            @Override
            public void onFailure(int statusCode, String responseBody) {
                failures.add(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, String responseBody, UserInfoResult result) {
                infos.add(result);
            }
        };
        NSRequestParams params = new NSRequestParams();
        params.put("token", NsApp.mUserBase.getToken());
        new NSAsyncHttpClient().get("https://api.liveshow.example/user/getuserinfo", params, handler);
        waitUntil(() -> infos.size() == 1);
        UserBase me = infos.get(0).getData();
        assertEquals("小鱼", me.getNickname());
        assertEquals(10000001L, me.getUid());

        NsApp.mUserBase.setToken("expired");
        new NSAsyncHttpClient().get("https://api.liveshow.example/user/getuserinfo", new NSRequestParams(), handler);
        waitUntil(() -> failures.size() == 1 && asked.contains("stratLogin"));
        assertEquals("网络连接超时，请重试 错误码 = 4101", failures.get(0));
        assertNull(NsApp.mUserBase);
        assertEquals(1, infos.size());
    }

    @Test
    public void anAnswerWithAnotherCodeFailsWithItsMessage() throws Exception {
        initSdk();
        final List<String> failures = new ArrayList<>();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", 424242);
        new NSAsyncHttpClient().get("https://api.liveshow.example/v2/room_live/enterRoom", params,
                new NSJsonResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onFailure(int statusCode, String responseBody) {
                        failures.add(responseBody);
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseBody, BaseResultInfo result) {
                        failures.add("success");
                    }
                });
        new NSAsyncHttpClient().get("https://api.liveshow.example/no/such/path", new NSRequestParams(),
                new NSJsonResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onFailure(int statusCode, String responseBody) {
                        failures.add(responseBody);
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseBody, BaseResultInfo result) {
                        failures.add("success");
                    }
                });
        waitUntil(() -> failures.size() == 2);
        assertTrue(failures.toString(), failures.contains("房间不存在 错误码 = 4000"));
        assertTrue(failures.toString(), failures.contains("网络错误! 错误码:404"));
    }

    static NSJsonResponseHandler<Echo> echoHandler(final List<Echo> echoes) {
        return new NSJsonResponseHandler<Echo>() {
            @Override
            public void onFailure(int statusCode, String responseBody) {
                throw new AssertionError(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, String responseBody, Echo echo) {
                echoes.add(echo);
            }
        };
    }

    /** Logs in the seed's first reader account through NsLive; returns what the login listener heard. */
    static List<String> login() throws Exception {
        final List<String> heard = new ArrayList<>();
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void LoginResult(int state, String message) {
                heard.add(String.valueOf(state));
            }

            @Override
            public void stratLogin() {
                heard.add("stratLogin");
            }
        });
        NsLive.loginIxvaVel("reader-openid-1", "reader-access-1", activityView());
        waitUntil(() -> heard.contains("200"));
        assertFalse(NsApp.mUserBase.getToken().isEmpty());
        return heard;
    }
}
