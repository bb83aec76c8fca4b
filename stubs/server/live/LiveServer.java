/*
 * Live platform stand-in server (not part of the app): the live SDK's HTTP API on every live host
 * (stubs/hosts), ports 80 and 443 of the live address, and the chat socket (ChatServer). Each answer is
 * {"code":200,"message":...,"data":...} computed from LiveState. Requests whose path starts with
 * /zyapi/ or /zybook3/ (the reading SDK's), and api.example's that no live path answers, are handed on to the reading back-end
 * stand-in. Each feature's paths live in their own class implementing Paths, registered below with one
 * line. Run: java -cp <classes> server.live.LiveServer [seed]; it prints "listening" once it serves.
 */
package server.live;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import server.StandIn;

public class LiveServer implements HttpHandler {

    /** Computes the data of one path's answer (or a Raw answer) from the state. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A feature's set of paths. */
    public interface Paths {
        void register(LiveServer server);
    }

    /** Ends a call with {"code":code,"message":message,"data":null}. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is (a byte[] as a file's bytes), for the paths whose callers read another shape. */
    public static class Raw {
        public final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    /** One request: its parameters and the user its token names. */
    public static class Call {
        public final LiveState state;
        public final ChatServer chat;
        public final Map<String, String> params;
        public final HttpExchange exchange;

        Call(LiveServer server, HttpExchange exchange, Map<String, String> params) {
            this.state = server.state;
            this.chat = server.chat;
            this.exchange = exchange;
            this.params = params;
        }

        public String p(String name) {
            return params.get(name);
        }

        public long n(String name, long otherwise) {
            try {
                return Long.parseLong(params.get(name).trim());
            } catch (Exception e) {
                return otherwise;
            }
        }

        /** The logged-in user, or null. */
        public LiveState.User user() {
            return state.userByToken(p("token"));
        }

        /** The logged-in user; without one the call ends with 4101 (token check). */
        public LiveState.User me() {
            LiveState.User user = user();
            if (user == null) {
                throw new Fail(4101, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    public final LiveState state;
    public final ChatServer chat;
    private final Map<String, Route> routes = new HashMap<>();

    public LiveServer(LiveState state, ChatServer chat) {
        this.state = state;
        this.chat = chat;
    }

    public static void main(String[] args) throws Exception {
        LiveState state = LiveState.load(args.length > 0 ? args[0] : "stubs/live-seed.json");
        LiveServer server = new LiveServer(state, new ChatServer(state));
        new DeluxeApi().register(server);
        new CupidGame().register(server);
        new BaseApi().register(server);
        new TestControls().register(server);
        new CoreApi().register(server);
        new HallApi().register(server);
        new AccountApi().register(server);
        new RoomApi().register(server);
        new GiftApi().register(server);
        new RedPacketApi().register(server);
        new VoiceApi().register(server);
        new Team3v3Api().register(server);
        new ScoreApi().register(server);
        new PkApi().register(server);
        // after RoomApi: the shop's /shop/buyGuard checks the guard already held, then hands the purchase to the room's
        new MineApi().register(server);
        server.chat.start(StandIn.liveAddress());
        StandIn.serve(StandIn.liveAddress(), server);
        System.out.println("live stand-in listening on " + StandIn.liveAddress());
    }

    /** The route registered for a path so far, or null. */
    public Route route(String path) {
        return routes.get(path);
    }

    /** Registers a path (without host or query), e.g. "/user/getuserinfo". */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = StandIn.body(exchange);
            exchange.setAttribute("body", body);
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            Route route = routes.get(path.replaceAll("/{2,}", "/"));
            if (path.startsWith("/zyapi/") || path.startsWith("/zybook3/")
                    || (route == null && host != null && host.startsWith("api.example"))) {
                StandIn.forward(exchange, body, StandIn.readingAddress());
                return;
            }
            Object answer;
            if (route == null) {
                answer = reply(404, "no such path: " + path, null);
            } else {
                Call call = new Call(this, exchange, StandIn.params(exchange, body));
                try {
                    synchronized (state) {
                        Object data = route.answer(call);
                        answer = data instanceof Raw ? ((Raw) data).body : reply(200, "成功", data);
                    }
                } catch (Fail fail) {
                    answer = reply(fail.code, fail.getMessage(), null);
                }
            }
            byte[] json = answer instanceof byte[] ? (byte[]) answer
                    : (answer instanceof String ? (String) answer : LiveState.GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            StandIn.send(exchange, route == null ? 404 : 200, "application/json; charset=utf-8", json);
        } catch (Exception e) {
            e.printStackTrace();
            StandIn.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    public static JsonElement reply(int code, String message, Object data) {
        return LiveState.obj("code", code, "message", message, "data", data);
    }
}
