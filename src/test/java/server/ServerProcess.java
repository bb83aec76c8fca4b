package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts a stand-in server of stubs/server as its own JVM (a TLS server inside Robolectric's sandbox
 * resets its handshakes), waits until it prints "listening" (the reading server: "READY"), and stops
 * it on close() (or when this JVM ends: the server ends when its standard input closes). Each start also
 * writes target/hosts (the file -Djdk.net.hosts.file names) from stubs/hosts for -Dstub.net.
 * In a test: {@code @BeforeClass live = ServerProcess.live();} and {@code @AfterClass live.close();}.
 * Every start of a stand-in goes through here, so that none outlives its JVM or leaves -Dstub.net.
 */
public final class ServerProcess implements AutoCloseable {

    private final Process process;

    public static ServerProcess live() throws Exception {
        return new ServerProcess("server.live.LiveServer");
    }

    /** The reading back end on the reading address, ports 80 and 443, answering its HTTP DNS from target/hosts. */
    public static ServerProcess reading() throws Exception {
        return new ServerProcess("readingserver.ReadingServer", "--host", StandIn.readingAddress(),
                "--hosts", "target/hosts", "--keystore", "stubs/standin.p12", "--storepass", StandIn.PASSWORD);
    }

    public ServerProcess(String mainClass, String... args) throws Exception {
        writeHosts();
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-Dstub.net=" + StandIn.net());
        command.add("-Dstub.parent=stdin");
        command.add(mainClass);
        command.addAll(java.util.Arrays.asList(args));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        CountDownLatch listening = new CountDownLatch(1);
        File log = new File("target", mainClass.substring(mainClass.lastIndexOf('.') + 1) + ".log");
        Thread drain = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                 PrintWriter out = new PrintWriter(new FileWriter(log), true)) {
                for (String line; (line = in.readLine()) != null; ) {
                    out.println(line);
                    if (line.contains("listening") || line.startsWith("READY")) {
                        listening.countDown();
                    }
                }
            } catch (Exception ignored) {
                // the process ended
            }
        });
        drain.setDaemon(true);
        drain.start();
        for (int waited = 0; !listening.await(100, TimeUnit.MILLISECONDS); waited += 100) {
            if (!process.isAlive() || waited > 60000) {
                close();
                throw new IllegalStateException(mainClass + " did not start, see " + log.getAbsolutePath());
            }
        }
    }

    static void writeHosts() throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "hosts"), StandardCharsets.UTF_8)) {
            lines.add(line.endsWith(" localhost") ? line : line.replaceFirst("^127\\.0\\.0\\.", StandIn.net() + "."));
        }
        Files.createDirectories(Paths.get("target"));
        Files.write(Paths.get("target", "hosts"), lines, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
    }
}
