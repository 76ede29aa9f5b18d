package com.gallevo.sdk.internal;

/**
 * A block that GallevoScheduler.launch runs on the scheduler's thread; it is handed the launched
 * coroutine's Job.
 */
public interface JobCallback<T> {
    void onJob(T job);
}
