/*
 * Creates the map view delegate on demand for a host view and holds on to work requested before it
 * exists. Map requests go into pendingMaps and deferred actions into pendingCallbacks, while saved
 * bundles are merged into savedState. initialize makes sure Android version data is set up, gets a
 * creator, and asks it for a map view delegate built from the context and options. When one is
 * returned, a MapFragmentDelegate is passed to the lazy wrapper and the queued map requests are
 * handed on. If Play services is unavailable, nothing is created and the host can show the static
 * error view.
 */
package app.maps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.LinkedList;

import common.ErrorMessages;
import dynamic.DeferredAction;
import dynamic.ObjectWrapper;
import kotlin.NoWhenBranchMatchedException;
import io.flutter.plugins.googlemaps.GoogleMapController;
import mapscreator.ProtocolUtil;
import mapsinternal.MapViewDelegateProxy;
import mapsinternal.ModuleFive;
import playservices.ServicesAvailability;
import playservices.GooglePlayServicesNotAvailableException;
import playservices.ServicesVersion;
import ui.OpenIntentClickListener;
import wrappers.CameraUpdateFactoryWrapper;

public final class MapViewController {

    /**
     * Merges every non-null bundle passed to initialize while no delegate exists; it starts as a
     * clone of the first one.
     */
    public Bundle savedState;

    /**
     * Raw list of GoogleMapController requests made before a delegate exists, kept in arrival
     * order.
     */
    public final ArrayList pendingMaps = new ArrayList();

    /**
     * Created on the first initialize call that runs while no delegate exists; each such call
     * appends its action here.
     */
    public LinkedList pendingCallbacks;

    /**
     * Null until a delegate is created; getMapAsync, initialize and the host's lifecycle calls all
     * branch on it.
     */
    public MapFragmentDelegate delegate;

    /**
     * Set to lazyDelegate on each initialize that runs while no delegate exists.
     */
    public CameraUpdateFactoryWrapper creator;

    /**
     * Built once with this controller; it receives the new MapFragmentDelegate in initialize.
     */
    public final CameraUpdateFactoryWrapper lazyDelegate = new CameraUpdateFactoryWrapper(5, this);

    public final ViewGroup parent;

    public final GoogleMapOptions options;

    public final Context context;

    public MapViewController(ViewGroup parent, Context context, GoogleMapOptions options) {
        this.parent = parent;
        this.context = context;
        this.options = options;
    }

    /**
     * Builds a vertical layout with a title made from the availability code. The -2 sizes are
     * WRAP_CONTENT. A button is added only when a resolution intent exists.
     */
    public static void createGooglePlayErrorView(FrameLayout frame) {
        Intent faqIntent = null;

        ServicesAvailability apiAvailabilityInstance = ServicesAvailability.INSTANCE;
        Context context = frame.getContext();
        int availabilityCode = apiAvailabilityInstance.checkAvailability(context, ServicesVersion.MIN_VERSION_CODE);

        String messageTitle = ErrorMessages.getTitle(context, availabilityCode);
        String messageSubtitle = ErrorMessages.getButtonText(context, availabilityCode);

        LinearLayout layout = new LinearLayout(frame.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        frame.addView(layout);

        TextView title = new TextView(frame.getContext());
        title.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        title.setText(messageTitle);
        layout.addView(title);

        // A null intent means there is nothing to launch, so only the title is shown.
        faqIntent = apiAvailabilityInstance.getErrorResolutionIntent(context, availabilityCode, (String) null);
        if (faqIntent != null) {
            Button btn = new Button(context);
            btn.setId(android.R.id.button1);
            btn.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            btn.setText(messageSubtitle);
            layout.addView(btn);
            btn.setOnClickListener(new OpenIntentClickListener(context, faqIntent));
        }
    }

    public final void getMapAsync(final GoogleMapController map) {
        // Without a delegate the map waits in pendingMaps until initialize creates one.
        if (this.delegate != null) {
            this.delegate.getMapAsync(map);
        } else {
            this.pendingMaps.add(map);
        }
    }

    public final void initialize(final Bundle bundle, final DeferredAction callback) {
        // With a delegate already in place, the action runs right away and is neither queued nor
        // merged into savedState.
        if (this.delegate != null) {
            callback.execute();
            return;
        }
        if (this.pendingCallbacks == null) {
            this.pendingCallbacks = new LinkedList();
        }
        this.pendingCallbacks.add(callback);
        // The first bundle is cloned so later merges do not change the caller's bundle. After
        // that, putAll lets later keys replace earlier ones; for example, a first call with {a=1}
        // and a second with {a=2, b=3} give {a=2, b=3}.
        if (bundle != null) {
            if (this.savedState == null) {
                this.savedState = (Bundle) bundle.clone();
            } else {
                this.savedState.putAll(bundle);
            }
        }
        CameraUpdateFactoryWrapper lazy = this.creator = this.lazyDelegate;
        if (lazy != null && this.delegate == null) {
            MapViewDelegateProxy delegate;
            try {
                Context context = this.context;
                boolean initialized = AndroidVersion.initialized;
                // Version setup runs under the AndroidVersion class lock, so concurrent initialize
                // calls do not set it up at the same time.
                synchronized (AndroidVersion.class) {
                    AndroidVersion.initialize(context, null, null);
                }
                ModuleFive creator = ProtocolUtil.getCreator(this.context, null);
                Context wrappedContext = this.context;
                ObjectWrapper wrapper = new ObjectWrapper(wrappedContext);
                // The context goes across wrapped in an ObjectWrapper, together with the options
                // given at construction.
                delegate = creator.createMapViewDelegate(wrapper, this.options);
            } catch (final RemoteException e2) {
                throw new NoWhenBranchMatchedException(e2);
            } catch (final GooglePlayServicesNotAvailableException e3) {
                // Play services is unavailable: this returns with no delegate and leaves the
                // action queued, so the host's null check shows the error view.
                return;
            }
            // A null delegate from the creator leaves the pending maps queued for a later attempt.
            if (delegate != null) {
                lazy.onDelegateCreated(new MapFragmentDelegate(this.parent, delegate));
                // Queued maps go to the new delegate in arrival order. The list is then cleared so
                // that no map is requested twice.
                for (GoogleMapController map : (ArrayList<GoogleMapController>) pendingMaps) {
                    this.delegate.getMapAsync(map);
                }
                this.pendingMaps.clear();
            }
        }
    }

}
