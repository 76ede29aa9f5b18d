/*
 * Pairs an ActivityType with an integer confidence and translates integer activity codes from two
 * sources into ActivityType. fromGMS takes codes 0 to 8 and fromHMS takes the same codes plus 100.
 * Both return null for any code without a case. equals, hashCode and toString use type and
 * confidence.
 */
package com.gallevo.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

public final class PhysicalActivity {

  /**
   * Stored as passed, with no bounds applied.
   */
  private final int confidence;
  private final ActivityType type;

  public enum ActivityType {
    VEHICLE(0),
    BICYCLE(1),
    FOOT(2),
    STILL(3),
    UNKNOWN(4),
    TILTING(5),
    /**
     * No constant has the value 6, so fromGMS(6) and fromHMS(106) both return null.
     */
    WALKING(7),
    RUNNING(8);

    private final int value;

    public static final Companion Companion = new Companion(null);

    private ActivityType(int value) {
      this.value = value;
    }

    /**
     * Returns a {@link ActivityType} for the given integer value as defined by GMS
     * or null if the value doesn't map to any known activity type
     */
    public static final ActivityType fromGMS(int value) {
      ActivityType activityType = null;
      switch (value) {
        case 0: {
          activityType = VEHICLE;
          break;
        }
        case 1: {
          activityType = BICYCLE;
          break;
        }
        case 2: {
          activityType = FOOT;
          break;
        }
        case 3: {
          activityType = STILL;
          break;
        }
        case 4: {
          activityType = UNKNOWN;
          break;
        }
        case 5: {
          activityType = TILTING;
          break;
        }
        case 7: {
          activityType = WALKING;
          break;
        }
        case 8: {
          activityType = RUNNING;
          break;
        }
      }
      return activityType;
    }

    /**
     * Returns a {@link ActivityType} for the given integer value as defined by HMS
     * or null if the value doesn't map to any known activity type
     */
    public static final ActivityType fromHMS(int value) {
      // Example: fromHMS(107) gives WALKING, whose getValue is 7, while fromHMS(7) gives null
      // because this mapping starts at 100.
      ActivityType activityType = null;
      switch (value) {
        case 100: {
          activityType = VEHICLE;
          break;
        }
        case 101: {
          activityType = BICYCLE;
          break;
        }
        case 102: {
          activityType = FOOT;
          break;
        }
        case 103: {
          activityType = STILL;
          break;
        }
        case 104: {
          activityType = UNKNOWN;
          break;
        }
        case 105: {
          activityType = TILTING;
          break;
        }
        case 107: {
          activityType = WALKING;
          break;
        }
        case 108: {
          activityType = RUNNING;
          break;
        }
      }
      return activityType;
    }

    /**
     * Each constant's value equals its fromGMS case, so getValue returns the GMS code and never
     * the HMS one.
     */
    public final int getValue() {
      return value;
    }

    public static final class Companion {
      private Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
      }
    }
  }

  /**
   * type must not be null; checkNotNullParameter throws for null before any field is set.
   */
  public PhysicalActivity(ActivityType activityType, int confidence) {
    Intrinsics.checkNotNullParameter(activityType, "type");
    this.type = activityType;
    this.confidence = confidence;
  }

  public final int getConfidence() {
    return this.confidence;
  }

  public final ActivityType getType() {
    return this.type;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof PhysicalActivity)) {
      return false;
    }
    PhysicalActivity activity = (PhysicalActivity) obj;
    if (this.type != activity.type) {
      return false;
    }
    if (this.confidence != activity.confidence) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Multiplies the type's hash by 31 and adds confidence, using the same two fields that equals
    // compares.
    return (this.type.hashCode() * 31) + this.confidence;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("PhysicalActivity(type=");
    sb.append(this.type);
    sb.append(", confidence=");
    sb.append(this.confidence);
    sb.append(')');
    return sb.toString();
  }
}
