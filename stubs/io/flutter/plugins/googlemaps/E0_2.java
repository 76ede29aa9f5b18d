package io.flutter.plugins.googlemaps;

/** Stand-in for the Flutter maps plugin's tile worker: its controller (f) and the zoom (d). */
public final class E0_2 {
    public final F0_2 f;
    public final int d;

    public E0_2(F0_2 f, int d) {
        this.f = f;
        this.d = d;
    }
}
