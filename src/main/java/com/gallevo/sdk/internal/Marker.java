/*
 * Declares no members, so implementing it adds no methods.
 */
package com.gallevo.sdk.internal;

public interface Marker {
}
