package app.note;

import java.io.Serializable;

/**
 * A book with notes in the cloud, as the cloud note list shows it: its counts of highlights,
 * ideas and bookmarks and when they last changed.
 */
public class CloudNote implements Serializable {
    public static final long serialVersionUID = 1L;

    public String bookUuid;
    public String bookName;
    public String bookId;
    public int bookType;
    public String author;
    public String coverUrl;
    /** highlights */
    public int noteCount;
    public int highLightCount;
    public int ideaCount;
    public int markCount;
    public int totalCount;
    public long updateTime;
    public boolean selected;
}
