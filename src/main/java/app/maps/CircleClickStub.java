/*
 * Registers under the circle-click listener interface name and hands each clicked MapCircle to the
 * GoogleMapController it was built with.
 */
package app.maps;

import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsinternal.CircleClickBinder;
import mapsmodel.MapCircle;

public final class CircleClickStub extends CircleClickBinder {

    public final CircleClickListener listener;

    public CircleClickStub(final GoogleMapController listener) {
        super("com.google.android.gms.maps.internal.IOnCircleClickListener", 4);
        this.listener = listener;
    }

    @Override
    public final void onCircleClick(final MapCircle circle) {
        listener.onCircleClick(circle);
    }
}
