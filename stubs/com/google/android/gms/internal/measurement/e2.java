// Stand-in for a renamed one-field holder: b carries the value (a video event listener for the player
// case, a lazily read id for TaskRunnable case 1).
package com.google.android.gms.internal.measurement;

public class e2 {
    public final Object b;

    public e2(Object b) {
        this.b = b;
    }
}
