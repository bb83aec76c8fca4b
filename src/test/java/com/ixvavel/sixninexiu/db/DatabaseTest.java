package com.ixvavel.sixninexiu.db;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.login.Accounts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** What the live SDK keeps on the device: the notifications of each user, the logged-in user and the gift rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** The app starting again: no helper, list or user left in memory. */
    static void restart() {
        NotiDbHelper.mInstance = null;
        UserDataBase.instance = null;
        NsApp.anchorNotifications = new ArrayList<>();
        NsApp.activityNotifications = new ArrayList<>();
        NsApp.unreadAnchors = 0;
        NsApp.unreadActivities = 0;
        initSdk();
    }

    static AnchorNotification goLive(String uid, String name, String time) {
        AnchorNotification notification = new AnchorNotification();
        notification.setUid(uid);
        notification.setName(name);
        notification.setRoomid("600001");
        notification.setStatus("1");
        notification.setTime(time);
        notification.setClicked("false");
        return notification;
    }

    @Test
    public void eachUsersNotificationsComeBackAtTheirNextLogin() throws Exception {
        restart();
        Accounts.login("13800000001", "abc123");
        NotiDbHelper db = NotiDbHelper.GetInstance(NsApp.applicationContext);
        db.insertAnchorNoti(goLive("10000101", "主播小美", "1700000000"));
        db.insertAnchorNoti(goLive("10000102", "主播阿强", "1700000100"));
        ActivityNotification activity = new ActivityNotification();
        activity.setTitle("夏日狂欢季");
        activity.setUrl("http://www.liveshow.example/activity/summer");
        activity.setTime("1700000200");
        activity.setClicked("true");
        db.insertActivityNoti(activity);
        db.deleteeAnchorNoti(goLive("10000102", "主播阿强", "1700000100"));

        restart();
        Accounts.login("13800000001", "abc123");
        assertEquals(1, NsApp.anchorNotifications.size());
        assertEquals("主播小美", NsApp.anchorNotifications.get(0).getName());
        assertEquals(1, NsApp.unreadAnchors);
        assertEquals("夏日狂欢季", NsApp.activityNotifications.get(0).getTitle());
        assertEquals(0, NsApp.unreadActivities);

        restart();
        Accounts.login("13800000002", "abc123");
        assertTrue(NsApp.anchorNotifications.isEmpty());
        assertTrue(NsApp.activityNotifications.isEmpty());
    }

    static GiftInfo gift(int gid, String name, int price) {
        GiftInfo gift = new GiftInfo();
        gift.setGid(gid);
        gift.setName(name);
        gift.setPrice(price);
        gift.setIsshow(1);
        gift.setResource("http://img.service.example/resource/mobile/image/sendgift/mgift" + gid + ".png");
        return gift;
    }

    @Test
    public void theLoggedInUserAndTheGiftRowsOutliveARestart() throws Exception {
        restart();
        String token = Accounts.login("13800000002", "abc123").getToken();
        HashMap<Integer, List<GiftInfo>> groups = new HashMap<>();
        groups.put(1, Arrays.asList(gift(2000001, "玫瑰", 10), gift(2000002, "棒棒糖", 100)));
        groups.put(2, Arrays.asList(gift(2000003, "跑车", 10000)));
        UserDataBase.getInstance(NsApp.applicationContext).deleteGiftAll();
        UserDataBase.getInstance(NsApp.applicationContext).saveGiftInfo2(groups);

        restart();
        UserDataBase stored = UserDataBase.getInstance(NsApp.applicationContext);
        assertEquals(token, stored.getUserBase().getToken());
        assertEquals("阿星", stored.getUserBase().getNickname());
        Map<Integer, List<GiftInfo>> gifts = stored.getGiftInfoMap();
        assertEquals("玫瑰", gifts.get(1).get(0).getName());
        assertEquals(100, gifts.get(1).get(1).getPrice());
        assertEquals(2000003, gifts.get(2).get(0).getGid());
    }
}
