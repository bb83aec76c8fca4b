package com.ixvavel.sixninexiu.sdk;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;
import com.ixvavel.sixninexiu.common.BigResourcesDownManage;
import com.ixvavel.sixninexiu.common.ConfigSpHelper;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.db.UserDataBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** The host's calls into the live SDK: initSDK, loginIxvaVel, loinOut, payResult, refreshBalance. */
@RunWith(RobolectricTestRunner.class)
public class NsLiveTest {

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
    public void initSdkRunsEveryStepAgainstTheStandIns() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);

        initSdk();

        assertTrue(NsApp.isFirstUsed());
        assertTrue(NsApp.screenWidth > 0 && NsApp.screenHeight >= NsApp.screenWidth);
        assertNotNull(AppBroadcastHelper.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(NsApp.IMEIcode.isEmpty());
        assertNotNull(ConfigSpHelper.getInstance());
        waitUntil(() -> NsApp.eggImageData != null && NsApp.mLatitude != 0 && NsApp.VER_NAME != null
                && StatisticsUtil.events.contains("install:yhread," + NsApp.IMEIcode));
        assertTrue(NsApp.eggImageData.getEggpatha().endsWith("egg_a.png"));
        assertEquals(120.15, NsApp.mLongitude, 0.001);
        assertEquals("3.9.19", NsApp.VER_NAME);
        // the big movies are fetched once into the folder the room reads them from
        BigResourcesDownManage big = BigResourcesDownManage.Companion.get();
        File last = new File(big.deskPath, BigResourcesDownManage.ENTERROOM_LOCALTYCOON_2000555);
        waitUntil(() -> last.length() > 0 && big.downloadManager.httpClient.dispatcher().runningCallsCount() == 0);
        assertNotNull(big.getSvga(BigResourcesDownManage.HEART_CORRECT_MAN));
        assertNotNull(big.getSvga(BigResourcesDownManage.ENTERROOM_LOCALTYCOON_2000555));

        // the next start keeps the device id and is counted as a start, not as another install
        String device = NsApp.IMEIcode;
        initSdk();
        assertEquals(device, NsApp.IMEIcode);
        waitUntil(() -> StatisticsUtil.events.contains("start:yhread," + device));
    }

    @Test
    public void loginWithTheHostsAccountStoresTheUserAndBroadcasts() throws Exception {
        initSdk();
        control("/stub/credit?uid=10000002&amount=880");
        List<String> results = new ArrayList<>();
        List<String> broadcasts = listen("nslive_loginresult", "nslive_payesult", "ACTION_USEREXCHANGE_REFRESH",
                "com.nineshow.logout");
        NsLive.addLoginListener(listener(results));

        NsLive.loginIxvaVel("reader-openid-2", "reader-access-2", activityView());
        waitUntil(() -> !results.isEmpty() && broadcasts.contains("nslive_loginresult"));

        assertEquals("200 登录成功", results.get(0));
        assertEquals(10000002L, NsApp.mUserBase.getUid());
        assertEquals("阿星", NsApp.mUserBase.getNickname());
        assertEquals(880, NsApp.mUserBase.getMoney());
        assertFalse(NsApp.mUserBase.getToken().isEmpty());
        assertTrue(NsApp.mAccountManager.isUserLogin());
        UserDataBase stored = UserDataBase.getInstance(NsApp.applicationContext);
        assertEquals(NsApp.mUserBase.getToken(), stored.getUserBase().getToken());
        assertEquals(880, stored.getUserBase().getMoney());

        NsLive.payResult(NsLive.PAY_RESULT_OK);
        NsLive.refreshBalance();
        NsLive.loinOut();
        waitUntil(() -> broadcasts.size() == 4);
        assertEquals("[nslive_loginresult, nslive_payesult 1, ACTION_USEREXCHANGE_REFRESH, com.nineshow.logout]",
                broadcasts.toString());
        assertNull(NsApp.mUserBase);
        assertNull(stored.getUserBase());
    }

    @Test
    public void anUnknownAccountReachesTheListenerAsAFailure() throws Exception {
        initSdk();
        List<String> results = new ArrayList<>();
        NsLive.addLoginListener(listener(results));

        NsLive.loginIxvaVel("someone-else", "wrong-token", activityView());
        waitUntil(() -> !results.isEmpty());

        assertEquals("400 第三方账号验证失败", results.get(0));
        assertNull(NsApp.mUserBase);

        NsLive.loginIxvaVel("", "", activityView());
        assertEquals("400 参数错误", results.get(1));
    }

    static TDLoginListener listener(final List<String> results) {
        return new TDLoginListener() {
            @Override
            public void LoginResult(int state, String message) {
                results.add(state + " " + message);
            }

            @Override
            public void stratLogin() {
                results.add("stratLogin");
            }
        };
    }

    static List<String> listen(String... actions) {
        final List<String> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        NSDataBroadcast broadcast = AppBroadcastHelper.getInstance().getBroadcast();
        broadcast.registerReceiver(broadcast.getReceiver(new NSDataBroadcast.DataBroadcasterListener() {
            @Override
            public void onReceive(String action, int type, Bundle extras) {
                seen.add(extras != null && extras.containsKey("result") ? action + " " + extras.getInt("result") : action);
            }
        }), filter);
        return seen;
    }
}
