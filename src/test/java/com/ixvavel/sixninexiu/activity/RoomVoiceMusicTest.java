package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.MBPlayAgoraMusicManeger;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.ServerProcess;

/** The host of a voice room (小鱼 on seat 0 of room 600017) plays songs of the phone through the voice engine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomVoiceMusicTest {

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

    static File song, nextSong;

    /** The phone's media store: two songs of three minutes. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "artist", "duration", "_size", "_data",
                    "album", "album_id", "is_music"});
            cursor.addRow(new Object[]{1L, "晴天", "歌手", 180000L, song.length(), song.getPath(), "专辑", 1L, 1});
            cursor.addRow(new Object[]{2L, "稻香", "歌手", 180000L, nextSong.length(), nextSong.getPath(), "专辑", 1L, 1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The shown view of that id in the app's windows (dialogs and popups included), the latest first. */
    static View shown(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View view = windows.getRootView(names[i]).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void theHostAddsSongsAndPlaysPausesAndSkipsThem() throws Exception {
        song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qingtian.mp3");
        Files.write(song.toPath(), new byte[4096]);
        nextSong = new File(RuntimeEnvironment.getApplication().getFilesDir(), "daoxiang.mp3");
        Files.write(nextSong.toPath(), new byte[4096]);
        Robolectric.buildContentProvider(Songs.class).create(MediaStore.AUTHORITY);
        MBLiveChatFragment chat = page(openRoom("600017", 19).get()).chatFragment;
        waitUntil(() -> chat.mMusicIv.getVisibility() == View.VISIBLE);
        tap(chat.mMusicIv);
        tap(shown(R.id.ll_music));
        MBPlayAgoraMusicManeger music = chat.mbPlayAgoraMusicManeger;
        assertEquals(0, music.selectMusic.size());
        // the picker lists the phone's songs; both are added to the room's list, each at its head
        tap(shown(R.id.add_music));
        ListView songs = (ListView) shown(R.id.lv_scann_music);
        assertEquals(2, songs.getAdapter().getCount());
        songs.getAdapter().getView(1, null, songs).findViewById(R.id.iv_add_music).performClick();
        songs.getAdapter().getView(0, null, songs).findViewById(R.id.iv_add_music).performClick();
        tap(shown(R.id.dismiss_view));
        assertEquals("晴天", music.selectMusic.get(0).getTitle());
        assertEquals(2, ((ListView) shown(R.id.lv_music)).getAdapter().getCount());
        // play: the engine mixes the file into the room's voice; a second tap pauses it
        tap(shown(R.id.iv_play_middle_bt));
        waitUntil(() -> music.isPlaying == 1);
        tap(shown(R.id.iv_play_middle_bt));
        waitUntil(() -> music.isPlaying == 2);
        // next: the list's next song plays, and the list marks it
        tap(shown(R.id.iv_play_next_bt));
        waitUntil(() -> music.isPlaying == 1 && music.selectMusicAdapter.startPosition == 1);
        assertEquals("稻香", music.selectMusic.get(music.startPosition).getTitle());
    }

    @Test
    public void theHostWhoLeavesTheRoomWhileASongPlaysStopsIt() throws Exception {
        song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qingtian.mp3");
        Files.write(song.toPath(), new byte[4096]);
        nextSong = new File(RuntimeEnvironment.getApplication().getFilesDir(), "daoxiang.mp3");
        Files.write(nextSong.toPath(), new byte[4096]);
        Robolectric.buildContentProvider(Songs.class).create(MediaStore.AUTHORITY);
        ActivityController<MBLiveRoomActivity> room = openRoom("600017", 19);
        MBLiveFragment page = page(room.get());
        MBLiveChatFragment chat = page.chatFragment;
        waitUntil(() -> chat.mMusicIv.getVisibility() == View.VISIBLE);
        tap(chat.mMusicIv);
        tap(shown(R.id.ll_music));
        MBPlayAgoraMusicManeger music = chat.mbPlayAgoraMusicManeger;
        tap(shown(R.id.add_music));
        ListView songs = (ListView) shown(R.id.lv_scann_music);
        songs.getAdapter().getView(0, null, songs).findViewById(R.id.iv_add_music).performClick();
        tap(shown(R.id.dismiss_view));
        tap(shown(R.id.iv_play_middle_bt));
        waitUntil(() -> music.isPlaying == 1);
        tap(shown(R.id.iv_dismiss));
        // 关闭 leaves the room; the engine's stop arrives after the room let its music go
        tap(page.rootView.findViewById(R.id.iv_mblive_close));
        waitUntil(room.get()::isFinishing);
        room.pause().stop().destroy();
        waitUntil(() -> music.isPlaying == 0);
    }
}
