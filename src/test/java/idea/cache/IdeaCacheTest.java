package idea.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.tools.FILE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.bookmark.IdeaEntry;
import app.bookmark.IdeaFiles;

@RunWith(RobolectricTestRunner.class)
public class IdeaCacheTest {

    static final String BOOK = "/books/山河故人.txt";

    @Test
    public void remarksAndCountsAreKeptOnDiskAndReadBack() throws Exception {
        IdeaCache cache = new IdeaCache();
        cache.tempRemarks.put("5", "u1,u2");
        cache.tempRemarks.put("7", "u3");
        cache.remarks.put("6", "old");
        cache.commitRange(5, 7);
        assertEquals("u1,u2", cache.remarks.get("5"));
        assertFalse("a position in range without a new remark goes", cache.hasRemark(6));
        assertTrue(cache.getTempRemarks().isEmpty());

        cache.incrementCount("u1");
        cache.incrementCount("u1");
        cache.counts.put("bad", "x");
        cache.incrementCount("bad");
        assertEquals(2, cache.getCount("u1"));
        assertEquals("an unreadable count starts again at 1", 1, cache.getCount("bad"));
        assertEquals(0, cache.getCount("none"));

        FILE.createDir(IdeaFiles.getIdeaDir(BOOK));
        cache.saveToDisk(BOOK);
        FILE.writeFile("{\"uuid\":\"u1\",\"remark\":\"好句\",\"summary\":\"原文\",\"type\":2}".getBytes("UTF-8"), IdeaFiles.getIdeaFile(BOOK, "u1"));
        FILE.writeFile("not json".getBytes("UTF-8"), IdeaFiles.getIdeaFile(BOOK, "u2"));

        IdeaCache again = new IdeaCache();
        again.loadFromDisk(BOOK);
        for (int i = 0; i < 100 && !again.isLoaded(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isLoaded());
        assertEquals(2, again.getRemarkCount());
        assertEquals(2, again.getCount("u1"));
        List<IdeaEntry> ideas = again.loadRemarks(BOOK, 5);
        assertEquals("an unreadable idea file is skipped", 1, ideas.size());
        assertEquals("好句", ideas.get(0).getRemark());
        assertFalse(ideas.get(0).isPrivate());
        assertNull(again.loadRemarks(BOOK, 6));

        again.remarks.clear();
        again.saveToDisk(BOOK);
        assertFalse("an empty map removes its file", FILE.isExist(IdeaFiles.getRemarkFile(BOOK)));
    }
}
