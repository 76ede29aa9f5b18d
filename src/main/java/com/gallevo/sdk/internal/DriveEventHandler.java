/*
 * Base for handlers fed with time ticks, GPS fixes and motion readings; subclasses must handle
 * those three and may override the high frequency GPS and screen tap hooks, which default to doing
 * nothing. Events go out through dispatchEvent, which saves each one to the store and commits
 * right away.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;

public abstract class DriveEventHandler {

    protected DataStore store;
    public final long timestamp;
    protected boolean enabled;
    protected String tag;

    public DriveEventHandler(DataStore store, long timestamp, boolean enabled) {
        this(store, timestamp, enabled, "");
    }

    public DriveEventHandler(DataStore store, long timestamp, boolean enabled, String tag) {
        this.store = store;
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.tag = tag;
    }

    public abstract void onTime(long timeInMs);
    public abstract void onGps(GPS gps);
    public abstract void onMotion(Motion motion);

    public void onHighFreqGps(HighFreqGps highFreqGps) {}

    public void onPhoneScreenTap(PhoneScreenTap phoneScreenTap) {}

    /*
     * helper to dispatch events
     */
    public final void dispatchEvent(Event event) {
        // The commit follows each save, so every dispatched event is committed on its own.
        store.save(event);
        store.commit(true);
    }
}
