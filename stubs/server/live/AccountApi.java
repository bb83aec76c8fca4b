/*
 * Live platform stand-in (not part of the app): the paths of the live SDK's account side.
 * Registration and phone binding by SMS code, password and account changes, the blacklist, daily
 * sign-in, newcomer tasks with their picture code, recharge orders, the activity list, the service
 * QQ list, the app version, the feedback log, the gift resources and the files the app downloads.
 * Platform data (activities, QQ entries, version, tasks, cars) comes from stubs/live-account.json.
 * No SMS is sent and no picture is drawn: the test-only paths hand out what the user would read.
 * /stub/smscode?mobile=  the last code "sent" to that phone;
 * /stub/captcha          the code of the last picture handed out;
 * /stub/feedback         the feedback log (the reports of /api/statlog/appLog, oldest first);
 * /stub/pay?orderid=     the pay provider confirms the order: it is marked paid and its amount
 *                        credited (orders stay unpaid otherwise).
 */
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import server.live.LiveServer.Call;
import server.live.LiveServer.Fail;
import server.live.LiveServer.Raw;
import server.live.LiveState.User;

public class AccountApi implements LiveServer.Paths {

    static final String IMG = "http://img.service.example";
    static final String APK = "/download/nslive.apk";

    /** stubs/live-account.json. */
    static class Seed {
        List<Map<String, Object>> activities = new ArrayList<>();
        List<Map<String, Object>> serviceQQ = new ArrayList<>();
        Map<String, Object> version = new HashMap<>();
        List<Map<String, Object>> tasks = new ArrayList<>();
        List<String> cars = new ArrayList<>();
        long resourceVersion;
        int signReward;
        int repSignMoney;
    }

    static class Order {
        String orderid;
        long uid, amount;
        boolean paid;
    }

    Seed seed;
    final Random random = new Random();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    String lastCaptcha;
    final Map<String, Order> orders = new LinkedHashMap<>();
    Map<Long, Set<LocalDate>> signs;
    final Map<Long, Set<String>> drawnTasks = new HashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>();

    @Override
    public void register(LiveServer server) {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs/live-account.json")), StandardCharsets.UTF_8)) {
            seed = LiveState.GSON.fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        signs = server.state.signs;
        server.on("/message/msgRegistSend", call -> sendCode(call, registered(call.state, call.p("mobile")) != null, 4120, "该手机号已注册"));
        server.on("/message/msgFindPwdSend", call -> sendCode(call, registered(call.state, call.p("mobile")) == null, 4110, "该手机号未注册"));
        server.on("/message/msgBindingSend", call -> sendCode(call, !empty(call.me().phone) || registered(call.state, call.p("mobile")) != null,
                4123, "该账号或手机号已绑定"));
        server.on("/message/msgUnBindingSend", call -> sendCode(call, !java.util.Objects.equals(call.p("mobile"), call.me().phone), 4123, "手机号与绑定的不一致"));
        server.on("/stub/smscode", call -> smsCodes.get(call.p("mobile")));
        server.on("/oAuth/regLogin/register", this::registerUser);
        server.on("/message/resetPWD", this::resetPassword);
        server.on("/user/bindingMobile", call -> bind(call, call.p("mobile")));
        server.on("/message/unBinding", call -> bind(call, null));
        server.on("/user/changepassword", this::changePassword);
        server.on("/auth/updateUserAccountInfo", this::changeAccount);
        server.on("/user/getUserBlackList", this::blackList);
        server.on("/user/setBlack", this::setBlack);
        server.on("/v2/sign/getSignInfo", call -> new Raw(LiveServer.reply(200, "成功", signInfo(call.me()))));
        server.on("/v2/sign/signIn", call -> sign(call, LocalDate.now(), 0));
        server.on("/v2/sign/repSignin", call -> sign(call, weekStart().plusDays(call.n("week", 0) - 1), seed.repSignMoney));
        server.on("/user/getusertask", this::tasks);
        server.on("/api/getverifyimg/getImg", this::captcha);
        server.on("/api/getverifyimg/img", call -> new Raw(png(0xFF3F51B5)));
        server.on("/stub/captcha", call -> captchas.get(lastCaptcha));
        server.on("/stub/feedback", call -> feedback);
        server.on("/user/new_finishtask", this::finishTask);
        server.on("/mobile/pay/createorder", this::createOrder);
        server.on("/mobile/pay/checkorder", this::checkOrder);
        server.on("/stub/pay", this::pay);
        server.on("/activity/activity_list/index", this::activities);
        server.on("/common/getRecruitQQ", call -> seed.serviceQQ);
        server.on("/common/appVersion", call -> seed.version);
        server.on("/stub/version", call -> seed.version.put("version_code", call.p("code")));
        server.on("/api/statlog/appLog", call -> {
            Map<String, String> entry = new LinkedHashMap<>(call.params);
            User user = call.user();
            entry.put("uid", user == null ? "" : String.valueOf(user.uid));
            feedback.add(entry);
            return null;
        });
        server.on("/common/resourceversion", call -> seed.resourceVersion);
        server.on("/index.php/common/getgiftlist", this::giftList);
        server.on("/index.php/common/getresource", call -> {
            JsonArray cars = new JsonArray();
            for (String car : seed.cars) {
                cars.add(LiveState.obj("src", IMG + car));
            }
            return LiveState.obj("carlist", cars);
        });
        // the pictures and files the app fetches: gift and car resources, room covers, avatars, the settings' pictures, the app
        LiveServer.Route picture = call -> new Raw(png(0xFFE91E63));
        for (LiveState.Gift gift : server.state.gifts) {
            server.on("/resource/mobile/image/chat/mgift" + gift.gid + ".png", picture);
            server.on("/resource/mobile/image/sendgift/mgift" + gift.gid + ".png", picture);
        }
        for (String car : seed.cars) {
            server.on(car, picture);
        }
        for (LiveState.Room room : server.state.rooms) {
            server.on(path(room.cover), picture);
        }
        for (User user : server.state.users) {
            server.on(path(user.headimage), picture);
        }
        // the settings' pictures in a colour of their own: a level picture shows on the portrait behind a user's page header
        LiveServer.Route setting = call -> new Raw(png(0xFF00695C));
        for (JsonElement level : server.state.appConf.getAsJsonArray("topUserLevel")) {
            server.on(path(level.getAsJsonObject().get("mobileLevelUrl").getAsString()), setting);
        }
        server.on(path(server.state.appConf.get("oneArAnchorImg").getAsString()), setting);
        server.on(APK, call -> {
            byte[] file = new byte[64 * 1024];
            new Random(7).nextBytes(file);
            return new Raw(file);
        });
    }

