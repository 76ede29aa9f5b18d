/*
 * Abstract base that holds what a detection task works with: the context, the data store, the
 * client snapshot and the coroutine job it runs under. The constructor and the setters reject
 * null, so the getters never return null. Context, data store and snapshot can be replaced after
 * construction, while the job stays fixed once set.
 */
package com.gallevo.sdk.internal;

import android.content.Context;

import com.gallevo.sdk.data.ClientSnapshot;
import kotlin.jvm.internal.Intrinsics;

public abstract class DetectionTask {
    /**
     * Has no setter, so it stays the job given to the constructor.
     */
    private kotlinx.coroutines.Job coroutineJob;
    private Context context;
    private DataStore dataStore;
    private ClientSnapshot snapshot;

    public DetectionTask(Context context, DataStore dataStore, ClientSnapshot clientSnapshot, kotlinx.coroutines.Job coroutineJob) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataStore, "dataStore");
        Intrinsics.checkNotNullParameter(clientSnapshot, "snapshot");
        Intrinsics.checkNotNullParameter(coroutineJob, "coroutineJob");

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
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }

    public final void setSnapshot(ClientSnapshot clientSnapshot) {
        Intrinsics.checkNotNullParameter(clientSnapshot, "<set-?>");
        this.snapshot = clientSnapshot;
    }

    public final void setDataStore(DataStore dataStore) {
        Intrinsics.checkNotNullParameter(dataStore, "<set-?>");
        this.dataStore = dataStore;
    }

    public final DataStore getDataStore() {
        return this.dataStore;
    }

    public final ClientSnapshot getSnapshot() {
        return this.snapshot;
    }

}
