/*
 * Constructs a RuntimeException with the given message; the method neither throws nor returns it.
 */
package com.gallevo.sdk.internal;

public final class RuntimeExceptions {

  public static void create(String message) {
    new RuntimeException(message);
  }

}
