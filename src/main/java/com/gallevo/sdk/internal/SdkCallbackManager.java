/*
 * Delivers SDK events to the host app as explicit broadcasts aimed at the receiver class saved in
 * preferences; with no class saved, every event is dropped. Drive start, drive end, drive analyzed
 * and business-hours events are first saved in the callback store. broadcastPendingCallbacks later
 * replays the saved events in timestamp-then-type order through the same builders and broadcast
 * methods. End and analyzed events also store their drive info in DriveInfoMap and send only the
 * timestamp and driver id. Accident, resume and settings events are sent once and never saved.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.AccidentInfo;
import com.gallevo.sdk.AnalyzedDriveInfo;
import com.gallevo.sdk.DriveResumeInfo;
import com.gallevo.sdk.DriveStartInfo;
import com.gallevo.sdk.EstimatedDriveInfo;
import com.gallevo.sdk.LocationPoint;
import com.gallevo.sdk.GallevoShiftDetail;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import functions.ResultCallback;
import runtime.KotlinIntrinsics;

public final class SdkCallbackManager implements DriveInfoMapHolder {

	private void sendIntent(Context context, Intent intent) {
		// A null intent is ignored. The class is read again from preferences, so a receiver
		// cleared after isSdkReady still gets nothing.
		if (intent == null) {
			return;
		}

		final Class<?> intentClass =
			GallevoSharedPreferences.getInstance(context).getCallbackReceiverClass();

		if (intentClass != null) {
			// setClass makes the broadcast explicit, so only that receiver class is targeted.
			intent.setClass(context, intentClass);
			context.sendBroadcast(intent);
		}
	}

	public final void broadcastAccident(Context context, AccidentInfo accidentInfo, EventCallbackType collisionCallbackType) {
		KotlinIntrinsics.checkNotNullParameter(context, "context");
		KotlinIntrinsics.checkNotNullParameter(accidentInfo, "accidentInfo");
		KotlinIntrinsics.checkNotNullParameter(collisionCallbackType, "collisionCallbackType");

		if (!isSdkReady(context)) {
			return;
		}

		// The callback type travels as its value under accident_callback_key; replay deletes saved
		// ACCIDENT entries instead of resending them.
		final Intent intent = new Intent("com.gallevo.sdk.accident");
		intent.putExtra("data", accidentInfo);
		intent.putExtra("accident_callback_key", collisionCallbackType.getValue());
		sendIntent(context, intent);
	}

	public final void broadcastBusinessHoursChanged(Context context, GallevoShiftDetail gallevoShiftDetail) {
		KotlinIntrinsics.checkNotNullParameter(context, "context");
		KotlinIntrinsics.checkNotNullParameter(gallevoShiftDetail, "gallevoShiftDetail");

		if (!isSdkReady(context)) {
			return;
		}

		SdkManager sdk = SdkManager.getInstance(context);
		if (sdk != null) {
			DataStore dataStore = sdk.getTripDatabase();
			if (dataStore != null) {
				SdkCallbackDataStore callbackDataStore = dataStore.getCallbackDataStore();
				if (callbackDataStore != null) {
					// Saved with id -1 and empty data; on replay, the shift detail is rebuilt from
					// the business hours kept in preferences.
					callbackDataStore.saveCallback(new CallbackEvent(-1L, "", CallbackEventType.BUSINESS_HOURS_CHANGED));
				}
			}
		}

		Intent intent = new Intent("com.gallevo.sdk.refresh_business_hours");
		intent.putExtra("data", gallevoShiftDetail);
		sendIntent(context, intent);
	}

	/** Tells the app's receiver that the settings check found errors and/or warnings. */
	public final void broadcastSettingsChanged(Context context, boolean errorsFound, boolean warningsFound) {
		// This event is not saved, so a call made while no receiver class is set is lost.
		if (!isSdkReady(context)) {
			return;
		}
		Intent intent = new Intent("com.gallevo.sdk.settings_changed");
		intent.putExtra("errors_found", errorsFound);
		intent.putExtra("warnings_found", warningsFound);
		sendIntent(context, intent);
	}

	public final void broadcastDriveStart(Context context, Trip trip, GPS gps) {
		KotlinIntrinsics.checkNotNullParameter(context, "context");
		KotlinIntrinsics.checkNotNullParameter(trip, "trip");
		if (isSdkReady(context)) {
			SdkManager sdk = SdkManager.getInstance(context);
			if (sdk != null) {
				DataStore dataStore = sdk.getTripDatabase();
				if (dataStore != null) {
					SdkCallbackDataStore callbackDataStore = dataStore.getCallbackDataStore();
					if (callbackDataStore != null) {
						// The saved JSON holds only gps_timestamp, or nothing when there is no
						// fix; replay reloads the trip and the fix by these timestamps.
						callbackDataStore.saveCallback(new CallbackEvent(trip.timestamp, buildTripJson((String) null, gps), CallbackEventType.TRIP_START));
					}
				}
			}

			DriveStartInfo driveInfo = buildDriveStartInfo(trip, gps);
			Intent intent = new Intent("com.gallevo.sdk.drive_start");
			intent.putExtra("data", driveInfo);
			sendIntent(context, intent);
		}
	}

	public final void broadcastDriveResume(Context context, Trip trip, Event resumeEvent) {
		KotlinIntrinsics.checkNotNullParameter(context, "context");
		KotlinIntrinsics.checkNotNullParameter(trip, "trip");
		KotlinIntrinsics.checkNotNullParameter(resumeEvent, "resumeEvent");

		if (!isSdkReady(context)) {
			return;
		}

		DriveResumeInfo driveResumeInfo = new DriveResumeInfo();
		// The drive id is the trip start timestamp as text, the same as for drive start.
		driveResumeInfo.driveId = String.valueOf(trip.timestamp);
		driveResumeInfo.startTimeMillis = trip.timestamp;
		driveResumeInfo.trackingId = TripUtil.emptyToNull(trip.trackingId);
		driveResumeInfo.sessionId = TripUtil.emptyToNull(trip.sessionId);
		// The gap's start and end come from the resume event's timestamp and timestampEnd.
		driveResumeInfo.driveGapStartTimestampMillis = resumeEvent.timestamp;
		driveResumeInfo.driveGapEndTimestampMillis = resumeEvent.timestampEnd;
		driveResumeInfo.insurancePeriod = TripUtil.toInsurancePeriod(trip.insurancePeriod);

		Intent intent = new Intent("com.gallevo.sdk.drive_resume");
		intent.putExtra("data", driveResumeInfo);
		sendIntent(context, intent);
	}

	public final void broadcastTripAnalyzed(Context context, long timestamp, String driverId) {
		KotlinIntrinsics.checkNotNullParameter(context, "context");
		KotlinIntrinsics.checkNotNullParameter(driverId, "driverId");
		if (isSdkReady(context)) {
			SdkManager sdk = SdkManager.getInstance(context);
			if (sdk != null) {
				AnalyzedDriveInfo analyzedDriveInfo = new AnalyzedDriveInfo();
				// populateDriveInfo picks the path. Success saves the entry, stores the info and
				// sends the broadcast; failure logs and deletes any saved TRIP_ANALYZED entry, so
				// replay will not retry it.
				boolean infoPopulated = GallevoIntent.populateDriveInfo(sdk.getTripDatabase(), timestamp, analyzedDriveInfo);

				if (infoPopulated) {
					CallbackEvent callbackEvent = new CallbackEvent(timestamp, buildTripJson(driverId, (GPS) null), CallbackEventType.TRIP_ANALYZED);
					DataStore dataStore = sdk.getTripDatabase();
					if (dataStore != null) {
						SdkCallbackDataStore callbackDataStore = dataStore.getCallbackDataStore();
						if (callbackDataStore != null) {
							callbackDataStore.saveCallback(callbackEvent);
						}
					}
					// The intent carries only the timestamp and driver id; the full info is kept
					// in DriveInfoMap under timestamp, driver and type.
					DriveInfoMap.INSTANCE.putDriveInfo(timestamp, driverId, CallbackEventType.TRIP_ANALYZED, analyzedDriveInfo);
					Intent intent1 = new Intent("com.gallevo.sdk.drive_analyzed");
					intent1.putExtra("data", timestamp);
					intent1.putExtra("driver_id", driverId);
					sendIntent(context, intent1);
				} else {
					Object args[] = {driverId, Long.valueOf(timestamp)};
					String message = String.format(
						"Skipping driveAnalyzed broadcast for driverId: %s and trip timestamp: %d", Arrays.copyOf(args, args.length));

					logCallback("broadcastTripAnalyzed", message);
					DataStore dataStore = sdk.getTripDatabase();
					if (dataStore != null) {
						SdkCallbackDataStore callbackDataStore = dataStore.getCallbackDataStore();
						if (callbackDataStore != null) {
							callbackDataStore.deleteCallback(timestamp, CallbackEventType.TRIP_ANALYZED);
						}
					}
				}
			}
		}
	}

	public final void broadcastTripEnd(Context context, long timestamp, String driverId) {
		KotlinIntrinsics.checkNotNullParameter(context, "context");
		KotlinIntrinsics.checkNotNullParameter(driverId, "driverId");
		if (isSdkReady(context)) {
			SdkManager sdk = SdkManager.getInstance(context);
			if (sdk != null) {
				EstimatedDriveInfo estimatedDriveInfo = new EstimatedDriveInfo();
				// Same flow as broadcastTripAnalyzed, using EstimatedDriveInfo and TRIP_END.
				boolean infoPopulated = GallevoIntent.populateDriveInfo(sdk.getTripDatabase(), timestamp, estimatedDriveInfo);
				if (infoPopulated) {
					CallbackEvent callbackEvent = new CallbackEvent(timestamp, buildTripJson(driverId, (GPS) null), CallbackEventType.TRIP_END);
					DataStore dataStore = sdk.getTripDatabase();
					if (dataStore != null) {
						SdkCallbackDataStore callbackDataStore = dataStore.getCallbackDataStore();
						if (callbackDataStore != null) {
							callbackDataStore.saveCallback(callbackEvent);
						}
					}

					DriveInfoMap.INSTANCE.putDriveInfo(timestamp, driverId, CallbackEventType.TRIP_END, estimatedDriveInfo);
					Intent intent1 = new Intent("com.gallevo.sdk.drive_end");
					intent1.putExtra("data", timestamp);
					intent1.putExtra("driver_id", driverId);
					sendIntent(context, intent1);
				} else {
					Object args[] = {driverId, Long.valueOf(timestamp)};
					String message = String.format(
						"Skipping driveEnd broadcast for driverId: %s and trip timestamp: %d", Arrays.copyOf(args, args.length));

					logCallback("broadcastTripEnd", message);
					DataStore dataStore = sdk.getTripDatabase();
					if (dataStore != null) {
						SdkCallbackDataStore callbackDataStore = dataStore.getCallbackDataStore();
						if (callbackDataStore != null) {
							callbackDataStore.deleteCallback(timestamp, CallbackEventType.TRIP_END);
						}
					}
				}
			}
		}
	}

	public final void broadcastPendingCallbacks(Context context) {
		try {
			if (context == null) {
				return;
			}

			if (!isSdkReady(context)) {
				return;
			}
			SdkManager sdk = SdkManager.getInstance(context);
			if (sdk != null) {
				SdkCallbackDataStore callbackDataStore = sdk.getTripDatabase().getCallbackDataStore();
				List<CallbackEvent> callbacks = callbackDataStore.loadCallbacks();
				// Replay ordered by timestamp, then by type.
				kotlin.jvm.functions.Function1[] selectors = {CallbackIdSelector.INSTANCE, CallbackTypeSelector.INSTANCE};
				// Example: entries at 1000 and 500 replay 500 first; two entries at the same
				// timestamp replay in the order of their type values.
				java.util.Comparator comparator = ComparisonsKt.compareBy(selectors);
				for (CallbackEvent callbackEvent : (List<CallbackEvent>) CollectionsKt.sortedWith((List) callbacks, comparator)) {
					logCallback("broadcastPendingCallbacks", "broadcasting pending callback: Type: " + callbackEvent.getType() + ", id: " + callbackEvent.getTimestamp());
					switch (callbackEvent.getType()) {
						case TRIP_START:
							// A start entry is rebuilt from storage; if no PartialTrip exists at
							// its timestamp, the entry is deleted and skipped.
							JSONObject tripDataObject = new JSONObject(callbackEvent.getData());

							DriveStartInfo driveInfo;
							long trip_timestamp = callbackEvent.getTimestamp();
							DataStore dataStore = SdkManager.currentInstance().getTripDatabase();
							PartialTrip trip = dataStore.find(PartialTrip.class, trip_timestamp);
							if (trip == null) {
								driveInfo = null;
							} else {

								GPS gps = null;
								if (tripDataObject.has("gps_timestamp")) {
									// The timestamp was stored as a number; getString returns its
									// text, which is parsed back to a long.
									String gps_timestamp = tripDataObject.getString("gps_timestamp");
									dataStore = SdkManager.currentInstance().getTripDatabase();
									gps = dataStore.find(GPS.class, Long.parseLong(gps_timestamp));
								}

								driveInfo = buildDriveStartInfo(new Trip(trip), gps);
							}
							Intent intent = null;
							if (driveInfo != null) {
								intent = new Intent("com.gallevo.sdk.drive_start");
								intent.putExtra("data", driveInfo);
							}
							if (intent == null) {
								logCallback("broadcastPendingCallbacks", "failed to build intent, skipping broadcast");
								// Start entries are deleted only here; after a successful replay
								// the entry stays in the store.
								callbackDataStore.deleteCallback(callbackEvent.getTimestamp(), callbackEvent.getType());
								continue;
							}
							sendIntent(context, intent);
							break;
						case TRIP_END:
							// End and analyzed replays rerun the normal broadcast, which saves the
							// entry again, or deletes it if the drive info can no longer be built;
							// a missing driver_id throws JSONException.
							broadcastTripEnd(
								context,
								callbackEvent.getTimestamp(),
								new JSONObject(callbackEvent.getData()).getString("driver_id"));
							break;
						case TRIP_ANALYZED:
							broadcastTripAnalyzed(
								context,
								callbackEvent.getTimestamp(),
								new JSONObject(callbackEvent.getData()).getString("driver_id"));
							break;
						case ACCIDENT:
							callbackDataStore.deleteCallback(callbackEvent.getTimestamp(), CallbackEventType.ACCIDENT);
							break;
						case BUSINESS_HOURS_CHANGED:
							GallevoSharedPreferences sharedPreferences = GallevoSharedPreferences.getInstance(context);
							String businessHours = sharedPreferences.getBusinessHours();
							// With no business hours in preferences nothing is sent and the entry
							// stays; otherwise the call saves another entry with id -1.
							if (businessHours != null) {
								broadcastBusinessHoursChanged(context, BusinessHours.parseShiftDetail(businessHours));
							}
							break;
						default:
							break;
					}
				}
			}
		} catch (Throwable thrown) {
			// Any exception, JSONException included, propagates unchanged to the caller and stops
			// the replay loop.
			throw rethrow(thrown);
		}
	}

	private String buildTripJson(String driverId, GPS gps) {
		try {
			JSONObject jsonObject = new JSONObject();

			// Keys are added only for non-null arguments, so passing two nulls gives {}.
			if (driverId != null) {
				jsonObject.put("driver_id", driverId);
			}

			if (gps != null) {
				jsonObject.put("gps_timestamp", gps.timestamp);
			}

			String jsonObjectString = jsonObject.toString();
			KotlinIntrinsics.checkNotNullExpressionValue(jsonObjectString, "tripData.toString()");

			return jsonObjectString;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private final DriveStartInfo buildDriveStartInfo(Trip trip, GPS gps) {
		DriveStartInfo driveStartInfo = new DriveStartInfo();
		driveStartInfo.driveId = String.valueOf(trip.timestamp);
		driveStartInfo.startTimeMillis = trip.timestamp;
		driveStartInfo.trackingId = TripUtil.emptyToNull(trip.trackingId);
		driveStartInfo.sessionId = TripUtil.emptyToNull(trip.sessionId);
		driveStartInfo.insurancePeriod = TripUtil.toInsurancePeriod(trip.insurancePeriod);

		if (gps != null) {
			// The start location uses the smoothed coordinates; without a fix, startLocation is
			// left unset.
			driveStartInfo.startLocation =
				new LocationPoint(gps.smoothedLatitude, gps.smoothedLongitude);
		}

		return driveStartInfo;
	}

	private boolean isSdkReady(Context context) {
		// Ready means only that a receiver class is saved; each public broadcast method checks
		// this before doing any work.
		return GallevoSharedPreferences.getInstance(context).getCallbackReceiverClass() != null;
	}

	private void logCallback(String event, String message) {
		String tag = "SdkCallbackManager";
		GallevoLogger.logDebugTagged(tag, event, message);

	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as-is; the RuntimeException
		// return type only lets callers write throw rethrow(...) so the compiler treats that path
		// as ending.
		throw (T) thrown;
	}

}
