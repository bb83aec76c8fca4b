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
 * (212 type 6 / 7); a seated user's app reports its own mic silenced or open (openQuietReport /
 * closeQuietReport), pushed the same way. The room's anchor asks for the empty host seat
 * (setHostLiveAction) and its voice engine's report seats it (setHostLiveReport: 212 type 1); the host
 * reports again on entering and beats every 30 s (setHeartLive). The anchor sets the room's topic and
 * background (/live/roomlive/setRoomAudoData, in a single-mic room of type 18 too: message 210, and the
 * room's info carries them).
 * The hour rank: the voice rooms by the value of the gifts sent in them this hour (day, week: getRoomRank,
 * with the room's own row and the seconds left in the hour), the room's place (getVoiceRoomRankRemind);
 * setPvUv counts the visits from the rank.
 * The guest (VIP) seat: getVipSeat answers its holder (vipUid 0: free), its price (vipMoney) and what
 * the caller gave in the room (myMoney, the value of the gifts sent there); setVipSeat gives it for an
 * hour to a caller who gave at least its price (else 4004), and pushes 212 type 12.
 * getEmotionList answers the room's emotions (the seats' phiz) from the seed; their movies are served
 * under /public/img/emotion/ as the gifts' are.
 * The host's games (/live/audiogame/setGameStatus): game 1, the heartbeat (stages 1 guests talk, 2
 * each guest picks a seat with setHeartBeatGuest, 3 the result: a pair picked each other), pushed as
 * 212 type 31 (a round's start also pushes its empty hats, type 30); game 2, team PK (1 on for gameLen minutes with a topic, 2 the punishment's 5 minutes, 3
 * the result: seats 1-4 red against 5-8 blue by the value of the gifts they got since the start, each
 * change pushed as 212 type 42), pushed as 212 type 41. getConnectData
 * carries the game on.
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
    /** A room's game: gameId 1 heartbeat, 2 team PK; status 0 off. */
    static class Game {
        int gameId, status;
        String topic = "";
        long overTime, since;
        int redScore, blueScore;
        /** uid -> the seat the guest picked (heartbeat stage 2). */
        final Map<Long, Integer> picks = new LinkedHashMap<>();
    }

    final Map<Integer, Game> games = new LinkedHashMap<>();
    /** rid -> {uid, endTime (seconds)} of the guest seat's holder. */
    final Map<Integer, long[]> vipSeats = new LinkedHashMap<>();
    static final int VIP_MONEY = 20000;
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
        server.on("/live/audoconnectV2/getEmotionList", call -> {
            room(call);
            return call.state.emotions;
        });
        for (JsonObject emotion : server.state.emotions) {
            server.on("/public/img/emotion/" + emotion.get("id").getAsInt() + ".svga", call -> new LiveServer.Raw(GiftApi.movie(emotion.get("id").getAsInt())));
        }
        server.on(PATH + "getVipSeat", call -> vipSeat(call, room(call)));
        server.on(PATH + "setVipSeat", call -> {
            User me = call.me();
            Room room = room(call);
            if (given(call, room, me) < VIP_MONEY) {
                throw new Fail(4004, "贡献值不足，送礼可获得贵宾位");
            }
            vipSeats.put(room.rid, new long[]{me.uid, System.currentTimeMillis() / 1000 + 3600});
            call.chat.push(room.rid, 212, me.uid, voiceInfo(LiveState.obj("type", 12, "srcuid", me.uid)));
            return vipSeat(call, room);
        });
        server.on("/live/audiogame/setGameStatus", this::gameStatus);
        server.on("/live/audiogame/setHeartBeatGuest", call -> {
            User me = call.me();
            Room room = room(call);
            Game game = game(room);
            int seat = (int) call.n("micNum", 0);
            if (game.gameId != 1 || game.status != 2) {
                throw new Fail(402, "当前不是选择心动阶段");
            }
            if (room.mics.indexOf(me.uid) < 1 || seat < 1 || seat > 8 || room.mics.get(seat) == 0L) {
                throw new Fail(402, "麦上嘉宾才能选择心动对象");
            }
            game.picks.put(me.uid, seat);
            return new JsonObject();
        });
        server.on(PATH + "cleanUserMicScore", call -> {
            game(hostedRoom(call, call.me())).picks.clear();
            return new JsonObject();
        });
        server.on(PATH + "openQuiet", call -> quiet(call, true));
        server.on(PATH + "closeQuiet", call -> quiet(call, false));
        server.on(PATH + "openQuietReport", call -> quietReport(call, true));
        server.on(PATH + "closeQuietReport", call -> quietReport(call, false));
        server.on(PATH + "setHostLiveAction", call -> {
            User me = call.me();
            Room room = room(call);
            if (me.uid != room.anchor) {
                throw new Fail(4003, "只有房主或者主持人才能上主持位");
            }
            if (room.mics.get(0) != 0L && room.mics.get(0) != me.uid) {
                throw new Fail(402, "主持位已有人");
            }
            accepted.computeIfAbsent(room.rid, rid -> new LinkedHashMap<>()).put(me.uid, 0);
            return new JsonObject();
        });
        // the host's voice engine speaks: on a host seat taken with setHostLiveAction, or again on the seat it holds
        server.on(PATH + "setHostLiveReport", call -> room(call).mics.get(0) == call.me().uid ? new JsonObject() : acceptReport(call));
        server.on(PATH + "setHeartLive", call -> {
            if (room(call).mics.get(0) != call.me().uid) {
                throw new Fail(402, "用户连麦数据不存在");
            }
            return new JsonObject();
        });
        server.on("/live/roomlive/setRoomAudoData", call -> {
            User me = call.me();
            // a single-mic room's (type 18) anchor sets its topic too, from its title (MBLiveVoiceManeger)
            Room room = call.state.room(call.n("rid", -1));
            if (room == null || room.roomType != 18 && room.roomType != 19) {
                throw new Fail(4000, "房间不存在");
            }
            if (me.uid != room.anchor) {
                throw new Fail(4003, "只有房主才能设置话题");
            }
            room.topic = call.p("topicContent") == null ? "" : call.p("topicContent");
            room.bgImg = call.p("bgImg") == null ? "" : call.p("bgImg");
            call.chat.push(room.rid, 210, me.uid, LiveState.obj("audoData", LiveState.obj("topicContent", room.topic, "bgImg", room.bgImg)));
            return new JsonObject();
        });
        server.on(PATH + "getRoomRank", this::roomRank);
        server.on(PATH + "getVoiceRoomRankRemind", this::rankRemind);
        server.on(PATH + "setPvUv", call -> {
            Room room = room(call);
            views.computeIfAbsent(room.rid, rid -> new java.util.ArrayList<>()).add(call.user() == null ? 0L : call.user().uid);
            return LiveState.obj("pv", views.get(room.rid).size(), "uv", new java.util.HashSet<>(views.get(room.rid)).size());
        });
    }

    /** rid -> the viewers (0: a guest) who opened the room from the hour rank, one entry a visit. */
    final Map<Integer, java.util.List<Long>> views = new LinkedHashMap<>();

    /** The start (seconds) of this hour, day (from midnight) or week (from Monday). */
    static long since(String rankType) {
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now();
        java.time.ZonedDateTime start = "week".equals(rankType) ? now.truncatedTo(java.time.temporal.ChronoUnit.DAYS)
                .with(java.time.DayOfWeek.MONDAY) : now.truncatedTo("day".equals(rankType) ? java.time.temporal.ChronoUnit.DAYS
                : java.time.temporal.ChronoUnit.HOURS);
        return start.toEpochSecond();
    }

    /** The voice rooms that got gifts since the rank's start, by the value of those gifts, the most first. */
    static java.util.List<Map.Entry<Room, Long>> ranked(Call call, String rankType) {
        long since = since(rankType);
        Map<Room, Long> sums = new LinkedHashMap<>();
        for (LiveState.GiftEvent gift : call.state.giftLog) {
            Room room = call.state.room(gift.rid);
            if (room != null && room.roomType == 19 && gift.time >= since) {
                sums.merge(room, gift.value, Long::sum);
            }
        }
        java.util.List<Map.Entry<Room, Long>> list = new java.util.ArrayList<>(sums.entrySet());
        list.sort(Map.Entry.<Room, Long>comparingByValue().reversed());
        return list;
    }

    /** rank_type hour, day or week: the ranked rooms, the caller's room's own row and the seconds left in the hour (s). */
    Object roomRank(Call call) {
        Room room = room(call);
        String rankType = call.p("rank_type") == null ? "hour" : call.p("rank_type");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        JsonObject own = null;
        java.util.List<Map.Entry<Room, Long>> ranked = ranked(call, rankType);
        for (int i = 0; i < ranked.size(); i++) {
            Room other = ranked.get(i).getKey();
            User anchor = call.state.user(other.anchor);
            JsonObject row = LiveState.obj("rid", String.valueOf(other.rid), "score", String.valueOf(ranked.get(i).getValue()),
                    "rank", String.valueOf(i + 1), "status", other.live ? 1 : 0, "anchor_headimage", anchor.headimage,
                    "anchor_nickname", anchor.nickname);
            list.add(row);
            own = other == room ? row : own;
        }
        User anchor = call.state.user(room.anchor);
        JsonObject info = LiveState.obj("rid", room.rid, "score", own == null ? "0" : own.get("score").getAsString(),
                "status", room.live ? "1" : "0", "anchor_headimage", anchor.headimage, "anchor_nickname", anchor.nickname);
        if (own != null) {
            info.add("rank", own.get("rank"));
        }
        return LiveState.obj("s", since("hour") + 3600 - System.currentTimeMillis() / 1000, "room_rank_info", info, "rank_list", list);
    }

    /** The room's place this hour (rank 0: none) and its gap to the room above it (the first: its lead over the next). */
    Object rankRemind(Call call) {
        Room room = room(call);
        java.util.List<Map.Entry<Room, Long>> ranked = ranked(call, "hour");
        int rank = 0;
        for (int i = 0; i < ranked.size(); i++) {
            rank = ranked.get(i).getKey() == room ? i + 1 : rank;
        }
        long score = rank == 0 ? 0 : ranked.get(rank - 1).getValue();
        String lead;
        if (rank == 1) {
            lead = "领先下一名 " + (score - (ranked.size() > 1 ? ranked.get(1).getValue() : 0)) + " 九币";
        } else {
            lead = "距上一名差 " + (ranked.isEmpty() ? 0 : ranked.get(rank == 0 ? ranked.size() - 1 : rank - 2).getValue() - score) + " 九币";
        }
        com.google.gson.JsonArray remind = new com.google.gson.JsonArray();
        remind.add(rank == 0 ? "本小时暂无排名" : "本小时第" + rank + "名");
        remind.add(lead);
        return LiveState.obj("rank", rank, "remind", remind);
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

    static long given(Call call, Room room, User user) {
        long value = 0;
        for (LiveState.GiftEvent gift : call.state.giftLog) {
            value += user != null && gift.rid == room.rid && gift.from == user.uid ? gift.value : 0;
        }
        return value;
    }

    Object vipSeat(Call call, Room room) {
        long[] seat = vipSeats.get(room.rid);
        if (seat != null && seat[1] <= System.currentTimeMillis() / 1000) {
            vipSeats.remove(room.rid);
            seat = null;
        }
        User holder = seat == null ? null : call.state.user(seat[0]);
        return LiveState.obj("vipUid", holder == null ? 0 : holder.uid, "nickname", holder == null ? "" : holder.nickname,
                "headimage", holder == null ? "" : holder.headimage, "isStealth", 0, "endTime", seat == null ? 0 : seat[1],
                "vipMoney", VIP_MONEY, "myMoney", given(call, room, call.user()));
    }

    Game game(Room room) {
        return games.computeIfAbsent(room.rid, rid -> new Game());
    }

    Object gameStatus(Call call) {
        User host = call.me();
        Room room = hostedRoom(call, host);
        Game game = game(room);
        int gameId = (int) call.n("gameId", 0);
        int status = (int) call.n("status", 0);
        if (gameId != 1 && gameId != 2 || status < 0 || status > 3) {
            throw new Fail(400, "参数错误");
        }
        if (game.status != 0 && game.gameId != gameId && status != 0) {
            throw new Fail(402, "请先关闭当前游戏");
        }
        if (status == 1) {
            game.picks.clear();
            game.redScore = 0;
            game.blueScore = 0;
        }
        game.gameId = gameId;
        game.status = status;
        long now = System.currentTimeMillis() / 1000;
        JsonObject info;
        if (gameId == 1) {
            if (status == 1) {
                // a new round's hats: nobody holds one yet (maxMicNum 0)
                call.chat.push(room.rid, 212, host.uid, voiceInfo(LiveState.obj("type", 30, "grapHatInfo",
                        LiveState.obj("maxMicNum", 0))));
            }
            info = LiveState.obj("type", 31, "gameStatus", status);
            if (status == 3) {
                info.add("heartResult", heartResult(call, room, game));
            }
        } else {
            if (status == 1) {
                game.topic = call.p("topic") == null ? "" : call.p("topic");
                game.overTime = now + call.n("gameLen", 5) * 60;
            } else if (status == 2) {
                game.overTime = now + call.n("gameLen", 5) * 60;
            }
            if (status == 1) {
                game.since = now;
            }
            game.redScore = 0;
            game.blueScore = 0;
            for (LiveState.GiftEvent gift : call.state.giftLog) {
                int seat = gift.rid == room.rid && gift.time >= game.since ? room.mics.indexOf(gift.to) : -1;
                game.redScore += seat >= 1 && seat <= 4 ? gift.value : 0;
                game.blueScore += seat >= 5 ? gift.value : 0;
            }
            int pkResult = game.redScore > game.blueScore ? 1 : game.blueScore > game.redScore ? 2 : 0;
            call.chat.push(room.rid, 212, host.uid, voiceInfo(LiveState.obj("type", 42, "grapHatInfo",
                    LiveState.obj("redScore", game.redScore, "blueScore", game.blueScore, "pkResult", status == 3 ? pkResult : 0))));
            info = LiveState.obj("type", 41, "gameStatus", status, "topic", game.topic, "overTime", game.overTime,
                    "pkResult", pkResult);
        }
        call.chat.push(room.rid, 212, host.uid, voiceInfo(info));
        return new JsonObject();
    }

    /** Each seat's pick: mic1..mic8, isSucc 1 where the picked guest picked this seat back. */
    JsonObject heartResult(Call call, Room room, Game game) {
        JsonObject result = new JsonObject();
        for (int seat = 1; seat < 9; seat++) {
            JsonObject mic = LiveState.obj("micNum", seat);
            long uid = room.mics.get(seat);
            Integer picked = uid == 0L ? null : game.picks.get(uid);
            if (picked != null && room.mics.get(picked) != 0L) {
                User other = call.state.user(room.mics.get(picked));
                Integer back = game.picks.get(other.uid);
                mic = LiveState.obj("micNum", seat, "uid", String.valueOf(uid), "dstMicNum", picked,
                        "dstNickname", other.nickname, "dstHeadimage", other.headimage,
                        "isSucc", back != null && back == seat ? 1 : 0);
            }
            result.add("mic" + seat, mic);
        }
        return result;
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
        return quiet(call, room, seat, silence, 2);
    }

    /** The seated user's app silenced its own mic (actType 1) or did as the host asked (2). */
    Object quietReport(Call call, boolean silence) {
        Room room = room(call);
        int seat = (int) call.n("micNum", -1);
        if (seat < 0 || seat > 8 || room.mics.get(seat) != call.me().uid) {
            throw new Fail(402, "用户连麦数据不存在");
        }
        return quiet(call, room, seat, silence, (int) call.n("actType", 1));
    }

    Object quiet(Call call, Room room, int seat, boolean silence, int actType) {
        if (silence) {
            quiet(room).add(seat);
        } else {
            quiet(room).remove(seat);
        }
        call.chat.push(room.rid, 212, room.mics.get(0), voiceInfo(LiveState.obj("type", silence ? 6 : 7, "actRes", 1,
                "actType", actType, "srcuid", room.mics.get(seat), "srcMicNum", seat)));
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
        Game game = game(room);
        if (game.status != 0) {
            data.addProperty("gameId", game.gameId);
            JsonObject info = LiveState.obj("gameStatus", game.status, "topic", game.topic, "overTime", game.overTime,
                    "redScore", game.redScore, "blueScore", game.blueScore, "updateTime", System.currentTimeMillis() / 1000);
            if (game.gameId == 1 && game.status == 3) {
                info.add("heartResult", heartResult(call, room, game));
            }
            data.add("gameInfo", info);
        }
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
