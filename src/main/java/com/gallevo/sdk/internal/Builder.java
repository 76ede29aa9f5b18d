/*
 * Base for builders whose build returns one DataPoint of type T.
 */
package com.gallevo.sdk.internal;

public abstract class Builder<T extends DataPoint> {
    public abstract T build();
}
