package filter;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

/**
 * Whether the current page may carry an ad at all: not a fee page, not a patch (inserted) page,
 * and not a two-page spread.
 */
public class PageAdFilter {

    public static PageAdFilter instance;

    public static synchronized PageAdFilter getInstance() {
        if (instance == null) {
            instance = new PageAdFilter();
        }
        return instance;
    }

    public boolean isBlocked(LayoutCore core) {
        return core == null || core.isHtmlFeePageCur() || core.isPatchPageCur() || core.isTwoPage();
    }
}
