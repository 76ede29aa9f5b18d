package com.example.voo_app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the host launches the manifest's launcher activity; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsMainActivityToResumed() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activityClass = Class.forName(launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(activityClass.asSubclass(MainActivity.class), launch)
                .setup().get();
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
        System.out.println("MainActivity started: " + stage);
        assertEquals(Stage.RESUMED, stage);
    }
}
