package periodical;

/**
 * One issue of a magazine: its book id (the issue's file is downloaded by it), its name, file name
 * and cover, its number in the magazine, and whether it arrived since the panel was last opened.
 */
public class MagazineIssue {
    public String bookId;
    public String name;
    public String fileName;
    public String iconUrl;
    public String issueNo;
    public boolean isNew;
}
