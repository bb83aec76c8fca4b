package listen;

/**
 * The listening version of a book: the audio album (bookId) found for the reader's playlist key.
 */
public class VoiceAlbumTag {

    public String bookId;
    public String playlistKey;

    public VoiceAlbumTag(String bookId, String playlistKey) {
        this.bookId = bookId;
        this.playlistKey = playlistKey;
    }
}
