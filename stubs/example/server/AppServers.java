// Stand-in for the app's own servers (functions.example, cdn.*.example, registration.example,
// api.example, images.example, ... and the mailing service sx8.justsender.com), which can't be had
// here: one local HTTP and HTTPS server on this machine that serves files from a folder and
// stores what is posted. Runs map those host names to 127.0.0.1 with -Djdk.net.hosts.file
// (stubs/server/hosts) and trust its certificate through -Djavax.net.ssl.trustStore.
package example.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServers {
    /** A request the server received: host, path (with query) and the body as text. */
    public static final class Posted {
        public final String host;
        public final String path;
        public final String body;

        Posted(String host, String path, String body) {
            this.host = host;
            this.path = path;
            this.body = body;
        }
    }

    private static final List<Posted> POSTED = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer http;
    private static HttpsServer https;

    private AppServers() {
    }

    /**
     * Starts both servers once (ports 80 and 443 on 127.0.0.1). Files are served from
     * System property horoscope.server.dir (default stubs/server) by path, for every host.
     */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", AppServers::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", AppServers::handle);
        https.start();
    }

    /** What was posted since the last clear, oldest first. */
    public static List<Posted> posted() {
        synchronized (POSTED) {
            return new ArrayList<>(POSTED);
        }
    }

    public static void clearPosted() {
        POSTED.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().toString();
        byte[] response;
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(folder(), exchange.getRequestURI().getPath());
            if (file.isFile() && file.getCanonicalPath().startsWith(folder().getCanonicalPath())) {
                response = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                response = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            POSTED.add(new Posted(host, path, body));
            response = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private static File folder() {
        return new File(System.getProperty("horoscope.server.dir", "stubs/server"));
    }

    /**
     * The self-signed certificate for the hosts that the build makes (buildtools/AndroidBuild.java)
     * in the file javax.net.ssl.trustStore names.
     */
    private static SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/server-keystore.p12"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = Files.newInputStream(store.toPath())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
