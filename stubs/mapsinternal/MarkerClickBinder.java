package mapsinternal;

/** Stand-in for Play services' maps IOnMarkerClickListener binder base; no call of it is made here. */
public class MarkerClickBinder extends MapsBinder {
    public MarkerClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
