package app.zlib;

import com.jcraft.jzlib.CRC32;

/**
 * CRC-32 carried on from a previous value.
 */
public final class CrcChecksum {

    public static int update(int crc, byte[] buf, int index, int len) {
        CRC32 c = new CRC32();
        c.reset(crc & 0xFFFFFFFFL);
        c.update(buf, index, len);
        return (int) c.getValue();
    }
}
