/*
 * Checks AssetDexLoader in two ways under Robolectric: header choice, by building the loader with
 * SDK_INT forced to given levels, and stream opening, by pointing a real AssetManager at a
 * temporary APK whose profile entry is compressed and reading the events the callback collects.
 */
package app.dex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.AssetManager;
import android.os.Build;
import executors.TaskExecutor;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The dex/profile reader picks the profile header by SDK level and reports a compressed asset. */
@RunWith(RobolectricTestRunner.class)
public class AssetDexLoaderTest {
    /**
     * Callback calls in order: onCompressedAsset adds "compressed", onEvent adds "code:payload".
     */
    private final List<String> events = new ArrayList<>();
    private final LoaderCallback callback = new LoaderCallback() {
        @Override
        public void onCompressedAsset() {
            events.add("compressed");
        }

        @Override
        public void onEvent(int code, Object payload) {
            events.add(code + ":" + payload);
        }
    };

    private AssetDexLoader loaderAt(int sdk, AssetManager assets) {
        // SDK_INT is changed only around the constructor and restored in finally, so the header is
        // fixed at construction and no later test sees the forced level.
        int saved = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return new AssetDexLoader(assets, new TaskExecutor(12), callback, "dexopt/baseline.prof", null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", saved);
        }
    }

    @Test
    public void headerFollowsTheSdkLevel() {
        assertArrayEquals(DexSectionTable.VERSION_N, loaderAt(25, null).header);
        assertArrayEquals(DexSectionTable.VERSION_P, loaderAt(30, null).header);
        assertArrayEquals(DexSectionTable.VERSION_S, loaderAt(34, null).header);
        // Levels 23 and 35 fall outside the ones given a table and leave the header null.
        assertNull(loaderAt(23, null).header);
        assertNull(loaderAt(35, null).header);
    }

    @Test
    public void compressedAssetIsReportedAndGivesNoStream() throws Exception {
        File apk = File.createTempFile("profile", ".apk");
        // ZipOutputStream stores entries DEFLATED by default, so the 64-byte entry lands
        // compressed in the APK.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/dexopt/baseline.prof"));
            zip.write(new byte[64]);
        }
        AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        AssetDexLoader loader = loaderAt(31, assets);

        assertNull(loader.openAssetStream(assets, "dexopt/baseline.prof"));
        // Exactly one event is expected, the compressed report, with no onEvent call.
        assertEquals(List.of("compressed"), events);
    }
}
