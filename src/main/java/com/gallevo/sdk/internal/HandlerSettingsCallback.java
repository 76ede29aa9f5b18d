/*
 * Forwards onComplete to the wrapped GallevoSettingsCallback by posting it to the handler from
 * GallevoUtils.createMainHandler, so the wrapped callback runs later on that handler's thread
 * rather than inside onComplete. A null wrapped callback makes onComplete do nothing.
 */
package com.gallevo.sdk.internal;

import android.os.Handler;

import com.gallevo.sdk.GallevoSettings;
import com.gallevo.sdk.GallevoSettingsCallback;

final class HandlerSettingsCallback implements GallevoSettingsCallback {
    private GallevoSettingsCallback callback;
    private Handler handler;

    public HandlerSettingsCallback(GallevoSettingsCallback callback) {
        this.callback = callback;
        this.handler = GallevoUtils.createMainHandler();
    }

    @Override
    public final void onComplete(final GallevoSettings gallevoSettings) {
        if (this.callback == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                HandlerSettingsCallback.this.callback.onComplete(gallevoSettings);
            }
        });
    }
}
