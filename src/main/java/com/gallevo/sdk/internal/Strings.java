/*
 * Starts a StringBuilder with a given prefix, as Data.toString uses.
 */
package com.gallevo.sdk.internal;

public final class Strings {
  public static StringBuilder newBuilder(String prefix) {
    return new StringBuilder(prefix);
  }
}
