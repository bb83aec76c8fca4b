package idea;

import android.text.Spanned;

/**
 * What the idea lists show of one idea: who wrote it, the text it is about, the remark and when.
 */
public interface IdeaData {

    boolean isPrivate();

    boolean isOrthersIdea();

    String getId();

    String getUserId();

    String getNickName();

    String getUserIcon();

    String getUserAvatarUrl();

    String getSummary();

    String getRemark();

    Spanned getRemarkFormat();

    long getIdeaTime();

    String getUnique();

    int getFloor();
}
