// Stand-in for the servers the SDKs talk to, on this machine's loopback over HTTPS (one JDK HTTP server).
// Licence servers always refuse: Meltaro's setup (POST /v1/setup: 401 with error_code 1001, SDK_KEY_NOT_FOUND)
// and Gallevo's SDK-key authentication (/v6/authenticate_sdk, /v6/key_management/public_key: 401, an invalid key).
// Data servers keep what they are sent: the SQS queue (POST /queue/<name>, Action=SendMessage), file upload
// (POST /v1/upload_file/<driver>/<file>), business hours (GET /sdk/v1/shift?user_id=), stop signs
// (GET /v1/stop_signs?pt=lon,lat with X-Request-Token) and the transit classifier
// (POST /modefi/v1/trip_classifications, GET /modefi/v1/trip_classifications/<id>?driver_id=).
// The code finds it through the setting SETTING (system property "server.baseUrl"); the EU region's host is its
// "/eu" path. The certificate is made on the first start in this JVM and trusted by this JVM only.
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.tls.HeldCertificate;

public final class StandInServer {
    /** The system property the code reads for its servers' base URL. */
    public static final String SETTING = "server.baseUrl";
    /** The port main() listens on, and the setting's default in the code. */
    public static final int DEFAULT_PORT = 8443;

    /** MeltaroErrorCode.SDK_KEY_NOT_FOUND's code. */
    private static final int SDK_KEY_NOT_FOUND = 1001;
    /** TripType.Drive and TripType.Transit values. */
    private static final int DRIVE = 1, TRANSIT = 5;
    /** A trip is transit when it starts and ends this close to two different stations. */
    private static final double STATION_RADIUS_M = 300;
    private static final char[] PASSWORD = "stand-in".toCharArray();

    /** Queue name to the message bodies sent to it. */
    public final Map<String, List<String>> queues = new ConcurrentHashMap<>();
    /** "driver/file" to the uploaded bytes. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The debug data and log batches posted to /v1/debug_data, as (ungzipped) text. */
    public final List<String> debugData = Collections.synchronizedList(new ArrayList<>());
    /** User id to the shift JSON answered for it. */
    public final Map<String, String> shifts = new ConcurrentHashMap<>();
    /** "token/latCell,lonCell" to the stop-sign grid body, as stored (encrypted for that token). */
    private final Map<String, byte[]> stopSigns = new ConcurrentHashMap<>();
    /** Stations as {lat, lon}. */
    private final List<double[]> stations = Collections.synchronizedList(new ArrayList<>());
    /** Request id to the classification answered for it. */
    private final Map<String, JsonObject> classifications = new ConcurrentHashMap<>();

    private final HttpsServer server;

