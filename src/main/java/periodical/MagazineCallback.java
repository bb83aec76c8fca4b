package periodical;

import java.util.ArrayList;

/**
 * The issues of a magazine have been read: the newest of them, the list (null when there are
 * none), whether the list replaces the one shown (isUserAction: a full load) and when it was cached.
 */
public interface MagazineCallback {

    void onResult(String resourceId, int status, MagazineIssue latestIssue, ArrayList<MagazineIssue> issues,
                  boolean isExpired, String cacheDate, boolean isUserAction);
}
