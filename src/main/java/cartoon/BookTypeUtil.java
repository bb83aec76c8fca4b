package cartoon;

import com.torbedor.iReader.app.APP;

import router.ActivityRouter;

/**
 * Comic books (book type 10) open in the comic plug-in at a saved "chapter,page" position.
 */
public class BookTypeUtil {

    public static final int TYPE_CARTOON = 10;

    public static boolean isCartoon(int bookType) {
        return bookType == TYPE_CARTOON;
    }

    /** comic books open straight in the comic plug-in, other books in the reader */
    public static boolean isDirectOpen(int bookType) {
        return bookType == TYPE_CARTOON;
    }

    /**
     * The chapter and page of a position "chapter,page"; 0 where it says nothing.
     */
    public static int[] parsePosition(String position) {
        int[] point = new int[2];
        if (position == null) {
            return point;
        }
        String[] parts = position.split(",");
        for (int i = 0; i < 2 && i < parts.length; i++) {
            try {
                point[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                point[i] = 0;
            }
        }
        return point;
    }

    public static boolean openCartoon(int bookId, int chapter, int page, int requestCode) {
        return ActivityRouter.open(APP.getCurrActivity(), ActivityRouter.getPluginPath("pluginwebdiff_cartoon")
                + "?bookId=" + bookId + "&chapter=" + chapter + "&page=" + page, null, requestCode, false);
    }
}
