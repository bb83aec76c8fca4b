/*
 * Live platform stand-in (not part of the app): a voice room's (type 19) mic seats. Seat 0 is the
 * host's, seats 1..8 the guests'; a room's "mics" in the seed names who sits where (0: empty), and a
 * room without them starts with its anchor hosting. getConnectData answers every seat (an empty one
 * without a uid) and the caller's request state; sendRequest queues the caller for a seat (4001 when
 * seated or queued already) and pushes the request (212, type 0) to the room; cancelRequest drops it.
 * The host (the user on seat 0; a host's own app names the room by the host's rid, or by none) lists
 * the seated users (connectStatus 1) and the requests (getRequestList), accepts one (acceptRequest: 212 type 19 tells the requester to speak),
 * and the requester's app reports its speaking (acceptRequestReport, actRes 6: seated, 212 type 1).
 * A user leaves a seat by reporting it (exitConnectReport); the host takes a user off one
 * (exitConnect); both push 212 type 21. openQuiet / closeQuiet silence a seat or give it back its voice
 * (212 type 6 / 7).
 */
package server.live;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveState.Room;
import server.live.LiveState.User;

public class VoiceApi implements LiveServer.Paths {

    static final String PATH = "/live/audoconnect/";

    /** rid -> (uid -> seat asked for) of the requests waiting for the host. */
    final Map<Integer, Map<Long, Integer>> requests = new LinkedHashMap<>();
    /** rid -> (uid -> seat) of the accepted requests waiting for the requester's report. */
    final Map<Integer, Map<Long, Integer>> accepted = new LinkedHashMap<>();
    /** rid -> the seats whose voice the host has silenced. */
    final Map<Integer, java.util.Set<Integer>> quiet = new LinkedHashMap<>();

    @Override
    public void register(LiveServer server) {
        server.on(PATH + "getConnectData", this::connectData);
        server.on(PATH + "sendRequest", this::sendRequest);
        server.on(PATH + "cancelRequest", call -> {
            requests(room(call)).remove(call.me().uid);
            return new JsonObject();
        });
        server.on(PATH + "getRequestList", this::requestList);
        server.on(PATH + "acceptRequest", this::accept);
        server.on(PATH + "acceptRequestReport", this::acceptReport);
        server.on(PATH + "exitConnectReport", call -> {
            User me = call.me();
            Room room = room(call);
            int seat = room.mics.indexOf(me.uid);
            if (seat < 0) {
                throw new Fail(402, "用户连麦数据不存在");
            }
            return leave(call, room, seat, me.uid);
        });
        server.on(PATH + "exitConnect", call -> {
            User host = call.me();
            Room room = hostedRoom(call, host);
            int seat = (int) call.n("micNum", -1);
            if (seat < 1 || seat > 8 || room.mics.get(seat) == 0L) {
                throw new Fail(402, "用户连麦数据不存在");
            }
            return leave(call, room, seat, host.uid);
        });
        server.on(PATH + "openQuiet", call -> quiet(call, true));
        server.on(PATH + "closeQuiet", call -> quiet(call, false));
    }

    /** The room the caller hosts: the rid given if the caller sits on its seat 0, else the voice room they host. */
    Room hostedRoom(Call call, User host) {
        Room room = call.state.room(call.n("rid", -1));
        if (room == null || room.roomType != 19) {
            for (Room voice : call.state.rooms) {
                if (voice.roomType == 19 && !voice.mics.isEmpty() && voice.mics.get(0) == host.uid) {
                    room = voice;
                }
            }
        }
        if (room == null || room.roomType != 19) {
            throw new Fail(4000, "房间不存在");
        }
        room = room(room);
        if (room.mics.get(0) != host.uid) {
            throw new Fail(4003, "只有主持人才能操作麦位");
        }
        return room;
    }

