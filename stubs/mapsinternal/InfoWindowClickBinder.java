package mapsinternal;

/** Stand-in for Play services' maps IOnInfoWindowClickListener binder base; no call of it is made here. */
public class InfoWindowClickBinder extends MapsBinder {
    public InfoWindowClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
