/*
 * Live platform stand-in (not part of the app): the paths of the deluxe rooms and the room games.
 * The deluxe list (every room of type 1, the seeded ones off the hall's live lists; PAGE
 * a page from 0), whether a room asks for a password and the password check (412 no such room, 419 a
 * password of the wrong form, 5000 a wrong one); a deluxe room's anchors on its three mics (their
 * stream, mute state and whether the viewer follows them), its mic schedule cards, the grand PK (its
 * mic anchors, a limited PK's anchors or the seeded families compete: see pkRank) and a family's anchors,
 * the luxury lists (givers and receivers by value given in
 * the room); the audience (its anchors,
 * seeded viewers and joined members) and its guards (none are sold here); the gift panel's groups
 * (by gift type), sending a gift (paid from the balance, 4202 when short; the room hears it as
 * message 8; no stock is handed out here, so a stock gift fails with 4203); the four sofas (SOFA_PRICE a sofa,
 * more sofas than the holder gave or 4601, 4202 when the balance is short; the room hears it as
 * message 23, a gift line of SOFA_NAME to the room's anchor) and the cars of the room's members;
 * the game centre's list and game tokens (login needed).
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveState.Gift;
import server.live.LiveState.GiftEvent;
import server.live.LiveState.Room;
import server.live.LiveState.User;

public class DeluxeApi implements LiveServer.Paths {

    static final int PAGE = 10;
    static final String STREAMS = "rtmp://live-rtmp.streams.example.com:1935/live/";
    /** The gift the grand PK counts, and the sofas' gift ids (one a seat). */
    static final int PK_GIFT = 2000003;
    static final int[] SOFAS = {2000018, 2000019, 2000020, 2000021};
    static final long SOFA_PRICE = 100;
    static final String SOFA_NAME = "沙发";
    static final String GAMES = "https://www.liveshow.example/game/";
    /** The game centre: id, name, game_type, show_type, show_position, show_sort, limitlevel, page. */
    static final Object[][] GAME_LIST = {
            {"4001", "动感足球", 1, 1, 2, 2, 0, "football"},
            {"4002", "砸金蛋", 1, 4, 1, 1, 0, "egg"},
            {"4003", "多彩九点", 1, 2, 3, 3, 10, "nine"},
            {"4004", "爱神之箭", 2, 1, 2, 4, 6, "cupid"},
            {"4005", "德州扑克", 4, 1, 3, 5, 0, "poker"},
    };

    /** Sofas by room: gid -> {uid, sofas given}. */
    final Map<Integer, Map<Integer, long[]>> sofas = new LinkedHashMap<>();

    @Override
    public void register(LiveServer server) {
        server.on("/ajax/index/getroomsbytag", this::deluxeRooms);
        server.on("/room/checkUserInitRoomPassword", call -> LiveState.obj("password", room(call).password == null ? "0" : "1"));
        server.on("/room/userInitRoomPassword", this::checkPassword);
        server.on("/grandroom/getRoomUserList", this::micAnchors);
        server.on("/room/user_activity_mic/get_audio_mute", call -> {
            JsonArray mute = new JsonArray();
            for (int i = 0; i < room(call).mics.size(); i++) {
                mute.add(i == 0 ? "1" : "0");
            }
            return mute;
        });
        server.on("/room/user_activity_mic/getGrandCards", this::cards);
        server.on("/grandroompk/getGrandRoomPkRank", this::pkRank);
        server.on("/grandroompk/getGrandPkFamilyAnchor", this::familyAnchors);
        server.on("/room/live/getRoomFansRank", this::luxury);
        server.on("/room/getuserlist", this::audience);
        server.on("/room/getGuardList", call -> new JsonArray());
        server.on("/room/getSeatUser", this::seats);
        server.on("/send/buySeat", this::buySeat);
        server.on("/room/getRoomCar", this::cars);
        server.on("/game/common/newGameList", call -> games());
        server.on("/game/common/genToken", call -> LiveState.obj("token", "gm" + call.me().uid + "-" + call.p("game_id")));
    }

    Room room(Call call) {
        Room room = call.state.room(call.n("rid", -1));
        if (room == null) {
            throw new Fail(412, "房间不存在");
        }
        return room;
    }

    Object deluxeRooms(Call call) {
        List<Room> rooms = new ArrayList<>();
        for (Room room : call.state.rooms) {
            if (room.roomType == 1) {
                rooms.add(room);
            }
        }
        int page = (int) Math.max(0, call.n("page", 0));
        JsonArray list = new JsonArray();
        for (int i = page * PAGE; i < Math.min(rooms.size(), (page + 1) * PAGE); i++) {
            Room room = rooms.get(i);
            JsonObject info = call.state.anchorInfo(room, call.user());
            info.addProperty("ownernickname", call.state.user(room.anchor).nickname);
            info.addProperty("image", room.cover);
            info.add("level", LiveState.obj("wealthlevel", call.state.user(room.anchor).wealthlevel));
            list.add(info);
        }
        return list;
    }

    Object checkPassword(Call call) {
        Room room = room(call);
        String pass = call.p("pass") == null ? "" : call.p("pass");
        if (!pass.matches("[0-9A-Za-z]{4,8}")) {
            throw new Fail(419, "密码格式有误");
        }
        if (room.password != null && !room.password.equals(pass)) {
            throw new Fail(5000, "密码错误");
        }
        return null;
    }

    Object micAnchors(Call call) {
        Room room = room(call);
        User viewer = call.user();
        JsonArray users = new JsonArray();
        JsonArray follow = new JsonArray();
        for (int mic = 0; mic < room.mics.size(); mic++) {
            User anchor = call.state.user(room.mics.get(mic));
            JsonObject user = person(anchor);
            user.addProperty("identity", "2");
            user.addProperty("mic", String.valueOf(mic));
            user.addProperty("rid", String.valueOf(room.rid));
            user.addProperty("video_linedown", STREAMS);
            user.addProperty("video_lineup", STREAMS);
            user.addProperty("video_flow", room.rid + "_" + anchor.uid);
            users.add(LiveState.obj("weight", String.valueOf(mic), "time", "", "user", user));
            follow.add(LiveState.obj("uid", String.valueOf(anchor.uid),
                    "status", viewer != null && viewer.follows.contains(anchor.uid) ? "1" : "0", "is_love", 0));
        }
        return LiveState.obj("user", users, "follow", follow);
    }

    /** The mic schedule: one card a mic anchor, an hour each from 20:00. */
    Object cards(Call call) {
        Room room = room(call);
        JsonArray cards = new JsonArray();
        for (int mic = 0; mic < room.mics.size(); mic++) {
            User anchor = call.state.user(room.mics.get(mic));
            cards.add(LiveState.obj("id", mic + 1, "rid", room.rid, "name", anchor.nickname, "addtime", 0,
                    "content", "第" + (mic + 1) + "麦", "time", (20 + mic) + ":00-" + (21 + mic) + ":00"));
        }
        return cards;
    }

    /**
     * The grand PK: by default the mic anchors compete (rankAnchor); a limited one (pkAnchors: limit 1) ranks
     * only its anchors (rankLimitAnchor) and offers them on the gift page (grandPkAnchor); a family PK
     * (pkFamilies: pktype 1) ranks the families by their own gift given to their anchors (familyRank) and offers
     * each family (grandPkFamily). Values count the gifts given in the room; the PK runs once one of two or
     * more competitors has a value.
     */
    Object pkRank(Call call) {
        Room room = room(call);
        JsonArray rankAnchor = ranked(call, room, room.mics);
        JsonArray rankLimitAnchor = ranked(call, room, room.pkAnchors);
        JsonArray grandPkAnchor = new JsonArray();
        for (long uid : room.pkAnchors) {
            grandPkAnchor.add(grandAnchor(call.state.user(uid), String.valueOf(PK_GIFT), ""));
        }
        List<JsonObject> families = new ArrayList<>();
        JsonArray grandPkFamily = new JsonArray();
        for (String fid : room.pkFamilies) {
            JsonObject family = family(call, fid);
            int gid = family.get("gid").getAsInt();
            long value = 0;
            for (com.google.gson.JsonElement uid : family.getAsJsonArray("anchors")) {
                value += value(call, room, uid.getAsLong(), gid);
            }
            families.add(LiveState.obj("uid", family.getAsJsonArray("anchors").get(0).getAsLong(), "fname", family.get("fname").getAsString(),
                    "fbadge", family.get("fbadge").getAsString(), "gid", String.valueOf(gid), "value", value));
            grandPkFamily.add(LiveState.obj("fid", fid, "fbadge", family.get("fbadge").getAsString(), "giftId", String.valueOf(gid)));
        }
        families.sort((a, b) -> Long.compare(b.get("value").getAsLong(), a.get("value").getAsLong()));
        JsonArray familyRank = new JsonArray();
        families.forEach(familyRank::add);
        int pktype = room.pkFamilies.isEmpty() ? 0 : 1;
        int limit = room.pkAnchors.isEmpty() ? 0 : 1;
        JsonArray competing = pktype == 1 ? familyRank : limit == 1 ? rankLimitAnchor : rankAnchor;
        boolean running = competing.size() > 1 && competing.get(0).getAsJsonObject().get("value").getAsLong() > 0;
        return LiveState.obj("pktype", pktype, "limit", limit, "on_off", running ? 1 : 0, "giftId", String.valueOf(PK_GIFT),
                "rankAnchor", rankAnchor, "rankLimitAnchor", rankLimitAnchor, "familyRank", familyRank,
                "grandPkAnchor", grandPkAnchor, "grandPkFamily", grandPkFamily);
    }

    /** A family's anchors, as its cell on the PK's gift page lists them (each with the family's gift and badge). */
    Object familyAnchors(Call call) {
        room(call);
        JsonObject family = family(call, call.p("fid"));
        JsonArray anchors = new JsonArray();
        for (com.google.gson.JsonElement uid : family.getAsJsonArray("anchors")) {
            anchors.add(grandAnchor(call.state.user(uid.getAsLong()), family.get("gid").getAsString(), family.get("fbadge").getAsString()));
        }
        return LiveState.obj("grandPkFamilyAnchor", anchors);
    }

    JsonObject family(Call call, String fid) {
        for (JsonObject family : call.state.families) {
            if (family.get("fid").getAsString().equals(fid)) {
                return family;
            }
        }
        throw new Fail(4000, "家族不存在");
    }

    static JsonObject grandAnchor(User anchor, String giftId, String fbadge) {
        return LiveState.obj("uid", anchor.uid, "accountid", Long.parseLong(anchor.accountid), "nickname", anchor.nickname,
                "headimage", anchor.headimage, "fbadge", fbadge, "giftId", giftId);
    }

    /** What the gift gid given to the anchor uid in the room is worth. */
    static long value(Call call, Room room, long uid, int gid) {
        long value = 0;
        for (GiftEvent event : call.state.giftLog) {
            value += event.rid == room.rid && event.to == uid && event.gid == gid ? event.value : 0;
        }
        return value;
    }

    /** The anchors by the value of the PK gift they received in the room, highest first. */
    JsonArray ranked(Call call, Room room, List<Long> anchors) {
        List<JsonObject> rank = new ArrayList<>();
        for (long uid : anchors) {
            User anchor = call.state.user(uid);
            rank.add(LiveState.obj("uid", uid, "nickname", anchor.nickname, "gid", String.valueOf(PK_GIFT),
                    "value", value(call, room, uid, PK_GIFT), "clevel", LiveState.obj("level", anchor.wealthlevel)));
        }
        rank.sort((a, b) -> Long.compare(b.get("value").getAsLong(), a.get("value").getAsLong()));
        JsonArray list = new JsonArray();
        rank.forEach(list::add);
        return list;
    }

    /** The room's rich list (type actroom_send: its givers) or star list (its receivers) by value given there. */
    Object luxury(Call call) {
        Room room = room(call);
        boolean givers = "actroom_send".equals(call.p("type"));
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (GiftEvent event : call.state.giftLog) {
            if (event.rid == room.rid) {
                sums.merge(givers ? event.from : event.to, event.value, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> entry : ranked) {
            User user = call.state.user(entry.getKey());
            list.add(LiveState.obj("uid", user.uid, "nickname", user.nickname, "headimage", user.headimage, "totalprice", entry.getValue(),
                    "wealth", String.valueOf(user.wealth), "wealth_level", user.wealthlevel, "credit_level", 0, "star", 0));
        }
        return list;
    }

    Object audience(Call call) {
        Room room = room(call);
        Set<Long> here = new LinkedHashSet<>(room.mics.isEmpty() ? java.util.Collections.singletonList(room.anchor) : room.mics);
        here.addAll(room.viewers);
        here.addAll(room.present);
        // the asking user entered this room (its room token) and is in it, also before its chat socket joins
        User asking = call.user();
        for (long[] admitted : call.state.roomTokens.values()) {
            if (asking != null && admitted[0] == asking.uid && admitted[1] == room.rid) {
                here.add(asking.uid);
            }
        }
        JsonObject users = new JsonObject();
        for (long uid : here) {
            User user = call.state.user(uid);
            if (user != null) {
                JsonObject person = person(user);
                person.addProperty("identity", uid == room.anchor || room.mics.contains(uid) ? 2 : 0);
                users.add(String.valueOf(uid), LiveState.obj("user", person, "weight", user.wealthlevel));
            }
        }
        return LiveState.obj("user", users);
    }

    /** A user as the room's lists read one. */
    static JsonObject person(User user) {
        return LiveState.obj("uid", String.valueOf(user.uid), "nickname", user.nickname, "accountid", user.accountid,
                "headimage", user.headimage, "headimage120", user.headimage, "money", "0", "tokencoin", "0",
                "wealth", String.valueOf(user.wealth), "wealthlevel", user.wealthlevel, "credit", "0",
                "vipId", user.vipId, "viplevel", user.viplevel, "carId", user.carId, "managerlevel", 0, "os", 1);
    }

    Object seats(Call call) {
        JsonObject seats = new JsonObject();
        for (Map.Entry<Integer, long[]> seat : sofas.getOrDefault(room(call).rid, new LinkedHashMap<>()).entrySet()) {
            User holder = call.state.user(seat.getValue()[0]);
            seats.add(String.valueOf(seat.getKey()), LiveState.obj("srcnickname", holder.nickname, "srcUidStatus", 0,
                    "srcheadimage120", holder.headimage, "headframe", "", "giftcount", seat.getValue()[1]));
        }
        return seats;
    }

    Object buySeat(Call call) {
        User me = call.me();
        Room room = room(call);
        int gid = (int) call.n("gid", -1);
        long count = call.n("count", 0);
        if (java.util.Arrays.stream(SOFAS).noneMatch(sofa -> sofa == gid)) {
            throw new Fail(400, "参数错误");
        }
        Map<Integer, long[]> roomSofas = sofas.computeIfAbsent(room.rid, rid -> new LinkedHashMap<>());
        long[] held = roomSofas.get(gid);
        if (count <= (held == null ? 0 : held[1])) {
            throw new Fail(4601, "沙发数量不足");
        }
        call.state.spend(me, count * SOFA_PRICE, 4202);
        roomSofas.put(gid, new long[]{me.uid, count});
        User anchor = call.state.user(room.anchor);
        call.chat.push(room.rid, 23, me.uid, LiveState.obj("uid", me.uid, "nickname", me.nickname, "avatarUrl120", me.headimage,
                "gid", gid, "giftName", SOFA_NAME, "giftCount", (int) count, "dstuid", anchor.uid, "dstusername", anchor.nickname,
                "dstcredit", "0"));
        call.chat.pushBalance(me);
        return null;
    }

    /** The cars of the room's members who own one. */
    Object cars(Call call) {
        Room room = room(call);
        Set<Long> here = new LinkedHashSet<>(room.viewers);
        here.addAll(room.present);
        JsonArray cars = new JsonArray();
        for (long uid : here) {
            User user = call.state.user(uid);
            if (user != null && user.carId > 0) {
                cars.add(LiveState.obj("uid", uid, "nickname", user.nickname, "accountid", user.accountid, "carId", user.carId,
                        "carName", "座驾" + user.carId, "stealthCard", 0));
            }
        }
        return cars;
    }

    static JsonArray games() {
        JsonArray list = new JsonArray();
        for (Object[] game : GAME_LIST) {
            list.add(LiveState.obj("game_id", game[0], "game_name", game[1], "app_name", game[1], "game_type", game[2],
                    "show_type", game[3], "show_position", game[4], "show_sort", game[5], "limitlevel", game[6],
                    "game_url", GAMES + game[7] + "/index.html?from=app", "version_info", game[1] + "，快来一起玩吧",
                    "icon_url", GAMES + game[7] + "/icon.png", "support_version", "200"));
        }
        return list;
    }
}