    Object requestList(Call call) {
        Room room = hostedRoom(call, call.me());
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int seat = 1; seat < 9; seat++) {
            if (room.mics.get(seat) != 0L) {
                list.add(listUser(call.state.user(room.mics.get(seat)), seat, 1, quiet(room).contains(seat) ? 1 : 0));
            }
        }
        for (Map.Entry<Long, Integer> request : requests(room).entrySet()) {
            list.add(listUser(call.state.user(request.getKey()), request.getValue(), 0, 0));
        }
        return LiveState.obj("reqNum", requests(room).size(), "list", list);
    }

    static JsonObject listUser(User user, int seat, int connectStatus, int isQuiet) {
        return LiveState.obj("uid", String.valueOf(user.uid), "nickname", user.nickname, "headimage", user.headimage,
                "wealth", user.wealthlevel, "micNum", String.valueOf(seat), "connectStatus", connectStatus,
                "isQuiet", isQuiet, "isStealth", 0);
    }

    Object accept(Call call) {
        User host = call.me();
        Room room = hostedRoom(call, host);
        long uid = call.n("srcuid", -1);
        Integer seat = requests(room).get(uid);
        if (seat == null) {
            throw new Fail(402, "连麦申请不存在");
        }
        if (seat < 1 || seat > 8 || room.mics.get(seat) != 0L) {
            seat = room.mics.subList(1, 9).indexOf(0L) + 1;
        }
        if (seat == 0) {
            throw new Fail(402, "麦位已满");
        }
        requests(room).remove(uid);
        accepted.computeIfAbsent(room.rid, rid -> new LinkedHashMap<>()).put(uid, seat);
        call.chat.push(room.rid, 212, host.uid, voiceInfo(LiveState.obj("type", 19, "srcuid", uid,
                "srcNickname", call.state.user(uid).nickname, "srcMicNum", seat, "rid", room.rid)));
        return new JsonObject();
    }

    /** The requester's app speaks on its seat (actRes 6) or failed to (7). */
    Object acceptReport(Call call) {
        User me = call.me();
        Room room = room(call);
        Integer seat = accepted.getOrDefault(room.rid, new LinkedHashMap<>()).remove(me.uid);
        if (seat == null) {
            throw new Fail(402, "连麦申请非通过状态");
        }
        int actRes = (int) call.n("actRes", 0);
        if (actRes == 6 && room.mics.get(seat) == 0L) {
            room.mics.set(seat, me.uid);
        } else {
            actRes = 7;
        }
        call.chat.push(room.rid, 212, me.uid, voiceInfo(LiveState.obj("type", 1, "actRes", actRes, "srcuid", me.uid,
                "srcNickname", me.nickname, "srcMicNum", seat)));
        return new JsonObject();
    }

    Object leave(Call call, Room room, int seat, long by) {
        long uid = room.mics.get(seat);
        room.mics.set(seat, 0L);
        quiet(room).remove(seat);
        call.chat.push(room.rid, 212, by, voiceInfo(LiveState.obj("type", 21, "srcuid", uid,
                "srcNickname", call.state.user(uid).nickname, "srcMicNum", seat, "dstuid", by)));
        return new JsonObject();
    }

    Object quiet(Call call, boolean silence) {
        Room room = hostedRoom(call, call.me());
        int seat = (int) call.n("micNum", -1);
        if (seat < 0 || seat > 8 || room.mics.get(seat) == 0L) {
            throw new Fail(402, "用户连麦数据不存在");
        }
        if (silence) {
            quiet(room).add(seat);
        } else {
            quiet(room).remove(seat);
        }
        call.chat.push(room.rid, 212, room.mics.get(0), voiceInfo(LiveState.obj("type", silence ? 6 : 7, "actRes", 1,
                "actType", 2, "srcuid", room.mics.get(seat), "srcMicNum", seat)));
        return new JsonObject();
    }

    java.util.Set<Integer> quiet(Room room) {
        return quiet.computeIfAbsent(room.rid, rid -> new java.util.HashSet<>());
    }

    static JsonObject voiceInfo(JsonObject info) {
        JsonObject body = new JsonObject();
        body.add("voiceLianMaiInfo", info);
        return body;
    }

    static Room room(Call call) {
        Room room = call.state.room(call.n("rid", -1));
        if (room == null || room.roomType != 19) {
            throw new Fail(4000, "房间不存在");
        }
        return room(room);
    }

    static Room room(Room room) {
        if (room.mics.isEmpty()) {
            room.mics.add(room.anchor);
        }
        while (room.mics.size() < 9) {
            room.mics.add(0L);
        }
        return room;
    }

    Map<Long, Integer> requests(Room room) {
        return requests.computeIfAbsent(room.rid, rid -> new LinkedHashMap<>());
    }

    Object connectData(Call call) {
        Room room = room(call);
        User me = call.user();
        JsonObject data = new JsonObject();
        for (int seat = 0; seat < 9; seat++) {
            JsonObject mic = LiveState.obj("micNum", seat);
            User user = call.state.user(room.mics.get(seat));
            if (user != null) {
                mic = LiveState.obj("micNum", seat, "uid", String.valueOf(user.uid), "nickname", user.nickname,
                        "headimage", user.headimage, "sex", "2".equals(user.sex) ? 2 : 1, "isQuiet", quiet(room).contains(seat) ? "1" : "0",
                        "connectStatus", 1, "wealth", user.wealthlevel);
            }
            data.add("mic" + seat, mic);
        }
        Map<Long, Integer> queue = requests(room);
        boolean seated = me != null && room.mics.contains(me.uid);
        data.addProperty("myRequsetStatus", seated ? 2 : me != null && queue.containsKey(me.uid) ? 1 : 0);
        data.addProperty("myQuietStatus", seated && quiet(room).contains(room.mics.indexOf(me.uid)) ? 1 : 0);
        data.addProperty("requestNum", queue.size());
        data.addProperty("isManageHost", me != null && me.uid == room.anchor ? 1 : 0);
        return data;
    }

    Object sendRequest(Call call) {
        User me = call.me();
        Room room = room(call);
        Map<Long, Integer> queue = requests(room);
        if (room.mics.contains(me.uid) || queue.containsKey(me.uid)) {
            throw new Fail(4001, "您已在麦序中");
        }
        queue.put(me.uid, (int) call.n("micNum", 0));
        call.chat.push(room.rid, 212, me.uid, voiceInfo(LiveState.obj("type", 0, "srcuid", me.uid,
                "srcNickname", me.nickname, "srcMicNum", (int) call.n("micNum", 0))));
        return new JsonObject();
    }
}
