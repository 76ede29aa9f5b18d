/*
 * Speech-bubble drawable made of two stacked drawable resources, with the lower one recolored by a
 * single tint color at draw time. Bounds go to both layers, padding comes from the lower layer,
 * and alpha and color filters are refused.
 */
package marker;

import resources.ContextDrawables;
import resources.DrawableDefaults;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class BubbleDrawable extends Drawable {
    public final Drawable backgroundLayer;
    public final Drawable foregroundLayer;
    /**
     * ARGB color for the background; -1 is opaque white.
     */
    public int tint;

    public BubbleDrawable(Context context) {
        Object lock = DrawableDefaults.sharedLock;
        this.tint = -1;
        this.backgroundLayer = ContextDrawables.getDrawable(context, 2131165269);
        this.foregroundLayer = ContextDrawables.getDrawable(context, 2131165270);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        this.backgroundLayer.draw(canvas);
        // SRC_IN keeps the alpha of everything already on the canvas and replaces its color with
        // tint, so the background's shape survives in the new color; the foreground is drawn
        // afterwards and stays untinted.
        canvas.drawColor(this.tint, PorterDuff.Mode.SRC_IN);
        this.foregroundLayer.draw(canvas);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, so callers must expect partly transparent pixels.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean getPadding(Rect rect) {
        return this.backgroundLayer.getPadding(rect);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        throw new UnsupportedOperationException();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setBounds(int i, int i2, int i3, int i4) {
        this.backgroundLayer.setBounds(i, i2, i3, i4);
        this.foregroundLayer.setBounds(i, i2, i3, i4);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setBounds(Rect rect) {
        this.backgroundLayer.setBounds(rect);
        this.foregroundLayer.setBounds(rect);
    }
}
