/*
 * Stand-ins for the servers that the library calls, which can't be had here; they bind to this
 * machine's loopback address, and the hosts file beside this one points the servers' names at it.
 * - The configuration server: HTTP on port 80, serving the files of a folder under /analytics/
 *   (development) and /packs/ (production), 404 for a file it lacks.
 * - The tracking server: HTTPS on port 443 with the certificate of tracking.p12, for the test and
 *   production tracking hosts. It answers <status>SUCCESS</status> to a well-formed <request> with
 *   a non-empty reportsuiteid and visitorID, and <status>FAILURE</status> to anything else; each
 *   request it accepts is printed and recorded.
 * Run from the project's folder: java stubs/StubServers.java <configuration folder> (as root, for
 * the ports).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class StubServers {

    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final List<String> ACCEPTED = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer configurationServer;
    private static HttpsServer trackingServer;

    private StubServers() {
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]));
        System.out.println("Configuration stand-in serving " + args[0] + " on port 80, tracking stand-in on port 443");
    }

    /**
     * Starts both stand-ins, the configuration one serving the files of the given folder.
     */
    public static synchronized void start(Path configurationFolder) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        configurationServer = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        for (String path : new String[] {"/analytics/", "/packs/"}) {
            configurationServer.createContext(path, exchange -> serveFile(exchange, configurationFolder));
        }
        configurationServer.start();

        trackingServer = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        trackingServer.setHttpsConfigurator(new HttpsConfigurator(trackingSslContext()));
        trackingServer.createContext("/", StubServers::track);
        trackingServer.start();
    }

    public static synchronized void stop() {
        configurationServer.stop(0);
        trackingServer.stop(0);
    }

    /**
     * @return each accepted request as its Host header, a line break and its body, oldest first
     */
    public static List<String> accepted() {
        synchronized (ACCEPTED) {
            return new ArrayList<>(ACCEPTED);
        }
    }

    private static void serveFile(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = folder.resolve(path.substring(path.lastIndexOf('/') + 1));
        boolean found = Files.isRegularFile(file);
        System.out.println("Configuration request: " + path + (found ? "" : " (404)"));
        if (found) {
            respond(exchange, 200, Files.readAllBytes(file));
        } else {
            respond(exchange, 404, new byte[0]);
        }
    }

    private static void track(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String request = exchange.getRequestHeaders().getFirst("Host") + "\n" + new String(body, StandardCharsets.UTF_8);
        boolean accepted = isValidRequest(body);
        if (accepted) {
            ACCEPTED.add(request);
        }
        System.out.println("Tracking request " + (accepted ? "accepted" : "refused") + " at " + request);
        String status = accepted ? "SUCCESS" : "FAILURE";
        respond(exchange, 200, ("<status>" + status + "</status>").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isValidRequest(byte[] body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            return "request".equals(document.getDocumentElement().getTagName())
                    && !textOf(document, "reportsuiteid").isEmpty() && !textOf(document, "visitorID").isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    private static String textOf(Document document, String tag) {
        NodeList elements = document.getElementsByTagName(tag);
        return elements.getLength() == 0 ? "" : elements.item(0).getTextContent().trim();
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static SSLContext trackingSslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs", "tracking.p12"))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        return sslContext;
    }
}
