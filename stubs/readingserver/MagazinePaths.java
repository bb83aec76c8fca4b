package readingserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The reading back end's magazine paths (part of the reading back-end stand-in): a magazine's
 * issues after a number (magazine/issues), an issue's file (book/file, or book/download of an issue) and subscribing to a
 * magazine's next issues (the magazine page, Act=magazineOrder). One weekly magazine is kept, with
 * its issues.
 */
class MagazinePaths implements ReadingServer.Feature {

    static class Issue {
        int bookId;
        int issueNo;
        String name;
        String text;
    }

    static final int MAGAZINE_ID = 20001;
    static final String MAGAZINE_NAME = "读者周刊";

    final List<Issue> issues = new ArrayList<>();
    /** usr -> the magazines the user subscribed to */
    final Map<String, Set<Integer>> subscribed = new LinkedHashMap<>();

    MagazinePaths() {
        for (int n = 1; n <= 3; n++) {
            Issue issue = new Issue();
            issue.bookId = MAGAZINE_ID * 10 + n;
            issue.issueNo = n;
            issue.name = MAGAZINE_NAME + "第" + n + "期";
            StringBuilder text = new StringBuilder(issue.name).append('\n');
            for (int line = 1; line <= 20; line++) {
                text.append(issue.name).append(" 第").append(line).append("段：这一期的文章。\n");
            }
            issue.text = text.toString();
            issues.add(issue);
        }
    }

    @Override
    public boolean serve(ReadingServer server, ReadingServer.Call c, String path) throws IOException {
        switch (path) {
            case "/zyapi/magazine/issues":
                list(c);
                return true;
            case "/zyapi/book/file":
                file(c);
                return true;
            case "/zyapi/book/download":
                return issue(c.i("bookId")) != null && file(c);
            case "/zybook3/app/magazine.php":
                order(server, c);
                return true;
            default:
                return false;
        }
    }

    void list(ReadingServer.Call c) throws IOException {
        if (c.i("magaId") != MAGAZINE_ID) {
            ReadingServer.json(c.ex, 1, "没有这本期刊", null);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Issue issue : issues) {
            if (issue.issueNo > Math.max(0, c.i("from"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bookId", String.valueOf(issue.bookId));
                m.put("name", issue.name);
                m.put("fileName", issue.name);
                m.put("iconUrl", FeePaths.BASE + "/zyapi/bookshelf/getCoverPic?bookId=" + issue.bookId);
                m.put("issueNo", String.valueOf(issue.issueNo));
                list.add(m);
            }
        }
        ReadingServer.json(c.ex, 0, "ok", list);
    }

    Issue issue(int bookId) {
        for (Issue issue : issues) {
            if (issue.bookId == bookId) {
                return issue;
            }
        }
        return null;
    }

    /** an issue's file (book/file, and book/download for an issue); true */
    boolean file(ReadingServer.Call c) throws IOException {
        Issue issue = issue(c.i("bookId"));
        if (issue == null) {
            ReadingServer.send(c.ex, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
        } else {
            ReadingServer.file(c.ex, "application/octet-stream", issue.text.getBytes(StandardCharsets.UTF_8), 1700000000000L);
        }
        return true;
    }

    /** subscribing to the magazine's next issues */
    void order(ReadingServer server, ReadingServer.Call c) throws IOException {
        if (!"magazineOrder".equals(c.p("Act")) || c.i("magaId") != MAGAZINE_ID) {
            ReadingServer.json(c.ex, 1, "没有这本期刊", null);
            return;
        }
        String usr = server.user(c.p("usr")).usr;
        boolean added = subscribed.computeIfAbsent(usr, k -> new HashSet<>()).add(MAGAZINE_ID);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("magaId", MAGAZINE_ID);
        m.put("subscribed", true);
        ReadingServer.json(c.ex, 0, added ? "订阅成功" : "已订阅", m);
    }
}
