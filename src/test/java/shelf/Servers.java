package shelf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import server.ServerProcess;
import server.StandIn;

/**
 * The servers the app's own URLs reach in a test: the live platform stand-in (https://api.example,
 * which hands /zyapi/ and /zybook3/ on) and the reading back-end stand-in on its address, port 80.
 * Run with -Dstub.net=A.B.C to keep clear of other test runs on this machine.
 */
public final class Servers {
    static ServerProcess live;
    static Process reading;

    private Servers() {
    }

    public static synchronized void start() throws Exception {
        if (live != null) {
            return;
        }
        live = ServerProcess.live();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        reading = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "readingserver.ReadingServer",
                "--host", StandIn.readingAddress(), "--http-port", "80", "--hosts", "target/hosts")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(reading.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("READY")) {
            System.out.println(line);
        }
        if (line == null) {
            stop();
            throw new IllegalStateException("reading server did not start");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(Servers::stop));
    }

    public static synchronized void stop() {
        if (reading != null) {
            reading.destroy();
            reading = null;
        }
        if (live != null) {
            try {
                live.close();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            live = null;
        }
    }
}
