package readingserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs the reading back-end stand-in in its own JVM on 127.0.0.2 (a free port) for a test, and
 * points HttpDnsResolver's HTTP DNS at it.
 */
public class ReadingServerProcess {
    public static Process process;
    public static String base;

    public static synchronized String start() throws Exception {
        if (process != null) {
            return base;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "readingserver.ReadingServer", "--host", "127.0.0.2", "--http-port", "0", "--hosts", "stubs/hosts");
        pb.redirectErrorStream(true);
        process = pb.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("READY")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("reading server did not start");
        }
        base = "http://127.0.0.2:" + line.replaceAll(".*http=(\\d+).*", "$1");
        System.setProperty("reader.dnspod.url", base + "/d?dn=");
        Runtime.getRuntime().addShutdownHook(new Thread(ReadingServerProcess::stop));
        return base;
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
