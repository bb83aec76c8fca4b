package readingserver;

import server.ServerProcess;

/**
 * The reading back end as the app reaches it, by the code's own URLs: the live stand-in on the
 * live address (it hands api.example's /zyapi/ and /zybook3/ on) and the reading stand-in on the
 * reading address, port 80. For a test: {@code @BeforeClass start()}, {@code @AfterClass stop()}.
 */
public final class ReadingBackEnd {

    static ServerProcess live;
    static ServerProcess reading;

    public static synchronized void start() throws Exception {
        if (live != null) {
            return;
        }
        live = ServerProcess.live();
        try {
            reading = ServerProcess.reading();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() throws InterruptedException {
        if (reading != null) {
            reading.close();
            reading = null;
        }
        if (live != null) {
            live.close();
            live = null;
        }
    }
}
