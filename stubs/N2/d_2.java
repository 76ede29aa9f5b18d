/*
 * Stand-in for the native-library loader (ReLinker's loader instance, an AAR-only library) under
 * its renamed name: b(context, name) loads a library through System.loadLibrary; where this machine
 * has no such .so but a pure-Java stand-in of the library is on the class path (cdetectorlibJNI for
 * "zdcd"), that stand-in is loaded in its place. Anything else fails as a missing library does.
 */
package N2;

import android.content.Context;

import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;

import nativeloader.JniLogger;

public final class d_2 {
  /** The logger; null logs nothing. */
  public JniLogger d;

  public d_2() {
  }

  public void b(Context context, String library) {
    if (context == null || library == null || library.isEmpty()) {
      throw new IllegalArgumentException("Given context or library name is null or empty");
    }
    log("Beginning load of " + library + "...");
    try {
      System.loadLibrary(library);
      log(library + " was loaded normally!");
      return;
    } catch (UnsatisfiedLinkError e) {
      if (!cdetectorlibJNI.LIBRARY_NAME.equals(library)) {
        throw e;
      }
      log("Loading the library's Java stand-in: " + e.getMessage());
    }
    try {
      Class.forName(cdetectorlibJNI.class.getName(), true, d_2.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new UnsatisfiedLinkError("No library " + library + ": " + e.getMessage());
    }
    log(library + " was loaded from its Java stand-in!");
  }

  private void log(String message) {
    if (d != null) {
      d.log(message);
    }
  }
}
