package font;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * The name a TrueType / OpenType font file gives itself: from its "name" table, the full name
 * (id 4, else the family, id 1), a Windows record first (Chinese before others), then a Mac one.
 */
public class FontFileParser {

    public String parseFontName(String path) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.seek(4);
            int tables = f.readUnsignedShort();
            long nameTable = -1;
            for (int i = 0; i < tables; i++) {
                f.seek(12 + 16L * i);
                byte[] tag = new byte[4];
                f.readFully(tag);
                f.skipBytes(4);
                long offset = f.readInt() & 0xffffffffL;
                if ("name".equals(new String(tag, StandardCharsets.US_ASCII))) {
                    nameTable = offset;
                    break;
                }
            }
            if (nameTable < 0) {
                return null;
            }
            f.seek(nameTable + 2);
            int count = f.readUnsignedShort();
            long strings = nameTable + f.readUnsignedShort();
            String best = null;
            int bestRank = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                f.seek(nameTable + 6 + 12L * i);
                int platform = f.readUnsignedShort();
                f.skipBytes(2);
                int language = f.readUnsignedShort();
                int nameId = f.readUnsignedShort();
                int length = f.readUnsignedShort();
                int offset = f.readUnsignedShort();
                if ((nameId != 4 && nameId != 1) || (platform != 3 && platform != 1 && platform != 0)) {
                    continue;
                }
                int rank = (nameId == 4 ? 0 : 10) + (platform == 3 ? (language == 0x0804 ? 0 : 1) : platform == 0 ? 2 : 3);
                if (rank >= bestRank) {
                    continue;
                }
                byte[] raw = new byte[length];
                f.seek(strings + offset);
                f.readFully(raw);
                best = new String(raw, platform == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE).trim();
                bestRank = rank;
            }
            return best;
        }
    }
}
