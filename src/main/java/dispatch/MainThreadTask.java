package dispatch;

import android.content.Context;

import app.sdk.mapping.MeltaroErrorCodeConvertor;
import app.sdk.mapping.TaskRunnable;

import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroOperationResult;
import com.meltaro.sdk.utilities.NetworkResponse;
import com.gallevo.sdk.Gallevo;

/**
 * Runs one Meltaro step chosen by kind. 27: asks Gallevo for its settings (first = Context,
 * second = MeltaroSettingsCallback); they reach the callback converted by TaskRunnable case 0.
 * 28: reports a setup error (first = MeltaroOperationCallback or null, second =
 * NetworkResponse.Error) as a Failure.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MainThreadTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 27:
                Gallevo.getGallevoSettings((Context) this.first, settings -> new TaskRunnable(this.second, settings, 0).run());
                return;
            default:
                MeltaroOperationCallback callback = (MeltaroOperationCallback) this.first;
                NetworkResponse.Error error = (NetworkResponse.Error) this.second;
                if (callback != null) {
                    callback.onCompletion(new MeltaroOperationResult.Failure(MeltaroErrorCodeConvertor.convertErrorCode(error.getErrorCode()), error.getMessage()));
                }
        }
    }
}
