/*
 * Returns the fixed SDK version string, the same one SetupTask reports.
 */
package app.drive;

import java.util.concurrent.Callable;

public final class SdkVersionCallable implements Callable {
    @Override
    public final Object call() {
        return "2.0.0";
    }
}