    private StandInServer(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool()); // each connection its own thread: one slow client holds up no other
        server.start();
    }

    /** Starts on the port (0: any free one) and points the setting at it. */
    public static StandInServer start(int port) throws Exception {
        StandInServer standIn = new StandInServer(port);
        System.setProperty(SETTING, standIn.baseUrl());
        return standIn;
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public String queueUrl(String name) {
        return baseUrl() + "/queue/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    public void putStopSigns(String token, long latCell, long lonCell, byte[] grid) {
        stopSigns.put(token + "/" + latCell + "," + lonCell, grid);
    }

    public void addStation(double lat, double lon) {
        stations.add(new double[] {lat, lon});
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in servers at " + standIn.baseUrl() + " (trust store "
                + System.getProperty("javax.net.ssl.trustStore") + ", password stand-in)");
    }

    /**
     * One key and self-signed certificate for 127.0.0.1 per JVM, kept in a PKCS12 file that is also this JVM's
     * trust store, so every client here (HttpsURLConnection, OkHttp, the AWS client) trusts the stand-in.
     */
    private static synchronized SSLContext tls() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path != null && path.endsWith("-stand-in.p12")) {
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, PASSWORD);
            }
        } else {
            HeldCertificate held = new HeldCertificate.Builder().commonName("127.0.0.1")
                    .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost")
                    .duration(30, TimeUnit.DAYS).build();
            store.load(null, null);
            store.setKeyEntry("stand-in", held.keyPair().getPrivate(), PASSWORD,
                    new Certificate[] {held.certificate()});
            File file = File.createTempFile("server-", "-stand-in.p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // Sets up the JDK's TLS tables now, in case a provider that can't build them (Robolectric's Conscrypt) comes
        // first later; once set up they stay.
        context.createSSLEngine();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/eu/")) {
                path = path.substring(3);
            }
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            boolean post = exchange.getRequestMethod().equals("POST");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (post && path.equals("/v1/setup")) {
                reply(exchange, 401, "{\"message\":\"SDK key not found\",\"error_code\":" + SDK_KEY_NOT_FOUND + "}");
            } else if (path.equals("/v6/authenticate_sdk") || path.equals("/v6/key_management/public_key")) {
                reply(exchange, 401, "{\"error\":\"invalid SDK key\"}");
            } else if (post && path.startsWith("/queue/")) {
                query.putAll(form(new String(body, StandardCharsets.UTF_8)));
                queue(exchange, path.substring(7), query);
            } else if (post && path.matches("/v1/upload_file/[^/]+/[^/]+")) {
                String[] parts = path.split("/");
                files.put(decode(parts[3]) + "/" + decode(parts[4]), body);
                reply(exchange, 200, "{}");
            } else if (post && path.equals("/v1/debug_data")) {
                boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
                debugData.add(new String(gzip ? new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body))
                        .readAllBytes() : body, StandardCharsets.UTF_8));
                reply(exchange, 200, "{}");
            } else if (path.equals("/sdk/v1/shift") && query.containsKey("user_id")) {
                String shift = shifts.get(query.get("user_id"));
                reply(exchange, shift == null ? 404 : 200, shift == null ? "{}" : shift);
            } else if (path.equals("/v1/stop_signs")) {
                stopSigns(exchange, query);
            } else if (post && path.equals("/modefi/v1/trip_classifications")) {
                classify(exchange, body);
            } else if (path.startsWith("/modefi/v1/trip_classifications/")) {
                JsonObject answer = classifications.get(decode(path.substring(32)));
                boolean found = answer != null && answer.get("driver_id").getAsString().equals(query.get("driver_id"));
                reply(exchange, found ? 200 : 404, found ? answer.toString() : "{\"error\":\"no such request\"}");
            } else {
                reply(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            exchange.close();
        }
    }

    /** SQS query API: SendMessage keeps the body and answers its MD5, which the client checks. */
    private void queue(HttpExchange exchange, String name, Map<String, String> params) throws IOException {
        String requestId = UUID.randomUUID().toString();
        String message = params.get("MessageBody");
        if (!"SendMessage".equals(params.get("Action")) || message == null) {
            reply(exchange, 400, "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code><Message>"
                    + "Only SendMessage with a MessageBody is served</Message></Error><RequestId>" + requestId
                    + "</RequestId></ErrorResponse>");
            return;
        }
        queues.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>())).add(message);
        reply(exchange, 200, "<SendMessageResponse><SendMessageResult><MD5OfMessageBody>" + md5(message)
                + "</MD5OfMessageBody><MessageId>" + UUID.randomUUID() + "</MessageId></SendMessageResult>"
                + "<ResponseMetadata><RequestId>" + requestId + "</RequestId></ResponseMetadata></SendMessageResponse>");
    }

    /** The grid stored for the point's whole-degree cell and the token; 400 (no grid here) when none is. */
    private void stopSigns(HttpExchange exchange, Map<String, String> query) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("X-Request-Token");
        if (token == null || token.isEmpty()) {
            reply(exchange, 401, "{\"error\":\"missing X-Request-Token\"}");
            return;
        }
        String[] point = query.get("pt").split(",");
        long lonCell = (long) Math.floor(Double.parseDouble(point[0]));
        long latCell = (long) Math.floor(Double.parseDouble(point[1]));
        byte[] grid = stopSigns.get(token + "/" + latCell + "," + lonCell);
        if (grid == null) {
            reply(exchange, 400, "{\"error\":\"no stop signs stored for this point\"}");
        } else {
            reply(exchange, 200, grid);
        }
    }

    /** Decodes the Base64 gzip JSON points and classifies the trip against the stored stations. */
    private void classify(HttpExchange exchange, byte[] body) throws IOException {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] zipped = Base64.getDecoder().decode(request.get("gps_points").getAsString());
        JsonArray points;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            points = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
        int first = nearestStation(points.get(0));
        int last = nearestStation(points.get(points.size() - 1));
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", UUID.randomUUID().toString());
        answer.addProperty("status", "done");
        answer.addProperty("trip_type", first >= 0 && last >= 0 && first != last ? TRANSIT : DRIVE);
        answer.addProperty("driver_id", request.get("driver_id").getAsString());
        classifications.put(answer.get("request_id").getAsString(), answer);
        reply(exchange, 200, answer.toString());
    }

    /** Index of a station within STATION_RADIUS_M of the point, or -1. */
    private int nearestStation(JsonElement point) {
        double lat = Math.toRadians(point.getAsJsonObject().get("latitude").getAsDouble());
        double lon = Math.toRadians(point.getAsJsonObject().get("longitude").getAsDouble());
        synchronized (stations) {
            for (int i = 0; i < stations.size(); i++) {
                double sLat = Math.toRadians(stations.get(i)[0]);
                double sLon = Math.toRadians(stations.get(i)[1]);
                double h = Math.pow(Math.sin((sLat - lat) / 2), 2)
                        + Math.cos(lat) * Math.cos(sLat) * Math.pow(Math.sin((sLon - lon) / 2), 2);
                if (2 * 6371000 * Math.asin(Math.sqrt(h)) <= STATION_RADIUS_M) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", body.length > 0 && body[0] == '<' ? "text/xml" : "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
