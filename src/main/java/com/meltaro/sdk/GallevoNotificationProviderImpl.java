/*
 * Supplies Gallevo's three notification states from the app's Meltaro provider. Each method asks
 * appProvider for the provider, gets the Meltaro container for that state and unwraps the Gallevo
 * container it holds.
 */
package com.meltaro.sdk;

import android.content.Context;

import app.drive.ComponentFactory;

import com.gallevo.sdk.GallevoNotificationContainer;
import com.gallevo.sdk.GallevoNotificationProvider;
import com.meltaro.sdk.classes.MeltaroNotificationProvider;

/**
 * The notification provider Meltaro's setup hands Gallevo: each notification comes from the app's
 * MeltaroNotificationProvider, made from the class name a successful setup stored.
 */
public final class GallevoNotificationProviderImpl implements GallevoNotificationProvider {

    /**
     * The result is used without a null check, so the factory has to yield a provider whenever
     * Gallevo asks for a notification.
     */
    private static MeltaroNotificationProvider appProvider() {
        return (MeltaroNotificationProvider) ComponentFactory.PROVIDER_FACTORY.invoke();
    }

    @Override
    public GallevoNotificationContainer getWaitingForDriveNotificationContainer(Context context) {
        return appProvider().getWaitingForDriveNotificationContainer(context).getGallevoObj$sdk_release();
    }

    @Override
    public GallevoNotificationContainer getMaybeInDriveNotificationContainer(Context context) {
        return appProvider().getMaybeInDriveNotificationContainer(context).getGallevoObj$sdk_release();
    }

    @Override
    public GallevoNotificationContainer getInDriveNotificationContainer(Context context) {
        return appProvider().getInDriveNotificationContainer(context).getGallevoObj$sdk_release();
    }
}
