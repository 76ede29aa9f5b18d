/*
 * Result codes held in a SWIG-style enum, where each constant carries an int swigValue. The
 * declared constants use the no-argument constructor, so a shared counter gives them 0 to 4 in
 * declaration order.
 */
package com.gallevo.sdk.internal;

public enum ResultCode {
    OK,
    ERR_COMPONENT_NOT_SUPPORTED,
    ERR_COMPONENT_NOT_ENABLED,
    ERR_TRIP_IN_PROGRESS,
    ERR_OTHER;

    private final int swigValue;

    ResultCode() {
        this.swigValue = SwigValueCounter.next();
    }

    /**
     * First tries the constant at index i, which matches when values follow declaration order,
     * then scans all constants; an unknown value throws IllegalArgumentException.
     */
    public static ResultCode swigToEnum(int i) {
        ResultCode[] resultCodeArr = (ResultCode[]) ResultCode.class.getEnumConstants();
        if (i < resultCodeArr.length && i >= 0 && resultCodeArr[i].swigValue == i) {
            return resultCodeArr[i];
        }
        for (ResultCode resultCode : resultCodeArr) {
            if (resultCode.swigValue == i) {
                return resultCode;
            }
        }
        throw new IllegalArgumentException("No enum " + ResultCode.class + " with value " + i);
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * The counter lives in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields.
     */
    public static final class SwigValueCounter {
        private static int counter;

        public static int next() {
            return counter++;
        }

        public static int set(int i) {
            counter = i;
            return i;
        }
    }

    /**
     * Sets an explicit value; later counter-numbered constants continue from i + 1.
     */
    ResultCode(int i) {
        this.swigValue = i;
        SwigValueCounter.set(i + 1);
    }

    ResultCode(ResultCode resultCode) {
        this.swigValue = resultCode.swigValue;
        SwigValueCounter.set(this.swigValue + 1);
    }
}
