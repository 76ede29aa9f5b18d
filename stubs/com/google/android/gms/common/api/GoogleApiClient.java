// Stand-in for Google Play services (a host app on the device; its client library is an AAR Maven cannot use):
// a connection-based client (also called j3.l_2 and apiclient.ApiClient; its Builder j3.i_2, its
// callbacks j3.j_2 and j3.k_2). It connects when playservices.ServicesAvailability says the services
// are available, and runs executed calls at once against this stand-in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.List;

import googleapi.Api;
import playservices.ServicesAvailability;
import playservices.ServicesVersion;

public class GoogleApiClient {
    protected final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;

    protected GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /** Connects and reports the outcome to the callbacks on the main looper. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectionResult result = blockingConnect();
            if (result.f()) {
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            } else {
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(result);
                }
            }
        });
    }

    public ConnectionResult blockingConnect() {
        int code = ServicesAvailability.INSTANCE.checkAvailability(context, ServicesVersion.MIN_VERSION_CODE);
        connected = code == 0;
        return new ConnectionResult(code);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Runs the call on this stand-in and hands it back with its result. */
    public <T extends BasePendingResult> T execute(T call) {
        if (!connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        call.run();
        return call;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        final Context context;
        final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public k3.J_2 build() {
            return new k3.J_2(this);
        }
    }
}
