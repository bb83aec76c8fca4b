package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.fragment.MyThingsTest;
import com.ixvavel.sixninexiu.common.util.SignUtilNew;
import com.ixvavel.sixninexiu.login.Accounts;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The sign-in screen the hall's prompt opens: the week's seven days, signing today, a missed day's price. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** What LiveHallFragment.startSignActivity does for a user who has not signed today. */
    static SignActivity openFromTheHall() throws Exception {
        final List<SignInfoNew> infos = new ArrayList<>();
        SignUtilNew.getInstance().getSignInfo(new SignUtilNew.RequestCallBack() {
            @Override
            public void onSuccess(SignInfoNew signInfo) {
                infos.add(signInfo);
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> !infos.isEmpty());
        Intent intent = new Intent(NsApp.applicationContext, SignActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SignCellInfo", infos.get(0).data);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
    }

    static String tap(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowToast.reset();
        view.performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWeekShowsTodaySignedOnceAndAMissedDayAsksForItsPrice() throws Exception {
        initSdk();
        String token = Accounts.login("13800000001", "abc123").getToken();
        long wealth = Accounts.userInfo(token).get("wealth").getAsLong();
        int today = LocalDate.now().getDayOfWeek().getValue();
        SignActivity sign = openFromTheHall();
        RecyclerView days = (RecyclerView) sign.findViewById(R.id.rcl_sign_content);
        assertEquals(7, days.getAdapter().getItemCount());
        View todayCell = days.getLayoutManager().findViewByPosition(today - 1);
        assertEquals("第" + "零一二三四五六七".charAt(today) + "天",
                ((TextView) todayCell.findViewById(R.id.tv_sign_day_id)).getText().toString());
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.v_sign_select_day_bg).getVisibility());

        // the button's word reads on it; a finger on it signs, and it turns another colour
        View button = sign.findViewById(R.id.iv_sign_btn);
        TextView word = sign.findViewById(R.id.tv_sign_btn);
        assertEquals("签到", word.getText().toString());
        assertReads(word);
        int before = corner(button);
        ShadowToast.reset();
        MBLiveRoomTest.finger(button);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("签到成功，获得10财富值", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        assertNotEquals(before, corner(button));
        assertReads(word);
        assertEquals(wealth + 10, Accounts.userInfo(token).get("wealth").getAsLong());
        waitUntil(() -> sign.signData.getSignStatus() == 1);
        assertEquals(View.VISIBLE, days.getLayoutManager().findViewByPosition(today - 1)
                .findViewById(R.id.iv_sign_result).getVisibility());

        if (today > 1) {
            days.getLayoutManager().findViewByPosition(0).performClick();
            AlertDialog price = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("亲，消耗100九币/九点即可完成补签哦", shadowOf(price).getMessage().toString());
            assertEquals("余额不足", tap(price.getButton(DialogInterface.BUTTON_POSITIVE)));
        }
    }

    /** The colour the window shows at the view's top left corner, inside it. */
    static int corner(View view) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getRootView().getWidth(), view.getRootView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.getRootView().draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return drawn.getPixel(at[0] + 2, at[1] + 2);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachWealthDayShowsItsAmountWhole() throws Exception {
        initSdk();
        Accounts.login("13800000001", "abc123");
        SignActivity sign = openFromTheHall();
        RecyclerView days = (RecyclerView) sign.findViewById(R.id.rcl_sign_content);
        int wealthDays = 0;
        for (int i = 0; i < 7; i++) {
            TextView amount = days.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_sign_award_value);
            if (amount.getVisibility() == View.VISIBLE) {
                wealthDays++;
                // on the screen, and tall enough for its line
                assertTrue(amount.getText() + " on day " + (i + 1), MyThingsTest.seen(amount)
                        && amount.getHeight() >= amount.getLayout().getHeight() + amount.getTotalPaddingTop() + amount.getTotalPaddingBottom());
            }
        }
        assertTrue(wealthDays > 0);
    }
}
