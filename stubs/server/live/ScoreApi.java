/*
 * Live platform stand-in (not part of the app): the score round of a type-8 room (the rotating-mic room).
 * The platform runs such a room's rounds one after another: its anchor on mic is scored in rounds of
 * ROUND seconds, the first starting when the server starts. getVoiceRoomScoreDate answers the round: the anchor's score (the sum of the
 * scores given in it), the seconds left, its last scorer (uid, 0: none yet), and for the caller whether
 * they scored in it (userSetScore) and their state (userSetStatus 0 fine, 1 an invalid score in this
 * round, 2 the day's limit reached).
 * userScoreToAnthor gives the anchor on mic a score of 1..10 once a round (401: not 1..10; 402: the
 * caller's scores of the day would pass DAY_LIMIT) and pushes the round to the room (219, scoreBean).
 * getArtSkillRank ranks the room's anchors (type 1 today, 2 the last 30 days: the gifts they were given in
 * the room, and the anchor on mic's scores) or its fans (3 today, 4 the last 30 days: the gifts they gave
 * there), PAGE a page.
 */
package server.live;

import com.google.gson.JsonArray;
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
    static final int PAGE = 20;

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
        server.on("/room/voiceroom/getArtSkillRank", this::artSkillRank);
    }

    Object artSkillRank(Call call) {
        LiveState.Room room = call.state.room((int) call.n("rid", -1));
        if (room == null) {
            throw new Fail(4000, "房间不存在");
        }
        long type = call.n("type", 1);
        boolean anchors = type == 1 || type == 2;
        long now = System.currentTimeMillis() / 1000;
        long since = type == 1 || type == 3 ? LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()
                : now - 30 * 86400;
        Map<Long, Long> gifts = new LinkedHashMap<>();
        Map<Long, Long> points = new LinkedHashMap<>();
        if (anchors) {
            for (Map.Entry<Long, Map<Long, Integer>> round : scores.getOrDefault(room.rid, new HashMap<>()).entrySet()) {
                for (int score : round.getValue().values()) {
                    if (start + round.getKey() * ROUND >= since - ROUND) {
                        points.merge(room.anchor, (long) score, Long::sum);
                    }
                }
            }
        }
        for (LiveState.GiftEvent event : call.state.giftLog) {
            if (event.rid == room.rid && event.time >= since) {
                gifts.merge(anchors ? event.to : event.from, event.value, Long::sum);
            }
        }
        Map<Long, Long> totals = new LinkedHashMap<>(gifts);
        points.forEach((uid, score) -> totals.merge(uid, score, Long::sum));
        java.util.List<Map.Entry<Long, Long>> ranked = new java.util.ArrayList<>(totals.entrySet());
        ranked.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        LiveState.User me = call.user();
        JsonArray list = new JsonArray();
        long page = Math.max(1, call.n("page", 1));
        for (int i = (int) ((page - 1) * PAGE); i < Math.min(ranked.size(), page * PAGE); i++) {
            LiveState.User user = call.state.user(ranked.get(i).getKey());
            LiveState.Room own = call.state.roomOf(user.uid);
            list.add(LiveState.obj("uid", String.valueOf(user.uid), "rid", String.valueOf(own == null ? room.rid : own.rid),
                    "nickname", user.nickname, "headimage", user.headimage, "rank", i + 1,
                    "isfollow", me != null && me.follows.contains(user.uid),
                    "scoreInfo", LiveState.obj("user_score", String.valueOf(points.getOrDefault(user.uid, 0L)), "chat_score", "0",
                            "follow_score", "0", "gift_score", String.valueOf(gifts.getOrDefault(user.uid, 0L)),
                            "total_score", String.valueOf(ranked.get(i).getValue()))));
        }
        return LiveState.obj("currentRank", new JsonArray(), "listRank", list);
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
