package mark;

/**
 * The reading mark of the open book: the position the reader was last sent to (a jump from a
 * note or a link), cleared when a book opens.
 */
public class ReadMarkManager {

    public static ReadMarkManager instance;
    public String position = "";

    public static synchronized ReadMarkManager getInstance() {
        if (instance == null) {
            instance = new ReadMarkManager();
        }
        return instance;
    }

    public void reset(String position) {
        this.position = position == null ? "" : position;
    }
}