    static String path(String url) {
        return url == null ? "" : url.replaceFirst("^https?://[^/]+", "");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static User registered(LiveState state, String mobile) {
        for (User user : state.users) {
            if (mobile != null && (mobile.equals(user.phone) || mobile.equals(user.accountname))) {
                return user;
            }
        }
        return null;
    }

    /** Sends a new six-digit code to the phone unless refused says no. */
    Object sendCode(Call call, boolean refused, int code, String message) {
        String mobile = call.p("mobile");
        if (empty(mobile) || !mobile.matches("1\\d{10}")) {
            throw new Fail(400, "手机号格式错误");
        }
        if (refused) {
            throw new Fail(code, message);
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    /** Takes the code sent to mobile; a wrong or missing code fails. */
    void useCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            throw new Fail(4124, "短信验证码错误");
        }
        smsCodes.remove(mobile);
    }

    Object registerUser(Call call) {
        String mobile = call.p("accountname");
        if (registered(call.state, mobile) != null) {
            throw new Fail(4120, "该手机号已注册");
        }
        useCode(mobile, call.p("icode"));
        User user = new User();
        for (User other : call.state.users) {
            user.uid = Math.max(user.uid, other.uid + 1);
        }
        user.accountname = mobile;
        user.phone = mobile;
        user.password = call.p("password");
        user.accountid = String.valueOf(user.uid);
        user.nickname = "用户" + mobile.substring(mobile.length() - 4);
        user.sex = "1";
        user.wealthlevel = 1;
        call.state.users.add(user);
        return call.state.userInfo(user, call.state.login(user));
    }

    Object resetPassword(Call call) {
        User user = registered(call.state, call.p("mobile"));
        if (user == null) {
            throw new Fail(4110, "该手机号未注册");
        }
        useCode(call.p("mobile"), call.p("code"));
        if (empty(call.p("pwd")) || !call.p("pwd").equals(call.p("pwd2"))) {
            throw new Fail(4125, "两次输入的密码不一致");
        }
        user.password = call.p("pwd");
        return new Raw(LiveServer.reply(200, "密码已重置，请重新登录", null));
    }

    /** Binds mobile to the user, or (mobile null) unbinds the bound one. */
    Object bind(Call call, String mobile) {
        User me = call.me();
        useCode(mobile == null ? me.phone : mobile, call.p("code"));
        me.phone = mobile;
        if (mobile != null && !empty(call.p("pwd"))) {
            me.password = call.p("pwd");
        }
        return new Raw(LiveServer.reply(200, mobile == null ? "解绑成功" : "绑定成功", null));
    }

    Object changePassword(Call call) {
        User me = call.me();
        if (me.password == null || !me.password.equals(call.p("oldpassword"))) {
            throw new Fail(4111, "旧密码错误");
        }
        me.password = call.p("password");
        return null;
    }

    Object changeAccount(Call call) {
        User me = call.me();
        for (User user : call.state.users) {
            if (user != me && call.p("accountname").equals(user.accountname)) {
                throw new Fail(410, "该用户名已被占用");
            }
        }
        me.accountname = call.p("accountname");
        me.password = call.p("password");
        return null;
    }

    /** The blacklisted users, 20 a page, page from 0. */
    Object blackList(Call call) {
        User me = call.me();
        JsonArray list = new JsonArray();
        int page = (int) call.n("page", 0);
        for (int i = page * 20; i < Math.min(me.blacklist.size(), page * 20 + 20); i++) {
            User user = call.state.user(me.blacklist.get(i));
            LiveState.Room room = call.state.roomOf(user.uid);
            list.add(LiveState.obj("uid", String.valueOf(user.uid), "nickName", user.nickname, "headimage", user.headimage,
                    "isanchor", user.is_anchor, "creditlevel", user.wealthlevel,
                    "rid", room == null ? "" : String.valueOf(room.rid), "status", room != null && room.live ? 1 : 0,
                    "room_type", room == null ? 0 : room.roomType, "publicnotice", room == null ? "" : room.notice,
                    "phonehallposter", room == null ? "" : room.cover,
                    "usercount", room == null ? "0" : String.valueOf(call.state.online(room)), "timeLength", 0));
        }
        return list;
    }

    /** type 1 puts uid on the blacklist, 0 takes it off. */
    Object setBlack(Call call) {
        User me = call.me();
        User user = call.state.user(call.n("uid", -1));
        if (user == null) {
            throw new Fail(4403, "用户不存在");
        }
        me.blacklist.remove(user.uid);
        if (call.n("type", 0) == 1) {
            me.blacklist.add(user.uid);
        }
        return null;
    }

    static LocalDate weekStart() {
        LocalDate today = LocalDate.now();
        return today.minusDays(today.getDayOfWeek().getValue() - 1);
    }

    /** This week (Monday to Sunday): day n is 1 signed, 0 missed, 2 today unsigned; later days are left out. */
    JsonObject signInfo(User user) {
        Set<LocalDate> signed = signs.getOrDefault(user.uid, new LinkedHashSet<>());
        LocalDate start = weekStart();
        JsonObject list = new JsonObject();
        int continueDay = 0;
        for (int day = 1; day <= 7; day++) {
            LocalDate date = start.plusDays(day - 1);
            if (date.isAfter(LocalDate.now())) {
                break;
            }
            boolean done = signed.contains(date);
            list.addProperty(String.valueOf(day), done ? 1 : date.equals(LocalDate.now()) ? 2 : 0);
            continueDay = done ? continueDay + 1 : date.equals(LocalDate.now()) ? continueDay : 0;
        }
        return LiveState.obj("startDate", start.toString().substring(5).replace('-', '.'),
                "endDate", start.plusDays(6).toString().substring(5).replace('-', '.'), "continueDay", continueDay,
                "signStatus", signed.contains(LocalDate.now()) ? 1 : 0, "chestStatus", signed.size() == 7 ? 1 : 0,
                "repSignMoney", seed.repSignMoney, "boxImg", IMG + "/resource/mobile/sign/box.png",
                "get", seed.signReward, "level", 1, "list", list);
    }

    /** Signs date (today, or a missed day of this week for price); the reward goes to the user's wealth. */
    Object sign(Call call, LocalDate date, long price) {
        User me = call.me();
        Set<LocalDate> signed = signs.computeIfAbsent(me.uid, uid -> new LinkedHashSet<>());
        if (signed.contains(date)) {
            throw new Fail(401, "今天已经签到过了");
        }
        if (date.isBefore(weekStart()) || date.isAfter(LocalDate.now())
                || (price > 0 && !date.isBefore(LocalDate.now()))) {
            throw new Fail(400, "不能补签这一天");
        }
        if (price > 0) {
            call.state.spend(me, price, 4106);
        }
        signed.add(date);
        call.state.addWealth(me, seed.signReward);
        return new Raw(LiveServer.reply(200, (price > 0 ? "补签成功" : "签到成功") + "，获得" + seed.signReward + "财富值", null));
    }

    /** Whether the user has done what a newcomer task asks ("done" of the seed). */
    boolean done(Call call, User me, String what) {
        switch (what) {
            case "register":
                return true;
            case "nickname":
                return !empty(me.city);
            case "follow":
                return !me.follows.isEmpty();
            case "phone":
                return !empty(me.phone);
            case "gift":
                for (LiveState.GiftEvent event : call.state.giftLog) {
                    if (event.from == me.uid) {
                        return true;
                    }
                }
                return false;
            default: // "pay": a paid order
                for (Order order : orders.values()) {
                    if (order.uid == me.uid && order.paid) {
                        return true;
                    }
                }
                return false;
        }
    }

    /** Each task: finish "1" while not done, "2" once done; draw "1" until its reward is taken, then "2". */
    Object tasks(Call call) {
        User me = call.me();
        JsonArray list = new JsonArray();
        for (Map<String, Object> task : seed.tasks) {
            boolean drawn = drawnTasks.getOrDefault(me.uid, new LinkedHashSet<>()).contains(task.get("taskid"));
            list.add(LiveState.obj("taskid", task.get("taskid"), "task_title", task.get("task_title"),
                    "give_num", task.get("give_num"), "finish", done(call, me, (String) task.get("done")) ? "2" : "1",
                    "draw", drawn ? "2" : "1"));
        }
        return list;
    }

    Object captcha(Call call) {
        String t = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        captchas.put(t, String.format("%04d", random.nextInt(10000)));
        lastCaptcha = t;
        return "http://api.live.example/api/getverifyimg/img?t=" + t;
    }

    Object finishTask(Call call) {
        User me = call.me();
        String code = captchas.remove(call.p("t"));
        if (code == null || !code.equals(call.p("authcode"))) {
            throw new Fail(4301, "图片验证码错误");
        }
        for (Map<String, Object> task : seed.tasks) {
            if (task.get("taskid").equals(call.p("taskid"))) {
                if (!done(call, me, (String) task.get("done"))) {
                    throw new Fail(4302, "任务还未完成");
                }
                if (!drawnTasks.computeIfAbsent(me.uid, uid -> new LinkedHashSet<>()).add(call.p("taskid"))) {
                    throw new Fail(4303, "奖励已领取");
                }
                long reward = Long.parseLong((String) task.get("give_num"));
                if ("pay".equals(task.get("done"))) {
                    me.money += reward;
                } else {
                    call.state.addWealth(me, reward);
                }
                return null;
            }
        }
        throw new Fail(400, "任务不存在");
    }

    Object createOrder(Call call) {
        User me = call.me();
        long amount = call.n("amount", 0);
        if (amount <= 0) {
            throw new Fail(400, "充值金额错误");
        }
        Order order = new Order();
        order.orderid = "NS" + System.currentTimeMillis() + orders.size();
        order.uid = me.uid;
        order.amount = amount;
        orders.put(order.orderid, order);
        return LiveState.obj("orderid", order.orderid, "type", call.n("type", 0),
                "url", "https://pay.streamapp.example/mobile/pay/page?orderid=" + order.orderid);
    }

    Order order(Call call) {
        Order order = orders.get(call.p("orderid"));
        if (order == null) {
            throw new Fail(4001, "订单不存在");
        }
        return order;
    }

    Object checkOrder(Call call) {
        Order order = order(call);
        if (order.uid != call.me().uid) {
            throw new Fail(4001, "订单不存在");
        }
        boolean first = true;
        for (Order other : orders.values()) {
            first &= other == order || other.uid != order.uid || !other.paid;
        }
        return LiveState.obj("is_pay", order.paid, "firstcharge", order.paid && first ? 1 : 0);
    }

    Object pay(Call call) {
        Order order = order(call);
        if (!order.paid) {
            order.paid = true;
            call.state.user(order.uid).money += order.amount;
        }
        return null;
    }

    /** 10 a page, pagenum from 0; state 1 while the activity runs, 0 once it has ended. */
    Object activities(Call call) {
        JsonArray list = new JsonArray();
        int page = (int) call.n("pagenum", 0);
        for (int i = page * 10; i < Math.min(seed.activities.size(), page * 10 + 10); i++) {
            Map<String, Object> act = seed.activities.get(i);
            LocalDate start = LocalDate.now().plusDays(((Number) act.get("startDays")).longValue());
            LocalDate end = LocalDate.now().plusDays(((Number) act.get("endDays")).longValue());
            list.add(LiveState.obj("act_id", act.get("act_id"), "act_name", act.get("act_name"), "act_img", IMG + act.get("act_img"),
                    "act_desc", act.get("act_desc"), "link", act.get("link"), "start_time", start.toString(),
                    "end_time", end.toString(), "state", end.isBefore(LocalDate.now()) ? 0 : 1));
        }
        return LiveState.obj("list", list);
    }

    Object giftList(Call call) {
        JsonArray list = new JsonArray();
        for (LiveState.Gift gift : call.state.gifts) {
            list.add(LiveState.obj("gid", gift.gid, "name", gift.name, "type", gift.type, "price", gift.price, "restype", 1,
                    "isshow", 1));
        }
        return list;
    }

    /** A small picture of one colour. */
    static byte[] png(int argb) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
