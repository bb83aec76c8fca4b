package com.ixvavel.sixninexiu.view.photowings;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import server.ServerProcess;

/** Posting a dynamic (the anchor page's camera button): a photo taken, previewed, then sent with a picture picked before. */
@RunWith(RobolectricTestRunner.class)
public class PhotoShareActivityTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static String picture(String name) throws Exception {
        File file = new File(NsApp.applicationContext.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void aTakenPhotoIsPostedWithThePicturesPickedBefore() throws Exception {
        login("reader-openid-101", "reader-access-101");
        String picked = picture("picked.jpg");
        String taken = picture("taken.jpg");
        Intent intent = new Intent(NsApp.applicationContext, ShowMorePicActivity.class)
                .putExtra("takePhotoPath", taken).putExtra("picIndex", 0).putExtra("selectType", 1)
                .putStringArrayListExtra("selectPhoto", new ArrayList<>(Arrays.asList(picked)));
        ShowMorePicActivity preview = Robolectric.buildActivity(ShowMorePicActivity.class, intent).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        preview.findViewById(R.id.photo_select_ok).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(Arrays.asList(picked, taken), next.getStringArrayListExtra("uploadPathList"));

        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class, next).setup().get();
        share.findViewById(R.id.right_btn).performClick();
        waitUntil(() -> "发送动态时，请捎上一句话吧！".equals(toast()));
        ((EditText) share.findViewById(R.id.et_photo_dynamic)).setText("今天的舞台");
        share.findViewById(R.id.right_btn).performClick();
        waitUntil(share::isFinishing);
        assertEquals("上传成功", toast());
        assertEquals(2, share.photoResult.size());
    }
}
