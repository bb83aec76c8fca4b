package com.torbedor.iReader.thirdplatform.qqpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** QQ's pay result comes back to the reader as a broadcast; the stand-in never pays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityQQPayResultTest {

    @Test
    public void anUnpaidResultIsHandedOnAsTheUsersCancelAndThePageCloses() throws Exception {
        ActivityQQPayResult page = Robolectric.buildActivity(ActivityQQPayResult.class, new Intent()).setup().get();

        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL", result.getAction());
        JSONObject json = new JSONObject(result.getStringExtra("KEY_PAY_RESULT_JSON"));
        assertEquals(-9000, json.getInt("code"));
        assertEquals(APP.getString(R.string.pay_result_fail_user_cancel), json.getString("msg"));
        assertTrue(page.isFinishing());
    }
}
