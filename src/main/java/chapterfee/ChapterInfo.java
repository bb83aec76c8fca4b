package chapterfee;

/**
 * Whether a chapter may be read now (status 1) and, if so, at which page and offset the reader
 * goes on; payInfo is set when the chapter has just been bought.
 */
public class ChapterInfo {

    public static class PayInfo {
        public int status;
        public int pageIndex;
        public int offset;
    }

    public int status;
    public int pageIndex;
    public int offset;
    public PayInfo payInfo;
}
