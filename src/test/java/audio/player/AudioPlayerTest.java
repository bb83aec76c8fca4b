package audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import app.server.UrlBuilder;
import book.BookBase;
import media.PlayerHolder;
import readingserver.ReadingBackEnd;

/** A book's audio from the reading stand-in: played with audio focus, paused when the headset is pulled out, resumed, stopped. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static byte[] fetch(String url) throws InterruptedException {
        final byte[][] bytes = new byte[1][];
        final CountDownLatch done = new CountDownLatch(1);
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event == 0 || event == 6) {
                    bytes[0] = event == 6 ? (byte[]) data : null;
                    done.countDown();
                }
            }
        });
        request.getBytes(url);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return bytes[0];
    }

    @Test
    public void theAudioPlaysPausesOnUnplugResumesAndStops() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        File file = new File(PATH.getBookDir(), "有声的书.txt");
        FILE.createDir(PATH.getBookDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第1章 声音\n这是一段可以听的文字。\n".getBytes("UTF-8"));
        }
        AudioPlayer player = new AudioPlayer(activity, page, BookBase.create(file.getPath()));

        String url = UrlBuilder.getInstance().getBaseUrl() + "/?path=" + Util.urlEncode("audio/第一章.wav");
        byte[] sound = fetch(url);
        assertEquals("RIFF", new String(sound, 0, 4, "US-ASCII"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));

        player.playUrl("audio/第一章.wav");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertNotNull(page.findViewById(AudioPlayer.playerViewId));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertSame(player.focusListener, shadowOf(audio).getLastAudioFocusRequest().listener);

        // the first headset broadcast (the sticky one) is let pass; pulling the headset out pauses
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());

        player.audioView.mPlayView.performClick();
        assertTrue(player.isPlaying());
        player.playUrl("audio/第一章.wav");
        assertFalse("the same audio again pauses it", player.isPlaying());

        player.audioView.mStopView.performClick();
        assertNull(page.findViewById(AudioPlayer.playerViewId));
        assertFalse(player.receiverRegistered);
        assertNull(player.currentUrl);
        com.torbedor.iReader.DB.DBAdapter.getInstance().deleteBook(file.getPath());
    }
}
