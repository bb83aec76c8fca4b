package com.ixvavel.sixninexiu.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a chat frame fills a ChatMessage: the body's keys, the sender's keys, and what an odd frame leaves. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Test
    public void aChatLineGivesItsSenderReceiverAndContent() {
        ChatMessage message = new ChatMessage();
        message.parseJson("{\"msghead\":{\"msgid\":3,\"rid\":600001,\"uid\":10000001,\"transmode\":1},"
                + "\"msgbody\":{\"srcuid\":10000001,\"srcnickname\":\"小鱼\",\"srclevel\":4,\"srcVipId\":2,"
                + "\"srcGradeStar\":3,\"src\":{\"user\":{\"wealth\":3600,\"identity\":\"3\",\"stealthCard\":1,"
                + "\"badge\":[{\"id\":\"20200604001\"}]}},\"dstuid\":10000002,\"dstnickname\":\"阿星\","
                + "\"dstlevel\":12,\"content\":\"大家好\",\"emojiId\":\"5\"}}\r\n");
        assertEquals(3, message.getMsgId());
        assertEquals("600001", message.getRid());
        assertEquals(10000001L, message.getUid());
        assertEquals("小鱼", message.getNickname());
        assertEquals(4, message.getSrclevel());
        assertEquals(2, message.getVipId());
        assertEquals(3, message.getStar());
        assertEquals(3600.0, message.getSrcwealth(), 0);
        assertEquals("3", message.getSrcidentity());
        assertEquals(1, message.getStealthCard());
        assertEquals("20200604001", message.getBadge().get(0).getId());
        assertEquals(10000002L, message.getDstuid());
        assertEquals("阿星", message.getDstusername());
        assertEquals(12, message.getDstlevel());
        assertEquals("大家好", message.getContent());
        assertEquals(5, message.getEmojiId());
        assertTrue(message.getTime().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void missingOrWrongValuesLeaveTheDefaults() {
        ChatMessage leave = new ChatMessage();
        leave.parseJson("{\"msghead\":{\"msgid\":2},\"msgbody\":{\"uid\":9000001,\"roomcount\":\"x\"}}");
        assertEquals(2, leave.getMsgId());
        assertEquals(9000001L, leave.getUid());
        assertEquals(-1, leave.getSrclevel());
        assertEquals(-1.0, leave.getSrcwealth(), 0);
        assertEquals(-1, leave.getEmojiId());
        assertEquals("x", leave.getJsonObj().optString("roomcount"));

        ChatMessage broken = new ChatMessage();
        broken.parseJson("not json");
        assertEquals(0, broken.getMsgId());
        assertNull(broken.getContent());
        assertEquals(0, broken.getJsonObj().length());
    }
}
