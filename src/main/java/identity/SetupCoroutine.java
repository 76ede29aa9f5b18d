package identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import dependencies.SetupDependencies;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine body that gives setup its device id: made once, kept in the setup preferences, and the same
 * on every later run, so that a stored setup answer still matches the next request.
 */
public final class SetupCoroutine implements Function2<CoroutineScope, Continuation<? super String>, Object> {
    public final SetupDependencies dependencies;

    public SetupCoroutine(SetupDependencies dependencies, Continuation<?> completion) {
        this.dependencies = dependencies;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super String> continuation) {
        Context context = dependencies.context;
        SharedPreferences preferences = dependencies.preferences.getPreferences(context);
        String deviceId = preferences.getString(dependencies.preferences.deviceIdKey, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(dependencies.preferences.deviceIdKey, deviceId).commit();
        }
        return deviceId;
    }
}
