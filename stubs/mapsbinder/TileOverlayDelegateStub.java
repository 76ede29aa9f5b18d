package mapsbinder;

/** Stand-in for Play services' maps ITileOverlayDelegate stub; only its class token is read. */
public final class TileOverlayDelegateStub {
    public static int initToken;
}
