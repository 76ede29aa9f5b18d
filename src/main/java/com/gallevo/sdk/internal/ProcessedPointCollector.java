/*
 * Adds a filtered fix to the caller-supplied list only when the smoother's flag is true, so the
 * caller reads the results straight from its own list.
 */
package com.gallevo.sdk.internal;

import java.util.List;

final class ProcessedPointCollector implements GpsSmoother.FilteredFixListener {

  final List collected;

  @Override
  public final void onFilteredFix(TripStartLocation filteredFix, boolean controlConditionMet) {
    if (controlConditionMet) {
      collected.add(filteredFix);
    }
  }

  public ProcessedPointCollector(List collected) {
    this.collected = collected;
  }
}
