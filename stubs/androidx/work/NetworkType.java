// Stand-in for androidx.work.NetworkType (the library is served only as an AAR).
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED,
    UNMETERED
}
