/*
 * Live platform stand-in (not part of the app): the mobile room's paths. The room's viewers (seeded
 * and joined) and managers, the anchor's card with the guards, a user's card as seen in the room
 * (whether the caller follows, blocked or is a friend of the user)
 * and a user's page head (getUserAllInfo),
 * the room rights (managers, muting, kicking: only the anchor sets managers, the anchor and managers
 * mute and kick; each is pushed to the room's chat as 14/15, 16/17, 18), reports, the fans panel (the
 * anchor's givers today and this month), the true-love club (its followers; its members and title: MineApi), guards bought with
 * the balance (4301 when short), a voice room's mic order and ranks, danmu (4202 when short), broadcasts (4202 when
 * short; every room hears them), the song list and song requests (4255 when
 * short; balances are 0 unless a test credits them), the room's share page and the recommended rooms of
 * the end page, and the time left on the room's anchor's time card (LiveState.timeCards; time 0: none).
 * Test-only paths: /stub/login?uid= (a login token for any user, as staff would act) and
 * /stub/push?rid=&msgid=&uid=&body= (pushes a chat message, as the platform's own services do).
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveState.Room;
import server.live.LiveState.User;

public class RoomApi implements LiveServer.Paths {

    /** Price of a requested song. */
    /** A song's price by the anchor's level (the room's creditlevel), as the song panel shows it. */
    static long songPrice(int creditlevel) {
        return creditlevel < 6 ? 5000 : creditlevel < 11 ? 10000 : 15000;
    }

    static final String[][] SONGS = {{"1", "月亮代表我的心", "邓丽君"}, {"2", "后来", "刘若英"}, {"3", "晴天", "周杰伦"}, {"4", "小幸运", "田馥甄"}};
    /** Price of a fly word (danmu), as the room's danmu panel names it. */
    static final long FLYWORD_PRICE = 1000;
    /** Price of a broadcast, as the room's broadcast panel names it. */
    static final long LOUDSPEAKER_PRICE = 5000;
    /** A month of guard, by the guard's gid. */
    static final Map<Long, Long> GUARD_PRICE = new LinkedHashMap<>();

    static {
        GUARD_PRICE.put(90001L, 299000L);
        GUARD_PRICE.put(90003L, 499000L);
    }

    final Map<Integer, Set<Long>> muted = new LinkedHashMap<>();
    final Map<Integer, Set<Long>> kicked = new LinkedHashMap<>();
    /** Songs requested per room, each {nickname, name, singer, time}. */
    final Map<Integer, List<String[]>> requested = new LinkedHashMap<>();
    public final List<long[]> reports = new ArrayList<>();

    @Override
    public void register(LiveServer server) {
        server.on("/v2/room_userlist/getUserList", this::userList);
        server.on("/v2/room_userlist/getAnchorInfo", this::anchorInfo);
        server.on("/v2/room_userlist/getUserInfo", this::userInfo);
        server.on("/tcmsg/tim/getUserAllInfo", this::userAllInfo);
        server.on("/userright/setRoomManager", this::setManager);
        server.on("/userright/banspeak", this::banSpeak);
        server.on("/userright/kickuser", this::kick);
        server.on("/homepage/addReport", call -> {
            reports.add(new long[]{call.me().uid, call.n("subid", 0)});
            return null;
        });
        server.on("/room/getroomfans", this::givers);
        server.on("/voiceroom/anchorMicList", this::micOrder);
        server.on("/voiceroom/roomRankList", call -> voiceRank(call, room(call), "anchor".equals(call.p("type"))));
        server.on("/api/truelove/getTrueLoveInfo", this::trueLoveInfo);
        server.on("/api/truelove/fansRankList", call -> LiveState.obj("rankList", followers(call, room(call))));
        server.on("/shop/buyGuard", this::buyGuard);
        server.on("/room/sendFlyWord", this::flyWord);
        server.on("/room/sendLoudSpeaker", this::loudSpeaker);
        server.on("/room/getSongList", this::songList);
        server.on("/room/getSelectSongList", this::selectedSongs);
        server.on("/send/buySong", this::buySong);
        server.on("/v2/main/shuffleRecommend", this::recommend);
        server.on("/api/useCard/getCardHaveTime", this::cardTime);
        server.on("/channel/follow/getShareData", call -> {
            Room room = room(call);
            return LiveState.obj("url", LiveState.shareUrl(room), "title", call.state.user(room.anchor).nickname + "正在直播",
                    "content", room.title);
        });
        server.on("/stub/login", call -> LiveState.obj("token", call.state.login(call.state.user(call.n("uid", -1)))));
        server.on("/stub/push", call -> {
            call.chat.push((int) call.n("rid", 0), (int) call.n("msgid", 0), call.n("uid", 0),
                    JsonParser.parseString(call.p("body")).getAsJsonObject());
            return null;
        });
    }

    static Set<Long> of(Map<Integer, Set<Long>> map, int rid) {
        return map.computeIfAbsent(rid, k -> new LinkedHashSet<>());
    }

    Room room(Call call) {
        Room room = call.state.room(call.n("rid", -1));
        if (room == null) {
            throw new Fail(4000, "房间不存在");
        }
        return room;
    }

    /** A user as the room sees it: its rights in the room and whether the caller blocked it. */
    JsonObject roomUser(Call call, Room room, User user) {
        JsonObject info = call.state.userInfo(user, null);
        info.addProperty("managerLevel", room.managers.contains(user.uid) ? 1 : 0);
        info.addProperty("isBanSpeak", of(muted, room.rid).contains(user.uid) ? 1 : 0);
        User me = call.user();
        info.addProperty("is_black", me != null && me.blacklist.contains(user.uid) ? 1 : 0);
        info.addProperty("isfollow", me != null && me.follows.contains(user.uid) ? 1 : 0);
        info.addProperty("is_friend", me != null && me.friends.contains(user.uid) ? 1 : 0);
        info.addProperty("identity", user.uid == room.anchor ? "3" : "1");
        return info;
    }

    /** The viewers (seeded and joined, richest first) and the managers among them. */
    Object userList(Call call) {
        Room room = room(call);
        Set<Long> all = new LinkedHashSet<>(room.viewers);
        all.addAll(room.present);
        all.remove(room.anchor);
        List<User> users = new ArrayList<>();
        for (long uid : all) {
            User user = call.state.user(uid);
            if (user != null) {
                users.add(user);
            }
        }
        users.sort((a, b) -> Long.compare(b.wealth, a.wealth));
        JsonArray list = new JsonArray();
        JsonArray managerList = new JsonArray();
        for (User user : users) {
            list.add(roomUser(call, room, user));
            if (room.managers.contains(user.uid)) {
                managerList.add(roomUser(call, room, user));
            }
        }
        return LiveState.obj("user", list, "manager", managerList);
    }

    Object anchorInfo(Call call) {
        Room room = room(call);
        JsonObject info = call.state.anchorInfo(room, call.user());
        JsonArray list = new JsonArray();
        for (MineApi.Guard guard : call.state.guards) {
            if (guard.anchor != room.anchor || guard.endtime <= MineApi.now()) {
                continue;
            }
            User user = call.state.user(guard.uid);
            list.add(LiveState.obj("uid", user.uid, "nickname", user.nickname, "headimage", user.headimage,
                    "wealth", user.wealth, "wealthlevel", user.wealthlevel, "gid", guard.gid,
                    "endtime", guard.endtime, "online", room.present.contains(user.uid) ? 1 : 2));
        }
        info.add("guardList", list);
        return info;
    }

    Object userInfo(Call call) {
        Room room = room(call);
        User user = call.state.user(call.n("uid", -1));
        if (user == null) {
            throw new Fail(4002, "用户不存在");
        }
        return roomUser(call, room, user);
    }

    /** A user's page head as the caller sees it: follows, fans, whether the caller follows or blocked it. */
    Object userAllInfo(Call call) {
        User user = call.state.user(call.n("uid", -1));
        if (user == null) {
            throw new Fail(4002, "用户不存在");
        }
        User me = call.user();
        int fans = 0;
        for (User other : call.state.users) {
            if (other.follows.contains(user.uid)) {
                fans++;
            }
        }
        return LiveState.obj("uid", String.valueOf(user.uid), "accountid", user.accountid, "nickname", user.nickname,
                "sex", user.sex, "portrait", user.headimage, "followNum", user.follows.size(), "fansNum", fans,
                "is_follow", me != null && me.follows.contains(user.uid) ? 1 : 0,
                "is_black", me != null && me.blacklist.contains(user.uid) ? 1 : 0,
                "wealthlevel", user.wealthlevel, "wealth", String.valueOf(user.wealth));
    }

    /** type 1 makes dstuid a manager, 2 takes it back; only the room's anchor may. */
    Object setManager(Call call) {
        Room room = room(call);
        if (call.me().uid != room.anchor) {
            throw new Fail(4301, "只有主播可以设置管理员");
        }
        User dst = target(call);
        boolean set = call.n("type", 1) == 1;
        if (set) {
            room.managers.add(dst.uid);
        } else {
            room.managers.remove(dst.uid);
        }
        call.chat.push(room.rid, set ? 14 : 15, call.me().uid, LiveState.obj("dstuid", dst.uid, "dstusername", dst.nickname));
        return null;
    }

    /** type 1 mutes dstuid in the room, 2 lets it speak again. */
    Object banSpeak(Call call) {
        Room room = room(call);
        User dst = rightOver(call, room);
        boolean ban = call.n("type", 1) == 1;
        if (ban) {
            of(muted, room.rid).add(dst.uid);
        } else {
            of(muted, room.rid).remove(dst.uid);
        }
        call.chat.push(room.rid, ban ? 16 : 17, call.me().uid, LiveState.obj("dstuid", dst.uid, "dstusername", dst.nickname));
        return null;
    }

    Object kick(Call call) {
        Room room = room(call);
        User dst = rightOver(call, room);
        of(kicked, room.rid).add(dst.uid);
        room.viewers.remove(dst.uid);
        call.chat.push(room.rid, 18, call.me().uid, LiveState.obj("dstuid", dst.uid, "dstusername", dst.nickname));
        return null;
    }

    User target(Call call) {
        User dst = call.state.user(call.n("dstuid", -1));
        if (dst == null) {
            throw new Fail(4002, "用户不存在");
        }
        return dst;
    }

    /** The anchor, or a manager over a user who is neither the anchor nor a manager. */
    User rightOver(Call call, Room room) {
        User me = call.me();
        User dst = target(call);
        boolean anchor = me.uid == room.anchor;
        if (!anchor && !room.managers.contains(me.uid)) {
            throw new Fail(4301, "没有权限");
        }
        if (dst.uid == room.anchor || (!anchor && room.managers.contains(dst.uid))) {
            throw new Fail(4302, "不能对该用户操作");
        }
        return dst;
    }

    public boolean isKicked(int rid, long uid) {
        return of(kicked, rid).contains(uid);
    }

    /** The anchor's followers, richest first. */
    /** The anchor's true-love club as the caller sees it: no member (joining is not served), its followers' count. */
    Object trueLoveInfo(Call call) {
        Room room = room(call);
        User anchor = call.state.user(room.anchor);
        return LiveState.obj("anchorNickname", anchor.nickname, "anchorHeadimage", anchor.headimage,
                "isTrueLove", false, "badge", "", "fans", followers(call, room).size(), "monthrank", 0, "points", 0,
                "userData", LiveState.obj("loveLevel", 0, "points", 0, "expire", 0));
    }

    JsonArray followers(Call call, Room room) {
        List<User> fans = new ArrayList<>();
        for (User user : call.state.users) {
            if (user.follows.contains(room.anchor)) {
                fans.add(user);
            }
        }
        fans.sort((a, b) -> Long.compare(b.wealth, a.wealth));
        JsonArray list = new JsonArray();
        for (User user : fans) {
            list.add(roomUser(call, room, user));
        }
        return list;
    }

    /** Who gave the anchor most today (day) and in the last 30 days (month). */
    Object givers(Call call) {
        Room room = room(call);
        return LiveState.obj("day", giversSince(call, room, 24 * 3600), "month", giversSince(call, room, 30 * 24 * 3600));
    }

    JsonArray giversSince(Call call, Room room, long seconds) {
        long since = System.currentTimeMillis() / 1000 - seconds;
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (LiveState.GiftEvent event : call.state.giftLog) {
            if (event.to == room.anchor && event.time >= since) {
                sums.merge(event.from, event.value, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> entry : ranked) {
            JsonObject user = roomUser(call, room, call.state.user(entry.getKey()));
            user.addProperty("totalprice", entry.getValue());
            list.add(user);
        }
        return list;
    }

    /** A voice room's anchors in mic order: the first is on mic for the rest of the hour. */
    Object micOrder(Call call) {
        Room room = room(call);
        User me = call.user();
        JsonArray list = new JsonArray();
        for (long uid : room.mics) {
            User anchor = call.state.user(uid);
            Room own = call.state.roomOf(uid);
            list.add(LiveState.obj("uid", String.valueOf(uid), "rid", own == null ? room.rid : own.rid,
                    "nickname", anchor.nickname, "headimage", anchor.headimage,
                    "isFollow", me != null && me.follows.contains(uid) ? 1 : 0,
                    "outtime", list.size() == 0 ? 3600 - System.currentTimeMillis() / 1000 % 3600 : 0));
        }
        return list;
    }

    /** A voice room's rank of gifts sent in it: by receiver (its anchors) or by sender (its fans). */
    JsonArray voiceRank(Call call, Room room, boolean byReceiver) {
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (LiveState.GiftEvent event : call.state.giftLog) {
            if (event.rid == room.rid) {
                sums.merge(byReceiver ? event.to : event.from, event.value, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> entry : ranked) {
            JsonObject user = roomUser(call, room, call.state.user(entry.getKey()));
            user.addProperty("totalprice", entry.getValue());
            list.add(user);
        }
        return list;
    }

    /** gid 90001 or 90003 for month months; the price leaves the balance (4301 when short). MineApi keeps the guard. */
    Object buyGuard(Call call) {
        User me = call.me();
        User anchor = call.state.user(call.n("anchor_uid", -1));
        Long price = GUARD_PRICE.get(call.n("gid", 0));
        if (anchor == null || price == null) {
            throw new Fail(400, "参数错误");
        }
        long months = Math.max(1, call.n("month", 1));
        call.state.spend(me, price * months, 4301);
        call.chat.pushBalance(me);
        JsonArray data = new JsonArray();
        data.add(LiveState.obj("money", me.money, "tokencoin", me.tokencoin));
        return data;
    }

    Object songList(Call call) {
        room(call);
        JsonArray list = new JsonArray();
        for (String[] song : SONGS) {
            list.add(LiveState.obj("id", song[0], "name", song[1], "original", song[2]));
        }
        return list;
    }

    /** The songs requested in the room, oldest first. */
    Object selectedSongs(Call call) {
        Room room = room(call);
        JsonArray list = new JsonArray();
        for (String[] song : requested.getOrDefault(room.rid, new ArrayList<>())) {
            list.add(LiveState.obj("nickname", song[0], "songname", song[1], "original", song[2], "time", song[3], "status", "1"));
        }
        return list;
    }

    /** Takes the song's price from the balance (4255 when short) and adds it to the room's list (toname is not kept). */
    Object buySong(Call call) {
        Room room = room(call);
        User me = call.me();
        // a song of the list by its id, or one the user typed by name (and singer)
        String name = call.p("name");
        String original = call.p("original") == null ? "" : call.p("original");
        for (String[] song : SONGS) {
            if (song[0].equals(call.p("id"))) {
                name = song[1];
                original = song[2];
            }
        }
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "歌名不存在");
        }
        call.state.spend(me, songPrice(call.state.user(room.anchor).wealthlevel), 4255);
        call.chat.pushBalance(me);
        requested.computeIfAbsent(room.rid, k -> new ArrayList<>()).add(new String[]{me.nickname, name, original,
                new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date())});
        return LiveState.obj("money", me.money);
    }

    /** A danmu: its price leaves the balance (4202 when short) and the room gets it as message 13. */
    Object flyWord(Call call) {
        Room room = room(call);
        User me = call.me();
        call.state.spend(me, FLYWORD_PRICE, 4202);
        call.chat.pushBalance(me);
        call.chat.push(room.rid, 13, me.uid, LiveState.obj("uid", me.uid, "nickname", me.nickname,
                "content", call.p("msg"), "srclevel", me.wealthlevel, "money", me.money, "tokencoin", me.tokencoin));
        return LiveState.obj("money", me.money);
    }

    /**
     * A broadcast: its price leaves the balance (4202 when short) and every room gets it as message 12,
     * with the room it was sent from (a tap on it enters that room) and the sender's new balance.
     */
    Object loudSpeaker(Call call) {
        Room room = room(call);
        User me = call.me();
        call.state.spend(me, LOUDSPEAKER_PRICE, 4202);
        call.chat.pushBalance(me);
        call.chat.push(0, 12, me.uid, LiveState.obj("uid", me.uid, "nickname", me.nickname, "content", call.p("msg"),
                "rid", String.valueOf(room.rid), "roomType", room.roomType, "money", me.money, "tokencoin", me.tokencoin));
        return LiveState.obj("money", me.money);
    }

    /** The seconds left on the anchor's time card in use, and its card_type. */
    Object cardTime(Call call) {
        Room room = room(call);
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject card : call.state.timeCards) {
            if (card.get("uid").getAsLong() == room.anchor && card.get("end").getAsLong() > now) {
                return LiveState.obj("time", card.get("end").getAsLong() - now, "card_type", card.get("card_type"));
            }
        }
        return LiveState.obj("time", 0, "card_type", 0);
    }

    /** Up to num live rooms (of roomType when given), most watched first, as the end page lists them. */
    Object recommend(Call call) {
        JsonArray list = new JsonArray();
        long type = call.n("roomType", -1);
        for (Room room : call.state.liveRooms()) {
            if (list.size() >= call.n("num", 4)) {
                break;
            }
            if (type == -1 || room.roomType == type) {
                JsonObject info = call.state.anchorInfo(room, call.user());
                info.addProperty("artist_id", String.valueOf(room.anchor));
                info.addProperty("room_type", String.valueOf(room.roomType));
                list.add(info);
            }
        }
        return list;
    }
}
