package persistence;

import android.content.Context;

import com.google.gson.Gson;
import com.meltaro.sdk.setup.SetupRequest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The setup server's API. Its address is the setting "server.baseUrl" (a system property; see the README's
 * Servers section), the request goes to its /v1/setup path as JSON.
 */
public final class SetupApi {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private SetupApi() {
    }

    /** Posts the request; the caller reads the code and body of the answer. */
    public static Response requestSetup(Context context, SetupRequest setupRequest) throws IOException {
        String url = System.getProperty("server.baseUrl", "https://127.0.0.1:8443") + "/v1/setup";
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(new Gson().toJson(setupRequest), JSON))
                .build();
        // A client per request: it reads the trust settings in force now.
        return new OkHttpClient().newCall(request).execute();
    }

    /** Stores the request, the answer's body and the time of the answer, for the next setup to reuse. */
    public static void saveSetup(Context context, SetupPreferences preferences, SetupRequest setupRequest, String body) {
        preferences.getEditor(context)
                .putString(preferences.requestKey, new Gson().toJson(setupRequest))
                .putString(preferences.responseKey, body)
                .putLong(preferences.lastFetchKey, System.currentTimeMillis())
                .commit();
    }
}
