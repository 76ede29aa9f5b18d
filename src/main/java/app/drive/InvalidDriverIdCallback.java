/*
 * Turns a teardown completion into a driver-id failure. The result of the teardown is ignored, and
 * the wrapped caller callback, if present, receives a Failure with INVALID_DRIVER_ID and a
 * localized message taken from the stored context. SetupTask uses it when the configured driver id
 * is empty or rejected.
 */
package app.drive;

import android.content.Context;

import com.meltaro.sdk.classes.MeltaroErrorCode;
import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroOperationResult;

import runtime.KotlinIntrinsics;

public final class InvalidDriverIdCallback implements MeltaroOperationCallback {
    public final MeltaroOperationCallback callback;
    public final Context context;

    public InvalidDriverIdCallback(Context context, MeltaroOperationCallback meltaroOperationCallback) {
        this.callback = meltaroOperationCallback;
        this.context = context;
    }

    @Override
    public final void onCompletion(MeltaroOperationResult result) {
        KotlinIntrinsics.checkParameterNotNull(result, "result");
        // With no caller callback the completion does nothing.
        if (this.callback != null) {
            MeltaroErrorCode code = MeltaroErrorCode.INVALID_DRIVER_ID;
            // invalid driver id message
            String string = this.context.getString(2131689535);
            KotlinIntrinsics.checkExpressionNotNull(string, "context.getString(R.stri\u2026river_id_invalid_message)");
            this.callback.onCompletion(new MeltaroOperationResult.Failure(code, string));
        }
    }
}
