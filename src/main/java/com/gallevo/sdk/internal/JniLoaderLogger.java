package com.gallevo.sdk.internal;

import nativeloader.JniLogger;

/**
 * JniLoaderLogger
 *
 * Implementation to the JniLogger interface.
 *
 * Logs messages using GallevoLogger.
 */
final class JniLoaderLogger implements JniLogger {

  public JniLoaderLogger() {
  }

  @Override
  public void log(String message) {
    // Every loader message is logged at debug level under the fixed tag "JniLoader$1".
    GallevoLogger.logDebugTagged("JniLoader$1", "log", message);
  }
}
