package persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meltaro.sdk.setup.SetupResponse;

/**
 * Where setup keeps its last request, the server's answer to it and the time of that answer, and the
 * device id sent with every request.
 */
public final class SetupPreferences {
    public static final String FILE_NAME = "MELTARO_SETUP";
    public final String requestKey = "SETUP_REQUEST";
    public final String responseKey = "SETUP_RESPONSE";
    public final String lastFetchKey = "SETUP_LAST_FETCH";
    public final String deviceIdKey = "DEVICE_ID";
    /** The SharedPreferences mode the file is opened with. */
    public final int mode;

    public SetupPreferences(int mode) {
        this.mode = mode;
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, mode);
    }

    public SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /** The stored answer parsed back, or null when none is stored. */
    public SetupResponse getSetupResponse(Context context) {
        String body = getPreferences(context).getString(responseKey, null);
        return body == null ? null : new Gson().fromJson(body, SetupResponse.class);
    }
}
