package meltaro.callbacks;

import runtime.KotlinIntrinsics;

import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroOperationResult;

/**
 * Prints the outcome of marking the driver ready for a trip to standard output.
 */
public final class ReadyForTripCallback implements MeltaroOperationCallback {
    @Override // com.meltaro.sdk.classes.MeltaroOperationCallback
    public final void onCompletion(MeltaroOperationResult meltaroOperationResult) {
        KotlinIntrinsics.checkNotNullParameter(meltaroOperationResult, "result");
        // Every non-Success result is cast to Failure, so another subtype would throw.
        String concat = meltaroOperationResult instanceof MeltaroOperationResult.Success ? ">>> driver ready for a trip" : ">>> driver ready for a trip has an error: " + ((MeltaroOperationResult.Failure) meltaroOperationResult).getErrorMessage();
        System.out.println((Object) concat);
    }
}
