/*
 * An enum whose constants carry an integer assigned in declaration order by a counter, with
 * swigToEnum mapping an integer back to its constant. OK gets 0 and ERROR gets 1, since both use
 * the no-argument constructor.
 */
package com.gallevo.sdk.internal;

public enum ResultCode3 {
    OK,
    ERROR;
    
    private final int swigValue;

    /**
     * The counter lives in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields. The other two constructors reset it so that numbering continues
     * after an explicit value.
     */
    public static final class SwigCounter {
        private static int nextValue;

        public static int nextValue() {
            int i = nextValue;
            nextValue = i + 1;
            return i;
        }

        public static int setNextValue(int i) {
            nextValue = i;
            return i;
        }
    }

    ResultCode3() {
        this.swigValue = SwigCounter.nextValue();
    }

    ResultCode3(ResultCode3 swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigCounter.setNextValue(this.swigValue + 1);
    }

    ResultCode3(int i) {
        this.swigValue = i;
        SwigCounter.setNextValue(i + 1);
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * First tries the constant at index i, which hits whenever values equal ordinals. It then
     * scans every constant, and throws IllegalArgumentException for a value none carries, such as
     * -1.
     */
    public static ResultCode3 swigToEnum(int i) {
        ResultCode3[] swigValues = (ResultCode3[]) ResultCode3.class.getEnumConstants();
        if (i < swigValues.length && i >= 0) {
            ResultCode3 event = swigValues[i];
            if (event.swigValue == i) {
                return event;
            }
        }
        for (ResultCode3 event2 : swigValues) {
            if (event2.swigValue == i) {
                return event2;
            }
        }
        throw new IllegalArgumentException("No enum " + ResultCode3.class + " with value " + i);
    }
}
