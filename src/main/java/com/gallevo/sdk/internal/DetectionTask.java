package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.ClientSnapshot;

/**
 * Holds the context, data store, snapshot and job for subclasses. All four are null-checked when
 * set. The job has no setter, so it stays fixed for the task's lifetime.
 */
public abstract class DetectionTask {
    private kotlinx.coroutines.Job coroutineJob;
    private Context context;
    private DataStore dataStore;
    private ClientSnapshot snapshot;

    public DetectionTask(Context context, DataStore dataStore, ClientSnapshot clientSnapshot, kotlinx.coroutines.Job coroutineJob) {
        L5.a_2.k(context, "context");
        L5.a_2.k(dataStore, "dataStore");
        L5.a_2.k(clientSnapshot, "snapshot");
        L5.a_2.k(coroutineJob, "coroutineJob");

        this.context = context;
        this.dataStore = dataStore;
        this.snapshot = clientSnapshot;
        this.coroutineJob = coroutineJob;
    }

    public final Context getContext() {
        return this.context;
    }

    public final kotlinx.coroutines.Job getCoroutineJob() {
        return coroutineJob;
    }

    public final void setContext(Context context) {
        // "<set-?>" is the parameter name reported if the check fails.
        L5.a_2.k(context, "<set-?>");
        this.context = context;
    }

    public final void setSnapshot(ClientSnapshot clientSnapshot) {
        L5.a_2.k(clientSnapshot, "<set-?>");
        this.snapshot = clientSnapshot;
    }

    public final void setDataStore(DataStore dataStore) {
        L5.a_2.k(dataStore, "<set-?>");
        this.dataStore = dataStore;
    }

    public final DataStore getDataStore() {
        return this.dataStore;
    }

    public final ClientSnapshot getSnapshot() {
        return this.snapshot;
    }

}
