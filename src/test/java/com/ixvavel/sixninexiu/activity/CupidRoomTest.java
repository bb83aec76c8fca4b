package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.CupidFragment;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.view.game.CupidView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The cupid game room (ZodiacActivity with CupidFragment) on the live stand-in and its game socket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CupidRoomTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** Logs 阿星 in with the given balance and opens the game room as the game centre does (Utils.enterCupidRoom). */
    static CupidFragment open(long balance) throws Exception {
        DeluxeRooms.login("reader-openid-2", "reader-access-2");
        DeluxeRooms.emptyBalance();
        control("/stub/credit?uid=10000002&amount=" + balance);
        DeluxeRooms.login("reader-openid-2", "reader-access-2");
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertTrue(Utils.enterCupidRoom(from));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ZodiacActivity room = Robolectric.buildActivity(ZodiacActivity.class, intent).setup().get();
        CupidFragment game = (CupidFragment) room.getSupportFragmentManager().findFragmentById(R.id.main);
        waitUntil(() -> game.mGameClientManager != null && game.mCupidView != null && game.mCupidView.mGameClientManager != null);
        return game;
    }

    /** Moves the game on (the stand-in's clock) until it is in the betting stage. */
    static void betting(CupidFragment game) throws Exception {
        waitUntil(() -> game.mCupidView.isShown || game.mCupidView.currentStatus != CupidView.GM_STATUS_BET_ON);
        while (game.mCupidView.currentStatus != CupidView.GM_STATUS_BET_ON) {
            // the stage after the pause (3) is betting (1)
            if (Accounts.call("/stub/cupid?next=1").getAsJsonObject("data").get("status").getAsInt() == 1) {
                waitUntil(() -> game.mCupidView.currentStatus == CupidView.GM_STATUS_BET_ON);
            }
        }
    }

    /** Taps the bet item of a god (its place on the panel) and the chip at chip on its list. */
    static void bet(CupidView view, int item, int chip) {
        RecyclerView panel = view.findViewById(R.id.rc_bet_on_choice);
        panel.measure(0, 0);
        panel.layout(0, 0, 1080, 300);
        panel.findViewHolderForAdapterPosition(item).itemView.performClick();
        ListView chips = view.mChipPop.getContentView().findViewById(R.id.lv_pop_chip_list);
        chips.performItemClick(chips.getAdapter().getView(chip, null, chips), chip, chip);
    }

    /** The place of this user's enter-room line (message 1001) in the public chat, or -1. */
    static int enterLine(CupidFragment game) {
        List<ChatMessage> lines = game.chatFragment.publicChatMsg;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getMsgId() == 1001 && lines.get(i).getUid() == 10000002L) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void betsNeedTheBalance() throws Exception {
        CupidFragment game = open(0);
        // the chat tells this user's entrance in words (the line once read its resource name)
        waitUntil(() -> enterLine(game) >= 0);
        ListView lines = game.chatFragment.publicListView;
        TextView line = (TextView) lines.getAdapter().getView(enterLine(game), null, lines);
        String shown = line.getText().toString().trim();
        assertTrue(shown.endsWith("阿星  闪亮登场"));
        // what stands before the name is drawn as the sender's level picture
        assertTrue(((android.text.Spanned) line.getText()).getSpans(0, shown.indexOf("阿星"), android.text.style.ImageSpan.class).length > 0);
        betting(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        bet(game.mCupidView, 0, 0);
        assertEquals("您的余额不足，适度娱乐，理性消费", ShadowToast.getTextOfLatestToast());
        assertTrue(game.mCupidView.mBetOnTemp.isEmpty());
    }

    @Test
    public void ownAndOthersLinesShowOnce() throws Exception {
        CupidFragment game = open(0);
        waitUntil(() -> enterLine(game) >= 0);
        DeluxeRoomTest.say(game.chatFragment, "大家好");
        waitUntil(() -> DeluxeRoomTest.hasLine(game.chatFragment.publicChatMsg, 3, 10000002L));
        assertEquals(1, DeluxeRoomTest.count(game.chatFragment.publicChatMsg, "大家好"));
        control("/stub/push?rid=" + game.roomId + "&msgid=3&uid=10000001&body=" + URLEncoder.encode(
                "{\"srcuid\":10000001,\"srcnickname\":\"小鱼\",\"content\":\"晚上好\",\"dstuid\":0}", "UTF-8"));
        waitUntil(() -> DeluxeRoomTest.hasText(game.chatFragment.publicChatMsg, "晚上好"));
        assertEquals(1, DeluxeRoomTest.count(game.chatFragment.publicChatMsg, "晚上好"));
    }

    @Test
    public void aBroadcastAndABigGiftSentInAnotherRoomRunInTheRoomsLines() throws Exception {
        CupidFragment game = open(0);
        waitUntil(() -> enterLine(game) >= 0);
        // 小鱼 broadcasts from the deluxe room (its 更多 → 广播): every room hears it
        String token = Accounts.call("/stub/login?uid=10000001").getAsJsonObject("data").get("token").getAsString();
        control("/stub/credit?uid=10000001&amount=15000");
        Accounts.call("/room/sendLoudSpeaker?token=" + token + "&rid=700001&msg=" + URLEncoder.encode("今晚八点见", "UTF-8"));
        waitUntil(() -> game.broadcastRunwayTv.stringList.size() == 1);
        assertEquals("小鱼: 今晚八点见", game.broadcastRunwayTv.stringList.get(0).toString());
        assertEquals(android.view.View.VISIBLE, game.mBroadCastLinear.getVisibility());
        // and a 跑车 (10000) from its gift panel with 跑道 on: the line runs in this room's gift marquee
        Accounts.call("/gift/sendGift?token=" + token + "&rid=700001&dstuid=10000201&gid=2000003&count=1&isstock=2&isrunway=1");
        waitUntil(() -> DeluxeRoomTest.marquee(game.runwayTextView).contains("小鱼 送给 豪华主播安琪 礼物1  个跑车"));
    }

    @Test
    public void theGiftShowNamesTheSenderThenColoursTheGift() throws Exception {
        CupidFragment game = open(0);
        waitUntil(() -> enterLine(game) >= 0);
        // 老周 gives the game's host a 玫瑰 in this room
        String token = Accounts.call("/stub/login?uid=10000003").getAsJsonObject("data").get("token").getAsString();
        control("/stub/credit?uid=10000003&amount=10");
        Accounts.call("/gift/sendGift?token=" + token + "&rid=" + game.roomId + "&dstuid=10000301&gid=2000001&count=1&isstock=2");
        waitUntil(() -> game.mbLiveShowGiftManager.tv_showgift_info_one != null
                && "老周 送 玫瑰".equals(String.valueOf(game.mbLiveShowGiftManager.tv_showgift_info_one.getText())));
        // the name keeps the text's colour; 送 玫瑰 takes the gift's
        android.text.Spanned shown = (android.text.Spanned) game.mbLiveShowGiftManager.tv_showgift_info_one.getText();
        android.text.style.ForegroundColorSpan[] colours = shown.getSpans(0, shown.length(), android.text.style.ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals("送 玫瑰", shown.subSequence(shown.getSpanStart(colours[0]), shown.getSpanEnd(colours[0])).toString());
    }

    @Test
    public void theBalanceFollowsEachGiftSent() throws Exception {
        CupidFragment game = open(1000);
        waitUntil(() -> enterLine(game) >= 0);
        assertEquals("1000", game.mCoinValueTv.getText().toString());
        finger(game.chatFragment.getView().findViewById(R.id.live_chat_gift));
        LiveGiftManager gifts = game.getLiveGiftManager();
        waitUntil(() -> gifts.childViewpager != null && gifts.childViewpager.size() == 6);
        GridView hot = (GridView) ((ViewPager) gifts.parentView.get(0).findViewById(R.id.viewpager)).getChildAt(0);
        waitUntil(() -> hot.getChildCount() == 8);
        // a 玫瑰 (10), then a 棒棒糖 (100) to the host: 余额 shows the server's balance after each
        String[] left = {"990", "890"};
        for (int i = 0; i < left.length; i++) {
            finger(hot.getChildAt(i));
            finger(gifts.giftGiveing_button);
            String money = left[i];
            waitUntil(() -> money.equals(game.mCoinValueTv.getText().toString()));
            assertEquals(money, Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsString());
        }
    }

    @Test
    public void aBetOnTheDrawnGodIsPaidItsOddsAndTheDrawIsRecorded() throws Exception {
        CupidFragment game = open(1000);
        betting(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 100 on 赫尔墨斯 (×5), the first god of the panel
        bet(game.mCupidView, 0, 0);
        waitUntil(() -> game.mCupidView.mBetOnTemp.containsKey("7"));
        assertEquals(900, Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());

        // the draw picks 赫尔墨斯: the wheel lands, the bet is paid 5 times and the chat tells it
        control("/stub/cupid?win=7&next=1");
        waitUntil(() -> game.mCupidView.currentStatus == CupidView.GM_STATUS_ACCOUNT && !game.historyList.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> game.mCupidView.mBetOnTemp.isEmpty());
        assertEquals(1400, NsApp.mUserBase.getMoney());
        assertEquals("1400", game.mCoinValueTv.getText().toString());
        boolean toldMe = false;
        for (ChatMessage line : game.chatFragment.privateChatMsg) {
            toldMe |= line.getMsgId() == -6 && line.getUid() == 10000002L;
        }
        assertTrue(toldMe);

        // the history lists the draw
        game.mHistoryIv.performClick();
        ListView history = game.lv_history;
        TextView first = (TextView) history.getAdapter().getView(0, null, history);
        assertTrue(first.getText().toString().contains("本轮丘比特选中了赫尔墨斯"));
        // the audience page lists the game's host and this user
        waitUntil(() -> game.zodiacFansListFragment.audiences.size() >= 2);
    }
    @Test
    public void aCountTypedWithTheDoneKeyIsTheCountSent() throws Exception {
        CupidFragment game = open(1000);
        waitUntil(() -> enterLine(game) >= 0);
        finger(game.chatFragment.getView().findViewById(R.id.live_chat_gift));
        LiveGiftManager gifts = game.getLiveGiftManager();
        waitUntil(() -> gifts.childViewpager != null && gifts.childViewpager.size() == 6);
        GridView hot = (GridView) ((ViewPager) gifts.parentView.get(0).findViewById(R.id.viewpager)).getChildAt(0);
        waitUntil(() -> hot.getChildCount() == 8);
        finger(hot.getChildAt(0));
        // 其他数量: 3 typed and the keyboard's Done: back on the panel, three 玫瑰 (10 each) go out
        finger(gifts.popupWindow.getContentView().findViewById(R.id.count_layout));
        ListView counts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chat_list);
        counts.performItemClick(counts.getAdapter().getView(0, null, counts), 0, 0);
        gifts.giftNum.setText("3");
        gifts.giftNum.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Done puts the keyboard down, and the room's layout then closes the input (onKeyboardHide)
        gifts.hideGiftNumInputView();
        assertEquals("3", gifts.mGiftCount.getText().toString());
        finger(gifts.giftGiveing_button);
        waitUntil(() -> !"1000".equals(game.mCoinValueTv.getText().toString()));
        assertEquals("970", game.mCoinValueTv.getText().toString());
    }

    @Test
    public void theSecondChatTabOpensAgainFromTheAudiencePage() throws Exception {
        CupidFragment game = open(0);
        waitUntil(() -> enterLine(game) >= 0);
        // the second chat tab shows the private chat page and counts as chat
        finger(game.tab_01);
        assertEquals(0, game.viewPager.getCurrentItem());
        assertEquals(1, game.chatFragment.chat_viewpager.getCurrentItem());
        assertEquals(1, game.currentTab);
        // from the audience page it opens the private chat page again
        finger(game.tab_02);
        assertEquals(1, game.viewPager.getCurrentItem());
        assertEquals(2, game.currentTab);
        finger(game.tab_01);
        assertEquals(0, game.viewPager.getCurrentItem());
        assertEquals(1, game.currentTab);
    }
}
