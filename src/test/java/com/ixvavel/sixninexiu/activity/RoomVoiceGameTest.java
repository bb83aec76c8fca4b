package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.hasLine;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.activity.RoomVoiceSeatTest.seat;
import static com.ixvavel.sixninexiu.fragment.MyThingsTest.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.MBLiveVoiceGrabHatManeger;
import com.ixvavel.sixninexiu.common.MBLiveVoiceTeamPKManeger;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.view.TeamPkView;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerProcess;

/**
 * A voice room's games as the server's pushes start them: the host (阿星, token-10000002, on another
 * phone) opens them through the server; this app's user sits on a seat and plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomVoiceGameTest {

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

    static final String HOST = "&rid=600009&token=token-10000002";

    /** Opens room 600009 and seats this app's user (小鱼) on seat 1 and 老周 on seat 5. */
    static MBLiveChatFragment seated() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600009", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        waitUntil(() -> "阿星".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        control("/live/audoconnect/sendRequest?micNum=1&rid=600009&token=token-10000001");
        control("/live/audoconnect/acceptRequest?srcuid=10000001" + HOST);
        waitUntil(() -> "10000001".equals(seat(voice, 0)));
        control("/live/audoconnect/sendRequest?micNum=5&rid=600009&token=token-10000003");
        control("/live/audoconnect/acceptRequest?srcuid=10000003" + HOST);
        control("/live/audoconnect/acceptRequestReport?actRes=6&rid=600009&token=token-10000003");
        waitUntil(() -> "10000003".equals(seat(voice, 4)));
        return chat;
    }

    @Test
    public void theHeartbeatGameRunsItsStagesAndShowsThePair() throws Exception {
        MBLiveChatFragment chat = seated();
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        View stage = voice.moreVoice.findViewById(R.id.fl_voice_marry);
        TextView stageName = voice.moreVoice.findViewById(R.id.tv_state);
        control("/live/audiogame/setGameStatus?gameId=1&status=1" + HOST);
        waitUntil(() -> stage.getVisibility() == View.VISIBLE && "1.嘉宾交流".equals(stageName.getText().toString()));
        // stage 2: a seated guest is asked to pick; this user picks 老周 (seat 5), who picks seat 1 back
        control("/live/audiogame/setGameStatus?gameId=1&status=2" + HOST);
        waitUntil(() -> voice.mMBLiveVoiceGrabHatManeger.mDialog != null && voice.mMBLiveVoiceGrabHatManeger.mDialog.isShowing());
        assertEquals("2.选择心动", stageName.getText().toString());
        RecyclerView seats = voice.mMBLiveVoiceGrabHatManeger.mDialog.findViewById(R.id.rv_heartbeat);
        seats.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        seats.layout(0, 0, 720, 720);
        tap(seats.findViewHolderForAdapterPosition(4).itemView);
        tap(voice.mMBLiveVoiceGrabHatManeger.mDialog.findViewById(R.id.tv_heartbeat_confirm));
        waitUntil(() -> !voice.mMBLiveVoiceGrabHatManeger.mDialog.isShowing());
        LiveTestSupport.finishRequests();
        control("/live/audiogame/setHeartBeatGuest?micNum=1&rid=600009&token=token-10000003");
        // stage 3: the result pairs the two; after its countdown the pair's effect plays
        control("/live/audiogame/setGameStatus?gameId=1&status=3" + HOST);
        MBLiveVoiceGrabHatManeger game = voice.mMBLiveVoiceGrabHatManeger;
        waitUntil(() -> game.mHeartResult != null && "3.牵手结果".equals(stageName.getText().toString()));
        assertEquals(5, game.mHeartResult.getMic1().getDstMicNum());
        assertEquals(1, game.mHeartResult.getMic1().getIsSucc());
        assertEquals(1, game.mHeartResult.getMic5().getIsSucc());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(game.mSvgaImage != null);
        // the host ends the game
        control("/live/audiogame/setGameStatus?gameId=1&status=0" + HOST);
        waitUntil(() -> stage.getVisibility() == View.GONE);
    }

    @Test
    public void teamPkShowsBothSidesTheTimerAndTheEnd() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600009", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> "阿星".equals(voice.moreVoiceCompereManger.getDatas().get(0).userName));
        View panel = voice.moreVoice.findViewById(R.id.fl_voice_team);
        TeamPkView score = voice.moreVoice.findViewById(R.id.rl_team_pk);
        control("/live/audiogame/setGameStatus?gameId=2&status=1&gameLen=5&topic=" + java.net.URLEncoder.encode("唱首歌", "UTF-8") + HOST);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE && score.getVisibility() == View.VISIBLE);
        assertEquals("唱首歌", voice.mMBLiveVoiceTeamPKManeger.mContent);
        assertEquals("0", score.mTvNumLeft.getText().toString());
        assertEquals("0", score.mTvNumRight.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(score.mTvTime.getText().toString().startsWith("04:5"));
        // the end: no side got gifts, a draw; the timer gives way to the punishment time
        control("/live/audiogame/setGameStatus?gameId=2&status=3" + HOST);
        waitUntil(() -> MBLiveVoiceTeamPKManeger.mStatus == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("惩罚时间", score.mTvTime.getText().toString());
        control("/live/audiogame/setGameStatus?gameId=2&status=0" + HOST);
        waitUntil(() -> panel.getVisibility() == View.GONE);
    }
    @Test
    public void theHostOpensTheHeartbeatGameMovesItOnAndClosesIt() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600017", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> chat.mMusicIv.getVisibility() == View.VISIBLE);
        TextView stageName = voice.moreVoice.findViewById(R.id.tv_state);
        View stage = voice.moreVoice.findViewById(R.id.fl_voice_marry);
        // the host's menu: the heartbeat's details, then the confirmation that opens the game
        tap(chat.mMusicIv);
        tap(RoomVoiceMusicTest.shown(R.id.ll_heart_beat));
        tap(RoomVoiceMusicTest.shown(R.id.tv_heartbeat_confirm));
        tap(RoomVoiceMusicTest.shown(R.id.tv_currency_confirm));
        waitUntil(() -> stage.getVisibility() == View.VISIBLE && "1.嘉宾交流".equals(stageName.getText().toString()));
        assertEquals(View.VISIBLE, chat.mStateIv.getVisibility());
        // the stage button moves the game on to the picks
        tap(chat.mStateIv);
        tap(RoomVoiceMusicTest.shown(R.id.tv_heartbeat_confirm));
        tap(RoomVoiceMusicTest.shown(R.id.tv_currency_confirm));
        waitUntil(() -> "2.选择心动".equals(stageName.getText().toString()));
        // the game's band opens its details, whose button closes the game
        tap(stage);
        tap(RoomVoiceMusicTest.shown(R.id.tv_heartbeat_confirm));
        tap(RoomVoiceMusicTest.shown(R.id.tv_currency_confirm));
        waitUntil(() -> stage.getVisibility() == View.GONE);
        assertEquals(View.GONE, chat.mStateIv.getVisibility());
    }

    @Test
    public void theHostStartsATeamPkOfTenMinutesAndEndsIt() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600017", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> chat.mMusicIv.getVisibility() == View.VISIBLE);
        View panel = voice.moreVoice.findViewById(R.id.fl_voice_team);
        // the host's menu: the team PK's details, whose button opens its state: the length and the topic
        tap(chat.mMusicIv);
        tap(RoomVoiceMusicTest.shown(R.id.ll_team));
        TextView start = (TextView) RoomVoiceMusicTest.shown(R.id.tv_start);
        assertTrue(seen(start) && seen(RoomVoiceMusicTest.shown(R.id.iv_close)));
        assertEquals("开启游戏", start.getText().toString());
        tap(start);
        TextView time = (TextView) RoomVoiceMusicTest.shown(R.id.tv_time);
        View next = RoomVoiceMusicTest.shown(R.id.tv_next);
        EditText topic = (EditText) RoomVoiceMusicTest.shown(R.id.et_content);
        assertTrue(seen(time) && seen(RoomVoiceMusicTest.shown(R.id.tv_arrow)) && seen(topic) && seen(next));
        assertEquals("30分钟", time.getText().toString());
        // the length's popup: 10 minutes
        tap(time);
        View ten = RoomVoiceMusicTest.shown(R.id.ll_ten);
        assertTrue(seen(ten) && seen(RoomVoiceMusicTest.shown(R.id.ll_thirty)));
        tap(ten);
        assertEquals("10分钟", time.getText().toString());
        topic.setText("唱首歌");
        tap(next);
        tap(RoomVoiceMusicTest.shown(R.id.tv_currency_confirm));
        waitUntil(() -> panel.getVisibility() == View.VISIBLE && chat.mTeamStateIv.getVisibility() == View.VISIBLE);
        assertTrue(((TeamPkView) voice.moreVoice.findViewById(R.id.rl_team_pk)).mTvTime.getText().toString().startsWith("09:"));
        // the state button: the topic, the extra time and the round's end
        tap(chat.mTeamStateIv);
        View more = RoomVoiceMusicTest.shown(R.id.tv_add_time);
        TextView told = (TextView) RoomVoiceMusicTest.shown(R.id.tv_content);
        assertTrue(seen(more) && seen(told));
        assertEquals("唱首歌", told.getText().toString());
        TextView end = (TextView) RoomVoiceMusicTest.shown(R.id.tv_next);
        assertEquals("结束本轮", end.getText().toString());
        tap(end);
        tap(RoomVoiceMusicTest.shown(R.id.tv_currency_confirm));
        waitUntil(() -> MBLiveVoiceTeamPKManeger.mStatus == 3);
        control("/live/audiogame/setGameStatus?gameId=2&status=0&rid=600017&token=token-10000001");
        waitUntil(() -> panel.getVisibility() == View.GONE);
    }
}
