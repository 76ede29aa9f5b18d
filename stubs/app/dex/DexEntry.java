// Stand-in for the profile installer's per-dex profile entry (a renamed piece of an AAR-only library);
// AssetDexLoader only names the type.
package app.dex;

public final class DexEntry {
}
