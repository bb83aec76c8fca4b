/*
 * Live platform stand-in (not part of the app): the paths of the personal centre. The shop
 * (VIP, guards, cars, props, super account numbers), what a user owns (stock: cars, cards, numbers),
 * guards, room managers, the watch history, true love, user pages and follows between users,
 * dynamics with their likes and comments, photo albums, videos with their comments, danmu and gifts,
 * picture uploads, profile edits and reports. Every purchase takes its price from the balance, which
 * only /stub/credit fills; prices are the ones the shop pages show. Platform data (the car shop, the
 * numbers for sale, seeded stock, guards, managers, history, dynamics, photos, videos) comes from
 * stubs/live-mine.json; the managers are kept by their rooms (LiveState.Room), as the room's rights set them.
 * Also: ending a friendship (delfriendlink), the true-love club's title (once in 30 days, up
 * to TITLE_LENGTH characters; the badge of its members), a member's view of the club and its daily tasks
 * (watching: in the room's chat now; a gift to the anchor today; chat, share and recharge are not recorded).
 * Test-only path: /stub/reports (the reports kept, as the platform's staff would read them, oldest first).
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
import server.live.LiveServer.Route;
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
    /** A VIP's id as the app knows it: 800001 (黄金) to 800004 (至尊), the type (gid 1..4) added. */
    static final int VIP_ID = 800000;
    /** Guard prices a month: gid 1 普通守护, gid 2 钻石守护. */
    static final long[] GUARD_PRICE = {299000, 499000};
    static final String[] GUARD_NAMES = {"普通守护", "钻石守护"};
    /** The guards' gids as the app sends them: 90001 (or 90002) the common guard, 90003 (or 90004) the diamond one. */
    static final int[] GUARD_GIDS = {90001, 90003};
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
        /** 90001 or 90003. */
        public int gid, status = 1;
        public int days;
    }

    /** 1 for the common guard (90001, 90002), 2 for the diamond one (90003, 90004), 0 for another gid. */
    static int guardKind(long gid) {
        return gid == 90001 || gid == 90002 ? 1 : gid == 90003 || gid == 90004 ? 2 : 0;
    }

    /** The room's handler of /shop/buyGuard (RoomApi), registered before this class: it takes the price. */
    Route roomGuard;

    /** A dynamic: type 0 text, 1 text and pictures. */
    public static class Dyn {
        public long dynamicid, uid, addtime, ago;
        public int type;
        public String content;
        public List<Photo> photo = new ArrayList<>();
        public List<Long> praises = new ArrayList<>();
    }

    /** A comment on a dynamic (type 0 or 1) or on a video (type 3), subid the dynamic's or video's id. */
    public static class Comment {
        public long id, uid, touid, subid, addtime, ago;
        public int type;
        public String content;
    }

    /** A picture of a user's album (and of the dynamics that show it). */
    public static class Photo {
        public long id, uid;
        public int thumbw, thumbh;
        public String photoname, photothumburl;
    }

    /** An anchor's video: status 1 checked (shown to all), 0 waiting (shown to its anchor). */
    public static class Video {
        public long id, uid, viewnum, ago;
        public int duration, status;
        public String video_title, videourl, imageurl, desc;
        public List<Long> praises = new ArrayList<>();
        /** Sender uid -> what the sender's gifts on the video were worth. */
        public Map<Long, Long> gifts = new LinkedHashMap<>();
    }

    /** A danmu line shown at a second of a video. */
    public static class Barrage {
        public long subid;
        public int times;
        public String content;
    }

    /** A user's true love for a room's anchor: is_rep marks the one shown as the user's representative. */
    public static class Love {
        public long uid, days, expire;
        public int rid, loveLevel, is_rep;
        public long points;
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
        public List<Dyn> dynamics = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Photo> photos = new ArrayList<>();
        public List<Video> videos = new ArrayList<>();
        public List<Barrage> barrages = new ArrayList<>();
        public List<Love> loves = new ArrayList<>();
        /** Uid -> the anchor's archive (birthday as epoch seconds, company, speciality, ...). */
        public Map<Long, Map<String, Object>> archives = new LinkedHashMap<>();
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
            if (stock.stocktype == CAR && stock.isactive == 1) {
                server.state.user(stock.uid).carId = Integer.parseInt(stock.gid); // the car the user drives
            }
        }
        for (Dyn dyn : seed.dynamics) {
            dyn.dynamicid = nextId++;
            dyn.addtime = now - dyn.ago;
        }
        for (Video video : seed.videos) {
            video.id = nextId++;
        }
        for (Barrage barrage : seed.barrages) {
            barrage.subid = seed.videos.get((int) barrage.subid).id;
        }
        for (Comment comment : seed.comments) {
            comment.id = nextId++;
            comment.addtime = now - comment.ago;
            comment.subid = comment.type == 3 ? seed.videos.get((int) comment.subid).id
                    : seed.dynamics.get((int) comment.subid).dynamicid;
        }
        for (Photo photo : seed.photos) {
            photo.id = nextId++;
            photo.photothumburl = IMG + "photo/" + photo.uid + "/" + photo.id + "_" + photo.photoname;
        }
        for (Love love : seed.loves) {
            love.expire = now + love.days * DAY;
        }
        for (Guard guard : seed.guards) {
            guard.id = nextId++;
            guard.starttime = now - DAY;
            guard.endtime = now + guard.days * DAY;
        }
        server.state.guards = seed.guards; // one guard state: the anchors' cards (RoomApi) read it too
        for (Map.Entry<Long, List<Long>> entry : seed.managers.entrySet()) {
            server.state.roomOf(entry.getKey()).managers.addAll(entry.getValue());
        }
        // the shop
        server.on("/shop/buyvip", this::buyVip);
        server.on("/shop/searchAccountid", this::searchAccountId);
        server.on("/shop/getGuardList", call -> guardList());
        roomGuard = server.route("/shop/buyGuard");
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
        server.on("/user/preUseTopCard", this::topPeriods);
        server.on("/user/useTopCard", this::useTopCard);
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
        // user pages, follows between users, friends, true love, stealth
        server.on("/im/getuserallinfo", this::userPage);
        server.on("/dynamic/videoshort/userIndex", this::videos);
        server.on("/dynamic/videoshort/followUser", call -> followUser(call, true));
        server.on("/dynamic/videoshort/cancleFollowUser", call -> followUser(call, false));
        server.on("/dynamic/videoshort/followList", this::followList);
        server.on("/dynamic/videoshort/getFansList", this::fansList);
        server.on("/im/sendfriendrequest", this::friendRequest);
        server.on("/v2/room_userlist/getUserCarList", this::userCars);
        server.on("/api/truelove/myTrueLoveList", this::trueLoves);
        server.on("/api/truelove/setRepresent", this::setRepresent);
        server.on("/ucenter/lovefans/cancleLove", this::cancelLove);
        server.on("/ucenter/lovefans/setGroupFans", this::setClubTitle);
        server.on("/api/truelove/taskList", this::loveTasks);
        server.on("/im/delfriendlink", this::delFriend);
        Route loveInfo = server.route("/api/truelove/getTrueLoveInfo");
        if (loveInfo != null) {
            server.on("/api/truelove/getTrueLoveInfo", call -> withLove(call, (JsonObject) loveInfo.answer(call)));
        }
        server.on("/user/userstatus", this::stealth);
        Route userInfo = server.route("/user/getuserinfo");
        if (userInfo != null) {
            server.on("/user/getuserinfo", call -> withStealth(call, userInfo.answer(call)));
        }
        // dynamics, their likes and comments, albums
        server.on("/dynamic/artist/getArtistInfo", this::artistInfo);
        server.on("/dynamic/archives/getArchives", call -> seed.archives.get(call.n("uid", -1)));
        server.on("/dynamic/dynamic/getArtistDynamicList", this::dynamics);
        server.on("/dynamic/dynamic/getDynamicDetail", call -> dynamicJson(call, dynamic(call.n("id", -1)), call.user()));
        server.on("/dynamic/dynamic/addDynamic", this::addDynamic);
        server.on("/dynamic/dynamic/delDynamic", this::delDynamic);
        server.on("/dynamic/praise/addPraise", this::praise);
        server.on("/dynamic/praise/getPraiseList", this::praises);
        server.on("/dynamic/comment/addComment", this::addComment);
        server.on("/dynamic/comment/getComment", this::comments);
        server.on("/dynamic/photo/getPhotoList", this::photos);
        server.on("/dynamic/photo/delPhoto", this::delPhotos);
        // videos
        server.on("/dynamic/video/getVideos", this::videos);
        server.on("/dynamic/video/getPlayVideoInfo", this::playVideo);
        server.on("/dynamic/video/getHotRank", this::hotRank);
        server.on("/dynamic/video/sendGift", this::videoGift);
        server.on("/dynamic/comment/getBarrage", this::barrages);
        server.on("/dynamic/comment/addBarrage", this::addBarrage);
        server.on("/dynamic/comment/delComment", this::delComment);
        // profile, pictures and reports
        server.on("/user/updateuserinfo", this::updateUserInfo);
        server.on("/uploadImage.php", this::upload);
        server.on("/anchreport/addRoomReport", this::report);
        server.on("/stub/reports", call -> reports);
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

    /** Takes a price from the balance: 4301 (the app opens its recharge window) when it is short; the user's room hears the new one (24). */
    static void pay(Call call, User user, long price) {
        call.state.spend(user, price, 4301);
        call.chat.pushBalance(user);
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
        to.vipId = VIP_ID + gid;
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
            guards.add(LiveState.obj("name", GUARD_NAMES[i], "gid", String.valueOf(GUARD_GIDS[i])));
        }
        for (int months : VIP_MONTHS) {
            normal.add(LiveState.obj("type", String.valueOf(months), "money", String.valueOf(GUARD_PRICE[0] * months)));
            diamond.add(LiveState.obj("type", String.valueOf(months), "money", String.valueOf(GUARD_PRICE[1] * months)));
        }
        return LiveState.obj("guardlist", guards, "nbuytimelist", normal, "hbuytimelist", diamond);
    }

    /**
     * gid (90001 common, 90003 diamond), month, anchor_uid: 4305 while a diamond guard lasts and a
     * common one is asked. The room's handler (when registered) takes the price, 4301 when short;
     * the guard is kept here, for the user's guard pages and the anchor's card alike.
     */
    Object buyGuard(Call call) throws Exception {
        User me = call.me();
        int gid = (int) call.n("gid", 0);
        int kind = guardKind(gid);
        long months = call.n("month", 1);
        User anchor = call.state.user(call.n("anchor_uid", -1));
        if (kind == 0 || months < 1 || anchor == null || anchor.is_anchor != 1) {
            throw new Fail(400, "参数错误");
        }
        Guard guard = null;
        for (Guard g : seed.guards) {
            if (g.uid == me.uid && g.anchor == anchor.uid && g.endtime > now()) {
                guard = g;
            }
        }
        if (guard != null && guardKind(guard.gid) > kind) {
            throw new Fail(4305, "已存在更高等级的守护");
        }
        Object answer;
        if (roomGuard != null) {
            answer = roomGuard.answer(call);
        } else {
            pay(call, me, GUARD_PRICE[kind - 1] * months);
            answer = balances(me);
        }
        if (guard == null) {
            guard = new Guard();
            guard.id = nextId++;
            guard.uid = me.uid;
            guard.anchor = anchor.uid;
            guard.starttime = now();
            guard.endtime = now();
            seed.guards.add(guard);
        }
        guard.gid = GUARD_GIDS[kind - 1];
        guard.endtime += months * 30 * DAY;
        return answer;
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
                        "dueTime", (guard.endtime - now() + DAY - 1) / DAY, "guardType", guardKind(guard.gid) - 1));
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
                // gid here is the badge's kind, 1 or 2, as Utils.setGuardLevel draws it
                list.add(LiveState.obj("uid", user.uid, "gid", String.valueOf(guardKind(guard.gid)), "headimage", user.headimage,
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
        for (Room room : call.state.rooms) {
            if (room.managers.contains(me.uid)) {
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
        Room room = call.state.roomOf(me.uid);
        if (page(call) == 1 && room != null) {
            for (long uid : room.managers) {
                User user = call.state.user(uid);
                list.add(LiveState.obj("uid", String.valueOf(uid), "nickname", user.nickname,
                        "headimage120", user.headimage, "wealthlevel", user.wealthlevel));
            }
        }
        return LiveState.obj("list", list);
    }

    /** dstuid: no longer a manager of the logged-in anchor's room, which the room's chat hears (15). */
    Object delManager(Call call) {
        User me = call.me();
        Room room = call.state.roomOf(me.uid);
        User dst = call.state.user(call.n("dstuid", -1));
        if (room == null || dst == null || !room.managers.remove(dst.uid)) {
            throw new Fail(404, "该用户不是管理员");
        }
        call.chat.push(room.rid, 15, me.uid, LiveState.obj("dstuid", dst.uid, "dstusername", dst.nickname));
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

    // ---- user pages, follows, friends, true love, stealth ----

    final Map<Long, List<Long>> friendRequests = new LinkedHashMap<>();
    /** Uid -> whether the user enters rooms unseen (the stealth card's switch). */
    final Map<Long, Boolean> stealthOn = new LinkedHashMap<>();
    /** Half hours a top card can take, each evening. */
    static final String[] TOP_PERIODS = {"20:00-20:30", "20:30-21:00", "21:00-21:30", "21:30-22:00", "22:00-22:30", "22:30-23:00"};
    /** The half hours taken, by "date time", and the room put on top in each. */
    final Map<String, Long> topTaken = new LinkedHashMap<>();

    /** date: the evening's half hours, status 1 when a card already took one. */
    Object topPeriods(Call call) {
        call.me();
        String date = call.p("date");
        JsonArray list = new JsonArray();
        for (String time : TOP_PERIODS) {
            list.add(LiveState.obj("time", time, "status", topTaken.containsKey(date + " " + time) ? 1 : 0));
        }
        return LiveState.obj("selday", date, "timelist", list);
    }

    /** rid, date, time: one top card (stocktype 13) is spent; 4308 without one, 4309 when the half hour is taken. */
    Object useTopCard(Call call) {
        User me = call.me();
        Room room = call.state.room(call.n("rid", -1));
        String time = call.p("time");
        if (room == null || call.p("date") == null || !java.util.Arrays.asList(TOP_PERIODS).contains(time)) {
            throw new Fail(400, "房间号或时段不正确");
        }
        Stock card = null;
        for (Stock stock : seed.stock) {
            if (stock.uid == me.uid && stock.stocktype == TOP && stock.num > 0 && stock.endtime > now()) {
                card = stock;
            }
        }
        if (card == null) {
            throw new Fail(4308, "您没有可用的置顶卡");
        }
        String key = call.p("date") + " " + time;
        if (topTaken.containsKey(key)) {
            throw new Fail(4309, "该时段已被占用");
        }
        topTaken.put(key, (long) room.rid);
        card.num--;
        if (card.num == 0) {
            seed.stock.remove(card);
        }
        return null;
    }

    Object userPage(Call call) {
        User user = owner(call);
        User viewer = call.user();
        return LiveState.obj("uid", String.valueOf(user.uid), "accountid", user.accountid, "nickname", user.nickname,
                "portrait", user.headimage, "sex", user.sex, "area", (user.province == null ? "" : user.province + " ")
                        + (user.city == null ? "" : user.city),
                "followNum", user.follows.size(), "fansNum", call.state.fans(user.uid), "wealth", String.valueOf(user.wealth),
                "diffNextWealth", String.valueOf(call.state.nextLevelWealth(user) - user.wealth),
                "wealthlevel", user.wealthlevel, "vipid", user.vipId, "is_follow", viewer != null && viewer.follows.contains(user.uid) ? 1 : 0,
                "is_black", viewer != null && viewer.blacklist.contains(user.uid) ? 1 : 0,
                "is_friend", viewer != null && friendRequests.getOrDefault(viewer.uid, new ArrayList<>()).contains(user.uid) ? 1 : 0,
                "badgeInfo", LiveState.obj("badge", new JsonArray(), "taskBadge", new JsonArray()));
    }

    /** followuid: follows (or no longer follows) any user, anchor or not. */
    Object followUser(Call call, boolean follow) {
        User me = call.me();
        User user = call.state.user(call.n("followuid", -1));
        if (user == null || user == me) {
            throw new Fail(400, "参数错误");
        }
        if (follow && me.follows.contains(user.uid)) {
            throw new Fail(4406, "已经关注过了");
        }
        if (follow && user.blacklist.contains(me.uid)) {
            throw new Fail(4405, "您被拉黑了，无法关注");
        }
        me.follows.remove(user.uid);
        if (follow) {
            me.follows.add(user.uid);
        }
        return new Raw(LiveServer.reply(200, follow ? "关注成功" : "已取消关注", LiveState.obj("fansnum", call.state.fans(user.uid))));
    }

    JsonObject followCard(Call call, User user, User viewer) {
        Room room = call.state.roomOf(user.uid);
        return LiveState.obj("uid", user.uid, "nickname", user.nickname, "headimage", user.headimage,
                "anchor", user.is_anchor, "creditlevel", user.wealthlevel, "wealthlevel", user.wealthlevel,
                "fansnum", call.state.fans(user.uid), "isfollow", viewer != null && viewer.follows.contains(user.uid) ? 1 : 0,
                "rid", room == null ? "" : String.valueOf(room.rid), "status", room != null && room.live ? "1" : "0",
                "mobilelivetitle", room == null ? "" : room.title, "livetitle", room == null ? "" : room.title);
    }

    /** Whom uid follows: type 1 the anchors, 2 the other users; one page (from 0 or 1) holds all. */
    Object followList(Call call) {
        User user = owner(call);
        boolean anchors = call.n("type", 1) == 1;
        JsonArray list = new JsonArray();
        if (call.n("page", 0) <= 1) {
            for (long uid : user.follows) {
                User followed = call.state.user(uid);
                if ((followed.is_anchor == 1) == anchors) {
                    list.add(followCard(call, followed, call.user()));
                }
            }
        }
        return list;
    }

    /** Who follows uid. */
    Object fansList(Call call) {
        User user = owner(call);
        JsonArray list = new JsonArray();
        if (call.n("page", 0) <= 1) {
            for (User fan : call.state.users) {
                if (fan.follows.contains(user.uid)) {
                    list.add(followCard(call, fan, call.user()));
                }
            }
        }
        return list;
    }

    /** dstuid: asks once to be friends. */
    Object friendRequest(Call call) {
        User me = call.me();
        User user = call.state.user(call.n("dstuid", -1));
        if (user == null || user == me) {
            throw new Fail(400, "参数错误");
        }
        List<Long> asked = friendRequests.computeIfAbsent(me.uid, uid -> new ArrayList<>());
        if (asked.contains(user.uid)) {
            throw new Fail(4407, "已经发送过好友请求");
        }
        asked.add(user.uid);
        return new Raw(LiveServer.reply(200, "好友请求已发送", null));
    }

    /** The cars uid owns, as the user page's car list. */
    Object userCars(Call call) {
        User user = owner(call);
        JsonArray cars = new JsonArray();
        for (Stock stock : seed.stock) {
            if (stock.uid == user.uid && stock.stocktype == CAR && stock.endtime > now()) {
                cars.add(stockItem(stock));
            }
        }
        return LiveState.obj("carlist", cars, "viplist", new JsonArray(), "giftlist", new JsonArray());
    }

    Object trueLoves(Call call) {
        User me = call.me();
        JsonArray list = new JsonArray();
        for (Love love : seed.loves) {
            if (love.uid == me.uid) {
                Room room = call.state.room(love.rid);
                User anchor = call.state.user(room.anchor);
                list.add(LiveState.obj("rid", String.valueOf(love.rid), "nickname", anchor.nickname,
                        "headimage", anchor.headimage, "badgeTitle", clubTitle(anchor),
                        "loveLevel", love.loveLevel, "points", love.points, "expire", love.expire,
                        "is_expire", love.expire <= now() ? 1 : 0, "is_rep", love.is_rep, "status", room.live ? 1 : 0));
            }
        }
        return LiveState.obj("list", list);
    }

    static final int TITLE_LENGTH = 3;
    /** Anchor uid -> {the club's title, when it was set}. */
    final Map<Long, String[]> clubTitles = new LinkedHashMap<>();

    /** The anchor's true-love club's title: the one the anchor set, else the last two characters of its name. */
    String clubTitle(User anchor) {
        String[] title = clubTitles.get(anchor.uid);
        return title != null ? title[0] : anchor.nickname.substring(Math.max(0, anchor.nickname.length() - 2));
    }

    /** title: the caller's (an anchor's) club title; 4601 for too long a title, 4602 within 30 days of the last. */
    Object setClubTitle(Call call) {
        User me = call.me();
        String title = call.p("title") == null ? "" : call.p("title").trim();
        if (call.state.roomOf(me.uid) == null) {
            throw new Fail(4301, "只有主播可以设置团勋昵称");
        }
        if (title.isEmpty() || title.codePointCount(0, title.length()) > TITLE_LENGTH) {
            throw new Fail(4601, "团勋昵称最多为3个字");
        }
        String[] last = clubTitles.get(me.uid);
        if (last != null && now() - Long.parseLong(last[1]) < 30 * DAY) {
            throw new Fail(4602, "每月仅限一次修改机会");
        }
        clubTitles.put(me.uid, new String[]{title, String.valueOf(now())});
        return new Raw(LiveServer.reply(200, "设置成功", null));
    }

    /** The caller's love for the room's anchor while it lasts, or null. */
    Love liveLove(User me, long rid) {
        for (Love love : seed.loves) {
            if (me != null && love.uid == me.uid && love.rid == rid && love.expire > now()) {
                return love;
            }
        }
        return null;
    }

    /** The room's true-love club (RoomApi) with its title, and for a member the member's own state. */
    Object withLove(Call call, JsonObject info) {
        Room room = call.state.room(call.n("rid", -1));
        info.addProperty("badge", clubTitle(call.state.user(room.anchor)));
        Love love = liveLove(call.user(), room.rid);
        if (love != null) {
            info.addProperty("isTrueLove", true);
            info.add("userData", LiveState.obj("loveLevel", love.loveLevel, "points", love.points, "expire", love.expire,
                    "nickname", call.user().nickname, "headimage", call.user().headimage));
        }
        return info;
    }

    static final String[] TASKS = {"观看", "聊天", "分享", "送礼", "充值"};

    /** Whether the member did task i (TASKS) today in the room. */
    boolean taskDone(Call call, Room room, long uid, int task) {
        if (task == 0) {
            return room.present.contains(uid);
        }
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        for (LiveState.GiftEvent event : call.state.giftLog) {
            if (task == 3 && event.from == uid && event.to == room.anchor && event.time >= today) {
                return true;
            }
        }
        return false;
    }

    /** A member's five daily tasks in the room, and what the club's members finished today. */
    Object loveTasks(Call call) {
        User me = call.me();
        Room room = call.state.room(call.n("rid", -1));
        if (room == null || liveLove(me, room.rid) == null) {
            throw new Fail(4603, "您还不是该主播的真爱粉");
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < TASKS.length; i++) {
            list.add(LiveState.obj("name", TASKS[i], "status", taskDone(call, room, me.uid, i) ? 1 : 0));
        }
        JsonArray log = new JsonArray();
        for (Love love : seed.loves) {
            for (int i = 0; love.rid == room.rid && i < TASKS.length; i++) {
                if (taskDone(call, room, love.uid, i)) {
                    log.add(call.state.user(love.uid).nickname + " 完成了" + TASKS[i] + "任务");
                }
            }
        }
        return LiveState.obj("list", list, "logList", log);
    }

    /** dstuid: ends the friendship with the caller (4408 when they are not friends). */
    Object delFriend(Call call) {
        User me = call.me();
        User other = call.state.user(call.n("dstuid", -1));
        if (other == null || !me.friends.contains(other.uid)) {
            throw new Fail(4408, "对方不是您的好友");
        }
        me.friends.remove(other.uid);
        other.friends.remove(me.uid);
        return new Raw(LiveServer.reply(200, "已删除好友", null));
    }

    Love love(User me, long rid) {
        for (Love love : seed.loves) {
            if (love.uid == me.uid && love.rid == rid) {
                return love;
            }
        }
        throw new Fail(404, "没有该主播的真爱");
    }

    /** rid, type 1: this true love becomes the representative (the only one); 0: none is. */
    Object setRepresent(Call call) {
        User me = call.me();
        Love chosen = love(me, call.n("rid", -1));
        boolean on = call.n("type", 1) == 1;
        for (Love love : seed.loves) {
            if (love.uid == me.uid) {
                love.is_rep = 0;
            }
        }
        chosen.is_rep = on ? 1 : 0;
        return null;
    }

    Object cancelLove(Call call) {
        User me = call.me();
        seed.loves.remove(love(me, call.n("rid", -1)));
        return null;
    }

    /**
     * The user's info (the common answer) with the stealth card's state as the personal centre reads
     * it: stealthState 1 on, 2 off, 3 the card ran out, 0 never had one; stealthDueTime its end.
     */
    Object withStealth(Call call, Object info) {
        if (!(info instanceof JsonObject)) {
            return info;
        }
        User me = call.me();
        Stock card = null;
        for (Stock stock : seed.stock) {
            if (stock.uid == me.uid && stock.stocktype == STEALTH && (card == null || stock.endtime > card.endtime)) {
                card = stock;
            }
        }
        int state = card == null ? 0 : card.endtime <= now() ? 3 : stealthOn.getOrDefault(me.uid, false) ? 1 : 2;
        JsonObject answer = (JsonObject) info;
        answer.addProperty("stealthState", state);
        answer.addProperty("stealthCard", card != null && card.endtime > now() ? 1 : 0);
        answer.addProperty("stealthDueTime", card == null ? 0 : card.endtime);
        return answer;
    }

    /** switchs 1 turns the stealth card on, 0 off; without a card that lasts it is refused. */
    Object stealth(Call call) {
        User me = call.me();
        boolean has = false;
        for (Stock stock : seed.stock) {
            has |= stock.uid == me.uid && stock.stocktype == STEALTH && stock.endtime > now();
        }
        if (!has) {
            throw new Fail(4307, "您还没有隐身卡");
        }
        stealthOn.put(me.uid, call.n("switchs", 0) == 1);
        return null;
    }

    // ---- dynamics, likes, comments, albums ----

    static final int DYNAMIC_PAGE = 10;

    /** The user whose page is asked for: uid, or the logged-in user. */
    User owner(Call call) {
        User user = call.state.user(call.n("uid", -1));
        if (user == null) {
            user = call.me();
        }
        return user;
    }

    /** An AnchorInfo of any user: the room's when the user has one. */
    JsonObject userCard(Call call, User user, User viewer) {
        Room room = call.state.roomOf(user.uid);
        JsonObject info = room != null ? call.state.anchorInfo(room, viewer)
                : LiveState.obj("uid", String.valueOf(user.uid), "nickname", user.nickname, "headimage", user.headimage,
                "accountid", user.accountid, "isfollow", viewer != null && viewer.follows.contains(user.uid) ? 1 : 0,
                "fanscount", call.state.fans(user.uid), "province", user.province, "city", user.city);
        int dynamics = 0;
        for (Dyn dyn : seed.dynamics) {
            dynamics += dyn.uid == user.uid ? 1 : 0;
        }
        int photos = 0;
        for (Photo photo : seed.photos) {
            photos += photo.uid == user.uid ? 1 : 0;
        }
        info.addProperty("creditLevel", user.wealthlevel);
        info.addProperty("follow_num", user.follows.size());
        info.addProperty("dynamiccount", dynamics);
        info.addProperty("photocount", photos);
        return info;
    }

    Object artistInfo(Call call) {
        User user = owner(call);
        return new Raw(LiveState.obj("code", 200, "message", "成功", "data", userCard(call, user, call.user()),
                "grade", user.wealthlevel, "dan", 0));
    }

    Dyn dynamic(long id) {
        for (Dyn dyn : seed.dynamics) {
            if (dyn.dynamicid == id) {
                return dyn;
            }
        }
        throw new Fail(4404, "动态不存在");
    }

    JsonObject commentJson(Call call, Comment comment, User viewer) {
        User user = call.state.user(comment.uid);
        User to = call.state.user(comment.touid);
        return LiveState.obj("id", comment.id, "uid", String.valueOf(user.uid), "nickname", user.nickname,
                "headimage", user.headimage, "content", comment.content, "curtime", comment.addtime,
                "addtime", String.valueOf(comment.addtime), "touid", String.valueOf(comment.touid),
                "tonickname", to == null ? "" : to.nickname, "isowner", viewer != null && viewer.uid == user.uid ? 1 : 0);
    }

    List<Comment> commentsOf(int type, long subid) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : seed.comments) {
            if (comment.subid == subid && (comment.type == 3) == (type == 3)) {
                list.add(0, comment);
            }
        }
        return list;
    }

    JsonObject dynamicJson(Call call, Dyn dyn, User viewer) {
        JsonArray comments = new JsonArray();
        List<Comment> all = commentsOf(dyn.type, dyn.dynamicid);
        for (Comment comment : all.subList(0, Math.min(3, all.size()))) {
            comments.add(commentJson(call, comment, viewer));
        }
        User author = call.state.user(dyn.uid);
        Room room = call.state.roomOf(author.uid);
        return LiveState.obj("dynamicid", dyn.dynamicid, "type", dyn.type, "content", dyn.content, "addtime", dyn.addtime,
                "photo", dyn.photo, "upnum", dyn.praises.size(), "replynum", all.size(),
                "ispraise", viewer != null && dyn.praises.contains(viewer.uid) ? 1 : 0, "comment", comments,
                "info", userCard(call, author, viewer), "rid", room == null ? 0 : room.rid,
                "isplay", room != null && room.live ? 1 : 0, "fanscount", call.state.fans(author.uid),
                "isfollow", viewer != null && viewer.follows.contains(author.uid) ? 1 : 0);
    }

    /** A user's dynamics, newest first, a page (from 0) at a time. */
    Object dynamics(Call call) {
        User user = owner(call);
        List<Dyn> mine = new ArrayList<>();
        for (Dyn dyn : seed.dynamics) {
            if (dyn.uid == user.uid) {
                mine.add(0, dyn);
            }
        }
        int page = (int) Math.max(0, call.n("page", 0));
        JsonArray list = new JsonArray();
        for (int i = page * DYNAMIC_PAGE; i < Math.min(mine.size(), (page + 1) * DYNAMIC_PAGE); i++) {
            list.add(dynamicJson(call, mine.get(i), call.user()));
        }
        return list;
    }

    /** content and/or the pictures uploaded for it (photo: their addresses, photoname: their names). */
    Object addDynamic(Call call) {
        User me = call.me();
        String content = call.p("content") == null ? "" : call.p("content").trim();
        Dyn dyn = new Dyn();
        if (call.p("photo") != null && !call.p("photo").isEmpty()) {
            for (String url : call.p("photo").split(",")) {
                for (Photo photo : seed.photos) {
                    if (photo.uid == me.uid && photo.photothumburl.equals(url)) {
                        dyn.photo.add(photo);
                    }
                }
            }
            if (dyn.photo.isEmpty()) {
                throw new Fail(4602, "图片不存在");
            }
        }
        if (content.isEmpty() && dyn.photo.isEmpty()) {
            throw new Fail(4601, "动态不能为空");
        }
        dyn.dynamicid = nextId++;
        dyn.uid = me.uid;
        dyn.type = dyn.photo.isEmpty() ? 0 : 1;
        dyn.content = content;
        dyn.addtime = now();
        seed.dynamics.add(dyn);
        return LiveState.obj("dynamicid", dyn.dynamicid);
    }

    /** Only the author deletes a dynamic. */
    Object delDynamic(Call call) {
        User me = call.me();
        Dyn dyn = dynamic(call.n("id", -1));
        if (dyn.uid != me.uid) {
            throw new Fail(4403, "只能删除自己的动态");
        }
        seed.dynamics.remove(dyn);
        seed.comments.removeIf(comment -> comment.type != 3 && comment.subid == dyn.dynamicid);
        return null;
    }

    /** Likes a dynamic (or, type 3, a video) once. */
    Object praise(Call call) {
        User me = call.me();
        List<Long> praises = call.n("type", 0) == 3 ? video(call.n("subid", -1)).praises : dynamic(call.n("subid", -1)).praises;
        if (praises.contains(me.uid)) {
            throw new Fail(4405, "已经赞过了");
        }
        praises.add(me.uid);
        return LiveState.obj("upnum", praises.size());
    }

    Object praises(Call call) {
        Dyn dyn = dynamic(call.n("id", -1));
        JsonArray list = new JsonArray();
        if (call.n("page", 0) == 0) {
            for (int i = dyn.praises.size() - 1; i >= 0; i--) {
                User user = call.state.user(dyn.praises.get(i));
                list.add(LiveState.obj("uid", user.uid, "nickname", user.nickname, "headimage", user.headimage,
                        "curtime", dyn.addtime));
            }
        }
        return list;
    }

    /** type and subid (the dynamic or video), touid (0, or the user answered), content. */
    Object addComment(Call call) {
        User me = call.me();
        int type = (int) call.n("type", 0);
        long subid = call.n("subid", -1);
        String content = call.p("content") == null ? "" : call.p("content").trim();
        if (content.isEmpty()) {
            throw new Fail(4601, "评论内容不能为空");
        }
        if (type == 3) {
            video(subid);
        } else {
            dynamic(subid);
        }
        Comment comment = new Comment();
        comment.id = nextId++;
        comment.uid = me.uid;
        comment.touid = call.n("touid", 0);
        comment.subid = subid;
        comment.type = type;
        comment.content = content;
        comment.addtime = now();
        seed.comments.add(comment);
        return commentJson(call, comment, me);
    }

    /** The comments of a dynamic or video (type 3), newest first, a page (from 0) at a time. */
    Object comments(Call call) {
        int type = (int) call.n("type", 0);
        long subid = call.n("subid", -1);
        User viewer = call.user();
        List<Comment> all = commentsOf(type, subid);
        int page = (int) Math.max(0, call.n("page", 0));
        JsonArray list = new JsonArray();
        for (int i = page * DYNAMIC_PAGE; i < Math.min(all.size(), (page + 1) * DYNAMIC_PAGE); i++) {
            list.add(commentJson(call, all.get(i), viewer));
        }
        long owner = type == 3 ? video(subid).uid : dynamic(subid).uid;
        return LiveState.obj("commentList", list, "commentCount", all.size(),
                "isowner", viewer != null && viewer.uid == owner ? 1 : 0);
    }

    /** A user's album, newest first. */
    Object photos(Call call) {
        User user = owner(call);
        JsonArray list = new JsonArray();
        if (call.n("page", 0) <= 1) {
            for (int i = seed.photos.size() - 1; i >= 0; i--) {
                if (seed.photos.get(i).uid == user.uid) {
                    list.add(LiveState.GSON.toJsonTree(seed.photos.get(i)));
                }
            }
        }
        return list;
    }

    /** ids[0], ids[1], ...: only the owner's pictures are deleted, or none. */
    Object delPhotos(Call call) {
        User me = call.me();
        List<Photo> gone = new ArrayList<>();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (param.getKey().startsWith("ids")) {
                Photo photo = null;
                for (Photo p : seed.photos) {
                    if (String.valueOf(p.id).equals(param.getValue())) {
                        photo = p;
                    }
                }
                if (photo == null || photo.uid != me.uid) {
                    throw new Fail(4403, "只能删除自己的照片");
                }
                gone.add(photo);
            }
        }
        seed.photos.removeAll(gone);
        return null;
    }

    // ---- videos ----

    Video video(long id) {
        for (Video video : seed.videos) {
            if (video.id == id) {
                return video;
            }
        }
        throw new Fail(4404, "视频不存在");
    }

    static long hot(Video video) {
        long hot = 0;
        for (long value : video.gifts.values()) {
            hot += value;
        }
        return hot;
    }

    JsonObject videoJson(Call call, Video video) {
        int replies = commentsOf(3, video.id).size();
        return LiveState.obj("id", video.id, "dynamicid", video.id, "uid", video.uid, "video_title", video.video_title,
                "videoname", video.video_title, "videourl", video.videourl, "imageurl", video.imageurl,
                "duration", video.duration, "upnum", video.praises.size(), "replynum", replies, "viewnum", video.viewnum,
                "videoHot", hot(video), "status", video.status, "desc", video.desc,
                "addtime", String.valueOf(now() - video.ago));
    }

    /** uid's videos: type 1 the checked ones, 0 those waiting (only their anchor sees them), a page (from 0) at a time. */
    Object videos(Call call) {
        User user = owner(call);
        User viewer = call.user();
        int status = (int) call.n("type", 1);
        JsonArray list = new JsonArray();
        if (status == 1 || (viewer != null && viewer.uid == user.uid)) {
            int page = (int) Math.max(0, call.n("page", 0));
            List<Video> shown = new ArrayList<>();
            for (Video video : seed.videos) {
                if (video.uid == user.uid && video.status == status) {
                    shown.add(video);
                }
            }
            for (int i = page * DYNAMIC_PAGE; i < Math.min(shown.size(), (page + 1) * DYNAMIC_PAGE); i++) {
                list.add(videoJson(call, shown.get(i)));
            }
        }
        return LiveState.obj("identity", viewer != null && viewer.uid == user.uid ? 1 : 0, "video", list);
    }

    /** A video to play: counts a view; the anchor, whether the viewer liked it or follows, and the gifts to send. */
    Object playVideo(Call call) {
        Video video = video(call.n("id", -1));
        User viewer = call.user();
        video.viewnum++;
        User anchor = call.state.user(video.uid);
        JsonArray gifts = new JsonArray();
        for (LiveState.Gift gift : call.state.gifts) {
            gifts.add(LiveState.obj("gid", gift.gid, "name", gift.name, "price", gift.price, "type", gift.type));
        }
        return LiveState.obj("video", videoJson(call, video), "anchorinfo", userCard(call, anchor, viewer),
                "uid", String.valueOf(anchor.uid), "praised", viewer != null && video.praises.contains(viewer.uid) ? 1 : 0,
                "isfans", viewer != null && viewer.follows.contains(anchor.uid), "videoHot", hot(video),
                "identity", viewer != null && viewer.uid == anchor.uid ? 1 : 0, "giftlist", gifts,
                "shareurl", "https://www.liveshow.example/video/" + video.id);
    }

    Object hotRank(Call call) {
        Video video = video(call.n("videoid", -1));
        List<Map.Entry<Long, Long>> senders = new ArrayList<>(video.gifts.entrySet());
        senders.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> sender : senders) {
            User user = call.state.user(sender.getKey());
            list.add(LiveState.obj("uid", String.valueOf(user.uid), "nickname", user.nickname, "headimage", user.headimage,
                    "score", sender.getValue(), "wealth", user.wealth, "wealthlevel", user.wealthlevel));
        }
        return LiveState.obj("ranklist", list, "totalhot", hot(video));
    }

    /** videoId, gid, count: paid from the balance (4301 when short); the video's anchor receives it. */
    Object videoGift(Call call) {
        User me = call.me();
        Video video = video(call.n("videoId", -1));
        LiveState.Gift gift = call.state.gift((int) call.n("gid", -1));
        int count = (int) call.n("count", 1);
        if (gift == null || count < 1) {
            throw new Fail(400, "参数错误");
        }
        LiveState.GiftEvent event = call.state.sendGift(me, call.state.user(video.uid), null, gift, count, 4301);
        video.gifts.merge(me.uid, event.value, Long::sum);
        return LiveState.obj("money", me.money, "videoHot", hot(video));
    }

    /** The video's danmu by the second they show at. */
    Object barrages(Call call) {
        long subid = call.n("subid", -1);
        JsonObject bySecond = new JsonObject();
        for (Barrage barrage : seed.barrages) {
            if (barrage.subid == subid) {
                String second = String.valueOf(barrage.times);
                if (!bySecond.has(second)) {
                    bySecond.add(second, new JsonArray());
                }
                bySecond.getAsJsonArray(second).add(barrage.content);
            }
        }
        return bySecond;
    }

    Object addBarrage(Call call) {
        call.me();
        Barrage barrage = new Barrage();
        barrage.subid = video(call.n("subid", -1)).id;
        barrage.times = (int) call.n("times", 0);
        barrage.content = call.p("content") == null ? "" : call.p("content").trim();
        if (barrage.content.isEmpty()) {
            throw new Fail(4601, "弹幕内容不能为空");
        }
        seed.barrages.add(barrage);
        return null;
    }

    /** A comment is deleted by its writer or by the anchor whose video it is on. */
    Object delComment(Call call) {
        User me = call.me();
        for (Comment comment : seed.comments) {
            if (comment.id == call.n("id", -1)) {
                long owner = comment.type == 3 ? video(comment.subid).uid : dynamic(comment.subid).uid;
                if (comment.uid != me.uid && owner != me.uid) {
                    throw new Fail(4403, "只能删除自己的评论");
                }
                seed.comments.remove(comment);
                return null;
            }
        }
        throw new Fail(4404, "评论不存在");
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
        if ("photo".equals(kind)) {
            Photo album = new Photo();
            album.id = id;
            album.uid = me.uid;
            album.photoname = name;
            album.photothumburl = url;
            seed.photos.add(album);
        }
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
