package app.voice.download;

/**
 * Where the dubbing club albums' downloads are kept (type 27).
 */
public class ClubPathProvider extends BookPathProvider {

    public ClubPathProvider() {
        super(27);
    }
}
