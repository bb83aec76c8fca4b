package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.hasLine;
import static com.ixvavel.sixninexiu.fragment.MyThingsTest.seen;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.HourListPopAdapter;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayoutTest;
import com.ixvavel.sixninexiu.view.dialog.HourListRulesDialog;
import com.ixvavel.sixninexiu.view.dialog.MoreVoiceRoomCloseDialog;
import com.ixvavel.sixninexiu.view.magicindicator.MagicIndicator;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** A voice room (type 19): its seats from the server, a viewer asks for an empty one; the hour rank; the anchor hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomVoiceTest {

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
        // leaving the room leaves its voice channel (MBLiveRoomActivity.onDestroy)
        com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager.getInstance().releaseData();
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aViewerSeesTheSeatsAndAsksForOne() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600003", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the seats as the server has them: the host on seat 0, a guest on seat 1, the rest empty
        waitUntil(() -> "主播可可".equals(voice.moreVioiceBaseAdapter.getDatas().get(0).userName));
        assertEquals("主播甜甜", voice.moreVoiceCompereManger.getDatas().get(0).userName);
        assertNull(voice.moreVioiceBaseAdapter.getDatas().get(1).userId);
        assertEquals(8, voice.voiceGridview.getAdapter().getItemCount());
        // the host line: 主持 in its yellow (c_fff112) and the name in white read, 主持 measured alone in its colour
        TextView compere = voice.tv_compere_name;
        waitUntil(() -> compere.getText().toString().startsWith("主持："));
        int yellow = ((android.text.Spanned) compere.getText()).getSpans(0, 2, android.text.style.ForegroundColorSpan.class)[0].getForegroundColor();
        assertEquals(0xFFFFF112, yellow);
        assertReads(compere);
        compere.setText("主持");
        compere.setTextColor(yellow);
        assertReads(compere);
        // the hour box's words read on the room
        waitUntil(() -> chat.ts_ranking != null && ((TextView) chat.ts_ranking.getCurrentView()).length() > 0);
        assertReads((TextView) chat.ts_ranking.getCurrentView());
        // the seats' numbers read, the empty seats' on their grey mark, a taken seat's (主播可可's) at 4.5:1 on hers
        for (int i = 0; i < 8; i++) {
            assertReads(i == 0 ? 4.5 : 2.5, voice.voiceGridview.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.user_heat_index));
        }
        // a viewer asks for the empty second seat: the seat's tap opens the mic popup, its button sends the request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowToast.reset();
        tap(voice.voiceGridview.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_root));
        assertTrue(chat.liveMroeVoicePopup.isShowing());
        // the popup: the viewer's head, the hint with no headphones in, the button with its word
        View mic = chat.liveMroeVoicePopup.getContentView();
        TextView hint = mic.findViewById(R.id.tv_no_headphones_title);
        assertTrue(seen(mic.findViewById(R.id.iv_user_icon)) && seen(hint) && hint.getText().length() > 0);
        assertTrue(seen(mic.findViewById(R.id.btn_lianmai_status)));
        assertEquals("申请连麦", ((TextView) mic.findViewById(R.id.btn_lianmai_status)).getText().toString());
        RoomVoiceSeatTest.later(); // a later tap, not a double one
        tap(chat.liveMroeVoicePopup.getContentView().findViewById(R.id.btn_lianmai_status));
        waitUntil(() -> ShadowToast.showedToast("已申请，请耐心等待接通"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aManTakesASeatAndItsNumberReads() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600017", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> "小鱼".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        // 老周 asks for seat 3, the host (小鱼) accepts on her phone, his app speaks on it
        control("/live/audoconnect/sendRequest?rid=600017&micNum=3&token=token-10000003");
        control("/live/audoconnect/acceptRequest?rid=600017&srcuid=10000003&token=token-10000001");
        control("/live/audoconnect/acceptRequestReport?rid=600017&actRes=6&token=token-10000003");
        waitUntil(() -> "10000003".equals(voice.moreVioiceBaseAdapter.getDatas().get(2).userId));
        // his number and the lady host's 主 stand at 4.5:1 on their marks; a man's, a lady's and an empty seat's marks differ
        View man = voice.voiceGridview.findViewHolderForAdapterPosition(2).itemView;
        assertReads(4.5, man.findViewById(R.id.user_heat_index), voice.moreVoiceCompereManger.moreVioiceHolder.tvUserHeatIcon);
        java.util.Set<Integer> marks = new java.util.HashSet<>();
        for (ImageView mark : new ImageView[] {man.findViewById(R.id.user_heat), voice.moreVoiceCompereManger.moreVioiceHolder.userHeat,
                voice.voiceGridview.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_heat)}) {
            marks.add(((android.graphics.drawable.BitmapDrawable) mark.getDrawable()).getBitmap().getPixel(12, 12));
        }
        assertEquals(3, marks.size());
    }

    /** In both voice rooms the chat lies below the seats' last row, each seat's number and name reads, and a line typed after entry shows in it. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChatLiesBelowTheSeats() throws Exception {
        for (String rid : new String[] {"600003", "600017"}) {
            MBLiveChatFragment chat = page(openRoom(rid, 19).get()).chatFragment;
            MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
            waitUntil(() -> hasLine(chat, 1001, 10000001L) && voice.moreVoiceCompereManger.getDatas().get(0).userName != null);
            assertReads(MBLiveRoomTest.entryLine(chat, 10000001L)); // the viewer's entry line reads on the chat's rows
            View last = voice.voiceGridview.findViewHolderForAdapterPosition(7).itemView;
            int[] seat = new int[2], list = new int[2];
            last.getLocationInWindow(seat);
            chat.mChatListLv.getLocationInWindow(list);
            assertTrue(rid + ": the chat at " + list[1] + ", the seats end at " + (seat[1] + last.getHeight()),
                    list[1] >= seat[1] + last.getHeight() && chat.mChatListLv.getHeight() > 0);
            View host = voice.gvVoiceCompere;
            assertReads(host.findViewById(R.id.user_heat_index), host.findViewById(R.id.tv_bom_name));
            for (int i = 0; i < 8; i++) {
                View item = voice.voiceGridview.findViewHolderForAdapterPosition(i).itemView;
                assertReads(item.findViewById(R.id.user_heat_index), item.findViewById(R.id.tv_bom_name));
            }
            // a line typed after entry shows in the chat on the screen
            MBLiveRoomTest.finger(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
            ((EditText) chat.rootView.findViewById(R.id.et_mb_liveroom_input)).setText("麦上的朋友好");
            MBLiveRoomTest.finger(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
            // the input hides the chat while it is open: a finger beside it closes it
            MBLiveRoomTest.finger(chat.mFloatClickBg);
            waitUntil(() -> {
                ListView lines = chat.mChatListLv;
                View row = lines.getChildAt(lines.getChildCount() - 1);
                return row != null && MBLiveRoomTest.shows(row, "麦上的朋友好") && seen(row);
            });
            leaveChat();
        }
    }

    /** In a voice room too the viewer's entry line and a rose given by finger show the sender's level picture before the name, coloured whole. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEntryAndGiftLinesShowTheSendersLevel() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600003", 19).get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L) && chat.mbLiveVoiceManeger.moreVoiceCompereManger.getDatas().get(0).userName != null);
        RoomGiftTest.entryShowsLevel(chat);
        com.ixvavel.sixninexiu.common.util.MbLiveGiftManager gifts = RoomGiftTest.panelByFinger(chat);
        // the receiver picked as a finger does: the host's head, first on the panel's list of those on the seats
        MBLiveRoomTest.finger(gifts.mOnlineMicRv.getChildAt(0));
        assertTrue(gifts.moreBeanArrayList.get(0).isChecked());
        RoomGiftTest.roseShowsLevel(chat, gifts, "主播甜甜");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHourRankShowsTheRoomsPlaceAndOpensTheRoomsAhead() throws Exception {
        // the gifts and the checks fall in one hour of the rank
        java.time.LocalTime now = java.time.LocalTime.now();
        int left = 3600 - now.getMinute() * 60 - now.getSecond();
        if (left < 120) {
            Thread.sleep(left * 1000L + 1000);
        }
        // 老周 gives in two voice rooms this hour: 1000 in 600009, 500 in 600017
        control("/stub/credit?uid=10000003&amount=1500");
        control("/gift/sendGift?rid=600009&gid=2000002&dstuid=10000002&count=10&token=token-10000003");
        control("/gift/sendGift?rid=600017&gid=2000002&dstuid=10000001&count=5&token=token-10000003");
        MBLiveRoomActivity activity = openRoom("600017", 19).get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> chat.ts_ranking != null);
        assertEquals("本小时第2名", ((TextView) chat.ts_ranking.getCurrentView()).getText().toString());
        assertEquals("距上一名差500九币", chat.leadingrank);
        // the popup: the rooms by this hour's gifts, this room's own row, the time left in the hour
        tap(chat.mHoulistRanking);
        View content = chat.hourListPopWindow.getContentView();
        RecyclerView list = ((ViewGroup) content.findViewById(R.id.mbvoice_hourlist_pager)).getChildAt(0).findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("主播大伟", ((HourListPopAdapter) list.getAdapter()).datas.get(0).anchor_nickname);
        assertEquals("主播果果", ((TextView) content.findViewById(R.id.item_hourlist_tv_name)).getText().toString());
        assertEquals("500", ((TextView) content.findViewById(R.id.item_hourlist_tv_number)).getText().toString());
        waitUntil(() -> ((TextView) content.findViewById(R.id.mbvoice_hourlist_remainingtime)).getText().toString().matches("距离本小时结束 \\d\\d:\\d\\d"));
        // with the live icons in: the own row lies in one line, the pager under it inside the popup, a row's name beside its icon
        ViewPager pager = content.findViewById(R.id.mbvoice_hourlist_pager);
        waitUntil(() -> ((ImageView) content.findViewById(R.id.item_hourlist_iv_stautes)).getDrawable() != null && list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.item_hourlist_iv_stautes)).getDrawable() != null);
        shown(pager, 0);
        assertTrue(pager.getBottom() <= content.getHeight());
        assertTrue(list.getChildAt(0).findViewById(R.id.item_hourlist_tv_name).getWidth() > 0);
        // 小时榜 pulled down reloads: 甜甜's room has got gifts since
        control("/stub/credit?uid=10000003&amount=300");
        control("/gift/sendGift?rid=600003&gid=2000002&dstuid=10000103&count=3&token=token-10000003");
        PtrFrameLayoutTest.drag(pager, 10, 400);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // the first row opens the room ahead
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("600009", shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle").getString("roomId"));
        // each page from each other and back with its list: taps between every two pages, swipes to each neighbour
        ViewGroup titles = ((MagicIndicator) content.findViewById(R.id.hourlist_indicator)).getNavigator().getTitleContainer();
        for (int page : new int[]{1, 2, 0, 2, 1, 0}) {
            tap(titles.getChildAt(page));
            shown(pager, page);
        }
        for (int page : new int[]{1, 2, 1, 0}) {
            pager.beginFakeDrag();
            pager.fakeDragBy((pager.getCurrentItem() - page) * pager.getWidth() * 0.7f);
            pager.endFakeDrag();
            shown(pager, page);
        }
        // the rules close the popup and show the rank's rules
        tap(content.findViewById(R.id.mbvoice_hourlist_rules));
        assertTrue(!chat.hourListPopWindow.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HourListRulesDialog);
    }

    /** The pager rests on page, its rank list filled (a frame drawn once the page has settled). */
    static void shown(ViewPager pager, int page) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View screen = pager.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        RecyclerView list = pager.getChildAt(page).findViewById(R.id.recycler_view);
        waitUntil(() -> pager.getCurrentItem() == page && pager.getScrollX() == page * pager.getWidth()
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aViewerIsToldTheRoomIsClosedAndLeavesIt() throws Exception {
        MBLiveRoomActivity activity = openRoom("600024", 19).get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        control("/stub/closeVoiceRoom?rid=600024");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MoreVoiceRoomCloseDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog closed = ShadowDialog.getLatestDialog();
        TextView info = closed.findViewById(R.id.tv_info);
        assertEquals("房间已关闭，可以去其他房间噢！", info.getText().toString());
        TextView leave = closed.findViewById(R.id.tv_next_finsh);
        assertTrue(seen(info) && seen(leave) && leave.getText().length() > 0);
        tap(leave);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAnchorTakesTheHostSeatAndSetsTheTopic() throws Exception {
        // 阿星 leaves the host seat of 600009 on their phone; the room's anchor, 大伟, enters and takes it
        control("/live/audoconnect/exitConnectReport?rid=600009&token=token-10000002");
        MBLiveChatFragment chat = page(openRoom("600009", 19, 109).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> voice.isRoomAnchor);
        assertNull(voice.moreVoiceCompereManger.getDatas().get(0).userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        tap(voice.gvVoiceCompere);
        waitUntil(() -> "主播大伟".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        // the topic
        tap(voice.tv_title);
        Dialog topic = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen(topic.findViewById(R.id.tv_des_title)) && seen(topic.findViewById(R.id.et_account_content)));
        assertTrue(seen(topic.findViewById(R.id.cv_send)));
        ((EditText) topic.findViewById(R.id.et_account_content)).setText("今晚唱情歌");
        ShadowToast.reset();
        tap(topic.findViewById(R.id.cv_send));
        waitUntil(() -> ShadowToast.showedToast("操作成功"));
        leaveChat();
        // a member entering sees the anchor on the host seat and the topic
        MBLiveChatFragment member = page(openRoom("600009", 19).get()).chatFragment;
        waitUntil(() -> "主播大伟".equals(member.mbLiveVoiceManeger.moreVoiceCompereManger.getDatas().get(0).userName));
        assertEquals("今晚唱情歌", member.mbLiveVoiceManeger.tv_title.getText().toString());
    }
}
