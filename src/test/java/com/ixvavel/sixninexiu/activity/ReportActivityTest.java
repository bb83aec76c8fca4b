package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import server.ServerProcess;

/** Reporting a room (the room's user card -> 举报) with a screenshot as proof. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static void submit(ReportActivity report) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        report.findViewById(R.id.tv_submit).performClick();
    }

    /** Picks a screenshot as the proof, as the picker hands a picture back. */
    static void attachScreenshot(ReportActivity report) throws Exception {
        File screenshot = new File(NsApp.applicationContext.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        report.findViewById(R.id.iv_add_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
    }

    @Test
    public void aRoomIsReportedWithAScreenshot() throws Exception {
        login("reader-openid-1", "reader-access-1");
        Intent intent = new Intent(NsApp.applicationContext, ReportActivity.class)
                .putExtra("reportTag", 0).putExtra("reportRid", "600002");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        submit(report);
        waitUntil(() -> "联系QQ不能为空".equals(toast()));
        ((EditText) report.findViewById(R.id.et_contactway)).setText("10001");
        report.findViewById(R.id.ll_selector_2).performClick();
        ((EditText) report.findViewById(R.id.et_report_content)).setText("直播内容违规");
        submit(report);
        waitUntil(() -> "请提供图片作为证据！".equals(toast()));

        attachScreenshot(report);
        submit(report);
        waitUntil(report::isFinishing);
        assertEquals("举报成功", toast());
    }
}
