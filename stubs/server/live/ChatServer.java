/*
 * Live platform stand-in (not part of the app): the room chat socket. Frames as the app's
 * lib/client reads and writes them: client -> server a 2-byte length (of the rest), then a 2-byte
 * length and the zlib bytes of the UTF-8 JSON text (ended by CRLF); server -> client the same, but the
 * first length counts its own 2 bytes too. Each text is {"msghead":{msgid,rid,uid,transmode},"msgbody":{..}}.
 * Client messages: 1 join (with the room token that entering the room gave: answered to everyone in
 * the room with the enter message 1001, the car the user drives, the balances (the entrant's own copy updates
 * them) and the count, then the room's system messages 34 to the joiner),
 * 7 keep-alive, 3 public chat (relayed to the room's members, the sender too), 4 private chat (relayed to
 * its receiver, and echoed to the sender). Closing sends 2 (leave, with the count). Features add server
 * pushes with push(...) (pushBalance(user): the balance message 24 after a call changed the user's money)
 * and client messages with on(msgid, handler).
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class ChatServer {

    /** The host and port that RoomInfo's g_ip / g_port name (stubs/hosts maps the host). */
    public static final String HOST = "chat.live.example";
    public static final int PORT = 8081;

    /** A client message handler that a feature registers with on(msgid, ...). */
    public interface Handler {
        void receive(Member from, JsonObject message);
    }

    /** One joined connection. */
    public static class Member {
        public final Channel channel;
        public long uid;
        public int rid;
        public String nickname;

        Member(Channel channel) {
            this.channel = channel;
        }
    }

    private final LiveState state;
    private final Map<Channel, Member> members = new LinkedHashMap<>();
    private final Map<Integer, Handler> handlers = new HashMap<>();

    public ChatServer(LiveState state) {
        this.state = state;
        on(1, this::join);
        on(7, (from, message) -> { });
        on(3, (from, message) -> {
            for (Member member : inRoom(from.rid)) {
                send(member, 3, from.uid, message.getAsJsonObject("msgbody"));
            }
        });
        on(4, (from, message) -> {
            JsonObject body = message.getAsJsonObject("msgbody");
            long to = body.has("dstuid") ? body.get("dstuid").getAsLong() : 0;
            for (Member member : inRoom(from.rid)) {
                if (member.uid == to || member.uid == from.uid) {
                    send(member, 4, from.uid, body);
                }
            }
        });
    }

    public void on(int msgid, Handler handler) {
        handlers.put(msgid, handler);
    }

    public void start(String address) throws InterruptedException {
        new ServerBootstrap().group(new NioEventLoopGroup(1), new NioEventLoopGroup(2))
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, 0, 2),
                                new Inbound());
                    }
                }).bind(address, PORT).sync();
    }

    private class Inbound extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext context, ByteBuf frame) throws Exception {
            byte[] packed = new byte[frame.readUnsignedShort()];
            frame.readBytes(packed);
            JsonObject message = JsonParser.parseString(inflate(packed).trim()).getAsJsonObject();
            int msgid = message.getAsJsonObject("msghead").get("msgid").getAsInt();
            synchronized (state) {
                Member from = members.get(context.channel());
                Handler handler = handlers.get(msgid);
                if (handler != null && (from != null || msgid == 1)) {
                    handler.receive(from == null ? new Member(context.channel()) : from, message);
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext context) {
            synchronized (state) {
                Member gone = members.remove(context.channel());
                if (gone == null) {
                    return;
                }
                LiveState.Room room = state.room(gone.rid);
                boolean stillHere = false;
                for (Member member : inRoom(gone.rid)) {
                    stillHere |= member.uid == gone.uid;
                }
                if (room != null && !stillHere) {
                    room.present.remove(gone.uid);
                }
                push(gone.rid, 2, gone.uid, LiveState.obj("uid", gone.uid, "nickname", gone.nickname,
                        "roomcount", room == null ? 0 : state.online(room)));
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
            cause.printStackTrace();
            context.close();
        }
    }

    private void join(Member member, JsonObject message) {
        JsonObject body = message.getAsJsonObject("msgbody");
        long[] admitted = state.roomTokens.get(body.has("token") ? body.get("token").getAsString() : "");
        LiveState.Room room = admitted == null ? null : state.room(admitted[1]);
        if (room == null || admitted[0] != body.get("uid").getAsLong()) {
            member.channel.close();
            return;
        }
        LiveState.User user = state.user(admitted[0]);
        member.uid = admitted[0];
        member.rid = room.rid;
        member.nickname = user != null ? user.nickname : body.get("nickname").getAsString();
        members.put(member.channel, member);
        room.present.add(member.uid);
        push(room.rid, 1001, member.uid, LiveState.obj("uid", member.uid, "nickname", member.nickname,
                "roomcount", state.online(room), "wealth", user == null ? 0 : user.wealth,
                "wealthlevel", user == null ? 0 : user.wealthlevel, "srclevel", user == null ? 0 : user.wealthlevel, "managerLevel", room.managers.contains(member.uid) ? 1 : 0, "welcome", "",
                "accountid", user == null ? "" : user.accountid,
                "carId", user == null ? 0 : user.carId, "carName", user == null ? "" : "座驾" + user.carId,
                "money", user == null ? 0 : user.money, "tokencoin", user == null ? 0 : user.tokencoin));
        for (LiveState.Message notice : state.messages) {
            if ("system".equals(notice.type) && (notice.rid == 0 || notice.rid == room.rid)) {
                send(member, 34, 0, system(notice));
            }
        }
    }

    public static JsonObject system(LiveState.Message notice) {
        return LiveState.obj("content", notice.content, "type", "", "rid", "0",
                "time", new SimpleDateFormat("HH:mm").format(new Date(notice.time * 1000)));
    }

    public List<Member> inRoom(int rid) {
        List<Member> list = new ArrayList<>();
        for (Member member : members.values()) {
            if (member.rid == rid) {
                list.add(member);
            }
        }
        return list;
    }

    /** Sends a server message to everyone in the room (rid 0: in every room). */
    public void push(int rid, int msgid, long uid, JsonObject body) {
        for (Member member : new ArrayList<>(members.values())) {
            if (rid == 0 || member.rid == rid) {
                send(member, msgid, uid, body);
            }
        }
    }

    /** The gift message (8) that tells the room of a sent gift. */
    public void pushGift(LiveState.GiftEvent event) {
        pushGift(event, new JsonObject());
    }

    /** The gift message with extra keys (a combo's isGroup, streamerId and streamerNum). */
    public void pushGift(LiveState.GiftEvent event, JsonObject extra) {
        LiveState.User from = state.user(event.from);
        LiveState.User to = state.user(event.to);
        LiveState.Gift gift = state.gift(event.gid);
        JsonObject body = LiveState.obj("uid", from.uid, "nickname", from.nickname,
                "wealthlevel", from.wealthlevel, "srclevel", from.wealthlevel, "dstuid", to.uid, "dstusername", to.nickname, "gid", gift.gid,
                "giftName", gift.name, "giftCount", event.count, "price", gift.price, "giftPrice", gift.price,
                "resType", gift.restype, "issvg", gift.issvg, "hotprice", state.hot(event.to));
        extra.entrySet().forEach(entry -> body.add(entry.getKey(), entry.getValue()));
        push(event.rid, 8, event.from, body);
    }

    /** The balance message (24, updateUsers) after a call changed the user's money or tokencoin, to each room the user is in. */
    public void pushBalance(LiveState.User user) {
        JsonArray users = new JsonArray();
        users.add(LiveState.obj("uid", user.uid, "money", user.money, "tokencoin", user.tokencoin));
        Set<Integer> rooms = new LinkedHashSet<>();
        for (Member member : members.values()) {
            if (member.uid == user.uid) {
                rooms.add(member.rid);
            }
        }
        for (int rid : rooms) {
            push(rid, 24, user.uid, LiveState.obj("updateUsers", users));
        }
    }

    /** Closes every chat connection of the room. */
    public void close(int rid) {
        for (Member member : inRoom(rid)) {
            member.channel.close();
        }
    }

    public void send(Member member, int msgid, long uid, JsonObject body) {
        JsonObject message = LiveState.obj("msghead", LiveState.obj("msgid", msgid, "rid", member.rid, "uid", uid,
                "transmode", 0), "msgbody", body);
        byte[] packed = deflate(message.toString().getBytes(StandardCharsets.UTF_8));
        ByteBuf frame = Unpooled.buffer(packed.length + 4);
        frame.writeShort(packed.length + 4);
        frame.writeShort(packed.length);
        frame.writeBytes(packed);
        member.channel.writeAndFlush(frame);
    }

    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }

    static String inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(chunk);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(chunk, 0, n);
        }
        inflater.end();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
