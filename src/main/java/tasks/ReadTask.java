package tasks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Seconds read on one day, by one user, in one book (of a type, opened from a source). */
public class ReadTask {

    public String date;
    public final String userName;
    public final String bookId;
    public final String type;
    public final String source;
    public int duration;
    public String durationKey;

    public ReadTask(Date day, String userName, String bookId, String type, String source, int duration) {
        this.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day);
        this.userName = userName;
        this.bookId = bookId;
        this.type = type == null ? "" : type;
        this.source = source == null ? "" : source;
        this.duration = duration;
        this.durationKey = TaskUtil.getDurationKey(duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationKey(String durationKey) {
        this.durationKey = durationKey;
    }
}
