package readingserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the reading SDK's back end (the paths of com.torbedor.iReader.app.URL on
 * api.example: /zyapi/... and /zybook3/...), plus the HTTP DNS query of app.http.HttpDnsResolver
 * (/d?dn=host, answered from the hosts file). A plain Java program with its state in memory:
 * books with chapters and covers, users, orders and notes; every answer is computed from that
 * state. JSON answers are {"code":0,"msg":...,"body":...}.
 *
 * Start: java -cp target/classes:gson.jar readingserver.ReadingServer [--host 127.0.0.2]
 * [--http-port 80] [--https-port 443 --keystore stubs/x.p12 --storepass pw] [--hosts stubs/hosts]
 * A port 0 takes a free port. When listening it prints one line: "READY http=N https=M".
 * With -Dstub.parent=stdin it ends when its standard input closes (server.StandIn.endWithParent).
 */
public class ReadingServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static class Chapter {
        public int id;
        public String name;
        public String content;
        public int price;
    }

    public static class Book {
        public int id;
        public String name;
        public String author;
        public int color;
        public long modified;
        public List<Chapter> chapters = new ArrayList<>();
    }

    public static class User {
        public String usr;
        public String nick;
        public int balance;
        /** the amount of the user's cards about to expire */
        public String cardExpiring = "0";
        public int avatarSize;
        public String avatarName;
        /** the picture's size in pixels (0 when it is no picture) */
        public int avatarWidth;
        public int avatarHeight;
    }

    public static class Order {
        public int id;
        public String usr;
        public int bookId;
        public int chapterId;
        public int price;
        public long time = System.currentTimeMillis();
    }

    public static class Note {
        public int id;
        public int bookId;
        public int chapterId;
        public String usr;
        public String content;
        public int praise;
    }

    final Map<Integer, Book> books = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<String> errorReports = new ArrayList<>();
    /** how long each answer waits before it is made, as on a slow network (set by /test/slow?ms=) */
    volatile long slowMillis;
    final Map<String, String> hosts = new LinkedHashMap<>();
    final ShelfPaths shelf = new ShelfPaths();

    /** A feature's paths: serve answers a path it knows and returns true. */
    interface Feature {
        boolean serve(ReadingServer server, Call call, String path) throws IOException;
    }

    final List<Feature> features = new ArrayList<>();

    public ReadingServer() {
        String[][] seed = {{"山河故人", "林远"}, {"星夜书简", "苏晚"}, {"长街旧事", "周行"}};
        for (int b = 0; b < seed.length; b++) {
            Book book = new Book();
            book.id = 10001 + b;
            book.name = seed[b][0];
            book.author = seed[b][1];
            book.color = new int[]{0x3F51B5, 0x009688, 0xE64A19}[b];
            book.modified = 1700000000000L + b * 86400000L;
            for (int c = 1; c <= 5; c++) {
                Chapter chapter = new Chapter();
                chapter.id = c;
                chapter.name = "第" + c + "章";
                StringBuilder text = new StringBuilder(chapter.name).append('\n');
                for (int line = 1; line <= 40; line++) {
                    text.append(book.name).append(" · ").append(chapter.name).append(" 第").append(line)
                            .append("段：").append(book.author).append("写下的这一段文字，在这里被读者读到。\n");
                }
                chapter.content = text.toString();
                chapter.price = c <= 2 ? 0 : 10;
                book.chapters.add(chapter);
            }
            books.put(book.id, book);
        }
        Note note = new Note();
        note.id = 1;
        note.bookId = 10001;
        note.chapterId = 1;
        note.usr = "reader";
        note.content = "开篇很好";
        notes.add(note);
        features.add(new NotesPaths());
        features.add(new MagazinePaths());
        features.add(new CloudShelfPaths());
        features.add(new FeePaths());
        features.add(new AudioPaths());
    }

    synchronized User user(String usr) {
        String key = usr == null || usr.isEmpty() ? "guest" : usr;
        User u = users.get(key);
        if (u == null) {
            u = new User();
            u.usr = key;
            u.nick = key;
            u.balance = 0;
            users.put(key, u);
        }
        return u;
    }

    // ---- the request ---------------------------------------------------------------------------

    static final class Call {
        final HttpExchange ex;
        final Map<String, String> params = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            parse(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = readAll(in);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    params.put(k, v);
                } catch (Exception ignored) {
                }
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int i(String name) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean noBody = data == null || status == 304 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
        ex.close();
    }

    static void json(HttpExchange ex, int code, String msg, Object body) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("body", body);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    static String httpDate(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    /**
     * A file answer: Last-Modified with If-Modified-Since (304), and "Range: bytes=N-" (206).
     */
    static void file(HttpExchange ex, String type, byte[] data, long modified) throws IOException {
        Headers h = ex.getResponseHeaders();
        String lastModified = httpDate(modified);
        h.set("Last-Modified", lastModified);
        h.set("Accept-Ranges", "bytes");
        if (lastModified.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
            send(ex, 304, null, null);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= data.length) {
                h.set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            h.set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            byte[] part = new byte[data.length - from];
            System.arraycopy(data, from, part, 0, part.length);
            send(ex, 206, type, part);
            return;
        }
        send(ex, 200, type, data);
    }

    // ---- the paths -----------------------------------------------------------------------------

    void handle(HttpExchange ex) throws IOException {
        Call c = new Call(ex);
        String path = ex.getRequestURI().getPath();
        if (path.equals("/test/slow")) {
            slowMillis = c.i("ms");
            json(ex, 0, "ok", slowMillis);
            return;
        }
        try {
            Thread.sleep(slowMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            if (UserDownloadHandler.of(this).handle(c, path)) return;
            switch (path) {
                case "/d":
                    String ip = hosts.get(c.p("dn"));
                    send(ex, 200, "text/plain", (ip == null ? "" : ip).getBytes(StandardCharsets.UTF_8));
                    return;
                case "/zybook3/app/app.php":
                    page(c);
                    return;
                case "/zyapi/bookshelf/getCoverPic":
                    cover(c);
                    return;
                case "/zyapi/user/avatar":
                    avatar(c);
                    return;
                case "/zyapi/book/header":
                    header(c);
                    return;
                case "/zyapi/book/chapter":
                    chapter(c);
                    return;
                case "/zyapi/book/reportError":
                    errorReports.add(new String(c.body, StandardCharsets.UTF_8));
                    Map<String, Object> report = new LinkedHashMap<>();
                    report.put("id", errorReports.size());
                    report.put("length", c.body.length);
                    report.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
                    json(ex, 0, "ok", report);
                    return;
                case "/zyapi/idea/praise":
                    praise(c);
                    return;
                case "/zyapi/user/uploadAvatar":
                    upload(c);
                    return;
                default:
                    if (shelf.handle(this, c, path)) return;
                    for (Feature feature : features) {
                        if (feature.serve(this, c, path)) {
                            return;
                        }
                    }
                    send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    Book book(Call c) {
        int id = c.i("bookId");
        return books.get(id < 0 ? c.i("bid") : id);
    }

    /** the pages of app.php, by "ca" */
    void page(Call c) throws IOException {
        String ca = c.p("ca");
        Book book = book(c);
        StringBuilder html = new StringBuilder("<html><body>");
        if (ca.equals("Detail.Index") && book != null) {
            html.append("<h1>").append(book.name).append("</h1><p>").append(book.author).append("</p><ol>");
            for (Chapter ch : book.chapters) {
                html.append("<li>").append(ch.name).append(ch.price > 0 ? " (" + ch.price + ")" : "").append("</li>");
            }
            html.append("</ol>");
            c.ex.getResponseHeaders().set("Cache-Control", "max-age=60");
        } else if (ca.equals("Order.Pack") && book != null) {
            order(c, book);
            return;
        } else if (ca.equals("BookList.Index") || ca.equals("Channel.Index")) {
            for (Book b : books.values()) {
                html.append("<p><a href=\"?ca=Detail.Index&bid=").append(b.id).append("\">").append(b.name).append("</a></p>");
            }
        } else {
            send(c.ex, 404, "text/html; charset=utf-8", ("<html><body>no page " + ca + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(c.ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** buys one chapter (cid, one-based) for the user, from the user's balance */
    void order(Call c, Book book) throws IOException {
        int cid = c.i("cid");
        if (cid < 1 || cid > book.chapters.size()) {
            json(c.ex, 1, "没有这一章", null);
            return;
        }
        User u = user(c.p("usr"));
        Chapter ch = book.chapters.get(cid - 1);
        for (Order o : orders) {
            if (o.usr.equals(u.usr) && o.bookId == book.id && o.chapterId == cid) {
                json(c.ex, 0, "已购买", o);
                return;
            }
        }
        if (u.balance < ch.price) {
            json(c.ex, 2, "余额不足", null);
            return;
        }
        u.balance -= ch.price;
        Order o = new Order();
        o.id = orders.size() + 1;
        o.usr = u.usr;
        o.bookId = book.id;
        o.chapterId = cid;
        o.price = ch.price;
        orders.add(o);
        json(c.ex, 0, "购买成功", o);
    }

    void cover(Call c) throws IOException {
        Book book = book(c);
        if (book == null) {
            send(c.ex, 404, "text/plain", "no book".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(book.color));
        g.fillRect(0, 0, 60, 80);
        g.setColor(Color.WHITE);
        g.fillRect(8, 10, 44, 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        file(c.ex, "image/png", out.toByteArray(), book.modified);
    }

    /** the address of the reader's avatar, as the login answer and the account data name it */
    static String avatarUrl(String usr) {
        return ShelfPaths.API + "user/avatar?usr=" + usr;
    }

    /** the reader's avatar: a square of the reader's own colour, its hue from the name */
    void avatar(Call c) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(avatarColor(user(c.p("usr")).usr));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(c.ex, 200, "image/png", out.toByteArray());
    }

    public static Color avatarColor(String usr) {
        return Color.getHSBColor(Math.floorMod(usr.hashCode(), 12) / 12f, 0.8f, 0.8f);
    }

    /** the book's header file: name, author and chapter list */
    void header(Call c) throws IOException {
        Book book = book(c);
        if (book == null) {
            send(c.ex, 404, "text/plain", "no book".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder s = new StringBuilder(book.name).append('\n').append(book.author).append('\n');
        for (Chapter ch : book.chapters) {
            s.append(ch.id).append('\t').append(ch.name).append('\n');
        }
        file(c.ex, "text/plain; charset=utf-8", s.toString().getBytes(StandardCharsets.UTF_8), book.modified);
    }

    /** one chapter's text; a paid chapter needs an order of the user */
    void chapter(Call c) throws IOException {
        Book book = book(c);
        int cid = c.i("chapterId");
        if (book == null || cid < 1 || cid > book.chapters.size()) {
            send(c.ex, 404, "text/plain", "no chapter".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Chapter ch = book.chapters.get(cid - 1);
        if (ch.price > 0 && !bought(c.p("usr"), book.id, cid)) {
            send(c.ex, 402, "text/plain", "not bought".getBytes(StandardCharsets.UTF_8));
            return;
        }
        file(c.ex, "text/plain; charset=utf-8", ch.content.getBytes(StandardCharsets.UTF_8), book.modified);
    }

    /** whether the user (an empty usr is the guest, as order charges it) has an order of the chapter */
    boolean bought(String usr, int bookId, int cid) {
        String buyer = user(usr).usr;
        for (Order o : orders) {
            if (o.usr.equals(buyer) && o.bookId == bookId && o.chapterId == cid) {
                return true;
            }
        }
        return false;
    }

    void praise(Call c) throws IOException {
        int id = c.i("id") < 0 ? c.i("topicId") : c.i("id");
        for (Note n : notes) {
            if (n.id == id) {
                n.praise++;
                json(c.ex, 0, "ok", n);
                return;
            }
        }
        json(c.ex, 1, "no note " + id, null);
    }

    /** a multipart/form-data upload: the first file part becomes the user's avatar */
    void upload(Call c) throws IOException {
        String type = c.ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            json(c.ex, 1, "not multipart", null);
            return;
        }
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        String d = new String(delimiter, StandardCharsets.ISO_8859_1);
        User u = user(c.p("usr"));
        for (String part : body.split(java.util.regex.Pattern.quote(d))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.contains("filename=\"")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            int f = head.indexOf("filename=\"") + 10;
            u.avatarName = head.substring(f, head.indexOf('"', f));
            String data = part.substring(headEnd + 4);
            u.avatarSize = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).length();
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
                    data.substring(0, u.avatarSize).getBytes(StandardCharsets.ISO_8859_1)));
            u.avatarWidth = picture == null ? 0 : picture.getWidth();
            u.avatarHeight = picture == null ? 0 : picture.getHeight();
            json(c.ex, 0, "ok", u);
            return;
        }
        json(c.ex, 1, "no file part", null);
    }

    // ---- start ---------------------------------------------------------------------------------

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        server.StandIn.endWithParent();
        Map<String, String> a = new LinkedHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            a.put(args[i], args[i + 1]);
        }
        String host = a.getOrDefault("--host", "127.0.0.2");
        final ReadingServer server = new ReadingServer();
        if (a.containsKey("--hosts") && Files.exists(Paths.get(a.get("--hosts")))) {
            for (String line : Files.readAllLines(Paths.get(a.get("--hosts")))) {
                String[] f = line.trim().split("\\s+");
                for (int i = 1; i < f.length && !f[0].startsWith("#"); i++) {
                    server.hosts.put(f[i], f[0]);
                }
            }
        }
        HttpHandler handler = ex -> {
            try {
                server.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.close();
            }
        };
        HttpServer http = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(a.getOrDefault("--http-port", "80"))), 50);
        http.createContext("/", handler);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        int httpsPort = -1;
        if (a.containsKey("--keystore")) {
            char[] pass = a.getOrDefault("--storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance(a.get("--keystore").endsWith(".jks") ? "JKS" : "PKCS12");
            try (InputStream in = new FileInputStream(a.get("--keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(host, Integer.parseInt(a.getOrDefault("--https-port", "443"))), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(Executors.newFixedThreadPool(8));
            https.start();
            httpsPort = https.getAddress().getPort();
        }
        System.out.println("READY http=" + http.getAddress().getPort() + " https=" + httpsPort);
        System.out.flush();
    }
}
