package screen;

/**
 * When the screen was last turned on while reading, so the reading time can leave out the time
 * the screen was off; reset when a book opens.
 */
public class ScreenObserver {

    public static ScreenObserver instance;
    public long screenOnTime;

    public static synchronized ScreenObserver getInstance() {
        if (instance == null) {
            instance = new ScreenObserver();
        }
        return instance;
    }

    public void reset() {
        screenOnTime = System.currentTimeMillis();
    }
}
