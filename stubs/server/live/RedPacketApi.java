/*
 * Live platform stand-in (not part of the app): a room's red packets. A packet opens after its
 * countdown; each member grabs one share once (201 when there is none left for them, 402 before it
 * opens), and the share goes to the grabber's balance at once (redVerify 0: no check is asked).
 * Test-only path: /stub/redbag?rid=&total=&count=&downtime= puts a packet of total coins in count
 * shares in the room and pushes it to the room's chat (71), as the platform's packet service does.
 */
package server.live;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveState.User;

public class RedPacketApi implements LiveServer.Paths {

    static class Packet {
        int rid;
        long left;
        int shares;
        long opens;
        final Set<Long> grabbed = new LinkedHashSet<>();
    }

    final Map<String, Packet> packets = new LinkedHashMap<>();

    @Override
    public void register(LiveServer server) {
        server.on("/stub/redbag", call -> {
            Packet packet = new Packet();
            packet.rid = (int) call.n("rid", 0);
            packet.left = call.n("total", 0);
            packet.shares = (int) call.n("count", 1);
            long downtime = call.n("downtime", 0);
            packet.opens = System.currentTimeMillis() + downtime * 1000;
            String key = "rb" + packet.rid + "-" + (packets.size() + 1);
            packets.put(key, packet);
            call.chat.push(packet.rid, 71, 0, LiveState.obj("redbag_key", key, "redbag_count", packet.shares,
                    "redbag_downtime", downtime, "redbag_status", 1));
            return LiveState.obj("key", key);
        });
        server.on("/api/redbag/checkTime", call -> LiveState.obj("time",
                Math.max(0, (packet(call, "key").opens - System.currentTimeMillis() + 999) / 1000)));
        server.on("/api/redbag/grab", this::grab);
    }

    Packet packet(Call call, String name) {
        Packet packet = packets.get(call.p(name));
        if (packet == null || packet.rid != call.n("rid", -1)) {
            throw new Fail(401, "红包不存在");
        }
        return packet;
    }

    /** One share: an even part of what is left, the last share takes the rest. */
    Object grab(Call call) {
        User me = call.me();
        Packet packet = packet(call, "key");
        if (System.currentTimeMillis() < packet.opens) {
            throw new Fail(402, "红包还未开启");
        }
        if (packet.shares == 0 || !packet.grabbed.add(me.uid)) {
            throw new Fail(201, "红包擦肩而过");
        }
        long share = packet.left / packet.shares;
        packet.left -= share;
        packet.shares--;
        me.money += share;
        call.chat.pushBalance(me);
        return LiveState.obj("count", share, "redVerify", 0);
    }
}
