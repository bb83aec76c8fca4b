package com.torbedor.iReader.uploadicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;

import readingserver.ReadingBackEnd;
import upload.UploadIconHelper;

/**
 * The user icon: the picture folders are listed, a folder's photos shown, the chosen photo cropped
 * in the edit page and uploaded to the reading stand-in, whose answer goes back to the opener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityUploadIconTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aChosenPhotoIsCroppedAndUploaded() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "旅行");
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "海边.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        final ActivityUploadIcon albums = Robolectric.buildActivity(ActivityUploadIcon.class).setup().get();
        waitUntil(() -> albums.albumAdapter != null);
        assertEquals(1, albums.albumAdapter.getCount());
        assertEquals("旅行", albums.albumAdapter.getItem(0).mAlbumName);
        GridView grid = albums.albumGrid;
        grid.getAdapter().getView(0, null, grid).performClick();
        waitUntil(() -> albums.photoAdapter != null);
        assertEquals(1, albums.photoAdapter.getCount());

        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult edit = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(ActivityUploadIconEdit.class.getName(), edit.intent.getComponent().getClassName());

        final ActivityUploadIconEdit crop = Robolectric.buildActivity(ActivityUploadIconEdit.class, edit.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // laid out, the photo's shorter side fills the crop frame, its middle on the frame's
        assertTrue(crop.borderView.getBorderRect().height() > 0);
        assertEquals(crop.borderView.getBorderRect().height(), 400 * crop.imageView.scale, 1f);
        assertEquals(crop.borderView.getBorderRect().exactCenterY(), crop.imageView.centerY, 1f);
        crop.enterLayout.getChildAt(0).performClick();
        waitUntil(() -> crop.isFinishing());
        assertEquals(-1, shadowOf(crop).getResultCode());
        Intent answer = shadowOf(crop).getResultIntent();
        String state = answer.getStringExtra(ActivityUploadIconEdit.EXTRA_UPLOAD_STATE);
        assertNotNull(state);
        JSONObject avatar = new JSONObject(state).getJSONObject("body");
        assertEquals(ActivityUploadIconEdit.AVATAR_SIZE_DEFAULT, avatar.getInt("avatarWidth"));
        assertEquals(ActivityUploadIconEdit.AVATAR_SIZE_DEFAULT, avatar.getInt("avatarHeight"));
        assertTrue(avatar.getInt("avatarSize") <= ActivityUploadIconEdit.MAX_FILE_BYTES);

        // the answer goes on to the page that opened the icon pages
        shadowOf(albums).receiveResult(edit.intent, -1, answer);
        assertTrue(albums.isFinishing());
        assertEquals(state, shadowOf(albums).getResultIntent().getStringExtra(ActivityUploadIconEdit.EXTRA_UPLOAD_STATE));
    }

    /** A finger at the view's centre where the screen shows it: a down and an up on the window. */
    static void finger(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No picture folder: the camera's photo opens the edit page for its answer, which goes on to the opener. */
    @Test
    public void aPhotoFromTheCameraIsEditedAndItsAnswerGoesBack() throws Exception {
        final ActivityUploadIcon albums = Robolectric.buildActivity(ActivityUploadIcon.class).setup().get();
        waitUntil(() -> albums.noPhotoLayout.isShown());
        finger(albums.noPhotoClickView);
        waitUntil(() -> shadowOf(albums).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(186, camera.requestCode);
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(UploadIconHelper.pickPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(albums).receiveResult(camera.intent, -1, null);
        ShadowActivity.IntentForResult edit = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(188, edit.requestCode);

        final ActivityUploadIconEdit crop = Robolectric.buildActivity(ActivityUploadIconEdit.class, edit.intent).setup().get();
        finger(crop.enterLayout.getChildAt(0));
        waitUntil(() -> crop.isFinishing());
        shadowOf(albums).receiveResult(edit.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(albums.isFinishing());
        assertNotNull(shadowOf(albums).getResultIntent().getStringExtra(ActivityUploadIconEdit.EXTRA_UPLOAD_STATE));
    }

    /** After the upload the cropped icon is the user's head picture, on disk and live in the image cache. */
    @Test
    public void theUploadedIconStaysAsTheHeadPicture() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUploadIconEdit.class)
                .putExtra("Album", new Album(photo.getPath(), "jpg", "旅行"));
        final ActivityUploadIconEdit crop = Robolectric.buildActivity(ActivityUploadIconEdit.class, intent).setup().get();
        finger(crop.enterLayout.getChildAt(0));
        waitUntil(() -> crop.isFinishing());
        String head = PATH.getUsrHeadPicPath(Account.getInstance().getUserName());
        assertTrue(new File(head).length() > 0);
        Bitmap cached = VolleyLoader.getInstance().getCachedBitmap(head);
        assertNotNull(cached);
        assertFalse(cached.isRecycled());
    }
}
