package ideas;

import android.text.Spanned;

/**
 * One idea (a note on a passage): the reader's own, or another reader's from the server. The
 * like and author data come with the ideas of others.
 */
public abstract class IdeaBase {
    public int level;
    public boolean is_vip;
    public boolean isAuthor;
    public boolean liked;
    public int likeNum;
    public String cycleId;
    public String topicId;

    public abstract boolean isPrivate();

    public abstract boolean isOrthersIdea();

    public abstract String getNickName();

    public abstract String getId();

    public abstract String getUserId();

    public abstract String getUserIcon();

    public abstract String getUserAvatarUrl();

    public abstract String getSummary();

    public abstract String getRemark();

    public abstract Spanned getRemarkFormat();

    public abstract long getIdeaTime();

    public abstract String getUnique();

    public abstract int getFloor();

    /** the discussion circle the idea belongs to; needed to like it */
    public String getCycleId() {
        return cycleId;
    }

    public String getTopicId() {
        return topicId;
    }

    /** an idea placed by its share of the chapter rather than on a passage */
    public boolean isPercent() {
        return false;
    }

    /** the paragraph group of the passage; -1 when none */
    public double getGroupId() {
        return -1;
    }
}
