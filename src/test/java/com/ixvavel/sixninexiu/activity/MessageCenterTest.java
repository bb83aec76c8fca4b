package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.open;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.NotiDbHelper;
import com.ixvavel.sixninexiu.fragment.PersonalCenterFragment;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ServerProcess;

/** The message centre as the personal centre opens it: the notifications kept in notification.db, the system messages, the activities. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static AnchorNotification goLive(String uid, String name, String time) {
        AnchorNotification notification = new AnchorNotification();
        notification.setUid(uid);
        notification.setName(name);
        notification.setAvatar("");
        notification.setHostimage("");
        notification.setWealth("0");
        notification.setRoomtag("");
        notification.setAudice("0");
        notification.setRoomid("600001");
        notification.setStatus("1");
        notification.setTime(time);
        notification.setClicked("false");
        return notification;
    }

    static ActivityNotification activity(String title, String time) {
        ActivityNotification notification = new ActivityNotification();
        notification.setTitle(title);
        notification.setUrl("http://www.liveshow.example/activity/summer");
        notification.setTime(time);
        notification.setClicked("false");
        return notification;
    }

    /** Logs in, keeps the rows in notification.db, and logs in again: the login reads them back. */
    static void loginWithStoredNotifications() throws Exception {
        NotiDbHelper.mInstance = null;
        NsApp.anchorNotifications = new ArrayList<>();
        NsApp.activityNotifications = new ArrayList<>();
        login("reader-openid-3", "reader-access-3");
        NotiDbHelper db = NotiDbHelper.GetInstance(NsApp.applicationContext);
        db.insertAnchorNoti(goLive("10000101", "主播小美", "1700000000"));
        db.insertAnchorNoti(goLive("10000102", "主播阿强", "1700000100"));
        db.insertActivityNoti(activity("夏日狂欢季", "1700000200"));
        db.insertActivityNoti(activity("春节红包雨", "1700000300"));
        login("reader-openid-3", "reader-access-3");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent tap(android.app.Activity activity, View view) {
        Utils.lastClickTime = Long.MIN_VALUE / 2;
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theCentreListsTheStoredAnchorsUnderTheSystemRowAndDeletesOne() throws Exception {
        loginWithStoredNotifications();
        SubPageActivity host = open(PersonalCenterFragment.class, null);
        View root = ((PersonalCenterFragment) page(host)).getView();
        assertEquals(View.VISIBLE, PersonalCenterFragment.newMsgFlag.getVisibility()); // 4 unread
        Intent opened = tap(host, root.findViewById(R.id.layout_message_center));
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, opened).setup().get();
        assertEquals(0, NsApp.unreadAnchors + NsApp.unreadActivities);

        ListView list = (ListView) centre.findViewById(R.id.msglist);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        View system = adapter.getView(0, null, list);
        assertEquals("系统消息", text(system, R.id.anchor_title));
        assertEquals("春节红包雨", text(system, R.id.anchor_content)); // the newest
        View newest = adapter.getView(1, null, list);
        assertEquals("主播阿强", text(newest, R.id.anchor_title));
        assertEquals("您关注的主播主播阿强开播了,快来围观吧!", text(newest, R.id.anchor_content));

        Intent room = tap(centre, newest.findViewById(R.id.content));
        assertEquals(Utils.ROOM_ACTIVITY, room.getComponent().getClassName());
        assertEquals("主播阿强", ((AnchorNotification) room.getBundleExtra("bundle").getSerializable("notification")).getName());

        newest.findViewById(R.id.delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        NotiDbHelper.mInstance = null;
        assertEquals("[主播小美]", names(NotiDbHelper.GetInstance(centre).getAnchors()));

        assertEquals(SystemMsgActivity.class.getName(),
                tap(centre, system.findViewById(R.id.content)).getComponent().getClassName());
        tap(centre, centre.findViewById(R.id.noti_title_right));
        waitUntil(() -> centre.findViewById(R.id.activity_list) != null
                && ((ExpandableListView) centre.findViewById(R.id.activity_list)).getExpandableListAdapter() != null);
        assertEquals(2, ((ExpandableListView) centre.findViewById(R.id.activity_list)).getExpandableListAdapter().getGroupCount());
        assertTrue(centre.findViewById(R.id.noti_title_right).isSelected());
    }

    static String names(java.util.List<AnchorNotification> anchors) {
        StringBuilder names = new StringBuilder();
        for (AnchorNotification anchor : anchors) {
            names.append(names.length() == 0 ? "" : ",").append(anchor.getName());
        }
        return "[" + names + "]";
    }

    @Test
    public void theSystemMessagesShowNewestFirstOpenTheirPageAndADeletedOneLeavesTheDatabase() throws Exception {
        loginWithStoredNotifications();
        SystemMsgActivity messages = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.msglist);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("春节红包雨", text(newest, R.id.noti_title_info));
        assertEquals("有新活动了，快来围观吧！", text(newest, R.id.noti_content));

        newest.findViewById(R.id.messageitemlayout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        NotiDbHelper.mInstance = null;
        assertEquals("夏日狂欢季", NotiDbHelper.GetInstance(messages).getActivities().get(0).getTitle());
        assertEquals(1, NotiDbHelper.GetInstance(messages).getActivities().size());

        View left = list.getAdapter().getView(0, null, list);
        left.findViewById(R.id.messageitemlayout).performClick();
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals("http://www.liveshow.example/activity/summer", page.getStringExtra("url"));
        assertEquals(AdvertiseActivity.class.getName(), messages.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        assertTrue(NsApp.activityNotifications.isEmpty());
    }
}
