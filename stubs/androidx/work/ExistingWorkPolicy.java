// Stand-in for androidx.work.ExistingWorkPolicy (the library is served only as an AAR): what
// enqueueUniqueWork does when unfinished work of that name exists.
package androidx.work;

public enum ExistingWorkPolicy {
    /** Cancels (and stops) the existing work and enqueues the new one. */
    REPLACE,
    /** Keeps the existing work and drops the new one. */
    KEEP,
    /** Runs the new work after the existing work ends; replaces it when that was cancelled. */
    APPEND_OR_REPLACE
}
