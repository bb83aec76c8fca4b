package idea;

/**
 * How many pages of a page's ideas are loaded before and after the shown one.
 */
public class IdeaPageLoadConfig {
    public static int prevPages = 1;
    public static int nextPages = 1;
}
