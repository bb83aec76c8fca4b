package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.activity.RoomGiftTest.hasLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CampGamePKManager;
import com.ixvavel.sixninexiu.common.util.RankPKManager;
import com.ixvavel.sixninexiu.common.util.GamePKManager;
import com.ixvavel.sixninexiu.common.util.LivePKManager;
import com.ixvavel.sixninexiu.common.util.LiveUserWindowShowHelp;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.ServerProcess;

/** A room's PK, as the platform's PK service pushes it through the chat socket. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the room's chat list: on a short one its smooth scroll never arrives
@Config(qualifiers = "w360dp-h800dp")
public class RoomPkTest {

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

    static void push(int msgid, String body) throws Exception {
        control("/stub/push?rid=600002&msgid=" + msgid + "&uid=0&body=" + URLEncoder.encode(body, "UTF-8"));
    }

    static String anchor(long uid, long rid, String name, String votes) {
        return "{\"uid\":" + uid + ",\"rid\":" + rid + ",\"nickname\":\"" + name + "\",\"headimage\":\"https://img.liveshow.example/public/img/head/"
                + uid + ".png\",\"totalprice\":\"" + votes + "\",\"domain\":{\"video_domain\":\"rtmp://pull.liveshow.example/live/\",\"video_flow\":\"" + rid + "\"}}";
    }

    /** The logged-in user sends a gift to a PK anchor with money a test credits (the balance is none otherwise). */
    static void gift(long anchor, String rid, int gid, long price) throws Exception {
        control("/stub/credit?uid=10000001&amount=" + price);
        control("/gift/sendGift?token=" + NsApp.mUserBase.getToken() + "&rid=" + rid + "&gid=" + gid + "&dstuid=" + anchor + "&count=1");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aPkStartsScoresAndEnds() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600002").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        View bar = chat.rootView.findViewById(R.id.pk_anchorinfo);
        assertFalse(bar.isShown());
        // a PK of two anchors (type 3) starts: both sides and the time left show
        push(94, "{\"is_pk\":1,\"type\":\"3\",\"pkData\":{\"is_pk\":1,\"type\":3,\"remaintime\":300,\"user\":["
                + anchor(10000102, 600002, "主播阿强", "0") + "," + anchor(10000101, 600001, "主播小美", "0") + "]}}");
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        assertTrue(chat.mbLivePkManage.showpkrankresult instanceof LivePKManager);
        assertEquals("5:00", text(bar, R.id.tv_pk_endtime));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ll_pk_secondAnchor).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.ll_pk_thirdAnchor).getVisibility());
        // votes for one side, the time from the service
        push(96, "{\"pkPriceAnchorUid\":10000101,\"pkPrice\":\"5200\"}");
        waitUntil(() -> "5200".equals(text(bar, R.id.secondAnchor_contributionvalue)));
        assertEquals("0", text(bar, R.id.fristAnchor_contributionvalue));
        push(95, "{\"timer_num\":60}");
        waitUntil(() -> "0:59".equals(text(bar, R.id.tv_pk_endtime)));
        // the other anchor's video opens from its side, with its name and the close button
        tap(bar.findViewById(R.id.ll_pk_secondAnchor));
        assertEquals("主播小美", text(chat.rootView, R.id.tv_pk_anchor_nickname));
        assertEquals(View.VISIBLE, chat.rootView.findViewById(R.id.iv_close_pk).getVisibility());
        // the end: the bar goes, the result shows each side's outcome
        push(94, "{\"is_pk\":2,\"type\":\"3\",\"pkid\":\"pk1\",\"pkData\":{\"is_pk\":0,\"type\":3},\"pkresult\":{\"pkresult\":["
                + "{\"uid\":10000101,\"rid\":600001,\"nickname\":\"主播小美\",\"result\":1,\"succnum\":1,\"totalprice\":\"5200\"},"
                + "{\"uid\":10000102,\"rid\":600002,\"nickname\":\"主播阿强\",\"result\":2,\"failnum\":3,\"totalprice\":\"0\"}]}}");
        waitUntil(() -> bar.getVisibility() != View.VISIBLE && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_frist) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        View first = result.findViewById(R.id.ll_frist);
        View second = result.findViewById(R.id.ll_second);
        assertEquals("主播小美", text(first, R.id.pk_anchor_name));
        assertEquals("胜利", text(first, R.id.pk_anchor_record));
        assertEquals("贡献:5200", text(first, R.id.pk_anchor_contributionvalue));
        assertEquals("3连败", text(second, R.id.pk_anchor_record));
        assertEquals(View.GONE, result.findViewById(R.id.ll_third).getVisibility());
        // the dialog keeps its layout's width: the name is laid out whole
        TextView name = first.findViewById(R.id.pk_anchor_name);
        assertTrue(name.getWidth() >= name.getPaint().measureText("主播小美"));
        tap(result.findViewById(R.id.iv_pk_del));
        assertFalse(result.isShowing());
    }

    @Test
    public void aGamePkShowsBothSidesOnOneBar() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600002").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // a game PK (type 9): the theme, the time left, both sides' votes on one bar
        push(94, "{\"is_pk\":1,\"type\":\"9\",\"pkData\":{\"is_pk\":1,\"type\":9,\"remaintime\":120,\"subject\":\"唱歌PK\",\"user\":["
                + anchor(10000102, 600002, "主播阿强", "300") + "," + anchor(10000101, 600001, "主播小美", "100") + "]}}");
        View panel = chat.rootView.findViewById(R.id.vs_pk_rank);
        waitUntil(() -> panel.findViewById(R.id.tv_theme) != null && "唱歌PK".equals(text(panel, R.id.tv_theme)));
        assertTrue(chat.mbLivePkManage.showpkrankresult instanceof GamePKManager);
        assertEquals("02:00", text(panel, R.id.tv_time));
        assertEquals("我方 300", text(panel, R.id.tv_rank_1));
        assertEquals("100 对方", text(panel, R.id.tv_rank_2));
        // the other side gains: the bar moves to the even point
        push(96, "{\"pkPriceAnchorUid\":10000101,\"pkPrice\":\"300\"}");
        waitUntil(() -> "300 对方".equals(text(panel, R.id.tv_rank_2)));
        waitUntil(() -> ((ProgressBar) panel.findViewById(R.id.progress_rank)).getProgress() == 50);
    }

    @Test
    public void aRankPkScoresAndEndsWithItsFans() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600002").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the PK service matches this room's anchor with another for a rank PK (type 6)
        control("/stub/pk?rid=600002&with=600001&type=6&time=300");
        View panel = chat.rootView.findViewById(R.id.vs_pk_rank);
        waitUntil(() -> chat.mbLivePkManage.showpkrankresult instanceof RankPKManager
                && ((RankPKManager) chat.mbLivePkManage.showpkrankresult).mRankPKView != null);
        RankPKManager rank = (RankPKManager) chat.mbLivePkManage.showpkrankresult;
        assertTrue(rank.mRankPKView.isShown());
        assertTrue(rank.remainTime > 290);
        // a gift to this room's anchor: the service pushes the votes, this side's bar shows them
        gift(10000102, "600002", 2000002, 100);
        control("/stub/pkScore?rid=600002");
        waitUntil(() -> "100".equals(rank.left_tv_rank_grade.getText().toString()));
        assertEquals("0", rank.right_tv_rank_grade.getText().toString());
        // the time from the service
        push(95, "{\"timer_num\":60}");
        waitUntil(() -> rank.remainTime == 58);
        // the PK raises the viewer's dan; then the end: the result shows the winner, its votes, its fan marked as the MVP
        control("/stub/push?rid=600002&msgid=81&uid=10000001&body=" + URLEncoder.encode("{\"srcuid\":10000001,\"srcDan\":2}", "UTF-8"));
        waitUntil(() -> chat.mbLivePkManage.isDanChange);
        control("/stub/pkEnd?rid=600002");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_frist_item) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_frist_item).findViewById(R.id.img_mvp).getVisibility() == View.VISIBLE);
        Dialog result = ShadowDialog.getLatestDialog();
        View winner = result.findViewById(R.id.ll_frist_item);
        assertEquals("主播阿强", text(winner, R.id.pk_anchor_name));
        assertEquals("100", text(winner, R.id.pk_anchor_value));
        assertEquals("1", text(winner, R.id.pk_anchor_record));
        assertEquals(View.VISIBLE, winner.findViewById(R.id.rl_pk_user1).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_second_item).findViewById(R.id.rl_pk_user1).getVisibility());
        // the season's rules and ranks open from the result as the activity's page
        tap(result.findViewById(R.id.iv_particulars));
        android.content.Intent details = org.robolectric.Shadows.shadowOf(chat.getActivity()).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("url").endsWith("?token=" + NsApp.mUserBase.getToken()));
        // back from the result: the new dan's window follows
        tap(result.findViewById(R.id.result_back));
        assertFalse(result.isShowing());
        assertEquals("恭喜你获得 白银段位", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_upgrade_title));
        ShadowDialog.getLatestDialog().dismiss();
        // the anchor's card shows its rank PK career: one PK, won, the votes it drew
        tap(chat.rootView.findViewById(R.id.iv_anchor_avatar));
        waitUntil(() -> chat.operationManager.dialog != null && chat.operationManager.dialog.isShowing());
        MBLiveRoomTest.closeGuide(chat.operationManager);
        View card = MBLiveRoomTest.card(chat.operationManager);
        tap(card.findViewById(R.id.ll_s8_anchor));
        waitUntil(() -> card.findViewById(R.id.ll_content_s8_anchor).getVisibility() == View.VISIBLE);
        assertEquals("S8荣耀排位赛第一赛季", text(card, R.id.tv_type_anchor));
        assertEquals("1", text(card, R.id.tv_cc_mum_anchor));
        assertEquals("1", text(card, R.id.tv_js_mum_anchor));
        assertEquals("1", text(card, R.id.tv_ls_mum_anchor));
        assertEquals("100", text(card, R.id.tv_sc_mum_anchor));
    }

    @Test
    public void aCampPkEndsWithTheMvpsPunishment() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600002").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // a camp game PK (type 31): the theme, the time, both sides' votes on one bar
        control("/stub/pk?rid=600002&with=600001&type=31&time=120&subject=" + URLEncoder.encode("阵营PK", "UTF-8"));
        waitUntil(() -> chat.mbLivePkManage.showpkrankresult instanceof CampGamePKManager
                && ((CampGamePKManager) chat.mbLivePkManage.showpkrankresult).mTv_theme != null);
        CampGamePKManager camp = (CampGamePKManager) chat.mbLivePkManage.showpkrankresult;
        waitUntil(() -> "阵营PK".equals(camp.mTv_theme.getText().toString()));
        assertTrue(camp.mGamePKView.isShown());
        assertEquals("我方 0", camp.mTv_rank_1.getText().toString());
        // the viewer's gift moves this side's votes
        gift(10000102, "600002", 2000002, 100);
        control("/stub/pkScore?rid=600002");
        waitUntil(() -> "我方 100".equals(camp.mTv_rank_1.getText().toString()));
        // a sender's place opens this side's contribution list
        tap(camp.mGamePKView.findViewById(R.id.rl_mvp_1));
        waitUntil(() -> camp.pkDateDialog != null && camp.pkDateDialog.isShowing());
        android.widget.ListView senders = camp.pkDateDialog.findViewById(R.id.lv_pk_contribution);
        waitUntil(() -> senders.getChildCount() == 1);
        assertEquals("小鱼", text(senders.getChildAt(0), R.id.tv_user_name));
        assertEquals("100", text(senders.getChildAt(0), R.id.tv_numericl));
        tap(camp.pkDateDialog.findViewById(R.id.v_pk_contribute_delect));
        // the end: this side wins, the viewer is its MVP and may choose the other side's punishment
        control("/stub/pkEnd?rid=600002");
        waitUntil(() -> camp.select_punishment.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, camp.mIv_result_1.getVisibility());
        assertEquals("10000001", camp.mvpUid);
        tap(camp.select_punishment);
        Dialog choice = ShadowDialog.getLatestDialog();
        android.widget.ListView menu = choice.findViewById(R.id.lv_punish);
        waitUntil(() -> menu.getChildCount() == 4);
        tap(menu.getChildAt(1).findViewById(R.id.tv_item));
        tap(choice.findViewById(R.id.btn_select));
        // the choice is taken (its window closes) and the service tells both rooms: the panel shows the punishment
        waitUntil(() -> "跳一段舞".equals(camp.tv_drgree.getText().toString()) && !choice.isShowing());
        assertEquals(View.INVISIBLE, camp.select_punishment.getVisibility());
    }

    @Test
    public void aRoomWhoseAirdropIsNoNumberStaysOpen() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600002").get()).chatFragment;
        // the PK manager looks at the room's airdrop 3 s after the room opens: an empty one is none
        chat.mbLivePkManage.roomInfo.setAirdrop("");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(chat.isAdded());
    }

    @Test
    public void theBlackHousePunishmentIsLiftedForItsPrice() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600002").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // a lost PK's punishment: the anchor is in the black house, the head shows its sign
        control("/stub/blackHouse?rid=600002&day=3&paycoin=1000");
        View sign = chat.rootView.findViewById(R.id.iv_pk_punishment);
        waitUntil(() -> sign.getVisibility() == View.VISIBLE);
        tap(sign);
        Dialog punishment = ShadowDialog.getLatestDialog();
        assertEquals("主播被关进小黑屋3天，3天内不能参加PK，花费1000六币即可解救", text(punishment.getWindow().getDecorView(), R.id.pk_punishment_content));
        // a rescue costs money: with no balance the platform refuses it and the anchor stays inside
        tap(punishment.findViewById(R.id.punishment_save));
        waitUntil(() -> "解救失败 余额不足".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(1, chat.roomInfo.getBlackHouse());
        // with the price credited the anchor is free: the room hears it and the sign goes
        control("/stub/credit?uid=10000001&amount=1000");
        tap(punishment.findViewById(R.id.punishment_save));
        waitUntil(() -> chat.roomInfo.getBlackHouse() == 0 && sign.getVisibility() == View.GONE
                && "解救成功".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        tap(punishment.findViewById(R.id.iv_punishment_del));
        assertFalse(punishment.isShowing());
    }

    @Test
    public void aRoomEnteredDuringAPkShowsIt() throws Exception {
        // the PK runs before the viewer comes in: the room asks for its PK state as it opens
        control("/stub/pk?rid=600005&with=600006&type=3&time=300");
        MBLiveChatFragment chat = page(openRoom("600005").get()).chatFragment;
        View bar = chat.rootView.findViewById(R.id.pk_anchorinfo);
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        assertTrue(chat.mbLivePkManage.showpkrankresult instanceof LivePKManager);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ll_pk_secondAnchor).getVisibility());
        assertTrue(text(bar, R.id.tv_pk_endtime).startsWith("4:") || "5:00".equals(text(bar, R.id.tv_pk_endtime)));
    }

    @Test
    public void aGamePkWithNoVotesEndsEvenAndGoes() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600002").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        control("/stub/pk?rid=600002&with=600001&type=9&time=120");
        waitUntil(() -> chat.mbLivePkManage.showpkrankresult instanceof GamePKManager
                && ((GamePKManager) chat.mbLivePkManage.showpkrankresult).mGamePKView != null);
        GamePKManager game = (GamePKManager) chat.mbLivePkManage.showpkrankresult;
        // no one gave: the end is even, the panel shows the draw and leaves 10 s later
        control("/stub/pkEnd?rid=600002");
        waitUntil(() -> game.mIv_result_draw.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, game.mIv_result_1.getVisibility());
        assertTrue(game.mGamePKView.isShown());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertFalse(game.mGamePKView.isShown());
    }

    @Test
    public void theAnchorOpensAViewersCardFromThePk() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600002").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the anchor, in its own room, taps a name in a PK's list: a viewer whose info names no
        // identity, then a super manager (identity 3); each time the card is that viewer's
        MBLiveRoomTest.actAs(10000102L, "主播阿强");
        UserBase viewer = new UserBase(10000001L, "小鱼");
        for (String identity : new String[] {null, "3"}) {
            viewer.setIdentity(identity);
            new LiveUserWindowShowHelp(chat.getActivity(), viewer, chat.roomInfo, chat);
            View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            waitUntil(() -> MBLiveRoomTest.shows(card, "小鱼"));
            assertFalse(MBLiveRoomTest.shows(card, "主播阿强"));
        }
    }
}
