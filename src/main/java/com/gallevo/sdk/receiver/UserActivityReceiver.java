/*
 * Turns activity-recognition broadcasts into RecognizedActivity values and decides whether they
 * should start a drive. extractActivity reads either a transition result, turned into a fixed
 * two-entry JSON string, or a classic recognition result. handleIntent stores the activity as the
 * last one, asks TripStartChecker whether it starts a trip and hands a ReceiveDecision to
 * maybeStartTrip on the SDK looper, which broadcasts, starts a drive or just updates the current
 * activity. handleIntentFlagged is the path used after partial-trip recovery.
 */
package com.gallevo.sdk.receiver;


import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Looper;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.internal.ActivityDetectionHelper;
import com.gallevo.sdk.internal.AndroidApi;
import com.gallevo.sdk.internal.BusinessHours;
import com.gallevo.sdk.internal.DriveState;
import com.gallevo.sdk.internal.LocationPermissionChecker;
import com.gallevo.sdk.internal.PhysicalActivity;
import com.gallevo.sdk.internal.RecognizedActivityPair;
import com.gallevo.sdk.internal.ThreadHandlers;
import com.gallevo.sdk.internal.TimeSource;
import com.gallevo.sdk.internal.TripStartChecker;
import com.gallevo.sdk.internal.DriveDetectionSource;
import com.gallevo.sdk.internal.SdkManager;
import com.gallevo.sdk.internal.GallevoLogger;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public class UserActivityReceiver extends BaseReceiver {
    public UserActivityReceiver() {
    }

    /**
     * Returns null when the intent carries no usable result. A transition extra, when present,
     * takes precedence, and the classic result is then not read.
     */
    private RecognizedActivity extractActivity(Intent intent) {
        boolean isTransition = intent == null ? false
                : intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        RecognizedActivity activity = null;
        if (isTransition) {
            Intrinsics.checkNotNullParameter(intent, "<this>");
            if (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
                E3.e_2 transitionResult;
                if (!intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
                    transitionResult = null;
                } else {
                    Parcelable.Creator<E3.e_2> creator = E3.e_2.CREATOR;
                    // The extra is stored as a marshalled byte array; a missing array gives a null
                    // result.
                    byte[] bytes = intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                    transitionResult = (E3.e_2) (bytes == null ? null : parcel.ParcelUtils.unmarshal(bytes, creator));
                }
                // With no decodable result, no events, or a last event whose a field is not 0,
                // activity stays null and null is returned.
                if (transitionResult == null) {
                    new RuntimeException("No ActivityTransitionResult found");
                } else {
                    List events = transitionResult.a;
                    Intrinsics.checkNotNullExpressionValue(events, "result.transitionEvents");
                    if (events.isEmpty()) {
                        new RuntimeException("No ActivityTransition events found");
                    } else {
                        // Only the newest event counts; earlier events in the list are ignored.
                        Object last = CollectionsKt.last(events);
                        Intrinsics.checkNotNullExpressionValue(last, "events.last()");
                        E3.c_2 event = (E3.c_2) last;

                        if (event.a != 0) {
                            new RuntimeException("Invalid activity type in ActivityTransition");
                        } else {
                            activity = new RecognizedActivity();
                            // generatedAtTimestamp records when this object was made, while
                            // timestamp comes from the event itself.
                            activity.generatedAtTimestamp = TimeSource.now();
                            // For example, c = 3,000,000,000 becomes 3,000 before
                            // TimeSource.toWallTime converts it.
                            activity.timestamp = TimeSource.toWallTime(event.c / 1000000L);
                            // The string starts with a source object; two type/confidence objects
                            // and a closing bracket are added below.
                            StringBuilder stringBuilder = new StringBuilder("[{\"source\":\"gmsTransition\"}");
                            Integer[] numArr = {PhysicalActivity.ActivityType.VEHICLE.getValue(), PhysicalActivity.ActivityType.FOOT.getValue()};

                            // A non-zero transition type swaps the two activity types
                            if (event.b != 0) {
                                // IntRange(0, 0) yields only index 0, paired with target 1, so the
                                // loop makes exactly one swap and the order becomes FOOT then
                                // VEHICLE.
                                kotlin.collections.IntIterator iterator = new kotlin.ranges.IntRange(0, 0).iterator();
                                int target = 1;
                                while (iterator.hasNext()) {
                                    int index = iterator.nextInt();
                                    Integer swapped = numArr[index];
                                    numArr[index] = numArr[target];
                                    numArr[target] = swapped;
                                    target--;
                                }
                            }
                            int i = 0;
                            int conf = 0;
                            // The first type gets confidence 89 and the second gets 11. With b ==
                            // 0 the string is
                            // [{"source":"gmsTransition"},{"type":V,"confidence":89},{"type":F,"confidence":11}],
                            // where V and F are the VEHICLE and FOOT values.
                            while (i < 2) {
                                Number activityType = numArr[i];
                                int nextConf = conf + 1;
                                stringBuilder.append(",{\"type\":" + activityType.intValue() + ",\"confidence\":"
                                        + (conf == 0 ? 89 : 11) + "}");
                                i++;
                                conf = nextConf;
                            }
                            activity.activity = stringBuilder.append("]").toString();
                            GallevoLogger.logDebugTagged("ActivityTransitionUtil", "toRecognizedActivity",
                                    Intrinsics.stringPlus("ACTIVITY_TRANSITION Received Activity Transition: ", activity),
                                    new Object[0]);
                        }
                    }
                }
            }
            return activity;
        }

        ActivityRecognitionResult result;
        // The labelled block resolves result from the EXTRA_ACTIVITY_RESULT extra. break lookup
        // leaves it null when that extra is absent and ActivityRecognitionResult.e finds nothing.
        lookup:
        {
            if (intent != null) {
                // When the extra is absent but e returns a non-empty list, execution still falls
                // into the extras read. That read finds no value and yields null, so the list is
                // used below.
                if (!intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT")) {
                    List results = ActivityRecognitionResult.e(intent);
                    if (results == null || results.isEmpty()) {
                        result = null;
                        break lookup;
                    }
                }
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    Object result2 = extras.get("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
                    // The extra may arrive marshalled as bytes or already as a parcelable object;
                    // any other type yields null.
                    if (result2 instanceof byte[]) {
                        result2 = parcel.ParcelUtils.unmarshal((byte[]) result2, ActivityRecognitionResult.CREATOR);
                        result = (ActivityRecognitionResult) result2;
                    } else if (!(result2 instanceof ActivityRecognitionResult)) {
                        result = null;
                    } else {
                        result = (ActivityRecognitionResult) result2;
                    }
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        }
        // As a fallback, the last element of the list from ActivityRecognitionResult.e is used.
        if (result == null) {
            List results = ActivityRecognitionResult.e(intent);
            if (results != null && !results.isEmpty()) {
                result = (ActivityRecognitionResult) results.get(results.size() - 1);
            } else {
                result = null;
            }
        }

        if (result != null) {
            TimeSource.ensureInitialized();
            activity = RecognizedActivity.fromActivityRecognitionResult(result);
        }
        return activity;
    }

    @Override
    public final void handleIntent(Context context, Intent intent) {
        // Outside business hours the broadcast is dropped before the activity is even decoded.
        if (BusinessHours.pauseIfOutsideBusinessHours(context)) {
            return;
        }
        GallevoSharedPreferences hashMap = GallevoSharedPreferences.getInstance(context);
        RecognizedActivity recognizedActivity = extractActivity(intent);

        UserActivityReceiver.ReceiveDecision receiveDecision;

        // A null activity yields a decision with no activity, so maybeStartTrip returns at its
        // first check.
        if (recognizedActivity == null) {
            receiveDecision = new ReceiveDecision(null, null, false, true, null, null);
        } else if (!ActivityDetectionHelper.isAutoDetectionEnabled(hashMap)) {
            // An activity with tilting confidence 100 is never stored as the last activity; the
            // same rule appears in each branch below.
            if (recognizedActivity.getTiltingConfidence() != 100) {
                GallevoSharedPreferences.getInstance(context).setLastActivity(recognizedActivity);
            }
            ActivityDetectionHelper.updateCurrentActivity(context, recognizedActivity);
            receiveDecision = new ReceiveDecision(null, null, false, false, null, null);
        } else {
            // The previous activity must be read before setLastActivity below overwrites it;
            // otherwise checkTripStart would compare the activity with itself.
            RecognizedActivity lastActivity = hashMap.getLastActivity();
            TripStartChecker.TripStartResult tripStartResult = TripStartChecker.checkTripStart(context, recognizedActivity, lastActivity);

            if (recognizedActivity.getTiltingConfidence() != 100) {
                GallevoSharedPreferences.getInstance(context).setLastActivity(recognizedActivity);
            }

            // Location permission and availability together become the decision's autoStartEnabled
            // flag. Missing permission short-circuits to false without the availability check.
            boolean hasLocationPermission = !AndroidApi.hasLocationPermission(context) ? false : LocationPermissionChecker.isLocationAvailable(context);
            receiveDecision = new ReceiveDecision(lastActivity, recognizedActivity, tripStartResult.isTripStart(), hasLocationPermission, tripStartResult.getTripStartDetector(), tripStartResult.getTripStartReason());
        }

        // maybeStartTrip always runs on the SDK looper: directly when already there, otherwise
        // posted.
        if (Looper.myLooper() == ThreadHandlers.getLooper()) {
            this.maybeStartTrip(context, receiveDecision);
        } else {
            ReceiveDecision data = receiveDecision;
            ThreadHandlers.post(context, new Runnable() {
                @Override
                public final void run() {
                    UserActivityReceiver.dispatchToMaybeStartTrip(UserActivityReceiver.this, context, data);
                }
            });
        }
    }

    @Override
    public final void handleIntentFlagged(Context context, Intent intent, boolean truth, boolean checkBusinessHours) {
        if (checkBusinessHours && BusinessHours.pauseIfOutsideBusinessHours(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        RecognizedActivity recognizedActivity = extractActivity(intent);
        // Unlike handleIntent, a null activity ends here without building any decision.
        if (recognizedActivity == null) {
            return;
        }
        if (!ActivityDetectionHelper.isAutoDetectionEnabled(GallevoSharedPreferences.getInstance(appContext))) {
            if (recognizedActivity.getTiltingConfidence() != 100) {
                GallevoSharedPreferences.getInstance(appContext).setLastActivity(recognizedActivity);
            }
            ActivityDetectionHelper.updateCurrentActivity(appContext, recognizedActivity);
        } else if (!truth) {
            this.handleIntent(context.getApplicationContext(), intent);
        } else {
            // When in a drive, the activity is broadcast and recorded, but trip-start checks are
            // skipped.
            if (recognizedActivity.getTiltingConfidence() != 100) {
                GallevoSharedPreferences.getInstance(appContext).setLastActivity(recognizedActivity);
            }
            ActivityDetectionHelper.broadcastRecognizedActivity(context, recognizedActivity);
            ActivityDetectionHelper.updateCurrentActivity(appContext, recognizedActivity);
        }
    }

    private void maybeStartTrip(Context context, ReceiveDecision data) {
        // A null activity returns early and also skips updateCurrentActivity at the end.
        if (data.activity == null) {
            return;
        }
        // A running trip only gets the activity broadcast; starting another drive is not
        // attempted.
        if (isTripActive(context)) {
            ActivityDetectionHelper.broadcastRecognizedActivity(context, data.activity);
            GallevoLogger.logDebugTagged("UserActivityReceiver", "maybeStartTrip", "A trip may be in progress", new Object[0]);
        } else if (data.autoStartEnabled && data.potentialTrip) {
            GallevoLogger.logDebugTagged("UserActivityReceiver", "maybeStartTrip",
                    "POTENTIAL_TRIP_ACTIVITY Detected potential auto trip using %s", new Object[]{data.tripSource});
            RecognizedActivityPair recognizedActivityPair = new RecognizedActivityPair(data.detectionContext, data.previousActivity, data.activity, data.tripSource);

            SdkManager gallevo = SdkManager.getInstance(context);
            if (gallevo != null) {
                // Command 4 must start the trip service first; if it fails, no drive is started.
                if (!gallevo.awaitTaskCompletion(context, 4)) {
                    GallevoLogger.logDebugTagged("UserActivityReceiver", "startTripManager",
                            "Failed to start trip service. Not starting the trip manager.", new Object[0]);
                } else {
                    DriveState driveState = DriveState.MAYBE_IN_DRIVE;
                    // If the first call leaves no feedback manager, the start is tried exactly
                    // once more with the same arguments.
                    gallevo.startDriveInternal(driveState, null, recognizedActivityPair);
                    if (gallevo.getFeedbackManager() == null) {
                        gallevo.startDriveInternal(driveState, null, recognizedActivityPair);
                    }
                    // The pair's last-activity creation time is written only when a feedback
                    // manager exists after the attempts.
                    if (gallevo.getFeedbackManager() != null) {
                        gallevo.getFeedbackManager().setLastActivityTimestamp(recognizedActivityPair.getLastActivity().generatedAtTimestamp);
                    }
                }
            }
        }
        // Runs for every non-null activity, whichever branch above was taken.
        ActivityDetectionHelper.updateCurrentActivity(context, data.activity);
    }

    /**
     * Static bridge that lets the posted Runnable in handleIntent reach the private
     * maybeStartTrip.
     */
    public static void dispatchToMaybeStartTrip(UserActivityReceiver receiver, Context context, ReceiveDecision data) {
        receiver.maybeStartTrip(context, data);
    }

    /**
     * Immutable snapshot of one handleIntent decision, carried from the receiving thread to the
     * SDK looper.
     */
    public static final class ReceiveDecision {
        final RecognizedActivity previousActivity;
        final RecognizedActivity activity;
        /**
         * potentialTrip comes from TripStartChecker; autoStartEnabled holds the location check
         * result, not a setting.
         */
        final boolean potentialTrip;
        final boolean autoStartEnabled;
        /**
         * handleIntent fills tripSource with the trip start detector and detectionContext with the
         * trip start reason; both are null in the no-activity and auto-off cases.
         */
        final String tripSource;
        final DriveDetectionSource detectionContext;

        public ReceiveDecision(RecognizedActivity previousActivity, RecognizedActivity activity, boolean truth, boolean autoStartEnabled, String tripSource, DriveDetectionSource detectionContext) {
            this.previousActivity = previousActivity;
            this.activity = activity;
            this.potentialTrip = truth;
            this.autoStartEnabled = autoStartEnabled;
            this.tripSource = tripSource;
            this.detectionContext = detectionContext;
        }
    }
}
