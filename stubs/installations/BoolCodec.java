// Stand-in for the installations client (Firebase Installations, an AAR-only library whose servers are a
// host). It keeps the installation in PersistedInstallation, and registers it and fetches its auth tokens
// over HTTP from the installations server whose base URL the system property "installations.server"
// names (InstallationsServer on this machine's loopback). Waiting token requests get a still valid stored
// token at once, else the outcome.
package installations;

import E4.PersistedInstallationEntry;
import E4.RegistrationStatus;

import F4.InstallationResponseCode;
import F4.TokenResponseCode;

import n4.FirebaseApp;

import o2.AuthParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class BoolCodec {
    public static final String SERVER_SETTING = "installations.server";
    public static final Object lock = new Object();

    public final FirebaseApp firebaseApp;
    public final PersistedInstallation persistedInstallation;
    public final InstallationUtils utils = new InstallationUtils();
    public final Executor networkExecutor;
    public final List<CompletableFuture<InstallationTokenResult>> tokenRequests = new CopyOnWriteArrayList<>();
    public volatile String cachedFid;

    public BoolCodec(FirebaseApp firebaseApp, Executor networkExecutor) {
        this.firebaseApp = firebaseApp;
        this.persistedInstallation = new PersistedInstallation(firebaseApp.a);
        this.networkExecutor = networkExecutor;
    }

    /**
     * Gives the installation an id if it has none, answers waiting token requests from a registered entry's
     * still valid token unless forced, then registers or refreshes it on the network executor.
     */
    public void tryRefresh(boolean force) {
        PersistedInstallationEntry entry;
        synchronized (lock) {
            AuthParams processLock = AuthParams.acquire(firebaseApp.a);
            try {
                entry = persistedInstallation.readEntry();
                if (entry.b == RegistrationStatus.NOT_GENERATED || entry.b == RegistrationStatus.ATTEMPT_MIGRATION) {
                    // The new id is a UUID string here, and ATTEMPT_MIGRATION simply gets a fresh
                    // id. The real client makes a 22-character URL-safe base64 id and first tries
                    // to carry over a legacy instance id when migrating.
                    entry = new PersistedInstallationEntry(UUID.randomUUID().toString(), RegistrationStatus.UNREGISTERED, null, null, 0, 0);
                    persistedInstallation.writeEntry(entry);
                }
            } finally {
                if (processLock != null) {
                    processLock.release();
                }
            }
        }
        if (!force && entry.b == RegistrationStatus.REGISTERED && !utils.isAuthTokenExpired(entry)) {
            onFinalState(entry);
        }
        networkExecutor.execute(new TaskRunnable(0, this, force));
    }

    public PersistedInstallationEntry registerWithServer(PersistedInstallationEntry entry) throws InstallationException {
        JSONObject[] answer = new JSONObject[1];
        // The body holds only the id. The real client also sends the app id, auth version and SDK
        // version with a registration.
        int status = post("/installations", "{\"fid\":" + JSONObject.quote(entry.a) + "}", null, answer);
        InstallationResponseCode code = status == 200 ? InstallationResponseCode.OK : InstallationResponseCode.BAD_CONFIG;
        if (status / 100 != 2 && status / 100 != 4) {
            throw new InstallationException("Registration failed: HTTP " + status);
        }
        try {
            switch (EnumMappings.$SwitchMap$F4$InstallationResponseCode[code.ordinal()]) {
                case 1:
                    JSONObject token = answer[0].getJSONObject("authToken");
                    return new PersistedInstallationEntry(answer[0].getString("fid"), RegistrationStatus.REGISTERED,
                            answer[0].getString("refreshToken"), token.getString("token"), token.getLong("expiresIn"), nowSecs());
                default:
                    return new PersistedInstallationEntry(entry.a, RegistrationStatus.REGISTER_ERROR, null, null, 0, 0);
            }
        } catch (JSONException e) {
            throw new InstallationException("Bad registration answer: " + e.getMessage());
        }
    }

    public PersistedInstallationEntry fetchAuthToken(PersistedInstallationEntry entry) throws InstallationException {
        JSONObject[] answer = new JSONObject[1];
        // The header here is "Refresh " plus the refresh token, and expiresIn is read as a number
        // of seconds. The real client sends an FIS_v2 authorization header and gets expiresIn as a
        // duration string such as "3600s", which it parses.
        int status = post("/installations/" + entry.a + "/authTokens:generate", "{}", "Refresh " + entry.refreshToken, answer);
        TokenResponseCode code = status == 200 ? TokenResponseCode.OK
                : status == 401 || status == 404 ? TokenResponseCode.AUTH_ERROR
                : status / 100 == 4 ? TokenResponseCode.BAD_CONFIG : null;
        if (code == null) {
            throw new InstallationException("Token request failed: HTTP " + status);
        }
        try {
            switch (EnumMappings.$SwitchMap$F4$TokenResponseCode[code.ordinal()]) {
                case 1:
                    return new PersistedInstallationEntry(entry.a, RegistrationStatus.REGISTERED, entry.refreshToken,
                            answer[0].getString("token"), answer[0].getLong("expiresIn"), nowSecs());
                case 3:
                    // The server no longer knows the id: a new one must be made.
                    return new PersistedInstallationEntry(null, RegistrationStatus.NOT_GENERATED, null, null, 0, 0);
                default:
                    throw new InstallationException("Bad config");
            }
        } catch (JSONException e) {
            throw new InstallationException("Bad token answer: " + e.getMessage());
        }
    }

    public void persistResult(PersistedInstallationEntry entry) {
        synchronized (lock) {
            AuthParams processLock = AuthParams.acquire(firebaseApp.a);
            try {
                persistedInstallation.writeEntry(entry);
            } finally {
                if (processLock != null) {
                    processLock.release();
                }
            }
        }
    }

    public void notifyIdChanged(PersistedInstallationEntry previous, PersistedInstallationEntry updated) {
        if (!Objects.equals(previous.a, updated.a)) {
            cachedFid = null;
        }
    }

    public void cacheInstallationId(String fid) {
        cachedFid = fid;
    }

    public void onFinalState(PersistedInstallationEntry entry) {
        InstallationTokenResult result = new InstallationTokenResult(entry.authToken,
                entry.tokenCreationEpochSecs + entry.expiresInSecs, entry.tokenCreationEpochSecs);
        for (CompletableFuture<InstallationTokenResult> request : tokenRequests) {
            tokenRequests.remove(request);
            request.complete(result);
        }
    }

    public void notifyTokenListeners(Exception error) {
        for (CompletableFuture<InstallationTokenResult> request : tokenRequests) {
            tokenRequests.remove(request);
            request.completeExceptionally(error);
        }
    }

    private static long nowSecs() {
        return System.currentTimeMillis() / 1000;
    }

    // POSTs body to the server; returns the HTTP status, and a 200 answer's JSON in answer[0].
    private int post(String path, String body, String authorization, JSONObject[] answer) throws InstallationException {
        // The base URL comes from a system property, and no API key header is sent. The real
        // client calls the Firebase installations API with the app's API key in x-goog-api-key.
        String server = System.getProperty(SERVER_SETTING);
        if (server == null) {
            throw new InstallationException("No installations server set (" + SERVER_SETTING + ")");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status == 200) {
                try (InputStream in = connection.getInputStream()) {
                    answer[0] = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            connection.disconnect();
            return status;
        } catch (IOException | JSONException e) {
            throw new InstallationException("Installations server unreachable: " + e);
        }
    }
}
