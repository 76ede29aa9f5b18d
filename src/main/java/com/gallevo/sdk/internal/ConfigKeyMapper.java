/*
 * Kotlin one-argument function that takes a ShiftInterval and returns the day of week of its start
 * time; INSTANCE is a shared instance.
 */
package com.gallevo.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

final class ConfigKeyMapper extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

  public static final ConfigKeyMapper INSTANCE = new ConfigKeyMapper();

  public ConfigKeyMapper() {
    super(1);
  }

  @Override
  public final Object invoke(Object obj) {
    ShiftInterval shiftInterval = (ShiftInterval) obj;
    Intrinsics.checkNotNullParameter(shiftInterval, "it");
    return shiftInterval.getStartTime().getDayOfWeek();
  }
}
