package meltaro.callbacks;

import runtime.KotlinIntrinsics;

import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroOperationResult;

/**
 * Prints the outcome of accepting a request to standard output, naming the request id on success.
 */
public final class AcceptRequestCallback implements MeltaroOperationCallback {
    public final String requestId;

    public AcceptRequestCallback(String requestId) {
        this.requestId = requestId;
    }

    @Override // com.meltaro.sdk.classes.MeltaroOperationCallback
    public final void onCompletion(MeltaroOperationResult meltaroOperationResult) {
        KotlinIntrinsics.checkNotNullParameter(meltaroOperationResult, "result");
        // Any result that is not Success is cast to Failure, so another subtype would throw
        // ClassCastException.
        String concat = meltaroOperationResult instanceof MeltaroOperationResult.Success ? ">>> driver has accept the request: " + this.requestId : ">>> accept request has an error: " + ((MeltaroOperationResult.Failure) meltaroOperationResult).getErrorMessage();
        System.out.println((Object) concat);
    }
}
