/*
 * Live platform stand-in (not part of the app): the paths of the personal centre (issue 15). The shop
 * (VIP, guards, cars, props, super account numbers), what a user owns (stock: cars, cards, numbers),
 * guards, room managers, the watch history, true love, user pages and follows between users,
 * dynamics with their likes and comments, photo albums, videos with their comments, danmu and gifts,
 * picture uploads, profile edits and reports. Every purchase takes its price from the balance, which
 * only /stub/credit fills; prices are the ones the shop pages show. Platform data (the car shop, the
 * numbers for sale, seeded stock, guards, managers, history, dynamics, photos, videos) comes from
 * stubs/live-mine.json.
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveServer.Raw;
import server.live.LiveState.Room;
import server.live.LiveState.User;

public class MineApi implements LiveServer.Paths {

    static final long DAY = 86400;
    static final String IMG = "https://img.liveshow.example/public/img/";
    /** The VIP shop's monthly base prices (1, 3, 6, 12 months) and each grade's multiple (gid 1..4). */
    static final long[] VIP_BASE = {50000, 135000, 255000, 480000};
    static final int[] VIP_MONTHS = {1, 3, 6, 12};
    static final long[] VIP_MULTIPLE = {1, 4, 10, 20};
    static final String[] VIP_NAMES = {"黄金VIP", "白金VIP", "钻石VIP", "至尊VIP"};
    /** Guard prices a month: gid 1 普通守护, gid 2 钻石守护. */
    static final long[] GUARD_PRICE = {299000, 499000};
    static final String[] GUARD_NAMES = {"普通守护", "钻石守护"};
    /** The props' prices for one 30-day card. */
    static final long LOVER_CARD = 30000, STEALTH_CARD = 100000, PICTURE_CARD = 20000;
    /** Stock types the app reads. */
    static final int VIP = 4, CAR = 6, LOVER = 10, STEALTH = 11, NUMBER = 12, TOP = 13, PICTURE = 14;

    public static class ShopCar {
        public int id, type;
        public long price, year_price;
        public String name, group;
    }

    public static class Number {
        public String accountid;
        public long price, profit;
        public long owner;
    }

    /** One thing a user owns. */
    public static class Stock {
        public long id, uid, endtime;
        public int stocktype, num, isactive;
        public String gid, giftname;
        public int days;
    }

    public static class Guard {
        public long id, uid, anchor, endtime, starttime;
        public int gid, status = 1;
        public int days;
    }

    public static class Seed {
        public List<ShopCar> cars = new ArrayList<>();
        public List<Number> numbers = new ArrayList<>();
        public List<Stock> stock = new ArrayList<>();
        public List<Guard> guards = new ArrayList<>();
        /** Anchor uid -> the users who manage the anchor's room. */
        public Map<Long, List<Long>> managers = new LinkedHashMap<>();
        /** Uid -> the rooms the user watched, latest first. */
        public Map<Long, List<Integer>> history = new LinkedHashMap<>();
    }

    Seed seed;
    long nextId = 1000;
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> uploads = new ArrayList<>();

    @Override
    public void register(LiveServer server) {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs/live-mine.json")), StandardCharsets.UTF_8)) {
            seed = LiveState.GSON.fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        long now = now();
        for (Stock stock : seed.stock) {
            stock.id = nextId++;
            stock.endtime = now + stock.days * DAY;
        }
        for (Guard guard : seed.guards) {
            guard.id = nextId++;
            guard.starttime = now - DAY;
            guard.endtime = now + guard.days * DAY;
        }
        // the shop
        server.on("/shop/buyvip", this::buyVip);
        server.on("/shop/searchAccountid", this::searchAccountId);
        server.on("/shop/getGuardList", call -> guardList());
        server.on("/shop/buyGuard", this::buyGuard);
        server.on("/shop/getCarList", call -> carList());
        server.on("/shop/buyCar", this::buyCar);
        server.on("/shop/buyLoverCard", call -> buyCard(call, LOVER, "真爱卡", LOVER_CARD));
        server.on("/shop/buyStealthCard", call -> buyCard(call, STEALTH, "隐身卡", STEALTH_CARD));
        server.on("/shop/buyPictureCard", call -> buyCard(call, PICTURE, "斗图卡", PICTURE_CARD));
        server.on("/shop/accountList", call -> numbers(""));
        server.on("/shop/search", call -> numbers(call.p("accountid")));
        server.on("/shop/buyAccoutid", this::buyNumber);
        // what the user owns
        server.on("/user/myStock", this::myStock);
        server.on("/ucenter/my/myCars", this::myCars);
        server.on("/user/setcar", this::setCar);
        server.on("/user/editAccountId", this::useNumber);
        // guards and managers
        server.on("/ucenter/my/myGuard", this::myGuards);
        server.on("/ucenter/my/myGuardUser", this::guardsOfMe);
        server.on("/user/guardCar", this::guardCar);
        server.on("/ucenter/usermanager/getManagerRoom", this::managedRooms);
        server.on("/ucenter/usermanager/myManager", this::myManagers);
        server.on("/ucenter/usermanager/delManager", this::delManager);
        server.on("/index.php/user/getSubscribeList", this::followedAnchors);
        server.on("/channel/mobileuser/getHistoryList", this::history);
        // profile, pictures and reports
        server.on("/user/updateuserinfo", this::updateUserInfo);
        server.on("/uploadImage.php", this::upload);
        server.on("/anchreport/addRoomReport", this::report);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int page(Call call) {
        return (int) Math.max(1, call.n("page", 1));
    }

    /** The buyer's balances after a purchase, as the shop pages read them (data[0]). */
    static JsonArray balances(User user) {
        JsonArray data = new JsonArray();
        data.add(LiveState.obj("money", user.money, "tokencoin", user.tokencoin));
        return data;
    }

    /** Takes a price from the balance: 4301 (the app opens its recharge window) when it is short. */
    static void pay(Call call, User user, long price) {
        call.state.spend(user, price, 4301);
    }

    User byAccountId(Call call, String accountId) {
        for (User user : call.state.users) {
            if (accountId != null && accountId.equals(user.accountid)) {
                return user;
            }
        }
        for (Number number : seed.numbers) {
            if (number.owner != 0 && number.accountid.equals(accountId)) {
                return call.state.user(number.owner);
            }
        }
        return null;
    }

    /** Adds days to what a user owns of one kind and gid (a new item when none is left). */
    Stock give(long uid, int stocktype, String gid, String name, long days) {
        long now = now();
        for (Stock stock : seed.stock) {
            if (stock.uid == uid && stock.stocktype == stocktype && stock.gid.equals(gid)) {
                stock.endtime = Math.max(stock.endtime, now) + days * DAY;
                return stock;
            }
        }
        Stock stock = new Stock();
        stock.id = nextId++;
        stock.uid = uid;
        stock.stocktype = stocktype;
        stock.gid = gid;
        stock.giftname = name;
        stock.endtime = now + days * DAY;
        seed.stock.add(stock);
        return stock;
    }

    // ---- the shop ----

    /** gid 1..4 and month 1/3/6/12; profit_uid (an account id) receives it instead of the buyer. */
    Object buyVip(Call call) {
        User me = call.me();
        int gid = (int) call.n("gid", 0);
        int months = (int) call.n("month", 0);
        int period = java.util.Arrays.binarySearch(VIP_MONTHS, months);
        if (gid < 1 || gid > 4 || period < 0) {
            throw new Fail(400, "参数错误");
        }
        User to = me;
        if (call.p("profit_uid") != null && !call.p("profit_uid").isEmpty()) {
            to = byAccountId(call, call.p("profit_uid"));
            if (to == null) {
                throw new Fail(4303, "用户不存在");
            }
        }
        if (to.viplevel > gid) {
            throw new Fail(4300, "已拥有更高等级的VIP");
        }
        pay(call, me, VIP_BASE[period] * VIP_MULTIPLE[gid - 1]);
        to.vipId = gid;
        to.viplevel = gid;
        give(to.uid, VIP, String.valueOf(gid), VIP_NAMES[gid - 1], months * 30L);
        return balances(me);
    }

    Object searchAccountId(Call call) {
        User user = byAccountId(call, call.p("accountid"));
        if (user == null) {
            throw new Fail(4303, "查无此人");
        }
        return LiveState.obj("uid", user.uid, "nickname", user.nickname,
                "vip", user.viplevel == 0 ? "" : String.valueOf(user.viplevel));
    }

    Object guardList() {
        JsonArray guards = new JsonArray();
        JsonArray normal = new JsonArray();
        JsonArray diamond = new JsonArray();
        for (int i = 0; i < 2; i++) {
            guards.add(LiveState.obj("name", GUARD_NAMES[i], "gid", String.valueOf(i + 1)));
        }
        for (int months : VIP_MONTHS) {
            normal.add(LiveState.obj("type", String.valueOf(months), "money", String.valueOf(GUARD_PRICE[0] * months)));
            diamond.add(LiveState.obj("type", String.valueOf(months), "money", String.valueOf(GUARD_PRICE[1] * months)));
        }
        return LiveState.obj("guardlist", guards, "nbuytimelist", normal, "hbuytimelist", diamond);
    }

    /** gid 1 or 2, month, anchor_uid: 4305 while a guard of the same or a higher kind lasts. */
    Object buyGuard(Call call) {
        User me = call.me();
        int gid = (int) call.n("gid", 0);
        long months = call.n("month", 0);
        User anchor = call.state.user(call.n("anchor_uid", -1));
        if (gid < 1 || gid > 2 || months < 1 || anchor == null || anchor.is_anchor != 1) {
            throw new Fail(400, "参数错误");
        }
        Guard guard = null;
        for (Guard g : seed.guards) {
            if (g.uid == me.uid && g.anchor == anchor.uid && g.endtime > now()) {
                guard = g;
            }
        }
        if (guard != null && guard.gid > gid) {
            throw new Fail(4305, "已存在更高等级的守护");
        }
        pay(call, me, GUARD_PRICE[gid - 1] * months);
        if (guard == null) {
            guard = new Guard();
            guard.id = nextId++;
            guard.uid = me.uid;
            guard.anchor = anchor.uid;
            guard.starttime = now();
            guard.endtime = now();
            seed.guards.add(guard);
        }
        guard.gid = gid;
        guard.endtime += months * 30 * DAY;
        return balances(me);
    }

    /** The car shop: one list of cars under each group's title. */
    Object carList() {
        JsonObject groups = new JsonObject();
        for (ShopCar car : seed.cars) {
            if (!groups.has(car.group)) {
                groups.add(car.group, new JsonArray());
            }
            groups.getAsJsonArray(car.group).add(LiveState.obj("id", car.id, "name", car.name, "type", car.type,
                    "price", car.price, "year_price", car.year_price, "imgurl", IMG + "car/" + car.id + ".png"));
        }
        return groups;
    }

    ShopCar car(long id) {
        for (ShopCar car : seed.cars) {
            if (car.id == id) {
                return car;
            }
        }
        return null;
    }

    /** gid (the car), type 0 months / 1 years, times; touser (an account id) receives it. */
    Object buyCar(Call call) {
        User me = call.me();
        ShopCar car = car(call.n("gid", -1));
        long times = call.n("times", 0);
        boolean years = call.n("type", 0) == 1;
        if (car == null || times < 1) {
            throw new Fail(400, "参数错误");
        }
        User to = me;
        if (call.p("touser") != null && !call.p("touser").isEmpty()) {
            to = byAccountId(call, call.p("touser"));
            if (to == null) {
                throw new Fail(4303, "用户不存在");
            }
        }
        pay(call, me, (years ? car.year_price : car.price) * times);
        give(to.uid, CAR, String.valueOf(car.id), car.name, times * (years ? 365 : 30));
        return balances(me);
    }

    Object buyCard(Call call, int stocktype, String name, long price) {
        User me = call.me();
        pay(call, me, price);
        give(me.uid, stocktype, String.valueOf(stocktype), name, 30);
        return balances(me);
    }

    /** The numbers for sale whose digits contain the search, by length ("3".."7"). */
    Object numbers(String search) {
        JsonObject byLength = new JsonObject();
        for (Number number : seed.numbers) {
            if (number.owner == 0 && number.accountid.contains(search == null ? "" : search)) {
                String bit = String.valueOf(number.accountid.length());
                if (!byLength.has(bit)) {
                    byLength.add(bit, new JsonArray());
                }
                byLength.getAsJsonArray(bit).add(LiveState.obj("id", number.accountid, "accountid", number.accountid,
                        "bit", bit, "price", String.valueOf(number.price), "profit", String.valueOf(number.profit)));
            }
        }
        return byLength;
    }

    /** accountid, month; profituid (an account id) receives it: 409 when the number is taken. */
    Object buyNumber(Call call) {
        User me = call.me();
        Number number = null;
        for (Number n : seed.numbers) {
            if (n.accountid.equals(call.p("accountid"))) {
                number = n;
            }
        }
        long months = call.n("month", 0);
        if (number == null || months < 1) {
            throw new Fail(400, "参数错误");
        }
        User to = me;
        if (call.p("profituid") != null && !call.p("profituid").isEmpty()) {
            to = byAccountId(call, call.p("profituid"));
            if (to == null) {
                throw new Fail(4303, "用户不存在");
            }
        }
        if (number.owner != 0 && number.owner != to.uid) {
            throw new Fail(409, "该靓号已被占用");
        }
        pay(call, me, number.price * months);
        number.owner = to.uid;
        give(to.uid, NUMBER, number.accountid, number.accountid, months * 30);
        return LiveState.obj("money", String.valueOf(me.money), "tokencoin", me.tokencoin);
    }

    // ---- what the user owns ----

    JsonObject stockItem(Stock stock) {
        long left = stock.endtime - now();
        ShopCar car = stock.stocktype == CAR ? car(Long.parseLong(stock.gid)) : null;
        return LiveState.obj("id", String.valueOf(stock.id), "uid", String.valueOf(stock.uid), "gid", stock.gid,
                "giftname", stock.giftname, "carname", stock.giftname, "stocktype", stock.stocktype,
                "imgurl", IMG + (car != null ? "car/" + car.id : "stock/" + stock.stocktype) + ".png",
                "isactive", stock.isactive, "num", stock.num, "endtime", stock.endtime,
                "deadLine", left <= 0 ? 0 : (left + DAY - 1) / DAY, "price", car == null ? 0 : car.price,
                "yearprice", car == null ? 0 : car.year_price, "viplevel", stock.stocktype == VIP ? Integer.parseInt(stock.gid) : 0);
    }

    /** The user's cars, cards and numbers: cars, privileges (VIP, cards, numbers, top cards), gifts. */
    Object myStock(Call call) {
        User me = call.me();
        JsonArray cars = new JsonArray();
        JsonArray privileges = new JsonArray();
        for (Stock stock : seed.stock) {
            if (stock.uid == me.uid) {
                (stock.stocktype == CAR ? cars : privileges).add(stockItem(stock));
            }
        }
        return LiveState.obj("carlist", cars, "viplist", privileges, "giftlist", new JsonArray());
    }

    Object myCars(Call call) {
        User me = call.me();
        JsonArray cars = new JsonArray();
        for (Stock stock : seed.stock) {
            if (stock.uid == me.uid && stock.stocktype == CAR) {
                cars.add(stockItem(stock));
            }
        }
        return cars;
    }

    Stock own(User me, long id, int stocktype) {
        for (Stock stock : seed.stock) {
            if (stock.id == id && stock.uid == me.uid && stock.stocktype == stocktype) {
                return stock;
            }
        }
        throw new Fail(404, "没有这件物品");
    }

    /** id (a stock car), type 1 drives it (the only one driven), 0 parks it. */
    Object setCar(Call call) {
        User me = call.me();
        Stock car = own(me, call.n("id", -1), CAR);
        if (car.endtime <= now()) {
            throw new Fail(4306, "座驾已过期");
        }
        boolean on = call.n("type", 0) == 1;
        for (Stock stock : seed.stock) {
            if (stock.uid == me.uid && stock.stocktype == CAR && on) {
                stock.isactive = 0;
            }
        }
        car.isactive = on ? 1 : 0;
        me.carId = on ? Integer.parseInt(car.gid) : 0;
        return null;
    }

    /** accountid: shows this owned number (or, shown already, stops showing it). */
    Object useNumber(Call call) {
        User me = call.me();
        Stock chosen = null;
        for (Stock stock : seed.stock) {
            if (stock.uid == me.uid && stock.stocktype == NUMBER && stock.gid.equals(call.p("accountid"))) {
                chosen = stock;
            }
        }
        if (chosen == null) {
            throw new Fail(404, "没有这个靓号");
        }
        int active = chosen.isactive;
        for (Stock stock : seed.stock) {
            if (stock.uid == me.uid && stock.stocktype == NUMBER) {
                stock.isactive = 0;
            }
        }
        chosen.isactive = 1 - active;
        return null;
    }

    // ---- guards, managers, follows, history ----

    Object myGuards(Call call) {
        User me = call.me();
        JsonArray list = new JsonArray();
        for (Guard guard : seed.guards) {
            if (guard.uid == me.uid && guard.endtime > now()) {
                User anchor = call.state.user(guard.anchor);
                Room room = call.state.roomOf(anchor.uid);
                list.add(LiveState.obj("id", String.valueOf(guard.id), "uid", String.valueOf(anchor.uid),
                        "headimage", anchor.headimage, "anchor_nickname", anchor.nickname,
                        "rid", room == null ? "" : String.valueOf(room.rid), "gid", String.valueOf(guard.gid),
                        "starttime", String.valueOf(guard.starttime), "endtime", String.valueOf(guard.endtime),
                        "guard_status", String.valueOf(guard.status), "anchor_isplay", room != null && room.live ? "1" : "0",
                        "room_type", room == null ? "" : String.valueOf(room.roomType),
                        "dueTime", (guard.endtime - now() + DAY - 1) / DAY, "guardType", guard.gid - 1));
            }
        }
        return list;
    }

    /** Who guards the logged-in anchor. */
    Object guardsOfMe(Call call) {
        User me = call.me();
        JsonArray list = new JsonArray();
        for (Guard guard : seed.guards) {
            if (guard.anchor == me.uid && guard.endtime > now()) {
                User user = call.state.user(guard.uid);
                list.add(LiveState.obj("uid", user.uid, "gid", String.valueOf(guard.gid), "headimage", user.headimage,
                        "nickname", user.nickname, "endtime", guard.endtime, "wealth", String.valueOf(user.wealth),
                        "wealthlevel", user.wealthlevel, "level", user.wealthlevel, "online", 2));
            }
        }
        return list;
    }

    /** rid, status 1 shows the guard's entrance, 2 hides it. */
    Object guardCar(Call call) {
        User me = call.me();
        Room room = call.state.room(call.n("rid", -1));
        for (Guard guard : seed.guards) {
            if (room != null && guard.uid == me.uid && guard.anchor == room.anchor) {
                guard.status = (int) call.n("status", 1);
                return null;
            }
        }
        throw new Fail(404, "没有守护该主播");
    }

    static final int MANAGER_PAGE = 20;
    /** When the seeded live rooms went live: the server's start. */
    static final String STARTED = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());

    /** The rooms whose anchor made the user a manager, a page at a time. */
    Object managedRooms(Call call) {
        User me = call.me();
        List<JsonObject> rooms = new ArrayList<>();
        for (Map.Entry<Long, List<Long>> entry : seed.managers.entrySet()) {
            Room room = call.state.roomOf(entry.getKey());
            if (entry.getValue().contains(me.uid) && room != null) {
                User anchor = call.state.user(room.anchor);
                rooms.add(LiveState.obj("rid", String.valueOf(room.rid), "nickname", anchor.nickname,
                        "headimage", anchor.headimage, "level", anchor.wealthlevel, "roomtype", room.roomType,
                        "follownum", call.state.fans(anchor.uid), "status", room.live ? "1" : "0",
                        "timestr", room.live ? STARTED : "未开播"));
            }
        }
        int page = page(call);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * MANAGER_PAGE; i < Math.min(rooms.size(), page * MANAGER_PAGE); i++) {
            list.add(rooms.get(i));
        }
        return LiveState.obj("nowPage", page, "totalRow", rooms.size(),
                "totalPage", (rooms.size() + MANAGER_PAGE - 1) / MANAGER_PAGE, "list", list);
    }

    /** The managers of the logged-in anchor's room. */
    Object myManagers(Call call) {
        User me = call.me();
        JsonArray list = new JsonArray();
        if (page(call) == 1) {
            for (long uid : seed.managers.getOrDefault(me.uid, new ArrayList<>())) {
                User user = call.state.user(uid);
                list.add(LiveState.obj("uid", String.valueOf(uid), "nickname", user.nickname,
                        "headimage120", user.headimage, "wealthlevel", user.wealthlevel));
            }
        }
        return LiveState.obj("list", list);
    }

    /** dstuid: no longer a manager of the logged-in anchor's room. */
    Object delManager(Call call) {
        User me = call.me();
        List<Long> managers = seed.managers.getOrDefault(me.uid, new ArrayList<>());
        if (!managers.remove(Long.valueOf(call.n("dstuid", -1)))) {
            throw new Fail(404, "该用户不是管理员");
        }
        return null;
    }

    /** The anchors the user follows, for the guard shop's anchor picker. */
    Object followedAnchors(Call call) {
        User me = call.me();
        JsonArray list = new JsonArray();
        for (long uid : me.follows) {
            User anchor = call.state.user(uid);
            Room room = call.state.roomOf(uid);
            list.add(LiveState.obj("followuid", String.valueOf(uid), "nickname", anchor.nickname,
                    "headimage", anchor.headimage, "rid", room == null ? "" : String.valueOf(room.rid),
                    "status", room != null && room.live ? "1" : "0", "creditlevel", anchor.wealthlevel));
        }
        return list;
    }

    /** The rooms the user watched, latest first, with whether the user follows each anchor. */
    Object history(Call call) {
        User me = call.me();
        JsonArray list = new JsonArray();
        for (int rid : seed.history.getOrDefault(me.uid, new ArrayList<>())) {
            Room room = call.state.room(rid);
            User anchor = call.state.user(room.anchor);
            list.add(LiveState.obj("rid", rid, "artistuid", anchor.uid, "nickname", anchor.nickname,
                    "headimage", anchor.headimage, "issubscribe", me.follows.contains(anchor.uid),
                    "roomType", String.valueOf(room.roomType), "publicnotice", room.notice,
                    "usercount", String.valueOf(call.state.online(room)), "creditlevel", anchor.wealthlevel,
                    "opentime", room.live ? "直播中" : ""));
        }
        return list;
    }

    // ---- profile, pictures and reports ----

    /** nickname (3 to 7 characters, nobody else's), sex 1/2, province, city. */
    Object updateUserInfo(Call call) {
        User me = call.me();
        String nickname = call.p("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty()) {
                throw new Fail(4501, "新昵称不能为空");
            }
            if (nickname.length() < 3 || nickname.length() > 7) {
                throw new Fail(4503, "昵称长度只能是3~7个字符");
            }
            for (User user : call.state.users) {
                if (user != me && nickname.equals(user.nickname)) {
                    throw new Fail(4504, "该昵称已被占用");
                }
            }
            me.nickname = nickname;
        }
        if ("1".equals(call.p("sex")) || "2".equals(call.p("sex"))) {
            me.sex = call.p("sex");
        }
        if (call.p("province") != null && call.p("city") != null) {
            me.province = call.p("province");
            me.city = call.p("city");
        }
        return call.state.userInfo(me, call.p("token"));
    }

    /**
     * A picture upload (multipart, upload_file). img_path=headimage makes it the user's avatar
     * ({"code","imgurl"}); photo and report answer the stored picture ({"code","data"}).
     */
    Object upload(Call call) throws Exception {
        User me = call.me();
        int size = bodySize(call);
        if (size == 0) {
            throw new Fail(4601, "没有图片");
        }
        String kind = call.p("img_path") == null ? "photo" : call.p("img_path");
        long id = nextId++;
        String name = call.p("photoname") == null ? id + ".jpg" : call.p("photoname");
        String url = IMG + kind + "/" + me.uid + "/" + id + "_" + name;
        JsonObject photo = LiveState.obj("id", id, "photoname", name, "photothumburl", url,
                "smallsize", String.valueOf(size), "bigsize", String.valueOf(size), "uid", me.uid, "kind", kind);
        uploads.add(photo);
        if ("headimage".equals(kind)) {
            me.headimage = url;
            return new Raw(LiveState.obj("code", 200, "message", "成功", "imgurl", url));
        }
        return photo;
    }

    /** The length of the request's body (the multipart picture). */
    static int bodySize(Call call) {
        Object body = call.exchange.getAttribute("body");
        return body instanceof byte[] ? ((byte[]) body).length : 0;
    }

    /** type, reason, userqq, tag (0 a room: rid, 1 a user: report_uid), screenshot. */
    Object report(Call call) {
        User me = call.me();
        if (call.p("reason") == null || call.p("reason").isEmpty() || call.p("screenshot") == null) {
            throw new Fail(400, "举报内容不能为空");
        }
        JsonObject report = LiveState.obj("uid", me.uid, "type", call.p("type"), "reason", call.p("reason"),
                "userqq", call.p("userqq"), "tag", call.p("tag"), "rid", call.p("rid"),
                "report_uid", call.p("report_uid"), "screenshot", call.p("screenshot"));
        reports.add(report);
        return null;
    }
}
