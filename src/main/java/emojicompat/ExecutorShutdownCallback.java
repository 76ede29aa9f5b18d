/*
 * Wraps a loader callback so the executor is shut down after the wrapped onLoaded or onFailed
 * returns, even if that call throws; the thrown exception still propagates to the caller.
 */
package emojicompat;

import emojisupport.LoaderCallback;

import shared.MetadataStore;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends LoaderCallback {
    public final LoaderCallback delegate;
    public final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(LoaderCallback delegate, ThreadPoolExecutor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public final void onFailed(Throwable th) {
        try {
            this.delegate.onFailed(th);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public final void onLoaded(MetadataStore metadataStore) {
        try {
            this.delegate.onLoaded(metadataStore);
        } finally {
            this.executor.shutdown();
        }
    }
}
