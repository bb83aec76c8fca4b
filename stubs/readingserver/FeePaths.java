package readingserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reading back end's paths for paid chapters (part of the reading back-end stand-in): a
 * chapter's order (book/order: its price, the reader's balance and the fee page's buttons), its
 * preview text (book/preview) and the recharge page (pay/recharge). Buying is Order.Pack of the
 * app page; with too little balance the order's button leads to recharging instead, and the
 * recharge page only reaches the pay channel, which this stand-in never pays.
 */
class FeePaths implements ReadingServer.Feature {

    static final String BASE = "https://api.example";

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
}
