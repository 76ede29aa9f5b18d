/*
 * Bridges synchronous Gallevo queries to Meltaro SDK types: call() switches on kind, runs one
 * query with the stored context, and converts the result field by field or entry by entry through
 * the Meltaro convertors. Every branch checks context for null first and throws if it is null.
 * Kinds 2 and 3 wrap operation results through OperationResultConverter, and any kind not matched
 * by a case returns a map of event support.
 */
package app.drive;

import convertors.ActiveDriveInfoConvertor;
import app.sdk.mapping.MeltaroEventTypeConvertor;
import app.sdk.mapping.MeltaroInsurancePeriodConvertor;
import app.sdk.mapping.LocationPointConverter;
import runtime.KotlinIntrinsics;

import android.content.Context;

import com.meltaro.sdk.classes.ActiveDriveInfo;
import com.meltaro.sdk.classes.MeltaroEventType;
import com.meltaro.sdk.classes.MeltaroInsurancePeriod;
import com.meltaro.sdk.classes.LocationPoint;
import com.meltaro.sdk.classes.OperationResultConverter;
import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.GallevoInsurancePeriod;
import com.gallevo.sdk.GallevoOperationResult;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

/**
 * Runs one synchronous Gallevo query chosen by kind and returns its result converted to the SDK
 * classes types. Kind 1 returns the SDK value unconverted.
 */
public final class DriveQueryTask implements Callable {
   // Selects which query call() performs
   public final int kind;
   public final Context context;

   public DriveQueryTask(Context context, int kind) {
      this.kind = kind;
      this.context = context;
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         ActiveDriveInfoConvertor driveInfoConvertor = ActiveDriveInfo.Convertor;
         // A null result skips conversion entirely, and call() returns null for kind 0.
         com.gallevo.sdk.ActiveDriveInfo gallevoInfo = Gallevo.getActiveDriveInfo(this.context);
         // getClass() throws NullPointerException if the Convertor field is null; the conversion
         // itself is a static call.
         driveInfoConvertor.getClass();
         ActiveDriveInfo info;
         if (gallevoInfo != null) {
            info = new ActiveDriveInfo();
            String driveId = gallevoInfo.driveId;
            // Copying stops with an exception if driveId is null; the other fields are copied
            // without null checks here.
            KotlinIntrinsics.checkNotNullExpressionValue(driveId, "gallevoObject.driveId");
            info.setDriveId$sdk_release(driveId);
            info.setStartTimeMillis$sdk_release(gallevoInfo.startTimeMillis);
            info.setCurrentSpeed$sdk_release(gallevoInfo.currentSpeed);
            info.setDistanceMeters$sdk_release(gallevoInfo.distanceMeters);
            LocationPointConverter locationConverter = LocationPoint.Convertor;
            com.gallevo.sdk.LocationPoint currentLocation = gallevoInfo.currentLocation;
            locationConverter.getClass();
            // currentLocation and insurancePeriod go to the convertors as they are, null values
            // included.
            info.setCurrentLocation$sdk_release(LocationPointConverter.convertLocationPoint(currentLocation));
            info.setTrackingId$sdk_release(gallevoInfo.trackingId);
            info.setSessionId$sdk_release(gallevoInfo.sessionId);
            MeltaroInsurancePeriodConvertor periodConvertor = MeltaroInsurancePeriod.Convertor;
            GallevoInsurancePeriod insurancePeriod = gallevoInfo.insurancePeriod;
            periodConvertor.getClass();
            info.setInsurancePeriod$sdk_release(MeltaroInsurancePeriodConvertor.convertInsurancePeriod(insurancePeriod));
            // Keeps the original Gallevo object alongside the converted fields.
            info.internalActiveDriveInfo = gallevoInfo;
         } else {
            info = null;
         }

         return info;
      case 1:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         return Gallevo.isAccidentDetectionSupported(this.context);
      case 2:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         GallevoOperationResult uploadResult = Gallevo.uploadAllDebugDataAndLogs(this.context);
         KotlinIntrinsics.checkNotNullExpressionValue(uploadResult, "uploadAllDebugDataAndLogs(context)");
         return OperationResultConverter.convertOperationResult(uploadResult);
      case 3:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         GallevoOperationResult stopResult = Gallevo.stopSession(this.context);
         KotlinIntrinsics.checkNotNullExpressionValue(stopResult, "stopSession(context)");
         return OperationResultConverter.convertOperationResult(stopResult);
      default:
         KotlinIntrinsics.checkNotNullParameter(this.context, "$context");
         Map eventSupport = Gallevo.getEventSupportForDevice(this.context);
         KotlinIntrinsics.checkNotNullExpressionValue(eventSupport, "getEventSupportForDevice(context)");
         // Sized from the source entry count; LinkedHashMap keeps the order in which the source
         // iterator yields entries.
         Map converted = (Map)(new LinkedHashMap<>(KotlinIntrinsics.mapCapacity(eventSupport.size())));
         Iterator iterator = eventSupport.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            MeltaroEventTypeConvertor eventTypeConvertor = MeltaroEventType.Convertor;
            Object key = entry.getKey();
            KotlinIntrinsics.checkNotNullExpressionValue(key, "it.key");
            eventTypeConvertor.getClass();
            // Only keys are converted and values are copied as they are; if two Gallevo keys
            // convert to the same Meltaro type, the later entry overwrites the earlier one.
            converted.put(MeltaroEventTypeConvertor.convertEventType((GallevoEventType)key), entry.getValue());
         }

         return converted;
      }
   }
}
