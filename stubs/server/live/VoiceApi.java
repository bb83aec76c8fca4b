/*
 * Live platform stand-in (not part of the app): a voice room's (type 19) mic seats. Seat 0 is the
 * host's, seats 1..8 the guests'; a room's "mics" in the seed names who sits where (0: empty), and a
 * room without them starts with its anchor hosting. getConnectData answers every seat (an empty one
 * without a uid) and the caller's request state; sendRequest queues the caller for a seat (4001 when
 * seated or queued already) and pushes the request (212, type 0) to the room; cancelRequest drops it.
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

    @Override
    public void register(LiveServer server) {
        server.on(PATH + "getConnectData", this::connectData);
        server.on(PATH + "sendRequest", this::sendRequest);
        server.on(PATH + "cancelRequest", call -> {
            requests(room(call)).remove(call.me().uid);
            return new JsonObject();
        });
    }

    static Room room(Call call) {
        Room room = call.state.room(call.n("rid", -1));
        if (room == null || room.roomType != 19) {
            throw new Fail(4000, "房间不存在");
        }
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
                        "headimage", user.headimage, "sex", "2".equals(user.sex) ? 2 : 1, "isQuiet", "0",
                        "connectStatus", 1, "wealth", user.wealthlevel);
            }
            data.add("mic" + seat, mic);
        }
        Map<Long, Integer> queue = requests(room);
        boolean seated = me != null && room.mics.contains(me.uid);
        data.addProperty("myRequsetStatus", seated ? 2 : me != null && queue.containsKey(me.uid) ? 1 : 0);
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
        JsonObject info = LiveState.obj("type", 0, "srcuid", me.uid, "srcNickname", me.nickname,
                "srcMicNum", (int) call.n("micNum", 0));
        JsonObject body = new JsonObject();
        body.add("voiceLianMaiInfo", info);
        call.chat.push(room.rid, 212, me.uid, body);
        return new JsonObject();
    }
}
