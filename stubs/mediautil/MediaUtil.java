// Stand-in for the media player's Util: the device's SDK level.
package mediautil;

public final class MediaUtil {
    public static final int sdkInt = android.os.Build.VERSION.SDK_INT;
}
