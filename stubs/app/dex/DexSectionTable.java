// Stand-in for the profile installer's entry point (a renamed piece of an AAR-only library): the ART
// profile version headers by platform, a logging callback, and install(), which checks what the device
// offers and reports each outcome through the callback. Writing an ART profile is the device's (host's)
// work, so a profile that is found is reported as not transcoded here.
package app.dex;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import executors.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class DexSectionTable {
    public static final byte[] VERSION_N = {'0', '0', '1', 0};
    public static final byte[] VERSION_O = {'0', '0', '5', 0};
    public static final byte[] VERSION_O_MR1 = {'0', '0', '9', 0};
    public static final byte[] VERSION_P = {'0', '1', '0', 0};
    public static final byte[] VERSION_S = {'0', '1', '5', 0};

    /** Result codes handed to LoaderCallback.onEvent. */
    public static final int RESULT_UNSUPPORTED_SDK = 1;
    public static final int RESULT_PROFILE_NOT_FOUND = 2;
    public static final int RESULT_NOT_TRANSCODED = 3;

    public static final String PROFILE_ASSET = "dexopt/baseline.prof";

    public static final LoaderCallback DEFAULT_CALLBACK = new LoaderCallback() {
        @Override
        public void onCompressedAsset() {
            Log.d("ProfileInstaller", "profile asset is compressed");
        }

        @Override
        public void onEvent(int code, Object payload) {
            Log.d("ProfileInstaller", "result " + code + ": " + payload);
        }
    };

    public static void install(Context context, TaskExecutor executor, LoaderCallback callback, boolean force) {
        File target = new File(new File(context.getFilesDir(), "profiles"), "primary.prof");
        AssetDexLoader loader = new AssetDexLoader(context.getAssets(), executor, callback, PROFILE_ASSET, target);
        if (loader.header == null) {
            loader.dispatch(RESULT_UNSUPPORTED_SDK, Integer.valueOf(Build.VERSION.SDK_INT));
            return;
        }
        try (FileInputStream stream = loader.openAssetStream(context.getAssets(), PROFILE_ASSET)) {
            loader.dispatch(stream == null ? RESULT_PROFILE_NOT_FOUND : RESULT_NOT_TRANSCODED, PROFILE_ASSET);
        } catch (IOException e) {
            loader.dispatch(RESULT_PROFILE_NOT_FOUND, e);
        }
    }
}
