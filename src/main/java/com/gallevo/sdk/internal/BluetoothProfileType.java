/*
 * Maps four Bluetooth profile kinds to integer codes and back: getValue gives the code, and
 * Companion.fromValue turns a code into a constant.
 */
package com.gallevo.sdk.internal;

public enum BluetoothProfileType {
    A2DP(2),
    HEADSET(1),
    GATT(7),
    GATT_SERVER(8);

    public static final Companion Companion = new Companion();
    private final int value;

    private BluetoothProfileType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns null for any code other than 1, 2, 7 or 8, e.g. 0 or 3.
         */
        public final BluetoothProfileType fromValue(int value) {
            if (value == 1) {
                return BluetoothProfileType.HEADSET;
            }
            if (value == 2) {
                return BluetoothProfileType.A2DP;
            }
            if (value == 7) {
                return BluetoothProfileType.GATT;
            }
            if (value != 8) {
                return null;
            }
            return BluetoothProfileType.GATT_SERVER;
        }
    }
}
