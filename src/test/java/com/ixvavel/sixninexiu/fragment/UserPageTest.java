package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static com.ixvavel.sixninexiu.mine.MinePages.toast;
import static com.ixvavel.sixninexiu.mine.MinePages.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomTest;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ServerProcess;

/** A user's page (a name tapped in a list or the room): profile, cars, follow, friend request, whom the user follows, fans. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    @After
    public void leaveChat() {
        ClientManager.getInstance().exit();
    }

    /** The page the fragment's tap starts: a user's page in TranslucentSubPageActivity, a list in SubPageActivity. */
    @SuppressWarnings("unchecked")
    static <T extends androidx.fragment.app.Fragment> T next(androidx.fragment.app.Fragment page) {
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        if (TranslucentSubPageActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return (T) Robolectric.buildActivity(TranslucentSubPageActivity.class, intent).setup().get().fragment;
        }
        return page(Robolectric.buildActivity(SubPageActivity.class, intent).setup().get());
    }

    /** A user's page as the app opens it (a card's avatar, a list's row): TranslucentSubPageActivity, the uid in its extras. */
    static UserPageFragment userPage(String uid) throws Exception {
        Intent intent = new Intent(NsApp.applicationContext, TranslucentSubPageActivity.class)
                .putExtra("CLASSFRAMENT", UserPageFragment.class).putExtra("uid", uid);
        UserPageFragment page = (UserPageFragment) Robolectric.buildActivity(TranslucentSubPageActivity.class, intent).setup().get().fragment;
        waitUntil(() -> page.userInfo != null);
        return page;
    }

    @Test
    public void profileCarsFollowFriendAndLists() throws Exception {
        login("reader-openid-1", "reader-access-1");
        UserPageFragment page = userPage("10000002");
        assertEquals("阿星", page.user_nickname.getText().toString());
        assertEquals("0 粉丝", page.user_fans.getText().toString());
        waitUntil(() -> page.car_list.getAdapter() != null && page.car_list.getAdapter().getCount() == 1);

        page.ll_attention.performClick();
        waitUntil(() -> page.ll_cancel_attention.getVisibility() == View.VISIBLE);
        assertEquals("关注成功", toast());
        page.ll_add_friend.performClick();
        waitUntil(() -> "好友请求已发送".equals(toast()));

        page.user_attention.performClick();
        AttentionManagementFragment follows = next(page);
        AttentionAnchorFragment anchors = (AttentionAnchorFragment) follows.fragmentList.get(0);
        waitUntil(() -> anchors.anchorData.size() == 2);
        assertEquals("主播小美", ((AttentionAnchorBean.AnchorInfo) anchors.anchorData.get(0)).getNickname());

        page.user_fans.performClick();
        UserFansListFragment fans = next(page);
        waitUntil(() -> fans.anchorData.size() == 1);
        assertEquals("小鱼", ((AttentionAnchorBean.AnchorInfo) fans.anchorData.get(0)).getNickname());

        // the users this user follows: 阿星, followed above
        UserPageFragment own = userPage("10000001");
        own.user_attention.performClick();
        AttentionManagementFragment myFollows = next(own);
        myFollows.getView().findViewById(R.id.rl_attention_user).performClick();
        AttentionUserFragment users = (AttentionUserFragment) myFollows.fragmentList.get(1);
        waitUntil(() -> users.anchorData.size() == 1);
        assertEquals("阿星", ((AttentionAnchorBean.AnchorInfo) users.anchorData.get(0)).getNickname());
    }

    /** An anchor followed by finger whose room is not live shows 未开播 in the followed anchors' list, readable on its white. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAnchorNotLiveReadsInTheFollowedList() throws Exception {
        login("reader-openid-1", "reader-access-1");
        UserPageFragment anchor = userPage("10000123"); // 主播月月, her room 600023 not live
        finger(anchor.ll_attention);
        waitUntil(() -> anchor.ll_cancel_attention.getVisibility() == View.VISIBLE);
        UserPageFragment own = MBLiveRoomTest.ownPage(1);
        finger(own.user_attention);
        AttentionManagementFragment follows = next(own);
        AttentionAnchorFragment anchors = (AttentionAnchorFragment) follows.fragmentList.get(0);
        waitUntil(() -> withText(anchors.attention_list, "未开播").size() == 1);
        assertReads(withText(anchors.attention_list, "未开播").get(0));
    }

    /** 阿星 follows 小鱼 by finger; 小鱼's page (from the room card) shows her as a row of its fans, and a finger on the row opens her page. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void fansShowAsRows() throws Exception {
        login("reader-openid-2", "reader-access-2");
        UserPageFragment xiaoyu = userPage("10000001");
        finger(xiaoyu.ll_attention);
        waitUntil(() -> xiaoyu.ll_cancel_attention.getVisibility() == View.VISIBLE);
        UserPageFragment own = MBLiveRoomTest.ownPage(1);
        finger(own.user_fans);
        UserFansListFragment fans = next(own);
        waitUntil(() -> fans.attention_list.getChildCount() == 1 && MyThingsTest.seen(fans.attention_list.getChildAt(0)));
        TextView name = fans.attention_list.getChildAt(0).findViewById(R.id.anthor_name);
        assertEquals("阿星", name.getText().toString());
        finger(name);
        UserPageFragment fan = next(fans);
        waitUntil(() -> fan.userInfo != null);
        assertEquals("阿星", fan.user_nickname.getText().toString());
    }

    /** 阿星, signed in, opens the hall (MainActivity's 视频 tab), whose settings give her her own level picture, and 600011 from its tile: her page (from her chat line's card) shows it in the header beside her name, apart from the portrait behind it, and in 财富等级. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTopUsersPageShowsHerOwnLevelPicture() throws Exception {
        new shared.storage.prefs.helper.FlutterSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .putString("userInfo", "{\"userId\":\"reader-openid-2\",\"accessToken\":\"reader-access-2\"}");
        com.example.cherryapp.MainActivity main = com.example.cherryapp.StartTest.showHall().get();
        waitUntil(() -> NsApp.mUserBase != null && com.ixvavel.sixninexiu.common.util.Utils.getUserCustomLevel("10000002") != null);
        try {
            HotNewFragment hot = (HotNewFragment) ((LiveHallFragment) main.fragments.get(1)).adapter.instantiateItem(((LiveHallFragment) main.fragments.get(1)).viewPager, 1);
            java.util.List<TextView> tile = withText(hot.expandableListView, "主播木子"); // 600011's
            for (int i = 0; (tile.isEmpty() || !MyThingsTest.seen(tile.get(0))) && i < hot.expandableListView.getCount(); tile = withText(hot.expandableListView, "主播木子")) {
                hot.expandableListView.setSelection(i++); // the list scrolled down to the tile
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            finger(tile.get(0));
            UserPageFragment own = MBLiveRoomTest.ownPage(Robolectric.buildActivity(com.ixvavel.sixninexiu.activity.MBLiveRoomActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get());
            waitUntil(() -> own.backdrop.getDrawable() != null && own.user_level_icon.getDrawable() != null
                    && own.userPageInfoFragment.iv_userlevel_icon.getDrawable() != null);
            assertTrue(MyThingsTest.seen(own.user_level_icon) && MyThingsTest.seen(own.userPageInfoFragment.iv_userlevel_icon));
            int[] header = shown(own.user_level_icon), row = shown(own.userPageInfoFragment.iv_userlevel_icon);
            assertTrue(header[0] != header[1] && row[0] != row[1]); // apart from the portrait behind the header, the row's white
            assertTrue(header[0] == 0xFF00695C && row[0] == 0xFF00695C); // the stand-in's colour for the settings' pictures
        } finally {
            NsApp.getUserCustomLevelList().clear(); // the settings are the process's
        }
    }

    /** The screen's pixels at an image view's centre and just left of the view, on the same line. */
    static int[] shown(android.widget.ImageView view) {
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(720, 1600, android.graphics.Bitmap.Config.ARGB_8888);
        view.getRootView().draw(new android.graphics.Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int y = at[1] + view.getHeight() / 2;
        return new int[] {screen.getPixel(at[0] + view.getWidth() / 2, y), screen.getPixel(at[0] - 2, y)};
    }

    /** 小鱼 follows only 阿星, then stops: her followed users' list pulled again is empty. */
    @Test
    public void theFollowedUsersPulledAfterTheLastUnfollowAreNone() throws Exception {
        login("reader-openid-1", "reader-access-1");
        UserPageFragment page = userPage("10000002");
        if (page.ll_attention.getVisibility() == View.VISIBLE) {
            finger(page.ll_attention);
            waitUntil(() -> page.ll_cancel_attention.getVisibility() == View.VISIBLE);
        }
        UserPageFragment own = userPage("10000001");
        finger(own.user_attention);
        AttentionManagementFragment myFollows = next(own);
        finger(myFollows.getView().findViewById(R.id.rl_attention_user));
        AttentionUserFragment users = (AttentionUserFragment) myFollows.fragmentList.get(1);
        waitUntil(() -> users.anchorData.size() == 1);

        finger(page.ll_cancel_attention);
        waitUntil(() -> page.ll_attention.getVisibility() == View.VISIBLE);
        users.ptrpFrameLayout.autoRefresh();
        waitUntil(() -> users.anchorData.isEmpty());
    }

    /** An anchor's fans list pulled again after its first load asks, on the next load more, for page 1 again. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void aRefreshedFansListGoesOnFromPageOne() throws Exception {
        login("reader-openid-1", "reader-access-1");
        UserPageFragment anchor = userPage("10000101");
        finger(anchor.user_fans);
        UserFansListFragment fans = next(anchor);
        waitUntil(() -> fans.anchorData.size() > 0);
        assertEquals(1, fans.pageNum);
        fans.ptrpFrameLayout.autoRefresh();
        com.ixvavel.sixninexiu.LiveTestSupport.finishRequests();
        assertTrue(fans.anchorData.size() > 0);
        assertEquals(1, fans.pageNum);
    }
}
