/*
 * A Runnable that also declares an execute method for implementers.
 */
package com.gallevo.sdk.internal;

public interface ScheduledTask extends Runnable {
    public abstract void execute();
}
