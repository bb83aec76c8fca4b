package readingserver;

import server.ServerProcess;
import server.StandIn;

/**
 * Runs the reading back-end stand-in alone for a test (server.ServerProcess.reading(): the reading
 * address, port 80); the app's HTTP DNS (-Dreader.dnspod.url) reaches it there too.
 */
public class ReadingServerProcess {
    public static ServerProcess process;

    /** The server's base URL. */
    public static synchronized String start() throws Exception {
        if (process == null) {
            process = ServerProcess.reading();
        }
        return "http://" + StandIn.readingAddress();
    }

    public static synchronized void stop() {
        if (process != null) {
            try {
                process.close();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }
}
