package com.gallevo.sdk.internal;

/**
 * Implemented by objects that carry a timestamp.
 */
public interface Timestamped {
    /**
     * Units and time base are left to implementers, not fixed here.
     */
    long getTimestamp();
}
