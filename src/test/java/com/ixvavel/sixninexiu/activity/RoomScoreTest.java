package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.hasLine;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.MBLiveScoreManager;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.fragment.ActiveFansFragment;
import com.ixvavel.sixninexiu.fragment.HallHost;
import com.ixvavel.sixninexiu.fragment.HotNewFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveActivityListslFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.MyThingsTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerProcess;

/** The score room (type 8): the panel shows the anchor's score of the round, a viewer scores once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomScoreTest {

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
    public void leaveChat() throws Exception {
        Thread.sleep(300);
        LiveTestSupport.finishRequests();
        ClientManager.getInstance().exit();
    }

    /** The room entered as a user enters it: the hall's hot tab pins the type-8 room at the head of 推荐主播. */
    static MBLiveRoomActivity enterFromHall() throws Exception {
        MBLiveRoomTest.signIn(1);
        HotNewFragment hot = HallHost.show(new HotNewFragment());
        waitUntil(() -> hot.mainPageAdapter != null);
        View tile = hot.mainPageAdapter.getChildView(1, 0, false, null, hot.expandableListView).findViewById(R.id.item_left);
        assertEquals("主播玄武", ((TextView) tile.findViewById(R.id.anchor_name)).getText().toString());
        tap(tile);
        Intent intent = shadowOf(hot.getActivity()).getNextStartedActivity();
        assertEquals(8, intent.getBundleExtra("bundle").getInt("roomType"));
        return Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();
    }

    static final String SCORE = "/room/voiceroom/userScoreToAnthor?rid=600028&aid=10000130";

    @Test
    public void aViewerScoresTheAnchorOnMic() throws Exception {
        control(SCORE + "&score=7&token=token-10000002");
        MBLiveChatFragment chat = page(enterFromHall()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        MBLiveScoreManager score = chat.mMBLiveScoreManager;
        // the round as the server has it: another viewer gave 7, this one has not scored yet
        waitUntil(() -> "当前得分：7分".equals(score.mTvScoreNum.getText().toString()));
        assertEquals(View.VISIBLE, chat.mRlScore.getVisibility());
        assertTrue(score.mFlScore.isSelected());
        // the first tap opens the row of 1..10, a number picks the score, the second tap sends it
        tap(score.mFlScore);
        waitUntil(() -> score.mFlScoreNum.getVisibility() == View.VISIBLE);
        waitUntil(() -> score.mRecyclerView.findViewHolderForAdapterPosition(4) != null);
        tap(score.mRecyclerView.findViewHolderForAdapterPosition(4).itemView);
        assertEquals("确认打分", score.mTvScore.getText().toString());
        ShadowToast.reset();
        tap(score.mFlScore);
        waitUntil(() -> ShadowToast.showedToast("打分成功"));
        // the server's push (219) brings the new total; scoring is done for this round
        waitUntil(() -> "当前得分：12分".equals(score.mTvScoreNum.getText().toString()));
        assertFalse(score.mFlScore.isSelected());
        tap(score.mFlScore);
        assertTrue(ShadowToast.showedToast("本场打分已完成"));
        // another viewer's score reaches the panel through the push as well
        control(SCORE + "&score=3&token=token-10000003");
        waitUntil(() -> "当前得分：15分".equals(score.mTvScoreNum.getText().toString()));
        // the panel counts the round down and goes when it ends
        for (int second = 0; second < 700 && chat.mRlScore.getVisibility() == View.VISIBLE; second += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertEquals("00:00", score.mTvTime.getText().toString());
        assertEquals(View.GONE, chat.mRlScore.getVisibility());
    }

    /** Runs after the first test (which needs this viewer not to have scored yet). */
    @Test
    public void bAViewerWhoScoredFindsTheRoundDoneWhenTheRoomOpens() throws Exception {
        control(SCORE + "&score=4&token=token-10000001");
        MBLiveChatFragment chat = page(enterFromHall()).chatFragment;
        MBLiveScoreManager score = chat.mMBLiveScoreManager;
        waitUntil(() -> score.mTvScoreNum.getText().length() > 0);
        assertFalse(score.mFlScore.isSelected());
        ShadowToast.reset();
        tap(score.mFlScore);
        assertTrue(ShadowToast.showedToast("本场打分已完成"));
        assertEquals(View.INVISIBLE, score.mFlScoreNum.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cTheAnchorBoxListsTheRoomsAnchorsAndFansFromTheGifts() throws Exception {
        // another viewer gives the anchor on mic a gift
        String giver = new org.json.JSONObject(MBLiveRoomTest.read("/stub/login?uid=10000002")).getJSONObject("data").getString("token");
        control("/stub/credit?uid=10000002&amount=1000");
        MBLiveRoomTest.read("/gift/sendGift?token=" + giver + "&rid=600028&gid=2000002&dstuid=10000130&count=3");
        MBLiveRoomActivity activity = enterFromHall();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> chat.headManager != null);
        // the head's box names the anchor on mic where a finger reaches it
        View box = chat.headManager.fl_souds_anchor_info;
        waitUntil(() -> box.isShown() && box.getWidth() > 0 && box.getHeight() > 0);
        assertEquals("主播玄武", chat.headManager.tv_liveroom_anchor_name.getText().toString());
        // and its hot value from the gifts given before the room opened
        assertEquals("300", chat.headManager.tv_fans_value.getText().toString());
        // its words read on the room behind them
        assertReads(chat.headManager.tv_liveroom_anchor_name);
        tap(box);
        waitUntil(() -> MBLiveRoomTest.panel(activity) instanceof MBLiveActivityListslFragment);
        ViewPager pages = ((MBLiveActivityListslFragment) MBLiveRoomTest.panel(activity)).mMoretabViewPager;
        // 出场主播: the anchor on mic
        assertEquals("主播玄武", text(row(pages, 0), R.id.mb_rank_nickname));
        // today's anchors: the anchor with the gift's worth; today's and the month's fans: the giver
        View anchor = row(pages, 1);
        assertEquals("主播玄武", text(anchor, R.id.tv_name));
        assertEquals("300", text(anchor, R.id.tv_gifts_num));
        View fan = row(pages, 2);
        assertEquals("阿星", text(fan, R.id.tv_name));
        assertEquals("1", text(fan, R.id.tv_num));
        assertEquals("300", text(fan, R.id.tv_integral_num));
        View monthFan = row(pages, 4);
        assertEquals("阿星", text(monthFan, R.id.tv_name));
        assertEquals("300", text(monthFan, R.id.tv_integral_num));
    }

    /** The room's colour bars are pictures, four to a row; one tapped goes into the chat as its sender's name and the picture. */
    @Test
    public void dAPictureColourBarGoesIntoTheChat() throws Exception {
        MBLiveChatFragment chat = page(enterFromHall()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_input_face));
        tap(chat.mMBInputHelper.mFaceManager.caitiao);
        android.widget.GridView bars = (android.widget.GridView) chat.mMBInputHelper.mFaceManager.mLiveFaceViewPager.getChildAt(0);
        waitUntil(() -> bars.getChildCount() == 6);
        for (int i = 0; i < 6; i++) {
            View bar = bars.getChildAt(i).findViewById(R.id.type_icon);
            assertTrue(MyThingsTest.seen(bar) && bar.getHeight() > 0);
            assertEquals(bars.getChildAt(i % 4).getLeft(), bars.getChildAt(i).getLeft());
        }
        chat.getTalkUtil().lastSendMsgTime -= 5000; // past the wait after the last line
        bars.performItemClick(bars.getChildAt(1), 1, 1);
        waitUntil(() -> RoomFaceTest.lineWith(chat, "color_bar_11.gif") != null);
        chat.mMBInputHelper.hidePanelAndKeyboard();
        // the chat shows the line as a picture row: the name, then the picture beside it
        waitUntil(() -> {
            for (int i = 0; i < chat.mChatListLv.getChildCount(); i++) {
                View row = chat.mChatListLv.getChildAt(i);
                View picture = row.findViewById(R.id.iv_liveroom_doutu_face);
                if (picture != null) {
                    TextView name = row.findViewById(R.id.tv_content);
                    return name.getText().toString().contains("小鱼：") && MyThingsTest.seen(name) && MyThingsTest.seen(picture)
                            && picture.getTop() < name.getBottom() && picture.getLeft() >= name.getRight();
                }
            }
            return false;
        });
    }

    /** A viewer signed in today who follows the anchor on mic is offered the true-love club, clear of 关闭. */
    @Test
    public void eAFollowerSignedInTodayOpensTheTrueLoveClub() throws Exception {
        MBLiveRoomTest.read("/v2/sign/signIn?token=" + new org.json.JSONObject(MBLiveRoomTest.read("/stub/login?uid=10000001"))
                .getJSONObject("data").getString("token"));
        MBLiveRoomActivity activity = enterFromHall();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        View love = chat.rootView.findViewById(R.id.iv_lovefans);
        assertEquals(View.GONE, love.getVisibility());
        MBLiveRoomTest.finger(chat.headManager.iv_sounds_attention);
        waitUntil(() -> love.isShown() && love.getWidth() > 0);
        assertTrue(MBLiveRoomTest.clear(love, page(activity).rootView.findViewById(R.id.iv_mblive_close)));
        MBLiveRoomTest.finger(love);
        waitUntil(() -> MBLiveRoomTest.panel(activity) instanceof ActiveFansFragment
                && ((ActiveFansFragment) MBLiveRoomTest.panel(activity)).fans_priority.getVisibility() == View.VISIBLE);
        ActiveFansFragment club = (ActiveFansFragment) MBLiveRoomTest.panel(activity);
        assertEquals("主播玄武", club.tv_title_nickname.getText().toString());
        // 加入真爱团 opens the pay sheet
        MBLiveRoomTest.finger(club.bt_recharge);
        assertTrue(MyThingsTest.seen(ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay)));
    }

    /** The first row under the list's head on the page at position, shown as a swipe shows it, once the screen shows it whole. */
    static View row(ViewPager pages, int position) throws Exception {
        pages.setCurrentItem(position);
        // the pager's scroll ends in a frame drawn once it has run its time (as RoomVoiceTest.shown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View screen = pages.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        ListView list = ((Fragment) pages.getAdapter().instantiateItem(pages, position)).getView().findViewById(R.id.list_view);
        waitUntil(() -> list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0 && MyThingsTest.seen(list.getChildAt(1)));
        assertEquals(pages.getHeight(), list.getHeight()); // the list (in its pull-to-load layout) fills the page
        // the panel (3/5 of the screen) shows whole, so a long list's last row scrolls whole onto the screen
        assertTrue(MyThingsTest.seen(list));
        return list.getChildAt(1);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
