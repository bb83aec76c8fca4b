package downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import readingserver.ReadingServerProcess;

@RunWith(RobolectricTestRunner.class)
public class MultipartUploadTaskTest {
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = ReadingServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ReadingServerProcess.stop();
    }

    @Test
    public void uploadsTheFileAsOnePartAndDeletesIt() throws Exception {
        File avatar = File.createTempFile("head", ".png");
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ('a' + i % 26);
        }
        Files.write(avatar.toPath(), data);

        final CountDownLatch done = new CountDownLatch(1);
        final Object[] answer = new Object[1];
        MultipartUploadTask task = new MultipartUploadTask();
        task.init(avatar.getPath(), base + "/zyapi/user/uploadAvatar", "pic", true);
        task.setListener(new UploadEventListener() {
            @Override
            public void onEvent(int type, Object data) {
                if (type == 5 || type == 0) {
                    answer[0] = data;
                    done.countDown();
                }
            }
        });
        task.upload();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        JSONObject body = new JSONObject((String) answer[0]).getJSONObject("body");
        assertEquals(3000, body.getInt("avatarSize"));
        assertEquals(avatar.getName(), body.getString("avatarName"));
        assertFalse(avatar.exists());
    }
}
