/*
 * A FrameLayout that hosts a map whose real view comes from a delegate, which its
 * MapViewController creates on demand. onCreate starts that creation, and onResume goes through
 * the same initialize call. Pause, destroy and low-memory calls are dropped while no delegate
 * exists. Saving state then falls back to the bundle the controller has kept.
 */
package app.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMapOptions;

import dynamic.CreateAction;
import io.flutter.plugins.googlemaps.GoogleMapController;

public final class GoogleMapView extends FrameLayout {

    public final MapViewController controller;

    public GoogleMapView(final Context context, final GoogleMapOptions options) {
        super(context);
        controller = new MapViewController(this, context, options);
        setClickable(true);
    }

    public final void onCreate(final Bundle savedInstance) {
        final MapViewController controller = this.controller;
        // permitAll lifts this thread's StrictMode checks while the delegate is being created. The
        // finally block puts back the caller's policy even if initialize throws.
        final StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
        final StrictMode.ThreadPolicy newPolicy = new StrictMode.ThreadPolicy.Builder(oldPolicy).permitAll().build();
        StrictMode.setThreadPolicy(newPolicy);
        try {
            controller.initialize(savedInstance, new CreateAction(controller, savedInstance));
            MapFragmentDelegate fragmentDelegate = controller.delegate;
            // A null delegate here means creation did not finish, for example when initialize
            // returned early because Play services is unavailable. An error view with an optional
            // resolve button is shown in its place.
            if (fragmentDelegate == null) {
                MapViewController.createGooglePlayErrorView(this);
            }
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public final void getMapAsync(final GoogleMapController callback) {
        controller.getMapAsync(callback);
    }

    public final void onResume() {
        // Like onCreate, it waits in the queue until a delegate exists.
        controller.initialize(null, () -> controller.delegate.onResume());
    }

    public final void onPause() {
        if (controller.delegate != null) {
            controller.delegate.onPause();
        }
    }

    public final void onDestroy() {
        if (controller.delegate != null) {
            controller.delegate.onDestroy();
        }
    }

    public final void onLowMemory() {
        if (controller.delegate != null) {
            controller.delegate.onLowMemory();
        }
    }

    /**
     * Without a delegate, the state gathered from earlier onCreate or onResume bundles is copied
     * out, so it is not lost before a delegate exists.
     */
    public final void onSaveInstanceState(final Bundle outState) {
        if (controller.delegate != null) {
            controller.delegate.onSaveInstanceState(outState);
        } else if (controller.savedState != null) {
            outState.putAll(controller.savedState);
        }
    }
}
