package mapsinternal;

/** Stand-in for Play services' maps IInfoWindowAdapter binder base; no call of it is made here. */
public class InfoWindowAdapterBinder extends MapsBinder {
    public InfoWindowAdapterBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
