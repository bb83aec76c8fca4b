package app.voice.download;

/**
 * The files of the dubbing club albums (type 27).
 */
public class ClubFileManager extends BookFileManager {

    public ClubFileManager() {
        super(27);
    }
}
