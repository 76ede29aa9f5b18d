package app.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Play services' maps OnMapLongClickListener. */
public interface MapLongClickListener {

    void onMapLongClick(LatLng point);
}
