/*
 * Adapts Gallevo's drive, accident and settings callbacks to the app's Meltaro receiver. Each
 * callback first looks up the receiver through appReceiver, then converts Gallevo's object with
 * the matching converter and passes the context on unchanged. When the lookup yields null, the
 * callback returns without converting anything.
 */
package com.meltaro.sdk;

import android.content.Context;

import app.drive.ComponentFactory;
import app.sdk.mapping.AccidentInfoConverter;

import com.gallevo.sdk.AccidentInfo;
import com.gallevo.sdk.AnalyzedDriveInfo;
import com.gallevo.sdk.DriveResumeInfo;
import com.gallevo.sdk.DriveStartInfo;
import com.gallevo.sdk.EstimatedDriveInfo;
import com.gallevo.sdk.GallevoBroadcastReceiver;
import com.meltaro.sdk.classes.MeltaroBroadcastReceiver;

import mapping.DriveResumeInfoConverter;
import mapping.DriveStartInfoConverter;
import mapping.EstimatedDriveInfoConverter;

/**
 * The receiver Meltaro's setup hands Gallevo: each Gallevo callback, converted to Meltaro's types, goes to the
 * app's MeltaroBroadcastReceiver, made from the class name a successful setup stored. Without one, nothing is
 * delivered.
 */
public final class GallevoBroadcastReceiverImpl extends GallevoBroadcastReceiver {

    /**
     * The factory result is cast to MeltaroBroadcastReceiver. A null result passes through the
     * cast, and each caller checks for it.
     */
    private static MeltaroBroadcastReceiver appReceiver() {
        return (MeltaroBroadcastReceiver) ComponentFactory.RECEIVER_FACTORY.invoke();
    }

    @Override
    public void onDriveStart(Context context, DriveStartInfo startInfo) {
        // The receiver is looked up again on every callback instead of being kept in a field.
        MeltaroBroadcastReceiver receiver = appReceiver();
        if (receiver != null) {
            receiver.onDriveStart(context, DriveStartInfoConverter.convertDriveStartInfo(startInfo));
        }
    }

    @Override
    public void onDriveResume(Context context, DriveResumeInfo resumeInfo) {
        MeltaroBroadcastReceiver receiver = appReceiver();
        if (receiver != null) {
            receiver.onDriveResume(context, DriveResumeInfoConverter.convertDriveResumeInfo(resumeInfo));
        }
    }

    @Override
    public void onDriveEnd(Context context, EstimatedDriveInfo estimatedDriveInfo) {
        MeltaroBroadcastReceiver receiver = appReceiver();
        if (receiver != null) {
            receiver.onDriveEnd(context, EstimatedDriveInfoConverter.convertEstimatedDriveInfo(estimatedDriveInfo));
        }
    }

    @Override
    public void onDriveAnalyzed(Context context, AnalyzedDriveInfo analyzedDriveInfo) {
        MeltaroBroadcastReceiver receiver = appReceiver();
        if (receiver != null) {
            // Analyzed drives use no converter: an empty Meltaro object is made and then filled
            // from Gallevo's object.
            com.meltaro.sdk.classes.AnalyzedDriveInfo info = new com.meltaro.sdk.classes.AnalyzedDriveInfo();
            info.fromInternalDriveObject$sdk_release(analyzedDriveInfo);
            receiver.onDriveAnalyzed(context, info);
        }
    }

    @Override
    public void onAccident(Context context, AccidentInfo accidentInfo) {
        MeltaroBroadcastReceiver receiver = appReceiver();
        if (receiver != null) {
            receiver.onAccident(context, AccidentInfoConverter.convertAccidentInfo(accidentInfo));
        }
    }

    @Override
    public void onPotentialAccident(Context context, AccidentInfo accidentInfo) {
        MeltaroBroadcastReceiver receiver = appReceiver();
        if (receiver != null) {
            receiver.onPotentialAccident(context, AccidentInfoConverter.convertAccidentInfo(accidentInfo));
        }
    }

    /**
     * Gallevo's settings change arrives under Meltaro's method name, with both flags passed
     * through as they are.
     */
    @Override
    public void onGallevoSettingsConfigChanged(Context context, boolean errorsFound, boolean warningsFound) {
        MeltaroBroadcastReceiver receiver = appReceiver();
        if (receiver != null) {
            receiver.onMeltaroSettingsConfigChanged(context, errorsFound, warningsFound);
        }
    }
}
