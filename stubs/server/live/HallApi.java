/*
 * Live platform stand-in (not part of the app): the paths of the live hall. The ad banners,
 * the PK area, the voice rooms of the make-friends tab, the channels and a channel's rooms, a
 * province's rooms, and the star, rich and gift ranks, each computed from LiveState. Channel and city
 * lists count pages from 0, the voice rooms from 1, PAGE rooms a page. Search finds rooms by their
 * anchor's name or by number (room, account), and recommends the most watched live rooms. The app's
 * settings (appConf) are the seed's.
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.live.LiveServer.Call;
import server.live.LiveState.Gift;
import server.live.LiveState.GiftEvent;
import server.live.LiveState.Room;
import server.live.LiveState.User;

public class HallApi implements LiveServer.Paths {

    static final long DAY = 86400;
    /** The rank periods by their key in the answer: day, week, month (30 days), total. */
    static final long[] PERIODS = {DAY, 7 * DAY, 30 * DAY, Long.MAX_VALUE / 2};

    @Override
    public void register(LiveServer server) {
        server.on("/channel/main/ad", call -> call.state.ads);
        server.on("/v2/common/appConf", call -> call.state.appConf);
        server.on("/anchorpk/pkShowList", call -> LiveState.obj("pkRoom", list(call, tagged(call, "pkAnchor")),
                "pkShowRoom", list(call, tagged(call, "pkShow"))));
        server.on("/live/audoconnectV2/getAgoraRoomList", this::voiceRooms);
        server.on("/channel/main/channel", this::channels);
        server.on("/channel/main/channelTag", this::channel);
        server.on("/channel/main/city", this::city);
        server.on("/rank/getartistrank", call -> rank(call, true));
        server.on("/rank/getrichrank", call -> rank(call, false));
        server.on("/rank/getgiftrank", this::giftRank);
        server.on("/channel/search", this::search);
        server.on("/channel/search/getRecommendRoom", call -> recommended(call));
    }

    /** The six most watched live rooms. */
    static JsonArray recommended(Call call) {
        List<Room> rooms = call.state.liveRooms();
        return list(call, rooms.subList(0, Math.min(6, rooms.size())));
    }

    /** Rooms whose anchor's name holds key, or whose room number or anchor's number is key; live first. */
    Object search(Call call) {
        String key = call.p("key") == null ? "" : call.p("key").trim();
        List<Room> found = new ArrayList<>();
        for (boolean live : new boolean[]{true, false}) {
            for (Room room : call.state.rooms) {
                User anchor = call.state.user(room.anchor);
                if (room.live == live && !key.isEmpty() && (anchor.nickname.contains(key)
                        || key.equals(String.valueOf(room.rid)) || key.equals(anchor.accountid))) {
                    found.add(room);
                }
            }
        }
        return LiveState.obj("count", found.size(), "list", pageFromZero(call, found), "recommend", recommended(call));
    }

    /** Live rooms carrying a tag, most viewers first. */
    static List<Room> tagged(Call call, String tag) {
        List<Room> rooms = new ArrayList<>();
        for (Room room : call.state.liveRooms()) {
            if (room.tags.contains(tag)) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    static JsonArray list(Call call, List<Room> rooms) {
        JsonArray list = new JsonArray();
        for (Room room : rooms) {
            list.add(call.state.anchorInfo(room, call.user()));
        }
        return list;
    }

    /** Page "page" counted from 0. */
    static JsonArray pageFromZero(Call call, List<Room> rooms) {
        int from = (int) Math.max(0, call.n("page", 0)) * BaseApi.PAGE;
        return list(call, rooms.subList(Math.min(from, rooms.size()), Math.min(from + BaseApi.PAGE, rooms.size())));
    }

    /** The live voice rooms (room types 18 and 19), page from 1. */
    Object voiceRooms(Call call) {
        List<Room> rooms = new ArrayList<>();
        for (Room room : call.state.liveRooms()) {
            if (room.roomType == 18 || room.roomType == 19) {
                rooms.add(room);
            }
        }
        return BaseApi.page(call, rooms);
    }

    Object channels(Call call) {
        JsonObject lists = new JsonObject();
        for (String tag : new String[]{"goddess", "madden", "voice", "meng", "newrec", "pk"}) {
            lists.add(tag, list(call, tagged(call, tag)));
        }
        return lists;
    }

    Object channel(Call call) {
        String tag = call.state.channels.get(call.p("tag"));
        if (tag == null && !"0".equals(call.p("tag"))) {
            throw new LiveServer.Fail(400, "没有这个频道");
        }
        return pageFromZero(call, tag == null ? call.state.liveRooms() : tagged(call, tag));
    }

    /** id: the province's place in the platform's list plus one; 0 (no province known) lists none. */
    Object city(Call call) {
        int id = (int) call.n("id", 0);
        List<Room> rooms = new ArrayList<>();
        if (id >= 1 && id <= call.state.provinces.size()) {
            String province = call.state.provinces.get(id - 1);
            for (Room room : call.state.liveRooms()) {
                if (room.province != null && room.province.startsWith(province)) {
                    rooms.add(room);
                }
            }
        }
        return pageFromZero(call, rooms);
    }

    /** Star (gifts received) or rich (gifts sent) by period: "1" day, "2" week, "3" month, "4" total. */
    Object rank(Call call, boolean star) {
        JsonObject periods = new JsonObject();
        for (int i = 0; i < PERIODS.length; i++) {
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Long> entry : call.state.rank(star, PERIODS[i])) {
                User user = call.state.user(entry.getKey());
                Room room = call.state.roomOf(user.uid);
                list.add(LiveState.obj("uid", String.valueOf(user.uid), "nickname", user.nickname,
                        "rid", room == null ? "" : String.valueOf(room.rid), "accountid", user.accountid,
                        "headimage120", user.headimage, "wealthlevel", String.valueOf(user.wealthlevel),
                        "creditlevel", String.valueOf(user.wealthlevel), "value", String.valueOf(entry.getValue()),
                        "status", room != null && room.live ? "1" : "0", "publicnotice", room == null ? "" : room.notice));
            }
            periods.add(String.valueOf(i + 1), list);
        }
        return periods;
    }

    /** For each gift, the anchor who got the most of it: "1" this week, "2" the week before. */
    Object giftRank(Call call) {
        long now = System.currentTimeMillis() / 1000;
        return LiveState.obj("1", giftStars(call, now - 7 * DAY, now), "2", giftStars(call, now - 14 * DAY, now - 7 * DAY));
    }

    static JsonArray giftStars(Call call, long from, long to) {
        Map<Integer, Map<Long, Integer>> counts = new LinkedHashMap<>();
        for (GiftEvent event : call.state.giftLog) {
            if (event.time >= from && event.time < to) {
                counts.computeIfAbsent(event.gid, gid -> new LinkedHashMap<>()).merge(event.to, event.count, Integer::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Map<Long, Integer>> gift : counts.entrySet()) {
            Map.Entry<Long, Integer> best = null;
            for (Map.Entry<Long, Integer> entry : gift.getValue().entrySet()) {
                if (best == null || entry.getValue() > best.getValue()) {
                    best = entry;
                }
            }
            Gift info = call.state.gift(gift.getKey());
            User anchor = call.state.user(best.getKey());
            rows.add(LiveState.obj("gid", String.valueOf(info.gid), "giftname", info.name, "nickname", anchor.nickname,
                    "wealthlevel", String.valueOf(anchor.wealthlevel), "giftnum", String.valueOf(best.getValue()),
                    "value", String.valueOf(info.price * best.getValue())));
        }
        rows.sort((a, b) -> Long.compare(b.get("value").getAsLong(), a.get("value").getAsLong()));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }
}
