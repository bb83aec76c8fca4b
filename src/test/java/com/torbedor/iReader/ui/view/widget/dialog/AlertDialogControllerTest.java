package com.torbedor.iReader.ui.view.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Button;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogControllerTest {

    @Test
    public void buttonsAndCancelReportTheirEventWithTheData() {
        Robolectric.buildActivity(ActivityBase.class).setup();
        final List<String> events = new ArrayList<String>();
        IDefaultFooterListener listener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object data) {
                events.add(event + ":" + data);
            }
        };

        APP.showDialog("title", "message", listener, "ok-data");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.btn_ok);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();

        APP.showDialog("title", "message", listener, "cancel-data");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        APP.showDialog_OK("title", "message", listener, null);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(null, dialog.findViewById(R.id.btn_cancel));
        dialog.cancel();
        ShadowLooper.idleMainLooper();

        assertEquals("[11:ok-data, 12:cancel-data, 1:null]", events.toString());
    }
}
