// Stand-in for the maker's server, which can't be had here: the SPS request server (journey plans, departure boards,
// city data with the current map bundle and its zip, push registration) and its health check endpoint. It listens
// with HTTPS on 127.0.0.1 (port 443, or -Dsps.port); build/hosts points the maker's host names at this machine and
// the build makes its certificate. Answers are computed from the bundled network data (NetworkPlanner); push
// registrations, health checks and server-test pings are kept so that a run can see them. The official maps of remote
// config's extra_maps_info are served too: each PDF, icon and thumbnail.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SpsServer {
    public static final String HOST = "sps.isubway.example";
    public static final int PORT = Integer.getInteger("sps.port", 443);
    public static final String KEYSTORE = System.getProperty("sps.keystore", "target/sps-server.p12");
    public static final String BUNDLE = System.getProperty("sps.bundle", "src/main/bundle/washington");

    /** The version of the city's map bundle that the server offers. */
    public static volatile String bundleVersion = "4.2";
    /** When set, every request is answered with a server error. */
    public static volatile boolean failing;

    /** Every request received, as its path and query (tests read them while the server adds). */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> healthchecks = new CopyOnWriteArrayList<>();
    public static final List<String> serverTests = new CopyOnWriteArrayList<>();

    private static HttpsServer server;
    private static NetworkPlanner planner;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SPS server stand-in on https://127.0.0.1:" + PORT);
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        planner = new NetworkPlanner(new String(Files.readAllBytes(new File(BUNDLE, "network.json").toPath()), StandardCharsets.UTF_8));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", SpsServer::handle);
        https.start();
        server = https;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    static JSONObject response(String name, Object value) throws Exception {
        return new JSONObject().put("msptl_response", new JSONObject().put("server_response", new JSONObject().put(name, value)));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The bundle zip: the seven bundle files, as the app's OtaManager extracts them. */
    static byte[] bundleZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : new File(BUNDLE).listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** An official map (remote config's extra_maps_info): a one-page PDF that names it. */
    static byte[] mapPdf(String name) {
        String content = "BT /F1 24 Tf 72 720 Td (" + name + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An official map's icon or thumbnail (extra_maps_info): a plain picture of a line through three stations. */
    static byte[] mapImage(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(Color.WHITE);
        canvas.fillRect(0, 0, 160, 100);
        canvas.setColor(new Color(name.hashCode() & 0x7f7f7f));
        canvas.setStroke(new BasicStroke(8));
        canvas.drawLine(20, 80, 80, 50);
        canvas.drawLine(80, 50, 140, 20);
        for (int x = 20; x <= 140; x += 60) {
            canvas.fillOval(x - 9, 80 - (x - 20) / 2 - 9, 18, 18);
        }
        canvas.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange);
            requests.add(exchange.getRequestURI().toString());
            if (failing) {
                send(exchange, 500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/call") || path.equals("/request/execute")) {
                String rid = String.valueOf(query.get("rid"));
                switch (rid) {
                    case "journeyplan":
                        sendJson(exchange, response("journey_list", planner.plan(query).getJSONArray("journey_list")));
                        break;
                    case "departures":
                    case "boards":
                        JSONObject board = planner.departures(query.get("id"));
                        if (board == null) {
                            send(exchange, 404, "text/plain", "Unknown station".getBytes(StandardCharsets.UTF_8));
                        } else {
                            sendJson(exchange, response("fboard_result", board));
                        }
                        break;
                    case "citydata":
                        sendJson(exchange, response("citydata", new JSONObject().put("city", query.get("city"))
                                .put("version", bundleVersion)
                                .put("bundle_url", "https://" + HOST + "/bundles/washington-v" + bundleVersion + ".zip")));
                        break;
                    case "register":
                        registrations.add(query);
                        sendJson(exchange, response("registered", true));
                        break;
                    case "healthcheck":
                        healthchecks.add(query);
                        sendJson(exchange, new JSONObject().put("status", "ok"));
                        break;
                    default:
                        send(exchange, 404, "text/plain", ("Unknown request " + rid).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/bundles/washington-v") && path.endsWith(".zip")) {
                send(exchange, 200, "application/zip", bundleZip());
            } else if (path.matches("/washington/[^/]+/washington-v[0-9.]+\\.zip")) {
                // the debug screen's custom OTA download: /{city}/{run}/{city}-v{version}.zip on the OTA assets host
                send(exchange, 200, "application/zip", bundleZip());
            } else if (path.startsWith("/maps/") && path.endsWith(".pdf")) {
                send(exchange, 200, "application/pdf", mapPdf(path.substring(6, path.length() - 4)));
            } else if (path.startsWith("/maps/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", mapImage(path.substring(6, path.length() - 4)));
            } else if (path.equals("/servertest")) {
                serverTests.add(exchange.getRequestURI().toString());
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
