/*
 * Static helpers that turn a finished trip's stored records into derived results, uploads and
 * debug records. Many methods read a DataStore over the trip's time range. The trail builder
 * merges stored trail points with the most accurate GPS fixes at each edge, and both trail
 * distance and the upload summary reuse it. buildTripSummary fits events, trail points and
 * speed-limit data into one shared byte budget, in that order of priority. scoreTrip turns events
 * from enabled production detectors into a stored TripInsight, several save methods write JSON
 * debug records through the SdkManager's DebugDataManager, and finalizeTrip persists the trip and
 * its timestamp point.
 */
package com.gallevo.sdk.internal;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.GallevoInsurancePeriod;
import com.gallevo.sdk.GallevoRegion;
import com.gallevo.sdk.cdetectorlib.CEventData;
import com.gallevo.sdk.cdetectorlib.CEventDataList;
import com.gallevo.sdk.cdetectorlib.CEventList;
import com.gallevo.sdk.cdetectorlib.CLoggerConfig;
import com.gallevo.sdk.cdetectorlib.CStringList;
import com.gallevo.sdk.cdetectorlib.CTripFeatures;
import com.gallevo.sdk.cdetectorlib.CTripInfo;
import com.gallevo.sdk.cdetectorlib.CTripScore;
import com.gallevo.sdk.cdetectorlib.CTripScorer;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.SpeedLimitDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripInsight;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.data.TripTimestampPoint;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.data.Vehicle;
import com.gallevo.sdk.data.GallevoBluetoothDevice;
import com.gallevo.sdk.database.GallevoSharedPreferences;
import com.gallevo.sdk.manager.CollisionEventHandler;
import com.gallevo.sdk.utilities.JLoggerSink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TripUtil {

  /**
   * Gets the total trail distance of a trip.
   *
   * @param trip The trip whose distance you want to calculate.
   * @return Total trail distance
   */
  public static double getTrailDistance(DataStore dataStore, Trip trip) {
    // Reuses getTripTrail, so the sum includes the accurate GPS fixes it adds before and after the
    // stored trail points.
    List<TripTrail> tripTrails = TripUtil.getTripTrail(dataStore, trip.timestamp, trip.timestampEnd);
    double totalDistanceMeters = 0;
    // Sums straight segments between consecutive points starting at index 1, so a trail of zero or
    // one points yields 0 meters.
    for (int i = 1; i < tripTrails.size(); i++) {
      TripTrail prevTrail = tripTrails.get(i - 1);
      TripTrail currTrail = tripTrails.get(i);
      totalDistanceMeters += GpsUtils
          .distanceMeters(prevTrail.latitude, prevTrail.longitude, currTrail.latitude,
              currTrail.longitude);
    }

    return totalDistanceMeters;
  }

  public static TripType classifyTripType(DataStore dataStore, Trip trip) {
    // This changes the trip: a missing tripTypeV2 is stored as Drive before any check, so callers
    // see that default afterwards.
    if (trip.tripTypeV2 == null) {
      trip.tripTypeV2 = TripType.Drive;
    }

    // A vehicle counts as tagged only when a Vehicle record exists exactly at the trip start and
    // has a non-empty id.
    boolean hasVehicle =
        !TripUtil.getVehicleId(dataStore, trip.timestamp).isEmpty();

    if (trip.tripTypeV2 == TripType.Drive) {
      // An auto-started drive with no tagged vehicle is reclassified when average speed reaches
      // 42.0 or max speed reaches 58.11, in the trip's own speed units. Either threshold alone is
      // enough.
      if (trip.isAutoStart() && !hasVehicle &&
          (trip.averageSpeed >= 42.0 || trip.maxSpeed >= 58.11)) {
        return TripType.HighSpeedVehicle;
      }

      // For dedicated-vehicle trips only Motorcycle stays distinct. Every other vehicleType, and a
      // missing one, collapses to Drive.
      if (trip.isDedicatedVehicleType) {
        if (trip.vehicleType != null) {
          switch (trip.vehicleType) {
            case Motorcycle:
              return TripType.Motorcycle;
            default:
              return TripType.Drive;
          }
        }
        return TripType.Drive;
      }
    } else if (trip.tripTypeV2 != TripType.Motorcycle && hasVehicle) {
      return TripType.Drive;
    }

    return trip.tripTypeV2;
  }

  /**
   * This will get the timestamp where the usage of phone has completely stopped. It considers two
   * cases: 1. No phone tap detected during trip, in this case return tripEndDecisionTimestamp 2.
   * Return the millisecond after timestampEnd of the latest phone tap
   */
  public static long getPhoneTapEndTimestamp(
      final DataStore dataStore,
      final long tripEndDecisionTimestamp,
      final long tripEndTimestamp) {
    Event phoneTapEvent = null;
    // Descending order makes the first PhoneTap found the most recent one in the window.
    List<Event> events = dataStore
        .query(Event.class, tripEndDecisionTimestamp, tripEndTimestamp, -1,
            DataStore.SortOrder.DESC);
    for (Event event : events) {
      if (event.eventType == EventType.PhoneTap) {
        phoneTapEvent = event;
        break;
      }
    }
    if (phoneTapEvent == null) {
      return tripEndDecisionTimestamp;
    } else {
      // Returns one millisecond past the last tap's end, so that tap itself falls before the
      // returned timestamp.
      return phoneTapEvent.timestampEnd + 1;
    }
  }

  public static String emptyToNull(String s) {
    // Only the exact empty string becomes null. A null string or a whitespace-only string passes
    // through unchanged.
    return "".equals(s) ? null : s;
  }

  public static GallevoInsurancePeriod toInsurancePeriod(InsurancePeriod period) {
    // A null period, or any value other than the three mapped ones, yields null.
    if (period != null) {
      switch (period) {
        case Period1:
          return GallevoInsurancePeriod.Period1;
        case Period2:
          return GallevoInsurancePeriod.Period2;
        case Period3:
          return GallevoInsurancePeriod.Period3;
      }
    }
    return null;
  }

  public static List<TripTrail> getTripTrail(DataStore dataStore, long timestamp,
      long timestampEnd) {
    // Stored trail points inside the window form the core of the trail. GPS fixes are used only to
    // extend it at the edges.
    List<TripTrail> trips = dataStore
        .query(TripTrail.class, timestamp, timestampEnd, -1);
    List<GPS> startPointsGps;
    List<GPS> endPointsGps;
    // With no stored trail, one GPS list serves both edges. For example, a single accurate fix
    // becomes both the first and the last point, so it appears twice.
    if (trips.isEmpty()) {
      startPointsGps = dataStore.getGpsPoints(timestamp, timestampEnd);
      endPointsGps = startPointsGps;
    } else {
      // The edge searches use only fixes strictly before the first stored point and strictly after
      // the last, so added points never overlap the stored span.
      startPointsGps = dataStore.getGpsPoints(timestamp, trips.get(0).timestamp - 1);
      endPointsGps = dataStore
          .getGpsPoints(trips.get(trips.size() - 1).timestamp + 1, timestampEnd);
    }
    GPS startPointGps = null;
    GPS endPointGps = null;

    // Fixes with horizontalAccuracy above 30 are skipped. If none qualify on a side, that side
    // gets no extra point.
    final int BEST_EFFORT_ACCURACY = 30;
    // Scans forward for the earliest accurate fix near the start.
    for (int i = 0; i < startPointsGps.size(); i++) {
      if (startPointsGps.get(i).horizontalAccuracy <= BEST_EFFORT_ACCURACY) {
        startPointGps = startPointsGps.get(i);
        break;
      }
    }

    // Scans backward for the latest accurate fix near the end.
    for (int i = endPointsGps.size() - 1; i >= 0; i--) {
      if (endPointsGps.get(i).horizontalAccuracy <= BEST_EFFORT_ACCURACY) {
        endPointGps = endPointsGps.get(i);
        break;
      }
    }

    if (startPointGps != null) {
      // The start fix is inserted first and the end fix appended last, which keeps the list in
      // time order.
      trips.add(0, TripTrail.getTripTrailPoint(startPointGps));
    }
    if (endPointGps != null) {
      trips.add(TripTrail.getTripTrailPoint(endPointGps));
    }

    if (trips.isEmpty()) {
    }

    return trips;
  }

  public static TripSummary buildTripSummary(Trip trip, DataStore dataStore) {
    TripSummary tripSummary = new TripSummary();
    tripSummary.timestamp = trip.timestamp;
    tripSummary.trip = trip;
    tripSummary.tripSummaryVersion = trip.version;
    // Events run to whichever is later, the trip end or the end decision. The trimming loop below
    // keeps only NearAccident events from the part after the trip end.
    tripSummary.events = dataStore
        .getEvents(trip.timestamp, Math.max(trip.timestampEnd, trip.tripEndDecisionTimestamp),
            false);
    tripSummary.tripTrail = getTripTrail(dataStore, trip.timestamp, trip.timestampEnd);
    // TripInsight and speed-limit records are keyed at the trip start timestamp, and at most one
    // of each is read.
    List<TripInsight> tripInsight =
        dataStore.query(TripInsight.class, trip.timestamp, trip.timestamp, 1);
    tripSummary.tripInsight = tripInsight.isEmpty() ? null : tripInsight.get(0);
    List<SpeedLimitDataPoint> speedLimitInfoList =
        dataStore.query(SpeedLimitDataPoint.class, trip.timestamp, trip.timestamp, 1);
    tripSummary.speedLimitData =
        speedLimitInfoList.isEmpty() ? null : speedLimitInfoList.get(0).speedLimitData;
    List<DetectorInfo> data = dataStore
        .query(DetectorInfo.class, trip.timestamp, trip.timestampEnd, -1);
    // Duplicates are removed by DetectorInfo equality before splitting by isProd. Iterating a
    // HashSet means the order of the two lists is not stable.
    Set<DetectorInfo> uniqueDetectors = new HashSet<>(data);
    List<DetectorInfo> prodDetectors = new ArrayList<>();
    List<DetectorInfo> experimentalDetectors = new ArrayList<>();
    for (DetectorInfo detectorInfo : uniqueDetectors) {
      if (detectorInfo.isProd) {
        prodDetectors.add(detectorInfo);
      } else {
        experimentalDetectors.add(detectorInfo);
      }
    }
    tripSummary.prodDetectors = prodDetectors;
    tripSummary.nonProdDetectors = experimentalDetectors;

    // Running total of payload bytes, shared by the event, trail and speed-limit steps, against a
    // fixed budget of 196608 bytes.
    int bytesUsed = 0;

    // pick top priority events till we run out of alloted space
    if (tripSummary.events != null) {
      List<Event> topEvents = new ArrayList<>();
      for (int i = 0; i < tripSummary.events.size(); i++) {
        Event event = tripSummary.events.get(i);
        // Events beyond the upload count cap are still considered if they are accidents. Accidents
        // use their own size method.
        if (i < tripSummary.getMaxNumEventsToUpload() ||
            event.eventType == EventType.Accident) {
          // Events that start after the trip end are kept only when they are NearAccident.
          if (event.timestamp <= trip.timestampEnd ||
              event.eventType == EventType.NearAccident) {
            final int eventSizeThisEvent;
            if (event.eventType == EventType.Accident) {
              eventSizeThisEvent = event.uploadSizeBytesForAccident();
            } else {
              eventSizeThisEvent = event.uploadSizeBytes();
            }
            // The first event that would overflow the budget ends the loop, so no later event is
            // considered, not even an accident.
            if (bytesUsed + eventSizeThisEvent > 196608) {
              tripSummary.isTrimmed = true;
              break;
            }
            bytesUsed += eventSizeThisEvent;
            topEvents.add(event);
          }
        }
      }
      tripSummary.events = topEvents;
    }

    // Only pick a subset of the tripTrails list if needed.
    if (tripSummary.tripTrail != null && !tripSummary.tripTrail.isEmpty()) {
      List<TripTrail> trimmedTrail = new ArrayList<>();
      // Trail points get whatever budget the kept events left.
      int remainingSpace = 196608 - bytesUsed;
      // Determine how many values for trail we can include in payload.
      int numberOfValidTrailPoints = remainingSpace / tripSummary.tripTrail.get(0)
          .uploadSizeBytes();
      // When not even one point fits, trimmedTrail stays empty and the summary's trail is cleared
      // without setting isTrimmed.
      if (numberOfValidTrailPoints > 0) {
        // Find number of trail points to include.
        int numPoints;
        if (numberOfValidTrailPoints >= tripSummary.getMaxNumTripTrailsToUpload()) {
          numPoints = tripSummary.getMaxNumTripTrailsToUpload();
        } else {
          numPoints = numberOfValidTrailPoints;
        }

        // Find number of points to drop, roughly evenly spaced.
        // Generate a periodic drop policy along the original array.
        int numShouldDrop = tripSummary.tripTrail.size() - numPoints;
        int dropPeriod = 0;
        if (numShouldDrop > 0) {
          // Example: 10 points capped at 6 gives 4 drops and a period of 10/5 = 2. Indices 1, 3, 5
          // and 7 are dropped, and 0, 2, 4, 6, 8 and 9 are kept.
          dropPeriod = tripSummary.tripTrail.size() / (numShouldDrop + 1);
        }

        int numDropped = 0;
        // At this point, bytesUsed contains the size of events payload.
        for (int i = 0; i < tripSummary.tripTrail.size(); i++) {
          TripTrail tripTrail = tripSummary.tripTrail.get(i);
          // Drop points when:
          // - Not the first and last point (including edges always)
          // - The right period.
          // - Still have some drops left.
          if ((i != 0 && i != tripSummary.tripTrail.size() - 1) &&
              numDropped < numShouldDrop &&
              dropPeriod != 0 &&
              ((i + 1) % dropPeriod == 0)) {
            // Drop this point.
            numDropped++;
          } else {
            // Kept points are added to bytesUsed so the speed-limit check sees the trail's real
            // size.
            bytesUsed += tripTrail.uploadSizeBytes();
            trimmedTrail.add(tripTrail);
          }
        }
        if (numDropped > 0) {
          tripSummary.isTrimmed = true;
        }
      }
      tripSummary.tripTrail = trimmedTrail;
    }

    // Speed limit data is only sent in tripSummary if it fits in the space
    // left after events and trail points; otherwise it is dropped.
    if (tripSummary.speedLimitData != null) {
      int speedLimitBytes = tripSummary.speedLimitData.length;
      // The check uses >=, so speed-limit data that would exactly fill the remaining budget is
      // also dropped.
      if (speedLimitBytes >= 196608 - bytesUsed) {
        tripSummary.isTrimmed = true;
        tripSummary.speedLimitData = null;
      }
    }

    // Only the first Vehicle record at the trip start is attached. With none, vehicle is left
    // unset.
    List<Vehicle> vehicles = dataStore.query(Vehicle.class, trip.timestamp, trip.timestamp, -1);
    if (!vehicles.isEmpty()) {
      tripSummary.vehicle = vehicles.get(0);
    }

    return tripSummary;
  }

  public static MountType getMountType(Trip trip) {
    // The threshold is inclusive: a mountFraction of exactly 0.80 is Mount, and anything lower is
    // Unknown.
    if (trip.mountFraction >= 0.80) {
      return MountType.Mount;
    } else {
      return MountType.Unknown;
    }
  }

  public static InternalRegion toInternalRegion(final GallevoRegion region) {
    // Only US and EU are mapped. Null or any other region yields null.
    if (region != null) {
      switch (region) {
        case US:
          return InternalRegion.US;
        case EU:
          return InternalRegion.EU;
      }
    }
    return null;
  }

  public static TripDetectionSdkConfig getTripSettings(Trip trip, Context context) {
    TripDetectionSdkConfig tripDetectionSdkConfig = null;
    SdkManager sdkManager = SdkManager.getInstance(context);
    // Manual trips always get null, and so does any call where no SdkManager instance is
    // available.
    if (sdkManager != null && trip.isAutoStart()) {
      tripDetectionSdkConfig = sdkManager.getSdkDatabase().getSdkConfig().tripDetection;
    }
    return tripDetectionSdkConfig;
  }

  public static TripDetectionSdkConfig getTripSettings(PartialTrip partialTrip, Context context) {
    SdkManager sdkManager = SdkManager.getInstance(context);
    // The same rule as for a Trip: auto-started trips only.
    return sdkManager != null && partialTrip.isAutoStart()
        ? sdkManager.getSdkDatabase().getSdkConfig().tripDetection : null;
  }

  public static boolean isFeatureEnabled(Context context) {
    SdkManager sdkManager = SdkManager.getInstance(context);
    SdkConfig latestConfig = sdkManager.getSdkDatabase().getSdkConfig();
    // True when the latest SDK config lists NoGoogleActivityRecognitionMode as a device type, as
    // decided by CleanupConfigParser.
    return CleanupConfigParser.hasDeviceType(latestConfig, ActivityType.NoGoogleActivityRecognitionMode);
  }

  public static TripEndInfo parseTripEndReason(String tripEndReason) {
    // The argument must not be null, because a switch on a null String throws
    // NullPointerException. Unknown strings return null. BusinessHoursPause maps to BusinessHours.
    switch (tripEndReason) {
      case "ManualStart":
        return TripEndInfo.ManualStart;
      case "InvalidTrip":
        return TripEndInfo.InvalidTrip;
      case "DriveTimeout":
        return TripEndInfo.DriveTimeout;
      case "WalkingDetector":
        return TripEndInfo.WalkingDetector;
      case "EndedOnPause":
        return TripEndInfo.EndedOnPause;
      case "Teardown":
        return TripEndInfo.Teardown;
      case "FalseDetection":
        return TripEndInfo.FalseDetection;
      case "WalkingActivity":
        return TripEndInfo.WalkingActivity;
      case "BusinessHoursPause":
        return TripEndInfo.BusinessHours;
      case "MaxTripTime":
        return TripEndInfo.MaxTripTime;
      case "PartialTrip":
        return TripEndInfo.PartialTrip;
      case "AutoOff":
        return TripEndInfo.AutoOff;
      case "ManualStop":
        return TripEndInfo.ManualStop;
      case "LowDisplacement":
        return TripEndInfo.LowDisplacement;
    }

    return null;
  }

  public static String getCountryCode(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    String countryCode = "";
    // Without a telephony service the empty string is returned as it is.
    if (telephonyManager == null) {
      return countryCode;
    }
    // try get from network code
    countryCode = telephonyManager.getNetworkCountryIso();
    // if not available try get it from sim operator
    if (countryCode.isEmpty()) {
      // The SIM country is used only when the network country is empty.
      countryCode = telephonyManager.getSimCountryIso();
    }
    // Locale.US keeps lowercasing independent of the device's default locale.
    return countryCode.toLowerCase(Locale.US);
  }

  public static String getVehicleId(DataStore dataStore, long timestamp) {
    String vehicleId = "";
    // Looks up a Vehicle record at exactly this timestamp. The empty string means no record was
    // found.
    final List<Vehicle> vehiclePoint = dataStore.query(Vehicle.class, timestamp, timestamp, -1);
    if (!vehiclePoint.isEmpty()) {
      vehicleId = vehiclePoint.get(0).vehicleId;
    }
    return vehicleId;
  }

  public static JSONObject buildBluetoothDebugData(
      Context context,
      GallevoSharedPreferences sp,
      DataStore dataStore,
      Trip trip) {

    // Stored connections in the trip window are added first. Currently active devices from
    // preferences are then appended to the same per-device entries.
    List<GallevoBluetoothDevice> zBtDeviceList =
        dataStore.query(GallevoBluetoothDevice.class, trip.timestamp, trip.timestampEnd,
            -1);
    JSONObject btDeviceInformationJson = new JSONObject();

    try {
      for (GallevoBluetoothDevice device : zBtDeviceList) {
        // Each device id becomes one key, and repeated ids add entries to that key's
        // connectionTimeline.
        addBluetoothConnection(
            btDeviceInformationJson,
            device.deviceId,
            device.connectionTimestamp,
            device.disconnectionTimestamp,
            device.majorClass,
            device.minorClass);
      }

      JSONObject jsonObject = sp.getActiveBluetoothDevices();
      Iterator<String> x = jsonObject.keys();
      while (x.hasNext()) {
        final String deviceId = x.next();
        // The stored active duration is passed in the connectionTimestamp position of the timeline
        // entry.
        final long activeDuration = jsonObject.getLong(deviceId);
        int majorClass = -1;
        int minorClass = -1;
        // The class values stay -1 when the permission check fails, when the device cannot be
        // found, or when it reports no class.
        if (AndroidApi.hasMotionPermission(context)) {
          final BluetoothDevice device = BluetoothConnectionTracker
              .findBluetoothDevice(context, sp, deviceId);
          if (device != null) {
            final BluetoothClass btClass = device.getBluetoothClass();
            if (btClass != null) {
              majorClass = btClass.getMajorDeviceClass();
              // getDeviceClass returns the full device class, major bits included.
              minorClass = btClass.getDeviceClass();
            }
          }
        }
        addBluetoothConnection(
            btDeviceInformationJson,
            deviceId,
            activeDuration,
            -1L, // this field is for time untill device is in disconnected state
            majorClass,
            minorClass);
      }
    } catch (JSONException jsonException) {
      // A JSON error stops processing of the remaining devices, but whatever was already added is
      // still returned.
      GallevoLogger.logDebugWithThrowable("TripUtil", "populateBluetoothActiveDurationsInfo",
          jsonException,
          "JsonException in BluetoothDeviceInfo debug data");
    }

    return btDeviceInformationJson;
  }

  private static void addBluetoothConnection(
      JSONObject jsonObject,
      String key,
      long connectionTimestamp,
      long disconnectionTimestamp,
      int majorClass,
      int minorClass
  )
      throws JSONException {
    JSONObject newInfo;
    // For an existing key the new connection is appended, and majorClass and minorClass keep the
    // values from the first call even if later calls pass different ones.
    if (jsonObject.has(key)) {
      newInfo = jsonObject.getJSONObject(key);
      JSONArray connectionTimelineArray = newInfo.getJSONArray("connectionTimeline");
      JSONObject newConnection = new JSONObject();
      newConnection.put("connectionTimestamp", connectionTimestamp);
      newConnection.put("disconnectionTimestamp", disconnectionTimestamp);
      connectionTimelineArray.put(newConnection);
      newInfo.put("connectionTimeline", connectionTimelineArray);
    } else {
      newInfo = new JSONObject();
      JSONArray connectionTimelineArray = new JSONArray();
      JSONObject newConnection = new JSONObject();
      newConnection.put("connectionTimestamp", connectionTimestamp);
      newConnection.put("disconnectionTimestamp", disconnectionTimestamp);
      connectionTimelineArray.put(newConnection);
      newInfo.put("connectionTimeline", connectionTimelineArray);
      newInfo.put("minorClass", minorClass);
      newInfo.put("majorClass", majorClass);
    }
    // Both branches store the entry under the key. For an existing key it is the same object
    // already stored, so this only matters for new keys.
    jsonObject.put(key, newInfo);
  }

  /**
   * Calculate trip score based on the trip details supplied and written to gallevo library.
   */
  public static void scoreTrip(Context context, Trip trip, DataStore dataStore) {
    List<TripInsight> tripInsight =
        dataStore.query(TripInsight.class, trip.timestamp, trip.timestamp, 1);

    // Scoring runs at most once per trip: an existing TripInsight at the trip start makes this
    // call a no-op.
    if (!tripInsight.isEmpty()) {
      return;
    }

    // Unlike the summary, only events from trip.timestamp to trip.timestampEnd are scored.
    List<Event> eventsOfTrip = dataStore.getEvents(trip.timestamp, trip.timestampEnd, true);
    List<String> detectorIds = new ArrayList<>();
    // Build data for scoring only from detectors currently enabled.
    List<EnabledEventDetector> availableEventDetectors = DetectorSelector
        .selectDetectors(context, GallevoSharedPreferences
            .getInstance(context.getApplicationContext()).getSdkConfig());
    Map<GallevoEventType, Boolean> eventStates = EventManager
        .getEventTypeStates(context);
    for (EnabledEventDetector detector : availableEventDetectors) {
      GallevoEventType publicEventType =
          DataTypeRegistry.toPublicEventType(detector.eventType);
      // By default the enabled state comes from the user-facing event state map, looked up by
      // public type.
      Boolean enabled = eventStates.get(publicEventType);
      // For PhoneTap, device support replaces the event state entirely, so a supported device
      // scores phone taps even when the map says disabled.
      if (detector.eventType == EventType.PhoneTap) {
        if (detector.eventDetectorId.equals("sdk_phone_tap_v2")) {
          enabled = PhoneScreenTapDetector.isSupportedOnDevice(context);
        } else {
          enabled = EventTypeMapper.isSupportedOnDevice(
              EventType.PhoneTap,
              DeviceInfo.detect(context),
              context);
        }
      } else if (detector.eventType == EventType.HardTurn) {
        // Hard turn is scored only when it is enabled and the trip has valid turn counts.
        enabled = Boolean.TRUE.equals(eventStates.get(publicEventType)) &&
            (trip.numLeftTurns >= 0 && trip.numRightTurns >= 0);
      }
      // Only detectors that are both enabled and marked production contribute. A null value counts
      // as false.
      if (Boolean.TRUE.equals(enabled) && Boolean.TRUE.equals(detector.isProd)) {
        detectorIds.add(detector.eventDetectorId);
      }
    }

    CEventDataList eventDataList = new CEventDataList();
    // Each selected detector gets one CEventData, which is added even when it matched no events.
    for (String detectorId : detectorIds) {
      CEventData eventData = new CEventData();
      eventData.setEventDetectorId(detectorId);
      CEventList eventList = new CEventList();
      for (Event event : eventsOfTrip) {
        if (detectorId.equals(event.eventDetectorId) &&
            !CollisionEventHandler.isFirstCallback(event)) {
          eventList.addEvent(new DetectorEvent(event));
        }
      }
      eventData.setEvents(eventList);
      eventDataList.addEventData(eventData);

      GallevoLogger.logDebugTagged(
          "GallevoScorer",
          "calculateTripScore",
          "Added " +
              eventData.getEvents().size() +
              " events for detector_id: " +
              eventData.getEventDetectorId() +
              " to eventDataList.");
    }
    CTripInfo tripInfo = new CTripInfo();
    tripInfo.setCountryCode(trip.countryCode);
    tripInfo.setDistance(trip.distance);
    tripInfo.setNonIdleTimeMillisecond(trip.nonIdleTimeMillis);
    tripInfo.setNumTotalLeftTurns((short) trip.numLeftTurns);
    tripInfo.setNumTotalRightTurns((short) trip.numRightTurns);
    tripInfo.setVehicleType(EventTypeMapper.toPublicVehicleType(trip.vehicleType));

    // A new scorer is built on each call, with INFO-level logging routed to JLoggerSink.
    CTripScorer.Config scorerConfig = new CTripScorer.Config();
    scorerConfig.setLoggerConfig(new CLoggerConfig(LogLevel.LOGLEVEL_INFO, JLoggerSink.instance));
    CTripScorer tripScorer = new CTripScorer(scorerConfig);
    CTripScore tripScore = tripScorer.score(tripInfo, eventDataList);
    // The arguments are score and star-rating pairs per category, then the overall score. The
    // insight is keyed to trip.timestamp, which is where the early-return lookup at the top looks.
    TripInsight tripInsight1 = new TripInsight(
        tripScore.getRapidAccelerationScore(),
        EventTypeMapper.toStarRating(tripScore.getRapidAccelerationRating()),
        tripScore.getHardBrakeScore(),
        EventTypeMapper.toStarRating(tripScore.getHardBrakeRating()),
        tripScore.getHardTurnScore(),
        EventTypeMapper.toStarRating(tripScore.getHardTurnRating()),
        tripScore.getPhoneUseScore(),
        EventTypeMapper.toStarRating(tripScore.getPhoneUseRating()),
        tripScore.getOverspeedingScore(),
        EventTypeMapper.toStarRating(tripScore.getOverspeedingRating()),
        tripScore.getGallevoScore(),
        trip.timestamp);
    GallevoLogger.logDebugTagged("GallevoScorer", "calculateTripScore", "Created %s", tripInsight1.toString());
    dataStore.save(tripInsight1);
    // Commits right after saving. The presence check at the top of this method depends on this
    // insight being stored.
    dataStore.commit(true);
  }

  public static void saveVehicleTaggingDebugData(
      final Context context,
      final GallevoSharedPreferences sharedPreferences,
      final Trip trip,
      final DataStore dataStore) {

    String vehicleId = "";
    final List<Vehicle> vehiclePoints = dataStore.query(Vehicle.class, trip.timestamp, trip.timestamp, -1);
    final Vehicle vehiclePoint = vehiclePoints.isEmpty() ? null : vehiclePoints.get(0);

    JSONArray scannedBeaconsJsonArray = VehicleTaggingUtil
        .getScannedBeaconInfoJsonArray(trip, dataStore);

    if (vehiclePoint != null) {
      vehicleId = vehiclePoint.vehicleId;
    }

    // A record with a null vehicleId is treated like no record at all.
    if (vehicleId == null) {
      vehicleId = "";
    }

    JSONObject vehicleTaggingInfoJson = new JSONObject();
    try {
      // A non-empty id means vehiclePoint was found, so its fields are read without a null check.
      if (!vehicleId.isEmpty()) {
        vehicleTaggingInfoJson.put("com.gallevo.sdk.vehicleId", vehicleId);
        final String connectedBluetoothStereoVehicleId = vehiclePoint.connectedBluetoothStereoVehicleId;
        final String connectedBeaconVehicleId = vehiclePoint.connectedBeaconVehicleId;
        final boolean isTaggedByBluetoothStereo = vehiclePoint.isTaggedByBluetoothStereo;
        final boolean isTaggedByBeacon = vehiclePoint.isTaggedByBeacon;
        if (connectedBluetoothStereoVehicleId != null) {
          vehicleTaggingInfoJson.put("bluetoothStereoVehicleId", connectedBluetoothStereoVehicleId);
        }
        if (connectedBeaconVehicleId != null) {
          vehicleTaggingInfoJson.put("beaconVehicleId", connectedBeaconVehicleId);
        }
        vehicleTaggingInfoJson.put("com.gallevo.sdk.isTaggedByBluetoothStereo", isTaggedByBluetoothStereo);
        vehicleTaggingInfoJson.put("com.gallevo.sdk.isTaggedByBeacon", isTaggedByBeacon);
      }

      // Scanned beacons are recorded even when no vehicle was tagged.
      if (scannedBeaconsJsonArray.length() > 0) {
        vehicleTaggingInfoJson.put("scannedBeaconsList", scannedBeaconsJsonArray);
      }
    } catch (JSONException jsonException) {
      GallevoLogger
          .logDebugWithThrowable("VehicleTaggingUtil", "generateDebugDataValueJsonForVehicleTagging",
              jsonException, "JsonException while creating vehicle tagging debug data");
    }

    // Nothing is written when neither vehicle data nor beacons were added. Keys added before a
    // JSON error in the block above are still written.
    if (vehicleTaggingInfoJson.length() > 0) {
      try {
        long now = TimeSource.now();
        // The base info is stamped with the current time. The Bluetooth and feature records
        // instead use the trip start and end.
        JSONObject debugInfoJson = DebugDataManager.createBaseInfo(sharedPreferences, now);
        debugInfoJson.put("subType", "VehicleTagInfo");
        debugInfoJson.put("tripTimestamp", trip.timestamp);

        final DebugDataManager debugDataManager = SdkManager.getInstance(context)
            .getPeriodRecorder();
        debugDataManager
            .writeDebugData("VehicleTaggingData", debugInfoJson, vehicleTaggingInfoJson);
      } catch (JSONException e) {
        GallevoLogger.logError("TripUtil", "saveVehicleTaggingInfoToDebugData", JsonErrorMessages
                .appendMessage(e, new StringBuilder("JsonException in VehicleTaggingData debug data: ")));
      }
    }
  }

  public static void saveBluetoothDebugData(
      Context context,
      GallevoSharedPreferences sp,
      Trip trip,
      JSONObject btDeviceInformationJson) {
    // An empty device map writes no record.
    if (btDeviceInformationJson.length() == 0) {
      return;
    }
    long timestamp = trip.timestamp;
    long timestampEnd = trip.timestampEnd;

    String data = btDeviceInformationJson.toString();
    try {
      JSONObject debugInfoJson =
          DebugDataManager.createBaseInfoWithEnd(sp, timestamp, timestampEnd);
      debugInfoJson.put("tripTimestamp", timestamp);
      debugInfoJson.put("tripTimestampEnd", timestampEnd);
      debugInfoJson.put("subType", "BluetoothActiveDurationsInfo");
      // The payload is parsed again from its string form into a separate JSONObject before it is
      // written.
      JSONObject dataJson = new JSONObject(data);
      final DebugDataManager debugDataManager =
          SdkManager.getInstance(context).getPeriodRecorder();
      debugDataManager.writeDebugData("BluetoothData", debugInfoJson, dataJson);
    } catch (JSONException e) {
      GallevoLogger.logError("TripUtil",
          "saveBluetoothDataToDebugData",
          JsonErrorMessages.appendMessage(e, new StringBuilder("JsonException in BluetoothData debug data: ")));
    }
  }

  public static void saveTripFeatures(final CTripFeatures tripFeatures,
      GallevoSharedPreferences sp, Trip trip, Context context) {
    CStringList featureNames = tripFeatures.getFeatureNames();
    // Each feature becomes its own debug record, with the feature name as its subType.
    for (int i = 0; i < featureNames.size(); ++i) {
      saveTripFeature(sp, trip.timestamp, trip.timestampEnd, featureNames.getString(i),
          tripFeatures.getFeatureValue(featureNames.getString(i)), context);
    }
  }

  private static void saveTripFeature(GallevoSharedPreferences sp, long tripTimestamp,
      long tripTimestampEnd, String featureName, String featureValue, Context context) {
    try {
      JSONObject debugInfoJson =
          DebugDataManager.createBaseInfoWithEnd(sp, tripTimestamp, tripTimestampEnd);
      debugInfoJson.put("tripTimestamp", tripTimestamp);
      debugInfoJson.put("tripTimestampEnd", tripTimestampEnd);
      debugInfoJson.put("subType", featureName);

      // The feature value must be a JSON object string. Otherwise the JSONException is logged and
      // only this feature is skipped.
      JSONObject objectJson = new JSONObject(featureValue);
      final DebugDataManager debugDataManager =
          SdkManager.getInstance(context).getPeriodRecorder();
      debugDataManager.writeDebugData("TripFeatures", debugInfoJson, objectJson);

    } catch (JSONException e) {
      GallevoLogger.logError(
          "TripUtil",
          "saveTripFeature",
          JsonErrorMessages.appendMessage(e, new StringBuilder("JsonException in TripFeatures debug data: ")));
    }
  }

  public static void saveAdditionalInfoDebugData(
      GallevoSharedPreferences sp, Trip trip, Context context) {
    // Reuses the feature writer with AdditionalInfo as the subType. The JSON is serialized to a
    // string, which saveTripFeature parses back.
    String additionalInfo = "AdditionalInfo";
    JSONObject objectJson = new JSONObject();
    try {
      objectJson.put("tripEndDecisionTimestamp", trip.tripEndDecisionTimestamp);
      // tripStartReason must be set on the trip. A JSON failure here is logged and nothing is
      // written.
      objectJson.put("tripStartReason", trip.tripStartReason.getValue());
    } catch (JSONException jsonException) {
      GallevoLogger.logDebugTagged(
          "TripUtil",
          "saveAdditionalInfoToDebugData",
          JsonErrorMessages.appendMessage(
              jsonException, new StringBuilder("JsonException in AdditionalInfo debug data: ")));
      return;
    }

    saveTripFeature(
        sp, trip.timestamp, trip.timestampEnd, additionalInfo, objectJson.toString(), context);
  }

  public static void finalizeTrip(GallevoSharedPreferences sp, DataStore dataStore, Trip trip) {
    boolean foundAccidentOrHighSeverityNearAccident = false;

    List<Event> accidentEvents =
        dataStore.getEventsOfType(trip.timestamp, trip.timestampEnd, EventType.Accident);
    for (Event accidentEvent : accidentEvents) {
      // Exclude non-production and mock collisions
      if (accidentEvent.prod &&
          !accidentEvent.eventDetectorId.equals("mock_collision")) {
        foundAccidentOrHighSeverityNearAccident = true;
        break;
      }
    }

    // Near accidents are checked only when no qualifying accident was found.
    if (!foundAccidentOrHighSeverityNearAccident) {
      List<Event> nearAccidentEvents =
          dataStore
              .getEventsOfType(trip.timestamp, trip.timestampEnd, EventType.NearAccident);
      for (Event accidentEvent : nearAccidentEvents) {
        if (EventTypeMapper.isHighSeverityNearAccident(accidentEvent)) {
          foundAccidentOrHighSeverityNearAccident = true;
          break;
        }
      }
    }

    if (foundAccidentOrHighSeverityNearAccident) {
      final long now = TimeSource.now();
      GallevoLogger.logDebugTagged("TripUtil", "setDebugTimestampOnAccident",
          "Set debug timestamp on accident : %d", now);
      // The debug timestamp is set to the time of finalization, not to the time of the event.
      sp.setDebugTimestamp(now);
    }

    // updateTripToDatabase
    dataStore.save(trip);

    // The trip is saved whether or not a debug timestamp was set. A TripTimestampPoint with the
    // same start and end is saved after it.
    TripTimestampPoint tripTimestampPoint = new TripTimestampPoint();
    tripTimestampPoint.timestamp = trip.timestamp;
    tripTimestampPoint.timestampEnd = trip.timestampEnd;
    dataStore.save(tripTimestampPoint);
  }
}
