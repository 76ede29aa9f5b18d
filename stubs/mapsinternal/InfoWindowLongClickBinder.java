package mapsinternal;

/** Stand-in for Play services' maps IOnInfoWindowLongClickListener binder base; no call of it is made here. */
public class InfoWindowLongClickBinder extends MapsBinder {
    public InfoWindowLongClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
