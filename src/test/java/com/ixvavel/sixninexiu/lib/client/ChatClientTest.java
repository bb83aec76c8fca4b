package com.ixvavel.sixninexiu.lib.client;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ThreadPoolWrap;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** The room chat socket of lib/client against the stand-in's chat server, and the frame rules. */
@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** What a room's Handler receives: "what" and, for 80000, the frame's text. */
    static class Inbox extends Handler {
        final List<String> seen = new ArrayList<>();

        Inbox() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            seen.add(msg.what == ChatClient.CHAT_MESSAGE ? String.valueOf(msg.obj) : String.valueOf(msg.what));
        }

        ChatMessage last(int msgid) {
            for (int i = seen.size() - 1; i >= 0; i--) {
                if (seen.get(i).startsWith("{")) {
                    ChatMessage message = new ChatMessage();
                    message.parseJson(seen.get(i));
                    if (message.getMsgId() == msgid) {
                        return message;
                    }
                }
            }
            return null;
        }
    }

    /** The bootstrap as the room builds it (ClientManager): length frames, zlib bodies, the handler last. */
    static Bootstrap bootstrap(final Handler handler) {
        Bootstrap bootstrap = new Bootstrap().group(new NioEventLoopGroup()).channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2),
                        new MessageBinaryDecoder(), new MessageEncoder(), new ChatClientHandler(handler));
            }
        });
        return bootstrap;
    }

    static String frame(int msgid, RoomInfo room, JSONObject body) throws Exception {
        JSONObject head = new JSONObject().put("msgid", msgid).put("rid", room.getRid()).put("uid", room.getUid())
                .put("transmode", msgid == 3 ? 1 : 0);
        return new JSONObject().put("msghead", head).put("msgbody", body).toString();
    }

    static String join(RoomInfo room, String nickname) throws Exception {
        return frame(1, room, new JSONObject().put("token", room.getRoomtoken()).put("uid", room.getUid())
                .put("msgid", 1).put("nickname", nickname).put("os", 1));
    }

    static RoomInfo enter(int rid) throws Exception {
        final List<RoomInfo> rooms = new ArrayList<>();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        new NSAsyncHttpClient().get("https://api.liveroom.example/v2/room_live/enterRoom", params,
                new NSJsonResponseHandler<EnterRoomResultInfo>() {
                    @Override
                    public void onFailure(int statusCode, String responseBody) {
                        throw new AssertionError(responseBody);
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseBody, EnterRoomResultInfo result) {
                        rooms.add(result.getData());
                    }
                });
        waitUntil(() -> rooms.size() == 1);
        return rooms.get(0);
    }

    static ChatClient connect(ChatClient client, Bootstrap bootstrap, RoomInfo room) {
        ThreadPoolWrap.getThreadPool().executeTask(new ConnSocketTask(client, bootstrap, room.getG_ip(),
                Integer.parseInt(room.getG_port())));
        return client;
    }

    /** Leaves the chat as leaving the room does (its keep-alive timer would outlive the test). */
    @After
    public void leaveChat() {
        ClientManager.getInstance().exit();
    }

    @Test
    public void joinsARoomRelaysPublicChatAndReconnects() throws Exception {
        initSdk();
        RoomInfo guestRoom = enter(600001);
        final List<String> heard = new ArrayList<>();
        NsLive.addLoginListener(new TDLoginListener() {
            @Override
            public void LoginResult(int state, String message) {
                heard.add(String.valueOf(state));
            }

            @Override
            public void stratLogin() {
            }
        });
        NsLive.loginIxvaVel("reader-openid-1", "reader-access-1", activityView());
        waitUntil(() -> heard.contains("200"));
        RoomInfo myRoom = enter(600001);
        assertEquals("chat.live.example", myRoom.getG_ip());

        Inbox guest = new Inbox();
        Inbox me = new Inbox();
        final ChatClient guestClient = connect(new ChatClient(), bootstrap(guest), guestRoom);
        // my side as the room has it: ClientManager connects, joins once connected, sends my lines
        final ClientManager room = ClientManager.getInstance();
        room.init(NsApp.mUserBase, me, myRoom);
        room.connectToChatServer();
        waitUntil(() -> guestClient.isConnect() && room.mChatClient.isConnect());
        assertTrue(guest.seen.contains("80001") && me.seen.contains("80001"));

        guestClient.sendmsg(join(guestRoom, "游客" + guestRoom.getUid()));
        waitUntil(() -> guest.last(1001) != null);
        room.joinRoom();
        waitUntil(() -> me.last(1001) != null && guest.last(1001).getUid() == 10000001L);
        assertEquals("小鱼", guest.last(1001).getNickname());
        assertTrue(guest.last(1001).getRoomcount() >= 2);
        // the joiner hears the room's notices; a notice pushed later reaches everyone in the room
        waitUntil(() -> me.last(34) != null);
        assertEquals("欢迎来到直播间，请文明发言，禁止发布违规内容", me.last(34).getContent());
        control("/stub/system?rid=600001&content=" + java.net.URLEncoder.encode("今晚维护", "UTF-8"));
        waitUntil(() -> guest.last(34) != null && "今晚维护".equals(guest.last(34).getContent())
                && "今晚维护".equals(me.last(34).getContent()));

        room.sendMessage(3, NsApp.mUserBase, new UserBase(), 0, "大家好");
        waitUntil(() -> guest.last(3) != null);
        ChatMessage relayed = guest.last(3);
        assertEquals("大家好", relayed.getContent());
        assertEquals("小鱼", relayed.getNickname());
        assertEquals(10000001L, relayed.getUid());

        // the server drops the chat: my next line fails, the room's token is fetched again, the socket reconnects
        control("/stub/closeChat?rid=600001");
        waitUntil(() -> me.seen.contains("80004") && !room.mChatClient.isConnect());
        int before = me.seen.size();
        room.sendMessage(3, NsApp.mUserBase, new UserBase(), 0, "还在吗");
        waitUntil(() -> room.mChatClient.isConnect() && me.seen.subList(before, me.seen.size()).contains("80001"));
        room.joinRoom();
        waitUntil(() -> me.seen.subList(before, me.seen.size()).toString().contains("\"msgid\":1001"));
        guestClient.disconnect();
    }

    @Test
    public void framesBecomeHandlerMessagesAndABrokenFrameReportsAFailure() throws Exception {
        Inbox inbox = new Inbox();
        EmbeddedChannel channel = new EmbeddedChannel(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2),
                new MessageBinaryDecoder(), new MessageEncoder(), new ChatClientHandler(inbox));
        byte[] packed = ZLibUtils.compress("{\"msghead\":{\"msgid\":34},\"msgbody\":{\"content\":\"公告\"}}\r\n"
                .getBytes(StandardCharsets.UTF_8));
        ByteBuf frame = Unpooled.buffer();
        frame.writeShort(packed.length + 4);
        frame.writeShort(packed.length);
        frame.writeBytes(packed);
        channel.writeInbound(frame);
        channel.writeOutbound(new BinaryCompressResponse("{\"msghead\":{\"msgid\":7}}\r\n"));
        ByteBuf length = channel.readOutbound();
        ByteBuf body = channel.readOutbound();
        assertEquals(body.readableBytes(), length.readUnsignedShort());
        assertEquals(body.readableBytes() - 2, body.readUnsignedShort());
        byte[] sent = new byte[body.readableBytes()];
        body.readBytes(sent);
        assertEquals("{\"msghead\":{\"msgid\":7}}\r\n", new String(ZLibUtils.decompress(sent), StandardCharsets.UTF_8));

        ByteBuf broken = Unpooled.buffer();
        broken.writeShort(1);
        try {
            channel.writeInbound(broken);
        } catch (Exception expected) {
            // the channel rethrows what its pipeline reported
        }
        channel.close();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("80001", inbox.seen.get(0));
        ChatMessage notice = inbox.last(34);
        assertEquals("公告", notice.getContent());
        assertTrue(inbox.seen.toString(), inbox.seen.contains("80008"));
        assertEquals("80004", inbox.seen.get(inbox.seen.size() - 1));
    }
}
