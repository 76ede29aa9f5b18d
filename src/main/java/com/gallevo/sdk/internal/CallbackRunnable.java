package com.gallevo.sdk.internal;

/**
 * Delivers the stored boolean to the owner's listener on whatever thread runs it.
 */
final class CallbackRunnable implements Runnable {
    final ResultDispatcher.Task owner;
    final boolean value;

    public CallbackRunnable(ResultDispatcher.Task owner, boolean value) {
        this.owner = owner;
        this.value = value;
    }

    public final void run() {
        this.owner.listener.onResult(this.value);
    }
}
