package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.hasLine;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.PhizSVGAView;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAnchorPopup;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import java.net.URLEncoder;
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
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/**
 * A voice room's seats taken and left: a viewer's request accepted by the host, and the host's seat
 * popup. The other user of each test (阿星, token-10000002) acts through the server as their own app would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomVoiceSeatTest {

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
        // leaving the room leaves its voice channel (MBLiveRoomActivity.onDestroy)
        com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager.getInstance().releaseData();
    }

    /** The taps' guards keep the last tap's time, and each test's clock starts again: a later tap. */
    static void later() {
        Utils.lastClickTime = Long.MIN_VALUE / 2;
        Utils.lastFastClickTime = Long.MIN_VALUE / 2;
        com.ixvavel.sixninexiu.view.ViewUtils.lastClickTime = 0;
    }

    static String seat(MBLiveVoiceManeger voice, int position) {
        return voice.moreVioiceBaseAdapter.getDatas().get(position).userId;
    }

    static void tapSeat(MBLiveVoiceManeger voice, int position) throws Exception {
        tap(voice.voiceGridview.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_root));
    }

    @Test
    public void aViewerTakesTheSeatTheHostAcceptsAndLeavesIt() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600009", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        waitUntil(() -> "阿星".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        tapSeat(voice, 1);
        // the popup's button acts on the request state, which the seats' refresh brings from the server
        waitUntil(() -> ConnectVoiceInfo.myRequsetStatus == 0);
        later();
        tap(chat.liveMroeVoicePopup.getContentView().findViewById(R.id.btn_lianmai_status));
        waitUntil(() -> ShadowToast.showedToast("已申请，请耐心等待接通"));
        // the seats' refresh ran through every seat: their holders join the recent users
        assertTrue(MBLiveRoomTest.hasUser(chat.mbLatelyUserManager.latelyUBs, 10000002L));
        // the host accepts on their phone: the server tells this app to speak on seat 2 (212 type 19), the
        // app's voice engine speaks and reports it, and the server seats the user (212 type 1)
        control("/live/audoconnect/acceptRequest?rid=600009&srcuid=10000001&token=token-10000002");
        waitUntil(() -> "10000001".equals(seat(voice, 1)));
        assertEquals(2, ConnectVoiceInfo.myRequsetStatus);
        // the user's own seat opens the mic popup again: its mic icon silences the seat for the room, and gives it back
        tapSeat(voice, 1);
        // opening the popup refreshes the seats: that answer, read before a tap, would land after the tap's push and undo it
        LiveTestSupport.finishRequests();
        assertTrue(chat.liveMroeVoicePopup.isShowing());
        for (int quiet : new int[] {1, 0}) {
            later();
            tap(chat.liveMroeVoicePopup.getContentView().findViewById(R.id.iv_lianmai_voice_status));
            waitUntil(() -> voice.moreVioiceBaseAdapter.getDatas().get(1).isVoice == quiet && ConnectVoiceInfo.myMicVoiceStutus == quiet);
        }
        // its button now leaves the seat
        later();
        tap(chat.liveMroeVoicePopup.getContentView().findViewById(R.id.btn_lianmai_status));
        waitUntil(() -> seat(voice, 1) == null);
        assertEquals(0, ConnectVoiceInfo.myRequsetStatus);
    }

    @Test
    public void theHostAcceptsARequestSilencesTheSeatAndTakesTheUserOff() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600017", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        waitUntil(() -> "小鱼".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        // the host's own emotion, sent from the host's panel, comes back from the chat server and plays on the host's seat
        PhizSVGAView effect = voice.moreVoiceCompereManger.moreVioiceHolder.mEffectView;
        int[] frames = frames(effect.mGiftIv);
        waitUntil(() -> chat.mPhizIv.getVisibility() == View.VISIBLE);
        tap(chat.mPhizIv);
        waitUntil(() -> chat.mPhizPopup.mAdapter.getCount() == 4);
        ((android.widget.GridView) chat.mPhizPopup.getContentView().findViewById(R.id.gv_phiz)).performItemClick(null, 2, 2);
        waitUntil(() -> effect.mGiftIv.getDrawable() instanceof SVGADrawable && frames[0] > 0);
        // 阿星 asks for seat 3: the host sees the request mark and opens the seat popup
        control("/live/audoconnect/sendRequest?rid=600017&micNum=3&token=token-10000002");
        waitUntil(() -> chat.rl_lianmai_content.getVisibility() == View.VISIBLE);
        tap(chat.rootView.findViewById(R.id.fl_chat_lianmai_ing));
        LiveMoreVoiceAnchorPopup popup = chat.liveMoreVoiceAnchorPopup;
        waitUntil(() -> popup.mAdapter.getItemCount() == 1);
        assertEquals("阿星", popup.mAdapter.getData().get(0).userName);
        tapRow(popup, R.id.cl_answer);
        // 阿星's app speaks on the seat and reports it
        waitUntil(() -> popup.mAdapter.getItemCount() == 0);
        control("/live/audoconnect/acceptRequestReport?rid=600017&actRes=6&token=token-10000002");
        waitUntil(() -> "10000002".equals(seat(voice, 2)));
        // the seated user in the popup: silence the seat, then take the user off it
        popup.mPresenter.prepareDataTask(popup.mAdapter, popup.mLoading, popup.mList);
        waitUntil(() -> popup.mAdapter.getItemCount() == 1 && popup.mAdapter.getData().get(0).getConnectStatus() == 1);
        tapRow(popup, R.id.cl_voice_open);
        waitUntil(() -> voice.moreVioiceBaseAdapter.getDatas().get(2).isVoice == 1);
        tapRow(popup, R.id.cl_hangup);
        waitUntil(() -> seat(voice, 2) == null);
        // the host's report on entering succeeded (the music player made ready), and the heartbeat 10 s after is taken
        assertTrue(chat.mbPlayAgoraMusicManeger != null);
        MoreVoiceManager manager = MoreVoiceManager.getInstance();
        manager.heartTime = 0; // no beat yet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long beat = manager.heartTime;
        LiveTestSupport.finishRequests();
        assertEquals(beat, manager.heartTime);
    }

    static void tapRow(LiveMoreVoiceAnchorPopup popup, int button) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = popup.getContentView().findViewById(R.id.rv_voice_anchor);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 720);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(button));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSeatedUserSendsAnEmotionToTheRoom() throws Exception {
        MBLiveChatFragment chat = RoomVoiceGameTest.seated();
        waitUntil(() -> chat.mPhizIv.getVisibility() == View.VISIBLE);
        tap(chat.mPhizIv);
        waitUntil(() -> chat.mPhizPopup.mAdapter.getCount() == 4);
        android.widget.GridView emotions = chat.mPhizPopup.getContentView().findViewById(R.id.gv_phiz);
        android.widget.TextView name = emotions.getAdapter().getView(2, null, emotions).findViewById(R.id.tv_child);
        assertEquals("鼓掌", name.getText().toString());
        emotions.performItemClick(null, 2, 2);
        assertTrue(!chat.mPhizPopup.isShowing());
        waitUntil(() -> hasEmotion(chat, 21));
        // a dice: its line shows the thrown face's picture after the words
        tap(chat.mPhizIv);
        emotions.performItemClick(null, 0, 0);
        waitUntil(() -> hasEmotion(chat, 2));
        int row = 0;
        while (chat.mChatAdapter.publicChatMsg.get(row).getEmotionId() != 2) {
            row++;
        }
        android.text.Spanned dice = (android.text.Spanned) ((android.widget.TextView) chat.mChatAdapter
                .getView(row, null, chat.mChatListLv).findViewById(R.id.tv_content)).getText();
        int words = dice.toString().indexOf("骰子结果");
        assertEquals(1, dice.getSpans(words + 5, words + 6, android.text.style.ImageSpan.class).length);
        // the host's emotions (relayed by the chat server) play on the host's seat: 骰子 and 猜拳 from the
        // app's assets, the others from the live image host; a dice or a morra then shows its result for 2 s.
        // A screenshot of the seat at frame 20 shows the movie's square: the asset's green or amber, the served movie's colour of its id
        PhizSVGAView effect = chat.mbLiveVoiceManeger.moreVoiceCompereManger.moreVioiceHolder.mEffectView;
        int[] frames = frames(effect.mGiftIv);
        for (int[] emotion : new int[][] {{2, 1, 0xFF43A047}, {12, 2, 0xFFFFB300}, {21, 0, shape(21)}, {22, 0, shape(22)}}) {
            Drawable last = effect.mGiftIv.getDrawable();
            int played = frames[0];
            frames[1] = 0;
            control("/stub/push?rid=600009&msgid=3&uid=10000002&body=" + URLEncoder.encode("{\"srcuid\":10000002,"
                    + "\"srcnickname\":\"阿星\",\"content\":\"\",\"emotionId\":" + emotion[0] + ",\"emotionType\":"
                    + emotion[1] + ",\"emotionResult\":1}", "UTF-8"));
            waitUntil(() -> effect.mGiftIv.getDrawable() != last && effect.mGiftIv.getDrawable() instanceof SVGADrawable
                    && frames[0] > played && frames[1] != 0);
            // it plays once, by the layout's loop count, and then frees the seat for the next
            assertEquals(0, ((android.animation.ValueAnimator) org.robolectric.util.ReflectionHelpers.getField(effect.mGiftIv,
                    "animator")).getRepeatCount());
            assertEquals(Integer.toHexString(emotion[2]), Integer.toHexString(frames[1]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void twoDiceThrownTogetherEachShowTheirOwnFace() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600009", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> "阿星".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        PhizSVGAView effect = voice.moreVoiceCompereManger.moreVioiceHolder.mEffectView;
        // the host throws a 1, and a 5 while the first dice still rolls: each stops on its own face
        SVGACallback own = effect.mGiftIv.getCallback();
        boolean[] second = {false};
        effect.mGiftIv.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                own.onPause();
            }

            @Override
            public void onFinished() {
                own.onFinished();
            }

            @Override
            public void onRepeat() {
                own.onRepeat();
            }

            @Override
            public void onStep(int frame, double percentage) {
                if (frame == 1 && !second[0]) {
                    second[0] = true;
                    throwDice(4);
                }
                own.onStep(frame, percentage);
            }
        });
        throwDice(0);
        for (int face : new int[] {R.drawable.phiz_dice_1_icon, R.drawable.phiz_dice_5_icon}) {
            waitUntil(() -> effect.mPlaceholderIv.getVisibility() == View.VISIBLE);
            assertEquals(face, shadowOf(effect.mPlaceholderIv.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /** The host (阿星) throws a dice that shows the face result + 1; its message reaches this app before this returns. */
    static void throwDice(int result) {
        try {
            control("/stub/push?rid=600009&msgid=3&uid=10000002&body=" + URLEncoder.encode("{\"srcuid\":10000002,"
                    + "\"srcnickname\":\"阿星\",\"content\":\"\",\"emotionId\":2,\"emotionType\":1,\"emotionResult\":" + result + "}", "UTF-8"));
            Thread.sleep(300);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The colour of the live stand-in's movie for a gift or an emotion of this id. */
    static int shape(long id) {
        return java.awt.Color.HSBtoRGB((float) (id * 0.618033988749895 % 1), 0.8f, 0.9f);
    }

    /**
     * Counts the frames that an effect view plays, and keeps the colour that a screenshot (under NATIVE
     * graphics) shows at the view's middle at frame 20 of a movie; its own callback still hears them.
     */
    static int[] frames(SVGAImageView effect) {
        SVGACallback own = effect.getCallback();
        int[] frames = {0, 0};
        effect.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                own.onPause();
            }

            @Override
            public void onFinished() {
                own.onFinished();
            }

            @Override
            public void onRepeat() {
                own.onRepeat();
            }

            @Override
            public void onStep(int frame, double percentage) {
                frames[0]++;
                if (frame == 20 && frames[1] == 0) {
                    View screen = effect.getRootView();
                    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                    screen.draw(new Canvas(shot));
                    int[] at = new int[2];
                    effect.getLocationInWindow(at);
                    frames[1] = shot.getPixel(at[0] + effect.getWidth() / 2, at[1] + effect.getHeight() / 2);
                }
                own.onStep(frame, percentage);
            }
        });
        return frames;
    }

    static boolean hasEmotion(MBLiveChatFragment chat, int emotionId) {
        for (ChatMessage line : MBLiveRoomTest.chatLines(chat)) {
            if (line.getMsgId() == -33 && line.getEmotionId() == emotionId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theGuestSeatAsksForGiftsBeforeItIsTaken() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600009", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> "阿星".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        voice.gvVoiceGuest.performItemClick(null, 0, 0);
        waitUntil(() -> voice.liveMoreVoiceGuestDialog != null && voice.liveMoreVoiceGuestDialog.isShowing());
        android.widget.TextView price = voice.liveMoreVoiceGuestDialog.findViewById(R.id.tv_no_headphones_title);
        waitUntil(() -> "送礼贡献累计达20000九币即可上贵宾位".equals(price.getText().toString()));
        // this user gave nothing in the room: the server refuses the seat and the gift panel opens
        tap(voice.liveMoreVoiceGuestDialog.findViewById(R.id.btn_lianmai_post));
        waitUntil(() -> chat.mbLiveGiftManager.mbLiveGiftPopWind != null && chat.mbLiveGiftManager.mbLiveGiftPopWind.isShowing());
        assertTrue(!voice.liveMoreVoiceGuestDialog.isShowing());
    }

    @Test
    public void anEmotionWithWordsShowsItsLine() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600009", 19).get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        control("/stub/push?rid=600009&msgid=3&uid=10000002&body=" + URLEncoder.encode("{\"srcuid\":10000002,"
                + "\"srcnickname\":\"阿星\",\"content\":\"鼓掌\",\"emotionId\":21,\"emotionType\":0,\"emotionResult\":0}", "UTF-8"));
        waitUntil(() -> chat.mChatAdapter.publicChatMsg.stream().anyMatch(line -> line.getEmotionId() == 21));
        int row = 0;
        while (chat.mChatAdapter.publicChatMsg.get(row).getEmotionId() != 21) {
            row++;
        }
        assertTrue(((android.widget.TextView) chat.mChatAdapter.getView(row, null, chat.mChatListLv)
                .findViewById(R.id.tv_content)).getText().toString().contains("阿星：鼓掌"));
    }

    @Test
    public void theGuestSeatHolderSeesTheTimeLeftOnIt() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600009", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> "阿星".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        // this user has given the seat's price in the room (money a test credits), and takes the seat
        control("/stub/credit?uid=10000001&amount=20000");
        control("/gift/sendGift?token=token-10000001&rid=600009&gid=2000006&dstuid=10000002&count=1");
        voice.gvVoiceGuest.performItemClick(null, 0, 0);
        waitUntil(() -> voice.liveMoreVoiceGuestDialog != null && voice.liveMoreVoiceGuestDialog.isShowing());
        tap(voice.liveMoreVoiceGuestDialog.findViewById(R.id.btn_lianmai_post));
        waitUntil(() -> !voice.liveMoreVoiceGuestDialog.isShowing());
        // the seat, opened again, tells its holder the time left of the hour (60:00 within its first second), and stays open while it runs
        later();
        voice.gvVoiceGuest.performItemClick(null, 0, 0);
        android.widget.TextView left = voice.liveMoreVoiceGuestDialog.findViewById(R.id.tv_no_headphones_time);
        waitUntil(() -> left.getText().length() > 0);
        assertTrue(left.getText().toString(), left.getText().toString().matches("\\(您的贵宾位还剩余(59分\\d\\d|60分00)秒\\)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(voice.liveMoreVoiceGuestDialog.isShowing());
        assertTrue(left.getText().toString(), left.getText().toString().matches("\\(您的贵宾位还剩余(59分\\d\\d|60分00)秒\\)"));
    }
}
