package readingserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reading back end's paths of the account pages (codes, logins, passwords, the bound phone,
 * the auth check), of the downloads (chapter files with their CRC trailer, chapter packs, audio
 * albums, fonts) and of the setting switches and the shelf backup. Part of the stand-in
 * ReadingServer, registered in its handle(); the state lives here, beside the server's books,
 * users and orders, and every answer is computed from it.
 *
 * Requests are checked as the app signs them: a form signed by LoginBase.signParams carries
 * "sign", the MD5 of its other fields sorted (the engine stand-in's Security.hash); a url signed by
 * URL.appendURLParam carries "usr" and "sign", the HMAC-SHA256 of the common parameters keyed with
 * the user's token. Three paths are for tests only: /test/pcode?phone= (the last code sent to the
 * phone, which a real user reads on the phone), /test/credit?usr=&amount= (a test's own
 * top-up; balances start at 0) and /test/card?usr=&expiring= (the amount of the user's cards
 * about to expire; 0 at the start).
 */
public class UserDownloadHandler {

    public static class Account {
        public String phone;
        public String password = "";
        public String name;
        public String nick;
        public String token = "";
        public String zyeid;
        public String regType = "phone";
    }

    public static class Voice {
        public int id;
        public int type;
        public String name;
        public List<int[]> chapters = new ArrayList<>(); // {id, durationMs, size, isFree}
    }

    public static class Font {
        public int id;
        public int type; // 1 Chinese, 7 English
        public String name;
        public File file;
    }

    static final Map<ReadingServer, UserDownloadHandler> HANDLERS = new LinkedHashMap<>();

    final ReadingServer server;
    final Map<String, Account> accounts = new LinkedHashMap<>(); // by phone
    final Map<String, String> codes = new LinkedHashMap<>(); // phone -> last code
    final Map<String, String> sids = new LinkedHashMap<>(); // pcode_sid -> phone
    final Map<String, Map<String, String>> switches = new LinkedHashMap<>(); // usr -> type -> "0"/"1"
    final Map<String, Integer> recommend = new LinkedHashMap<>(); // usr -> status
    final Map<String, String> shelves = new LinkedHashMap<>(); // usr -> backed up shelf
    final Map<Integer, Voice> voices = new LinkedHashMap<>();
    final List<Font> fonts = new ArrayList<>();
    int sent;

    public static synchronized UserDownloadHandler of(ReadingServer server) {
        UserDownloadHandler h = HANDLERS.get(server);
        if (h == null) {
            HANDLERS.put(server, h = new UserDownloadHandler(server));
        }
        return h;
    }

    UserDownloadHandler(ReadingServer server) {
        this.server = server;
        Account a = new Account();
        a.phone = "13800000000";
        a.password = "123456";
        a.name = "reader";
        a.nick = "读者";
        accounts.put(a.phone, a);
        for (int v = 0; v < 3; v++) {
            Voice voice = new Voice();
            voice.id = 20001 + v;
            voice.type = 26 + v;
            voice.name = new String[]{"山河故人·有声版", "配音社·晨读", "夜读电台"}[v];
            for (int c = 1; c <= 4; c++) {
                voice.chapters.add(new int[]{c, 60000 + c * 1000, 2000 + c * 100, c <= 2 ? 1 : 0});
            }
            voices.put(voice.id, voice);
        }
        String[][] seed = {{"1", "方正悠黑", "DejaVuSans.ttf"}, {"1", "方正书宋", "DejaVuSerif.ttf"}, {"7", "Noto Serif", "DejaVuSerif.ttf"},
                {"7", "Noto Sans Mono", "DejaVuSansMono.ttf"}};
        for (String[] f : seed) {
            File file = machineFont(f[2]);
            if (file != null) {
                Font font = new Font();
                font.id = 30001 + fonts.size();
                font.type = Integer.parseInt(f[0]);
                font.name = f[1];
                font.file = file;
                fonts.add(font);
            }
        }
    }

