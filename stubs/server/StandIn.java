/*
 * Stand-in server plumbing (not part of the app): shared by the live platform stand-in and the reading
 * back-end stand-in. Each runs as its own JVM on a loopback address, HTTP on port 80 and HTTPS on port
 * 443, with the certificate of stubs/standin.p12 (it names every host of stubs/hosts).
 * Settings: -Dstub.net=A.B.C (default 127.0.0): the live server binds A.B.C.1, the reading server A.B.C.2;
 * -Dstub.keystore=path (default stubs/standin.p12).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

    public static final String PASSWORD = "standin";

    private StandIn() {
    }

    public static String net() {
        return System.getProperty("stub.net", "127.0.0");
    }

    public static String liveAddress() {
        return net() + ".1";
    }

    public static String readingAddress() {
        return net() + ".2";
    }

    /**
     * Serves handler on address, port 80 (HTTP) and port 443 (HTTPS). Started by the test launcher
     * (-Dstub.parent=stdin), the server ends when its standard input closes, i.e. with the test JVM.
     */
    public static void serve(String address, HttpHandler handler) throws Exception {
        endWithParent();
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 100);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 100);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /** With -Dstub.parent=stdin (the test launcher's setting) this JVM ends when its standard input closes. */
    public static void endWithParent() {
        if ("stdin".equals(System.getProperty("stub.parent"))) {
            Thread watch = new Thread(() -> {
                try {
                    while (System.in.read() != -1) {
                        // nothing is sent; EOF means the parent is gone
                    }
                } catch (IOException ignored) {
                    // the parent is gone
                }
                System.exit(0);
            });
            watch.setDaemon(true);
            watch.start();
        }
    }

    static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/standin.p12"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    /** The query parameters, then the url-encoded form fields of a POST body (which win). */
    public static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(key, value); // not url-encoded (the client turned encoding off)
            }
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Hands the request on, unchanged, to the server on address port 80, and its answer back. */
    public static void forward(HttpExchange exchange, byte[] body, String address) throws IOException {
        URL url = new URL("http://" + address + exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(exchange.getRequestMethod());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (!header.getKey().equalsIgnoreCase("Host") && !header.getKey().equalsIgnoreCase("Content-Length")) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
        }
        connection.setRequestProperty("X-Forwarded-Host", exchange.getRequestHeaders().getFirst("Host"));
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            if (in != null) {
                in.transferTo(answer);
            }
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            String name = header.getKey();
            if (name != null && !name.equalsIgnoreCase("Content-Length") && !name.equalsIgnoreCase("Transfer-Encoding")) {
                exchange.getResponseHeaders().put(name, header.getValue());
            }
        }
        send(exchange, status, null, answer.toByteArray());
    }
}
