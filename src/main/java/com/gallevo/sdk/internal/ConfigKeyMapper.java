package com.gallevo.sdk.internal;

final class ConfigKeyMapper extends b6.i_2 implements a6.l_2 {

  public static final ConfigKeyMapper INSTANCE = new ConfigKeyMapper();

  public ConfigKeyMapper() {
    super(1);
  }

  /**
   * Any argument that is not a ShiftInterval throws ClassCastException here.
   */
  @Override
  public final Object invoke(Object obj) {
    ShiftInterval shiftInterval = (ShiftInterval) obj;
    L5.a_2.k(shiftInterval, "it");
    return shiftInterval.getStartTime().c();
  }
}
