package idea;

/**
 * One idea as the reading screen's idea list shows it: the writer's badges and the likes of the
 * idea's topic (cycle id and topic id) on the reading back end.
 */
public abstract class IdeaBase implements IdeaData {

    public int level;
    public boolean is_vip;
    public boolean isAuthor;
    public boolean liked;
    public int likeNum;
    public String cycleId;
    public String topicId;
    /** the paragraph (group) of the chapter the idea belongs to */
    public double groupId;

    public String getCycleId() {
        return cycleId;
    }

    public String getTopicId() {
        return topicId;
    }

    public double getGroupId() {
        return groupId;
    }

    /**
     * True for an idea placed by its percent in the chapter rather than by a text position.
     */
    public boolean isPercent() {
        return false;
    }
}
