package idea;

/**
 * How many chapters' ideas are loaded round the current one (before and after it), and how many
 * ideas a chapter's page of them holds.
 */
public class IdeaChapterLoadConfig {
    public static int prevChapters = 1;
    public static int nextChapters = 1;
    public static int pageSize = 4;
}
