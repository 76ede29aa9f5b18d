/*
 * Supplies Meltaro with one notification per drive state; each getter wraps the helper's
 * notification in a container with its own id, and the helper makes sure the channel exists before
 * it builds.
 */
package meltaro.callbacks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.meltaro.sdk.classes.MeltaroNotificationContainer;

/**
 * The app's notification provider, handed to Meltaro's setup: the three notifications the SDK shows while it
 * waits for, suspects and records a drive, on one channel, with the platform's plain app icon.
 */
public final class NotificationProvider extends BaseNotificationProvider {
    public static final String CHANNEL_ID = "trips";

    @Override
    public MeltaroNotificationContainer getWaitingForDriveNotificationContainer(Context context) {
        // The three states use ids 1, 2 and 3, so no two containers share an id.
        return new MeltaroNotificationContainer(1, notification(context, "Waiting for a drive"));
    }

    @Override
    public MeltaroNotificationContainer getMaybeInDriveNotificationContainer(Context context) {
        return new MeltaroNotificationContainer(2, notification(context, "Checking for a drive"));
    }

    @Override
    public MeltaroNotificationContainer getInDriveNotificationContainer(Context context) {
        return new MeltaroNotificationContainer(3, notification(context, "Drive in progress"));
    }

    private static Notification notification(Context context, String text) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Called on every build; Android keeps an existing channel with this id rather than making
        // a second one, and the channel has to exist for a notification posted to it.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Trips", NotificationManager.IMPORTANCE_LOW));
        // Ongoing, so the user cannot swipe it away; the title is the app's own label.
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }
}
