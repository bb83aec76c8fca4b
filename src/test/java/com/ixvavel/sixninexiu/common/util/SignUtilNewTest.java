package com.ixvavel.sixninexiu.common.util;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.login.Accounts;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** Daily sign-in as the hall's prompt asks for it: this week's days, signing today once, the reward, a make-up day. */
@RunWith(RobolectricTestRunner.class)
public class SignUtilNewTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static SignInfoNew signInfo() throws Exception {
        final List<SignInfoNew> infos = new ArrayList<>();
        SignUtilNew.getInstance().getSignInfo(new SignUtilNew.RequestCallBack() {
            @Override
            public void onSuccess(SignInfoNew signInfo) {
                infos.add(signInfo);
            }

            @Override
            public void onFailure() {
                infos.add(null);
            }
        });
        waitUntil(() -> !infos.isEmpty());
        return infos.get(0);
    }

    /** The code and message of a sign-in (day 0) or make-up (day) answer. */
    static String sign(int day) throws Exception {
        final List<String> answers = new ArrayList<>();
        SignUtilNew.SignCallBack callBack = new SignUtilNew.SignCallBack() {
            @Override
            public void onSuccess(String msg) {
                answers.add(msg);
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        };
        if (day == 0) {
            SignUtilNew.getInstance().signIn(callBack);
        } else {
            SignUtilNew.getInstance().reqSignIn(day, callBack);
        }
        waitUntil(() -> !answers.isEmpty());
        JSONObject answer = new JSONObject(answers.get(0));
        return answer.getInt("code") + " " + answer.getString("message");
    }

    @Test
    public void todayIsSignedOnceForTheRewardAndAMissedDayCostsItsPrice() throws Exception {
        initSdk();
        UserBase user = Accounts.login("13800000001", "abc123");
        long wealth = Accounts.userInfo(user.getToken()).get("wealth").getAsLong();
        int today = LocalDate.now().getDayOfWeek().getValue();

        SignDataNew week = signInfo().data;
        assertEquals(Integer.valueOf(2), week.list.get(String.valueOf(today)));
        assertNull(week.list.get(String.valueOf(today + 1)));
        assertEquals(0, week.getSignStatus());
        assertEquals(100, week.getRepSignMoney());

        assertEquals("200 签到成功，获得10财富值", sign(0));
        assertEquals("401 今天已经签到过了", sign(0));
        week = signInfo().data;
        assertEquals(1, week.getSignStatus());
        assertEquals(Integer.valueOf(1), week.list.get(String.valueOf(today)));
        assertEquals(wealth + 10, Accounts.userInfo(user.getToken()).get("wealth").getAsLong());

        assertEquals("400 不能补签这一天", sign(today + 1));
        if (today > 1) {
            assertEquals(Integer.valueOf(0), week.list.get("1"));
            assertEquals("4106 余额不足", sign(1));
            control("/stub/credit?uid=10000001&amount=100");
            assertEquals("200 补签成功，获得10财富值", sign(1));
            assertEquals(0, Accounts.userInfo(user.getToken()).get("money").getAsLong());
            assertEquals(Integer.valueOf(1), signInfo().data.list.get("1"));
        }
    }

    @Test
    public void aGuestGetsNoSignData() throws Exception {
        initSdk();
        SignInfoNew guest = signInfo();
        assertEquals(4101, guest.getCode());
        assertNull(guest.data);
    }
}
