package shelf;

import readingserver.ReadingBackEnd;

/**
 * The servers the app's own URLs reach in a test: the live platform stand-in (https://api.example,
 * which hands /zyapi/ and /zybook3/ on) and the reading back-end stand-in on its address, port 80,
 * as readingserver.ReadingBackEnd starts them.
 * Run with -Dstub.net=A.B.C to keep clear of other test runs on this machine.
 */
public final class Servers {

    private Servers() {
    }

    public static void start() throws Exception {
        ReadingBackEnd.start();
    }

    public static void stop() {
        try {
            ReadingBackEnd.stop();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }
}
