/*
 * Collects each object the SDK's receiver callbacks hand it in one static list, so a test can
 * search that list after Gallevo events have been routed through the app's classes.
 */
package com.meltaro.sdk;

import android.content.Context;
import com.meltaro.sdk.classes.AccidentInfo;
import com.meltaro.sdk.classes.AnalyzedDriveInfo;
import com.meltaro.sdk.classes.DriveResumeInfo;
import com.meltaro.sdk.classes.DriveStartInfo;
import com.meltaro.sdk.classes.EstimatedDriveInfo;
import com.meltaro.sdk.classes.MeltaroBroadcastReceiver;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's receiver as a test sees it: keeps what it is handed. */
public class AppReceiver extends MeltaroBroadcastReceiver {
    /**
     * Static, so every instance and every test share it; a copy-on-write list lets a callback
     * append from another thread while a test streams over it.
     */
    public static final List<Object> received = new CopyOnWriteArrayList<>();

    @Override public void onAccident(Context context, AccidentInfo info) { received.add(info); }
    @Override public void onDriveAnalyzed(Context context, AnalyzedDriveInfo info) { received.add(info); }
    @Override public void onDriveEnd(Context context, EstimatedDriveInfo info) { received.add(info); }
    @Override public void onDriveResume(Context context, DriveResumeInfo info) { received.add(info); }
    @Override public void onDriveStart(Context context, DriveStartInfo info) { received.add(info); }
    /**
     * Only the errors flag is recorded; the warnings flag is not kept.
     */
    @Override public void onMeltaroSettingsConfigChanged(Context context, boolean errors, boolean warnings) { received.add(errors); }
}
