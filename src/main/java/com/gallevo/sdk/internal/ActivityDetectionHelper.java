/*
 * Records and announces the user's recognized activity. Updates write the activity into the
 * SdkManager's trip DataStore and commit it, either inline or through the ThreadHandlers looper.
 * The auto-detection check combines the saved detection mode with the SDK config. Recognized
 * activities are sent as a local broadcast that carries the activity.
 */
package com.gallevo.sdk.internal;

import app.sdk.mapping.TaskRunnable;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import runtime.KotlinIntrinsics;

public final class ActivityDetectionHelper {

	public static final void updateCurrentActivity(Context context,
		RecognizedActivity currentActivity) {
		KotlinIntrinsics.checkNotNullParameter(context, "context");
		KotlinIntrinsics.checkNotNullParameter(currentActivity, "currentActivity");

		// The write happens inline only when the caller is already on the ThreadHandlers looper;
		// any other thread posts a TaskRunnable, built from the context, the activity and 12, to
		// that looper instead of writing.
		if (KotlinIntrinsics.areEqual(Looper.myLooper(), ThreadHandlers.getLooper())) {
			SdkManager sdkManagerInstance = SdkManager.getInstance(context);
			// With no SdkManager instance the update is dropped without notice.
			if (sdkManagerInstance != null) {

				DataStore dataStore = sdkManagerInstance.getTripDatabase();
				dataStore.setCurrentActivity(currentActivity);
				dataStore.commit(true);

			}
		} else {
			ThreadHandlers.post(context,
				new TaskRunnable(context, currentActivity, 12));
		}
	}

	public static void updateCurrentActivityAsync(Context context,
		RecognizedActivity currentActivity) {

		// Runs on the calling thread with no looper check, unlike updateCurrentActivity.
		runUpdateCurrentActivity(context, currentActivity);

	}

	public static final boolean isAutoDetectionEnabled(
		GallevoSharedPreferences gallevoSharedPreferences) {
		KotlinIntrinsics
			.checkNotNullParameter(gallevoSharedPreferences, "preferences");

		// True only when the mode is AUTO_ON and hasDeviceType accepts ActivityType.Default for
		// the stored config; AUTO_OFF alone is enough to give false.
		return gallevoSharedPreferences.getGallevoDriveDetectionMode() ==
			GallevoDriveDetectionMode.AUTO_ON && CleanupConfigParser
			.hasDeviceType(gallevoSharedPreferences.getSdkConfig(),
				ActivityType.Default);
	}

	private static final void runUpdateCurrentActivity(Context context,
		RecognizedActivity currentActivity) {
		SdkManager sdkManagerInstance = SdkManager.getInstance(context);
		if (sdkManagerInstance != null) {

			DataStore dataStore = sdkManagerInstance.getTripDatabase();
			dataStore.setCurrentActivity(currentActivity);
			dataStore.commit(true);
		}
	}

	public static final void broadcastRecognizedActivity(Context context,
		RecognizedActivity dataPoint) {
		KotlinIntrinsics.checkNotNullParameter(context, "context");
		KotlinIntrinsics.checkNotNullParameter(dataPoint, "activity");

		// Receivers read the activity from the DATA_POINT_EXTRA_KEY extra of this action.
		Intent intent = new Intent("com.gallevo.sdk.RecognizedActivity")
			.putExtra("DATA_POINT_EXTRA_KEY", dataPoint);
		KotlinIntrinsics.checkNotNullExpressionValue(intent,
			"Intent(\n                \u2026OINT_EXTRA_KEY, activity)");
		LocalBroadcastManager.getInstance(context)
			.sendBroadcast(intent);
	}
}
