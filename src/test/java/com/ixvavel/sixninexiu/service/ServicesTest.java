package com.ixvavel.sixninexiu.service;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.ixvavel.sixninexiu.activity.LiveHallActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;
import com.ixvavel.sixninexiu.common.util.FileUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.NotitySettingManager;
import com.ixvavel.sixninexiu.game.GameFileUtil;
import com.ixvavel.sixninexiu.game.UpdateService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The live SDK's services: gift resources, the go-live notification, file downloads, the network change receiver. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    static final String APK = "http://api.service.example/download/nslive.apk";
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
    public void theGiftResourcesTheServerListsAreFetchedOncePerVersion() throws Exception {
        Application app = initSdk();
        DownLoadService service = Robolectric.buildService(DownLoadService.class, new Intent()).create().startCommand(0, 1).get();
        // the service's last thread saves the version, then stops: wait for both
        waitUntil(() -> app.getSharedPreferences("gift_version", Context.MODE_PRIVATE).getLong("giftversion", 0) == 3
                && !service.isRunning);

        File cache = Utils.getCachDir(app);
        for (String name : new String[]{"mgift2000001", "mgift2000002", "mgift2000003", "car1", "car2"}) {
            assertTrue(name, new File(cache, name).length() > 0);
        }
    }

    static Intent goLive() {
        Anchor anchor = new Anchor();
        anchor.setHostImage("https://img.liveshow.example/public/img/cover/600001.png");
        anchor.time = 1700000000L;
        AnchorNotification notification = new AnchorNotification();
        notification.setName("主播小美");
        notification.setRoomid("600001");
        Intent intent = new Intent();
        intent.putExtra("data", anchor);
        intent.putExtra("notification", notification);
        intent.putExtra("title", "主播小美");
        intent.putExtra("body", "您关注的主播小美开播了");
        return intent;
    }

    @Test
    public void theGoLiveNotificationFollowsTheSavedSoundAndVibrationSwitches() {
        Application app = initSdk();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationIconService service = Robolectric.buildService(NotificationIconService.class).create().get();

        service.onHandleIntent(goLive());
        Notification loud = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("主播小美", shadowOf(loud).getContentTitle().toString());
        assertTrue(loud.sound.toString().startsWith("android.resource://com.ixvavel.sixninexiu/"));

        NotitySettingManager settings = new NotitySettingManager(app);
        settings.saveSound(false);
        settings.saveShock(false);
        manager.cancelAll();
        service.onHandleIntent(goLive());
        Notification quiet = shadowOf(manager).getAllNotifications().get(0);
        assertNull(quiet.sound);
        assertNull(quiet.vibrate);
        assertTrue(!new NotitySettingManager(app).isSound());
    }

    @Test
    public void tappingTheGoLiveNotificationOpensTheAnchorsRoomThroughTheHall() throws Exception {
        Application app = initSdk();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(NotificationIconService.class).create().get().onHandleIntent(goLive());
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toHall = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveHallActivity.class.getName(), toHall.getComponent().getClassName());

        LiveHallActivity hall = Robolectric.buildActivity(LiveHallActivity.class).setup().get();
        hall.onNewIntent(toHall);
        Intent room = shadowOf(hall).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("600001", ((AnchorInfo) room.getBundleExtra("bundle").getSerializable("mb_anchor")).getRid());
    }

    @Test
    public void theUpdateServicesDownloadTheServersFileAndOfferToInstallIt() throws Exception {
        Application app = initSdk();
        Bundle update = new Bundle();
        update.putString("Key_App_Name", "星光直播");
        update.putString("Key_Down_Url", APK);
        update.putString("version_name", "400");
        Robolectric.buildService(DownloadGameService.class).create().get().onHandleIntent(new Intent().putExtras(update));
        assertEquals("请插入存储卡后再下载", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildService(DownloadGameService.class).create().get().onHandleIntent(new Intent().putExtras(update));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(65536, new File(FileUtil.getUpdateFilePath("星光直播400")).length());

        Intent game = new Intent().putExtra("KeyDownUrl", APK).putExtra("KeyGameName", "星光游戏");
        Robolectric.buildService(UpdateService.class, game).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertEquals(65536, new File(GameFileUtil.getApkLocalPath(APK)).length());
        assertTrue(!UpdateService.isDownloading);
    }

    @Test
    public void aNetworkChangeIsHandedOnToTheLiveScreens() throws Exception {
        Application app = initSdk();
        final List<String> seen = new ArrayList<>();
        NSDataBroadcast broadcast = AppBroadcastHelper.getInstance().getBroadcast();
        broadcast.registerReceiver(broadcast.getReceiver((action, type, extras) -> seen.add(action)),
                new IntentFilter("action_switch_network"));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        waitUntil(() -> !seen.isEmpty());
        assertEquals("[action_switch_network]", seen.toString());
    }
}
