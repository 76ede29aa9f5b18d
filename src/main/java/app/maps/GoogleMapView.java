package app.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMapOptions;

import dynamic.CreateAction;

public final class GoogleMapView extends FrameLayout {

    public final MapViewController controller;

    public GoogleMapView(final Context context, final GoogleMapOptions options) {
        super(context);
        controller = new MapViewController(this, context, options);
        setClickable(true);
    }

    public final void onCreate(final Bundle savedInstance) {
        final MapViewController controller = this.controller;
        // Initialization runs with every StrictMode thread check lifted. The finally block
        // restores the previous policy even if initialize throws.
        final StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
        final StrictMode.ThreadPolicy newPolicy = new StrictMode.ThreadPolicy.Builder(oldPolicy).permitAll().build();
        StrictMode.setThreadPolicy(newPolicy);
        try {
            controller.initialize(savedInstance, new CreateAction(controller, savedInstance));
            MapFragmentDelegate fragmentDelegate = controller.delegate;
            // No map delegate was created, so an error view is added in its place.
            if (fragmentDelegate == null) {
                MapViewController.createGooglePlayErrorView(this);
            }
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }
}
