/*
 * Starts the given intent on click; a missing handling activity is only logged.
 */
package ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/** Stand-in for Play services' error-dialog click listener: starts the resolution intent. */
public final class OpenIntentClickListener implements View.OnClickListener {
    private final Context context;
    private final Intent intent;

    public OpenIntentClickListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("OpenIntentClickListener", "Failed to start resolution intent", e);
        }
    }
}
