package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Message;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandlerMessageHelperTest {

    private ActivityBase activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
    }

    private void send(int what, Object obj) {
        Message msg = activity.getHandler().obtainMessage(what, obj);
        activity.getHandler().sendMessage(msg);
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsItsDialogsAndToasts() {
        send(3, "加载中");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("加载中", text(progress, R.id.alert_text_show_id));
        send(4, null);
        assertFalse(progress.isShowing());

        send(2, "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        send(123, "/books/三体.txt");
        assertEquals("三体下载完成", ShadowToast.getTextOfLatestToast());

        send(3100, new String[]{"标题", "内容"});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("标题", text(alert, android.R.id.title));
        alert.findViewById(R.id.btn_ok).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void aPaymentAnswersUnpaid() {
        send(611, "order=1");
        ShadowLooper.idleMainLooper();
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
    }
}
