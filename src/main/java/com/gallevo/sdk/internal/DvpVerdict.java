/*
 * Three verdict constants, each with an int code; they all use the no-argument constructor, so the
 * counter numbers them 0, 1, 2 in declaration order, and swigToEnum maps a code back to its
 * constant.
 */
package com.gallevo.sdk.internal;

public enum DvpVerdict {
    UNKNOWN,
    DRIVER,
    PASSENGER;
    
    private final int swigValue;

    public static final class SwigValueCounter {
        private static int value;

        public static int next() {
            return value++;
        }

        public static int setValue(int i) {
            value = i;
            return i;
        }
    }

    DvpVerdict() {
        this.swigValue = SwigValueCounter.next();
    }

    DvpVerdict(int i) {
        this.swigValue = i;
        SwigValueCounter.setValue(i + 1);
    }

    DvpVerdict(DvpVerdict swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigValueCounter.setValue(this.swigValue + 1);
    }

    /**
     * Tries the constant at index i first, which matches while codes equal ordinals, then scans
     * all constants; an unknown code such as 3 throws IllegalArgumentException.
     */
    public static DvpVerdict swigToEnum(int i) {
        DvpVerdict[] swigValues = (DvpVerdict[]) DvpVerdict.class.getEnumConstants();
        if (i < swigValues.length && i >= 0) {
            DvpVerdict swigEnum = swigValues[i];
            if (swigEnum.swigValue == i) {
                return swigEnum;
            }
        }
        for (DvpVerdict swigEnum2 : swigValues) {
            if (swigEnum2.swigValue == i) {
                return swigEnum2;
            }
        }
        throw new IllegalArgumentException("No enum " + DvpVerdict.class + " with value " + i);
    }

    public final int swigValue() {
        return this.swigValue;
    }
}
