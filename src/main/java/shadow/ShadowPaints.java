/*
 * Holds the paints, a reusable path and the gradient color and stop tables for drawing a shadow,
 * with shades of black at three alpha levels.
 */
package shadow;

import android.graphics.Paint;
import android.graphics.Path;

import colors.ShadowColors;

public final class ShadowPaints {
    /**
     * Zero-filled color arrays sized to match OUTER_STOPS and INNER_STOPS, shared by all instances
     * because they are static.
     */
    public static final int[] OUTER_COLORS = new int[3];
    public static final float[] OUTER_STOPS = {0.0f, 0.5f, 1.0f};
    public static final int[] INNER_COLORS = new int[4];
    public static final float[] INNER_STOPS = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Path path = new Path();
    public final Paint doubleBufferPaint;
    public final Paint innerEdgePaint;
    public int innerEdgePrimaryShade;
    public int innerEdgeSecondaryShade;
    public int innerEdgeTertiaryShade;
    public final Paint outerEdgePaint;
    public final Paint transparentPaint;

    public ShadowPaints() {
        this.innerEdgePrimaryShade = ShadowColors.withAlpha(-16777216, 68);
        this.innerEdgeSecondaryShade = ShadowColors.withAlpha(-16777216, 20);
        this.innerEdgeTertiaryShade = ShadowColors.withAlpha(-16777216, 0);
        Paint paint = new Paint();
        this.outerEdgePaint = paint;
        paint.setColor(this.innerEdgePrimaryShade);
        Paint paint2 = new Paint();
        this.transparentPaint = paint2;
        paint2.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG; innerEdgePaint copies this paint after FILL is set, so it
        // starts with both dithering and fill style.
        this.doubleBufferPaint = new Paint(4);
        this.doubleBufferPaint.setStyle(Paint.Style.FILL);
        this.innerEdgePaint = new Paint(this.doubleBufferPaint);
    }
}
