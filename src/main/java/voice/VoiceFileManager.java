package voice;

import app.voice.download.BookFileManager;

/**
 * The files of the voice albums (type 28).
 */
public class VoiceFileManager extends BookFileManager {

    public VoiceFileManager() {
        super(28);
    }
}
