package report;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.Map;

/**
 * Reports a book that failed to open (book, chapter, error) to the behaviour events.
 */
public class OpenErrorReporter {

    public static OpenErrorReporter instance;

    public static synchronized OpenErrorReporter getInstance() {
        if (instance == null) {
            instance = new OpenErrorReporter();
        }
        return instance;
    }

    public void report(Map<String, String> values) {
        BEvent.event("open_book_error", values);
    }
}
