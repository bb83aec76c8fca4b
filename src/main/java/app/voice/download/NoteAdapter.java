package app.voice.download;

/**
 * Where the dubbing club albums' downloads are kept (type 27).
 */
public class NoteAdapter extends BookPathProvider {

    public NoteAdapter() {
        super(27);
    }
}
