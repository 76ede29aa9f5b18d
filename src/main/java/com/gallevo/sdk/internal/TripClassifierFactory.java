/*
 * Builds post-trip classifiers that share one trip data store, opened once when the factory is
 * created. Each createTripClassifier call wraps a new provider in a new PostTripClassifierImpl.
 * The provider creates a fresh classifier on every getter call: TripPopulationEvaluator,
 * MdfDvpClassifier, or the public-transport classifier, and only the last of these receives the
 * shared store.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

public final class TripClassifierFactory implements ClassifierFactory {
   private final Context context;
   private final String driverId;
   private final LocationSource sdckDataStore;
   private final TripDataStore tripClassificationDataStore;

   public TripClassifierFactory(Context context, String driverId, LocationSource sdckDataStore) {
      this.context = context;
      this.driverId = driverId;
      this.sdckDataStore = sdckDataStore;
      // Opened here so every provider created later shares this one instance.
      this.tripClassificationDataStore = TripDataStore.open(context);
   }

   public final TripStepper createTripClassifier() {
      Context context = this.context;
      String driverId = this.driverId;
      LocationSource sdckDataStore = this.sdckDataStore;
      TripDataStore tripClassificationDataStore = this.tripClassificationDataStore;
      TripClassifierFactory.ClassifierProvider provider = new TripClassifierFactory.ClassifierProvider(context, driverId, sdckDataStore, tripClassificationDataStore);
      return new PostTripClassifierImpl(this.context, this.sdckDataStore, provider);
   }

   /**
    * Deletes stored trips older than the given timestamp from the same store the transit
    * classifiers use.
    */
   public final void purgeOlderThan(long timestamp) {
      this.tripClassificationDataStore.removeTripsBefore(timestamp);
   }

   /**
    * Holds the four dependencies so PostTripClassifierImpl can request classifiers on demand,
    * getting one new instance per call.
    */
   public static final class ClassifierProvider implements PostTripClassifierImpl.Dependencies {
      private final Context context;
      private final String driverId;
      private final LocationSource sdckDataStore;
      private final TripDataStore tripClassificationDataStore;

      public ClassifierProvider(Context context, String driverId, LocationSource sdckDataStore, TripDataStore tripClassificationDataStore) {
         this.context = context;
         this.driverId = driverId;
         this.sdckDataStore = sdckDataStore;
         this.tripClassificationDataStore = tripClassificationDataStore;
      }

      @Override
      public final TripUploader getMdfClassifier() {
         return new TripPopulationEvaluator(this.sdckDataStore, this.context);
      }

      @Override
      public final TripUploader getAltMdfClassifier() {
         return new MdfDvpClassifier(this.context, this.driverId, this.sdckDataStore);
      }

      @Override
      public final TransitClassifier getTransitClassifier() {
         return new PublicTransportClassifier(this.context, this.driverId, this.sdckDataStore, this.tripClassificationDataStore);
      }
   }
}
