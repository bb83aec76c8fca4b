/*
 * Live platform stand-in (not part of the app): the platform's state, kept in memory from the seed file
 * stubs/live-seed.json. Users (with their third-party account and login tokens), rooms, follows,
 * balances, gifts, the gift log that the ranks are computed from, and messages. Every answer of the
 * stand-in server is computed from here; callers hold the lock of this object (LiveServer and
 * ChatServer do).
 */
package server.live;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LiveState {

    public static final Gson GSON = new Gson();

    public static class User {
        public long uid;
        public String accountname, accountid, nickname, sex, headimage, phone, city, province;
        public String openid, accesstoken, password;
        public int vipId, viplevel, wealthlevel, is_anchor, carId;
        /** 1 while the novice gift bag is offered to the user. */
        public int isOneBag;
        /** A returning user: 1 while the return gift bag waits (showFreeBag), 2 once it was handed out. */
        public int is_old_user;
        public long money, tokencoin, wealth;
        public List<Long> follows = new ArrayList<>();
        public List<Long> blacklist = new ArrayList<>();
        /** The user's friends (each lists the other). */
        public List<Long> friends = new ArrayList<>();
    }

    public static class Room {
        public int rid;
        public long anchor;
        public String title, cover, city, province, notice;
        public int roomType;
        /** A deluxe room's entry password (none: open) and its anchors on mic 0, 1, 2. */
        public String password;
        public List<Long> mics = new ArrayList<>();
        /** A voice room's topic and background picture, as its anchor set them. */
        public String topic = "", bgImg = "";
        /** A deluxe room's grand PK: the anchors of a limited one, or the families (fid) that compete; else its mic anchors. */
        public List<Long> pkAnchors = new ArrayList<>();
        public List<String> pkFamilies = new ArrayList<>();
        public boolean live;
        public List<String> tags = new ArrayList<>();
        /** The room's activities (ActivityInformation's fields), on the room's banner strip. */
        public List<JsonObject> activity = new ArrayList<>();
        /** Seeded audience, present without a chat connection. */
        public List<Long> viewers = new ArrayList<>();
        /** Users whose chat connection joined the room. */
        public transient Set<Long> present = new LinkedHashSet<>();
        /** The users the anchor made managers of the room (seeded from live-mine.json). */
        public transient Set<Long> managers = new LinkedHashSet<>();
    }

    public static class Gift {
        /** restype 2: a luxury effect (issvg 1: an SVGA movie), else a picture. */
        public int gid, type, restype, issvg;
        public String name;
        public long price;
    }

    /** One sent gift; "ago" (seconds before the server started) is how the seed dates it. */
    public static class GiftEvent {
        public long from, to, value, ago, time;
        public int rid, gid, count;
    }

    public static class Message {
        public long id, uid, ago, time;
        public int rid;
        public String type, title, content;
    }

    public List<User> users = new ArrayList<>();
    /** The wealth each user level starts at: level n (from 1) at levelWealth[n - 1]. */
    public List<Long> levelWealth = new ArrayList<>();
    public List<Room> rooms = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();
    /** A voice room's emotions (the seats' phiz): id, name, type (1 dice, 2 morra), previewUrl, sourceUrl. */
    public List<JsonObject> emotions = new ArrayList<>();
    public List<GiftEvent> giftLog = new ArrayList<>();
    /** The anchors' families: fid, fname, fbadge, gid (the gift their grand PK counts) and anchors (uids). */
    public List<JsonObject> families = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    /** Anchors' talent time cards in use: uid, card_type (1 sing, 2 dance, 3 game), seconds left when the server starts. */
    public List<JsonObject> timeCards = new ArrayList<>();
    /** The app's settings (/v2/common/appConf): system notices (priv), quick phrases (chatWord), users' level pictures, ... */
    public JsonObject appConf = new JsonObject();
    /** The hall's ad banners, in AdvertiseInfo's fields. */
    public List<JsonObject> ads = new ArrayList<>();
    /** Channel number (the app's channel tabs) -> the room tag that channel lists; "0" lists every live room. */
    public Map<String, String> channels = new LinkedHashMap<>();
    /** The platform's provinces: a city list's id is a province's place here plus one. */
    public List<String> provinces = new ArrayList<>();
    /** Login token -> uid; the seed may hand out some. */
    public Map<String, Long> tokens = new LinkedHashMap<>();
    /** Room token (from entering a room) -> {uid, rid}: the chat socket admits only these. */
    public transient Map<String, long[]> roomTokens = new LinkedHashMap<>();
    /** The days each user signed in (/v2/sign/signIn, /v2/sign/repSignin), by uid. */
    public transient Map<Long, Set<LocalDate>> signs = new HashMap<>();
    /** The guards (MineApi: seeded from live-mine.json, bought in the shop or a room); the anchors' cards list them. */
    public transient List<MineApi.Guard> guards = new ArrayList<>();
    private transient long nextGuest = 9000000;

    public static LiveState load(String seed) throws Exception {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(seed)), StandardCharsets.UTF_8)) {
            LiveState state = GSON.fromJson(in, LiveState.class);
            state.roomTokens = new LinkedHashMap<>();
            state.signs = new HashMap<>();
            state.nextGuest = 9000000;
            long now = System.currentTimeMillis() / 1000;
            for (Room room : state.rooms) {
                room.present = new LinkedHashSet<>();
            }
            for (GiftEvent event : state.giftLog) {
                event.time = now - event.ago;
            }
            for (Message message : state.messages) {
                message.time = now - message.ago;
            }
            for (JsonObject card : state.timeCards) {
                card.addProperty("end", now + card.get("seconds").getAsLong());
            }
            return state;
        }
    }

    public User user(long uid) {
        for (User user : users) {
            if (user.uid == uid) {
                return user;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : user(uid);
    }

    public String tokenOf(User user) {
        for (Map.Entry<String, Long> entry : tokens.entrySet()) {
            if (entry.getValue() == user.uid) {
                return entry.getKey();
            }
        }
        return "";
    }

    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    /** The wealth the level after the user's wealth starts at (the wealth itself at the top level). */
    public long nextLevelWealth(User user) {
        for (long start : levelWealth) {
            if (start > user.wealth) {
                return start;
            }
        }
        return user.wealth;
    }

    public Room room(long rid) {
        for (Room room : rooms) {
            if (room.rid == rid) {
                return room;
            }
        }
        return null;
    }

    public Room roomOf(long anchor) {
        for (Room room : rooms) {
            if (room.anchor == anchor) {
                return room;
            }
        }
        return null;
    }

    public Gift gift(int gid) {
        for (Gift gift : gifts) {
            if (gift.gid == gid) {
                return gift;
            }
        }
        return null;
    }

    public int online(Room room) {
        Set<Long> all = new LinkedHashSet<>(room.viewers);
        all.addAll(room.present);
        return all.size();
    }

    public int fans(long uid) {
        int count = 0;
        for (User user : users) {
            count += user.follows.contains(uid) ? 1 : 0;
        }
        return count;
    }

    /** Takes amount from the balance (adding it to the wealth), or fails with failCode when the balance is short. */
    public void spend(User user, long amount, int failCode) {
        if (user.money < amount) {
            throw new LiveServer.Fail(failCode, "余额不足");
        }
        user.money -= amount;
        addWealth(user, amount);
    }

    /** Adds amount to the wealth and raises the level to the highest level start the wealth has reached (a seeded level is never lowered). */
    public void addWealth(User user, long amount) {
        user.wealth += amount;
        for (int level = 1; level <= levelWealth.size(); level++) {
            if (levelWealth.get(level - 1) <= user.wealth) {
                user.wealthlevel = Math.max(user.wealthlevel, level);
            }
        }
    }

    /** Records a gift: the sender pays, the anchor's total and the ranks follow from the log. */
    public GiftEvent sendGift(User from, User to, Room room, Gift gift, int count, int failCode) {
        spend(from, gift.price * count, failCode);
        GiftEvent event = new GiftEvent();
        event.from = from.uid;
        event.to = to.uid;
        event.rid = room == null ? 0 : room.rid;
        event.gid = gift.gid;
        event.count = count;
        event.value = gift.price * count;
        event.time = System.currentTimeMillis() / 1000;
        giftLog.add(event);
        return event;
    }

    /** Sum of gift value by receiver (received = true) or by sender, over the last seconds. */
    public List<Map.Entry<Long, Long>> rank(boolean received, long seconds) {
        long since = System.currentTimeMillis() / 1000 - seconds;
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (GiftEvent event : giftLog) {
            if (event.time >= since) {
                sums.merge(received ? event.to : event.from, event.value, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> list = new ArrayList<>(sums.entrySet());
        list.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        return list;
    }

    /** A user's hot value: the worth of every gift the user was given. */
    public long hot(long uid) {
        long hot = 0;
        for (GiftEvent sent : giftLog) {
            hot += sent.to == uid ? sent.value : 0;
        }
        return hot;
    }

    public String roomToken(long uid, int rid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        roomTokens.put(token, new long[]{uid, rid});
        return token;
    }

    public long guestUid() {
        return ++nextGuest;
    }

    /** Live rooms, most viewers first. */
    public List<Room> liveRooms() {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms) {
            if (room.live) {
                list.add(room);
            }
        }
        list.sort(Comparator.comparingInt(this::online).reversed());
        return list;
    }

    // ---- the JSON shapes the app's beans read (UserBase, AnchorInfo, RoomInfo) ----

    public static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    /** A UserBase: the user's own view (with token) or anyone's (token null). */
    public JsonObject userInfo(User user, String token) {
        Room room = roomOf(user.uid);
        return obj("uid", user.uid, "accountname", user.accountname, "accountid", user.accountid,
                "nickname", user.nickname, "sex", user.sex, "headimage", user.headimage, "headimage120", user.headimage,
                "token", token, "money", user.money, "tokencoin", user.tokencoin, "wealth", String.valueOf(user.wealth),
                "nextlevelvalues", nextLevelWealth(user), "wealthlevel", user.wealthlevel, "vipId", user.vipId, "viplevel", user.viplevel, "carId", user.carId,
                "phone", user.phone, "city", user.city, "province", user.province, "credit", "0",
                "is_anchor", user.is_anchor, "rid", room == null ? "" : String.valueOf(room.rid),
                "follownum", user.follows.size(), "fansnum", fans(user.uid), "isOneBag", user.isOneBag,
                "is_old_user", user.is_old_user);
    }

    /** An AnchorInfo: a room as the lists show it, isfollow as seen by viewer (may be null). */
    public JsonObject anchorInfo(Room room, User viewer) {
        User anchor = user(room.anchor);
        return obj("rid", String.valueOf(room.rid), "uid", String.valueOf(anchor.uid), "nickname", anchor.nickname,
                "headimage", anchor.headimage, "headimage120", anchor.headimage, "phonehallposter", room.cover,
                "mobileliveimg", room.cover, "mobilelivetitle", room.title, "usercount", String.valueOf(online(room)),
                "isplay", room.live ? 1 : 0, "status", room.live ? 1 : 0, "isfollow", viewer != null && viewer.follows.contains(anchor.uid) ? 1 : 0,
                "roomType", room.roomType, "province", room.province, "city", room.city, "fanscount", fans(anchor.uid),
                "fans", fans(anchor.uid), "publicnotice", room.notice, "accountid", anchor.accountid);
    }

    /** The room's share page. */
    public static String shareUrl(Room room) {
        return "http://m.liveshow.example/room/" + room.rid;
    }

    /** A RoomInfo for one viewer (uid: the viewer's, or a guest uid) with a fresh chat room token. */
    public JsonObject roomInfo(Room room, User viewer, long uid) {
        User anchor = user(room.anchor);
        // the mic holder as /voiceroom/anchorMicList has it: the first of the room's mics, with its own room
        User holder = room.mics.isEmpty() || user(room.mics.get(0)) == null ? anchor : user(room.mics.get(0));
        Room own = roomOf(holder.uid);
        JsonObject info = obj("rid", room.rid, "uid", uid, "artistuid", anchor.uid, "nickname", anchor.nickname,
                "headimage", anchor.headimage, "accountid", anchor.accountid, "city", room.city, "province", room.province,
                "usercount", online(room), "fans_count", fans(anchor.uid), "wealth", anchor.wealth,
                "creditlevel", anchor.wealthlevel, "hotprice", hot(holder.uid), "share", obj("url", shareUrl(room)),
                "isfollow", viewer != null && viewer.follows.contains(anchor.uid),
                "signed", viewer != null && signs.getOrDefault(viewer.uid, Set.of()).contains(LocalDate.now()) ? 1 : 0,
                "is_block", false, "is_kicked", false, "isBlack", viewer != null && anchor.blacklist.contains(viewer.uid) ? 1 : 0,
                "mobilelivetitle", room.title, "mobileliveimg", room.cover, "phonehallposter", room.cover,
                "publicnotice", room.notice, "roomType", room.roomType, "status", room.live ? 1 : 0,
                "tagName", room.tags.isEmpty() ? "" : room.tags.get(0),
                "video_domain", "rtmp://live-rtmp.streams.example.com:1935/live/", "streamId", String.valueOf(room.rid),
                "video_flow", String.valueOf(room.rid),
                "g_ip", ChatServer.HOST, "g_port", String.valueOf(ChatServer.PORT),
                "roomtoken", roomToken(uid, room.rid));
        info.add("voiceMicInfo", obj("micUid", holder.uid, "micRid", own == null ? room.rid : own.rid, "micNickname", holder.nickname,
                "micStatus", room.live ? 1 : 2, "isFollow", viewer != null && viewer.follows.contains(holder.uid) ? 1 : 0));
        info.add("activity", GSON.toJsonTree(room.activity));
        info.add("audoData", obj("topicContent", room.topic, "bgImg", room.bgImg));
        info.addProperty("game12ip", ChatServer.HOST);
        info.addProperty("game12port", String.valueOf(CupidGame.PORT));
        return info;
    }
}
