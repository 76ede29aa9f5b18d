/*
 * Chooses which event detectors to run for the current vehicle type from the v4 detection config.
 * It keeps the first production detector with a known name for each event type. For a production
 * event type that has no such detector, it builds the vehicle type's default detector.
 * Non-production detectors with known names are added last, except any that repeats the id already
 * chosen for its event type. When the config, the v4 section or the chosen list is missing or
 * empty, the result is an empty list.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.database.GallevoSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DetectorSelector {

    public static List<EnabledEventDetector> selectDetectors(Context context, SdkConfig sdkConfig) {
        if (sdkConfig == null) {
            return Collections.emptyList();
        }
        if ((sdkConfig.eventDetection == null) || (sdkConfig.eventDetection.v4Config == null)) {
            return Collections.emptyList();
        }
        V4Config v4Config = sdkConfig.eventDetection.v4Config;

        String[] eventNames = EventTypeMapper.SUPPORTED_EVENT_NAMES;
        VehicleType vehicleType = GallevoSharedPreferences.getInstance(context).getCurrentVehicleType();
        // A vehicle type that is unset or Unknown is treated as Car, so the car list and the car
        // defaults apply.
        if (vehicleType == null || vehicleType == VehicleType.Unknown) {
            vehicleType = VehicleType.Car;
        }

        List<EnabledEventDetector> configList;
        // The motorcycle list is used only when isBackgroundEnabled holds for this config;
        // otherwise motorcycles also get the car list.
        if (vehicleType == VehicleType.Motorcycle && CleanupConfigParser.isBackgroundEnabled(sdkConfig)) {
            configList = v4Config.motorcycleEventDetectors;
        } else {
            configList = v4Config.carEventDetectors;
        }

        if (configList == null || configList.isEmpty()) {
            return Collections.emptyList();
        }

        // non-prod detectors, added afterwards unless they duplicate the chosen prod detector
        Set<EnabledEventDetector> allEventMediums = new HashSet<>();
        Map<EventType, EnabledEventDetector> defaultDetectorMap = new HashMap<>();
        Set<EventType> missingEventTypes = new HashSet<>();

        for (EnabledEventDetector detector : configList) {
            String eventMedium = detector.eventDetectorId;
            EventType eventType = detector.eventType;
            if (eventType != null && eventMedium != null) {
                Boolean isProd = detector.isProd;
                // Entries with a null isProd are dropped entirely; they are neither production nor
                // non-production.
                if (isProd != null) {
                    if (Boolean.TRUE.equals(isProd)) {
                        // The first production detector with a known name wins for its event type;
                        // later production entries of that type are ignored.
                        if (defaultDetectorMap.containsKey(eventType)) {
                            continue;
                        }
                        if (EventTypeMapper.isKnownEventName(eventMedium)) {
                            defaultDetectorMap.put(eventType, detector);
                            // An unknown production id seen earlier for this type put it in
                            // missingEventTypes; a later known one cancels that, so no default is
                            // built.
                            missingEventTypes.remove(eventType);
                            continue;
                        }
                        missingEventTypes.add(eventType);
                        continue;
                    }
                    allEventMediums.add(detector);
                }
            }
        }

        // prod event types without a known detector fall back to the default for the vehicle type
        for (EventType type : missingEventTypes) {
            new RuntimeException("Getting default detector for event type: " + type.name() +
                    " when vehicle type is " + vehicleType.name());
            // When no supported name exists for this vehicle and event type, nothing is added and
            // the type is absent from the result.
            String supportedEventName = EventTypeMapper.getSupportedEventName(vehicleType, type);
            if (supportedEventName != null && !supportedEventName.isEmpty()) {
                EnabledEventDetector enabledEventDetector =
                        new EnabledEventDetector.EnabledEventDetectorBuilder()
                        .setEventDetectorId(supportedEventName)
                        .setEventType(type)
                        .setIsProd(Boolean.TRUE)
                        .setConfig("")
                        .buildDetector();
                defaultDetectorMap.put(type, enabledEventDetector);
            }
        }

        // Production detectors come first, then non-production ones; within each group the order
        // is whatever the HashMap and HashSet iterate.
        List<EnabledEventDetector> result = new ArrayList<>(defaultDetectorMap.values());
        for (EnabledEventDetector detector : allEventMediums) {
            String eventMedium = detector.eventDetectorId;
            // For example, if production id A was chosen for type X, a non-production A of type X
            // is skipped and a non-production B of type X is kept.
            if (!EventTypeMapper.isKnownEventName(eventMedium) ||
                    (defaultDetectorMap.containsKey(detector.eventType) &&
                            eventMedium.equals(defaultDetectorMap.get(detector.eventType).eventDetectorId))) {
                continue;
            }
            result.add(detector);
        }
        return result;
    }
}
