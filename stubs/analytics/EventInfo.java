// Stand-in for the media player's AnalyticsListener.EventTime: when an event happened and in which
// period.
package analytics;

public class EventInfo {
    public final long realtimeMs;
    public final mediasource.MediaPeriodId mediaPeriodId;

    public EventInfo(long realtimeMs, mediasource.MediaPeriodId mediaPeriodId) {
        this.realtimeMs = realtimeMs;
        this.mediaPeriodId = mediaPeriodId;
    }
}
