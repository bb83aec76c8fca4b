package com.ixvavel.sixninexiu;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.BigResourcesDownManage;
import com.ixvavel.sixninexiu.common.LiveGiftMsgDispatcher;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the live SDK's tests share: a fresh NsLive.initSDK, waiting for answers, calling the stand-in's test paths. */
public final class LiveTestSupport {

    private LiveTestSupport() {
    }

    /** Starts the SDK as the host does (MainActivity.initNsSdk), dropping what a previous test left. */
    public static Application initSdk() {
        finishRequests();
        NsApp.instance = null;
        NsApp.mUserBase = null;
        NsApp.IMEIcode = "";
        NsApp.mAccountManager = null;
        AppBroadcastHelper.instance = null;
        // the app-wide receivers of the rooms that earlier tests left open (leaving a room unregisters
        // them): they would act on this test's broadcasts, e.g. a seat's mute, for their own rooms
        try {
            java.lang.reflect.Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DeviceInfoHelper.sDeviceInfoHelper = null;
        BigResourcesDownManage.instance = null; // its folder lies in each test's own storage
        Utils.lastClickTime = 0; // the repeated-tap guards: the clock starts again with each test
        Utils.lastLongClickTime = 0;
        // the gift queues of a room left open by an earlier test (leaving a room releases them): a
        // combo's key queue still there takes this room's gifts of the same key off the shown queue
        LiveGiftMsgDispatcher.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        NsLive.initSDK(app);
        return app;
    }

    /**
     * Lets the HTTP requests an earlier test left in flight end and answer on the main looper while that
     * test's state still stands: answering later, they would run against this test's (a card's user
     * info arriving with no user logged in yet).
     */
    public static void finishRequests() {
        // a request just handed to the client's pool may not have started yet: none must be seen
        // in flight three times running
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            quiet = inFlight() ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean inFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if ("com.loopj.android.http.AsyncHttpRequest".equals(frame.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until condition holds (answers of the stand-in arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view in a started activity, as the host hands to NsLive.loginIxvaVel. */
    public static View activityView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        return view;
    }

    /** Calls one of the stand-in's test paths (stubs/server/live/TestControls). */
    public static void control(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://api.liveshow.example" + pathAndQuery).openStream()) {
            in.readAllBytes();
        }
    }

    /**
     * Fails unless each text reads on what lies behind it, measured on the drawn pixels (the test runs in
     * NATIVE graphics): its window is drawn, then drawn again with the text transparent, and on the pixels
     * that the text's glyphs cover whole (found by drawing it black and white) the two drawings must stand,
     * for half of them at least, at a contrast of 2.5:1 or more (relative luminance, as WCAG counts it).
     * Where the window leaves its pixels transparent (over a video), a light picture is taken to lie.
     */
    public static void assertReads(TextView... texts) {
        assertReads(2.5, texts);
    }

    /** As assertReads, at a contrast of least:1 or more (4.5 where a test asks it). */
    public static void assertReads(double least, TextView... texts) {
        for (TextView text : texts) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = text.getRootView();
            draw(root); // a sliding mark's animation starts on the first frame drawn: let it end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Bitmap with = draw(root);
            ColorStateList colors = text.getTextColors();
            text.setTextColor(Color.TRANSPARENT);
            Bitmap without = draw(root);
            text.setTextColor(Color.BLACK);
            Bitmap black = draw(root);
            text.setTextColor(Color.WHITE);
            Bitmap white = draw(root);
            text.setTextColor(colors);
            int[] at = new int[2];
            text.getLocationInWindow(at);
            Rect bounds = new Rect(at[0], at[1], at[0] + text.getWidth(), at[1] + text.getHeight());
            assertTrue(text.getText() + " is not on the screen", text.isShown() && bounds.intersect(0, 0, root.getWidth(), root.getHeight()));
            List<Double> contrasts = new ArrayList<>();
            for (int y = bounds.top; y < bounds.bottom; y++) {
                for (int x = bounds.left; x < bounds.right; x++) {
                    if (Color.green(white.getPixel(x, y)) - Color.green(black.getPixel(x, y)) >= 242) {
                        double a = luminance(with.getPixel(x, y)), b = luminance(without.getPixel(x, y));
                        contrasts.add((Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05));
                    }
                }
            }
            assertTrue(text.getText() + " covers no pixel whole", !contrasts.isEmpty());
            Collections.sort(contrasts);
            double median = contrasts.get(contrasts.size() / 2);
            assertTrue(text.getText() + " stands at " + String.format("%.2f", median) + ":1 to what lies behind it", median >= least);
        }
    }

    /** The window drawn as a frame draws it at this time (ViewRootImpl sets the frame's time, which legacy animations read). */
    public static Bitmap draw(View root) {
        try {
            java.lang.reflect.Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            java.lang.reflect.Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, android.os.SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A pixel's relative luminance, a pixel left (partly) transparent taken over white: a light picture (a video) behind the window. */
    public static double luminance(int color) {
        double luminance = 0;
        int alpha = Color.alpha(color);
        int[] channels = new int[3];
        int[] drawn = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            channels[i] = (drawn[i] * alpha + 255 * (255 - alpha)) / 255;
        }
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            luminance += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return luminance;
    }
}
