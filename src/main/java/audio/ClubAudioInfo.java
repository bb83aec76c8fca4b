package audio;

/**
 * The audio album that goes with a book: its id and name, whether it is playing, and whether a
 * trial part can be played without buying it.
 */
public class ClubAudioInfo {
    public String id;
    public String name;
    public boolean playing;
    public boolean tryPlay;

    public boolean isPlaying() {
        return playing;
    }

    public int getTryPlay() {
        return tryPlay ? 1 : 0;
    }
}
