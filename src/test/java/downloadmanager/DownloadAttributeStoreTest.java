package downloadmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadAttributeStoreTest {

    @Test
    public void flagsSurviveARestartAndOnlyTheNewestAreKept() {
        DownloadAttributeStore store = new DownloadAttributeStore();
        store.put("book_1", false);
        for (int i = 0; i < 11; i++) {
            store.put("other_" + i, true);
        }
        store.put("book_2", false);
        store.saveToFile();

        DownloadAttributeStore restarted = new DownloadAttributeStore();
        assertFalse(restarted.isEnabled("book_2"));
        assertTrue(restarted.isEnabled("book_1"));
        assertTrue(restarted.isEnabled("never_set"));
        assertTrue(restarted.attributes.size() <= 11);
    }
}
