package playservices;

/** Stand-in for Play services' client version constant (the least Play services version asked for). */
public final class PlayServicesVersion {
    public static final int VERSION_CODE = 12451000;
}
