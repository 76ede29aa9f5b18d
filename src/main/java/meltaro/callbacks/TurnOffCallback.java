package meltaro.callbacks;

import runtime.KotlinIntrinsics;

import com.meltaro.sdk.classes.MeltaroOperationCallback;
import com.meltaro.sdk.classes.MeltaroOperationResult;

/**
 * Prints the outcome of turning the driver off to standard output.
 */
public final class TurnOffCallback implements MeltaroOperationCallback {
    @Override // com.meltaro.sdk.classes.MeltaroOperationCallback
    public final void onCompletion(MeltaroOperationResult meltaroOperationResult) {
        KotlinIntrinsics.checkNotNullParameter(meltaroOperationResult, "result");
        // Every non-Success result is cast to Failure, so another subtype would throw.
        String concat = meltaroOperationResult instanceof MeltaroOperationResult.Success ? ">>> driver turn off" : ">>> driver turn off error: " + ((MeltaroOperationResult.Failure) meltaroOperationResult).getErrorMessage();
        System.out.println((Object) concat);
    }
}
