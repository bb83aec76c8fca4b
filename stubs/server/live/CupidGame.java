/*
 * Live platform stand-in (not part of the app): the cupid game ("爱神之箭") of the game room, its line
 * socket and its bet record. The socket (port PORT of the chat host) speaks JSON text lines ended by
 * CRLF, {"msghead":{msgid,rid,uid},"msgbody":{..}}: the client joins with 110 (the room token that
 * entering the room gave) and is answered with 111 (result 0, the round's status and seconds left, and
 * its own bets of the round as betInfo {nid: money}); 7 keeps alive; 101 bets money on a god (nid) and is
 * answered with 102 (result 200 with nid and money; 4202 outside the betting stage, 4203 when the
 * balance is short, 1 for a second bet on the same god, 4209 for a god or amount the panel does not
 * offer). A round runs the stages 1 (betting, BET seconds), 2 (drawing, DRAW seconds) and 3 (pause,
 * PAUSE seconds), each told to everyone with 100 (status, lessTime); entering stage 2 draws the winner
 * among the eleven spirits and sends 104 (time, winId, winName, and the users paid: uid, nickname,
 * allPrice won, money, tokencoin). A bet on the winner pays money times its odds, spirit 11 pays every
 * bet; bets are taken from the balance (LiveState.spend). /game/loveBet/getBetRecord lists the drawn
 * results, newest first. Test-only path: /stub/cupid?win=&next=1 (win: the spirit the next draw picks;
 * next: ends the current stage now), standing for the game's own clock and draw.
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import server.StandIn;

public class CupidGame implements LiveServer.Paths {

    public static final int PORT = 8002;
    static final int BET = 19, DRAW = 12, PAUSE = 6;
    static final String[] NAMES = {"宙斯", "阿波罗", "维纳斯", "赫拉", "丘比特", "波塞冬", "赫尔墨斯", "哈迪斯",
            "阿尔忒弥斯", "狄俄尼索斯", "雅典娜"};
    /** The gods of the bet panel and their odds; spirit 11 pays every bet. */
    static final Map<String, Integer> ODDS = new LinkedHashMap<>();
    static final long[] CHIPS = {100, 1000, 10000, 100000};

    static {
        ODDS.put("2", 10);
        ODDS.put("3", 20);
        ODDS.put("5", 50);
        ODDS.put("7", 5);
    }

    LiveState state;
    ChatServer chat;
    final Map<Channel, Long> players = new LinkedHashMap<>();
    /** This round's bets: uid -> (nid -> money). */
    final Map<Long, Map<String, Long>> bets = new LinkedHashMap<>();
    /** Drawn results, newest first: {time, winId, winName}. */
    final List<String[]> record = new ArrayList<>();
    final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "cupid-clock");
        thread.setDaemon(true);
        return thread;
    });
    final Random random = new Random();
    int status;
    long stageEnd;
    int nextWin;
    ScheduledFuture<?> stageTimer;

    @Override
    public void register(LiveServer server) {
        state = server.state;
        chat = server.chat;
        server.on("/game/loveBet/getBetRecord", call -> {
            JsonArray list = new JsonArray();
            for (String[] drawn : record) {
                list.add(LiveState.obj("time", drawn[0], "winId", drawn[1], "winName", drawn[2]));
            }
            return list;
        });
        server.on("/stub/cupid", call -> {
            nextWin = (int) call.n("win", 0);
            if (call.n("next", 0) == 1) {
                stage(status % 3 + 1);
            }
            return LiveState.obj("status", status);
        });
        try {
            start(StandIn.liveAddress());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        synchronized (state) {
            stage(1);
        }
    }

    void start(String address) throws InterruptedException {
        new ServerBootstrap().group(new NioEventLoopGroup(1), new NioEventLoopGroup(1))
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(new LineBasedFrameDecoder(8192),
                                new StringDecoder(StandardCharsets.UTF_8), new StringEncoder(StandardCharsets.UTF_8),
                                new Inbound());
                    }
                }).bind(address, PORT).sync();
    }

    private class Inbound extends SimpleChannelInboundHandler<String> {
        @Override
        protected void channelRead0(ChannelHandlerContext context, String line) {
            if (line.trim().isEmpty()) {
                return;
            }
            JsonObject message = JsonParser.parseString(line).getAsJsonObject();
            JsonObject body = message.getAsJsonObject("msgbody");
            int msgid = message.getAsJsonObject("msghead").get("msgid").getAsInt();
            synchronized (state) {
                Long uid = players.get(context.channel());
                if (msgid == 110) {
                    join(context.channel(), body);
                } else if (msgid == 101 && uid != null) {
                    bet(context.channel(), uid, body.get("nid").getAsString(), body.get("money").getAsString());
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext context) {
            synchronized (state) {
                players.remove(context.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
            cause.printStackTrace();
            context.close();
        }
    }

    void join(Channel channel, JsonObject body) {
        long[] admitted = state.roomTokens.get(body.has("token") ? body.get("token").getAsString() : "");
        if (admitted == null || admitted[0] != body.get("uid").getAsLong()) {
            channel.close();
            return;
        }
        players.put(channel, admitted[0]);
        JsonObject betInfo = new JsonObject();
        for (Map.Entry<String, Long> bet : bets.getOrDefault(admitted[0], new LinkedHashMap<>()).entrySet()) {
            betInfo.addProperty(bet.getKey(), bet.getValue());
        }
        send(channel, 111, LiveState.obj("result", 0, "status", status, "lessTime", lessTime(), "betInfo", betInfo));
    }

    void bet(Channel channel, long uid, String nid, String money) {
        long amount = money.matches("[0-9]{1,12}") ? Long.parseLong(money) : -1;
        Map<String, Long> mine = bets.computeIfAbsent(uid, key -> new LinkedHashMap<>());
        int result = 200;
        if (status != 1) {
            result = 4202;
        } else if (!ODDS.containsKey(nid) || Arrays.stream(CHIPS).noneMatch(chip -> chip == amount)) {
            result = 4209;
        } else if (mine.containsKey(nid)) {
            result = 1;
        } else {
            try {
                state.spend(state.user(uid), amount, 4203);
                chat.pushBalance(state.user(uid));
                mine.put(nid, amount);
            } catch (LiveServer.Fail fail) {
                result = fail.code;
            }
        }
        send(channel, 102, LiveState.obj("result", result, "nid", nid, "money", result == 200 ? amount : 0));
    }

    /** Enters a stage (1 bet, 2 draw, 3 pause) and schedules the next one. */
    void stage(int next) {
        if (stageTimer != null) {
            stageTimer.cancel(false);
        }
        status = next;
        int seconds = next == 1 ? BET : next == 2 ? DRAW : PAUSE;
        stageEnd = System.currentTimeMillis() + seconds * 1000L;
        broadcast(100, LiveState.obj("status", status, "lessTime", seconds));
        if (status == 2) {
            draw();
        }
        stageTimer = clock.schedule(() -> {
            synchronized (state) {
                stage(status % 3 + 1);
            }
        }, seconds, TimeUnit.SECONDS);
    }

    void draw() {
        int win = nextWin >= 1 && nextWin <= NAMES.length ? nextWin : random.nextInt(NAMES.length) + 1;
        nextWin = 0;
        String winId = String.valueOf(win);
        JsonArray users = new JsonArray();
        for (Map.Entry<Long, Map<String, Long>> player : bets.entrySet()) {
            long won = 0;
            for (Map.Entry<String, Long> bet : player.getValue().entrySet()) {
                if (win == 11 || bet.getKey().equals(winId)) {
                    won += bet.getValue() * ODDS.get(bet.getKey());
                }
            }
            LiveState.User user = state.user(player.getKey());
            if (won > 0 && user != null) {
                user.money += won;
                chat.pushBalance(user);
                users.add(LiveState.obj("uid", String.valueOf(user.uid), "nickname", user.nickname, "allPrice", won,
                        "money", user.money, "tokencoin", user.tokencoin));
            }
        }
        bets.clear();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        record.add(0, new String[]{time, winId, NAMES[win - 1]});
        broadcast(104, LiveState.obj("time", time, "winId", winId, "winName", NAMES[win - 1], "users", users));
    }

    int lessTime() {
        return (int) Math.max(0, (stageEnd - System.currentTimeMillis() + 999) / 1000);
    }

    void broadcast(int msgid, JsonObject body) {
        for (Channel channel : new ArrayList<>(players.keySet())) {
            send(channel, msgid, body);
        }
    }

    void send(Channel channel, int msgid, JsonObject body) {
        JsonObject message = LiveState.obj("msghead", LiveState.obj("msgid", msgid, "rid", 0, "uid", 0), "msgbody", body);
        channel.writeAndFlush(message + "\r\n");
    }
}
