package io.flutter.plugins.googlemaps;

import support.Record;

/**
 * Stand-in for the Flutter maps plugin's tile provider controller: the tile overlay's id (b) and its
 * callback API (c: the binary messenger and the channel-name suffix).
 */
public final class F0_2 {
    public final String b;
    public final Record c;

    public F0_2(String b, Record c) {
        this.b = b;
        this.c = c;
    }
}
