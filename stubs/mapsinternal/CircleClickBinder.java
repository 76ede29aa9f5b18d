package mapsinternal;

/** Stand-in for Play services' maps IOnCircleClickListener binder base; no call of it is made here. */
public class CircleClickBinder extends MapsBinder {
    public CircleClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
