package tasks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The features (see TaskDatabase.FEATURES) used on one day, with a value each. */
public class FeatureTask {

    public final String date;
    public final String[] names;
    public final int[] values;
    private int count;

    public FeatureTask(Date day, int capacity) {
        this.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day);
        this.names = new String[capacity];
        this.values = new int[capacity];
    }

    public void setFeature(String name, int value) {
        for (int i = 0; i < count; i++) {
            if (names[i].equals(name)) {
                values[i] = value;
                return;
            }
        }
        names[count] = name;
        values[count++] = value;
    }

    public int size() {
        return count;
    }
}
