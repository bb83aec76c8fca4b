/*
 * Live platform stand-in (not part of the app): the mobile room's gift paths. The gift
 * panel's five groups (group i: the gifts of type i + 1), the free flower (FLOWER: one grows every
 * FLOWER_SECONDS while today's FLOWERS_A_DAY last), the user's stock (empty until something hands
 * stock out), and sending: a bought gift is paid from the balance (4202 when short), a stock gift
 * from the stock (4203 when short, the sender hears the new count as message 36), a flower from the
 * hand (4001 when none). The room hears each gift as message 8, and the sender's balance as 24;
 * sending the same gift to the same receiver again within COMBO_SECONDS continues a combo (isGroup 1,
 * one streamerId, streamerNum the gifts so far). A gift worth RUNWAY_VALUE or more sent with isrunway 1 goes on the runway of
 * every room (message 25). Luxury gifts' SVGA movies are served under /resource/mobile/svga/, the big
 * movies (PK, heart, rich users' entrances) that the app fetches at its start under /resource/mobile/activeSvga/.
 * A returning user (is_old_user 1) is handed the return gift bag (RETURN_BAG into the stock) once, by
 * showFreeBag; the user is then is_old_user 2, and later calls say it was handed out.
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveState.Gift;
import server.live.LiveState.GiftEvent;
import server.live.LiveState.Room;
import server.live.LiveState.User;

public class GiftApi implements LiveServer.Paths {

    static final int FLOWER = 2000424;
    static final int FLOWERS_A_DAY = 5;
    static final long FLOWER_SECONDS = 180;
    static final long COMBO_SECONDS = 10;
    static final long RUNWAY_VALUE = 10000;
    /** The return gift bag: gid, count. */
    static final int[] RETURN_BAG = {2000001, 10};

    /** A user's flowers: {in hand, still to grow today, when the next one is grown (milliseconds)}. */
    final Map<Long, long[]> flowers = new LinkedHashMap<>();
    /** Stock by user: gid -> count. */
    final Map<Long, Map<Integer, Integer>> stock = new LinkedHashMap<>();
    /** The running combo by sender: {gid, receiver, combo id, gifts so far, last time}. */
    final Map<Long, long[]> combos = new LinkedHashMap<>();

    @Override
    public void register(LiveServer server) {
        server.on("/common/giftVersion", call -> "1");
        server.on("/index.php/common/getNewGiftList", this::groups);
        server.on("/common/getFreeList", this::freeList);
        server.on("/gift/getUserGift", this::userStock);
        server.on("/gift/sendGift", this::send);
        server.on("/activity/activity_2020comeBack/showFreeBag", this::freeBag);
        for (Gift gift : server.state.gifts) {
            if (gift.issvg == 1) {
                server.on("/resource/mobile/svga/mgift" + gift.gid + ".svga", call -> new LiveServer.Raw(movie(gift.gid)));
            }
        }
        for (String name : new String[] {"heart_correct_failure", "heart_correct_man", "heart_correct_success",
                "heart_correct_woman", "teampk_mvp_man", "teampk_mvp_up_man", "teampk_mvp_up_woman", "teampk_mvp_woman",
                "enterroom_localtycoon_2000555", "enterroom_localtycoon_2000556", "enterroom_localtycoon_2000557",
                "enterroom_localtycoon_2000558", "enterroom_localtycoon_2000559", "enterroom_localtycoon_2000560",
                "enterroom_localtycoon_2000561"}) {
            server.on("/resource/mobile/activeSvga/" + name + ".svga", call -> new LiveServer.Raw(movie(name.hashCode())));
        }
    }

    Room room(Call call) {
        Room room = call.state.room(call.n("rid", -1));
        if (room == null) {
            throw new Fail(412, "房间不存在");
        }
        return room;
    }

    static JsonObject item(Gift gift) {
        return LiveState.obj("gid", gift.gid, "name", gift.name, "type", gift.type, "price", gift.price, "tab", gift.type,
                "restype", gift.restype, "isshow", 1);
    }

    /** Five groups of the panel: group i holds the gifts of type i + 1. */
    Object groups(Call call) {
        JsonArray groups = new JsonArray();
        for (int type = 1; type <= 5; type++) {
            JsonArray group = new JsonArray();
            for (Gift gift : call.state.gifts) {
                if (gift.type == type) {
                    group.add(item(gift));
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /** The user's flowers, grown up to now. */
    long[] flowers(User user) {
        long now = System.currentTimeMillis();
        long[] hand = flowers.computeIfAbsent(user.uid, uid -> new long[]{1, FLOWERS_A_DAY - 1, 0});
        if (hand[0] == 0 && hand[1] > 0 && now >= hand[2]) {
            hand[0] = 1;
            hand[1]--;
        }
        return hand;
    }

    JsonObject flowerState(User user) {
        long[] hand = flowers(user);
        // whole seconds still to wait, rounded up: a flower sent just now waits the full time
        long wait = hand[0] == 0 && hand[1] > 0 ? (hand[2] - System.currentTimeMillis() + 999) / 1000 : 0;
        return LiveState.obj("have", hand[0], "remaintime", wait, "remain", hand[1], "lengthtime", FLOWER_SECONDS);
    }

    Object freeList(Call call) {
        JsonObject flower = item(call.state.gift(FLOWER));
        User me = call.user();
        JsonObject state = me == null ? LiveState.obj("have", 0, "remaintime", 0, "remain", 0, "lengthtime", FLOWER_SECONDS)
                : flowerState(me);
        state.entrySet().forEach(entry -> flower.add(entry.getKey(), entry.getValue()));
        JsonArray list = new JsonArray();
        list.add(flower);
        return list;
    }

    Map<Integer, Integer> stockOf(long uid) {
        return stock.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** Adds count of gid to the user's stock (what bags, chests and prizes hand out). */
    public void addStock(long uid, int gid, int count) {
        stockOf(uid).merge(gid, count, Integer::sum);
    }

    Object freeBag(Call call) {
        User me = call.me();
        if (me.is_old_user == 0) {
            throw new Fail(4501, "不是回归用户");
        }
        JsonArray gifts = new JsonArray();
        String status = "回归礼包已领取过了";
        if (me.is_old_user == 1) {
            addStock(me.uid, RETURN_BAG[0], RETURN_BAG[1]);
            me.is_old_user = 2;
            Gift gift = call.state.gift(RETURN_BAG[0]);
            gifts.add(LiveState.obj("gid", gift.gid, "name", gift.name, "num", RETURN_BAG[1]));
            status = "欢迎回来，回归礼包已放入背包：" + gift.name + "x" + RETURN_BAG[1];
        }
        return LiveState.obj("userInfo", LiveState.obj("status", status, "close_tip", "", "leave_days", 0, "level", String.valueOf(me.wealthlevel)),
                "giftInfo", gifts);
    }

    Object userStock(Call call) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> entry : stockOf(call.me().uid).entrySet()) {
            Gift gift = call.state.gift(entry.getKey());
            list.add(LiveState.obj("gid", gift.gid, "name", gift.name, "price", gift.price, "num", entry.getValue(),
                    "profit", gift.price));
        }
        return list;
    }

    Object send(Call call) {
        User me = call.me();
        Room room = room(call);
        Gift gift = call.state.gift((int) call.n("gid", -1));
        User to = call.state.user(call.n("dstuid", -1));
        int count = (int) call.n("count", 0);
        if (gift == null || to == null || count <= 0) {
            throw new Fail(4209, "此类道具不能赠送");
        }
        GiftEvent event;
        if (gift.gid == FLOWER) {
            long[] hand = flowers(me);
            if (hand[0] < count) {
                throw new Fail(4001, "您当前未有鲜花");
            }
            hand[0] -= count;
            hand[2] = System.currentTimeMillis() + FLOWER_SECONDS * 1000;
            event = call.state.sendGift(me, to, room, gift, count, 4202);
        } else if (call.n("isstock", 2) == 1) {
            int left = stockOf(me.uid).getOrDefault(gift.gid, 0) - count;
            if (left < 0) {
                throw new Fail(4203, "库存道具不足");
            }
            if (left == 0) {
                stockOf(me.uid).remove(gift.gid);
            } else {
                stockOf(me.uid).put(gift.gid, left);
            }
            event = new GiftEvent();
            event.from = me.uid;
            event.to = to.uid;
            event.rid = room.rid;
            event.gid = gift.gid;
            event.count = count;
            event.value = gift.price * count;
            event.time = System.currentTimeMillis() / 1000;
            call.state.giftLog.add(event);
            for (ChatServer.Member member : call.chat.inRoom(room.rid)) {
                if (member.uid == me.uid) {
                    call.chat.send(member, 36, me.uid, LiveState.obj("gid", gift.gid, "giftCount", left));
                }
            }
        } else {
            event = call.state.sendGift(me, to, room, gift, count, 4202);
        }
        call.chat.pushGift(event, combo(me, to, gift, count));
        call.chat.pushBalance(me);
        if (call.n("isrunway", 0) == 1 && event.value >= RUNWAY_VALUE) {
            call.chat.push(0, 25, me.uid, LiveState.obj("type", "1", "rid", String.valueOf(room.rid), "nickname", me.nickname,
                    "dstusername", to.nickname, "giftName", gift.name, "gid", gift.gid, "giftCount", count));
        }
        JsonObject answer = LiveState.obj("gid", gift.gid, "srcmoney", me.money, "srctokencoin", me.tokencoin,
                "srcwealthlevel", me.wealthlevel);
        if (gift.gid == FLOWER) {
            flowerState(me).entrySet().forEach(entry -> answer.add(entry.getKey(), entry.getValue()));
        }
        return answer;
    }

    /** The combo keys of a gift: a picture gift continues the sender's combo of the same gift to the same receiver. */
    JsonObject combo(User me, User to, Gift gift, int count) {
        if (gift.restype == 2) {
            combos.remove(me.uid);
            return LiveState.obj("isGroup", 0);
        }
        long now = System.currentTimeMillis() / 1000;
        long[] combo = combos.get(me.uid);
        if (combo == null || combo[0] != gift.gid || combo[1] != to.uid || now - combo[4] > COMBO_SECONDS) {
            combo = new long[]{gift.gid, to.uid, now * 1000 + gift.gid % 1000, 0, now};
            combos.put(me.uid, combo);
        }
        combo[3] += count;
        combo[4] = now;
        return LiveState.obj("isGroup", 1, "streamerId", String.valueOf(combo[2]), "streamerNum", combo[3]);
    }

    /**
     * A small SVGA movie (a zip with its movie.spec and one image, shape.png, as the app's placeholder movies
     * are): two seconds at 20 frames a second of a solid square, its colour told by id.
     */
    static byte[] movie(long id) throws Exception {
        BufferedImage shape = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        shape.setRGB(0, 0, Color.HSBtoRGB((float) (id * 0.618033988749895 % 1), 0.8f, 0.9f));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":750,\"height\":750},\"fps\":20,\"frames\":40},"
                    + "\"images\":{\"shape\":\"shape\"},\"sprites\":[]}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("shape.png"));
            ImageIO.write(shape, "png", zip);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
