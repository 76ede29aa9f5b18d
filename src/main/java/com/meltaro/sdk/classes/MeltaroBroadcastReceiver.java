/*
 * A base class for receiving drive and accident events. Subclasses implement callbacks for
 * accidents and for drive start, resume, end and analysis, plus a settings-change callback that
 * carries two flags.
 */
package com.meltaro.sdk.classes;

import android.content.Context;

import runtime.KotlinIntrinsics;

import androidx.annotation.Keep;

@Keep
public abstract class MeltaroBroadcastReceiver {
    public abstract void onAccident(Context context, AccidentInfo accidentInfo);

    public abstract void onDriveAnalyzed(Context context, AnalyzedDriveInfo analyzedDriveInfo);

    public abstract void onDriveEnd(Context context, EstimatedDriveInfo estimatedDriveInfo);

    public abstract void onDriveResume(Context context, DriveResumeInfo driveResumeInfo);

    public abstract void onDriveStart(Context context, DriveStartInfo driveStartInfo);

    public abstract void onMeltaroSettingsConfigChanged(Context context, boolean primaryFlag, boolean secondaryFlag);

    /**
     * The only non-abstract callback, so overriding it is optional; by default it only checks
     * context.
     */
    public void onPotentialAccident(Context context, AccidentInfo accidentInfo) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
    }
}
