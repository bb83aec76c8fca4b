package data;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A chapter's DRM token: asked of the back end for a book and chapter (fetchOrder also asks for the
 * chapter's order when it must be bought), kept in a file beside the chapter, and read from it
 * when the engine opens the chapter.
 */
public class TokenSource {

    public int bookId;
    public int chapter;
    public boolean fetchOrder;

    public TokenSource(int bookId, int chapter, boolean fetchOrder) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.fetchOrder = fetchOrder;
    }

    public static String getTokenPath(int bookId, int chapter) {
        return PATH.getChapPathName(bookId, chapter) + ".token";
    }

    public String getTokenPath() {
        return getTokenPath(bookId, chapter);
    }

    /**
     * The stored token of the chapter, or null when there is none; the token's owner (the line
     * after the token bytes, when the file has one) is written into name.
     */
    public static byte[] fetch(int bookId, int chapter, StringBuilder name) {
        String path = getTokenPath(bookId, chapter);
        if (!FILE.isExist(path)) {
            return null;
        }
        try {
            File file = new File(path);
            byte[] data = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            int nl = -1;
            for (int i = 0; i < data.length; i++) {
                if (data[i] == '\n') {
                    nl = i;
                    break;
                }
            }
            if (nl < 0) {
                return data;
            }
            if (name != null) {
                name.append(new String(data, nl + 1, data.length - nl - 1, "UTF-8").trim());
            }
            byte[] token = new byte[nl];
            System.arraycopy(data, 0, token, 0, nl);
            return token;
        } catch (Exception e) {
            return null;
        }
    }
}
