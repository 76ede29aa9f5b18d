package colors;

/** Stand-in for androidx ColorUtils.setAlphaComponent: the color with its alpha byte replaced. */
public final class ShadowColors {
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
