/*
 * Turns a teardown completion into a driver-name failure. The result of the teardown is ignored,
 * and the wrapped caller callback, if present, receives a Failure with INVALID_DRIVER_NAME and a
 * localized message taken from the stored context. SetupTask uses it when the driver name is empty
 * or only whitespace.
 */
package app.drive;

import android.content.Context;

import com.meltaro.sdk.classes.MeltaroErrorCode;
import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroOperationResult;

import runtime.KotlinIntrinsics;

public final class InvalidDriverNameCallback implements MeltaroOperationCallback {
    public final MeltaroOperationCallback callback;
    public final Context context;

    public InvalidDriverNameCallback(Context context, MeltaroOperationCallback meltaroOperationCallback) {
        this.callback = meltaroOperationCallback;
        this.context = context;
    }

    @Override
    public final void onCompletion(MeltaroOperationResult result) {
        KotlinIntrinsics.checkParameterNotNull(result, "result");
        // With no caller callback the completion does nothing.
        if (this.callback != null) {
            MeltaroErrorCode code = MeltaroErrorCode.INVALID_DRIVER_NAME;
            // invalid driver name message
            String string = this.context.getString(2131689536);
            KotlinIntrinsics.checkExpressionNotNull(string, "context.getString(R.stri\u2026ver_name_invalid_message)");
            this.callback.onCompletion(new MeltaroOperationResult.Failure(code, string));
        }
    }
}
