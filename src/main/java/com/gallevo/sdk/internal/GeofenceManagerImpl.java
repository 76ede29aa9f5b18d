/*
 * Registers and removes a single geofence and fetches the last known location through the location
 * service's task API, exposing each as a suspending call. Each operation wraps the caller's
 * continuation in a SafeContinuation and enqueues a task whose completion listener resumes it. It
 * then returns getOrThrow(), which yields either the result or the suspension marker. Add, remove
 * and isPendingIntentActive all build a broadcast intent for the configured receiver with the same
 * action string, so all three resolve the same pending intent.
 */
package com.gallevo.sdk.internal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.manager.GeofenceManager;
import com.gallevo.sdk.manager.GeofenceTransitionType;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import errors.UnmatchedBranchException;
import calls.TaskBuilder;
import checks.Checks;
import client.LocationClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import fused.FusedLocationProvider;
import fused.GeofenceCall;
import fused.GeofenceImpl;
import fused.PendingIntentCall;
import googleapi.Api;
import googleapi.ApiClient;
import googleapi.ApiOptions;
import googleapi.ApiOptionsDefaults;
import googleapi.Settings;
import kotlin.jvm.internal.DefaultConstructorMarker;
import lastlocation.LastLocationMethod;
import location.Geofence;
import location.GeofencingClient;
import location.GeofencingRequest;
import runtime.Intrinsics;

public final class GeofenceManagerImpl extends GeofenceManager {
   /**
    * Created once per manager and used by both add and remove; getLastKnownLocation builds its own
    * provider instead.
    */
   private final GeofencingClient geofencingClient;

   /**
    * Maps the public transition type to the internal enum and validates coordinates and radius. It
    * then builds a one-geofence request whose initial trigger matches that transition, and resumes
    * with GeofenceAddCallback's Response once the task completes.
    */
   @Override
   public final Object addGeofence(GeofenceTransitionType type, GPS gps, int radius, Continuation continuation) {
      GeofenceManagerImpl.TransitionType transitionType;
      switch (type) {
      case EXIT:
         transitionType = GeofenceManagerImpl.TransitionType.EXIT;
         break;
      case ENTRY:
         transitionType = GeofenceManagerImpl.TransitionType.ENTRY;
         break;
      case DWELL:
         transitionType = GeofenceManagerImpl.TransitionType.DWELL;
         break;
      default:
         throw new UnmatchedBranchException(0, 0);
      }

      double latitude = gps.latitude;
      double longitude = gps.longitude;
      float radiusMeters = radius;
      // Bounds are inclusive: 90.0 passes, while 90.5 fails with the message "Invalid latitude:
      // 90.5".
      boolean validLatitude = !(latitude < -90.0D) && latitude <= 90.0D;
      int latitudeLength = String.valueOf(latitude).length();
      // The capacity adds 18, the length of the "Invalid latitude: " prefix, to the number's text
      // length; the longitude and radius checks add 19 and 16 the same way.
      Checks.checkArgument(new StringBuilder(latitudeLength + 18).append("Invalid latitude: ").append(latitude).toString(), validLatitude);
      boolean validLongitude = !(longitude < -180.0D) && longitude <= 180.0D;
      int longitudeLength = String.valueOf(longitude).length();
      Checks.checkArgument(new StringBuilder(longitudeLength + 19).append("Invalid longitude: ").append(longitude).toString(), validLongitude);
      // A zero or negative radius fails; for example, 0 gives "Invalid radius: 0.0".
      boolean validRadius = radiusMeters > 0.0F;
      int radiusLength = String.valueOf(radiusMeters).length();
      Checks.checkArgument(new StringBuilder(radiusLength + 16).append("Invalid radius: ").append(radiusMeters).toString(), validRadius);
      int transitionTypes = transitionType.getValue();
      if (transitionTypes == 0) {
         throw new IllegalArgumentException("Transitions types not set.");
      }

      // DWELL has value 4, so a DWELL request always throws here before any task is enqueued; only
      // ENTRY (1) and EXIT (2) get past.
      if ((transitionTypes & 4) != 0) {
         throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELL.");
      }

      List geofences = CollectionsKt.listOf(new GeofenceImpl("com.gallevo.sdk.geofence.id", transitionTypes, (short)1, latitude, longitude, radiusMeters, -1L, 0, -1));
      ArrayList<GeofenceImpl> parsedGeofences = new ArrayList<>();
      for (Geofence geofence : (List<Geofence>) geofences) {
         Checks.checkArgument("Geofence must be created using Geofence.Builder.", geofence instanceof GeofenceImpl);
         parsedGeofences.add((GeofenceImpl) geofence);
      }

      int trigger;
      switch (transitionType) {
      case ENTRY:
         trigger = 1;
         break;
      case EXIT:
         trigger = 2;
         break;
      case DWELL:
         trigger = 4;
         break;
      default:
         throw new UnmatchedBranchException(0, 0);
      }

      // The trigger equals the transition's own value, and masking with 7 keeps its low three
      // bits; for example, EXIT gives 2 & 7 = 2.
      int initialTrigger = trigger & 7;
      Checks.checkArgument("No geofence has been added to this request.", !parsedGeofences.isEmpty());
      GeofencingRequest request = new GeofencingRequest(initialTrigger, null, new ArrayList<>(parsedGeofences));
      // The completion listener resumes this wrapper; getOrThrow below returns the suspension
      // marker if the task has not completed yet.
      SafeContinuation safeContinuation = new SafeContinuation(Intrinsics.intercepted(continuation));
      Context context = this.getContext();
      Intent intent = new Intent(context, this.getReceiverClass());
      intent.setAction("GMS_GEOFENCE_UPDATE_INTENT");
      // removeGeofencesAsync uses the same intent, action and flag, so removal addresses the
      // intent registered here.
      PendingIntent pendingIntent = PendingIntents.getBroadcast(context, intent, 134217728);
      if (pendingIntent != null) {
         ApiClient client = (LocationClient) this.geofencingClient;
         TaskBuilder builder = TaskBuilder.create();
         builder.method = new GeofenceCall(request, pendingIntent, 2);
         builder.featureId = 2424;
         client.enqueue(1, builder.build()).addOnCompleteListener(new GeofenceAddCallback<>(safeContinuation));
      }

      Object result = safeContinuation.getOrThrow();
      return result;
   }

