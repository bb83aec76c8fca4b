package app.zlib;

import com.jcraft.jzlib.Adler32;

/**
 * Adler-32 carried on from a previous value.
 */
public final class AdlerChecksum {

    public static long update(long adler, byte[] buf, int index, int len) {
        Adler32 a = new Adler32();
        a.reset(adler);
        a.update(buf, index, len);
        return a.getValue();
    }
}
