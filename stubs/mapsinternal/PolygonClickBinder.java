package mapsinternal;

/** Stand-in for Play services' maps IOnPolygonClickListener binder base; no call of it is made here. */
public class PolygonClickBinder extends MapsBinder {
    public PolygonClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
