// Stand-in for the encryption library's argument checks (see com/gallevo/sdk/internal/BlobCrypto).
package util;

/**
 * Failed checks throw IllegalArgumentException; a null array fails checkLength.
 */
public final class Checks {
    private Checks() {}

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkLength(int length, String name, byte[] bytes) {
        checkArgument(bytes != null && bytes.length == length, name + " must be " + length + " bytes.");
    }
}
