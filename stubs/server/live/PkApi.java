/*
 * Live platform stand-in (not part of the app): the anchors' PK service. A PK joins two live rooms for a
 * number of seconds; each side's votes are the gifts its anchor received in the PK's rooms since its
 * start (LiveState's gift log), its fans the senders of those gifts, its MVP the winner's first fan. The
 * service pushes the PK to both rooms' chats (94 start / end / punishment, 96 votes); the app reads the
 * PK state, the fans of a result, the MVP reward ranks, the punishment menu, sets the MVP's punishment
 * and follows the other anchor through the paths below.
 * Test-only paths (the platform's PK matching and clock, which the app never calls):
 * /stub/pk?rid=&with=&type=&time=&subject=  starts a PK of the two rooms' anchors;
 * /stub/pkScore?rid=                        pushes both sides' votes as they stand;
 * /stub/pkEnd?rid=                          ends the room's PK with its result;
 * /stub/blackHouse?rid=&day=&paycoin=       shuts the room's anchor in the black house (a PK punishment),
 *                                           which /anchorpk/saveAnchor lifts for paycoin from the caller's balance.
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveState.GiftEvent;
import server.live.LiveState.Room;
import server.live.LiveState.User;

public class PkApi implements LiveServer.Paths {

    /** What the MVP may choose for the losing anchor. */
    static final String[] PUNISHMENTS = {"唱一首歌", "跳一段舞", "学猫叫三声", "做十个俯卧撑"};
    /** How long the loser's punishment lasts once the PK ends. */
    static final int PUNISH_SECONDS = 60;

    static class Pk {
        String id, subject, des = "", mvpuid = "";
        int type, seconds, winner = -1;
        long start;
        Room[] rooms;
        boolean ended;
    }

    final Map<Integer, Pk> byRoom = new LinkedHashMap<>();
    final Map<String, Pk> byId = new LinkedHashMap<>();
    /** Rooms whose anchor is in the black house -> the rescue's price. */
    final Map<Integer, Long> blackHouse = new LinkedHashMap<>();
    int next = 1;

    @Override
    public void register(LiveServer server) {
        server.on("/stub/pk", this::start);
        server.on("/stub/pkScore", call -> {
            Pk pk = running(call);
            long all = votes(call.state, pk, pk.rooms[0]) + votes(call.state, pk, pk.rooms[1]);
            for (Room room : pk.rooms) {
                JsonObject reward = reward(call.state, pk, 3);
                JsonObject rankbean = new JsonObject();
                rank(rankbean, call.state, pk, room, all);
                reward.add("rankbean", rankbean);
                push(call, pk, 96, LiveState.obj("pkPriceAnchorUid", room.anchor, "pkPrice", String.valueOf(votes(call.state, pk, room)),
                        "userReward", reward));
            }
            return null;
        });
        server.on("/stub/pkEnd", this::end);
        server.on("/v2/room_live/getRoomPkState", call -> {
            Pk pk = byRoom.get((int) call.n("rid", -1));
            return pk == null || pk.ended ? LiveState.obj("is_pk", 0) : pkData(call.state, pk, 1);
        });
        server.on("/activity/activity_pk_s4/getPkUsers", call -> {
            Pk pk = pk(call);
            JsonObject fans = new JsonObject();
            for (Room room : pk.rooms) {
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Long> fan : fans(call.state, pk, room, 3)) {
                    list.add(LiveState.obj("headimage", call.state.user(fan.getKey()).headimage,
                            "tag", String.valueOf(fan.getKey()).equals(pk.mvpuid) ? 1 : 0));
                }
                fans.add(String.valueOf(room.anchor), list);
            }
            return fans;
        });
        server.on("/room/anchorpk/getMvpPkRewardRank", call -> reward(call.state, pk(call), (int) call.n("num", 3)));
        server.on("/live/roompk/getPkDesList", call -> PUNISHMENTS);
        server.on("/live/roompk/setMvpPkPunish", call -> {
            Pk pk = pk(call);
            if (!pk.ended || pk.mvpuid.isEmpty()) {
                throw new Fail(4000, "PK尚未决出MVP");
            }
            pk.des = call.p("des");
            JsonObject data = pkData(call.state, pk, 3);
            push(call, pk, 94, LiveState.obj("is_pk", 3, "type", String.valueOf(pk.type), "pkData", data));
            return null;
        });
        server.on("/stub/blackHouse", call -> {
            int rid = (int) call.n("rid", -1);
            blackHouse.put(rid, call.n("paycoin", 0));
            call.chat.push(rid, 97, 0, LiveState.obj("saveType", 3, "saveRid", String.valueOf(rid), "bhouse",
                    LiveState.obj("status", "1", "day", call.p("day"), "paycoin", String.valueOf(call.n("paycoin", 0)))));
            return null;
        });
        server.on("/anchorpk/saveAnchor", call -> {
            User me = call.me();
            int rid = (int) call.n("rid", -1);
            Long price = blackHouse.get(rid);
            if (price == null) {
                throw new Fail(4000, "主播不在小黑屋");
            }
            call.state.spend(me, price, 4202);
            call.chat.pushBalance(me);
            blackHouse.remove(rid);
            call.chat.push(rid, 97, me.uid, LiveState.obj("saveType", 1, "saveRid", String.valueOf(rid)));
            return null;
        });
        server.on("/activity/activity_2020s8pk/getHistoryInfo", this::career);
        server.on("/v2/room_userlist/getFollowData", call -> {
            Room room = call.state.room(call.n("rid", -1));
            User me = call.user();
            return LiveState.obj("isFollow", room != null && me != null && me.follows.contains(room.anchor) ? 1 : 0);
        });
    }

    Object start(Call call) {
        Room one = call.state.room(call.n("rid", -1));
        Room two = call.state.room(call.n("with", -1));
        if (one == null || two == null || !one.live || !two.live) {
            throw new Fail(4000, "房间不在直播");
        }
        Pk pk = new Pk();
        pk.id = "pk" + next++;
        pk.type = (int) call.n("type", 3);
        pk.seconds = (int) call.n("time", 300);
        pk.subject = call.p("subject");
        pk.start = System.currentTimeMillis() / 1000;
        pk.rooms = new Room[]{one, two};
        byId.put(pk.id, pk);
        byRoom.put(one.rid, pk);
        byRoom.put(two.rid, pk);
        push(call, pk, 94, LiveState.obj("is_pk", 1, "type", String.valueOf(pk.type), "pkid", pk.id, "pkData", pkData(call.state, pk, 1)));
        return LiveState.obj("pkid", pk.id);
    }

    Object end(Call call) {
        Pk pk = running(call);
        pk.ended = true;
        long[] votes = {votes(call.state, pk, pk.rooms[0]), votes(call.state, pk, pk.rooms[1])};
        int winner = votes[0] == votes[1] ? -1 : (votes[0] > votes[1] ? 0 : 1);
        pk.winner = winner;
        if (winner >= 0) {
            List<Map.Entry<Long, Long>> fans = fans(call.state, pk, pk.rooms[winner], 1);
            pk.mvpuid = fans.isEmpty() ? "" : String.valueOf(fans.get(0).getKey());
        }
        JsonArray results = new JsonArray();
        for (int i = 0; i < 2; i++) {
            User anchor = call.state.user(pk.rooms[i].anchor);
            int result = winner < 0 ? 0 : (winner == i ? 1 : 2);
            results.add(LiveState.obj("uid", anchor.uid, "rid", pk.rooms[i].rid, "nickname", anchor.nickname,
                    "headimage", anchor.headimage, "result", result, "succnum", result == 1 ? 1 : 0, "failnum", result == 2 ? 1 : 0,
                    "totalprice", String.valueOf(votes[i]), "bonus", "0"));
        }
        push(call, pk, 94, LiveState.obj("is_pk", 2, "type", String.valueOf(pk.type), "pkid", pk.id,
                "pkData", LiveState.obj("is_pk", 0, "type", pk.type),
                "pkresult", LiveState.obj("pkresult", results, "mvpuid", pk.mvpuid, "failPunishId", 0)));
        return null;
    }

    Object career(Call call) {
        long uid = call.n("uid", -1);
        int count = 0, wins = 0, run = 0, best = 0;
        long output = 0;
        for (Pk pk : byId.values()) {
            if (!pk.ended || pk.type != 6) {
                continue;
            }
            int side = -1;
            long given = 0;
            for (int i = 0; i < 2; i++) {
                long value = 0;
                for (GiftEvent event : gifts(call.state, pk, pk.rooms[i])) {
                    value += pk.rooms[i].anchor == uid || event.from == uid ? event.value : 0;
                }
                if (pk.rooms[i].anchor == uid || value > 0) {
                    side = i;
                    given = value;
                }
            }
            if (side < 0) {
                continue;
            }
            count++;
            output += given;
            run = pk.winner == side ? run + 1 : 0;
            wins += pk.winner == side ? 1 : 0;
            best = Math.max(best, run);
        }
        int dan = Math.min(6, 1 + wins / 3);
        JsonObject rank = LiveState.obj("dan", dan, "grade", wins - (dan - 1) * 3);
        return LiveState.obj("history", LiveState.obj("dan", dan, "grade", wins - (dan - 1) * 3, "stage", 1),
                "userData", LiveState.obj("userDan", rank, "stageName", "第一赛季", "output", output, "pkCount", count,
                        "maxSucc", best, "userSuccTotal", wins));
    }

    Pk running(Call call) {
        Pk pk = byRoom.get((int) call.n("rid", -1));
        if (pk == null || pk.ended) {
            throw new Fail(4000, "房间不在PK中");
        }
        return pk;
    }

    Pk pk(Call call) {
        Pk pk = byId.get(call.p("pkid"));
        if (pk == null) {
            throw new Fail(4000, "PK不存在");
        }
        return pk;
    }

    void push(Call call, Pk pk, int msgid, JsonObject body) {
        for (Room room : pk.rooms) {
            call.chat.push(room.rid, msgid, 0, body);
        }
    }

    /** The gifts a side's anchor received in the PK's rooms since its start. */
    List<GiftEvent> gifts(LiveState state, Pk pk, Room side) {
        List<GiftEvent> list = new ArrayList<>();
        for (GiftEvent event : state.giftLog) {
            if (event.time >= pk.start && event.to == side.anchor && (event.rid == pk.rooms[0].rid || event.rid == pk.rooms[1].rid)) {
                list.add(event);
            }
        }
        return list;
    }

    long votes(LiveState state, Pk pk, Room side) {
        long sum = 0;
        for (GiftEvent event : gifts(state, pk, side)) {
            sum += event.value;
        }
        return sum;
    }

    /** A side's senders by the value they gave, at most limit. */
    List<Map.Entry<Long, Long>> fans(LiveState state, Pk pk, Room side, int limit) {
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (GiftEvent event : gifts(state, pk, side)) {
            sums.merge(event.from, event.value, Long::sum);
        }
        List<Map.Entry<Long, Long>> list = new ArrayList<>(sums.entrySet());
        list.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        return list.subList(0, Math.min(limit, list.size()));
    }

    /** A PK's data (PKData): both anchors with their votes, their share of the votes as the rank PK's bar, their top gifts. */
    JsonObject pkData(LiveState state, Pk pk, int isPk) {
        JsonArray users = new JsonArray();
        long all = votes(state, pk, pk.rooms[0]) + votes(state, pk, pk.rooms[1]);
        for (Room room : pk.rooms) {
            User anchor = state.user(room.anchor);
            long votes = votes(state, pk, room);
            JsonObject user = LiveState.obj("uid", anchor.uid, "rid", room.rid, "nickname", anchor.nickname, "headimage", anchor.headimage,
                    "totalprice", String.valueOf(votes), "roomId", String.valueOf(room.rid), "streamId", String.valueOf(room.rid),
                    "domain", LiveState.obj("video_domain", "rtmp://live-rtmp.streams.example.com:1935/live/", "video_flow", String.valueOf(room.rid)));
            rank(user, state, pk, room, all);
            users.add(user);
        }
        long left = Math.max(0, pk.seconds - (System.currentTimeMillis() / 1000 - pk.start));
        return LiveState.obj("is_pk", isPk, "type", pk.type, "pkid", pk.id, "remaintime", left, "subject", pk.subject,
                "des", pk.des, "mvpuid", pk.mvpuid, "punishtime", PUNISH_SECONDS, "state", pk.ended ? "3" : "1", "user", users);
    }

    /** A side's rank PK bar (processbar: its share in percent, the bar's colour level 1-8) and its three top gifts. */
    void rank(JsonObject side, LiveState state, Pk pk, Room room, long all) {
        long votes = votes(state, pk, room);
        int process = all == 0 ? 50 : (int) (votes * 100 / all);
        side.add("processbar", LiveState.obj("process", process, "bar", 1 + process * 7 / 100));
        Map<Integer, Long> byGift = new LinkedHashMap<>();
        for (GiftEvent event : gifts(state, pk, room)) {
            byGift.merge(event.gid, event.value, Long::sum);
        }
        List<Map.Entry<Integer, Long>> top = new ArrayList<>(byGift.entrySet());
        top.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        JsonArray equip = new JsonArray();
        for (Map.Entry<Integer, Long> gift : top.subList(0, Math.min(3, top.size()))) {
            equip.add(LiveState.obj("gid", String.valueOf(gift.getKey())));
        }
        side.add("equip", equip);
    }

    /** The reward ranks (UserRewardBean): each side's top senders, the sides' anchors, and the rank PK's bar of each side. */
    JsonObject reward(LiveState state, Pk pk, int num) {
        JsonObject lists = new JsonObject();
        JsonArray uids = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Long> fan : fans(state, pk, pk.rooms[i], num)) {
                User user = state.user(fan.getKey());
                list.add(LiveState.obj("uid", String.valueOf(user.uid), "nickname", user.nickname, "headimage", user.headimage,
                        "score", String.valueOf(fan.getValue())));
            }
            lists.add("list" + i, list);
            uids.add(String.valueOf(pk.rooms[i].anchor));
        }
        return LiveState.obj("pkid", pk.id, "rewardList", lists, "pkuidList", uids);
    }
}
