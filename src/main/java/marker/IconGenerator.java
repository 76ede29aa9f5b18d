/*
 * Turns text into a bitmap marker icon. The constructor inflates a layout once, styles its text
 * view and gives the container a white BubbleDrawable; makeIcon then reuses that one view tree,
 * replacing the previous text, measuring, laying out and drawing it into a new bitmap.
 */
package marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;

public final class IconGenerator {
    public final Context context;
    public final ViewGroup container;
    public final RotationLayout rotationLayout;

    public TextView textView;

    public IconGenerator(Context context) {
        this.context = context;
        BubbleDrawable bubbleDrawable = new BubbleDrawable(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(2131427357, (ViewGroup) null);
        this.container = viewGroup;
        // The inflated layout must have a RotationLayout as its first child, or this cast throws
        // ClassCastException.
        RotationLayout rotationLayout = (RotationLayout) viewGroup.getChildAt(0);
        this.rotationLayout = rotationLayout;
        this.textView = (TextView) rotationLayout.findViewById(2131230802);
        bubbleDrawable.tint = -1;
        setBackground(bubbleDrawable);
        TextView textView = this.textView;
        // findViewById returns null when the id is missing, so the text view is guarded here and
        // in makeIcon.
        if (textView != null) {
            textView.setTextAppearance(context, 2131755768);
        }
    }

    /**
     * Draws the text in the bubble, at the size the layout wants, into a new bitmap.
     */
    public final Bitmap makeIcon(CharSequence text) {
        if (this.textView != null) {
            this.textView.setText(text);
        }
        // UNSPECIFIED lets the container take its natural size from the text and padding; the
        // layout call is needed before drawing, and a zero width or height would make createBitmap
        // throw.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup viewGroup = this.container;
        viewGroup.measure(unspecified, unspecified);
        int width = viewGroup.getMeasuredWidth();
        int height = viewGroup.getMeasuredHeight();
        viewGroup.layout(0, 0, width, height);
        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        viewGroup.draw(new Canvas(icon));
        return icon;
    }

    public final void setBackground(Drawable drawable) {
        ViewGroup viewGroup = this.container;
        viewGroup.setBackgroundDrawable(drawable);
        if (drawable != null) {
            Rect rect = new Rect();
            drawable.getPadding(rect);
            // Copying the drawable's padding keeps the text inside the bubble's insets.
            viewGroup.setPadding(rect.left, rect.top, rect.right, rect.bottom);
            return;
        }
        viewGroup.setPadding(0, 0, 0, 0);
    }
}
