package mapsinternal;

/** Stand-in for Play services' maps IOnMarkerDragListener binder base; no call of it is made here. */
public class MarkerDragBinder extends MapsBinder {
    public MarkerDragBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
