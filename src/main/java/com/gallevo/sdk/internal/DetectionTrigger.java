/*
 * Gives each detection trigger an integer value and converts integers back to constants. A
 * constant declared without an argument takes the next value from the shared SwigValueCounter. The
 * int and enum constructors set a value and move the counter past it, so later constants continue
 * from there.
 */
package com.gallevo.sdk.internal;

/**
 * Reasons a detection was triggered, with SWIG-style integer values.
 */
public enum DetectionTrigger {
    UNKNOWN,
    MANUAL,
    WALKING,
    TIMEOUT,
    OTHER;

    DetectionTrigger() {
        this.swigValue = SwigValueCounter.nextValue();
    }

    DetectionTrigger(int swigValue) {
        this.swigValue = swigValue;
        SwigValueCounter.setCounter(swigValue + 1);
    }

    DetectionTrigger(DetectionTrigger swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigValueCounter.setCounter(this.swigValue + 1);
    }

    public static DetectionTrigger swigToEnum(int swigValue) {
        DetectionTrigger[] swigValues = (DetectionTrigger[])DetectionTrigger.class.getEnumConstants();
        // Fast path: when the constants got 0 to 4 in declaration order, value 2 indexes straight
        // to WALKING. Otherwise every constant is scanned, and IllegalArgumentException is thrown
        // if none carries the value.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        } else {
            for (DetectionTrigger swigEnum : swigValues) {
                if (swigEnum.swigValue == swigValue) {
                    return swigEnum;
                }
            }

            throw new IllegalArgumentException("No enum " + DetectionTrigger.class + " with value " + swigValue);
        }
    }

    public final int swigValue() {
        return swigValue;
    }

    private final int swigValue;

    public static final class SwigValueCounter {
        private static int counter = 0;
        public static int nextValue() {
            return counter++;
        }
        public static int setCounter(int value) {
            counter = value;
            return counter;
        }
    }

}
