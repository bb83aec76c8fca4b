package voice;

import app.voice.download.AudioSource;

/**
 * The download source of a voice album (type 28): it downloads and lists like the audio albums.
 */
public class VoiceSource extends AudioSource {

    public VoiceSource(int type, int albumId) {
        super(type, albumId);
    }
}
