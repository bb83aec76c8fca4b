package sync;

import java.util.ArrayList;

import idea.model.UniqueNote;

/**
 * The page ideas written since the last cloud sync, which the next sync sends.
 */
public class IdeaSyncManager {

    public static IdeaSyncManager instance;
    public final ArrayList<UniqueNote> pending = new ArrayList<>();

    public static synchronized IdeaSyncManager getInstance() {
        if (instance == null) {
            instance = new IdeaSyncManager();
        }
        return instance;
    }

    public synchronized void addNote(UniqueNote note) {
        if (note != null) {
            pending.add(note);
        }
    }
}
