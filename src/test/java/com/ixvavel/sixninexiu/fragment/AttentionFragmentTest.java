package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.DeluxeRooms;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerProcess;

/** The hall's attention tab and the subscribe list it opens, against the live stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttentionFragmentTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static String groupTitle(AttentionFragment attention, int group) {
        return ((TextView) attention.mainPageAdapter.getGroupView(group, true, null, attention.expandableListView)
                .findViewById(R.id.group_title)).getText().toString();
    }

    @Test
    public void listsTheFollowedRoomsAndOpensTheSubscribeList() throws Exception {
        DeluxeRooms.login("reader-openid-2", "reader-access-2"); // 阿星 follows 主播小美 and 主播阿强
        AttentionFragment attention = HallHost.show(new AttentionFragment());
        waitUntil(() -> attention.mainPageAdapter != null);
        assertEquals("已经关注", groupTitle(attention, 0));
        assertEquals("推荐关注", groupTitle(attention, 1));
        assertEquals(Arrays.asList("主播小美", "主播阿强"), HotNewFragmentTest.names(attention.mainPageAdapter.attentionLists));
        List<String> recommended = HotNewFragmentTest.names(attention.mainPageAdapter.recommendLists);
        assertFalse(recommended.contains("主播小美") || recommended.contains("主播阿强"));
        assertEquals(1, attention.mainPageAdapter.getChildrenCount(0)); // two followed rooms side by side

        attention.expandableListView.performItemClick(attention.expandableListView.getChildAt(0), 0, 0);
        Intent intent = shadowOf(attention.getActivity()).getNextStartedActivity();
        assertEquals(SubscribeFragment.class, intent.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        SubscribeFragment subscribe = (SubscribeFragment) page.getSupportFragmentManager().findFragmentById(R.id.main);
        waitUntil(() -> subscribe.subscribeAdapter != null && subscribe.subscribeAdapter.getDatas() != null
                && !subscribe.subscribeAdapter.getDatas().isEmpty());
        List<String> names = new ArrayList<>();
        for (SubscribeAnchorInfo anchor : subscribe.subscribeAdapter.getDatas()) {
            names.add(anchor.getNickname());
        }
        assertEquals(Arrays.asList("主播小美", "主播阿强"), names);
    }

    @Test
    public void aGuestSeesTheRecommendationAndALoginPrompt() throws Exception {
        initSdk();
        int[] asked = {0};
        NsLive.loginListener = new TDLoginListener() {
            @Override
            public void LoginResult(int code, String message) {
            }

            @Override
            public void stratLogin() {
                asked[0]++;
            }
        };
        AttentionFragment attention = HallHost.show(new AttentionFragment());
        waitUntil(() -> attention.mainPageAdapter != null);
        assertEquals(1, attention.mainPageAdapter.getGroupCount());
        assertEquals("推荐关注", groupTitle(attention, 0));
        List<AnchorInfo> recommended = attention.mainPageAdapter.recommendLists;
        assertEquals(recommended.size(), attention.mainPageAdapter.getChildrenCount(0));
        assertEquals(2, attention.headViewStatus);
        assertEquals(View.VISIBLE, attention.rl_login.getVisibility());
        assertEquals(View.GONE, attention.rl_nodata_attention.getVisibility());
        attention.rl_login.performClick();
        assertEquals(1, asked[0]);
    }
}
