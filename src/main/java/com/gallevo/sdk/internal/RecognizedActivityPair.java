/*
 * Immutable holder that ties a DriveDetectionSource to an optional first and last
 * RecognizedActivity and a label; the getters return the fields as stored.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.data.RecognizedActivity;

public final class RecognizedActivityPair {
    private final RecognizedActivity firstActivity;
    private final String label;
    private final RecognizedActivity lastActivity;
    private final DriveDetectionSource source;

    /**
     * Source-only form: the first activity, last activity and label are all null, so callers must
     * expect null from those getters.
     */
    public RecognizedActivityPair(DriveDetectionSource source) {
        this.source = source;
        this.lastActivity = null;
        this.firstActivity = null;
        this.label = null;
    }

    public final RecognizedActivity getLastActivity() {
        return this.lastActivity;
    }

    public final RecognizedActivity getFirstActivity() {
        return this.firstActivity;
    }

    public final String getLabel() {
        return this.label;
    }

    public final DriveDetectionSource getSource() {
        return this.source;
    }

    public RecognizedActivityPair(DriveDetectionSource source, RecognizedActivity firstActivity, RecognizedActivity lastActivity, String label) {
        this.lastActivity = lastActivity;
        this.source = source;
        this.firstActivity = firstActivity;
        this.label = label;
    }
}
