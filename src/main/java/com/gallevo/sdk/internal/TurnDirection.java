/*
 * Two turn directions, each carrying an integer value separate from its ordinal, with swigToEnum
 * mapping a value back to its constant. Both constants use the no-argument constructor, which
 * takes values from the SwigNext counter, so HARD_LEFT gets 0 and HARD_RIGHT gets 1.
 */
package com.gallevo.sdk.internal;

public enum TurnDirection {
    HARD_LEFT,
    HARD_RIGHT;

    private final int swigValue;

    /**
     * Tries the value as an array index first, then scans all constants, and throws
     * IllegalArgumentException when none has it; for example, 1 returns HARD_RIGHT through the
     * index path, and 5 throws.
     */
    public static TurnDirection swigToEnum(int swigValue) {
        TurnDirection[] swigValues = (TurnDirection[])TurnDirection.class.getEnumConstants();
        if(swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        } else {
            for (TurnDirection swigEnum : swigValues) {
                if(swigEnum.swigValue == swigValue) {
                    return swigEnum;
                }
            }

            throw new IllegalArgumentException("No enum " + TurnDirection.class + " with value " + swigValue);
        }
    }

    private TurnDirection() {
        this.swigValue = SwigNext.nextValue();
    }

    private TurnDirection(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.setNextValue(swigValue + 1);
    }

    private TurnDirection(TurnDirection swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.setNextValue(this.swigValue + 1);
    }

    public final int swigValue() {
        return this.swigValue;
    }

    public static final class SwigNext {
        private static int nextSwigValue = 0;

        public static int nextValue() {
            return nextSwigValue++;
        }

        public static int setNextValue(int value) {
            nextSwigValue = value;
            return value;
        }
    }
}
