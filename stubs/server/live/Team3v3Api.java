/*
 * Live platform stand-in (not part of the app): the 3v3 team PK of six rooms' anchors (red: the first
 * three, blue: the last three). The platform runs it; here the test path /stub/team3v3?rids=a,b,c,d,e,f
 * &status=&remainTime= stands for it: status 2 about to start, 3..8 the rounds and team-battle times, 9
 * the punishment (the result: the team whose anchors got the more gifts since the start), 0 over. Each
 * change is pushed to the six rooms (221 with m3v3Type 1 and the PK's data; at 9 also 221 m3v3Type 9
 * with the result; at 0, 222 type 3). getPkInitInfo answers a room's PK as it stands (status 0: none).
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;

public class Team3v3Api implements LiveServer.Paths {

    int[] rids = new int[0];
    int status;
    long startTime, endTime;
    int pkid;

    @Override
    public void register(LiveServer server) {
        server.on("/live/anchorTeampk/getPkInitInfo", call -> data(call, (int) call.n("rid", -1)));
        server.on("/stub/team3v3", call -> {
            String[] given = call.p("rids").split(",");
            if (given.length != 6) {
                throw new Fail(400, "六个房间");
            }
            int next = (int) call.n("status", 0);
            if (status == 0 && next != 0) {
                pkid++;
                startTime = System.currentTimeMillis() / 1000;
            }
            rids = new int[6];
            for (int i = 0; i < 6; i++) {
                rids[i] = Integer.parseInt(given[i].trim());
            }
            status = next;
            endTime = System.currentTimeMillis() / 1000 + call.n("remainTime", 0);
            for (int rid : rids) {
                JsonObject data = data(call, rid);
                if (status == 0) {
                    call.chat.push(rid, 222, 0, LiveState.obj("m3v3ResultType", 3));
                    continue;
                }
                call.chat.push(rid, 221, 0, LiveState.obj("m3v3Type", 1, "mbLive3V3DataBean", data));
                if (status == 9) {
                    call.chat.push(rid, 221, 0, LiveState.obj("m3v3Type", 9, "mBLive3V3ResultBean", LiveState.obj("pkid",
                            String.valueOf(pkid), "succTeam", data.get("succTeamName").getAsString(), "redCenterUid",
                            data.get("redCenterUid").getAsString(), "blueCenterUid", data.get("blueCenterUid").getAsString(), "type", 9)));
                }
            }
            return null;
        });
    }

    /** A room's PK: both teams with each anchor's gifts since the start, the totals and the result so far. */
    JsonObject data(Call call, int rid) {
        int at = -1;
        for (int i = 0; i < rids.length; i++) {
            at = rids[i] == rid ? i : at;
        }
        if (status == 0 || at < 0) {
            return LiveState.obj("status", 0);
        }
        JsonArray teams = new JsonArray();
        long[] totals = new long[2];
        String[] centers = new String[2];
        for (int team = 0; team < 2; team++) {
            JsonArray members = new JsonArray();
            long best = -1;
            for (int i = team * 3; i < team * 3 + 3; i++) {
                LiveState.Room room = call.state.room(rids[i]);
                LiveState.User anchor = call.state.user(room.anchor);
                long got = 0;
                for (LiveState.GiftEvent gift : call.state.giftLog) {
                    got += gift.to == anchor.uid && gift.time >= startTime ? gift.value : 0;
                }
                totals[team] += got;
                if (got > best) {
                    best = got;
                    centers[team] = String.valueOf(anchor.uid);
                }
                members.add(LiveState.obj("uid", String.valueOf(anchor.uid), "nickname", anchor.nickname,
                        "headimage", anchor.headimage, "rid", String.valueOf(room.rid), "roomId", String.valueOf(room.rid),
                        "totalPrice", got));
            }
            teams.add(members);
        }
        String winner = status < 9 ? "" : totals[0] > totals[1] ? "red" : totals[1] > totals[0] ? "blue" : "draw";
        return LiveState.obj("pkid", String.valueOf(pkid), "status", status, "startTime", startTime,
                "remainTime", Math.max(0, endTime - System.currentTimeMillis() / 1000), "teamList", teams,
                "redTotalPrice", totals[0], "blueTotalPrice", totals[1], "redCenterUid", centers[0],
                "blueCenterUid", centers[1], "succTeamName", winner, "currentAdditionTeam", "", "pkType", "3v3");
    }
}
