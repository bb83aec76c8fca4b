package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.DeluxeRooms;
import com.ixvavel.sixninexiu.activity.LiveHallActivity;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.time.Duration;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The hall (LiveHallActivity; MainActivity's video tab shows the same fragment): its tabs, the daily sign-in prompt, search and the mine button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveHallFragmentTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** The hall as its own activity (LiveHallActivity) shows it. */
    static LiveHallFragment open() {
        LiveHallActivity activity = Robolectric.buildActivity(LiveHallActivity.class).setup().get();
        return (LiveHallFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void opensOnHotAndPromptsTheSignInAndItsButtonsOpenSearchAndThePersonalCentre() throws Exception {
        DeluxeRooms.login();
        LiveHallFragment hall = open();
        ShadowActivity activity = shadowOf(hall.getActivity());
        assertEquals(Arrays.asList("关注", "热门", "交友", "频道", "同城"), Arrays.asList(hall.adapter.getTITLES()));
        assertEquals(1, hall.viewPager.getCurrentItem());
        HotNewFragment hot = (HotNewFragment) hall.adapter.instantiateItem(hall.viewPager, 1);
        waitUntil(() -> hot.mainPageAdapter != null);
        assertTrue(hot.hotAnchorData.size() > 0);
        HotNewFragmentTest.screenshot(hall.getActivity(), "target/hall.png");

        waitUntil(() -> activity.peekNextStartedActivity() != null);
        assertEquals(SignActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());

        hall.rootView.findViewById(R.id.tv_search).performClick();
        Intent search = activity.getNextStartedActivity();
        assertEquals(SubPageActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(SearchFragment.class, search.getSerializableExtra("CLASSFRAMENT"));

        hall.rootView.findViewById(R.id.right_layout).performClick();
        assertEquals(PersonalCenterFragment.class, activity.getNextStartedActivity().getSerializableExtra("CLASSFRAMENT"));
    }

    @Test
    public void theMineButtonAsksAGuestToLogIn() throws Exception {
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
        LiveHallFragment hall = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hall.rootView.findViewById(R.id.right_layout).performClick();
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(1, asked[0]);
        Intent next = shadowOf(hall.getActivity()).getNextStartedActivity();
        assertTrue(next == null || !SubPageActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
