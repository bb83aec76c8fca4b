package app.notesync;

import app.http.HttpRequest;

/**
 * One running cloud note request; once cancelled, its answer is dropped.
 */
public class NoteTask {
    public final HttpRequest request = new HttpRequest();
    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        request.cancel();
    }
}
