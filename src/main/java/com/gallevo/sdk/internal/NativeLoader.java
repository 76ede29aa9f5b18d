/*
 * Loads the SDK's native library each time loadLibraries is called. With a stored application
 * context it goes through a loader object that carries a JniLoaderLogger; with no context it falls
 * back to System.loadLibrary. The first non-null context is kept, as its application context, for
 * every later call.
 */
package com.gallevo.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;

public final class NativeLoader {
    @SuppressLint("StaticFieldLeak")
    public static final NativeLoader INSTANCE = new NativeLoader();

    private Context context;

    private NativeLoader() {
    }

    public final void loadLibraries(final Context context) {
        if (context != null && this.context == null) {
            final Context app = context.getApplicationContext();
            this.context = app;
        }

        final String[] libraryNames = {
          "zdcd"
        };

        // Loading is synchronized on the singleton, so concurrent calls never run the loader at
        // the same time.
        synchronized (this) {
            try {
                if (this.context != null) {
                    final JniLoaderLogger logger = new JniLoaderLogger();
                    final N2.d_2 libraryLoader = new N2.d_2();
                    libraryLoader.d = logger;
                    libraryLoader.b(this.context, libraryNames[0]);
                } else {
                    System.loadLibrary(libraryNames[0]);
                }
            } catch (UnsatisfiedLinkError e) {
                GallevoLogger.logError(
                        "JniLoader",
                        "loadLibraries",
                        "Native code library failed to load.\n " + e);
                throw e;
            }
        }
    }

    public static void init(Context context) {
        INSTANCE.loadLibraries(context);
    }
}
