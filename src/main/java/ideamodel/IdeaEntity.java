package ideamodel;

/**
 * The idea count of one group (paragraph) of a chapter, as the server reported it.
 */
public class IdeaEntity {
    public int bookId;
    public int chapterId;
    public double groupId;
    public boolean isPercent;
    public int num;
}
