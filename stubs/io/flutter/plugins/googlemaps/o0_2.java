package io.flutter.plugins.googlemaps;

import java.io.Serializable;

/** Stand-in for the Flutter maps plugin's pigeon point: the x and y of a requested tile. */
public final class o0_2 implements Serializable {
    public final long a;
    public final long b;

    public o0_2(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
