/*
 * Plain holder for a recommend reply's body, filled field by field by the window's request
 * listener, with one RecommendBook per book entry.
 */
package popwindow;

import java.util.ArrayList;

public class RecommendWindowData {
    public String title;
    public String desc;
    public String id;
    public ArrayList<RecommendBook> books;

    public static class RecommendBook {
        public String action;
        public String cover;
        public String id;
        public String name;
    }
}
