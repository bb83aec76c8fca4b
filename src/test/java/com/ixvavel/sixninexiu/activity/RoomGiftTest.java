package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.MyThingsTest;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.opensource.svgaplayer.SVGADrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.ServerProcess;

/** The gift panel of a mobile room on the live stand-in server. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the room's chat list: on a short one its smooth scroll never arrives
@Config(qualifiers = "w360dp-h800dp")
public class RoomGiftTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** Whether the chat shows, or is about to show, a message msgId of uid. */
    static boolean hasLine(MBLiveChatFragment chat, int msgId, long uid) {
        List<ChatMessage> lines = new ArrayList<>();
        if (chat.mChatAdapter.publicChatMsg != null) {
            lines.addAll(chat.mChatAdapter.publicChatMsg);
        }
        if (chat.mChatAdapter.chatCaches != null) {
            lines.addAll(chat.mChatAdapter.chatCaches);
        }
        for (ChatMessage line : lines) {
            if (line.getMsgId() == msgId && line.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    /** waitUntil, with the main looper's clock running on meanwhile (for the room's timed steps). */
    static void waitRunning(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Opens the room's gift panel from its gift button and waits for the server's gift groups. */
    static MbLiveGiftManager openPanel(MBLiveChatFragment chat) throws Exception {
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_gift));
        MbLiveGiftManager gifts = chat.mbLiveGiftManager;
        waitUntil(() -> gifts.mbLiveGiftPopWind.isShowing() && gifts.childViewpager != null && gifts.childViewpager.size() == 6);
        return gifts;
    }

    /** The grid of a group's first page. */
    static GridView grid(MbLiveGiftManager gifts, int group) {
        return (GridView) ((androidx.viewpager.widget.ViewPager) gifts.childViewpager.get(group)).getChildAt(0);
    }

    /** Taps the gift at position of a group's first page (a first tap selects it, a second sends it). */
    static GiftInfo choose(MbLiveGiftManager gifts, int group, int position) throws Exception {
        gifts.viewPager.setCurrentItem(group);
        GridView grid = grid(gifts, group);
        waitUntil(() -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return (GiftInfo) grid.getAdapter().getItem(position);
    }

    /** A view of the newest window (a popup) of the activity that view is in. */
    static View windowView(View view, int id) {
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(((Activity) view.getContext()).getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks a count from the panel's count list. */
    static void count(MbLiveGiftManager gifts, String count) throws Exception {
        tap(gifts.ll_gift_num);
        ListView list = (ListView) windowView(gifts.tv_send_gift, R.id.chat_list);
        waitUntil(() -> list.getChildCount() > 0);
        String[] counts = NsApp.applicationContext.getResources().getStringArray(R.array.gift_group_count);
        for (int i = 0; i < counts.length; i++) {
            if (counts[i].equals(count)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendGift() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600001").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        List<String> payCalls = new ArrayList<>();
        NsLive.addPayListener(() -> payCalls.add("pay"));
        MbLiveGiftManager gifts = openPanel(chat);
        // the groups by the server's gift types, the free flower first; the receiver is the anchor
        assertEquals("热门", ((TextView) gifts.mbLiveGiftPopWind.getContentView().findViewById(R.id.mblive_room_gift_tab_hot)).getText());
        assertEquals("主播小美", gifts.send_object_name.getText().toString());
        assertEquals("0", gifts.tv_money.getText().toString());
        // the unchosen groups' titles read on the panel, in a colour apart from the chosen one's
        View panel = gifts.mbLiveGiftPopWind.getContentView();
        TextView hot = panel.findViewById(R.id.mblive_room_gift_tab_hot);
        for (int id : new int[]{R.id.mblive_room_gift_tab_special, R.id.mblive_room_gift_tab_fun, R.id.mblive_room_gift_tab_luxury,
                R.id.mblive_room_gift_tab_super, R.id.mblive_room_gift_tab_store}) {
            TextView tab = panel.findViewById(id);
            assertReads(tab);
            assertTrue(tab.getCurrentTextColor() != hot.getCurrentTextColor());
        }
        // 不上跑道 shows whole, in one line, beside the balance and the send button
        TextView runway = gifts.mbLiveGiftPopWind.getContentView().findViewById(R.id.is_runway_btn);
        waitUntil(() -> com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(runway));
        assertEquals(1, runway.getLineCount());
        // ten roses with no balance: the recharge window opens, nothing is sent
        GiftInfo rose = choose(gifts, 0, 1);
        assertEquals("玫瑰", rose.getName());
        // the names and prices read on the cells, the free flower's, the chosen rose's and a normal one
        for (int i = 0; i < 3; i++) {
            View cell = grid(gifts, 0).getChildAt(i);
            assertReads(cell.findViewById(R.id.gift_name), cell.findViewById(R.id.gift_price));
        }
        count(gifts, "10");
        tap(gifts.tv_send_gift);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog recharge = ShadowDialog.getLatestDialog();
        tap(recharge.findViewById(R.id.guide_pay_button));
        assertEquals(1, payCalls.size());
        assertTrue(!hasLine(chat, 8, 10000001L));
        // with a balance they are sent: the balance drops, the room hears the gift, its banner
        // shows the sender and the combo's count, the anchor's total grows
        control("/stub/credit?uid=10000001&amount=1000");
        tap(gifts.tv_send_gift);
        waitUntil(() -> hasLine(chat, 8, 10000001L) && NsApp.mUserBase.getMoney() == 900L);
        assertEquals("900", gifts.tv_money.getText().toString());
        waitUntil(() -> "10".equals(chat.mbLiveShowGiftManager.tv_gift_count_one.getText().toString()));
        assertEquals("小鱼", chat.mbLiveShowGiftManager.tv_sender_name_one.getText().toString());
        assertEquals("送出 玫瑰", chat.mbLiveShowGiftManager.tv_showgift_info_one.getText().toString());
        // the same gift again continues the combo
        tap(gifts.tv_send_gift);
        waitRunning(() -> "20".equals(chat.mbLiveShowGiftManager.tv_gift_count_one.getText().toString()));
        // a luxury gift plays its full-screen movie
        control("/stub/credit?uid=10000001&amount=10000");
        GiftInfo car = choose(gifts, 1, 0);
        assertEquals("跑车", car.getName());
        assertReads(hot); // 热门, no longer chosen
        count(gifts, "1");
        int[] frames = RoomVoiceSeatTest.frames(chat.liveUtil.mNSEffectView.mGiftIv);
        tap(gifts.tv_send_gift);
        waitUntil(() -> chat.liveUtil.mNSEffectView.mGiftIv.getDrawable() instanceof SVGADrawable
                && NsApp.mUserBase.getMoney() == 800L && frames[1] != 0);
        // it plays once, by the layout's loop count (Robolectric runs an endless one twice, so that
        // it ends either way: the count tells them apart)
        assertEquals(0, ((android.animation.ValueAnimator) org.robolectric.util.ReflectionHelpers.getField(
                chat.liveUtil.mNSEffectView.mGiftIv, "animator")).getRepeatCount());
        // a screenshot at its frame 20 shows the movie's square, in the colour of the car's id
        assertEquals(Integer.toHexString(RoomVoiceSeatTest.shape(car.getGid())), Integer.toHexString(frames[1]));
        // the anchor's total: what it was given before (11160) and now
        assertEquals("21360", chat.headManager.tv_anchor_coin.getText().toString());
    }

    /** A gift whose worth the room's owner and managers share asks first: 取消 sends nothing, 确定 sends it. */
    @Test
    public void aSharedGiftIsConfirmedFirst() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600001").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        DeluxeRooms.emptyBalance(); // what the class's other tests left
        control("/stub/credit?uid=10000001&amount=100");
        MbLiveGiftManager gifts = openPanel(chat);
        GiftInfo bag = choose(gifts, 2, 1);
        assertEquals("福袋", bag.getName());
        tap(gifts.tv_send_gift);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView question = ask.findViewById(R.id.title), cancel = ask.findViewById(R.id.cancel), confirm = ask.findViewById(R.id.confirm);
        assertEquals("该礼物价值由房主和管理们平均分配，您是否确定赠送？", question.getText().toString());
        assertEquals("取消", cancel.getText().toString());
        assertEquals("确定", confirm.getText().toString());
        assertTrue(MyThingsTest.seen(question) && MyThingsTest.seen(cancel) && MyThingsTest.seen(confirm));
        tap(cancel);
        assertTrue(!ask.isShowing());
        assertEquals(100L, com.ixvavel.sixninexiu.login.Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());
        tap(gifts.tv_send_gift);
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // the server took it from the balance (the room does not show such a gift in its chat)
        waitUntil(() -> com.ixvavel.sixninexiu.login.Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong() == 0L);
    }

    /** Opens a room from the hall as the logged-in user. */
    static MBLiveRoomActivity enter(String rid) {
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid(rid);
        anchor.setRoomType(2);
        anchor.setIsplay(1);
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openLiveRoom(hall, anchor);
        return Robolectric.buildActivity(MBLiveRoomActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
    }

    /** The position of the banner of a type in the room's banner. */
    static int banner(MBLiveChatFragment chat, int type) {
        for (int i = 0; i < chat.mBvBanner.mDatas.size(); i++) {
            if (chat.mBvBanner.mDatas.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void freeGiftsAndGuides() throws Exception {
        MBLiveRoomActivity activity = openRoom("600006").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        MbLiveGiftManager gifts = openPanel(chat);
        // the free flower leads the first group: one in hand, sent with no balance
        GiftInfo flower = choose(gifts, 0, 0);
        assertEquals("鲜花", flower.getName());
        assertEquals(1, gifts.getFlowerNum());
        long sent = System.currentTimeMillis();
        long sentOnLooper = android.os.SystemClock.uptimeMillis();
        choose(gifts, 0, 0);
        waitUntil(() -> hasLine(chat, 8, 10000001L) && gifts.getFlowerNum() == 0);
        assertEquals(0L, NsApp.mUserBase.getMoney());
        // the next one grows for three minutes: until then the flower is not sent (the server's
        // clock runs on, and the panel counts down once a second on the room's clock: the wait
        // shown is the three minutes less the whole seconds gone on either)
        View cell = grid(gifts, 0).getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.circle_bar).getVisibility());
        long gone = (System.currentTimeMillis() - sent) / 1000 + (android.os.SystemClock.uptimeMillis() - sentOnLooper) / 1000;
        assertTrue(flower.getRemaintime() + " s after " + gone, flower.getRemaintime() <= 180 && flower.getRemaintime() >= 180 - gone);
        choose(gifts, 0, 0);
        waitUntil(() -> true);
        gifts.cancelGiftPop();
        // the room refreshes the user's state a moment after it opens: the novice gift bag is on
        // offer; the next room shows its banner beside the first-recharge guide
        waitRunning(() -> NsApp.mUserBase.getIsOneBag() == 1);
        activity.finish();
        activity = enter("600007");
        MBLiveChatFragment next = page(activity).chatFragment;
        waitUntil(() -> banner(next, 2) >= 0 && banner(next, 4) >= 0);
        // a user who never recharged gets the first-recharge guide: it leads to the host's pay
        List<String> payCalls = new ArrayList<>();
        NsLive.addPayListener(() -> payCalls.add("pay"));
        next.mBvBanner.onItemClickLinstener.onClick(banner(next, 2), next.mBvBanner);
        Dialog guide = ShadowDialog.getLatestDialog();
        tap(guide.findViewById(R.id.charge_guide_button));
        assertEquals(1, payCalls.size());
        assertEquals(-1, banner(next, 2));
        guide.dismiss();
        // the novice gift bag: bought for one yuan through the pay page
        next.mBvBanner.onItemClickLinstener.onClick(banner(next, 4), next.mBvBanner);
        Dialog bag = ShadowDialog.getLatestDialog();
        assertEquals("1元购买", ((TextView) bag.findViewById(R.id.dialog_novice_rechrge_btn)).getText().toString());
        tap(bag.findViewById(R.id.dialog_novice_rechrge_btn));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.rl_wechat));
        tap(sheet.findViewById(R.id.bt_recharge));
        android.content.Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslucentPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(10002, pay.getIntExtra("formType", 0));
        assertEquals(181, pay.getIntExtra("type", 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fiftyOrMoreOfAGiftFormTheirFigure() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600011").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the gift pictures, fetched by the gift service into the cache under the names the room reads
        Robolectric.buildService(com.ixvavel.sixninexiu.service.DownLoadService.class, new android.content.Intent()).create().startCommand(0, 1);
        waitUntil(() -> new java.io.File(Utils.getCachDir(chat.getActivity()), "mgift2000001").length() > 0);
        // the figure's pictures as they come and go (the room's clock runs on while it shows them)
        android.widget.FrameLayout figure = chat.ns_groupgiftview;
        List<View> shown = new ArrayList<>();
        long[] times = new long[2];
        figure.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
                times[0] = android.os.SystemClock.uptimeMillis();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                times[1] = android.os.SystemClock.uptimeMillis();
            }
        });
        control("/stub/credit?uid=10000001&amount=247572"); // 66 roses, and 246912 left
        MbLiveGiftManager gifts = openPanel(chat);
        // the room's own refresh, a moment after it opened, shows the credit; none runs after the gift
        waitRunning(() -> "247572".equals(gifts.tv_money.getText().toString()));
        assertEquals("玫瑰", choose(gifts, 0, 1).getName());
        count(gifts, "66");
        tap(gifts.tv_send_gift);
        // one picture per point of v_50.xml, placed by the file (all shifted by one random offset)
        List<int[]> points = new ArrayList<>();
        java.util.regex.Matcher point = java.util.regex.Pattern.compile("<point x=\"(\\d+)\" y=\"(\\d+)\"")
                .matcher(new String(chat.getActivity().getAssets().open("v_50.xml").readAllBytes(), "UTF-8"));
        while (point.find()) {
            points.add(new int[]{Integer.parseInt(point.group(1)), Integer.parseInt(point.group(2))});
        }
        waitRunning(() -> shown.size() == points.size() && times[1] > 0);
        float scaleX = NsApp.screenWidth / 720.0f, scaleY = NsApp.screenWidth / 4 * 3 / 540.0f;
        float shift = points.get(0)[0] - ((android.widget.FrameLayout.LayoutParams) shown.get(0).getLayoutParams()).leftMargin / scaleX;
        for (int i = 0; i < points.size(); i++) {
            android.widget.FrameLayout.LayoutParams at = (android.widget.FrameLayout.LayoutParams) shown.get(i).getLayoutParams();
            assertEquals((points.get(i)[0] - shift) * scaleX, at.leftMargin, 2);
            assertEquals((points.get(i)[1] - shift) * scaleY, at.topMargin, 2);
            assertTrue(((android.widget.ImageView) shown.get(i)).getDrawable() != null);
        }
        // they fade in and go when the fade has run its time
        assertEquals(0, figure.getChildCount());
        assertTrue(times[1] - times[0] >= android.view.animation.AnimationUtils.loadAnimation(chat.getActivity(), R.anim.alpha).getDuration());
        // with a six-digit balance 不上跑道 shows whole on one line beside the balance and the send box, and a finger toggles it
        waitRunning(() -> "246912".equals(gifts.tv_money.getText().toString()));
        assertEquals("主播木子", gifts.send_object_name.getText().toString());
        View panel = gifts.mbLiveGiftPopWind.getContentView();
        assertTrue(MBLiveRoomTest.beside(panel.findViewById(R.id.ll_charge_layout), gifts.isRunway_btn)
                && MBLiveRoomTest.beside(gifts.isRunway_btn, panel.findViewById(R.id.rl_gift_bt_bg)));
        assertEquals(1, gifts.isRunway_btn.getLineCount());
        MBLiveRoomTest.finger(gifts.isRunway_btn);
        assertTrue(gifts.isRunway_btn.isChecked() && !gifts.isRunway);
        // a finger on the free flower greys the count; one on 么么哒 (趣味) gives it a colour apart from that grey, readable on the send box
        MBLiveRoomTest.finger(grid(gifts, 0).getChildAt(0));
        waitRunning(() -> "鲜花".equals(gifts.selectGiftInfo.getName()));
        int grey = gifts.tv_gift_num.getCurrentTextColor();
        MBLiveRoomTest.finger(panel.findViewById(R.id.mblive_room_gift_tab_fun));
        View screen = panel.getRootView(); // frames drawn while the pager slides to the group
        waitRunning(() -> {
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            return MyThingsTest.seen(grid(gifts, 2).getChildAt(0));
        });
        MBLiveRoomTest.finger(grid(gifts, 2).getChildAt(0));
        waitRunning(() -> "么么哒".equals(gifts.selectGiftInfo.getName()));
        assertReads(gifts.tv_gift_num);
        assertTrue(gifts.tv_gift_num.getCurrentTextColor() != grey);
        DeluxeRooms.emptyBalance(); // for the class's other tests
    }

    /** In a normal room the viewer's entry line and a rose given by finger show the sender's level picture before the name, coloured whole. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEntryAndGiftLinesShowTheSendersLevel() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600011").get()).chatFragment;
        entryShowsLevel(chat);
        roseShowsLevel(chat, panelByFinger(chat), "主播木子");
    }

    /** 老周 (level 1, wealth 0), given 661 by the stand-in, sends 66 roses by finger in 600011, past level 2's start (500): the gift line and his next chat line show level 2's picture, and his page (from that line's card) level 2 with what level 3 (1500) still needs. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void giftsPastALevelsStartRaiseTheLevel() throws Exception {
        MBLiveRoomActivity activity = MBLiveRoomTest.openRoom("600011", 2, 3).get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        control("/stub/credit?uid=10000003&amount=661"); // 1 left over: the gift answer's balance tells that it came
        MBLiveRoomTest.finger(chat.rootView.findViewById(R.id.iv_mb_liveroom_gift));
        MbLiveGiftManager gifts = chat.mbLiveGiftManager;
        waitRunning(() -> gifts.mbLiveGiftPopWind.isShowing() && gifts.childViewpager != null && gifts.childViewpager.size() == 6
                && grid(gifts, 0).getChildCount() > 1);
        MBLiveRoomTest.finger(grid(gifts, 0).getChildAt(1));
        waitRunning(() -> gifts.selectGiftInfo != null && "玫瑰".equals(gifts.selectGiftInfo.getName()));
        MBLiveRoomTest.finger(gifts.ll_gift_num);
        ListView counts = (ListView) windowView(gifts.tv_send_gift, R.id.chat_list);
        waitRunning(() -> counts.getChildCount() > 5);
        MBLiveRoomTest.finger(counts.getChildAt(5)); // 66
        MBLiveRoomTest.finger(gifts.tv_send_gift);
        waitRunning(() -> NsApp.mUserBase.getMoney() == 1L);
        gifts.cancelGiftPop();
        assertEquals(2, NsApp.mUserBase.getWealthlevel()); // the gift answer's srcwealthlevel
        assertTrue(levelPicture(line(chat, 8, 10000003L), R.drawable.ns_user_level_2));
        com.ixvavel.sixninexiu.fragment.UserPageFragment own = MBLiveRoomTest.ownPage(activity); // 你好 said by finger, the card from its line
        assertTrue(levelPicture(line(chat, -33, 10000003L), R.drawable.ns_user_level_2));
        assertTrue(same(own.userPageInfoFragment.iv_userlevel_icon.getDrawable(), R.drawable.ns_user_level_2));
        assertEquals("还差840九币升级", own.userPageInfoFragment.tv_user_money.getText().toString());
    }

    /** Whether a chat line's first picture (the sender's level) is the picture res. */
    static boolean levelPicture(TextView line, int res) {
        android.text.Spanned text = (android.text.Spanned) line.getText();
        android.text.style.ImageSpan[] pictures = text.getSpans(0, text.length(), android.text.style.ImageSpan.class);
        java.util.Arrays.sort(pictures, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return pictures.length > 0 && text.getSpanStart(pictures[0]) == 0 && same(pictures[0].getDrawable(), res);
    }

    /** Whether a drawable shows the pixels of the picture res. */
    static boolean same(android.graphics.drawable.Drawable drawable, int res) {
        return drawable instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap()
                .sameAs(android.graphics.BitmapFactory.decodeResource(NsApp.applicationContext.getResources(), res));
    }

    /** The viewer's entry line on the screen: 小鱼's level picture (▣), then 小鱼 coloured whole. */
    static void entryShowsLevel(MBLiveChatFragment chat) throws Exception {
        android.text.Spanned entry = (android.text.Spanned) line(chat, 1001, 10000001L).getText();
        assertTrue(drawn(entry), drawn(entry).startsWith("▣ 小鱼 "));
        assertEquals("小鱼", under(entry, NsApp.applicationContext.getResources().getColor(R.color.mb_live_chat_user_name)));
    }

    /** The gift panel opened by finger, with a rose's worth in hand and the gift pictures fetched into the cache the chat reads. */
    static MbLiveGiftManager panelByFinger(MBLiveChatFragment chat) throws Exception {
        Robolectric.buildService(com.ixvavel.sixninexiu.service.DownLoadService.class, new android.content.Intent()).create().startCommand(0, 1);
        waitUntil(() -> new java.io.File(Utils.getCachDir(chat.getActivity()), "mgift2000002").length() > 0);
        control("/stub/credit?uid=10000001&amount=10");
        MBLiveRoomTest.finger(chat.rootView.findViewById(R.id.iv_mb_liveroom_gift));
        MbLiveGiftManager gifts = chat.mbLiveGiftManager;
        waitRunning(() -> gifts.mbLiveGiftPopWind.isShowing() && gifts.childViewpager != null && gifts.childViewpager.size() == 6
                && grid(gifts, 0).getChildCount() > 1);
        return gifts;
    }

    /** A rose given by finger: its chat line shows the level picture, 小鱼 and the receiver coloured whole, 送给 white, the rose's picture after its name. */
    static void roseShowsLevel(MBLiveChatFragment chat, MbLiveGiftManager gifts, String receiver) throws Exception {
        MBLiveRoomTest.finger(grid(gifts, 0).getChildAt(1));
        waitRunning(() -> gifts.selectGiftInfo != null && "玫瑰".equals(gifts.selectGiftInfo.getName()));
        MBLiveRoomTest.finger(gifts.tv_send_gift);
        gifts.cancelGiftPop();
        android.text.Spanned gift = (android.text.Spanned) line(chat, 8, 10000001L).getText();
        assertEquals("▣ 小鱼 送给 " + receiver + " 玫瑰▣×1", drawn(gift));
        assertEquals("小鱼|" + receiver, under(gift, NsApp.applicationContext.getResources().getColor(R.color.mb_live_chat_user_name)));
        assertEquals("送给", under(gift, 0xFFFFFFFF));
    }

    /** The chat's row on the screen that shows uid's newest line msgId. */
    static TextView line(MBLiveChatFragment chat, int msgId, long uid) throws Exception {
        ListView list = chat.mChatListLv;
        TextView[] line = new TextView[1];
        waitRunning(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                int at = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
                ChatMessage message = at >= 0 && at < chat.mChatAdapter.publicChatMsg.size() ? chat.mChatAdapter.publicChatMsg.get(at) : null;
                if (message != null && message.getMsgId() == msgId && message.getUid() == uid && MyThingsTest.seen(list.getChildAt(i))) {
                    line[0] = list.getChildAt(i).findViewById(R.id.tv_content);
                }
            }
            return line[0] != null;
        });
        return line[0];
    }

    /** A chat line as drawn: each picture span shown as one ▣ in place of the characters it covers. */
    static String drawn(android.text.Spanned text) {
        StringBuilder shown = new StringBuilder(text.toString());
        android.text.style.ImageSpan[] pictures = text.getSpans(0, text.length(), android.text.style.ImageSpan.class);
        java.util.Arrays.sort(pictures, (a, b) -> text.getSpanStart(b) - text.getSpanStart(a));
        for (android.text.style.ImageSpan picture : pictures) {
            shown.replace(text.getSpanStart(picture), text.getSpanEnd(picture), "▣");
        }
        return shown.toString();
    }

    /** The parts of a chat line in colour, joined by |. */
    static String under(android.text.Spanned text, int colour) {
        List<String> parts = new ArrayList<>();
        android.text.style.ForegroundColorSpan[] spans = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class);
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (android.text.style.ForegroundColorSpan span : spans) {
            if (span.getForegroundColor() == colour) {
                parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            }
        }
        return String.join("|", parts);
    }
}
