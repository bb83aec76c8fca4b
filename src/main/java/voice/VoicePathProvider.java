package voice;

import app.voice.download.BookPathProvider;

/**
 * Where the voice albums' downloads are kept (type 28).
 */
public class VoicePathProvider extends BookPathProvider {

    public VoicePathProvider() {
        super(28);
    }
}
