package readingserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The open book's resources by their path in the book (part of the reading back-end stand-in):
 * "/?path=audio/x.wav" answers a short WAV sound, its pitch taken from the path, so that each of
 * a book's audio files sounds its own.
 */
class AudioPaths implements ReadingServer.Feature {

    static final int RATE = 8000;

    @Override
    public boolean serve(ReadingServer server, ReadingServer.Call c, String path) throws IOException {
        if (!path.equals("/") || c.p("path").isEmpty()) {
            return false;
        }
        if (!c.p("path").toLowerCase().matches(".*\\.(wav|mp3|m4a|ogg)$")) {
            ReadingServer.send(c.ex, 404, "text/plain", "no such resource".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        ReadingServer.file(c.ex, "audio/wav", wav(200 + Math.abs(c.p("path").hashCode()) % 600, RATE), 1700000000000L);
        return true;
    }

    /** one second of a sine tone, 8-bit mono PCM */
    static byte[] wav(int hz, int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int dataSize = samples;
        writeAscii(out, "RIFF");
        writeInt(out, 36 + dataSize);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, RATE);
        writeInt(out, RATE);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, dataSize);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * i / RATE)));
        }
        return out.toByteArray();
    }

    static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }
}
