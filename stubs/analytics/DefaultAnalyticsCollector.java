// Stand-in for the media player's DefaultAnalyticsCollector: it tracks the period queue and hands each
// event to its listener with the event's id.
package analytics;

import android.os.SystemClock;

import java.util.function.BiConsumer;

import mediasource.MediaPeriodId;

public class DefaultAnalyticsCollector implements AnalyticsCollector {
    public final mediacommon.PlayerControl player;
    public final PeriodQueueTracker periodQueueTracker = new PeriodQueueTracker();
    /** Receives (event id, event); null drops the events. */
    public BiConsumer<Integer, Object> listener;
    /** The last DRM session-manager error reported, with its period. */
    public Exception drmError;
    public MediaPeriodId drmErrorPeriodId;

    public DefaultAnalyticsCollector(mediacommon.PlayerControl player) {
        this.player = player;
    }

    public EventInfo currentEventInfo() {
        return new EventInfo(SystemClock.elapsedRealtime(), periodQueueTracker.currentPeriodId);
    }

    public void sendEvent(EventInfo eventInfo, int eventId, Object event) {
        if (listener != null) {
            listener.accept(eventId, event);
        }
    }

    @Override
    public void onDrmSessionManagerError(int windowIndex, MediaPeriodId mediaPeriodId, Exception error) {
        drmError = error;
        drmErrorPeriodId = mediaPeriodId;
    }
}
