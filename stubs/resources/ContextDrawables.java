package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for androidx ContextCompat.getDrawable. */
public final class ContextDrawables {
    public static Drawable getDrawable(Context context, int id) {
        // Unlike ContextCompat, no fallback below API 21.
        return context.getDrawable(id);
    }
}
