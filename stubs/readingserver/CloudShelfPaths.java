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
 * The reading back end's paths for the cloud shelf (part of the reading back-end stand-in): the
 * books a user bought (from the user's orders; cloud/shelf?type=book), removing books or pre-orders
 * (type=presale) from it (cloud/shelfDelete), and a bought book's text to download (book/download: the free chapters and
 * the ones the user bought). Albums and pre-orders are lists the server keeps per user (empty
 * until someone has them).
 */
class CloudShelfPaths implements ReadingServer.Feature {

    /** usr -> the book ids taken off the user's cloud shelf */
    final Map<String, Set<Integer>> removed = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> albums = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> preOrders = new LinkedHashMap<>();

    @Override
    public boolean serve(ReadingServer server, ReadingServer.Call c, String path) throws IOException {
        switch (path) {
            case "/zyapi/cloud/shelf":
                shelf(server, c);
                return true;
            case "/zyapi/cloud/shelfDelete":
                String usr = server.user(c.p("usr")).usr;
                Set<Integer> gone = removed.computeIfAbsent(usr, k -> new HashSet<>());
                List<Map<String, Object>> ordered = preOrders.getOrDefault(usr, new ArrayList<>());
                int n = 0;
                for (String id : c.p("ids").split(",")) {
                    if (c.p("type").equals("presale")) {
                        n += ordered.removeIf(o -> String.valueOf(o.get("bookId")).equals(id.trim())) ? 1 : 0;
                    } else {
                        n += gone.add(NotesPaths.parse(id.trim())) ? 1 : 0;
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("deleted", n);
                ReadingServer.json(c.ex, 0, "ok", m);
                return true;
            case "/zyapi/book/download":
                download(server, c);
                return true;
            default:
                return false;
        }
    }

    void shelf(ReadingServer server, ReadingServer.Call c) throws IOException {
        String usr = server.user(c.p("usr")).usr;
        String type = c.p("type");
        if (type.equals("album")) {
            ReadingServer.json(c.ex, 0, "ok", albums.getOrDefault(usr, new ArrayList<>()));
            return;
        }
        if (type.equals("presale")) {
            ReadingServer.json(c.ex, 0, "ok", preOrders.getOrDefault(usr, new ArrayList<>()));
            return;
        }
        ReadingServer.json(c.ex, 0, "ok", books(server, usr));
    }

    /** the books usr bought (from the user's orders), less the ones taken off the cloud shelf */
    List<Map<String, Object>> books(ReadingServer server, String usr) {
        Map<Integer, Map<String, Object>> bought = new LinkedHashMap<>();
        Set<Integer> gone = removed.getOrDefault(usr, new HashSet<>());
        for (ReadingServer.Order o : server.orders) {
            ReadingServer.Book book = server.books.get(o.bookId);
            if (!o.usr.equals(usr) || book == null || gone.contains(o.bookId)) {
                continue;
            }
            Map<String, Object> m = bought.computeIfAbsent(o.bookId, k -> new LinkedHashMap<>());
            m.put("bookId", book.id);
            m.put("bookName", book.name);
            m.put("author", book.author);
            m.put("type", 1);
            m.put("chapter", Math.max(o.chapterId, (Integer) m.getOrDefault("chapter", 0)));
            m.put("buyTime", Math.max(o.time, (Long) m.getOrDefault("buyTime", 0L)));
        }
        return new ArrayList<>(bought.values());
    }

    void download(ReadingServer server, ReadingServer.Call c) throws IOException {
        ReadingServer.Book book = server.book(c);
        if (book == null) {
            ReadingServer.send(c.ex, 404, "text/plain", "no book".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder text = new StringBuilder();
        for (ReadingServer.Chapter ch : book.chapters) {
            if (ch.price == 0 || server.bought(server.user(c.p("usr")).usr, book.id, ch.id)) {
                text.append(ch.content).append('\n');
            }
        }
        ReadingServer.file(c.ex, "text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8), book.modified);
    }
}
