/*
 * Maps two automatic-mode states to ints; findByValue returns AutoOn for 0, AutoOff for 1 and null
 * for anything else.
 */
package com.gallevo.sdk.internal;

public enum AutoMode implements IntValued {
    AutoOn(0),
    AutoOff(1);

    public final int value;

    public static AutoMode findByValue(int i) {
        if (i != 0) {
            if (i != 1) {
                return null;
            }
            return AutoOff;
        }
        return AutoOn;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    AutoMode(int i) {
        this.value = i;
    }
}
