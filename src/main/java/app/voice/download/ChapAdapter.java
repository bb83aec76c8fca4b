package app.voice.download;

/**
 * The files of the dubbing club albums (type 27).
 */
public class ChapAdapter extends BookFileManager {

    public ChapAdapter() {
        super(27);
    }
}
