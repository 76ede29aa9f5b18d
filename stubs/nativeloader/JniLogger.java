/*
 * Stand-in for the native-library loader's logger interface (ReLinker's Logger, an AAR-only
 * library): one message at a time.
 */
package nativeloader;

public interface JniLogger {
  void log(String message);
}
