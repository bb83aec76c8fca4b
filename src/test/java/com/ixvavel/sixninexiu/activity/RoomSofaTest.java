package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.shows;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.activity.RoomGiftTest.hasLine;
import static com.ixvavel.sixninexiu.activity.RoomGiftTest.waitRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.login.Accounts;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The mobile room's sofas: taken for their price from the balance. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the room's chat list: on a short one its smooth scroll never arrives
@Config(qualifiers = "w360dp-h800dp")
public class RoomSofaTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** Takes the first sofa with the count its dialog suggests; waits for the server's answer. */
    static void takeFirst(MBLiveSofaManager sofas, String count) throws Exception {
        ShadowToast.reset();
        tap(sofas.occupy1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(count, ((EditText) ask.findViewById(R.id.eidt)).getText().toString());
        tap(ask.findViewById(R.id.confirm));
        waitUntil(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != ask);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSofaIsTakenForItsPrice() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600004").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        tap(chat.rootView.findViewById(R.id.iv_sofa_gateway));
        MBLiveSofaManager sofas = chat.mLiveSofaManager;
        assertNotNull(sofas.occupy1);
        assertEquals(View.VISIBLE, chat.rootView.findViewById(R.id.ll_seat).getVisibility());
        // the empty sofas' votes read on their picture
        waitUntil(() -> "票数:1".equals(sofas.tv_num4.getText().toString()));
        assertReads(sofas.tv_num1, sofas.tv_num2, sofas.tv_num3, sofas.tv_num4);
        // no balance: the buy window opens
        takeFirst(sofas, "1");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_close));
        ShadowDialog.getLatestDialog().dismiss();
        // with a balance the sofa is taken, paid, and the room shows its holder
        control("/stub/credit?uid=10000001&amount=1000");
        takeFirst(sofas, "1");
        assertEquals("抢座成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "小鱼".equals(sofas.textView1.getText().toString()));
        assertEquals("票数:2", sofas.tv_num1.getText().toString());
        assertReads(sofas.tv_num1);
        // the room's sofa message draws as its line in the chat
        waitRunning(() -> shows(chat.mChatListLv, "小鱼 送给 主播大熊 沙发 ×1"));
        assertEquals(900, Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());
    }

    /** Sofas two and three tie above the first: no sofa wins the crown, the first's smaller count neither. */
    @Test
    public void aTieAboveTheFirstSofaCrownsNone() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600001").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        tap(chat.rootView.findViewById(R.id.iv_sofa_gateway));
        MBLiveSofaManager sofas = chat.mLiveSofaManager;
        waitUntil(() -> "票数:1".equals(sofas.tv_num4.getText().toString()));
        control("/stub/credit?uid=10000001&amount=900");
        takeFirst(sofas, "1");
        waitUntil(() -> "票数:2".equals(sofas.tv_num1.getText().toString()));
        for (View occupy : new View[]{sofas.occupy2, sofas.occupy3}) {
            ShadowToast.reset();
            tap(occupy);
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.eidt)).setText("4");
            tap(ask.findViewById(R.id.confirm));
            waitUntil(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != ask);
        }
        waitUntil(() -> "票数:5".equals(sofas.tv_num2.getText().toString()) && "票数:5".equals(sofas.tv_num3.getText().toString()));
        assertEquals("票数:2", sofas.tv_num1.getText().toString());
        assertEquals(View.INVISIBLE, sofas.iv_crwon_1.getVisibility());
        assertEquals(View.INVISIBLE, sofas.iv_crwon_2.getVisibility());
        assertEquals(View.INVISIBLE, sofas.iv_crwon_3.getVisibility());
    }
}
