/*
 * Static helpers that switch a StateView between its success, empty, loading, error and custom
 * states, and finish a SmartRefreshLayout's refresh or load-more, based on a list and a flag. Each
 * List method has an ArrayList copy with the same body. Java picks the ArrayList copy for an
 * ArrayList argument because it is the more specific match. Every method first returns false or
 * does nothing when the view or layout is null, so callers may pass views that are not yet bound.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.lib.smartrefresh.SmartRefreshLayout;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

public class LoadStateUtil {

    /**
     * Returns true only for a non-null view, a null or empty list, and hasMore true. For example,
     * an empty list with hasMore true gives true, and a list of 3 gives false.
     */
    public static boolean getVisible(StateView view, List list, boolean hasMore) {
        if (view == null)
            return false;
        return (list == null || list.size() <= 0) && hasMore;
    }

    public static boolean getVisible(StateView view, ArrayList list, boolean hasMore) {
        if (view == null)
            return false;
        return (list == null || list.size() <= 0) && hasMore;
    }

    /**
     * A true hasMore calls finishLoadMoreWithNoMoreData; a false one ends both the refresh and the
     * load-more animations.
     */
    public static void loadFinish(SmartRefreshLayout smartRefreshLayout,
                                  boolean hasMore) {
        if (smartRefreshLayout == null)
            return;
        if (hasMore)
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        else {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * While isLoading is true, the view is forced to success whatever the list holds. Once loading
     * ends, a non-empty list shows success and a null or empty list shows the empty state.
     */
    public static void loadState(StateView view, List list, boolean isLoading) {
        if (view == null)
            return;
        if (isLoading)
            view.showSuccess();
        else {
            if (list != null && list.size() > 0) {
                view.showSuccess();
            } else {
                view.showEmpty();
            }
        }
    }

    /**
     * The loading state is shown only when nothing is listed yet, so a reload over existing items
     * keeps them on screen.
     */
    public static void showLoading(StateView view, List list) {
        if (view == null)
            return;
        if (list == null || list.size() <= 0)
            view.showLoading();
    }

    /**
     * Errors replace the content only when the list is null or empty; with items present, the view
     * is left as it is.
     */
    public static void showError(StateView view, List list) {
        if (view == null)
            return;
        if (list == null || list.size() <= 0)
            view.showError();
    }

    public static void loadState(StateView view, ArrayList list, boolean isLoading) {
        if (view == null)
            return;
        if (isLoading)
            view.showSuccess();
        else {
            if (list != null && list.size() > 0) {
                view.showSuccess();
            } else {
                view.showEmpty();
            }
        }
    }

    public static void showLoading(StateView view, ArrayList list) {
        if (view == null)
            return;
        if (list == null || list.size() <= 0)
            view.showLoading();
    }

    public static void showError(StateView view, ArrayList list) {
        if (view == null)
            return;
        if (list == null || list.size() <= 0)
            view.showError();
    }

    /**
     * Same as the three-argument loadState, but the empty state shows EmptyMessage.
     */
    public static void loadState(StateView view, List list, boolean isLoading, String EmptyMessage) {
        if (view == null)
            return;
        if (isLoading)
            view.showSuccess();
        else {
            if (list != null && list.size() > 0) {
                view.showSuccess();
            } else {
                view.showEmpty(EmptyMessage);
            }
        }
    }

    /**
     * With no items after loading, this calls showOther with tag and message, not the plain empty
     * state.
     */
    public static void loadState(StateView view, List list, boolean isLoading, int tag, String EmptyMessage) {
        if (view == null)
            return;
        if (isLoading)
            view.showSuccess();
        else {
            if (list != null && list.size() > 0) {
                view.showSuccess();
            } else {
                // What tag selects is decided inside StateView.showOther.
                view.showOther(tag, EmptyMessage);
            }
        }
    }

    public static void loadState(StateView view, ArrayList list, boolean isLoading, String EmptyMessage) {
        if (view == null)
            return;
        if (isLoading)
            view.showSuccess();
        else {
            if (list != null && list.size() > 0) {
                view.showSuccess();
            } else {
                view.showEmpty(EmptyMessage);
            }
        }
    }

    public static void loadState(StateView view, ArrayList list, boolean isLoading, int tag, String EmptyMessage) {
        if (view == null)
            return;
        if (isLoading)
            view.showSuccess();
        else {
            if (list != null && list.size() > 0) {
                view.showSuccess();
            } else {
                view.showOther(tag, EmptyMessage);
            }
        }
    }
}
