// Stand-in for a renamed version holder of an outside library: the platform's SDK level.
package r0;

import android.os.Build;

public final class Versions {
    public static int version = Build.VERSION.SDK_INT;
}
