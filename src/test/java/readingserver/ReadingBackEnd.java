package readingserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import server.ServerProcess;
import server.StandIn;

/**
 * The reading back end as the app reaches it, by the code's own URLs: the live stand-in on the
 * live address (it hands api.example's /zyapi/ and /zybook3/ on) and the reading stand-in on the
 * reading address, port 80. For a test: {@code @BeforeClass start()}, {@code @AfterClass stop()}.
 */
public final class ReadingBackEnd {

    static ServerProcess live;
    static Process reading;

    public static synchronized void start() throws Exception {
        if (live != null) {
            return;
        }
        live = ServerProcess.live();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "readingserver.ReadingServer", "--host", StandIn.readingAddress(), "--http-port", "80");
        pb.redirectErrorStream(true);
        reading = pb.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(reading.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("READY")) {
            System.out.println(line);
        }
        if (line == null) {
            stop();
            throw new IllegalStateException("reading server did not start");
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the server's later output is not needed
                }
            } catch (Exception ignored) {
                // the server ended
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    public static synchronized void stop() throws Exception {
        if (reading != null) {
            reading.destroy();
            reading.waitFor();
            reading = null;
        }
        if (live != null) {
            live.close();
            live = null;
        }
    }
}
