/*
 * Live platform stand-in (not part of the app): the score round of a type-8 room (the rotating-mic room).
 * The platform runs such a room's rounds one after another: its anchor on mic is scored in rounds of
 * ROUND seconds, the first starting when the server starts. getVoiceRoomScoreDate answers the round: the anchor's score (the sum of the
 * scores given in it), the seconds left, its last scorer (uid, 0: none yet), and for the caller whether
 * they scored in it (userSetScore) and their state (userSetStatus 0 fine, 1 an invalid score in this
 * round, 2 the day's limit reached).
 * userScoreToAnthor gives the anchor on mic a score of 1..10 once a round (401: not 1..10; 402: the
 * caller's scores of the day would pass DAY_LIMIT) and pushes the round to the room (219, scoreBean).
 */
package server.live;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;

public class ScoreApi implements LiveServer.Paths {

    static final int ROUND = 600;
    static final int DAY_LIMIT = 30;

    final long start = System.currentTimeMillis() / 1000;
    /** rid -> round number -> (uid -> score given, in order; 0 an invalid score). */
    final Map<Integer, Map<Long, Map<Long, Integer>>> scores = new HashMap<>();
    /** day + uid -> the points the user gave that day. */
    final Map<String, Integer> given = new LinkedHashMap<>();

    @Override
    public void register(LiveServer server) {
        server.on("/room/voiceroom/getVoiceRoomScoreDate", call -> round(call, call.user()));
        server.on("/room/voiceroom/userScoreToAnthor", call -> {
            LiveState.User me = call.me();
            LiveState.Room room = call.state.room((int) call.n("rid", -1));
            if (room == null || room.roomType != 8 || call.n("aid", -1) != room.anchor) {
                throw new Fail(4002, "当前不在打分时间");
            }
            Map<Long, Integer> round = round(room);
            if (round.containsKey(me.uid)) {
                throw new Fail(4003, "本场已打过分");
            }
            int score = (int) call.n("score", 0);
            if (score < 1 || score > 10) {
                round.put(me.uid, 0);
                throw new Fail(401, "违规打分");
            }
            String day = LocalDate.now() + ":" + me.uid;
            if (given.getOrDefault(day, 0) + score > DAY_LIMIT) {
                throw new Fail(402, "今日已到达上限分数");
            }
            given.merge(day, score, Integer::sum);
            round.put(me.uid, score);
            JsonObject bean = round(call, null);
            call.chat.push(room.rid, 219, me.uid, LiveState.obj("scoreBean", bean));
            return new LiveServer.Raw(LiveServer.reply(200, "打分成功", null));
        });
    }

    /** The scores of the room's running round. */
    Map<Long, Integer> round(LiveState.Room room) {
        long number = (System.currentTimeMillis() / 1000 - start) / ROUND;
        return scores.computeIfAbsent(room.rid, rid -> new HashMap<>()).computeIfAbsent(number, n -> new LinkedHashMap<>());
    }

    JsonObject round(Call call, LiveState.User user) {
        LiveState.Room room = call.state.room((int) call.n("rid", -1));
        if (room == null || room.roomType != 8) {
            return LiveState.obj("anthorScore", 0, "countDown", 0, "micNum", "0", "uid", 0, "userSetScore", false, "userSetStatus", 0);
        }
        Map<Long, Integer> round = round(room);
        int total = 0;
        for (int score : round.values()) {
            total += score;
        }
        long last = 0;
        for (Map.Entry<Long, Integer> score : round.entrySet()) {
            last = score.getValue() > 0 ? score.getKey() : last;
        }
        Integer mine = user == null ? null : round.get(user.uid);
        int status = mine != null && mine == 0 ? 1
                : user != null && given.getOrDefault(LocalDate.now() + ":" + user.uid, 0) >= DAY_LIMIT ? 2 : 0;
        return LiveState.obj("anthorScore", total, "countDown", ROUND - (System.currentTimeMillis() / 1000 - start) % ROUND,
                "micNum", "1", "uid", last, "userSetScore", mine != null, "userSetStatus", status);
    }
}
