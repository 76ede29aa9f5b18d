package listeners;

import android.content.Context;

import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.OperationResultConverter;
import com.meltaro.sdk.classes.MeltaroOperationResult;
import com.gallevo.sdk.GallevoOperationCallback;
import com.gallevo.sdk.GallevoOperationResult;

/**
 * Kind 16 reports Gallevo's wipeOut. Once Gallevo's data is wiped, Meltaro's own record of the
 * app's receiver and notification provider classes goes too; then the converted result reaches
 * the callback, if there is one.
 */
public final class ContextCallback implements GallevoOperationCallback {
    public final int kind;
    public final Context context;
    public final MeltaroOperationCallback callback;

    public ContextCallback(Context context, MeltaroOperationCallback callback, int kind) {
        this.kind = kind;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onCompletion(GallevoOperationResult result) {
        MeltaroOperationResult converted = OperationResultConverter.convertOperationResult(result);
        if (result.isSuccess()) {
            this.context.getSharedPreferences("MELTARO_IMPLEMENTATION", Context.MODE_PRIVATE).edit().clear().apply();
        }
        if (this.callback != null) {
            this.callback.onCompletion(converted);
        }
    }
}