   /**
    * Builds a fresh fused location provider on each call and, through LastLocationCallback,
    * resumes with the last location, or null when the task fails.
    */
   @Override
   public final Object getLastKnownLocation(Continuation continuation) {
      SafeContinuation safeContinuation = new SafeContinuation(Intrinsics.intercepted(continuation));
      Context context = this.getContext();
      ApiOptions options = ApiOptionsDefaults.DEFAULT;
      Settings settings = Settings.DEFAULT;
      Api api = FusedLocationProvider.API;
      ApiClient client = new FusedLocationProvider(context, null, api, options, settings);
      TaskBuilder builder = TaskBuilder.create();
      builder.method = LastLocationMethod.INSTANCE;
      builder.featureId = 2414;
      client.enqueue(0, builder.build()).addOnCompleteListener(new LastLocationCallback<>(safeContinuation));
      Object result = safeContinuation.getOrThrow();
      return result;
   }

   /**
    * Uses a different flag from add and remove; the intent counts as active exactly when this
    * lookup returns non-null.
    */
   @Override
   public final boolean isPendingIntentActive(Context context) {
      Intent intent = new Intent(context, this.getReceiverClass());
      intent.setAction("GMS_GEOFENCE_UPDATE_INTENT");
      return PendingIntents.getBroadcast(context, intent, 536870912) != null;
   }

   /**
    * Unregisters geofences by pending intent. When cancelPendingIntent is true, the callback also
    * cancels that intent before resuming with a Response.
    */
   @Override
   public final Object removeGeofencesAsync(boolean cancelPendingIntent, Continuation continuation) {
      SafeContinuation safeContinuation = new SafeContinuation(Intrinsics.intercepted(continuation));
      Context context = this.getContext();
      Intent intent = new Intent(context, this.getReceiverClass());
      intent.setAction("GMS_GEOFENCE_UPDATE_INTENT");
      PendingIntent pendingIntent = PendingIntents.getBroadcast(context, intent, 134217728);
      if (pendingIntent != null) {
         ApiClient client = (LocationClient) this.geofencingClient;
         TaskBuilder builder = TaskBuilder.create();
         builder.method = new PendingIntentCall(1, pendingIntent);
         builder.featureId = 2425;
         client.enqueue(1, builder.build()).addOnCompleteListener(new GeofenceRemoveCallback<>(cancelPendingIntent, this, safeContinuation));
      }

      Object result = safeContinuation.getOrThrow();
      return result;
   }

   public GeofenceManagerImpl(Context context, Class<? extends BroadcastReceiver> receiverClass) {
      super(context, receiverClass);
      this.geofencingClient = new LocationClient(context, 1);
   }

   /**
    * Internal transition codes: ENTRY is 1, EXIT is 2 and DWELL is 4. getValue supplies the
    * geofence's transition types.
    */
   public static enum TransitionType {
      EXIT(2),
      ENTRY(1),
      DWELL(4);

      public static final GeofenceManagerImpl.TransitionType.Companion Companion = new GeofenceManagerImpl.TransitionType.Companion(null);
      private final int value;

      private TransitionType(int value) {
         this.value = value;
      }

      public final int getValue() {
         return this.value;
      }

      public static final class Companion {
         public Companion(DefaultConstructorMarker marker) {
            this();
         }

         private Companion() {
         }
      }
   }
}
