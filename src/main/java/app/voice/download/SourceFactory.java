/*
 * Maps a type to its DownloadSource: 26 and 27 give AudioSource, 28 gives VoiceSource, and any
 * other type returns null.
 */
package app.voice.download;

import voice.VoiceSource;

public class SourceFactory {

    public static DownloadSource create(int type, int albumId) {
        DownloadSource source = null;
        switch (type) {
            case 27:
            case 26:
                source = new AudioSource(type, albumId);
                break;
            case 28:
                source = new VoiceSource(type, albumId);
                break;
        }
        return source;
    }
}
