package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.PhoneScreenTap;

/**
 * Delivers one screen tap to the data store on whatever thread runs it.
 */
final class TapDispatchTask implements Runnable {
    final PhoneScreenTapManager listener;
    final PhoneScreenTap tap;

    public TapDispatchTask(PhoneScreenTapManager phoneScreenTapManager, PhoneScreenTap phoneScreenTap) {
        this.listener = phoneScreenTapManager;
        this.tap = phoneScreenTap;
    }

    @Override
    public final void run() {
        // The instance and data store are looked up when the task runs, and the tap is dropped if
        // either is absent then.
        SdkManager gallevoImpl = SdkManager.getInstance(PhoneScreenTapManager.getContext(this.listener));
        if (gallevoImpl != null) {
            DataStore dataStore = gallevoImpl.getDataStore();
            if (dataStore != null) {
                dataStore.save(this.tap);
            }
        }
    }
}
