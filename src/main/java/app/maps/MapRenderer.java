/*
 * Two renderer choices, LEGACY and LATEST; the enum holds no other data.
 */
package app.maps;

public enum MapRenderer {
    LEGACY,
    LATEST;

}
