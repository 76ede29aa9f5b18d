package mapsinternal;

/** Stand-in for Play services' maps IOnPolylineClickListener binder base; no call of it is made here. */
public class PolylineClickBinder extends MapsBinder {
    public PolylineClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
