/*
 * Holds a callback and a boolean so that run, wherever executed, delivers that value to onResult.
 */
package com.gallevo.sdk.internal;

final class CallbackRunnable implements Runnable {
    final Grid.BooleanCallback owner;
    final boolean value;

    public CallbackRunnable(Grid.BooleanCallback owner, boolean value) {
        this.owner = owner;
        this.value = value;
    }

    public final void run() {
        this.owner.onResult(this.value);
    }
}
