// Stand-in for Firebase's installations server (a host): a small HTTP server on this machine's loopback.
// POST /installations {"fid"} registers the installation and answers its refresh token and a first auth
// token; POST /installations/<fid>/authTokens:generate with "Authorization: Refresh <refresh token>"
// issues a new auth token (401 for an unknown id or a wrong refresh token). Auth tokens expire after
// tokenLifetimeSecs. Point the client at url() through the system property "installations.server".
package installations;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InstallationsServer {
    public volatile long tokenLifetimeSecs;
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public InstallationsServer(long tokenLifetimeSecs) throws IOException {
        this.tokenLifetimeSecs = tokenLifetimeSecs;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/installations", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String suffix = "/authTokens:generate";
        int status = 404;
        JSONObject answer = null;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.equals("/installations")) {
                String fid = body.optString("fid");
                status = 400;
                if (!fid.isEmpty()) {
                    String refreshToken = newToken();
                    refreshTokens.put(fid, refreshToken);
                    answer = new JSONObject().put("fid", fid).put("refreshToken", refreshToken).put("authToken", authToken());
                    status = 200;
                }
            } else if (path.endsWith(suffix)) {
                String refreshToken = refreshTokens.get(path.substring("/installations/".length(), path.length() - suffix.length()));
                status = 401;
                if (refreshToken != null && ("Refresh " + refreshToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    answer = authToken();
                    status = 200;
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JSONObject authToken() throws JSONException {
        return new JSONObject().put("token", newToken()).put("expiresIn", tokenLifetimeSecs);
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }
}
