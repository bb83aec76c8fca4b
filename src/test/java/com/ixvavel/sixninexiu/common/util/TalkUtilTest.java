package com.ixvavel.sixninexiu.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chat input's rules: empty text, length by wealth / VIP, the wait between lines, repeats. */
@RunWith(RobolectricTestRunner.class)
public class TalkUtilTest {

    /** The lines handed to the chat socket. */
    final List<String> sent = new ArrayList<>();
    TalkUtil talk;
    EditText input;
    UserBase user;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        NsApp.applicationContext = app;
        ClientManager socket = new ClientManager() {
            @Override
            public void sendMessage(int msgType, UserBase src, UserBase dst, int destOs, String content) {
                sent.add(msgType + ":" + content);
            }
        };
        talk = new TalkUtil(app, socket, null, false);
        input = new EditText(app);
        user = new UserBase(10000001L, "小鱼");
        NsApp.mUserBase = user;
    }

    /** Types text and sends it as a public line; the text the input keeps afterwards. */
    String say(String text) {
        input.setText(text);
        talk.sendMessage(input, user);
        return input.getText().toString();
    }

    /** As if the wait since the last line had passed. */
    void later(long millis) {
        talk.lastSendMsgTime -= millis;
    }

    static String chars(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append((char) ('a' + i % 26));
        }
        return text.toString();
    }

    @Test
    public void emptyTextIsRefused() {
        say("   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void lengthBelowWealthThreeIsFifteen() {
        user.setWealthlevel(2);
        String sixteen = chars(16);
        assertEquals(sixteen, say(sixteen));
        assertEquals("3富以下最多输入15个字", ShadowToast.getTextOfLatestToast());
        assertEquals("", say(chars(15)));
        assertEquals(1, sent.size());
    }

    @Test
    public void lengthFromWealthThreeIsFifty() {
        user.setWealthlevel(3);
        assertEquals(chars(51), say(chars(51)));
        assertEquals("聊天最多输入50个字", ShadowToast.getTextOfLatestToast());
        assertEquals("", say(chars(50)));
    }

    @Test
    public void vipLengths() {
        user.setVipId(800001);
        assertEquals(chars(51), say(chars(51)));
        assertEquals("", say(chars(50)));
        later(20000);
        user.setVipId(800002);
        assertEquals(chars(81), say(chars(81)));
        assertEquals("聊天最多输入80个字", ShadowToast.getTextOfLatestToast());
        assertEquals("", say(chars(80)));
        assertEquals(2, sent.size());
    }

    @Test
    public void waitByWealth() {
        // level 0: 11 s between lines
        assertEquals("", say("第一句"));
        assertEquals("第二句", say("第二句"));
        assertEquals("您说话太快了，升级后发言频率可提高哦。", ShadowToast.getTextOfLatestToast());
        later(11000);
        assertEquals("", say("第二句"));
        // level 5: 3.2 s
        user.setWealthlevel(5);
        assertEquals("第三句", say("第三句"));
        assertEquals("您说话太快了，坐下来喝杯茶吧", ShadowToast.getTextOfLatestToast());
        later(3200);
        assertEquals("", say("第三句"));
        assertEquals(3, sent.size());
    }

    @Test
    public void noWaitAboveLevelTenEvenAfterAPrivateLine() {
        user.setWealthlevel(11);
        // a private line sets its own 3 s wait; above level 10 the public line does not inherit it
        input.setText("悄悄话");
        talk.sendPrivate(input, user);
        assertEquals("", say("大家好"));
        assertEquals("", say("又来了"));
        assertEquals(3, sent.size());
        assertEquals("3:又来了", sent.get(2));
    }

    @Test
    public void theSameLineTwiceIsRefused() {
        user.setWealthlevel(11);
        assertEquals("", say("晚上好"));
        assertEquals("晚上好", say("晚上好"));
        assertEquals("两次不能发送相同内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent.size());
    }

    @Test
    public void theOtherSendHasTheSameRules() {
        assertTrue(!talk.sendMessage("", user));
        assertTrue(!talk.sendMessage(chars(16), user));
        assertTrue(talk.sendMessage(chars(15), user));
        assertTrue(!talk.sendMessage("再来", user));
        user.setWealthlevel(11);
        assertTrue(talk.sendMessage("再来", user));
        assertEquals(2, sent.size());
    }

    @Test
    public void theSendButtonChecksMutingAndTheRoom() {
        talk.banSpeak = true;
        input.setText("你好");
        talk.sendBtn(false, input);
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        talk.banSpeak = false;
        talk.sendBtn(false, input);
        assertEquals("房间状态异常，请重新进房", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
    }
}
