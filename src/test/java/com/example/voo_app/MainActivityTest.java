/*
 * Checks app start the way the platform host does it under Robolectric: each content provider
 * declared in the merged manifest is created from its ProviderInfo, then the launcher activity is
 * resolved and driven through its lifecycle. The test then reads the activity's lifecycle stage
 * from the monitor registry and checks that both SDK providers kept the application context.
 */
package com.example.voo_app;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host creates the manifest's content providers, then launches its launcher activity; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** What the host does at app start before any activity: creates every provider the manifest declares. */
    public static void createProviders(android.content.Context context) throws Exception {
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            // Passing the manifest's ProviderInfo to create() keeps the declared authority, so
            // each provider is registered as the manifest names it; asSubclass throws
            // ClassCastException if a declared class isn't a ContentProvider.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    @Test
    public void launcherStartsMainActivityToResumed() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        createProviders(context);
        // The launch intent is resolved from the manifest's launcher entry rather than by naming
        // MainActivity, so asSubclass below throws if the launcher is some other activity class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activityClass = Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in order, so the stage read
        // next should be RESUMED.
        MainActivity activity = Robolectric.buildActivity(activityClass.asSubclass(MainActivity.class), launch)
                .setup().get();
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
        System.out.println("MainActivity started: " + stage);
        assertEquals(Stage.RESUMED, stage);
        // Both providers were created by createProviders above; each must report the same
        // application context the test runs with.
        assertEquals(context, com.meltaro.sdk.utilities.MeltaroContentProvider.contentProviderContext.getApplicationContext());
        assertEquals(context, com.gallevo.sdk.utilities.GallevoContentProvider.getAppContext());
    }
}
