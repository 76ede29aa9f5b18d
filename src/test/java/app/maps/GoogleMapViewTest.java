/*
 * Drives GoogleMapView and GoogleMapController under Robolectric with ServicesAvailability.code
 * forced: with 1 the view builds no map delegate and offers a button instead, with 0 the
 * controller's ready map relays taps and camera moves as messages collected in sentToDart.
 */
package app.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;
import io.flutter.plugins.googlemaps.GoogleMapController;
import java.util.Arrays;
import mapsinternal.LocalMapDelegate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import playservices.ServicesAvailability;

/** The map view without Play services, and map events through the stubs the controller registers on map-ready. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The code is a static field, so it is reset after every test to keep a forced value from
     * reaching the next one.
     */
    @After
    public void restorePlayServices() {
        ServicesAvailability.code = 0;
    }

    @Test
    public void withoutPlayServicesShowsUnavailableViewWhoseButtonOpensTheStore() {
        ServicesAvailability.code = 1;
        GoogleMapView view = new GoogleMapView(app, new GoogleMapOptions());
        view.onCreate(null);
        assertNull(view.controller.delegate);
        Button button = view.findViewById(android.R.id.button1);
        assertEquals("Install", button.getText().toString());
        button.performClick();
        // The click starts an activity; the shadow application holds the intent, whose action is
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tapCircleTapAndCameraMoveOnTheReadyMapReachTheController() throws Exception {
        ServicesAvailability.code = 0;
        GoogleMapController controller = new GoogleMapController(app, new GoogleMapOptions());
        controller.init();
        controller.mapView.onCreate(null);
        // Idling the main looper runs the queued work, after which the map is ready and
        // controller.map is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(controller.mapView.controller.delegate.view, controller.mapView.getChildAt(0));
        assertNotNull(controller.map);

        // The delegate's binder is the local map, which raises events directly.
        LocalMapDelegate shownMap = (LocalMapDelegate) controller.map.delegate.asBinder();
        shownMap.tap(new LatLng(1.5, 2.5));
        shownMap.tapCircle(new android.os.Binder());
        // The camera move with argument 1 yields three messages after the two tap messages:
        // started with 1, move, then idle.
        shownMap.moveCamera(1);
        assertEquals(Arrays.asList("map#onTap lat/lng: (1.5,2.5)", "circle#onTap", "camera#onMoveStarted 1", "camera#onMove", "camera#onIdle"),
                controller.sentToDart);
    }
}
