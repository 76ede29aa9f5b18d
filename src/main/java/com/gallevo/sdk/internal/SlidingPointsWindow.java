/*
 * Keeps the newest points up to a fixed capacity, evicting from the head so the oldest go first;
 * adding and reading share one lock. For example, with capacity 3, adding a fourth point removes
 * the first.
 */
package com.gallevo.sdk.internal;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public final class SlidingPointsWindow<T> {
   private int capacity;
   private final Class<T> elementType;
   private LinkedList<T> points;

   public SlidingPointsWindow(int capacity, Class<T> elementType) {
      this.capacity = capacity;
      this.elementType = elementType;
      this.points = new LinkedList<>();
   }

   public final synchronized void addPoint(T point) {
      if (point == null) {
         // Null points are dropped; the exception is built but not thrown.
         new IllegalStateException(Strings.newBuilder("Null datapoint: ").append(this.elementType.getName()).toString());
         return;
      }

      this.points.add(point);

      try {
         // A loop rather than a single poll, so the window is trimmed back to capacity whatever
         // its current size.
         while (this.points.size() > this.capacity) {
            this.points.poll();
         }
      } catch (NoSuchElementException e) {
         GallevoLogger.logDebugTagged("SlidingPointsWindow", "add",
               Strings.newBuilder("Illegal state: ").append(e.getMessage()).toString(), new Object[0]);
      }
   }

   /**
    * Returns the backing list itself, so later additions and evictions show through it.
    */
   public final synchronized LinkedList<T> getPoints() {
      return this.points;
   }
}
