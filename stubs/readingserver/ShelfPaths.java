package readingserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The reading back end's shelf, store and mine paths (part of the reading server stand-in): the
 * shelf's recommended books, the daily sign-in, the week's reading minutes, the window configs of
 * sys init, the store's channels and the mine page's account data. Each answer is computed from
 * the server's books and the per-user state kept here.
 */
public class ShelfPaths {

    static final String COVER = "https://api.example/zyapi/bookshelf/getCoverPic?bookId=";
    static final String API = "https://api.example/zyapi/";
    static final String PAGE = "https://api.example/zybook3/app/app.php?ca=";

    final Map<String, Set<String>> signDays = new LinkedHashMap<>();
    final Map<String, Integer> readMinutes = new LinkedHashMap<>();
    final Map<String, String> channels = new LinkedHashMap<>();

    /**
     * Answers path when it is one of these; false leaves it to the server.
     */
    synchronized boolean handle(ReadingServer server, ReadingServer.Call c, String path) throws IOException {
        String usr = c.p("usr").isEmpty() ? "guest" : c.p("usr");
        switch (path) {
            case "/zyapi/bookshelf/sendBook":
                ReadingServer.json(c.ex, 0, "ok", recommend(server, c.p("id")));
                return true;
            case "/zyapi/bookshelf/sign":
                ReadingServer.json(c.ex, 0, "ok", sign(usr, "sign".equals(c.p("act"))));
                return true;
            case "/zyapi/bookshelf/readTime":
                if ("add".equals(c.p("act"))) {
                    readMinutes.put(usr, minutes(usr) + Math.max(0, c.i("minutes")));
                }
                Map<String, Object> time = new LinkedHashMap<>();
                time.put("minutes", minutes(usr));
                ReadingServer.json(c.ex, 0, "ok", time);
                return true;
            case "/zyapi/sys/init":
                ReadingServer.json(c.ex, 0, "ok", sysInit("Y".equals(c.p("olduser"))));
                return true;
            case "/zyapi/channel/list":
                ReadingServer.json(c.ex, 0, "ok", channels(usr, c.p("key")));
                return true;
            case "/zyapi/channel/upload":
                channels.put(usr, c.p("data"));
                ReadingServer.json(c.ex, 0, "ok", null);
                return true;
            case "/zyapi/user/mine":
                ReadingServer.json(c.ex, 0, "ok", mine(server, usr));
                return true;
            default:
                return false;
        }
    }

    int minutes(String usr) {
        Integer minutes = readMinutes.get(usr);
        return minutes == null ? 0 : minutes;
    }

    /** Up to three of the server's books, each with the store's download command that puts it on the shelf. */
    Map<String, Object> recommend(ReadingServer server, String id) {
        List<Map<String, Object>> books = new ArrayList<>();
        for (ReadingServer.Book book : server.books.values()) {
            if (books.size() == 3) {
                break;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(book.id));
            item.put("name", book.name);
            item.put("cover", COVER + book.id);
            item.put("action", "{\"Action\":\"download\",\"Data\":{\"DownloadInfo\":{\"Type\":1,\"FileName\":\""
                    + book.name + ".txt\",\"FileId\":" + book.id + ",\"DownloadUrl\":\"" + API + "book/download?bookId="
                    + book.id + "\"},\"Charging\":{\"Price\":\"0\"}}}");
            books.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id", id);
        body.put("title", "为你推荐");
        body.put("desc", "加入书架，随时阅读");
        body.put("books", books);
        return body;
    }

    /** Today's sign-in of usr (signing in first when asked) and the header's digests. */
    Map<String, Object> sign(String usr, boolean signIn) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Set<String> days = signDays.get(usr);
        if (days == null) {
            days = new HashSet<>();
            signDays.put(usr, days);
        }
        if (signIn) {
            days.add(today);
        }
        boolean signed = days.contains(today);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("isSigned", signed);
        body.put("signText", signed ? "已签到" + days.size() + "天" : "签到领福利");
        List<Map<String, Object>> actions = new ArrayList<>();
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("id", "welfare");
        action.put("name", "连续签到" + days.size() + "天");
        action.put("type", 1);
        action.put("url", PAGE + "User.Sign");
        actions.add(action);
        body.put("actions", actions);
        Map<String, Object> daily = new LinkedHashMap<>();
        daily.put("id", today);
        daily.put("type", 0);
        daily.put("text", "读书使人充实。");
        body.put("daily", daily);
        return body;
    }

