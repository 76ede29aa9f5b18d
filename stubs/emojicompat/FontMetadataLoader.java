// Stand-in for the emoji support library's font loader. The emoji font comes from a font provider app
// (a host that this machine lacks), so load() reports that failure, on the executor when one is set.
package emojicompat;

import emojisupport.LoaderCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class FontMetadataLoader {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;

    public void load(LoaderCallback callback) {
        Executor target;
        synchronized (lock) {
            target = executor;
        }
        Runnable report = () -> callback.onFailed(new IllegalStateException("No emoji font provider"));
        if (target == null) {
            report.run();
        } else {
            target.execute(report);
        }
    }
}
