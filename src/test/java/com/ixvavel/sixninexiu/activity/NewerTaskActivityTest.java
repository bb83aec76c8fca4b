package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.PersonalCenterFragment;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.mine.MinePages;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