    /** The window configs: the recommend window (10), and the old users' one when asked. */
    Map<String, Object> sysInit(boolean oldUser) {
        long now = System.currentTimeMillis();
        String window = "{\"id\":10,\"startTime\":" + (now - 3600000L) + ",\"endTime\":" + (now + 86400000L)
                + ",\"url\":\"\",\"windSize\":3}";
        Map<String, Object> windows = new LinkedHashMap<>();
        windows.put("10", window);
        if (oldUser) {
            windows.put("10oduf", "[" + window + "]");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("windows", windows);
        return body;
    }

    /** The user's uploaded channels, else the store's: featured and the three sets. */
    Object channels(String usr, String key) {
        String stored = channels.get(usr);
        if (stored != null && !stored.isEmpty()) {
            return com.google.gson.JsonParser.parseString(stored);
        }
        String[][] all = {{"ch_feature", "精选"}, {"ch_male", "男生"}, {"ch_female", "女生"}, {"ch_publish", "出版"},
                {"ch_cartoon", "漫画"}};
        List<Map<String, Object>> my = new ArrayList<>();
        List<String> order = new ArrayList<>();
        for (String[] channel : all) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", channel[0]);
            item.put("name", channel[1]);
            item.put("url", PAGE + "Channel.Index&key=" + channel[0]);
            item.put("isNative", false);
            my.add(item);
            order.add(channel[0]);
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("myChannels", my);
        body.put("moreChannels", new ArrayList<>());
        body.put("activityChannels", new ArrayList<>());
        body.put("selectedActivities", new ArrayList<>());
        body.put("channelOrder", order);
        body.put("channelType", key.isEmpty() ? "ch_feature" : key);
        body.put("updateTime", now);
        body.put("syncTime", now);
        return body;
    }

    /** The mine page's account data of usr: its books are those of its cloud shelf, its notes those it keeps in the cloud. */
    Map<String, Object> mine(ReadingServer server, String usr) {
        ReadingServer.User user = server.user(usr);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("nick", user.nick);
        info.put("avatar", ReadingServer.avatarUrl(user.usr));
        info.put("isVip", false);
        info.put("rank", "Lv1");
        info.put("readTime", minutes(usr) * 60L);
        for (ReadingServer.Feature f : server.features) {
            if (f instanceof CloudShelfPaths) {
                info.put("myBook", ((CloudShelfPaths) f).books(server, user.usr).size());
            } else if (f instanceof NotesPaths) {
                info.put("noteNum", ((NotesPaths) f).noteCount(user.usr));
            }
        }
        info.put("homepageUrl", PAGE + "User.Info");
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("balance", user.balance);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userInfo", info);
        body.put("account", account);
        body.put("sign", link(PAGE + "User.Sign"));
        body.put("vip", link(PAGE + "Vip.Index"));
        Map<String, Object> card = link(PAGE + "Vip.Card&act=list");
        card.put("expiring", user.cardExpiring);
        card.put("timestamp", cardTime);
        body.put("card", card);
        body.put("freeVip", link(PAGE + "Vip.Gift"));
        body.put("freeModel", link(PAGE + "Free.Mode"));
        return body;
    }

    /** when the cards last changed (seconds): at the server's start */
    final long cardTime = System.currentTimeMillis() / 1000;

    static Map<String, Object> link(String url) {
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("url", url);
        return link;
    }
}
