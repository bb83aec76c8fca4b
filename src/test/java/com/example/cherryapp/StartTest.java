package com.example.cherryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cherry.entertainment.R;
import com.dalralia.ireadersdk.IreaderApi;
import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.fragment.NovelFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdk.AdPluginManager;
import server.ServerProcess;
import shared.storage.prefs.helper.FlutterSharedPreferences;

/** The host app from its start: the process, the login screen, the main screen, the live login, pay. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** attachBaseContext then onCreate: analytics, then the reading SDK's attach before its onCreate. */
    @Test
    public void processStartRunsAnalyticsAndTheReadingSdkInOrder() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        assertTrue(host instanceof App);
        // a new process: the reading SDK's application is not attached yet
        IreaderApplication.instance = new IreaderApplication();
        AdPluginManager.appId = null;
        ShadowLog.clear();
        App app = new App();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, host.getBaseContext());
        assertSame(app, IreaderApi.getBaseApplication());
        app.onCreate();
        assertSame(app, IreaderApi.getBaseApplication());
        assertEquals("[crash reporter off, init " + host.getPackageName() + "]", logged("MANAnalytics").toString());

        IreaderApplication reader = IreaderApplication.getInstance();
        for (int waited = 0; (AdPluginManager.appId == null || reader.mHostPackageName == null) && waited < 10000; waited += 20) {
            Thread.sleep(20);
        }
        assertEquals("10071", AdPluginManager.appId);
        assertSame(host.getBaseContext(), reader.getBaseContext());
        // onCreate found the attached base context: the host's package is known
        assertEquals(host.getPackageName(), reader.mHostPackageName);
        assertNotNull(reader.getAppContext());
    }

    /** Dart's calls on the login screen's channel: goToMainActivity, exit, anything else. */
    @Test
    public void loginScreenOpensTheMainScreenForTheStoredUser() {
        new FlutterSharedPreferences(RuntimeEnvironment.getApplication())
                .putString("userInfo", "{\"nickname\":\"小书虫\",\"userId\":\"u1001\"}");
        ShadowLog.clear();
        FlutterLoginActivity login = Robolectric.buildActivity(FlutterLoginActivity.class).setup().get();
        BinaryMessenger messenger = login.getFlutterEngine().getDartExecutor().getBinaryMessenger();

        assertEquals("error UNAVAILABLE", call(messenger, "getAddress"));
        assertFalse(login.isFinishing());
        assertEquals("success ok", call(messenger, "goToMainActivity"));
        assertEquals("[user account 小书虫 u1001]", logged("MANAnalytics").toString());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        FlutterLoginActivity again = Robolectric.buildActivity(FlutterLoginActivity.class).setup().get();
        assertEquals("success ok", call(again.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "exit"));
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The tab bar over the store and the live hall; profile opens the user centre; back and results go to the SDK. */
    @Test
    public void mainScreenShowsTheStoreAndTheLiveHall() {
        IreaderApi.onAppExit();
        LiveTestSupport.initSdk();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().setData(Uri.parse("ireader://now/tab?enterType=100&tab=0"))).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        NovelFragment store = (NovelFragment) main.fragments.get(0);
        assertSame(store, IreaderApi.getNovelBookStoreFragment());
        assertTrue(store.getContentFragment() instanceof BookLibraryFragment);
        assertTrue(store.getContentFragment().isVisible());
        assertTrue(main.fragments.get(1) instanceof LiveHallFragment);
        int accent = main.getResources().getColor(R.color.color_common_accent);
        assertEquals(accent, ((TextView) main.findViewById(R.id.tab_home_text)).getCurrentTextColor());

        main.findViewById(R.id.tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(accent, ((TextView) main.findViewById(R.id.tab_video_text)).getCurrentTextColor());
        assertFalse(accent == ((TextView) main.findViewById(R.id.tab_home_text)).getCurrentTextColor());
        assertTrue(main.fragments.get(1).isResumed());
        main.findViewById(R.id.tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.tab_profile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("/userCenter", profile.getStringExtra("route"));
        assertEquals(0, pager.getCurrentItem());

        // a result of the bind page reaches the store page, which hands the launch link to the shelf
        main.onActivityResult(16, 0, null);
        Intent shelf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBookShelf.class.getName(), shelf.getComponent().getClassName());
        assertEquals("ireader://now/tab?enterType=100&tab=0", shelf.getDataString());

        // back closes the reading SDK's page first, then the screen
        store.getCoverFragmentManager().startFragment(WebFragment.newInstance(new Bundle()));
        assertEquals(2, store.getCoverFragmentManager().getFragmentCount());
        main.onBackPressed();
        assertEquals(1, store.getCoverFragmentManager().getFragmentCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The back key ends the app after the hall's pages were shown (their views are gone before onDestroyView); started again, the hall shows its tiles. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void backKeyEndsTheAppAfterTheHallWasShown() throws Exception {
        for (String user : new String[]{null, "{\"userId\":\"reader-openid-1\",\"accessToken\":\"reader-access-1\"}"}) { // a guest, then signed in
            if (user != null) new FlutterSharedPreferences(RuntimeEnvironment.getApplication()).putString("userInfo", user);
            org.robolectric.android.controller.ActivityController<MainActivity> started = showHall();
            MainActivity main = started.get();
            main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            assertTrue(main.isFinishing());
            started.pause().stop().destroy();
        }
        showHall();
    }

    /** MainActivity started as the app does, its video tab tapped: the hall's hot page shows its first row of tiles. */
    public static org.robolectric.android.controller.ActivityController<MainActivity> showHall() throws Exception {
        IreaderApi.onAppExit();
        LiveTestSupport.initSdk();
        org.robolectric.android.controller.ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = started.get();
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(main.findViewById(R.id.tab_video));
        LiveHallFragment hall = (LiveHallFragment) main.fragments.get(1);
        com.ixvavel.sixninexiu.fragment.HotNewFragment hot = (com.ixvavel.sixninexiu.fragment.HotNewFragment) hall.adapter.instantiateItem(hall.viewPager, 1);
        LiveTestSupport.waitUntil(() -> hot.mainPageAdapter != null && hot.hotAnchorData.size() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // a frame drawn: the pager's scroll to the hall ends
        main.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1600, android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(hot.expandableListView.getChildAt(2)));
        return started;
    }

    /** With a stored user the live login runs: its token and uid are kept; a refused login shows the message. */
    @Test
    public void mainScreenLogsTheStoredUserIntoTheLiveSdk() throws Exception {
        LiveTestSupport.initSdk();
        new FlutterSharedPreferences(RuntimeEnvironment.getApplication())
                .putString("userInfo", "{\"userId\":\"reader-openid-1\",\"accessToken\":\"reader-access-1\"}");
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        LiveTestSupport.waitUntil(() -> stored.getString("flutter.nsUid", null) != null);
        assertFalse(stored.getString("flutter.nsToken", "").isEmpty());
        assertEquals(String.valueOf(com.ixvavel.sixninexiu.application.NsApp.mUserBase.getUid()), stored.getString("flutter.nsUid", null));

        LiveTestSupport.initSdk();
        new FlutterSharedPreferences(RuntimeEnvironment.getApplication()).putString("userInfo", "{\"userId\":\"reader-openid-1\",\"accessToken\":\"wrong\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        LiveTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("第三方账号验证失败"));
    }

    /** MainActivity's reading listener: a book opened in the reader logs "addBookShelf" with its name and cover. */
    @Test
    public void aBookOpenedInTheReaderReachesTheReadingListener() throws Exception {
        LiveTestSupport.initSdk();
        Robolectric.buildActivity(MainActivity.class).setup();
        shelf.ShelfBooks.clear();
        com.torbedor.iReader.read.Book.BookItem book = shelf.ShelfBooks.add("活着", 0);
        ShadowLog.clear();
        Robolectric.buildActivity(com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT.class,
                new Intent().putExtra("FilePath", book.mFile)).setup();
        LiveTestSupport.waitUntil(() -> logged(MainActivity.class.getName()).size() >= 3);
        List<String> lines = logged(MainActivity.class.getName());
        assertEquals("addBookShelf", lines.get(0));
        assertEquals("活着", lines.get(1));
    }

    /** The live SDK's pay listener opens the pay screen on its Flutter route; its finishPay rules. */
    @Test
    public void payListenerOpensThePayScreen() {
        LiveTestSupport.initSdk();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.ixvavel.sixninexiu.sdk.NsLive.payListener.nsPay();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/moneyNotEnough", intent.getStringExtra("route"));

        List<String> refreshes = PayTest.listenForRefreshes();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        BinaryMessenger messenger = pay.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        assertEquals("success ok", PayTest.call(messenger, "finishPay", 3));
        assertTrue(refreshes.isEmpty());
        PayActivity again = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals("success ok", PayTest.call(again.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "finishPay", 1));
        assertEquals("[ACTION_USEREXCHANGE_REFRESH]", refreshes.toString());
    }

    /** The Exchange dialog shows its title and message; yes and no call their listeners. */
    @Test
    public void exchangeDialogButtonsCallTheirListeners() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        com.example.cherryapp.util.Exchange dialog = new com.example.cherryapp.util.Exchange(main, R.style.MyDialog);
        dialog.setTitle("兑换");
        dialog.setMessage("确定兑换吗？");
        dialog.setYesOnclickListener(() -> taps.add("yes"));
        dialog.setNoOnclickListener(() -> taps.add("no"));
        dialog.show();
        assertEquals("兑换", ((TextView) dialog.findViewById(R.id.exchange_title)).getText().toString());
        assertEquals("确定兑换吗？", ((TextView) dialog.findViewById(R.id.exchange_message)).getText().toString());
        dialog.findViewById(R.id.exchange_no).performClick();
        dialog.findViewById(R.id.exchange_yes).performClick();
        assertEquals("[no, yes]", taps.toString());
    }

    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A method call on the login channel as Dart sends it; answers "success <result>" or "error <code>". */
    static String call(BinaryMessenger messenger, String method) {
        final String[] answer = new String[1];
        new MethodChannel(messenger, "com.example.cherryapp.channel/method").invokeMethod(method, new HashMap<String, Object>(),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = "success " + result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = "error " + errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }
}
