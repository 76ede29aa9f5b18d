/*
 * Receives loader notifications: a compressed-asset signal and coded events carrying payloads.
 */
package app.dex;

public interface LoaderCallback {
   void onCompressedAsset();

   void onEvent(int code, Object payload);
}
