package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.open;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static com.ixvavel.sixninexiu.mine.MinePages.toast;
import static com.ixvavel.sixninexiu.mine.MinePages.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;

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

    static <T extends androidx.fragment.app.Fragment> T next(UserPageFragment page) {
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        return page(Robolectric.buildActivity(SubPageActivity.class, intent).setup().get());
    }

    @Test
    public void profileCarsFollowFriendAndLists() throws Exception {
        login("reader-openid-1", "reader-access-1");
        Bundle bundle = new Bundle();
        bundle.putString("uid", "10000002");
        UserPageFragment page = page(open(UserPageFragment.class, bundle));
        waitUntil(() -> page.userInfo != null);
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
        Bundle mine = new Bundle();
        mine.putString("uid", "10000001");
        UserPageFragment own = page(open(UserPageFragment.class, mine));
        waitUntil(() -> own.userInfo != null);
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
        Bundle bundle = new Bundle();
        bundle.putString("uid", "10000123"); // 主播月月, her room 600023 not live
        UserPageFragment anchor = page(open(UserPageFragment.class, bundle));
        waitUntil(() -> anchor.userInfo != null);
        finger(anchor.ll_attention);
        waitUntil(() -> anchor.ll_cancel_attention.getVisibility() == View.VISIBLE);
        Bundle mine = new Bundle();
        mine.putString("uid", "10000001");
        UserPageFragment own = page(open(UserPageFragment.class, mine));
        waitUntil(() -> own.userInfo != null);
        finger(own.user_attention);
        AttentionManagementFragment follows = next(own);
        AttentionAnchorFragment anchors = (AttentionAnchorFragment) follows.fragmentList.get(0);
        waitUntil(() -> withText(anchors.attention_list, "未开播").size() == 1);
        assertReads(withText(anchors.attention_list, "未开播").get(0));
    }
}
