/*
 * Live platform stand-in (not part of the app): the base paths of the live API. Login (third-party
 * and by account), log out, the user's info and balance, another user's base info (the room's recent
 * users ask for it; 4002 no such user), the room lists and a room's info (which hands
 * out the chat room token), and follows.
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveState.Room;
import server.live.LiveState.User;

public class BaseApi implements LiveServer.Paths {

    static final int PAGE = 20;

    @Override
    public void register(LiveServer server) {
        server.on("/oAuth/thirdLogin", this::thirdLogin);
        server.on("/oAuth/regLogin/login", this::login);
        server.on("/auth/loginout", call -> {
            call.state.tokens.remove(call.p("token"));
            return null;
        });
        server.on("/user/getuserinfo", call -> call.state.userInfo(call.me(), call.p("token")));
        server.on("/live/userlist/getUserBaseInfo", call -> {
            User user = call.state.user(call.n("uid", -1));
            if (user == null) {
                throw new Fail(4002, "用户不存在");
            }
            return call.state.userInfo(user, null);
        });
        server.on("/v2/main", this::main);
        // the hot list's further pages: page 0 is /v2/main's "hot", the hall asks for 1, 2, ... as it scrolls
        server.on("/v2/main/getHotRoom", call -> LiveState.obj("hot", HallApi.pageFromZero(call, call.state.liveRooms())));
        server.on("/v2/room_live/enterRoom", this::roomInfo);
        server.on("/v2/room_live/getRoomInfo", this::roomInfo);
        server.on("/api/getroomc/get", this::roomInfo);
        server.on("/user/subscribeFollow", this::follow);
        server.on("/channel/follow", call -> follows(call, call.me()));
        // the hall's attention tab: a guest follows no one and gets the recommendation
        server.on("/channel/main/openFollow", call -> follows(call, call.user()));
    }

    Object thirdLogin(Call call) {
        for (User user : call.state.users) {
            if (user.openid != null && user.openid.equals(call.p("openid"))
                    && user.accesstoken.equals(call.p("accesstoken"))) {
                return call.state.userInfo(user, call.state.login(user));
            }
        }
        throw new Fail(4100, "第三方账号验证失败");
    }

    Object login(Call call) {
        for (User user : call.state.users) {
            if (user.accountname != null && user.accountname.equals(call.p("accountname"))) {
                if (user.password == null || !user.password.equals(call.p("password"))) {
                    throw new Fail(4111, "密码错误");
                }
                return call.state.userInfo(user, call.state.login(user));
            }
        }
        throw new Fail(4110, "账号不存在");
    }

    /** The hall: "hot" is every live room by viewers; each other list holds the live rooms tagged with its name. */
    Object main(Call call) {
        JsonObject lists = new JsonObject();
        lists.add("hot", page(call, call.state.liveRooms()));
        for (Room room : call.state.liveRooms()) {
            for (String tag : room.tags) {
                if (!lists.has(tag)) {
                    lists.add(tag, new JsonArray());
                }
                lists.getAsJsonArray(tag).add(call.state.anchorInfo(room, call.user()));
            }
        }
        return lists;
    }

    /** One page ("page" from 1, or 0 taken as 1) of rooms as AnchorInfo. */
    static JsonArray page(Call call, List<Room> rooms) {
        int page = (int) Math.max(1, call.n("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rooms.size(), page * PAGE); i++) {
            list.add(call.state.anchorInfo(rooms.get(i), call.user()));
        }
        return list;
    }

    Object roomInfo(Call call) {
        Room room = call.state.room(call.n("rid", -1));
        if (room == null) {
            throw new Fail(4000, "房间不存在");
        }
        User user = call.user();
        if (user != null && call.state.user(room.anchor).blacklist.contains(user.uid)) {
            throw new Fail(4401, "已在黑名单");
        }
        return call.state.roomInfo(room, user, user == null ? call.state.guestUid() : user.uid);
    }

    /** identify 1 follows followuid, 2 unfollows. */
    Object follow(Call call) {
        User me = call.me();
        User anchor = call.state.user(call.n("followuid", -1));
        if (anchor == null || anchor == me) {
            throw new Fail(400, "参数错误");
        }
        if (me.blacklist.contains(anchor.uid)) {
            throw new Fail(4404, "用户在您的黑名单列表，无法关注");
        }
        if (anchor.blacklist.contains(me.uid)) {
            throw new Fail(4405, "您被拉黑了，无法关注");
        }
        me.follows.remove(anchor.uid);
        if (call.n("identify", 1) == 1) {
            me.follows.add(anchor.uid);
        }
        return LiveState.obj("fansnum", call.state.fans(anchor.uid));
    }

    /** The followed anchors' rooms (live first), and live rooms not followed as the recommendation. */
    Object follows(Call call, User me) {
        JsonArray follow = new JsonArray();
        JsonArray recommend = new JsonArray();
        for (boolean live : new boolean[]{true, false}) {
            for (Room room : call.state.rooms) {
                boolean followed = me != null && me.follows.contains(room.anchor);
                if (room.live == live && followed) {
                    follow.add(call.state.anchorInfo(room, me));
                } else if (live && room.live && !followed) {
                    recommend.add(call.state.anchorInfo(room, me));
                }
            }
        }
        return LiveState.obj("follow", follow, "recommend", recommend);
    }
}
