package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.PersonalCenterFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.mine.MinePages;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.torbedor.iReader.mine.MinePageTest;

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
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** Newcomer tasks: the list from the server, a done task's reward behind the picture code, an open pay task. */
@RunWith(RobolectricTestRunner.class)
public class NewerTaskActivityTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static String state(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.taskstate)).getText().toString();
    }

    /** Shows the picture code dialog of the row's reward and gives the code the picture holds. */
    static String askCode(NewerTaskActivity tasks, View button) throws Exception {
        if (button != null) {
            button.performClick();
        } else {
            tasks.refresh.performClick();
        }
        waitUntil(() -> tasks.authticDialog != null && tasks.authticDialog.isShowing()
                && Accounts.call("/stub/captcha").has("data"));
        LiveTestSupport.finishRequests(); // the picture's answer reaches the dialog, whose confirm sends its t
        return Accounts.call("/stub/captcha").get("data").getAsString();
    }

    static String confirm(NewerTaskActivity tasks, String code) throws Exception {
        Dialog dialog = tasks.authticDialog;
        ((EditText) dialog.findViewById(R.id.edittext)).setText(code);
        ShadowToast.reset();
        dialog.findViewById(R.id.confirm).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aDoneTaskPaysItsRewardOnceThePictureCodeIsRight() throws Exception {
        initSdk();
        UserBase user = Accounts.login("13800000001", "abc123");
        long wealth = Accounts.userInfo(user.getToken()).get("wealth").getAsLong();
        final List<String> asked = new ArrayList<>();
        NsLive.addPayListener(() -> asked.add("nsPay"));
        SubPageActivity centre = MinePages.open(PersonalCenterFragment.class, null); // where the app offers the tasks
        Utils.lastClickTime = Long.MIN_VALUE / 2;
        centre.findViewById(R.id.rl_new_account_task).performClick();
        NewerTaskActivity tasks = Robolectric.buildActivity(NewerTaskActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        ListView list = (ListView) tasks.findViewById(R.id.tasklist);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("已完成", state(list, 0));
        assertEquals("未完成", state(list, 5));

        View first = list.getAdapter().getView(0, null, list);
        String code = askCode(tasks, first.findViewById(R.id.taskbtn));
        assertEquals("图片验证码错误", confirm(tasks, code.equals("0000") ? "1111" : "0000"));
        assertEquals("领取奖励成功！", confirm(tasks, askCode(tasks, null)));
        assertEquals("已领取", state(list, 0));
        assertEquals(wealth + 100, Accounts.userInfo(user.getToken()).get("wealth").getAsLong());

        list.performItemClick(null, 5, 5);
        assertEquals("[nsPay]", asked.toString());
    }

    /** 老周 (level 1, wealth 0), who follows 主播小美 and gave a rose (10), claims by finger the rewards of 注册, 完善资料, 关注 and 送出礼物 (500), past level 2's start (500): his page shows level 2 with what level 3 (1500) still needs, and his next chat line and gift line in 600011 show level 2's picture. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rewardsPastALevelsStartRaiseTheLevel() throws Exception {
        MinePages.login("reader-openid-3", "reader-access-3");
        String token = NsApp.mUserBase.getToken();
        Accounts.call("/user/subscribeFollow?token=" + token + "&followuid=10000101");
        LiveTestSupport.control("/stub/credit?uid=10000003&amount=10");
        Accounts.call("/gift/sendGift?token=" + token + "&rid=600001&gid=2000001&dstuid=10000101&count=1");
        SubPageActivity centre = MinePages.open(PersonalCenterFragment.class, null);
        MBLiveRoomTest.finger(centre.findViewById(R.id.rl_new_account_task));
        NewerTaskActivity tasks = Robolectric.buildActivity(NewerTaskActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        ListView list = (ListView) tasks.findViewById(R.id.tasklist);
        for (int row : new int[] {0, 1, 2, 4}) {
            waitUntil(() -> list.getChildCount() == 7 && "已完成".equals(state(list, row)));
            MBLiveRoomTest.finger(list.getChildAt(row).findViewById(R.id.taskbtn));
            waitUntil(() -> tasks.authticDialog != null && tasks.authticDialog.isShowing() && Accounts.call("/stub/captcha").has("data"));
            LiveTestSupport.finishRequests();
            ((EditText) tasks.authticDialog.findViewById(R.id.edittext)).setText(Accounts.call("/stub/captcha").get("data").getAsString());
            MBLiveRoomTest.finger(tasks.authticDialog.findViewById(R.id.confirm));
            waitUntil(() -> !tasks.authticDialog.isShowing());
        }
        MinePageTest.backKey(tasks);

        MBLiveRoomActivity activity = MBLiveRoomTest.openRoom("600011", 2, 3).get();
        MBLiveChatFragment chat = MBLiveRoomTest.page(activity).chatFragment;
        UserPageFragment own = MBLiveRoomTest.ownPage(activity); // 你好 said by finger, the card from its line
        assertTrue(RoomGiftTest.levelPicture(RoomGiftTest.line(chat, -33, 10000003L), R.drawable.ns_user_level_2));
        assertTrue(RoomGiftTest.same(own.userPageInfoFragment.iv_userlevel_icon.getDrawable(), R.drawable.ns_user_level_2));
        assertEquals("还差990九币升级", own.userPageInfoFragment.tv_user_money.getText().toString());
        LiveTestSupport.control("/stub/credit?uid=10000003&amount=11"); // 1 left over: the gift answer's balance tells that it came
        MBLiveRoomTest.finger(chat.rootView.findViewById(R.id.iv_mb_liveroom_gift));
        MbLiveGiftManager gifts = chat.mbLiveGiftManager;
        RoomGiftTest.waitRunning(() -> gifts.mbLiveGiftPopWind.isShowing() && gifts.childViewpager != null && gifts.childViewpager.size() == 6
                && RoomGiftTest.grid(gifts, 0).getChildCount() > 1);
        MBLiveRoomTest.finger(RoomGiftTest.grid(gifts, 0).getChildAt(1));
        RoomGiftTest.waitRunning(() -> gifts.selectGiftInfo != null && "玫瑰".equals(gifts.selectGiftInfo.getName()));
        MBLiveRoomTest.finger(gifts.tv_send_gift);
        RoomGiftTest.waitRunning(() -> NsApp.mUserBase.getMoney() == 1L);
        gifts.cancelGiftPop();
        assertTrue(RoomGiftTest.levelPicture(RoomGiftTest.line(chat, 8, 10000003L), R.drawable.ns_user_level_2));
        Thread.sleep(300);
        LiveTestSupport.finishRequests();
        ClientManager.getInstance().exit();
    }
}