    /** A font file the machine has: the named one of the DejaVu family, else any TrueType font. */
    static File machineFont(String name) {
        File named = new File("/usr/share/fonts/truetype/dejavu/" + name);
        if (named.isFile()) {
            return named;
        }
        List<File> found = new ArrayList<>();
        collect(new File("/usr/share/fonts"), found);
        collect(new File(System.getProperty("java.home"), "lib/fonts"), found);
        return found.isEmpty() ? null : found.get(0);
    }

    static void collect(File dir, List<File> into) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, into);
            } else if (f.getName().toLowerCase().endsWith(".ttf")) {
                into.add(f);
            }
        }
    }

    // ---- the paths ---------------------------------------------------------------------------

    /** True when the path is one of this handler's (and the answer was sent). */
    boolean handle(ReadingServer.Call c, String path) throws IOException {
        switch (path) {
            case "/test/pcode":
                ReadingServer.send(c.ex, 200, "text/plain", String.valueOf(codes.get(c.p("phone"))).getBytes(StandardCharsets.UTF_8));
                return true;
            case "/test/credit":
                ReadingServer.User u = server.user(c.p("usr"));
                u.balance += c.i("amount");
                ReadingServer.json(c.ex, 0, "ok", u);
                return true;
            case "/test/card":
                server.user(c.p("usr")).cardExpiring = c.p("expiring");
                ReadingServer.json(c.ex, 0, "ok", null);
                return true;
            case "/zyapi/account/pcode":
                pcode(c);
                return true;
            case "/zyapi/account/login":
                login(c);
                return true;
            case "/zyapi/account/setPwd":
                setPwd(c);
                return true;
            case "/zyapi/account/changePwd":
                changePwd(c);
                return true;
            case "/zyapi/account/platformLogin":
                platformLogin(c);
                return true;
            case "/zyapi/account/zyeid":
                zyeid(c);
                return true;
            case "/zyapi/account/phone":
                phone(c);
                return true;
            case "/zyapi/account/auth":
                auth(c);
                return true;
            case "/zyapi/user/notifySwitch":
                notifySwitch(c);
                return true;
            case "/zyapi/bookshelf/recommendState":
                recommendState(c);
                return true;
            case "/zyapi/bookshelf/backup":
                backup(c);
                return true;
            case "/zyapi/bookshelf/restore":
                restore(c);
                return true;
            case "/zyapi/book/chapterList":
                chapterList(c);
                return true;
            case "/zyapi/book/chapterPack":
                packHeader(c);
                return true;
            case "/zyapi/book/pack":
                pack(c);
                return true;
            case "/zyapi/book/chapterFile":
                chapterFile(c);
                return true;
            case "/zyapi/voice/assets":
                voiceAssets(c);
                return true;
            case "/zyapi/voice/album":
                voiceAlbum(c);
                return true;
            case "/zyapi/voice/chapters":
                voiceChapters(c);
                return true;
            case "/zyapi/voice/chapter":
                voiceChapter(c);
                return true;
            case "/zyapi/font/list":
                fontList(c);
                return true;
            case "/zyapi/font/file":
                fontFile(c);
                return true;
            default:
                return false;
        }
    }

    // ---- signatures --------------------------------------------------------------------------

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A form signed by LoginBase.signParams: sign is the MD5 of the form's other fields, sorted. */
    static boolean formSigned(ReadingServer.Call c) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : new String(c.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception ignored) {
                }
            }
        }
        String sign = form.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            return sign != null && sign.equals(hex(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return false;
        }
    }

    /** The account of a url signed by URL.appendURLParam, null when the sign does not hold. */
    Account signedUser(ReadingServer.Call c) {
        String query = c.ex.getRequestURI().getRawQuery();
        Account a = byName(c.p("usr"));
        if (a == null || a.token.isEmpty() || query == null) {
            return null;
        }
        int from = query.lastIndexOf("usr=");
        int to = query.lastIndexOf("&sign=");
        if (from < 0 || to < from) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(a.token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = hex(mac.doFinal(query.substring(from, to).getBytes(StandardCharsets.UTF_8)));
            return expected.equals(c.p("sign")) ? a : null;
        } catch (Exception e) {
            return null;
        }
    }

    Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    // ---- accounts ----------------------------------------------------------------------------

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    void pcode(ReadingServer.Call c) throws IOException {
        if (!formSigned(c)) {
            ReadingServer.json(c.ex, 10001, "签名错误", null);
            return;
        }
        String phone = c.p("phone");
        if (!isPhone(phone)) {
            ReadingServer.json(c.ex, 30001, "手机号格式不正确", null);
            return;
        }
        sent++;
        String code = String.format("%06d", Math.abs((phone + "#" + sent).hashCode()) % 1000000);
        codes.put(phone, code);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("phone", phone);
        ReadingServer.json(c.ex, 0, "验证码已发送", body);
    }

    String newSid(String phone) {
        String sid = "sid" + (sids.size() + 1) + "_" + Math.abs(phone.hashCode());
        sids.put(sid, phone);
        return sid;
    }

    Map<String, Object> loginBody(Account a, String sid) {
        if (a.token.isEmpty()) {
            a.token = "tk_" + a.name + "_" + System.nanoTime();
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", a.name);
        body.put("reg_type", a.regType);
        body.put("nick", a.nick);
        body.put("avatar", ReadingServer.avatarUrl(a.name));
        body.put("token", a.token);
        body.put("phone", a.phone == null ? "" : a.phone);
        if (a.zyeid != null) {
            body.put("zyeid", a.zyeid);
        }
        if (sid != null) {
            body.put("pcode_sid", sid);
        }
        return body;
    }

    /** type: PhoneCode, Password, Forget, ChangePwd, BundPhone or NeedBindPhone */
    void login(ReadingServer.Call c) throws IOException {
        if (!formSigned(c)) {
            ReadingServer.json(c.ex, 10001, "签名错误", null);
            return;
        }
        String type = c.p("type");
        String phone = c.p("phone");
        if (!isPhone(phone)) {
            ReadingServer.json(c.ex, 30001, "手机号格式不正确", null);
            return;
        }
        Account a = accounts.get(phone);
        if (type.equals("Password")) {
            if (a == null || a.password.isEmpty() || !a.password.equals(c.p("password"))) {
                ReadingServer.json(c.ex, 30002, "账号或密码错误", null);
                return;
            }
            ReadingServer.json(c.ex, 0, "登录成功", loginBody(a, null));
            return;
        }
        if (!c.p("pcode").equals(codes.get(phone))) {
            ReadingServer.json(c.ex, 30003, "验证码错误", null);
            return;
        }
        codes.remove(phone);
        switch (type) {
            case "Forget":
                if (a == null) {
                    ReadingServer.json(c.ex, 30004, "该手机号未注册", null);
                    return;
                }
                ReadingServer.json(c.ex, 0, "验证成功", loginBody(a, newSid(phone)));
                return;
            case "ChangePwd":
                Account self = byName(c.p("user_name"));
                if (self == null || !phone.equals(self.phone)) {
                    ReadingServer.json(c.ex, 30005, "手机号与账号不符", null);
                    return;
                }
                ReadingServer.json(c.ex, 0, "验证成功", loginBody(self, newSid(phone)));
                return;
            case "BundPhone":
            case "NeedBindPhone":
                Account user = byName(c.p("user_name"));
                if (user == null) {
                    ReadingServer.json(c.ex, 50000, "请先登录", null);
                    return;
                }
                if (a != null && a != user) {
                    ReadingServer.json(c.ex, 30006, "该手机号已绑定其他账号", null);
                    return;
                }
                accounts.values().remove(user);
                user.phone = phone;
                accounts.put(phone, user);
                ReadingServer.json(c.ex, 0, "绑定成功", loginBody(user, null));
                return;
            default:
                if (a == null) {
                    a = new Account();
                    a.phone = phone;
                    a.name = "u" + phone.substring(7);
                    a.nick = "读者" + phone.substring(7);
                    accounts.put(phone, a);
                }
                ReadingServer.json(c.ex, 0, "登录成功", loginBody(a, null));
        }
    }

    void setPwd(ReadingServer.Call c) throws IOException {
        if (!formSigned(c)) {
            ReadingServer.json(c.ex, 10001, "签名错误", null);
            return;
        }
        String phone = sids.remove(c.p("pcode_sid"));
        if (phone == null || accounts.get(phone) == null) {
            ReadingServer.json(c.ex, 30007, "验证已失效，请重新获取验证码", null);
            return;
        }
        if (c.p("password").length() < 6) {
            ReadingServer.json(c.ex, 30008, "密码至少6位", null);
            return;
        }
        accounts.get(phone).password = c.p("password");
        ReadingServer.json(c.ex, 0, "密码设置成功", null);
    }

    void changePwd(ReadingServer.Call c) throws IOException {
        Account a = byName(c.p("user_name"));
        if (!formSigned(c) || a == null) {
            ReadingServer.json(c.ex, 10001, "签名错误", null);
            return;
        }
        if (!a.password.equals(c.p("old_password"))) {
            ReadingServer.json(c.ex, 30002, "原密码错误", null);
            return;
        }
        if (c.p("password").length() < 6) {
            ReadingServer.json(c.ex, 30008, "密码至少6位", null);
            return;
        }
        a.password = c.p("password");
        ReadingServer.json(c.ex, 0, "密码修改成功", null);
    }

    /**
     * The third-party platform's sign-in: the credentials are sealed for the platform (a sign-in
     * service that is not rebuilt here), so the account is the form's user_name, made when new.
     */
    void platformLogin(ReadingServer.Call c) throws IOException {
        if (!formSigned(c) || c.p("bindinfo").isEmpty()) {
            ReadingServer.json(c.ex, 10001, "签名错误", null);
            return;
        }
        String name = c.p("user_name").isEmpty() ? "p" + (accounts.size() + 1) : c.p("user_name");
        Account a = byName(name);
        if (a == null) {
            a = new Account();
            a.name = name;
            a.nick = name;
            a.regType = "platform";
            accounts.put("platform:" + name, a);
        }
        ReadingServer.json(c.ex, 0, "登录成功", loginBody(a, null));
    }

    void zyeid(ReadingServer.Call c) throws IOException {
        Account a = byName(c.p("user_name"));
        if (!formSigned(c) || a == null) {
            ReadingServer.json(c.ex, 10001, "签名错误", null);
            return;
        }
        if (a.zyeid == null) {
            a.zyeid = "zy" + Math.abs(a.name.hashCode());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("zyeid", a.zyeid);
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    void phone(ReadingServer.Call c) throws IOException {
        Account a = signedUser(c);
        if (a == null) {
            ReadingServer.json(c.ex, 50000, "请先登录", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("phone", a.phone == null ? "" : a.phone);
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    /** 0: may post; 50000: not signed in; 50001: no phone bound. */
    void auth(ReadingServer.Call c) throws IOException {
        Account a = signedUser(c);
        if (a == null) {
            ReadingServer.json(c.ex, 50000, "请先登录", null);
        } else if (a.phone == null || a.phone.isEmpty()) {
            ReadingServer.json(c.ex, 50001, "请先绑定手机号", null);
        } else {
            ReadingServer.json(c.ex, 0, "ok", null);
        }
    }

    // ---- settings ----------------------------------------------------------------------------

    void notifySwitch(ReadingServer.Call c) throws IOException {
        Account a = signedUser(c);
        if (a == null) {
            ReadingServer.json(c.ex, 50000, "请先登录", null);
            return;
        }
        Map<String, String> mine = switches.get(a.name);
        if (mine == null) {
            switches.put(a.name, mine = new LinkedHashMap<>());
        }
        if (!c.p("state").isEmpty()) {
            mine.put(c.p("type"), c.p("state").equals("open") ? "1" : "0");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("open", mine.getOrDefault(c.p("type"), "1"));
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    /** type 1: the state; type 2: set it to status. */
    void recommendState(ReadingServer.Call c) throws IOException {
        Account a = signedUser(c);
        if (a == null) {
            ReadingServer.json(c.ex, 50000, "请先登录", null);
            return;
        }
        if (c.i("type") == 2) {
            recommend.put(a.name, c.i("status") == 1 ? 1 : 0);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", recommend.getOrDefault(a.name, 1));
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    void backup(ReadingServer.Call c) throws IOException {
        Account a = signedUser(c);
        if (a == null) {
            ReadingServer.json(c.ex, 50000, "请先登录", null);
            return;
        }
        shelves.put(a.name, c.p("shelf"));
        ReadingServer.json(c.ex, 0, "书架已备份", null);
    }

    void restore(ReadingServer.Call c) throws IOException {
        Account a = signedUser(c);
        if (a == null) {
            ReadingServer.json(c.ex, 50000, "请先登录", null);
            return;
        }
        String shelf = shelves.get(a.name);
        if (shelf == null) {
            ReadingServer.json(c.ex, 40004, "没有书架备份", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("shelf", shelf);
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    // ---- chapters ----------------------------------------------------------------------------

    /**
     * A chapter file as the engine reads it: the chapter's text and the CRC32 of that text as 8 hex
     * digits.
     */
    static byte[] cap(ReadingServer.Book book, ReadingServer.Chapter ch) {
        byte[] text = ch.content.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(text);
        byte[] trailer = String.format("%08x", crc.getValue()).getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[text.length + 8];
        System.arraycopy(text, 0, out, 0, text.length);
        System.arraycopy(trailer, 0, out, text.length, 8);
        return out;
    }

    String base(ReadingServer.Call c) {
        String scheme = c.ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
        String host = c.ex.getRequestHeaders().getFirst("X-Forwarded-Host");
        return scheme + "://" + (host != null ? host : c.ex.getRequestHeaders().getFirst("Host"));
    }

    boolean mayRead(String usr, ReadingServer.Book book, ReadingServer.Chapter ch) {
        return ch.price == 0 || server.bought(usr, book.id, ch.id);
    }

    /** A book's chapters: name, price, whether the user bought it, and the size of its file. */
    void chapterList(ReadingServer.Call c) throws IOException {
        ReadingServer.Book book = server.book(c);
        if (book == null) {
            ReadingServer.json(c.ex, 1, "没有这本书", null);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (ReadingServer.Chapter ch : book.chapters) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("chapterId", ch.id);
            m.put("name", ch.name);
            m.put("price", ch.price);
            m.put("bought", ch.price > 0 && server.bought(c.p("usr"), book.id, ch.id));
            m.put("size", cap(book, ch).length);
            list.add(m);
        }
        ReadingServer.json(c.ex, 0, "ok", list);
    }

    /** Where a book's chapter packs come from, and how far its chapters go. */
    void packHeader(ReadingServer.Call c) throws IOException {
        ReadingServer.Book book = server.book(c);
        if (book == null) {
            ReadingServer.json(c.ex, 1, "没有这本书", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("maxChapId", book.chapters.size());
        body.put("type", 1);
        body.put("downUrl", base(c) + "/zyapi/book/pack?bookId=" + book.id);
        body.put("assetInfo", "");
        body.put("fileName", book.id + ".pack");
        body.put("downloadCount", book.chapters.size());
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    /**
     * A zip of up to two chapters the user may read, from startChapID (one-based) on, named
     * "<bookId>_<chapId>.cap"; the pack that reaches the book's end also holds "end".
     */
    void pack(ReadingServer.Call c) throws IOException {
        ReadingServer.Book book = server.book(c);
        int start = c.i("startChapID");
        if (book == null || start < 1 || start > book.chapters.size()) {
            ReadingServer.send(c.ex, 404, "text/plain", "no pack".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int last = Math.min(book.chapters.size(), start + 1);
            for (int id = start; id <= last; id++) {
                ReadingServer.Chapter ch = book.chapters.get(id - 1);
                if (!mayRead(c.p("usr"), book, ch)) {
                    last = id - 1;
                    break;
                }
                zip.putNextEntry(new ZipEntry(book.id + "_" + id + ".cap"));
                zip.write(cap(book, ch));
                zip.closeEntry();
            }
            if (last >= book.chapters.size() || last < start + 1) {
                zip.putNextEntry(new ZipEntry("end"));
                zip.closeEntry();
            }
        }
        ReadingServer.send(c.ex, 200, "application/zip", bytes.toByteArray());
    }

    /** One chapter file (chapterId one-based); a paid chapter needs the user's order. */
    void chapterFile(ReadingServer.Call c) throws IOException {
        ReadingServer.Book book = server.book(c);
        int id = c.i("chapterId");
        if (book == null || id < 1 || id > book.chapters.size()) {
            ReadingServer.send(c.ex, 404, "text/plain", "no chapter".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ReadingServer.Chapter ch = book.chapters.get(id - 1);
        if (!mayRead(c.p("usr"), book, ch)) {
            ReadingServer.send(c.ex, 402, "text/plain", "not bought".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ReadingServer.file(c.ex, "application/octet-stream", cap(book, ch), book.modified);
    }

    // ---- audio albums ------------------------------------------------------------------------

    Voice voice(ReadingServer.Call c) {
        Voice v = voices.get(c.i("id"));
        int type = c.i("type") < 0 ? c.i("reqType") : c.i("type");
        return v != null && v.type == type ? v : null;
    }

    void voiceAssets(ReadingServer.Call c) throws IOException {
        Voice v = voice(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", v == null ? 1 : 0);
        m.put("msg", v == null ? "没有这个专辑" : "ok");
        List<Integer> assets = new ArrayList<>();
        if (v != null) {
            assets.add(v.id * 10 + 1);
            assets.add(v.id * 10 + 2);
        }
        m.put("assetList", v == null ? null : assets);
        ReadingServer.send(c.ex, 200, "application/json; charset=utf-8", ReadingServer.GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    void voiceAlbum(ReadingServer.Call c) throws IOException {
        Voice v = voice(c);
        if (v == null) {
            ReadingServer.json(c.ex, 1, "没有这个专辑", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("mVoiceAlbumId", v.id);
        body.put("mAlbumName", v.name);
        body.put("mTotalPrograms", String.valueOf(v.chapters.size()));
        body.put("mAuthor", "");
        body.put("mAlbumType", String.valueOf(v.type));
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    void voiceChapters(ReadingServer.Call c) throws IOException {
        Voice v = voice(c);
        if (v == null) {
            ReadingServer.json(c.ex, 1, "没有这个专辑", null);
            return;
        }
        List<Map<String, Object>> programs = new ArrayList<>();
        for (int[] ch : v.chapters) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("mChapterId", ch[0]);
            p.put("mChapterName", v.name + " 第" + ch[0] + "集");
            p.put("mDuration", ch[1]);
            p.put("mSize", String.valueOf(ch[2]));
            p.put("isFree", ch[3]);
            programs.add(p);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("programList", programs);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("detail", detail);
        ReadingServer.json(c.ex, 0, "ok", body);
    }

    /**
     * A chapter's audio: as many bytes as the chapter's size, made from its ids. A chapter that is
     * not free (isFree 0) needs the user's order of it (album id, chapter id), as a book's chapter.
     */
    void voiceChapter(ReadingServer.Call c) throws IOException {
        Voice v = voice(c);
        int id = c.i("chapterId");
        int[] ch = v == null ? null : v.chapters.stream().filter(x -> x[0] == id).findFirst().orElse(null);
        if (ch == null) {
            ReadingServer.send(c.ex, 404, "text/plain", "no chapter".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (ch[3] == 0 && !server.bought(c.p("usr"), v.id, id)) {
            ReadingServer.send(c.ex, 402, "text/plain", "not bought".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] audio = new byte[ch[2]];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (v.id + id * 7 + i);
        }
        ReadingServer.file(c.ex, "audio/mpeg", audio, 1700000000000L);
    }

    // ---- fonts -------------------------------------------------------------------------------

    /** The fonts of a type (1 Chinese, 7 English) and where to fetch each. */
    void fontList(ReadingServer.Call c) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Font f : fonts) {
            if (f.type == c.i("type")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", f.id);
                m.put("name", f.name);
                m.put("type", f.type);
                m.put("size", f.file.length());
                m.put("url", base(c) + "/zyapi/font/file?id=" + f.id);
                list.add(m);
            }
        }
        ReadingServer.json(c.ex, 0, "ok", list);
    }

    void fontFile(ReadingServer.Call c) throws IOException {
        for (Font f : fonts) {
            if (f.id == c.i("id")) {
                ReadingServer.file(c.ex, "font/ttf", Files.readAllBytes(f.file.toPath()), f.file.lastModified());
                return;
            }
        }
        ReadingServer.send(c.ex, 404, "text/plain", "no font".getBytes(StandardCharsets.UTF_8));
    }
}
