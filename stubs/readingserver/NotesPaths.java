package readingserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reading back end's paths for the reader's notes (part of the reading back-end stand-in):
 * the notes each user keeps in the cloud, by book (cloud/noteBooks, cloud/noteBook, cloud/sync,
 * cloud/delete). A book's uuid is its online id, or its file name for a local book. Shared
 * ideas (idea/publish, idea/delete) are the server's notes, so they can be liked (idea/praise).
 */
class NotesPaths implements ReadingServer.Feature {

    /** One user's notes of one book. */
    static class CloudBook {
        String bookUuid;
        String bookName;
        String bookId;
        long updateTime;
        final Map<String, JsonObject> notes = new LinkedHashMap<>();
        final Map<String, JsonObject> marks = new LinkedHashMap<>();
    }

    /** usr -> bookUuid -> notes */
    final Map<String, Map<String, CloudBook>> cloud = new LinkedHashMap<>();
    /** the shared ideas' keys: usr + book + unique -> the server's note */
    final Map<String, ReadingServer.Note> shared = new LinkedHashMap<>();

    Map<String, CloudBook> books(ReadingServer server, ReadingServer.Call c) {
        return cloud.computeIfAbsent(server.user(c.p("usr")).usr, k -> new LinkedHashMap<>());
    }

    /** how many notes (highlights and ideas) usr keeps in the cloud, of every book */
    int noteCount(String usr) {
        int n = 0;
        for (CloudBook book : cloud.getOrDefault(usr, new LinkedHashMap<>()).values()) {
            n += book.notes.size();
        }
        return n;
    }

    @Override
    public boolean serve(ReadingServer server, ReadingServer.Call c, String path) throws IOException {
        switch (path) {
            case "/zyapi/cloud/noteBooks":
                noteBooks(server, c);
                return true;
            case "/zyapi/cloud/noteBook":
                noteBook(server, c);
                return true;
            case "/zyapi/cloud/sync":
                sync(server, c);
                return true;
            case "/zyapi/cloud/delete":
                delete(server, c);
                return true;
            case "/zyapi/idea/publish":
                publish(server, c);
                return true;
            case "/zyapi/idea/delete":
                unpublish(server, c);
                return true;
            default:
                return false;
        }
    }

    Map<String, Object> head(ReadingServer server, CloudBook book) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bookUuid", book.bookUuid);
        m.put("bookName", book.bookName);
        m.put("bookId", book.bookId);
        ReadingServer.Book online = server.books.get(parse(book.bookId));
        m.put("author", online == null ? "" : online.author);
        m.put("updateTime", book.updateTime);
        return m;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    /** the user's books that have notes, the last changed first */
    void noteBooks(ReadingServer server, ReadingServer.Call c) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CloudBook book : books(server, c).values()) {
            if (book.notes.isEmpty() && book.marks.isEmpty()) {
                continue;
            }
            Map<String, Object> m = head(server, book);
            int ideas = 0;
            for (JsonObject n : book.notes.values()) {
                ideas += "idea".equals(n.get("kind").getAsString()) ? 1 : 0;
            }
            m.put("highLightCount", book.notes.size() - ideas);
            m.put("ideaCount", ideas);
            m.put("markCount", book.marks.size());
            list.add(m);
        }
        list.sort((a, b) -> Long.compare((Long) b.get("updateTime"), (Long) a.get("updateTime")));
        ReadingServer.json(c.ex, 0, "ok", list);
    }

    void noteBook(ReadingServer server, ReadingServer.Call c) throws IOException {
        CloudBook book = books(server, c).get(c.p("bookUuid"));
        if (book == null) {
            ReadingServer.json(c.ex, 1, "没有这本书的笔记", null);
            return;
        }
        Map<String, Object> m = head(server, book);
        m.put("notes", new ArrayList<>(book.notes.values()));
        m.put("marks", new ArrayList<>(book.marks.values()));
        ReadingServer.json(c.ex, 0, "ok", m);
    }

    /** one note as the device has it now: added, or replacing the one of the same unique key */
    void sync(ReadingServer server, ReadingServer.Call c) throws IOException {
        JsonObject note;
        try {
            note = JsonParser.parseString(c.p("note")).getAsJsonObject();
        } catch (Exception e) {
            ReadingServer.json(c.ex, 1, "bad note", null);
            return;
        }
        if (!note.has("unique") || !note.has("kind") || c.p("bookUuid").isEmpty()) {
            ReadingServer.json(c.ex, 1, "bad note", null);
            return;
        }
        CloudBook book = books(server, c).computeIfAbsent(c.p("bookUuid"), k -> new CloudBook());
        book.bookUuid = c.p("bookUuid");
        if (!c.p("bookName").isEmpty()) {
            book.bookName = c.p("bookName");
        }
        if (!c.p("bookId").isEmpty()) {
            book.bookId = c.p("bookId");
        }
        book.updateTime = System.currentTimeMillis();
        book.notes.put(note.get("unique").getAsString(), note);
        ReadingServer.json(c.ex, 0, "ok", head(server, book));
    }

    /** type 1 removes bookmarks, 2 and 3 notes; uniques are one per line */
    void delete(ReadingServer server, ReadingServer.Call c) throws IOException {
        CloudBook book = books(server, c).get(c.p("bookUuid"));
        int deleted = 0;
        if (book != null) {
            Map<String, JsonObject> from = c.i("type") == 1 ? book.marks : book.notes;
            for (String unique : c.p("uniques").split("\n")) {
                deleted += from.remove(unique) != null ? 1 : 0;
            }
            book.updateTime = System.currentTimeMillis();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deleted", deleted);
        ReadingServer.json(c.ex, 0, "ok", m);
    }

    /** shares an idea (or changes the shared one of the same key) */
    void publish(ReadingServer server, ReadingServer.Call c) throws IOException {
        String usr = server.user(c.p("usr")).usr;
        String key = usr + "|" + c.i("bookId") + "|" + c.p("unique");
        ReadingServer.Note note = shared.get(key);
        if (note == null) {
            note = new ReadingServer.Note();
            note.id = server.notes.stream().mapToInt(n -> n.id).max().orElse(0) + 1;
            note.usr = usr;
            note.bookId = c.i("bookId");
            server.notes.add(note);
            shared.put(key, note);
        }
        note.chapterId = c.i("chapterId");
        note.content = c.p("remark");
        ReadingServer.json(c.ex, 0, "ok", note);
    }

    /** takes a shared idea back; an empty unique takes back all the user's ideas of the book */
    void unpublish(ReadingServer server, ReadingServer.Call c) throws IOException {
        String prefix = server.user(c.p("usr")).usr + "|" + c.i("bookId") + "|";
        int deleted = 0;
        for (String key : new ArrayList<>(shared.keySet())) {
            if (c.p("unique").isEmpty() ? key.startsWith(prefix) : key.equals(prefix + c.p("unique"))) {
                server.notes.remove(shared.remove(key));
                deleted++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deleted", deleted);
        ReadingServer.json(c.ex, 0, "ok", m);
    }
}
