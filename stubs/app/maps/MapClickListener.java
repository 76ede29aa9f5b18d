package app.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Play services' maps OnMapClickListener. */
public interface MapClickListener {

    void onMapClick(LatLng point);
}
