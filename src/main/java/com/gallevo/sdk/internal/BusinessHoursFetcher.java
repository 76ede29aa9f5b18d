/*
 * Downloads the shift schedule for the configured driver, caches it in shared preferences and
 * parses it into a GallevoShiftDetail. fetchBusinessHours makes the network call and clears any
 * queued business-hours-changed callback. It then stamps the poll time and, only when the body
 * differs from the cached JSON, stores it, writes debug data and closes a business-hours pause.
 * refreshBusinessHours wraps it for callers that want a callback with SUCCESS or FAILURE. Errors
 * inside the fetch are rethrown unchecked through sneakyThrow, so refreshBusinessHours catches
 * them as Exception.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.GallevoBusinessHoursOperationResult;
import com.gallevo.sdk.GallevoRefreshBusinessHoursCallback;
import com.gallevo.sdk.GallevoShiftDetail;
import com.gallevo.sdk.data.PauseTrackingInfo;
import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class BusinessHoursFetcher {
  /**
   * Returns null for any status other than 200; only a 200 body is cached, parsed and possibly
   * broadcast. With shouldNotify true, the app is told only when the fetched JSON differs from the
   * cached copy.
   */
  public static final GallevoShiftDetail fetchBusinessHours(
      Context context,
      boolean shouldNotify
  ) {
    try {
      Intrinsics.checkNotNullParameter(context, "context");
      GallevoSharedPreferences sharedPreferences = GallevoSharedPreferences.getInstance(context);
      // The driver id is URL-encoded so characters such as spaces or ampersands cannot break the
      // query string.
      String urlEncodedAppId = URLEncoder.encode(
          sharedPreferences.getGallevoConfiguration().getDriverId(),
          StandardCharsets.UTF_8.name());
      String path = String.format("/sdk/v1/shift?user_id=%s", urlEncodedAppId);
      DownloadResponse businessHoursResponse = HttpHelper.fetchBusinessHours(
          context,
          path,
          sharedPreferences.getGallevoConfiguration().getSdkKey());

      // Only 200 goes on. The listed codes log and return null, and any other status returns null
      // with no log, so on failure neither the poll timestamp nor the cache is touched.
      switch (businessHoursResponse.statusCode) {
        case 200:
          GallevoLogger.logDebugTagged(
              "BusinessHoursManager",
              "getBusinessHoursFromServer",
              "Network call to refresh business hours is successful.");
          break;

        case 204:
        case 404:
        case 500:
        case 400:
        case 401:
          GallevoLogger.logDebugTagged(
              "BusinessHoursManager",
              "getBusinessHoursFromServer",
              "Failed to refresh business hours with the following code: " +
                  businessHoursResponse.statusCode + ' ');
          return null;

        default:
          return null;
      }

      long currentTimestamp = TimeSource.now();

      // drop a pending business hours change callback
      SdkCallbackDataStore sdkCallbackDataStore = DataStore.getInstance().getCallbackDataStore();
      Intrinsics.checkNotNullExpressionValue(sdkCallbackDataStore, "sdkCallbackDataStore");

      List<CallbackEvent> pendingSdkCallbacks = sdkCallbackDataStore.loadCallbacks();
      Iterator callbackIterator = pendingSdkCallbacks.iterator();

      // The loop only checks that such an event exists. The delete passes id -1 with the type
      // rather than the found event's id, and the scan stops at the first match.
      while (callbackIterator.hasNext()) {
        CallbackEvent pendingCallback = (CallbackEvent) callbackIterator.next();
        if (pendingCallback.getType() == CallbackEventType.BUSINESS_HOURS_CHANGED) {
          CallbackEventType callbackEventType = CallbackEventType.BUSINESS_HOURS_CHANGED;
          long callbackId = -1L;
          sdkCallbackDataStore.deleteCallback(callbackId, callbackEventType);
          break;
        }
      }

      // successfully fetched the schedule from server. update the timestamp for last fetch
      sharedPreferences.setLastBusinessHoursPollTimestamp(currentTimestamp);

      // Unchanged means a schedule is already stored and its daily JSON text equals the new body
      // exactly, so a first fetch always counts as changed.
      boolean hasBusinessHoursScheduleChanged = true;
      final String businessHoursFetchedJson = new String(businessHoursResponse.body, StandardCharsets.UTF_8);
      if (sharedPreferences.getBusinessHoursSchedule() != null && Intrinsics.areEqual(
          sharedPreferences.getDailyBusinessHoursScheduleJson(),
          businessHoursFetchedJson)) {
        hasBusinessHoursScheduleChanged = false;
      } else {
        sharedPreferences.setDailyBusinessHoursSchedule(businessHoursFetchedJson);
        JSONObject businessHoursFetchedDebugInfo = DebugDataManager.createBaseInfo(GallevoSharedPreferences.getInstance(
            context), TimeSource.now());

        Intrinsics.checkNotNullExpressionValue(businessHoursFetchedDebugInfo,
            "getKeyObject(sharedPrefe… TimeUtil.getTimestamp())");

        businessHoursFetchedDebugInfo.put("subType", "BusinessHoursData");
        // A body that is not a JSON object throws here, after the new schedule text has already
        // been saved; the catch below rethrows it.
        JSONObject jsonResponse = new JSONObject(businessHoursFetchedJson);
        SdkManager instance = SdkManager.getInstance(context);
        Intrinsics.checkNotNull(instance);
        instance.getPeriodRecorder().writeDebugData("BusinessHoursData", businessHoursFetchedDebugInfo, jsonResponse);
        // A pause held for business hours ends when a new schedule arrives. Its span from pausedAt
        // to now is saved, and the three pause fields reset to -1, -1 and null, which
        // isAutoTripTrackingPaused reads as not paused.
        if (sharedPreferences.getPauseReason() == AutoTrackingPauseState.BusinessHours) {
          Number pausedAtTimestamp = sharedPreferences.getPausedAtTimestamp();
          Intrinsics.checkNotNullExpressionValue(pausedAtTimestamp, "sharedPreferences.pausedAtTimestamp");
          long pausedAt = pausedAtTimestamp.longValue();
          long resumedAt = TimeSource.now();
          // save the pause info, then reset the paused timestamps
          PauseTrackingInfo pauseTrackingInfo = new PauseTrackingInfo(
              pausedAt,
              resumedAt,
              PauseReason.Auto,
              sharedPreferences.getPauseReason());

          DataStore.getInstance().save(pauseTrackingInfo);

          sharedPreferences = GallevoSharedPreferences.getInstance(context);
          sharedPreferences.setPausedAtTimestamp(-1L);
          sharedPreferences.setPausedTillTimestamp(-1L);
          sharedPreferences.setPauseReason(null);
        }
      }

      // Parsing runs even when the schedule is unchanged, so callers get a detail for every 200
      // response that parses.
      GallevoShiftDetail shiftDetail = BusinessHours.parseShiftDetail(businessHoursFetchedJson);

      GallevoLogger.logDebugTagged(
          "BusinessHoursManager",
          "getBusinessHoursFromServer",
          "Fetched Business Hours: " + shiftDetail);

      if (shouldNotify && hasBusinessHoursScheduleChanged) {
        GallevoLogger.logDebugTagged(
            "BusinessHoursManager",
            "getBusinessHoursFromServer",
            "Broadcasting the updated business hours to the application");

        SdkCallbackManager2.notifyShiftDetail(context, shiftDetail);
      }
      return shiftDetail;
    } catch (Throwable throwable) {
      // The declared return type lets this be written as a throw statement; the call itself always
      // throws.
      throw sneakyThrow(throwable);
    }
  }

  /**
   * Fetches the business hours as the refresh job does and hands them to the callback: SUCCESS
   * with the detail, or FAILURE with null when the fetch failed.
   */
  public static void refreshBusinessHours(Context context, GallevoRefreshBusinessHoursCallback callback) {
    // Stays null when the fetch returns null or throws, which selects FAILURE below.
    GallevoShiftDetail shiftDetail = null;
    try {
      shiftDetail = fetchBusinessHours(context, true);
    } catch (Exception e) {
      GallevoLogger.logErrorWithThrowable("BusinessHoursManager", "refreshBusinessHours", e,
          "Failed to refresh business hours");
    }
    callback.onCompletion(shiftDetail, shiftDetail != null
        ? GallevoBusinessHoursOperationResult.SUCCESS : GallevoBusinessHoursOperationResult.FAILURE);
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the inferred T is unchecked and erased, so the original throwable, checked or
    // not, propagates unchanged.
    throw (T) thrown;
  }

}
