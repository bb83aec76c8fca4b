package readingserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The reading back end's paths for paid chapters (part of the reading back-end stand-in): a
 * chapter's order (book/order: its price, the reader's balance and the fee page's buttons), its
 * preview text (book/preview) and the recharge page (pay/recharge). Buying is Order.Pack of the
 * app page; with too little balance the order's button leads to recharging instead, and the
 * recharge page only reaches the pay channel, which this stand-in never pays. A chapter not bought
 * also offers an activity (the fee page's ad entry, fee/activity): a coupon of the chapter's price,
 * once a user and book (fee/coupon credits it to the balance), and once it is taken, gifts for a
 * recharge (fee/rechargeGift hands back the recharge's pay command, which is never paid).
 */
class FeePaths implements ReadingServer.Feature {

    static final String BASE = "https://api.example";

    /** the amounts of a recharge, in coins (100 a yuan) */
    static final int[] RECHARGE = {600, 3000};

    /** the coupons taken: usr + "|" + book id */
    final Set<String> coupons = Collections.synchronizedSet(new HashSet<>());

    @Override
    public boolean serve(ReadingServer server, ReadingServer.Call c, String path) throws IOException {
        switch (path) {
            case "/zyapi/book/order":
                order(server, c);
                return true;
            case "/zyapi/book/preview":
                preview(server, c);
                return true;
            case "/zyapi/pay/recharge":
                recharge(server, c);
                return true;
            case "/zyapi/fee/activity":
                activity(server, c);
                return true;
            case "/zyapi/fee/coupon":
                coupon(server, c);
                return true;
            case "/zyapi/fee/rechargeGift":
                rechargeGift(c);
                return true;
            default:
                return false;
        }
    }

    ReadingServer.Chapter chapter(ReadingServer server, ReadingServer.Call c) {
        ReadingServer.Book book = server.book(c);
        int cid = c.i("chapterId");
        return book == null || cid < 1 || cid > book.chapters.size() ? null : book.chapters.get(cid - 1);
    }

    static Map<String, Object> button(String name, String type, String url, boolean light) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("name", name);
        b.put("type", type);
        b.put("url", url);
        b.put("light", light);
        return b;
    }

    /** the order of a chapter for the user: its fee unit (20: sold by chapter), the price and balance in coins, and what to tap */
    void order(ReadingServer server, ReadingServer.Call c) throws IOException {
        ReadingServer.Book book = server.book(c);
        ReadingServer.Chapter ch = chapter(server, c);
        if (ch == null) {
            ReadingServer.json(c.ex, 1, "没有这一章", null);
            return;
        }
        ReadingServer.User u = server.user(c.p("usr"));
        boolean bought = ch.price == 0 || server.bought(u.usr, book.id, ch.id);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("bookId", book.id);
        info.put("chapterId", ch.id);
        info.put("feeUnit", bought ? 0 : 20);
        info.put("chapterPreReadUrl", BASE + "/zyapi/book/preview?bookId=" + book.id + "&chapterId=" + ch.id);
        Map<String, Object> charging = new LinkedHashMap<>();
        charging.put("price", bought ? 0 : ch.price / 100.0);
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("price", ch.price + "阅饼");
        fee.put("amount", u.balance + "阅饼");
        fee.put("autoBuy", false);
        List<Map<String, Object>> buttons = new ArrayList<>();
        if (u.balance >= ch.price) {
            buttons.add(button("购买本章", "api_command", BASE + "/zybook3/app/app.php?ca=Order.Pack&bid=" + book.id + "&cid=" + ch.id, true));
        } else {
            buttons.add(button("充值购买本章", "half_h5", BASE + "/zyapi/pay/recharge?bookId=" + book.id + "&chapterId=" + ch.id, true));
        }
        fee.put("buttons", buttons);
        if (!bought) {
            boolean couponTaken = coupons.contains(u.usr + "|" + book.id);
            Map<String, Object> ad = button(couponTaken ? "充值有礼" : "领取本章优惠券", "api_pop",
                    BASE + "/zyapi/fee/activity?bookId=" + book.id + "&chapterId=" + ch.id, false);
            fee.put("adInfo", ad);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("downloadInfo", info);
        order.put("chargingInfo", charging);
        order.put("feePreInfo", fee);
        ReadingServer.json(c.ex, 0, "ok", order);
    }

    /** the first lines of a chapter's text (under its title), which may be read before it is bought */
    void preview(ReadingServer server, ReadingServer.Call c) throws IOException {
        ReadingServer.Chapter ch = chapter(server, c);
        if (ch == null) {
            ReadingServer.send(c.ex, 404, "text/plain", "no chapter".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] lines = ch.content.split("\n");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < Math.min(5, lines.length); i++) {
            text.append(lines[i]).append('\n');
        }
        ReadingServer.send(c.ex, 200, "text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** the recharge page: amounts to pay, each handed to the pay channel */
    void recharge(ReadingServer server, ReadingServer.Call c) throws IOException {
        ReadingServer.User u = server.user(c.p("usr"));
        StringBuilder html = new StringBuilder("<html><body><h1>充值</h1><p>余额：").append(u.balance).append("阅饼</p>");
        for (int amount : new int[]{600, 3000}) {
            html.append("<p><a href=\"javascript:window.readerApp.do_command('{\\\"Action\\\":\\\"pay\\\",\\\"amount\\\":")
                    .append(amount).append("}')\">充值").append(amount / 100).append("元</a></p>");
        }
        ReadingServer.send(c.ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> gift(String giftDesc, String limitDesc) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("giftDesc", giftDesc);
        g.put("limitDesc", limitDesc);
        return g;
    }

    /** the activity offered on a chapter's fee page: the book's coupon (type 68) until taken, then recharge gifts (type 65) */
    void activity(ReadingServer server, ReadingServer.Call c) throws IOException {
        ReadingServer.Book book = server.book(c);
        ReadingServer.Chapter ch = chapter(server, c);
        if (ch == null) {
            ReadingServer.json(c.ex, 1, "没有这一章", null);
            return;
        }
        ReadingServer.User u = server.user(c.p("usr"));
        Map<String, Object> info = new LinkedHashMap<>();
        List<Map<String, Object>> gifts = new ArrayList<>();
        Map<String, Object> body = new LinkedHashMap<>();
        if (!coupons.contains(u.usr + "|" + book.id)) {
            // the reader tells a reward's kind by the activity's id, so each activity's id is its type
            info.put("typeId", 68);
            info.put("id", 68);
            gifts.add(gift(ch.price + "阅饼优惠券", "限《" + book.name + "》使用"));
            body.put("apiUrl", BASE + "/zyapi/fee/coupon?bookId=" + book.id + "&chapterId=" + ch.id);
        } else {
            info.put("typeId", 65);
            info.put("id", 65);
            info.put("subName", "充值有礼");
            info.put("name", "充值到账后，礼包随阅饼一起发放");
            List<Map<String, Object>> pays = new ArrayList<>();
            for (int amount : RECHARGE) {
                gifts.add(gift("充" + amount / 100 + "元送" + amount / 10 + "阅饼", "每个账号限领一次"));
                Map<String, Object> pay = new LinkedHashMap<>();
                pay.put("show_name", "充值" + amount / 100 + "元");
                pay.put("recharge_key", String.valueOf(amount));
                pay.put("selected", amount == RECHARGE[0]);
                pays.add(pay);
            }
            body.put("rechargeList", pays);
            body.put("apiUrl", BASE + "/zyapi/fee/rechargeGift?bookId=" + book.id);
        }
        info.put("gifts", gifts);
        body.put("activityInfo", info);
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    /** takes the book's coupon: the chapter's price goes to the balance, once a user and book */
    void coupon(ReadingServer server, ReadingServer.Call c) throws IOException {
        ReadingServer.Book book = server.book(c);
        ReadingServer.Chapter ch = chapter(server, c);
        if (ch == null) {
            ReadingServer.json(c.ex, 1, "没有这一章", null);
            return;
        }
        ReadingServer.User u = server.user(c.p("usr"));
        if (!coupons.add(u.usr + "|" + book.id)) {
            ReadingServer.json(c.ex, 1, "优惠券已领取", null);
            return;
        }
        u.balance += ch.price;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", u.balance);
        ReadingServer.json(c.ex, 0, "领取成功", m);
    }

    /** a recharge's gifts: the pay command of the chosen amount (the pay channel never pays here) */
    void rechargeGift(ReadingServer.Call c) throws IOException {
        int amount = c.i("rechargeKey");
        if (amount != RECHARGE[0] && amount != RECHARGE[1]) {
            ReadingServer.json(c.ex, 1, "没有这个充值金额", null);
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("command", "{\"Action\":\"pay\",\"amount\":" + amount + "}");
        ReadingServer.json(c.ex, 0, "ok", m);
    }
}
