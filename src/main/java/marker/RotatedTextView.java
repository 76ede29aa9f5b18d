/*
 * Text view measured as a square whose side is its longer dimension, with the text drawn centred
 * in that square.
 */
package marker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public final class RotatedTextView extends TextView {
    public int offsetY;
    public int offsetX;

    @Override // android.widget.TextView, android.view.View
    public final void draw(Canvas canvas) {
        // Integer division drops an odd pixel, so a difference of 61 shifts by 30.
        canvas.translate(this.offsetX / 2, this.offsetY / 2);
        super.draw(canvas);
    }

    @Override // android.widget.TextView, android.view.View
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int iMax = Math.max(measuredWidth, measuredHeight);
        // For a 100 by 40 text, offsetY becomes 60 and offsetX 0, the view measures 100 by 100,
        // and draw shifts down by 30 to centre the text vertically.
        if (measuredWidth > measuredHeight) {
            this.offsetY = measuredWidth - measuredHeight;
            this.offsetX = 0;
        } else {
            this.offsetY = 0;
            this.offsetX = measuredHeight - measuredWidth;
        }
        setMeasuredDimension(iMax, iMax);
    }

    public RotatedTextView(Context context) {
        super(context);
    }

    public RotatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
